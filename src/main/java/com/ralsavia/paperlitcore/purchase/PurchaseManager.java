package com.ralsavia.paperlitcore.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

/**
 * The app's purchases: whether the project sells at all, the user's purchases on the server, the
 * products, and the billing service's "transactions updated" events.
 */
public class PurchaseManager {

    private final Context context;
    private final LoginService purchaseApi;
    private final AppConfig appConfig;

    public PurchaseManager(Context context, LoginService purchaseApi, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.purchaseApi = purchaseApi;
        this.appConfig = appConfig;
    }

    /** Issues are sold: the paywall is on and access isn't free. */
    public boolean isPurchaseEnabled() {
        return appConfig.isPaywallEnabled() && !appConfig.isFreeAccess();
    }

    public boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** Every page of the user's transactions on the server. Network: not on the main thread. */
    public PurchasedTransactionList loadTransactions() throws ApiException, IOException {
        PurchasedTransactionList transactions = purchaseApi.getPurchases(null, 0);
        while (transactions.getCurrentPage() + 1 < transactions.getTotalPages()) {
            transactions.addAll(purchaseApi.getPurchases(null, transactions.getCurrentPage() + 1));
        }
        return transactions;
    }

    /** Uses one credit of the pack bought in the transaction for the issue. Network. */
    public PurchasedTransactionList consumeIssue(String transactionId, String issueId)
            throws ApiException, IOException {
        return purchaseApi.consumeIssue(transactionId, issueId);
    }

    /** The store product (Play SKU) of a server product, or null. Network. */
    public String getStoreProductId(String productId) throws ApiException, IOException {
        for (Product product : purchaseApi.getProducts(null)) {
            if (String.valueOf(product.getProductId()).equals(productId)) {
                return product.getStoreProductId();
            }
        }
        return null;
    }

    public void registerTransactionsReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("BillingService.transactionsUpdated"));
    }

    public void unregisterTransactionsReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
