/*
 * Runs the HPub reader activity under Robolectric on an issue copied from the stub server's files.
 * downloadedIssue fills the issue folder, open builds the reader from the intent that createIntent
 * makes, and page finds the WebView that shows the pager's current item. With that WebView, a test
 * can call the page's WebViewClient by hand, as a tapped link would. Tests check the page counter
 * and title, each link scheme the client handles, the remembered last page, a recreated reader,
 * and a reader whose issue is not there.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.reader.util.PageResolver;
import com.ralsavia.reader.util.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HpubReaderActivityTest {

    /** Puts the stub server's HPub issue into the issue folder, as the download does. */
    static void downloadedIssue(String publicationId, String issueId) throws IOException {
        // The folder is the one the reader looks in for that publication and issue;
        // REPLACE_EXISTING lets a test copy into a folder that already holds the files.
        File folder = ReaderUtils.getIssueFolder(RuntimeEnvironment.getApplication(), publicationId, issueId);
        folder.mkdirs();
        // Copies every file of the stub issue daily-8, whatever publication and issue the folder
        // is for.
        for (File file : new File("stubs/server/data/files/issues/daily/daily-8").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The zone goes in as the page argument; with -1 the reader opens at the remembered page, or
     * at the first page when none is stored.
     */
    private HpubReaderActivity open(int zone) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = HpubReaderActivity.createIntent(caller, "daily", "daily-8", zone, "2026-12-01");
        return Robolectric.buildActivity(HpubReaderActivity.class, intent).setup().get();
    }

    private static WebView page(HpubReaderActivity activity) {
        // Lets the pager build its pages and load their URLs before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.reader_pager);
        // The pager's children are the pages it keeps around the current one, not in item order,
        // so the current page is found by its URL.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView view = (WebView) pager.getChildAt(i).findViewById(R.id.pageWebView);
            // Pager items are 0-based and page files 1-based: item 1 is shown by a WebView whose
            // last URL contains /page2.html.
            if (shadowOf(view).getLastLoadedUrl().contains("/page" + (pager.getCurrentItem() + 1) + ".html")) {
                return view;
            }
        }
        // No child has loaded the current page's file.
        throw new AssertionError("current page not shown");
    }

    private static int current(HpubReaderActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.reader_pager)).getCurrentItem();
    }

    @Test
    public void readsPagesFollowsLinksAndRemembersThePage() throws Exception {
        downloadedIssue("daily", "daily-8");
        HpubReaderActivity activity = open(-1);
        assertEquals(0, current(activity));
        // The counter is 1-based over the issue's three pages.
        assertEquals("1 / 3", ((TextView) activity.findViewById(R.id.reader_page_number)).getText().toString());
        assertEquals("Daily Courier No. 8", ((TextView) activity.findViewById(R.id.reader_title)).getText().toString());

        activity.showPage(1);
        assertEquals(1, current(activity));
        // Moving to item 1 stored 2 as the last page, so stored pages are 1-based.
        assertEquals(2, new PageResolver().resolve("daily-8", "daily"));

        WebView view = page(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A navto link names a page file, here item 2, plus an anchor; the client takes it over by
        // returning true, and the new page loads the file with the anchor kept.
        assertTrue(client.shouldOverrideUrlLoading(view, "navto://page3.html#letters"));
        assertEquals(2, current(activity));
        view = page(activity);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("page3.html#letters"));

        client = shadowOf(view).getWebViewClient();
        // The lastview command goes back to the page shown before, item 1.
        client.shouldOverrideUrlLoading(view, "goto://FolioNavigation/lastview");
        assertEquals(1, current(activity));

        view = page(activity);
        client = shadowOf(view).getWebViewClient();
        String folder = ReaderUtils.getIssueFolder(activity, "daily", "daily-8").getAbsolutePath();
        // A file URL pointing into the issue folder is turned into the page it names, page1.html
        // being item 0.
        client.shouldOverrideUrlLoading(view, "file://" + folder + "/page1.html");
        assertEquals(0, current(activity));

        // A mailto link leaves the reader as an ACTION_VIEW intent with the link as its data.
        client.shouldOverrideUrlLoading(view, "mailto:editor@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:editor@example.com", mail.getDataString());

        // A web link whose query has ref=hl opens in the modal activity.
        client.shouldOverrideUrlLoading(view, "http://example.com/?ref=hl");
        Intent modal = shadowOf(activity).getNextStartedActivity();
        assertEquals(HpubModalActivity.class.getName(), modal.getComponent().getClassName());

        // Any other web link is handed on with its data exactly as given, so the encoded %26 stays
        // encoded.
        client.shouldOverrideUrlLoading(view, "http://example.com/?q=salt%26pepper");
        assertEquals("http://example.com/?q=salt%26pepper", shadowOf(activity).getNextStartedActivity().getDataString());

        // The library command closes the reader.
        client.shouldOverrideUrlLoading(view, "goto://ApplicationViewState/library");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedReaderAnimatesItsPageAndFollowsLinks() throws Exception {
        downloadedIssue("daily", "daily-8");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Zone 3 opens the third page, item 2, and the activity is then recreated.
        ActivityController<HpubReaderActivity> controller = Robolectric.buildActivity(HpubReaderActivity.class,
                HpubReaderActivity.createIntent(caller, "daily", "daily-8", 3, "2026-12-01")).setup();
        HpubReaderActivity activity = controller.recreate().get();
        WebView view = page(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Robolectric's WebView only records loads, so the page's finish is reported by hand,
        // which makes the reader ask the page to run its animations.
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // The page index given to the script is the 0-based item, so zone 3 gives 2.
        assertEquals("onPageLoadAnims(2);", shadowOf(view).getLastEvaluatedJavascript());

        String folder = ReaderUtils.getIssueFolder(activity, "daily", "daily-8").getAbsolutePath();
        // Links still route after the recreation: the file URL of page1.html goes to item 0.
        client.shouldOverrideUrlLoading(view, "file://" + folder + "/page1.html");
        assertEquals(0, current(activity));
    }

    @Test
    public void reopensAtTheLastPage() throws Exception {
        downloadedIssue("daily", "daily-8");
        // A stored last page of 3, which is 1-based, reopens the reader at item 2.
        new PageResolver().setLastPage("daily-8", "daily", 3);
        assertEquals(2, current(open(-1)));
    }

    @Test
    public void issueNotDownloadedClosesTheReader() {
        // Without the issue's files copied in, the reader finishes during setup.
        HpubReaderActivity activity = open(0);
        assertTrue(activity.isFinishing());
    }
}
