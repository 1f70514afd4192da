/*
 * Covers the paywall shown when an openissue link points at the paid daily-5: its price, its
 * subscriptions and the effect of buying. Before each test the billing state is reset, the
 * StubServer it returns is kept so receipts can be registered, and the home is opened on the link.
 * Setup waits until the paywall shows its action button and at least one subscription. The buy
 * tests click the button and hand the activity the result FakePlayBillingService queued, under
 * request code 1408; without a registered receipt nothing unlocks, with one product 105 becomes
 * owned.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paywall of a paid issue opened by a link: price, subscriptions and buying. */
@RunWith(RobolectricTestRunner.class)
public class PaywallDialogFragmentTest {
    private PPNativeHomeActivity home;
    /**
     * Kept from the reset so tests can register receipts on it.
     */
    private StubServer server;

    @Before
    public void openPaywall() throws Exception {
        server = Billing.reset();
        home = Billing.openHome("ralsavia://openissue/daily/daily-5");
        // Waits for the fragment, its visible action button and at least one subscription row, the
        // state every test starts from.
        AppTest.waitFor(() -> paywall() != null && paywall().getView() != null
                && view(R.id.fragment_issue_paywall_action_button).getVisibility() == View.VISIBLE
                && ((ViewGroup) view(R.id.fragment_issue_paywall_subscriptions_layout)).getChildCount() > 0);
    }

    private PaywallDialogFragment paywall() {
        return (PaywallDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PPNativeHomeActivity.paywallFragment");
    }

    private View view(int id) {
        return paywall().getView().findViewById(id);
    }

    private boolean owns(int productId) {
        // Asks the activity's billing service whether it holds the product with this numeric id.
        return home.getBillingService().hasProduct(productId);
    }

    @Test
    public void showsThePriceAndTheSubscriptions() {
        // Play's price of the issue's SKU; the subscriptions of the issue's publication only
        assertEquals("€3.49", ((TextView) view(R.id.fragment_issue_paywall_action_button)).getText().toString());
        // Only one row shows, the subscription of the issue's publication.
        LinearLayout subscriptions = (LinearLayout) view(R.id.fragment_issue_paywall_subscriptions_layout);
        assertEquals(1, subscriptions.getChildCount());
        assertEquals("Daily Courier monthly", ((TextView) subscriptions.getChildAt(0)
                .findViewById(R.id.subscription_view_name)).getText().toString());
    }

    @Test
    public void anUnpaidBuyUnlocksNothing() throws Exception {
        view(R.id.fragment_issue_paywall_action_button).performClick();
        // No receipt was registered, so the product stays unowned, the paywall stays and no
        // transaction is stored.
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> true);
        assertFalse(owns(105));
        assertTrue(paywall() != null);
        assertTrue(TransactionStore.getInstance(home).getAllTransactions().isEmpty());
    }

    @Test
    public void aPaidBuyIsValidatedStoredAndClosesThePaywall() throws Exception {
        // Registering the receipt before the buy lets the purchase count: the product is owned,
        // the paywall closes and exactly one transaction is stored.
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.5", "inapp", home.getPackageName()));
        view(R.id.fragment_issue_paywall_action_button).performClick();
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());

        AppTest.waitFor(() -> owns(105) && paywall() == null);
        assertEquals(1, TransactionStore.getInstance(home).getAllTransactions().size());

        // a restart: the cache is gone, the service loads the stored purchases again
        BillingClient.getInstance().clear();
        // After clearing, the product reads as unowned, so the later ownership comes from the
        // stored purchases the restarted service loads.
        assertFalse(owns(105));
        BillingSPService.start(home);
        AppTest.waitFor(() -> owns(105));
    }
}
