/*
 * Exercises the newsstand's issue lists on the home screen: the tab list and its paging, prices,
 * SSO and error states, an empty project, the cover flow template, re-setting issues with a
 * loading row, and the archive of read issues. issueList is the entry point here and in the other
 * test classes of this package: it walks the whole view tree for RecyclerViews of a given id and
 * keeps those whose adapter's first issue has the given id. That copes with several tabs holding
 * lists of the same id. issue and text read an adapter item and a TextView, and are shared too.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.Billing;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.AdapterCallbacks;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.SelectionPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newsstand's issue lists, from the home screen of the demo project (its main publication: the daily). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class IssueListTest {

    @Test
    public void theIssuesTabListsTheIssuesAndLoadsTheNextPageAtTheEnd() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        RecyclerView list = issueList(home, R.id.fragment_issue_list_view, "daily-8");
        // The first page holds 6 issues, and more than one row must be laid out before rows are
        // read.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 1);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Daily Courier No. 8", text(first, R.id.issue_list_element_issue_name));
        assertTrue(text(first, R.id.issue_list_element_description).contains("2026-12-08"));
        ImageView cover = (ImageView) first.findViewById(R.id.issue_list_element_cover_image);
        AppTest.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        // A paid issue shows the cart, the free one its action's word.
        ImageView state = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_list_element_action_icon);
        assertEquals(R.drawable.cart, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(home.getString(R.string.sp_download), text(first, R.id.issue_list_element_price));
        assertTrue(first.findViewById(R.id.issue_list_element_price).isShown());

        // Scrolling 2000 pixels reaches the end and loads the next page, growing the list from 6
        // to 9.
        list.scrollBy(0, 2000);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("daily-1", issue(list, 7).getIssueId());
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void everyPaidRowOfTheFirstPageShowsItsPrice() throws Exception {
        Billing.reset();
        PPNativeHomeActivity home = HomeStart.open(null);
        RecyclerView list = issueList(home, R.id.fragment_issue_list_view, "daily-8");
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() == 6);
        // products.jsonl's prices; daily-6 is free
        String[] prices = {"€1.99", "Download", "€3.49", "€1.99", "€1.99"};
        AppTest.waitFor(() -> {
            for (int i = 0; i < prices.length; i++) {
                if (!prices[i].equals(text(list.findViewHolderForAdapterPosition(i + 1).itemView, R.id.issue_list_element_price))) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void anSsoLockedRowShowsLogInAndOpensTheLogin() throws Exception {
        // The "members" project has the SSO login on and the paywall off.
        PPNativeHomeActivity home = HomeStart.open("members", null);
        RecyclerView list = issueList(home, R.id.fragment_issue_list_view, "daily-8");
        AppTest.waitFor(() -> list.getChildCount() > 1);
        // Row 1's price field shows the login word, and its click opens the SSO fragment.
        TextView price = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.issue_list_element_price);
        assertEquals(home.getString(R.string.sp_login), price.getText().toString());
        price.performClick();
        AppTest.waitFor(() -> home.findFragment("SSOFragment.FragmentContainer") instanceof SsoFragment);
    }

    @Test
    public void aServerErrorShowsTheLoadingErrorMessage() throws Exception {
        // The "withdrawn" project's publication has no issues on the server: the issue list fails.
        PPNativeHomeActivity home = HomeStart.open("withdrawn", null);
        TextView error = (TextView) home.findViewById(R.id.native_home_activity_error_label);
        // The label shows only once the failing load has finished.
        AppTest.waitFor(error::isShown);
        assertEquals(home.getString(R.string.sp_loading_error), error.getText().toString());
    }

    @Test
    public void anEmptyMainPublicationShowsTheNoIssuesDialogWhoseOkLeaves() throws Exception {
        PPNativeHomeActivity home = HomeStart.open("holiday", null);
        // The dialog appears under this tag when the main publication has no issues; its positive
        // button must finish the activity.
        AppTest.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("no_issue_in_newsstand_dialog_fragment") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("no_issue_in_newsstand_dialog_fragment");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(home.getString(R.string.sp_no_issues_found_err), shadowOf(alert).getMessage().toString());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(home::isFinishing);
    }

    @Test
    public void theCoverFlowShowsTheSameIssuesAsPages() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        RecyclerView pager = issueList(home, R.id.fragment_issue_list_view_paged, "daily-8");
        // The paged list holds the same 6 issues, ending at daily-3 in position 5.
        AppTest.waitFor(() -> pager.getAdapter().getItemCount() == 6);

        assertEquals("daily-3", issue(pager, 5).getIssueId());
        // A CoverFlowIssueFragment page must be added and load its cover bitmap.
        AppTest.waitFor(() -> coverPage(home) != null && coverPage(home).getView() != null);
        ImageView cover = (ImageView) coverPage(home).getView().findViewById(R.id.issue_list_element_cover_image);
        AppTest.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theIssuesShownAgainWithTheLoadingRowAreNoChange() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // The same check runs on the tab list and then, after switching template, on the paged
        // list.
        showAgainWithLoadingRow(issueList(home, R.id.fragment_issue_list_view, "daily-8"));
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        showAgainWithLoadingRow(issueList(home, R.id.fragment_issue_list_view_paged, "daily-8"));
    }

    /** The list's issues and the loading row that the next page's load adds, given to it again. */
    private static void showAgainWithLoadingRow(RecyclerView list) {
        IssueListView adapter = (IssueListView) list.getAdapter();
        // The loop copies every adapter position, including the row the indicator adds, through
        // issue(); setIssues with that list must leave the count equal to the number copied.
        adapter.showLoadingIndicator();
        List<IssueModel> shown = new ArrayList<IssueModel>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(issue(list, i));
        }
        adapter.setIssues(shown);
        assertEquals(shown.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void theArchiveShowsTheIssuesReadAndOpensThem() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // Reading the daily's first issue puts daily-8 in the archive, which then shows one row.
        read(home, issueList(home, R.id.fragment_issue_list_view, "daily-8"));
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_archive, 0);
        ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_tabbed_container_pager);
        // Waits until the pager's current page is the archive fragment, since the menu action
        // changes pages asynchronously.
        AppTest.waitFor(() -> ((SelectionPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()) instanceof ArchiveFragment);
        RecyclerView archive = (RecyclerView) home.findViewById(R.id.fragment_archive_list);
        AppTest.waitFor(() -> archive.getChildCount() == 1);
        assertEquals("daily-8", issue(archive, 0).getIssueId());

        // The weekly, picked as the publication selection does, in the supplements tab.
        LocalBroadcastManager.getInstance(home.getApplicationContext()).sendBroadcast(
                new Intent("PublicationSelectionFragment.publicationSelectedAction").putExtra("publicationId", "weekly"));
        read(home, issueList(home, R.id.fragment_issue_list_view, "weekly-3"));
        AppTest.waitFor(() -> archive.getChildCount() == 2);
        archive.getChildAt(1).findViewById(R.id.issue_list_element_price).performClick();
        AppTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(issue(archive, 1).getIssueId(), shadowOf(home).getNextStartedActivity().getStringExtra("READER_INTENT_ISSUE_ID"));
    }

    /** Reads the list's first issue (a free one): it downloads and opens in its reader. */
    private static void read(PPNativeHomeActivity home, RecyclerView list) throws Exception {
        AppTest.waitFor(() -> list.getChildCount() > 0);
        // The price click of a free issue downloads it and starts its reader.
        list.getChildAt(0).findViewById(R.id.issue_list_element_price).performClick();
        // Taking the started intent here leaves later reads to see only newer starts.
        AppTest.waitFor(() -> shadowOf(home).getNextStartedActivity() != null);
    }

    /** The issue list of the home screen (id), once it lists the publication whose first issue is that. */
    public static RecyclerView issueList(PPNativeHomeActivity home, int id, String firstIssue) throws Exception {
        List<RecyclerView> found = new ArrayList<RecyclerView>();
        AppTest.waitFor(() -> {
            // The tree is searched anew on each poll, since lists are created and replaced while
            // tabs and templates load; walking from the back lets removal keep indices valid.
            found.clear();
            collect(home.getWindow().getDecorView(), id, found);
            for (int i = found.size() - 1; i >= 0; i--) {
                RecyclerView list = found.get(i);
                // Drops any list with no adapter, no items, or a different first issue.
                if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0
                        || !firstIssue.equals(issue(list, 0).getIssueId())) {
                    found.remove(i);
                }
            }
            return !found.isEmpty();
        });
        // The first remaining match in tree order.
        return found.get(0);
    }

    public static IssueModel issue(RecyclerView list, int position) {
        // Works only for adapters implementing AdapterCallbacks.
        return (IssueModel) ((AdapterCallbacks) list.getAdapter()).getItem(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk: a matching view is added before its children, so results come in tree
     * order.
     */
    private static void collect(View view, int id, List<RecyclerView> found) {
        if (view.getId() == id && view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static Fragment coverPage(PPNativeHomeActivity home) {
        // The first CoverFlowIssueFragment in the fragment manager's list, or null if none was
        // added.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueFragment) {
                return fragment;
            }
        }
        return null;
    }
}
