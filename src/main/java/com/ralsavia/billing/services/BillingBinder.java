package com.ralsavia.billing.services;

import android.os.Binder;

/**
 * What a client bound to BillingSPService gets: the service itself (same process).
 */
public class BillingBinder extends Binder {

    private final BillingSPService service;

    public BillingBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
