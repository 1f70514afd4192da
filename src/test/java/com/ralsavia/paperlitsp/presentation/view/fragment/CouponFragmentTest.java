/*
 * Each test resets the billing stub server and registers one coupon code for an issue product. A
 * code is then redeemed in one of two ways: on the coupon screen opened through shareCallbacks, or
 * through redeemcoupon links delivered to the running home screen's onNewIntent. Ownership is
 * checked through the billing service's hasProduct, and a successful redeem is also checked in the
 * stored transactions.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ralsavia.AppTest;
import com.ralsavia.billing.Billing;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Redeeming a coupon on the coupon screen of the side menu, and through a redeemcoupon link. */
@RunWith(RobolectricTestRunner.class)
public class CouponFragmentTest {
    private PPNativeHomeActivity home;
    private StubServer server;

    @Before
    public void registerCoupon() throws Exception {
        // Billing.reset returns the fresh stub server, so the coupon is registered on the server
        // the home screen will talk to.
        server = Billing.reset();
        server.registerCoupon("FREE7", "daily.issue.7");
    }

    private CouponFragment open() throws Exception {
        home = Billing.openHome(null);
        // The coupon screen is opened through the share callbacks and then found by its fragment
        // tag once its view exists.
        DependencyInjector.getModule().shareCallbacks().showCoupons(home);
        AppTest.waitFor(() -> coupon() != null && coupon().getView() != null);
        return coupon();
    }

    private CouponFragment coupon() {
        return (CouponFragment) home.getSupportFragmentManager().findFragmentByTag("SSOCouponFragment.Fragment");
    }

    private void redeem(String code) throws Exception {
        ((EditText) coupon().getView().findViewById(R.id.redeem_coupon_editext)).setText(code);
        coupon().getView().findViewById(R.id.subscription_redeem_button).performClick();
        // the button takes the next tap once the main thread has run
        AppTest.waitFor(() -> true);
    }

    private boolean owns(int productId) {
        return home.getBillingService().hasProduct(productId);
    }

    @Test
    public void aRegisteredCodeGrantsTheIssue() throws Exception {
        open();
        redeem("FREE7");
        // A success both closes the coupon screen and grants the product, so the two are polled
        // together.
        AppTest.waitFor(() -> coupon() == null && owns(107));
        // The redeemed product is stored as a transaction of type "coupon".
        PurchasedTransaction stored = TransactionStore.getInstance(home).getAllTransactions().iterator().next();
        assertEquals("coupon", stored.getTransactionType());
    }

    @Test
    public void anEmptyCodeIsNotSentAndAWrongOneShowsWhyAndGrantsNothing() throws Exception {
        open();
        // An empty code leaves the loading container gone, so no request was started.
        redeem("");
        assertEquals(View.GONE, coupon().getView().findViewById(R.id.dialog_loading_progressbar_container).getVisibility());

        redeem("NOPE");
        // A wrong code shows the server's reason, keeps the screen open and grants nothing.
        AppTest.waitFor(() -> "The coupon can't be redeemed: coupon not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(coupon());
        assertFalse(owns(107));
    }

    @Test
    public void aRedeemLinkRedeemsItsCode() throws Exception {
        home = Billing.openHome(null);
        // A link with no code grants nothing.
        link("ralsavia://redeemcoupon");
        assertFalse(owns(107));
        link("ralsavia://redeemcoupon/FREE7");
        AppTest.waitFor(() -> "Coupon redeemed".equals(ShadowToast.getTextOfLatestToast()) && owns(107));

        // The same code sent again is refused as not valid, so a code redeems only once.
        link("ralsavia://redeemcoupon/FREE7");
        AppTest.waitFor(() -> "The coupon can't be redeemed: coupon not valid".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A link opened from another app reaches the running home screen. */
    private void link(String uri) {
        // onNewIntent is protected, so it is called through reflection with a VIEW intent, as a
        // link from another app would arrive.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }
}
