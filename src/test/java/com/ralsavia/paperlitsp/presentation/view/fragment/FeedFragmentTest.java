/*
 * Drives the home activity through Robolectric to check the feed fragment that an openfeed link
 * puts on screen: listing, refreshing, paging, the tablet grid, error and empty states, the side
 * menu and the item details page. Each test opens the home screen through HomeStart and then polls
 * with AppTest.waitFor until fragments and adapters reach the expected state, since loading is
 * asynchronous. The helpers feed, list and row look views up again from the shared home field on
 * every call, so they follow the fragment after a channel switch.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.sidemenu.widget.MenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A feed channel opened on the home screen by its ralsavia://openfeed link, and its items. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    /**
     * Set by each test, directly or through openFeed, before any helper runs; every helper below
     * reads it.
     */
    private PPNativeHomeActivity home;

    /**
     * Waits for the fragment, its list and at least one adapter item, so callers can assert on
     * counts at once; tests of channels that yield no items open the home directly instead.
     */
    private FeedFragment openFeed(String link) throws Exception {
        home = HomeStart.open(link);
        AppTest.waitFor(() -> feed() != null && list() != null && list().getAdapter().getItemCount() > 0);
        return feed();
    }

    /**
     * Null until the fragment has been added under this tag, which is why the waits check it
     * first.
     */
    private FeedFragment feed() {
        return (FeedFragment) home.getSupportFragmentManager().findFragmentByTag("FeedFragment.FragmentContainer");
    }

    /**
     * Tablet and phone layouts inflate lists with different ids; the recyclerView id is tried
     * first and feed_listview is the fallback.
     */
    private RecyclerView list() {
        View view = feed().getView();
        View grid = view.findViewById(R.id.recyclerView);
        return (RecyclerView) (grid != null ? grid : view.findViewById(R.id.feed_listview));
    }

    private int itemCount() {
        return list().getAdapter().getItemCount();
    }

    @Test
    public void listsTheChannelRefreshesAndLoadsMoreAtTheEnd() throws Exception {
        FeedFragment fragment = openFeed("ralsavia://openfeed/1");
        // The first page holds 20 items; scrolling past its end loads the next one, bringing the
        // count to 25, and a refresh replaces the list with the first page again, so the count
        // falls back to 20.
        assertEquals(20, itemCount());

        // Lays the screen out once before scrolling, so the list has children for scrollBy to
        // move.
        row(0);
        // 100000 pixels is far more than 20 rows, so the list surely reaches its end.
        list().scrollBy(0, 100000);
        AppTest.waitFor(() -> itemCount() == 25);

        // Calls the refresh callback directly instead of performing a swipe gesture.
        fragment.onRefresh();
        AppTest.waitFor(() -> itemCount() == 20);
        assertEquals("Story 1", title(0));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void showsTheChannelAsAGridOnTablets() throws Exception {
        openFeed("ralsavia://openfeed/1");
        // The tablet qualifiers make the fragment use the asymmetric grid, in which the first item
        // takes 2 spans and the second takes 1.
        assertTrue(list() instanceof AsymmetricRecyclerView);
        AsymmetricRecyclerView grid = (AsymmetricRecyclerView) list();
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager())
                .getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager())
                .getSpanSizeLookup().getSpanSize(1));
    }

    @Test
    public void anUnknownChannelShowsTheToast() throws Exception {
        // Channel 99 never fills a list, so the test waits for the toast rather than calling
        // openFeed.
        home = HomeStart.open("ralsavia://openfeed/99");
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Channel not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelWhoseItemsDoNotLoadShowsTheEmptyText() throws Exception {
        // Channel 3's items do not load: the empty text shows and the list is hidden, so openFeed,
        // which waits for items, cannot be used.
        home = HomeStart.open("ralsavia://openfeed/3");
        AppTest.waitFor(() -> feed() != null && feed().getView() != null
                && feed().getView().findViewById(R.id.feed_noitem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void aChannelThatFailsFromTheSideMenuShowsItsMessageAndNoOtherChannelsStories() throws Exception {
        openFeed("ralsavia://openfeed/1");
        // Archive fails with an HTTP 404 toast, and the list must be emptied to 0 items rather
        // than keep channel 1's stories; Culture then shows its 3 items again with the list
        // visible.
        menuEntry("Archive").performClick();
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("HTTP 404"));
        assertEquals(View.VISIBLE, feed().getView().findViewById(R.id.feed_noitem).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(0, itemCount());

        menuEntry("Culture").performClick();
        AppTest.waitFor(() -> itemCount() == 3 && list().getVisibility() == View.VISIBLE);
        assertEquals("Review 1", title(0));
    }

    /** Opens the side menu with a swipe from the left edge, and its entry of that title. */
    private MenuItemView menuEntry(String title) throws Exception {
        // One down time for all events makes them one swipe: down 10 pixels from the left edge at
        // half the window height, moves at x = 10, 50 and so on up to 370 in steps of 40, then up
        // at 400.
        long down = SystemClock.uptimeMillis();
        float y = home.getWindow().getDecorView().getHeight() / 2f;
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (float x = 10; x <= 400; x += 40) {
            home.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 400, y, 0));
        ArrayList<View> found = new ArrayList<View>();
        // The text search also matches views outside the menu, so each poll keeps only shown views
        // whose parent is a MenuItemView.
        AppTest.waitFor(() -> {
            home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> !(view.getParent() instanceof MenuItemView) || !view.isShown());
            return !found.isEmpty();
        });
        // The matched view is the entry's text; its parent is the clickable menu entry.
        return (MenuItemView) found.get(0).getParent();
    }

    @Test
    public void anItemOpensItsPageWithShareBrowserAndLinks() throws Exception {
        openFeed("ralsavia://openfeed/1");
        // Row 1 is the second story, so the details page shows Story 2.
        row(1).performClick();
        AppTest.waitFor(() -> details() != null && details().getView() != null);
        View page = details().getView();
        assertEquals("Story 2", ((TextView) page.findViewById(R.id.feed_title)).getText().toString());

        // Drains every activity started so far, so the next read returns only what the share
        // button starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what the page starts is looked at
        }
        page.findViewById(R.id.share).performClick();
        // Share wraps a SEND intent in a chooser; the shared text is the article's address with
        // the channel and item ids as query parameters.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:8089/files/web/article.html?channel=1&item=2",
                send.getStringExtra(Intent.EXTRA_TEXT));

        WebView content = (WebView) page.findViewById(R.id.feed_content);
        // Calls the web view client directly: an http link starts PPHeaderActivity with
        // hwacceleration=true appended, while an openfeed link below switches the feed in place to
        // channel 2, whose 3 items start with Review 1.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content,
                "http://127.0.0.1:8089/files/web/about.html");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/files/web/about.html?hwacceleration=true", browser.getDataString());

        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "ralsavia://openfeed/2");
        AppTest.waitFor(() -> itemCount() == 3);
        assertEquals("Review 1", title(0));
    }

    private Fragment details() {
        // Null until the details fragment has been added under this tag.
        return home.getSupportFragmentManager().findFragmentByTag("FeedDetailsFragment.Fragment");
    }

    /** Lays the screen out, as a frame does, and reads a row's title. */
    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.feed_title)).getText().toString();
    }

    private View row(int position) {
        // Measures the window at exactly 720 by 1280 pixels and lays it out so the layout manager
        // binds views for visible positions; findViewByPosition yields null for a position that is
        // not laid out.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return list().getLayoutManager().findViewByPosition(position);
    }
}
