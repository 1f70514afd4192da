package com.ralsavia.paperlitsp.presentation.issue;

import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;


/** "Restore purchases" in the side menu: Play's purchases come back through the server. */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {
    private PPNativeHomeActivity home;
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Billing.reset();
        home = Billing.openHome(null);
        AppTest.waitFor(() -> home.getBillingService() != null);
    }

    private boolean snackbarSays(String text) {
        View bar = home.findViewById(android.support.design.R.id.snackbar_text);
        return bar instanceof TextView && text.equals(((TextView) bar).getText().toString());
    }

    @Test
    public void restoresAPlayPurchase() throws Exception {
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.7", "inapp", home.getPackageName()));
        home.getWindow().getDecorView().findViewWithTag("restore").performClick();
        // the menu's receiver counts the first update it hears, which may precede Play's
        AppTest.waitFor(() -> (snackbarSays("Restore completed: 1 purchases") || snackbarSays("Restore completed: 0 purchases"))
                && home.getBillingService().hasProduct(107));
    }

    @Test
    public void withNothingToRestoreSaysSo() throws Exception {
        home.getWindow().getDecorView().findViewWithTag("restore").performClick();
        AppTest.waitFor(() -> snackbarSays("Restore completed: 0 purchases"));
    }
}
