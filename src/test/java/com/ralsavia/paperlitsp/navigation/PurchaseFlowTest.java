/*
 * Exercises PurchaseFlow against the server and billing service that Billing.reset prepares before
 * each test. In the first test, a coupon link redeems a pack and a tap spends one of its credits
 * on an issue. In the second, the link to a pack's issue, bought through FakePlayBillingService,
 * opens that issue with one credit. In the third, a buy left unpaid must not make a later paid buy
 * open two readers. Each test checks the issue ids of the readers the home screen started and,
 * where a pack is bought, the issues recorded on its stored transaction.
 */
package com.ralsavia.paperlitsp.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.Billing;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueListTest;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.issue.IssueState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Getting an issue through PurchaseFlow: with a bought pack's credit, or bought at Play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class PurchaseFlowTest {
    /**
     * Returned by Billing.reset; it holds the coupons and receipts the app later queries, so it
     * must be filled before the app asks.
     */
    private StubServer server;
    /**
     * Grows across calls to readers(home): each read removes the start it returns, so earlier
     * readers would be lost if the list were rebuilt on each call.
     */
    private final List<String> readers = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = Billing.reset();
    }

    /** The issue ids of the readers the home screen has started so far. */
    private List<String> readers(PPNativeHomeActivity home) {
        // Drains every recorded start and keeps only those aimed at HpubReaderActivity; starts
        // without a component are skipped.
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null;
                started = shadowOf(home).getNextStartedActivity()) {
            if (started.getComponent() != null
                    && HpubReaderActivity.class.getName().equals(started.getComponent().getClassName())) {
                readers.add(started.getStringExtra("READER_INTENT_ISSUE_ID"));
            }
        }
        return readers;
    }

    @Test
    public void aPackCreditReadsAnIssueOnce() throws Exception {
        server.registerCoupon("PACK", "daily.pack3");
        PPNativeHomeActivity home = Billing.openHome(null);
        // the redeem link of the pack's coupon, opened from another app
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://redeemcoupon/PACK"))));
        RecyclerView list = IssueListTest.issueList(home, R.id.fragment_issue_list_view, "daily-8");
        list.scrollToPosition(3);
        // The price button can only be clicked once position 3 is CONSUMABLE and also has a bound
        // view holder, because scrolling does not bind it at once.
        AppTest.waitFor(() -> IssueListTest.issue(list, 3).getState() == IssueState.CONSUMABLE
                && list.findViewHolderForAdapterPosition(3) != null);

        // Clicking the price of a consumable issue spends one credit and opens the reader on that
        // issue.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.issue_list_element_price).performClick();
        AppTest.waitFor(() -> !readers(home).isEmpty());
        assertEquals(Collections.singletonList("daily-5"), readers);
        // The first stored transaction is the pack, which now lists the one issue read with its
        // credit.
        PurchasedTransaction pack = TransactionStore.getInstance(home).getAllTransactions().iterator().next();
        assertEquals(Collections.singletonList("daily-5"), pack.getIssueIds());
        // the pack's two credits left still read the other issues
        AppTest.waitFor(() -> IssueListTest.issue(list, 3).getState().isReadable());
        // Position 1 stays CONSUMABLE, so spending one credit did not use up the pack.
        assertEquals(IssueState.CONSUMABLE, IssueListTest.issue(list, 1).getState());
    }

    @Test
    public void aPackBoughtFromItsIssuesLinkReadsItWithOneCredit() throws Exception {
        PPNativeHomeActivity home = Billing.openHome(null);
        // The receipt is registered before the link is opened, so the server accepts the purchase
        // when the billing service reports it.
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.pack3", "inapp", home.getPackageName()));
        // the pack issue's link, opened from another app
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://openissue/daily/daily-extra"))));
        final Intent[] paid = new Intent[1];
        // takeBuyResult returns null until the buy screen has a result; the assignment inside the
        // condition keeps the first result for the call below.
        AppTest.waitFor(() -> (paid[0] = FakePlayBillingService.takeBuyResult()) != null);
        // The result is handed back with the request code the flow waits on and RESULT_OK, as the
        // buy screen would return it.
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, paid[0]);
        AppTest.waitFor(() -> !readers(home).isEmpty());
        assertEquals(Collections.singletonList("daily-extra"), readers);
        PurchasedTransaction pack = TransactionStore.getInstance(home).getAllTransactions().iterator().next();
        assertEquals(Collections.singletonList("daily-extra"), pack.getIssueIds());
    }

    @Test
    public void anUnpaidBuyGivesWayToTheNextOne() throws Exception {
        PPNativeHomeActivity home = Billing.openHome(null);
        IssueModel issue = new IssueModel(home.getResources().getDisplayMetrics(), RalsaviaApp.getDeviceProfile()).load(
                "{\"issueId\":\"daily-5\",\"publicationId\":\"daily\",\"name\":\"Daily Courier\",\"title\":"
                + "\"Daily Courier No. 5\",\"date\":\"2026-12-05\",\"readerType\":\"hpub\",\"productType\":"
                + "\"digital\",\"productId\":\"105\",\"sku\":\"daily.issue.5\"}");
        // No receipt for daily.issue.5 exists yet, so this first buy gets a result but nothing for
        // the server to validate, and it stays unpaid.
        new PurchaseFlow(home, issue).startPurchase();
        // Waiting for the IntentSender request ensures the buy screen was asked for before its
        // result is delivered.
        AppTest.waitFor(() -> shadowOf(home).getLastIntentSenderRequest() != null);
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());

        // With the receipt now registered, the second buy of the same sku is paid and opens the
        // reader.
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.5", "inapp", home.getPackageName()));
        final Intent[] paid = new Intent[1];
        new PurchaseFlow(home, issue).startPurchase();
        AppTest.waitFor(() -> (paid[0] = FakePlayBillingService.takeBuyResult()) != null);
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, paid[0]);
        AppTest.waitFor(() -> !readers(home).isEmpty());
        // the earlier buy's receiver would open a second reader from the same update
        long settled = System.currentTimeMillis() + 2000;
        // Two seconds of wall-clock time give a late second reader the chance to appear before the
        // count is checked.
        AppTest.waitFor(() -> System.currentTimeMillis() > settled);
        // This reads again, so any reader started during the wait is included in the list.
        assertEquals(Collections.singletonList("daily-5"), readers(home));
    }
}
