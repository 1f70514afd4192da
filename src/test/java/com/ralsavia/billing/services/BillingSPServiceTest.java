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
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;

import org.json.JSONArray;
import org.json.JSONObject;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingSPServiceTest {

    private Application app;
    private StubServer server;
    private BillingSPService service;
    private final List<Intent> updates = new ArrayList<Intent>();
    private boolean restored;

    @Before
    public void startBilling() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
        AppTest.waitFor(() -> service != null && !updates.isEmpty()
                && shadowOf(app).getBoundServiceConnections().contains(service));
        shadowOf(Looper.getMainLooper()).idle();
        service.setPurchaseApi(DependencyInjector.getModule().loginService());
        Billing.awaitPlay(service);
        updates.clear();
    }

    @Test
    public void restoreBringsBackPlayAndServerPurchases() throws Exception {
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.1", "inapp", app.getPackageName()));
        String otherDevice = "{\"purchaseToken\":\"token-other\",\"productId\":\"weekly.subscription\"}";
        server.registerReceipt(otherDevice);
        new LoginService(app).validatePurchases(new JSONArray().put(new JSONObject().put("data", otherDevice)),
                null, null);

        service.refreshTransactions(false, new TransactionCallback() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onComplete() {
                restored = true;
            }
        });
        AppTest.waitFor(() -> restored && service.hasProduct(101) && service.hasProduct(200));
        assertEquals(2, TransactionStore.getInstance(app).getAllTransactions().size());
        PurchasedTransactionList broadcast = updates.get(updates.size() - 1)
                .getParcelableExtra("BillingService.transactionList");
        assertEquals(2, broadcast.size());
    }

    @Test
    public void unpaidBuyUnlocksNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.setActivity(activity);
        service.recordPurchase("daily.issue.1", "inapp", "payload");
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

        service.handlePurchaseResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> true);
        assertFalse(service.hasProduct(101));
        assertTrue(updates.isEmpty());
        assertTrue(TransactionStore.getInstance(app).getAllTransactions().isEmpty());
    }

    @Test
    public void paidBuyIsValidatedStoredAndBroadcast() throws Exception {
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.1", "inapp", app.getPackageName()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.setActivity(activity);
        service.recordPurchase("daily.issue.1", "inapp", "payload");
        service.handlePurchaseResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());

        AppTest.waitFor(() -> service.hasProduct(101) && "inapp".equals(
                updates.get(updates.size() - 1).getStringExtra("BillingService.transactionProdType")));
        assertEquals(1, TransactionStore.getInstance(app).getAllTransactions().size());

        // a restart: the cache is gone, the service loads the stored purchases again
        BillingClient.getInstance().clear();
        assertFalse(service.hasProduct(101));
        updates.clear();
        BillingSPService.start(app);
        AppTest.waitFor(() -> !updates.isEmpty());
        assertTrue(service.hasProduct(101));
    }

    @Test
    public void aRefusedReceiptStoresNothing() throws Exception {
        FakePlayBillingService.addPurchase("daily.issue.1", "inapp", app.getPackageName());
        service.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        service.recordPurchase("daily.issue.1", "inapp", "payload");
        service.handlePurchaseResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());

        AppTest.waitFor(() -> !updates.isEmpty());
        assertFalse(service.hasProduct(101));
        assertTrue(TransactionStore.getInstance(app).getAllTransactions().isEmpty());
    }

    @Test
    public void clearingKeepsCouponRows() {
        TransactionStore store = TransactionStore.getInstance(app);
        store.saveTransactions(Arrays.asList(transaction("GPA-1", "purchase"), transaction("coupon-A", "coupon")));
        store.clearTransactions();

        List<PurchasedTransaction> left = new ArrayList<PurchasedTransaction>(store.getAllTransactions());
        assertEquals(1, left.size());
        assertEquals("coupon", left.get(0).getTransactionType());
        assertEquals(101, left.get(0).getProduct().getProductId());
        assertNull(left.get(0).getProduct().getTitle());
    }

    private static PurchasedTransaction transaction(String id, String reason) {
        return new PurchasedTransaction().fromJson("{\"storeTransactionId\":\"" + id + "\",\"storeType\":\"googleplay\","
                + "\"transactionId\":\"T1\",\"date\":\"2026-01-01T00:00:00Z\",\"consumptions\":{},\"reason\":\"" + reason
                + "\",\"product\":{\"productId\":101,\"type\":\"digital\",\"storeProducts\":{\"googleplay\":"
                + "{\"storeProductId\":\"daily.issue.1\"}},\"validOn\":{\"publications\":[\"demo\"]}}}");
    }
}
