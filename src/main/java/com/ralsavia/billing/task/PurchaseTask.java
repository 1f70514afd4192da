package com.ralsavia.billing.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;

import java.io.IOException;

/**
 * Checks whether the user owns a product; if not, uses a credit of a bought pack when one is
 * given, or else buys its store product through the billing service and reports once the server
 * has validated the purchase. A purchase that never completes (cancelled, unpaid) is never
 * reported, and gives way to the next one.
 */
public class PurchaseTask extends AsyncTask<Void, Void, Void> {

    public interface PurchaseCallback {
        void onPurchaseChecked(boolean hasInternetConnection, PurchasedTransactionList transactions, String result);
    }

    /** The receiver of the buy in progress; a later buy replaces it. */
    private static BroadcastReceiver pendingPurchase;

    private final Activity activity;
    private final PurchaseCallback callback;
    private final PurchaseManager purchaseManager;
    private final BillingSPService billingService;
    private final String itemType;
    private final String productId;
    private boolean online;
    private PurchasedTransactionList owned;
    private String storeProductId;
    private String error;
    private String creditTransactionId;
    private String issueId;
    private boolean creditUsed;

    public PurchaseTask(Activity activity, PurchaseCallback callback, PurchaseManager purchaseManager,
            BillingSPService billingService, String itemType, String productId) {
        this.activity = activity;
        this.callback = callback;
        this.purchaseManager = purchaseManager;
        this.billingService = billingService;
        this.itemType = itemType;
        this.productId = productId;
    }

    /** Reads the issue with a credit of the pack bought in the transaction (none for null). */
    public PurchaseTask useCredit(String transactionId, String issueId) {
        this.creditTransactionId = transactionId;
        this.issueId = issueId;
        return this;
    }

    @Override
    protected Void doInBackground(Void... params) {
        online = purchaseManager.isOnline();
        if (online) {
            try {
                owned = purchaseManager.loadTransactions();
                if (!owns(owned) && creditTransactionId != null) {
                    owned = purchaseManager.consumeIssue(creditTransactionId, issueId);
                    creditUsed = true;
                } else if (!owns(owned)) {
                    storeProductId = purchaseManager.getStoreProductId(productId);
                }
            } catch (ApiException | IOException e) {
                error = e.getMessage();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (creditUsed) {
            // stored and announced like any transactions the server answers
            billingService.handleTransactionResult(true, owned, null, null, null);
        }
        if (!online || error != null || owns(owned) || storeProductId == null) {
            callback.onPurchaseChecked(online, owned, error != null ? error : owns(owned) ? "owned" : "unavailable");
            return;
        }
        if (pendingPurchase != null) {
            purchaseManager.unregisterTransactionsReceiver(pendingPurchase);
        }
        pendingPurchase = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // only the update after a purchase names the product type
                if (intent.hasExtra("BillingService.transactionProdType")) {
                    purchaseManager.unregisterTransactionsReceiver(this);
                    pendingPurchase = null;
                    callback.onPurchaseChecked(true, intent.<PurchasedTransactionList>getParcelableExtra(
                            "BillingService.transactionList"), "purchased");
                }
            }
        };
        purchaseManager.registerTransactionsReceiver(pendingPurchase);
        billingService.setActivity(activity);
        billingService.recordPurchase(storeProductId, itemType, productId);
    }

    /** A pack (consumable) owns only the issues it consumed, not every issue sold as it. */
    private boolean owns(PurchasedTransactionList transactions) {
        if (transactions != null) {
            for (PurchasedTransaction transaction : transactions.getTransactions()) {
                if (transaction.getProductIds().contains(productId)
                        && !"consumable".equalsIgnoreCase(transaction.getProduct().getType())
                        || transaction.getIssueIds().contains(issueId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
