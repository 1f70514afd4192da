package com.ralsavia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.purchase.PurchaseData;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's side of the Google Play billing service (API version 3): buy intents, the owned
 * purchases page by page, SKU details and the server-side redeem.
 */
public class BillingClient {

    public static final int API_VERSION = 3;
    private static final int REQUEST_CODE = 1408;

    private final BillingCallbacks callbacks;
    private final BillingSPService billingService;
    private IInAppBillingService service;
    private String packageName;
    private PurchaseData pendingPurchase;

    public BillingClient(Context context, BillingCallbacks callbacks, BillingSPService billingService) {
        this.callbacks = callbacks;
        this.billingService = billingService;
    }

    public void setService(IInAppBillingService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    public void releaseService() {
        service = null;
    }

    /**
     * Opens Play's purchase screen on the service's activity; its answer comes back through
     * handlePurchaseResponse. A refused buy intent is answered at once.
     */
    public void registerPurchase(String productId, PurchaseData data) {
        int code = BillingResponses.ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal();
        Activity activity = billingService.getActivity();
        if (service != null && activity != null) {
            try {
                Bundle buy = service.getBuyIntent(API_VERSION, packageName, productId,
                        data.getProductType(), data.getPayload());
                code = buy.getInt("RESPONSE_CODE");
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                if (code == 0 && buyIntent != null) {
                    pendingPurchase = data;
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE,
                            new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException | IntentSender.SendIntentException e) {
                Log.w("Ralsavia", "BillingClient.registerPurchase - " + e);
                code = BillingResponses.ResponseCode.RESULT_ERROR.ordinal();
            }
        }
        callbacks.onPurchaseResult(code, null, null, data);
    }

    public void handlePurchaseResponse(int responseCode, String purchaseData, String signature) {
        PurchaseData data = pendingPurchase;
        pendingPurchase = null;
        callbacks.onPurchaseResult(responseCode, purchaseData, signature, data);
    }

    /**
     * The purchases Play owns, in-app items then subscriptions, every page (each goes to the
     * server through the callbacks); then the server's own list of the user's purchases.
     */
    public void restoreTransactions(TransactionCallback callback) {
        if (service != null) {
            for (String type : new String[] { "inapp", "subs" }) {
                String token = null;
                try {
                    do {
                        token = callbacks.handlePurchases(
                                service.getPurchases(API_VERSION, packageName, type, token), type);
                    } while (token != null);
                } catch (RemoteException e) {
                    Log.w("Ralsavia", "BillingClient.restoreTransactions - " + e);
                }
            }
        }
        billingService.fetchPurchases(callback);
    }

    /**
     * The server redeems the pending transactions when it lists the user's purchases; the list it
     * gives back is reported as the redeem result.
     */
    public void redeemTransactions() {
        billingService.fetchPurchases(new TransactionCallback() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(String message) {
                billingService.reportTransactionsResult(false, null, message);
            }

            @Override
            public void onComplete() {
                billingService.reportTransactionsResult(true, new PurchasedTransactionList(
                        com.ralsavia.billing.services.BillingClient.getInstance().getPurchasedTransactions()), null);
            }
        });
    }

    /**
     * The store product's details (JSON) from Play, as the product type ProductDescriptor reads.
     */
    public void fetchProductType(String productId, String type, PurchaseListener listener) {
        try {
            Bundle skus = new Bundle();
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(productId);
            skus.putStringArrayList("ITEM_ID_LIST", ids);
            Bundle details = service.getSkuDetails(API_VERSION, packageName, type, skus);
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (details.getInt("RESPONSE_CODE") == 0 && list != null) {
                for (String detail : list) {
                    if (productId.equals(new JSONObject(detail).optString("productId"))) {
                        listener.onProductType(productId, detail);
                        return;
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.w("Ralsavia", "BillingClient.fetchProductType - " + e);
        }
        listener.onError();
    }

    /** Ends the purchase in progress, if any. */
    public void close() {
        pendingPurchase = null;
    }
}
