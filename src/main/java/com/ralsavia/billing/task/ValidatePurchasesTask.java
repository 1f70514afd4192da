package com.ralsavia.billing.task;

import android.os.AsyncTask;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import org.json.JSONArray;

import java.io.IOException;

/**
 * Sends Play purchases ({"data", "signature"} each) to the server, which checks them and answers
 * with the user's transactions; the answer goes to the billing service. A null product id marks a
 * restore, otherwise a new purchase of that store product.
 */
public class ValidatePurchasesTask extends AsyncTask<Void, Void, Void> {

    private final LoginService purchaseApi;
    private final BillingBinder binder;
    private final JSONArray purchases;
    private final String productId;
    private final String productType;

    public ValidatePurchasesTask(LoginService purchaseApi, BillingBinder binder, JSONArray purchases,
            String productId, String productType) {
        this.purchaseApi = purchaseApi;
        this.binder = binder;
        this.purchases = purchases;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PurchasedTransactionList result = null;
        String message = null;
        try {
            result = purchaseApi.validatePurchases(purchases, productId, productType);
        } catch (ApiException | IOException e) {
            message = e.getMessage();
        }
        if (binder != null && binder.getService() != null) {
            binder.getService().handleTransactionResult(result != null, result, message, productId, productType);
        }
        return null;
    }
}
