package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

/**
 * Closes the paywall once the user's transactions include its product: the issue is owned.
 */
public class TransactionsReceiver extends BroadcastReceiver {

    private final PaywallDialogFragment paywall;
    private final String issueId;
    private final String publicationId;
    private final int productId;

    public TransactionsReceiver(PaywallDialogFragment paywall, String issueId, String publicationId, int productId) {
        this.paywall = paywall;
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.productId = productId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PurchasedTransactionList transactions = intent.getParcelableExtra("BillingService.transactionList");
        if (transactions == null || !paywall.isAdded()) {
            return;
        }
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            if (transaction.getProduct() != null && transaction.getProduct().getProductId() == productId) {
                paywall.onPurchaseRestored();
                paywall.dismissAllowingStateLoss();
                return;
            }
        }
    }
}
