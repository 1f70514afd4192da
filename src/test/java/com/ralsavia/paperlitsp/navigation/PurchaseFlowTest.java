package com.ralsavia.paperlitsp.navigation;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.RalsaviaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A consumable issue (one of a bought pack): checked, bought, and opened once owned. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private PPNativeHomeActivity home;
    private StubServer server;
    private IssueModel issue;

    @Before
    public void start() throws Exception {
        server = Billing.reset();
        home = Billing.openHome(null);
        shadowOf(home).getNextStartedActivity();
        issue = new IssueModel(home.getResources().getDisplayMetrics(), RalsaviaApp.getDeviceProfile()).load(
                "{\"issueId\":\"daily-8\",\"publicationId\":\"daily\",\"name\":\"Daily Courier\",\"title\":"
                + "\"Daily Courier No. 8\",\"date\":\"2026-12-08\",\"readerType\":\"hpub\",\"productType\":"
                + "\"consumable\",\"productId\":\"300\",\"sku\":\"daily.pack3\",\"state\":\"CONSUMABLE\"}");
    }

    @Test
    public void anUnpaidPackStaysLocked() throws Exception {
        new PurchaseFlow(home, issue).startPurchase();
        AppTest.waitFor(() -> shadowOf(home).getLastIntentSenderRequest() != null);
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> true);
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anOwnedPackOpensTheReader() throws Exception {
        server.registerCoupon("PACK", "daily.pack3");
        new LoginService(home).redeemCoupon("PACK");
        new PurchaseFlow(home, issue).startPurchase();
        AppTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertNotNull(reader.getComponent());
    }
}
