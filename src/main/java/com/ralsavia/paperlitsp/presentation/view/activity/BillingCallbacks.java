package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.billing.services.BillingSPService;

/**
 * An activity bound to the billing service. Null until the service is connected.
 */
public interface BillingCallbacks {

    BillingSPService getBillingService();
}
