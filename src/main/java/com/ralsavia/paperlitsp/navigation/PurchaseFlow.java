package com.ralsavia.paperlitsp.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.task.PurchaseTask;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.model.issue.ProductType;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;

import javax.inject.Inject;

/**
 * Buys one issue through the billing service and opens it in the reader once the purchase is
 * confirmed; an issue sold as a pack is read with a credit of the pack bought for it. Binding
 * starts in the constructor, so a purchase requested before the connection exists is held and
 * replayed.
 */
public class PurchaseFlow implements PurchaseTask.PurchaseCallback {

    @Inject PurchaseManager purchaseManager;
    @Inject ShareCallbacks readerNavigator;
    @Inject MainThreadExecutor uiExecutor;

    private BillingSPService billingServiceBinder;
    private boolean purchasePending;
    private Activity activity;
    private IssueModel issue;
    private ServiceConnection connection;

    public PurchaseFlow(Activity activity, IssueModel issue) {
        this.activity = activity;
        this.issue = issue;
        this.initialize();
    }

    private void initialize() {
        DependencyInjector.inject(this);
        bindBillingService(activity);
    }

    private void bindBillingService(Context context) {
        connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {
                BillingBinder binder = (BillingBinder) service;
                billingServiceBinder = binder.getService();
                // Replays a startPurchase call that arrived before the service was bound.
                if (purchasePending) {
                    startPurchase();
                }
            }

            @Override public void onServiceDisconnected(ComponentName name) {
                // Later startPurchase calls are deferred again until the service reconnects.
                billingServiceBinder = null;
            }
        };
        BillingSPService.bind(context, connection);
    }

    public void startPurchase() {
        // Cleared first, so one deferred request starts at most one task when the connection
        // arrives.
        purchasePending = false;
        if (billingServiceBinder != null) {
            // A CONSUMABLE issue is read with a credit of the pack its state names, not bought.
            new PurchaseTask(activity, this, purchaseManager, billingServiceBinder,
                    issue.getProductType().getItemType(), issue.getProductId())
                    .useCredit(issue.getState() == IssueState.CONSUMABLE ? issue.getState().getTransactionId() : null,
                            issue.getIssueId()).execute();
        } else {
            deferPurchase();
        }
    }

    // Retried once the billing service is connected
    private void deferPurchase() {
        purchasePending = true;
    }

    @Override
    public void onPurchaseChecked(boolean hasInternetConnection,
                                  PurchasedTransactionList transactionList, String result) {
        // Without an internet connection the error is shown even if the product was bought.
        boolean hasPurchase = hasInternetConnection && hasPurchase(issue.getProductId(), transactionList);
        String pack = !hasPurchase && "purchased".equals(result) && issue.getProductType() == ProductType.CONSUMABLE
                ? newPack(transactionList) : null;
        if (pack != null) {
            // A pack bought from its issue: the issue is read with one credit of the new pack,
            // then reported (and opened) again.
            new PurchaseTask(activity, this, purchaseManager, billingServiceBinder,
                    issue.getProductType().getItemType(), issue.getProductId())
                    .useCredit(pack, issue.getIssueId()).execute();
        } else if (hasPurchase) {
            // A confirmed purchase opens at page 0, with the issue's password and preview flag.
            readerNavigator.openReader(activity, issue.getPublicationId(), issue.getIssueId(), issue.getTitle(),
                    issue.getCoverUrl(), issue.getReaderType(), issue.getPassword(),
                    issue.getIssueDate().toString(), 0, issue.isPreview());
        } else {
            showError();
        }
    }

    private void showError() {
        // Posted through the main-thread executor so the Toast shows on the UI thread, whichever
        // thread delivers the callback.
        uiExecutor.post(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, activity.getString(R.string.sp_something_wrong),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * True when any transaction lists the issue among its consumptions, or the product id unless
     * it is a pack's (a pack reads only the issues it consumed). An empty transaction list gives
     * false.
     */
    private boolean hasPurchase(String productId, PurchasedTransactionList transactionList) {
        boolean hasPurchase = false;
        for (PurchasedTransaction item : transactionList.getTransactions()) {
            if (item.getProductIds().contains(productId) && !"consumable".equalsIgnoreCase(item.getProduct().getType())
                    || item.getIssueIds().contains(issue.getIssueId())) {
                hasPurchase = true;
                break;
            }
        }
        return hasPurchase;
    }

    /** The newest transaction of the issue's pack with a credit left: the pack just bought. */
    private String newPack(PurchasedTransactionList transactionList) {
        PurchasedTransaction pack = null;
        for (PurchasedTransaction item : transactionList.getTransactions()) {
            if (item.getProductIds().contains(issue.getProductId())
                    && item.getProduct().getNumberOfIssues() > item.getIssueIds().size()
                    && (pack == null || !item.getDate().before(pack.getDate()))) {
                pack = item;
            }
        }
        return pack != null ? pack.getTransactionId() : null;
    }

}
