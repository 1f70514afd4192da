/*
 * Sends the URL broadcast, carrying a link and a "ppbt" type, once the home screen is open, then
 * reads which activity the application was asked to start. The browser, header and mini types each
 * start their own web activity, and an unknown type starts nothing. Links that no app can open, or
 * that have no scheme, also start nothing, even when unanswered starts throw. The last test starts
 * the browser activity directly and checks the page, its title and the close button.
 */
package com.ralsavia.paperlitsp.helper;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;
import com.ralsavia.reader.receiver.UrlBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The URL broadcast the app sends for a link, heard by the home screen: each type opens its own web screen. */
@RunWith(RobolectricTestRunner.class)
public class UrlActionReceiverTest {
    private static final String PAGE = "http://127.0.0.1:8089/files/web/article.html";

    private Intent broadcast(String type) throws Exception {
        return broadcast(PAGE, type);
    }

    private Intent broadcast(String url, String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(UrlBroadcastReceiver.ACTION).putExtra("url", url).putExtra("ppbt", type);
        // LocalBroadcastManager delivers through the main looper, so the always-true waitFor lets
        // that delivery run before the started activity is read.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        AppTest.waitFor(() -> true);
        // getNextStartedActivity removes and returns the oldest recorded start, or null when the
        // receiver started nothing; the unknown-type check depends on that null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsWebScreen() throws Exception {
        HomeStart.open(null);
        // Drains the starts left by opening the home screen, so that each later read comes from a
        // broadcast.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the broadcasts start is looked at
        }
        Intent browser = broadcast("browser");
        assertEquals(PPBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser receives the link as the intent's data, not as an extra.
        assertEquals(PAGE, browser.getDataString());
        assertEquals(PPHeaderActivity.class.getName(), broadcast("header").getComponent().getClassName());
        assertEquals(PPMiniWebViewActivity.class.getName(), broadcast("mini").getComponent().getClassName());
        assertNull(broadcast("unknown"));
    }

    @Test
    public void aLinkThatNoAppOpensOrWithoutSchemeOpensNothing() throws Exception {
        HomeStart.open(null);
        // as on a device: a start that no activity answers throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The market link has no activity to answer it, and article.html has no scheme; neither
        // may leave a recorded start, even though unanswered starts throw here.
        broadcast("market://details?id=com.example", "browser");
        broadcast("article.html", "browser");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theBrowserShowsThePageAndItsAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPBrowserActivity.class)
                .setData(android.net.Uri.parse(PAGE));
        PPBrowserActivity browser = Robolectric.buildActivity(PPBrowserActivity.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.web_view);
        // The shadow WebView records the last URL loaded, and the header title shows that same
        // address.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertEquals(PAGE, ((TextView) browser.findViewById(R.id.web_header_title)).getText().toString());
        // The close button finishes the browser activity.
        browser.findViewById(R.id.web_close).performClick();
        assertEquals(true, browser.isFinishing());
    }
}
