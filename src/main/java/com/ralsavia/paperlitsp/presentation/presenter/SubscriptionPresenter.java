/*
 * Fetches the publication's products on the task runner, keeps those whose type is "subscription"
 * (case ignored) and shows one row each on the main thread. Clicking a row records a "subs"
 * purchase through BillingSPService. That service is bound in resume and unbound in pause. The
 * presenter is its own ServiceConnection, so billingService is set only while the service is bound
 * and connected. A failed fetch is shown the same as having no subscriptions.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions on offer, from the server's products; choosing one buys it through the
 * billing service, bound while the screen is resumed.
 */
public class SubscriptionPresenter implements ServiceConnection {

    private final LoginService purchaseApi;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    private SubscriptionView view;
    /**
     * Set by resume; used for the button label and for unbinding in pause.
     */
    private Context context;
    private BillingSPService billingService;

    public SubscriptionPresenter(LoginService purchaseApi, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.purchaseApi = purchaseApi;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void setView(SubscriptionView view) {
        this.view = view;
    }

    /** The subscriptions valid on the publication (its name, as the products name it). */
    public void load(final String publication) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<Product> subscriptions = new ArrayList<Product>();
                try {
                    // An API or IO failure leaves the list empty, so the view shows its
                    // no-subscription state.
                    for (Product product : purchaseApi.getProducts(publication)) {
                        if ("subscription".equalsIgnoreCase(product.getType())) {
                            subscriptions.add(product);
                        }
                    }
                } catch (ApiException | IOException e) {
                    // no offers to show
                }
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Posted even when the list is empty, so the view always gets an answer.
                        show(subscriptions);
                    }
                });
            }
        });
    }

    private void show(List<Product> subscriptions) {
        if (view == null) {
            return;
        }
        if (subscriptions.isEmpty()) {
            view.showNoSubscriptionView();
            return;
        }
        // One subscription row is added per product, in the order the server listed them, before
        // showSubscriptions is called.
        for (final Product product : subscriptions) {
            view.addSubscriptionView(product.getTitle(), product.getDescription(),
                    context != null ? context.getString(R.string.sp_subscribe) : product.getTitle(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap before the service connects, or after pause, does nothing.
                            if (billingService != null) {
                                // Passes the store product id, the "subs" purchase type and the
                                // server's product id as a string.
                                billingService.recordPurchase(product.getStoreProductId(), "subs",
                                        String.valueOf(product.getProductId()));
                            }
                        }
                    });
        }
        view.showSubscriptions();
    }

    public void resume(Context context) {
        this.context = context;
        BillingSPService.bind(context, this);
    }

    public void pause() {
        if (context != null) {
            // Unbinds only if resume ran. billingService is cleared here because
            // onServiceDisconnected is not called for an unbind made by the client.
            context.unbindService(this);
            billingService = null;
        }
    }

    public void destroy() {
        view = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to BillingBinder to reach the service instance.
        billingService = ((BillingBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }
}
