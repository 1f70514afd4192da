/*
 * Checks that picking a publication in the home screen's picker moves the supplements tab to it
 * and labels the picker button with its name. The test waits for the daily's list, opens the
 * picker through the tabbed container, waits for its three rows to be laid out and clicks the
 * second one, the weekly.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The publication picker of the home screen: the supplements tab follows the pick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class PublicationSelectionFragmentTest {

    @Test
    public void aPickedPublicationIsListedInTheSupplementsTab() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // Both tabs start with the main publication, the daily.
        IssueListTest.issueList(home, R.id.fragment_issue_list_view, "daily-8");

        NewstandTabbedContainerFragment tabs = (NewstandTabbedContainerFragment) home.findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        // The picker is opened by a call on the container fragment, not by a click.
        tabs.openPublicationSelectionView();
        AppTest.waitFor(() -> picker(home) != null && picker(home).getAdapter() != null
                && picker(home).getAdapter().getItemCount() == 3 && picker(home).getChildCount() == 3);
        assertEquals("Weekly Review", IssueListTest.text(picker(home).getChildAt(1), R.id.publication_name_text));

        picker(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits for a list whose first issue is weekly-3, which then holds 3 issues.
        RecyclerView supplements = IssueListTest.issueList(home, R.id.fragment_issue_list_view, "weekly-3");
        AppTest.waitFor(() -> supplements.getAdapter().getItemCount() == 3);
        TextView button = (TextView) tabs.getView().findViewById(R.id.fragment_tabbed_container_publication_selection_button);
        assertEquals("Weekly Review", button.getText().toString());
    }

    private static RecyclerView picker(PPNativeHomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.fragment_multi_publication_selection_list);
    }
}
