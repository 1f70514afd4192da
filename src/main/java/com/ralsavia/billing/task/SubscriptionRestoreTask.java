/*
 * Calls the server's subscription restore for one product type on a background thread and hands
 * the outcome, success or failure, to the bound billing service's handleTransactionResult on that
 * same thread.
 */
package com.ralsavia.billing.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

/**
 * Asks the server to restore the user's subscriptions of a product type; the user's transactions
 * it answers with go to the billing service.
 */
public class SubscriptionRestoreTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final LoginService purchaseApi;
    private final BillingBinder binder;
    private final String productType;

    public SubscriptionRestoreTask(Activity activity, LoginService purchaseApi, BillingBinder binder,
            String productType) {
        this.activity = activity;
        this.purchaseApi = purchaseApi;
        this.binder = binder;
        this.productType = productType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PurchasedTransactionList result = null;
        String message = null;
        try {
            // A thrown ApiException or IOException leaves result null, so the success flag passed
            // below is false and the message carries the reason.
            result = purchaseApi.restoreSubscriptions(productType);
        } catch (ApiException | IOException e) {
            message = e.getMessage();
        }
        // With no binder, or a binder whose service is gone, the outcome is dropped without any
        // report.
        if (binder != null && binder.getService() != null) {
            // The product id argument is null because this is a restore, not a new purchase of one
            // store product.
            binder.getService().handleTransactionResult(result != null, result, message, null, productType);
        }
        return null;
    }
}
