/*
 * Sorts purchased transactions into subscriptions and other products, and reports the result
 * through exactly one PurchaseCallback method per check call, on the caller's thread. check reads
 * the billing client's in-memory transactions and falls back to a copy of the transaction store's
 * when that list is empty. A transaction whose product type matches "subscription" fills three
 * parallel collections. Any other non-null product goes to a second list, and transactions without
 * a product are skipped.
 */
package com.ralsavia.paperlitsp.presentation;

import android.content.Context;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.BillingError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the user's subscriptions among the purchased transactions the billing service keeps (the
 * stored ones while it has none in memory).
 */
public class PurchaseChecker {

    public interface PurchaseCallback {
        /** The subscriptions, their transactions and their store transaction ids. */
        void onPurchasesFound(List<Product> products, Map<Product, PurchasedTransaction> transactions,
                Map<Product, String> signedData);

        /** No subscription: the other products the user owns. */
        void onProductsChecked(List<Product> products);

        /**
         * Called only when the billing service is null, before any transaction is read.
         */
        void onCheckError(BillingError error);
    }

    private final TransactionStore transactionStore;
    private final BillingSPService billingService;
    private final BillingClient billingClient;
    private final PurchaseCallback callback;

    public PurchaseChecker(TransactionStore transactionStore, BillingSPService billingService,
            BillingClient billingClient, PurchaseCallback callback) {
        this.transactionStore = transactionStore;
        this.billingService = billingService;
        this.billingClient = billingClient;
        this.callback = callback;
    }

    public void check(Context context) {
        // Only the billing service field is checked here; the billing client is used right after
        // without a check.
        if (billingService == null) {
            callback.onCheckError(new BillingError() {
                @Override
                public String getMessage() {
                    return "billing service not connected";
                }
            });
            return;
        }
        List<PurchasedTransaction> transactions = billingClient.getPurchasedTransactions();
        // An empty in-memory list falls back to the store; the stored collection is copied into a
        // new ArrayList. For example, client [] and store of 2 gives 2 transactions checked.
        if (transactions.isEmpty()) {
            transactions = new ArrayList<PurchasedTransaction>(transactionStore.getAllTransactions());
        }
        List<Product> subscriptions = new ArrayList<Product>();
        List<Product> others = new ArrayList<Product>();
        Map<Product, PurchasedTransaction> byProduct = new HashMap<Product, PurchasedTransaction>();
        Map<Product, String> signedData = new HashMap<Product, String>();
        for (PurchasedTransaction transaction : transactions) {
            Product product = transaction.getProduct();
            // The constant comes first, so a null type does not throw, and the match ignores case,
            // so "Subscription" counts.
            if (product != null && "subscription".equalsIgnoreCase(product.getType())) {
                subscriptions.add(product);
                // If two transactions carry equal products, the list holds both while each map
                // keeps only the later transaction.
                byProduct.put(product, transaction);
                // The value kept in signedData is the store transaction id.
                signedData.put(product, transaction.getStoreTransactionId());
            } else if (product != null) {
                others.add(product);
            }
        }
        // Any subscription wins and the other products are then not reported: one subscription
        // plus three other products calls onPurchasesFound with one product.
        if (!subscriptions.isEmpty()) {
            callback.onPurchasesFound(subscriptions, byProduct, signedData);
        } else {
            callback.onProductsChecked(others);
        }
    }
}
