/*
 * Redeems a coupon code through the login service on the TaskRunner and hands the returned
 * transaction list to the bound billing service. resume binds once and destroy unbinds and drops
 * the view. Transactions that arrive before onServiceConnected are parked in redeemed and handed
 * over when the connection comes. deliver and onServiceConnected are synchronized, so the worker
 * thread and the main thread see one consistent service/redeemed pair. The view hears of success
 * even when the list is still parked.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.presentation.view.CouponView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;

/**
 * Redeems a coupon code on the server; the transactions it answers with go to the billing service
 * (bound while the screen is resumed), which stores and announces them.
 */
public class CouponPresenter implements ServiceConnection {

    private final LoginService purchaseApi;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    private CouponView view;
    /**
     * Non-null marks a binding made with it; resume binds only while it is null, so repeated
     * resumes bind once until destroy.
     */
    private Context context;
    private BillingSPService billingService;
    /**
     * Holds at most one pending list; a second redeem before binding overwrites the first.
     */
    private PurchasedTransactionList redeemed;

    public CouponPresenter(LoginService purchaseApi, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.purchaseApi = purchaseApi;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void attachView(CouponView view) {
        this.view = view;
    }

    public void resume(Context context) {
        if (this.context == null) {
            this.context = context;
            BillingSPService.bind(context, this);
        }
    }

    public void destroy() {
        view = null;
        if (context != null) {
            context.unbindService(this);
            context = null;
        }
    }

    public void redeem(final String code) {
        view.showLoading();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // deliver runs before show(null), so the transactions are handed over or
                    // parked before success is shown; if redeemCoupon throws, neither happens.
                    deliver(purchaseApi.redeemCoupon(code));
                    show(null);
                } catch (ApiException | IOException e) {
                    // Only ApiException and IOException are turned into a message on the view.
                    show(e.getMessage());
                }
            }
        });
    }

    /** The billing service stores the redeemed transactions; until it is bound they wait. */
    private synchronized void deliver(PurchasedTransactionList transactions) {
        // Holding the lock makes this check and the store into redeemed atomic against
        // onServiceConnected, so a list cannot be parked just after the connection looked for one.
        if (billingService != null) {
            billingService.handleTransactionResult(true, transactions, null, null, null);
        } else {
            redeemed = transactions;
        }
    }

    private void show(final String error) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Null after destroy, so a late result is dropped.
                if (view != null) {
                    view.hideLoading();
                    if (error == null) {
                        view.onRedeemSucceeded();
                    } else {
                        view.showError(error);
                    }
                }
            }
        });
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        billingService = ((BillingBinder) service).getService();
        // The parked list is handed over once and then cleared, so a reconnect does not deliver it
        // again.
        if (redeemed != null) {
            billingService.handleTransactionResult(true, redeemed, null, null, null);
            redeemed = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here on, redeemed lists are parked until the service connects again.
        billingService = null;
    }
}
