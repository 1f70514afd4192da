/*
 * Follows an issue from the newsstand into a reader: free and paid HPUB issues, a preview, a folio
 * issue, and the table of contents and its entries. details opens the home in the cover flow
 * template and scrolls until the panel shows the wanted title; dailySevensPaywall opens the home
 * with billing and brings up No. 7's paywall from its row. startedReader waits for and takes the
 * next started activity, and the intent is then given to Robolectric to build the reader so its
 * page counter and title can be checked. The home field is set by whichever helper or test opens
 * the home.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.FakePlayBillingService;
import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.Billing;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.util.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an issue from its row or the details panel of the cover flow template, and its table of contents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class ReadingTest {

    private PPNativeHomeActivity home;

    /**
     * The title's last character picks the position: No. 8 stays at 0, and No. 6 gives 8 minus 6,
     * position 2; only that one character is read.
     */
    private View details(String title) throws Exception {
        home = HomeStart.open(null);
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        RecyclerView pager = IssueListTest.issueList(home, R.id.fragment_issue_list_view_paged, "daily-8");
        if (!title.endsWith("8")) {
            pager.smoothScrollToPosition(8 - (title.charAt(title.length() - 1) - '0'));
        }
        // Waits until the panel shows the title, as the pager settles after the smooth scroll.
        AppTest.waitFor(() -> panel() != null && title.equals(IssueListTest.text(panel(), R.id.fragment_issue_details_issue_name)));
        return panel();
    }

    private View panel() {
        IssueDetailsFragment fragment = (IssueDetailsFragment) home.findFragment("PPNativeHomeActivity.detailFragment");
        return fragment != null ? fragment.getView() : null;
    }

    private Intent startedReader() throws Exception {
        // peek leaves the intent in place for the wait, and get then removes it, so each call
        // returns a newer start.
        AppTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private PaywallDialogFragment paywall() {
        return (PaywallDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.paywallFragment");
    }

    /** The issue list, once the price on the row of the paid "Daily Courier No. 7" has opened its paywall. */
    private RecyclerView dailySevensPaywall() throws Exception {
        home = Billing.openHome(null);
        // Position 1 of the daily's list is No. 7.
        RecyclerView list = IssueListTest.issueList(home, R.id.fragment_issue_list_view, "daily-8");
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_list_element_price).performClick();
        // The same ready state the paywall test waits for: a visible action button and at least
        // one subscription row.
        AppTest.waitFor(() -> paywall() != null && paywall().getView() != null && paywall().getView()
                .findViewById(R.id.fragment_issue_paywall_action_button).getVisibility() == View.VISIBLE
                && ((ViewGroup) paywall().getView().findViewById(R.id.fragment_issue_paywall_subscriptions_layout)).getChildCount() > 0);
        return list;
    }

    private SPTableOfContentsDialogFragment toc() {
        return (SPTableOfContentsDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PPNativeHomeActivity.tocFragment");
    }

    @Test
    public void aFreeHpubIssueDownloadsAndOpensAtItsFirstPage() throws Exception {
        // The click downloads daily-8, with book.json and page3.html, into its issue folder,
        // records it as the last issue and starts HpubReaderActivity, which opens at page 1 of 3.
        details("Daily Courier No. 8").findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        Intent intent = startedReader();
        assertEquals(HpubReaderActivity.class.getName(), intent.getComponent().getClassName());
        File folder = ReaderUtils.getIssueFolder(home, "daily", "daily-8");
        assertTrue(new File(folder, "book.json").isFile() && new File(folder, "page3.html").isFile());
        assertEquals("daily-8", DependencyInjector.getModule().appConfig().getLastIssue().getIssueId());

        HpubReaderActivity reader = Robolectric.buildActivity(HpubReaderActivity.class, intent).setup().get();
        assertEquals("1 / 3", ((TextView) reader.findViewById(R.id.reader_page_number)).getText().toString());
    }

    @Test
    public void aPaidIssuesBuyOnItsRowGoesToThePaywallAndOnceBoughtItOpens() throws Exception {
        StubServer server = Billing.reset();
        RecyclerView list = dailySevensPaywall();
        // Before paying, the paywall starts no activity and the issue's folder does not exist.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(ReaderUtils.getIssueFolder(home, "daily", "daily-7").exists());

        // With the receipt registered the buy succeeds; the wait is for the paywall to close and
        // row 1 to become DOWNLOADABLE, so the next price click opens the reader, not the paywall.
        server.registerReceipt(FakePlayBillingService.addPurchase("daily.issue.7", "inapp", home.getPackageName()));
        paywall().getView().findViewById(R.id.fragment_issue_paywall_action_button).performClick();
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> paywall() == null && IssueListTest.issue(list, 1).getState() == IssueState.DOWNLOADABLE);
        // Clears earlier starts so startedReader sees only the reader this click opens.
        shadowOf(home).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_list_element_price).performClick();
        assertEquals(HpubReaderActivity.class.getName(), startedReader().getComponent().getClassName());
        assertTrue(new File(ReaderUtils.getIssueFolder(home, "daily", "daily-7"), "page3.html").isFile());
    }

    @Test
    public void aSubscriptionBoughtOnAPaidIssuesPaywallClosesItAndTheIssueOpens() throws Exception {
        StubServer server = Billing.reset();
        RecyclerView list = dailySevensPaywall();
        View subscribe = paywall().getView().findViewById(R.id.subscription_view_button);

        // Without a registered receipt the first subscribe leaves the paywall open; once the
        // monthly subscription's receipt is registered, the same button closes it and the issue
        // becomes downloadable.
        subscribe.performClick();
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> true);
        assertTrue(paywall() != null);

        server.registerReceipt(FakePlayBillingService.addPurchase("daily.monthly", "subs", home.getPackageName()));
        subscribe.performClick();
        shadowOf(home).callOnActivityResult(1408, Activity.RESULT_OK, FakePlayBillingService.takeBuyResult());
        AppTest.waitFor(() -> paywall() == null && IssueListTest.issue(list, 1).getState() == IssueState.DOWNLOADABLE);
        shadowOf(home).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_list_element_price).performClick();
        assertEquals(HpubReaderActivity.class.getName(), startedReader().getComponent().getClassName());
    }

    @Test
    public void aPreviewReadsThePreviewPagesAndLeavesTheIssueForSale() throws Exception {
        // The preview starts the reader with the preview flag and one page but downloads no issue
        // folder, and the panel still offers buy.
        details("Daily Courier No. 7").findViewById(R.id.fragment_issue_details_issue_preview_button).performClick();
        Intent intent = startedReader();
        assertTrue(intent.getBooleanExtra("READER_INTENT_ISSUE_PREVIEW", false));
        assertFalse(ReaderUtils.getIssueFolder(home, "daily", "daily-7").exists());
        HpubReaderActivity reader = Robolectric.buildActivity(HpubReaderActivity.class, intent).setup().get();
        assertEquals("1 / 1", ((TextView) reader.findViewById(R.id.reader_page_number)).getText().toString());
        assertEquals(home.getString(R.string.sp_buy), IssueListTest.text(panel(), R.id.fragment_issue_details_issue_action_button));
    }

    @Test
    public void aFolioIssueOpensInTheFolioReaderWithItsTitle() throws Exception {
        // No. 6 is a folio issue and opens PPFolioReaderActivity at page 1 of 3.
        details("Daily Courier No. 6").findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        Intent intent = startedReader();
        assertEquals(PPFolioReaderActivity.class.getName(), intent.getComponent().getClassName());
        PPFolioReaderActivity reader = Robolectric.buildActivity(PPFolioReaderActivity.class, intent).setup().get();
        assertEquals("Daily Courier No. 6", ((TextView) reader.findViewById(R.id.reader_title)).getText().toString());
        TextView page = (TextView) reader.findViewById(R.id.reader_page_number);
        assertEquals("1 / 3", page.getText().toString());
        ViewPager pager = (ViewPager) reader.findViewById(R.id.reader_pager);
        // A fake drag left by 80 percent of the pager width turns to the next page, so the counter
        // reads 2 / 3.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        AppTest.waitFor(() -> "2 / 3".equals(page.getText().toString()));
    }

    @Test
    public void aTableOfContentsEntryOpensTheReaderAtItsPage() throws Exception {
        // The contents button shows only once the issue has been read; the list has 4 entries, and
        // row 1, Page 2, starts the HPUB reader at page number 2.
        View panel = details("Daily Courier No. 8");
        panel.findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        startedReader();
        AppTest.waitFor(() -> panel().findViewById(R.id.fragment_issue_details_issue_toc_button).getVisibility() == View.VISIBLE);
        panel().findViewById(R.id.fragment_issue_details_issue_toc_button).performClick();
        AppTest.waitFor(() -> toc() != null && toc().getView() != null);
        RecyclerView list = (RecyclerView) toc().getView().findViewById(R.id.fragment_issue_table_of_contents_list);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        assertEquals("Page 2", IssueListTest.text(list.getChildAt(1), R.id.toc_list_element_link));

        list.getChildAt(1).performClick();
        Intent intent = startedReader();
        assertEquals(HpubReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0));
    }

    @Test
    public void aPaidIssuesEntryGoesToThePaywallWithItsPrice() throws Exception {
        // No. 7 is not bought, so a click on an entry of its 2-entry table of contents goes to the
        // paywall, which shows the SKU's price.
        Billing.reset();
        details("Daily Courier No. 7").findViewById(R.id.fragment_issue_details_issue_toc_button).performClick();
        AppTest.waitFor(() -> toc() != null && toc().getView() != null);
        RecyclerView list = (RecyclerView) toc().getView().findViewById(R.id.fragment_issue_table_of_contents_list);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.getChildAt(0).performClick();
        // Play's price of the issue's SKU
        AppTest.waitFor(() -> paywall() != null && paywall().getView() != null && "€1.99".equals(
                IssueListTest.text(paywall().getView(), R.id.fragment_issue_paywall_action_button)));
    }

    @Test
    public void anIssueWithoutTableOfContentsShowsNotAvailable() throws Exception {
        home = HomeStart.open(null);
        // Builds the dialog by hand for weekly-3 with a tocUrl on the test server's contents path,
        // and shows it under the tag toc() reads; the not-available message must become visible.
        IssueModel issue = new IssueModel("weekly", "weekly-3");
        issue.setValue("tocUrl", AppTest.server().baseUrl() + "/toc/weekly/weekly-3");
        SPTableOfContentsDialogFragment fragment = new SPTableOfContentsDialogFragment();
        fragment.setIssue(false, issue);
        fragment.show(home.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
        AppTest.waitFor(() -> toc() != null && toc().getView() != null && toc().getView()
                .findViewById(R.id.fragment_issue_message_toc_not_available).getVisibility() == View.VISIBLE);
    }
}
