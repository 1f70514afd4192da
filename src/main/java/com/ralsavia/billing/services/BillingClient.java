package com.ralsavia.billing.services;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide cache of the user's purchased transactions that BillingSPService keeps and the
 * screens read.
 */
public class BillingClient {

    private static final BillingClient INSTANCE = new BillingClient();

    private volatile List<PurchasedTransaction> transactions = new ArrayList<PurchasedTransaction>();

    public static BillingClient getInstance() {
        return INSTANCE;
    }

    /** A copy: the cache may be replaced while a caller iterates. */
    public List<PurchasedTransaction> getPurchasedTransactions() {
        return new ArrayList<PurchasedTransaction>(transactions);
    }

    public void setTransactions(List<PurchasedTransaction> transactions) {
        this.transactions = new ArrayList<PurchasedTransaction>(transactions);
    }

    public void clear() {
        transactions = new ArrayList<PurchasedTransaction>();
    }
}
