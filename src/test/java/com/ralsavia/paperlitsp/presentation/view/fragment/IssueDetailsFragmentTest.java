/*
 * Checks the details panel of the cover flow template as the pager changes the issue it rests on,
 * and the login route of an issue locked behind SSO. Both tests open the home screen, switch
 * template through the toolbar menu and find the paged list once it shows the daily. The panel is
 * then polled, because it is filled asynchronously each time the selection changes; the details
 * helper reads it from the activity on every call.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The details panel of the cover flow template: it follows the issue the cover flow rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class IssueDetailsFragmentTest {

    @Test
    public void theDetailsShowTheSelectedIssueAndTheButtonsItsStateAllows() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        // Invoking the menu item switches the newsstand to the cover flow template, whose list is
        // the paged one.
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        // The daily's list starts at daily-8, so position 0 is No. 8 and position 1 is No. 7.
        RecyclerView pager = IssueListTest.issueList(home, R.id.fragment_issue_list_view_paged, "daily-8");
        AppTest.waitFor(() -> details(home) != null && "Daily Courier No. 8".equals(
                IssueListTest.text(details(home), R.id.fragment_issue_details_issue_name)));

        // The free issue: download it.
        View panel = details(home);
        assertTrue(IssueListTest.text(panel, R.id.fragment_issue_details_issue_description).contains("2026-12-08"));
        assertEquals(home.getString(R.string.sp_download), IssueListTest.text(panel, R.id.fragment_issue_details_issue_action_button));
        ImageView cover = (ImageView) panel.findViewById(R.id.fragment_issue_details_cover_image);
        // The cover bitmap arrives after the text, so it is waited for on its own.
        AppTest.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        // The cover flow comes to rest on the next issue, a paid one: buy it.
        pager.smoothScrollToPosition(1);
        AppTest.waitFor(() -> "Daily Courier No. 7".equals(IssueListTest.text(details(home), R.id.fragment_issue_details_issue_name)));
        assertEquals(home.getString(R.string.sp_buy), IssueListTest.text(details(home), R.id.fragment_issue_details_issue_action_button));
        assertEquals(View.VISIBLE, details(home).findViewById(R.id.fragment_issue_details_issue_price).getVisibility());
        assertEquals(View.VISIBLE, details(home).findViewById(R.id.fragment_issue_details_issue_preview_button).getVisibility());
    }

    @Test
    public void anSsoLockedIssueShowsLogInAndItsButtonOpensTheLogin() throws Exception {
        // The "members" project has the SSO login on and the paywall off.
        PPNativeHomeActivity home = HomeStart.open("members", null);
        CustomToolbar toolbar = (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        toolbar.getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        // Position 1 is No. 7, which this project locks behind login.
        IssueListTest.issueList(home, R.id.fragment_issue_list_view_paged, "daily-8").smoothScrollToPosition(1);
        AppTest.waitFor(() -> details(home) != null && "Daily Courier No. 7".equals(
                IssueListTest.text(details(home), R.id.fragment_issue_details_issue_name)));
        View button = details(home).findViewById(R.id.fragment_issue_details_issue_action_button);
        assertEquals(home.getString(R.string.sp_login), ((TextView) button).getText().toString());

        // The click must open the SSO fragment and never the paywall.
        button.performClick();
        AppTest.waitFor(() -> home.findFragment("SSOFragment.FragmentContainer") instanceof SsoFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.paywallFragment") == null);
    }

    private static View details(PPNativeHomeActivity home) {
        // Read afresh on each call, because the fragment can be replaced; null until both the
        // fragment and its view exist.
        IssueDetailsFragment fragment = (IssueDetailsFragment) home.findFragment("PPNativeHomeActivity.detailFragment");
        return fragment != null ? fragment.getView() : null;
    }
}
