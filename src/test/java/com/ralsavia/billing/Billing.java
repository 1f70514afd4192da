package com.ralsavia.billing;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.store.TransactionDbHelper;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Billing as on a fresh install: nothing stored, bought on Play or known to the server. */
public final class Billing {
    private Billing() {
    }

    /** Robolectric gives each test a new application, but the process-wide singletons stay. */
    public static StubServer reset() throws Exception {
        // the purchase tasks of the test before run on (one after the other) until done
        final CountDownLatch drained = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                drained.countDown();
                return null;
            }
        }.execute();
        drained.await(10, TimeUnit.SECONDS);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Field field : new Field[] {TransactionStore.class.getDeclaredField("instance"),
                TransactionDbHelper.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        BillingClient.getInstance().clear();
        FakePlayBillingService.register();
        StubServer server = AppTest.server();
        server.clearPurchases();
        return server;
    }

    /** The home screen, with its billing service bound and connected to Play. */
    public static PPNativeHomeActivity openHome(String deepLink) throws Exception {
        final boolean[] started = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                started[0] = true;
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));
        PPNativeHomeActivity home = HomeStart.open(deepLink);
        // the service's start has announced the stored purchases
        AppTest.waitFor(() -> started[0] && home.getBillingService() != null);
        awaitPlay(home.getBillingService());
        return home;
    }

    /** Waits until the billing service has reached Play: a product look-up is answered then. */
    public static void awaitPlay(BillingSPService service) throws Exception {
        final boolean[] answered = new boolean[1];
        service.fetchProductType("daily.issue.1", "inapp", new PurchaseListener() {
            @Override
            public void onProductType(String productId, String productType) {
                answered[0] = true;
            }

            @Override
            public void onError() {
                answered[0] = true;
            }
        });
        AppTest.waitFor(() -> answered[0]);
    }
}
