/*
 * Robolectric tests for sharing one link through the sessions of the bound social service. Before
 * each test, the service is bound to a fresh home activity, and the test server's event log is
 * cleared so that only events from that test count. Each test asks a session by name to share the
 * link, then checks the resulting intent or the listener's results, and waits for a "share" event
 * naming that network.
 */
package com.ralsavia.reader.service;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.social.ShareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a link through the social service's sessions; every share is logged to the events server. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {
    /**
     * Every test shares this link, and the event check looks for it in escaped form.
     */
    private static final String LINK = "http://127.0.0.1:8089/files/web/article.html";

    private PPNativeHomeActivity home;
    private SocialService service;
    /**
     * Filled by the listener in call order; the tests read entry 0 as the first result.
     */
    private final List<String> results = new ArrayList<String>();
    private final ShareListener listener = new ShareListener() {
        @Override
        public void onSuccess(String url) {
            results.add("success " + url);
        }

        @Override
        public void onError(String message) {
            results.add("error " + message);
        }
    };

    @Before
    public void bind() throws Exception {
        home = HomeStart.open(null);
        // The binder is cast to SocialBinder to reach the service instance. The field is set in
        // the callback, so the wait below is needed.
        home.bindService(new Intent(home, SocialService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((SocialBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppTest.waitFor(() -> service != null);
        // Clears earlier events so that only the current test's share events count.
        AppTest.server().clearEvents();
    }

    private void waitForShareEvent(String network) throws Exception {
        AppTest.waitFor(() -> AppTest.server().events().stream().anyMatch(event -> event.contains("\"name\":\"share\"")
                && event.contains("\"message\":\"" + network + "\"") && event.contains(LINK.replace("/", "\\/"))));
    }

    @Test
    public void sharesByMail() throws Exception {
        service.getSession("mail").onShareRequested(home, LINK, listener);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is a chooser; the mail intent it wraps is read from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(LINK, mail.getStringExtra(Intent.EXTRA_TEXT));
        waitForShareEvent("mail");
    }

    @Test
    public void sharesOnFacebookAndReportsTheDialogResult() throws Exception {
        service.getSession("facebook").onShareRequested(home, LINK, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = findWebView(dialog.getWindow().getDecorView());
        // The test calls the dialog's WebViewClient directly with the redirect URL. A URL carrying
        // post_id makes the session report success for the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success?post_id=10_20");
        assertEquals("success " + LINK, results.get(0));
        waitForShareEvent("facebook");
    }

    @Test
    public void aCanceledFacebookShareIsAnError() throws Exception {
        service.getSession("facebook").onShareRequested(home, LINK, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = findWebView(dialog.getWindow().getDecorView());
        // The same redirect without post_id is reported to the listener as the error "User
        // canceled".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success");
        assertEquals("error User canceled", results.get(0));
    }

    @Test
    public void aTweetIsPostedAndReportsItsSuccess() throws Exception {
        // twitter4j's API host is this machine's stub server, with its stand-in for the status update
        System.setProperty("twitter4j.restBaseURL", AppTest.server().baseUrl() + "/twitter/");
        // The base URL is set before the request so that twitter4j sends the status update to the
        // test server.
        service.getSession("twitter").onShareRequested(home, LINK, listener);
        // The tweet is posted asynchronously, so the test waits for the listener's first result.
        AppTest.waitFor(() -> !results.isEmpty());
        assertEquals("success " + LINK, results.get(0));
        waitForShareEvent("twitter");
    }

    /**
     * Searches depth first and returns the first WebView found, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
