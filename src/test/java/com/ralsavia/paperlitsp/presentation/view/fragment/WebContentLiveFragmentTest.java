/*
 * Robolectric tests that check a configured web page is loaded into the web-content fragment. The
 * page can be opened either by a deep link passed at start or by clicking its side-menu entry, and
 * the tests read the last URL the WebView loaded. shownPage and find only look things up; they
 * return null until the target exists, which lets AppTest.waitFor poll them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A configured web content, opened by its ralsavia://openwebcontent link or its side-menu entry. */
@RunWith(RobolectricTestRunner.class)
public class WebContentLiveFragmentTest {
    /**
     * The URL both ways of opening the "about" content are expected to load.
     */
    private static final String ABOUT = "http://127.0.0.1:8089/files/web/about.html";
    private PPNativeHomeActivity home;

    private WebView shownPage() {
        WebContentLiveFragment fragment = (WebContentLiveFragment) home.getSupportFragmentManager()
                .findFragmentByTag("WebContentLiveFragment.TAG");
        // Null until the fragment is added and its view created, so it can be polled.
        return fragment != null && fragment.getView() != null
                ? (WebView) fragment.getView().findViewById(R.id.web_view) : null;
    }

    @Test
    public void theDeepLinkOpensTheConfiguredPageAndOpennewsstandReturns() throws Exception {
        home = HomeStart.open("ralsavia://openwebcontent/about");
        AppTest.waitFor(() -> shownPage() != null);
        // The test reads the loaded URL through the Robolectric shadow, since no real page is
        // rendered.
        assertEquals(ABOUT, shadowOf(shownPage()).getLastLoadedUrl());

        new DeepLinkHandler().openDeepLink(home, "ralsavia://opennewsstand");
        // Going back to the newsstand is detected by its toolbar level becoming visible.
        AppTest.waitFor(() -> home.findViewById(R.id.native_home_activity_toolbar_newsstand_level).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSideMenuEntryOpensThePage() throws Exception {
        home = HomeStart.open(null);
        // The menu is filled asynchronously, so the test waits for the entry before clicking.
        AppTest.waitFor(() -> menuEntry("About us") != null);
        menuEntry("About us").performClick();
        AppTest.waitFor(() -> shownPage() != null);
        assertEquals(ABOUT, shadowOf(shownPage()).getLastLoadedUrl());
    }

    private View menuEntry(String title) {
        return find(home.getWindow().getDecorView(), title);
    }

    /** The clickable view that shows the title. */
    private static View find(View view, String title) {
        // Searches depth first. When a child subtree returns the matching TextView itself and the
        // current group is clickable, the group is returned in its place. For example, a clickable
        // row holding a TextView "About us" returns the row. If the row is not clickable, the
        // TextView goes up one more level and a clickable grandparent is returned. Once a
        // non-TextView has been returned, it is passed up unchanged.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = find(child, title);
                if (found != null) {
                    return found instanceof TextView && view.isClickable() ? view : found;
                }
            }
        } else if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        return null;
    }
}
