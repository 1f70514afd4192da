/*
 * Runs the billing service under Robolectric against a fake Play billing service and the stub
 * server. Setup clears the process-wide billing state, binds and starts BillingSPService, and
 * waits until four things hold: the service is connected, it has broadcast its stored purchases,
 * it has bound its own connection, and it answers a Play product look-up. Setup then empties the
 * recorded broadcasts. The updates list, filled by a local receiver for transactionsUpdated, is
 * how each test learns that the service finished a step.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingSPServiceTest {

    private Application app;
    private StubServer server;
    private BillingSPService service;
    /**
     * Every transactionsUpdated broadcast since the end of setup; tests poll it for being
     * non-empty, so setup must leave it empty.
     */
    private final List<Intent> updates = new ArrayList<Intent>();

    @Before
    public void startBilling() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset comes first because it drops the LocalBroadcastManager instance, so the receiver
        // registered below lands on the fresh instance that getInstance creates next.
        server = Billing.reset();
        AppTest.bindServices();
        // the project the user picked is loaded before billing starts, as on the home screen
        DependencyInjector.getModule().appConfig().setProject(new LoginService(app).getProject("demo"));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("BillingService.transactionsUpdated"));
        // Binding is asked before the start; the connection's callback is the only place that
        // fills the service field the wait below checks.
        BillingSPService.bind(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((BillingBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        BillingSPService.start(app);
        // The binder must have arrived, the start must have announced the stored purchases, and
        // the service object itself must be among the app's bound connections, meaning it has
        // bound its own connection.
        AppTest.waitFor(() -> service != null && !updates.isEmpty()
                && shadowOf(app).getBoundServiceConnections().contains(service));
        // Runs what is still posted on the main looper before the purchase API is swapped in.
        shadowOf(Looper.getMainLooper()).idle();
        service.setPurchaseApi(DependencyInjector.getModule().loginService());
        // Waits until a product look-up is answered, so Play is reached before any test buys.
        Billing.awaitPlay(service);
        // Drops the broadcast from the start, or a test's wait for an update would pass at once.
        updates.clear();
    }

    @Test
    public void aRefusedReceiptStoresNothing() throws Exception {
        // The fake Play service now holds a purchase of daily.issue.1 made for this app's package.
        FakePlayBillingService.addPurchase("daily.issue.1", "inapp", app.getPackageName());
        service.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        service.recordPurchase("daily.issue.1", "inapp", "payload");
        // Hands the service the buy result the fake Play service made for that purchase, with a
        // request code and RESULT_OK, as an activity result would arrive.
        service.handlePurchaseResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());

        // The update broadcast marks the end of the handling; after it the service must not own
        // product 101 and the store must hold no row.
        AppTest.waitFor(() -> !updates.isEmpty());
        assertFalse(service.hasProduct(101));
        assertTrue(TransactionStore.getInstance(app).getAllTransactions().isEmpty());
    }

    @Test
    public void clearingKeepsCouponRows() {
        TransactionStore store = TransactionStore.getInstance(app);
        // One row with reason purchase and one with reason coupon, both for product 101;
        // clearTransactions must remove only the first.
        store.saveTransactions(Arrays.asList(transaction("GPA-1", "purchase"), transaction("coupon-A", "coupon")));
        store.clearTransactions();

        List<PurchasedTransaction> left = new ArrayList<PurchasedTransaction>(store.getAllTransactions());
        assertEquals(1, left.size());
        assertEquals("coupon", left.get(0).getTransactionType());
        assertEquals(101, left.get(0).getProduct().getProductId());
        // The kept row's product comes back with no title, since the JSON the row was built from
        // gives none.
        assertNull(left.get(0).getProduct().getTitle());
    }

    /**
     * Builds a transaction from JSON in which only the store transaction id and the reason vary;
     * the product is 101, sold on Play as daily.issue.1 and valid on the demo publication.
     */
    private static PurchasedTransaction transaction(String id, String reason) {
        return new PurchasedTransaction().fromJson("{\"storeTransactionId\":\"" + id + "\",\"storeType\":\"googleplay\","
                + "\"transactionId\":\"T1\",\"date\":\"2026-01-01T00:00:00Z\",\"consumptions\":{},\"reason\":\"" + reason
                + "\",\"product\":{\"productId\":101,\"type\":\"digital\",\"storeProducts\":{\"googleplay\":"
                + "{\"storeProductId\":\"daily.issue.1\"}},\"validOn\":{\"publications\":[\"demo\"]}}}");
    }
}
