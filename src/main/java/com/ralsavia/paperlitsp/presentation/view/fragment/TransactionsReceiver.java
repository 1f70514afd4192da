/*
 * Watches billing broadcasts for a transaction list. When any transaction covers the paywall's
 * issue, it tells the paywall the purchase is restored and dismisses it. The issue, publication
 * and product id it checks against are fixed at construction.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

/**
 * Closes the paywall once the user's transactions own its issue: its product, a pack that consumed
 * it, or a subscription of its publication (named as the products name it).
 */
public class TransactionsReceiver extends BroadcastReceiver {

    private final PaywallDialogFragment paywall;
    private final String issueId;
    private final String publication;
    /**
     * Compared by value with each transaction product's numeric id.
     */
    private final int productId;

    public TransactionsReceiver(PaywallDialogFragment paywall, String issueId, String publication, int productId) {
        this.paywall = paywall;
        this.issueId = issueId;
        this.publication = publication;
        this.productId = productId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PurchasedTransactionList transactions = intent.getParcelableExtra("BillingService.transactionList");
        // Skipped when the broadcast carries no list or the paywall is no longer added.
        if (transactions == null || !paywall.isAdded()) {
            return;
        }
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            Product product = transaction.getProduct();
            // A non-null product matches if its id equals productId, or if its type is
            // "subscription" (any letter case) and its publications contain this publication.
            // Separately, and even without a product, a transaction whose issue ids include
            // issueId matches.
            if (product != null && (product.getProductId() == productId || "subscription".equalsIgnoreCase(product.getType())
                    && product.getPublications().contains(publication)) || transaction.getIssueIds().contains(issueId)) {
                paywall.onPurchaseRestored();
                // The dismissal allows state loss because the broadcast can arrive after the
                // activity saved its state. Only the first matching transaction acts.
                paywall.dismissAllowingStateLoss();
                return;
            }
        }
    }
}
