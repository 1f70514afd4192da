/*
 * Opens the home screen after Billing.reset, waits for its billing service, taps the side-menu
 * view tagged "restore" and reads the snackbar. In one test, two purchases come from
 * FakePlayBillingService and a third is known only to the server, sent through
 * LoginService.validatePurchases; restore must count all three and grant their products. With
 * nothing bought, the snackbar reports zero.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;


/** "Restore purchases" in the side menu: Play's purchases come back through the server. */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {
    private PPNativeHomeActivity home;
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Billing.reset();
        home = Billing.openHome(null);
        // The billing service arrives asynchronously, and both the restore step and the hasProduct
        // checks need it.
        AppTest.waitFor(() -> home.getBillingService() != null);
    }

    private boolean snackbarSays(String text) {
        View bar = home.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar's text view is missing until a snackbar is shown; instanceof is false for
        // null, so the check then simply fails.
        return bar instanceof TextView && text.equals(((TextView) bar).getText().toString());
    }

    @Test
    public void restoresPlayAndServerPurchases() throws Exception {
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.7", "inapp", home.getPackageName()));
        server.registerReceipt(FakePlayBillingService.addPurchase("weekly.subscription", "subs", home.getPackageName()));
        // a purchase the server knows from another device
        String otherDevice = "{\"purchaseToken\":\"token-other\",\"productId\":\"daily.issue.1\"}";
        // Registering this receipt lets the server accept the other device's purchase when
        // validatePurchases sends it.
        server.registerReceipt(otherDevice);
        new LoginService(home).validatePurchases(new JSONArray().put(new JSONObject().put("data", otherDevice)),
                null, null);
        home.getWindow().getDecorView().findViewWithTag("restore").performClick();
        AppTest.waitFor(() -> snackbarSays("Restore completed: 3 purchases"));
        // Each of the three skus must end up as a product the billing service reports as owned.
        assertTrue(home.getBillingService().hasProduct(107) && home.getBillingService().hasProduct(200)
                && home.getBillingService().hasProduct(101));
    }

    @Test
    public void withNothingToRestoreSaysSo() throws Exception {
        home.getWindow().getDecorView().findViewWithTag("restore").performClick();
        AppTest.waitFor(() -> snackbarSays("Restore completed: 0 purchases"));
    }
}
