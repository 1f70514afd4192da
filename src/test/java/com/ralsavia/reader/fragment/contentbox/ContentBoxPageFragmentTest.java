/*
 * Robolectric tests for the newsstand's content-box page in project "news". openPage starts the
 * home activity and waits until box slot 3 has a view. box() then reads each slot from the page's
 * child fragment manager, and tap() sends a down and up touch and runs the main looper. The tests
 * check which fragment type fills each slot, and what a tap starts: another screen, a dialog, the
 * browser activity, or nothing. Subscription state lives on the test server and is reset in a
 * finally block.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.reader.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newsstand page of content boxes that the list template shows (project "news"). */
@RunWith(RobolectricTestRunner.class)
public class ContentBoxPageFragmentTest {
    private PPNativeHomeActivity home;

    private void openPage() throws Exception {
        home = HomeStart.open("news", null);
        // Waits for slot 3 because every test touches it. Slot 4 is awaited separately where it is
        // used.
        AppTest.waitFor(() -> page() != null && box(R.id.content_box_3) != null && box(R.id.content_box_3).getView() != null);
    }

    private ContentBoxPageFragment page() {
        return (ContentBoxPageFragment) home.getSupportFragmentManager()
                .findFragmentByTag("NewsstandBannersContainer.contentBoxes");
    }

    private Fragment box(int slot) {
        return page().getChildFragmentManager().findFragmentById(slot);
    }

    private void tap(Fragment box) {
        View view = box.getView();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point (10,10), 50 ms apart. This is a short tap, not a long
        // press or a move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling the main looper for 500 ms lets the click handling and any delayed work it posts
        // run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void fillsItsSlotsAndATapOpensTheBoxLink() throws Exception {
        openPage();
        assertTrue(box(R.id.content_box_1) instanceof NewslinkFragment);
        assertTrue(box(R.id.content_box_2) instanceof IssuePreviewFragment);
        assertTrue(box(R.id.content_box_3) instanceof DefaultBoxFragment);
        assertEquals("Read the top stories", ((TextView) box(R.id.content_box_1).getView()
                .findViewById(R.id.content_box_caption)).getText().toString());

        tap(box(R.id.content_box_1));
        // A link box's tap is shown as the feed fragment being added to the activity.
        AppTest.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FeedFragment.FragmentContainer") != null);
    }

    @Test
    public void aBannerBoxShowsItsPageInAWebView() throws Exception {
        openPage();
        AppTest.waitFor(() -> box(R.id.content_box_4) != null && box(R.id.content_box_4).getView() != null
                && ((ViewGroup) box(R.id.content_box_4).getView()).getChildAt(0) instanceof WebView);
        BannerFragment banner = (BannerFragment) box(R.id.content_box_4);
        WebView web = (WebView) ((ViewGroup) banner.getView()).getChildAt(0);
        assertTrue(web.isShown());
        // The banner's controller must hold the very WebView shown in the fragment, not a copy.
        assertSame(web, banner.getController().getWebView());
        assertEquals("http://127.0.0.1:8089/files/web/banner.html", banner.getController().getUrl());
    }

    @Test
    public void aSubscriptionOnlyBoxIsGatedByTheSubscriptionCheck() throws Exception {
        openPage();
        assertEquals(View.VISIBLE, box(R.id.content_box_3).getView().findViewById(R.id.content_box_premium).getVisibility());
        // Empties the queue of started activities so the later null check only sees what the tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the tap starts is looked at
        }
        tap(box(R.id.content_box_3));
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No active subscription", shadowOf(dialog).getTitle().toString());
        // Without a subscription, the tap shows the dialog and starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The subscription flag lives on the test server, so it is reset in finally to keep a
        // failing assertion from leaving it on.
        AppTest.server().setSubscriptionActive(true);
        try {
            tap(box(R.id.content_box_3));
            // peek waits without removing the intent, so the next line can take it.
            AppTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PPBrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertNotNull(browser.getData());
        } finally {
            AppTest.server().setSubscriptionActive(false);
        }
    }

    /**
     * A box without a link, and a last-issue box whose feed has an item without a link, so its guid
     * is empty: a tap opens nothing.
     */
    @Test
    public void aBoxWithoutALinkOrArticleOpensNothing() throws Exception {
        openPage();
        // background work runs in the caller, so a failure in it fails the test as it ends the app
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentBoxFragment box = (ContentBoxFragment) box(R.id.content_box_3);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the taps start is looked at
        }
        // A default box with no clickUrl. The numeric and boolean arguments match those the test
        // uses for both boxes.
        box.setBox(new ContentBox().fromJson("{\"type\": \"default\"}"), null, 2, false);
        tap(box);
        box.setBox(new ContentBox().fromJson("{\"type\": \"default\", \"clickUrl\": \"ralsavia://openlastissue/4\"}"),
                null, 2, false);
        tap(box);
        // The feed the openlastissue/4 link is expected to fetch: channel 4, one item.
        String feed = "http://127.0.0.1:8089/channels/items?channelId=4&format=rss&count=1";
        // Waits until the tap's feed download has been written to disk.
        AppTest.waitFor(() -> DownloadManager.getInstance().getFile(feed).isFile());
        // A one-element array lets the anonymous listener set a flag the lambda can read, since
        // captured locals must be effectively final.
        final boolean[] read = {false};
        // A second download of the same feed is used only to learn, through its callback, that the
        // file can be read.
        DownloadManager.getInstance().download(feed, 0, new DownloadListener() {
            @Override
            public void onDownloaded(String fileName, File file) {
                read[0] = true;
            }
        });
        AppTest.waitFor(() -> read[0]);
        // Two seconds of looper time give any activity the taps might start the chance to be
        // queued before the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
