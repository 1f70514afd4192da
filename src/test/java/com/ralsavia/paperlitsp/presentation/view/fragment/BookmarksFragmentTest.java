/*
 * Seeds two bookmarks into the app's bookmark list and stores them with ModelStore, then opens the
 * home screen and finds the bookmarks tab in its pager. The test checks the rows, marks the
 * current issue and deletes a selected bookmark in edit mode. It then checks both the remaining
 * row and what ModelStore loads back. Tabs and rows appear asynchronously, so each step waits
 * through AppTest.waitFor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.bookmark.Bookmark;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.storage.ModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The bookmarks tab of the grid template: the saved bookmarks, the current issue, deleting them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {

    @Test
    public void listsTheBookmarksHighlightsTheCurrentIssueAndDeletesSelectedOnes() throws Exception {
        AppTest.server();
        BookmarkList saved = RalsaviaApp.getInstance().getBookmarkList();
        saved.add(new Bookmark("b1", "daily", "daily-8", "Daily Courier No. 8", 2));
        saved.add(new Bookmark("b2", "daily", "daily-7", "Daily Courier No. 7", 1));
        // The bookmarks are saved before the home screen opens, so the fragment can load both from
        // storage.
        new ModelStore().save(saved);

        PPNativeHomeActivity home = HomeStart.open(null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_tabbed_container_pager);
        // The pager's adapter is set asynchronously and the tab's position isn't fixed, so the
        // wait searches for the tab by fragment type.
        AppTest.waitFor(() -> pager.getAdapter() != null && bookmarksTab(pager) >= 0);
        pager.setCurrentItem(bookmarksTab(pager));
        BookmarksFragment fragment = (BookmarksFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(bookmarksTab(pager));
        AppTest.waitFor(() -> fragment.getView() != null);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_archivepanel_issues);
        AppTest.waitFor(() -> list.getChildCount() == 2);
        // Row 0 is the bookmark on page 2, shown as "Page 2".
        assertEquals("Daily Courier No. 8", IssueListTest.text(list.getChildAt(0), R.id.issue_list_element_issue_name));
        assertEquals("Page 2", IssueListTest.text(list.getChildAt(0), R.id.issue_list_element_page_number));

        // Making daily-7 the current issue highlights the second row, which is b2, by giving it a
        // background.
        fragment.onTitleChanged("daily", "daily-7");
        assertNotNull(list.getChildAt(1).findViewById(R.id.issue_list_selected_item_highlight).getBackground());

        // The modify button turns on selection mode. The tap on row 1 then marks it for deletion
        // instead of opening it.
        fragment.getView().findViewById(R.id.btn_archivepanel_modify).performClick();
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.issue_list_element_delete_selection).getVisibility());
        fragment.getView().findViewById(R.id.ib_archivepanel_delete).performClick();
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> list.getChildCount() == 1);
        // The current issue's row is gone: the highlight doesn't move to the one left.
        assertNull(list.getChildAt(0).findViewById(R.id.issue_list_selected_item_highlight).getBackground());
        // The stored list is read back to check that the deletion was saved, leaving only b1.
        assertEquals(1, new ModelStore().load().size());
        assertEquals("b1", new ModelStore().load().get(0).getId());
    }

    /**
     * Returns the index of the first BookmarksFragment tab, or -1 when there is none, so the wait
     * above can keep polling until the tab exists.
     */
    private static int bookmarksTab(ViewPager pager) {
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getItem(i);
            if (fragment instanceof BookmarksFragment) {
                return i;
            }
        }
        return -1;
    }
}
