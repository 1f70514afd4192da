/*
 * Opens the home screen through HomeStart with a deep link and checks the intent of the reader it
 * starts. reader waits for the home activity to start something and takes that intent off the
 * queue. The intent carries the publication, issue and page as READER_INTENT extras. The last test
 * calls openReader directly for an issue that cannot be downloaded.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.content.Intent;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.util.PageResolver;
import com.ralsavia.reader.util.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The links that open an issue: read, openissue, openlastissue, openlatestissue. */
@RunWith(RobolectricTestRunner.class)
public class IssueLinkTest {

    private static Intent reader(PPNativeHomeActivity home) throws Exception {
        // The start can come after open returns, so the queue is only peeked until it holds
        // something; get then removes that intent.
        AppTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void readOpensTheIssueAtThePage() throws Exception {
        // The link's parts are publication, issue and page: daily, daily-8 and 2 go into the
        // extras unchanged.
        Intent intent = reader(HomeStart.open("ralsavia://read/daily/daily-8/2"));
        assertEquals(HpubReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("daily", intent.getStringExtra("READER_INTENT_PUBLICATION_ID"));
        assertEquals("daily-8", intent.getStringExtra("READER_INTENT_ISSUE_ID"));
        assertEquals(2, intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0));
    }

    @Test
    public void aPdfIssueOpensInThePdfReader() throws Exception {
        // weekly-3 is a PDF issue, so the PDF reader is started rather than the HPub one.
        Intent intent = reader(HomeStart.open("ralsavia://openissue/weekly/weekly-3"));
        assertEquals(PPPdfReaderActivity.class.getName(), intent.getComponent().getClassName());
        // The platform's PdfRenderer does not run on the JVM; the reader's file is there.
        assertTrue(new File(ReaderUtils.getIssueFolder(RuntimeEnvironment.getApplication(), "weekly", "weekly-3"),
                "issue.pdf").isFile());
    }

    @Test
    public void openLastIssueReopensTheLastReadPage() throws Exception {
        AppTest.server();
        // The last read issue and its last page, 3, are saved before the home screen opens, and
        // the link passes page 3 on unchanged.
        DependencyInjector.getModule().appConfig().saveLastRead("daily", "daily-8");
        new PageResolver().setLastPage("daily-8", "daily", 3);
        Intent intent = reader(HomeStart.open("ralsavia://openlastissue"));
        assertEquals("daily-8", intent.getStringExtra("READER_INTENT_ISSUE_ID"));
        assertEquals(3, intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0));
    }

    @Test
    public void openLastIssueWithoutOneOpensTheLatest() throws Exception {
        // With no last read issue stored, the link falls back to the latest issue, daily-8 of
        // daily.
        Intent intent = reader(HomeStart.open("ralsavia://openlastissue"));
        assertEquals("daily", intent.getStringExtra("READER_INTENT_PUBLICATION_ID"));
        assertEquals("daily-8", intent.getStringExtra("READER_INTENT_ISSUE_ID"));
    }

    @Test
    public void contentThatCannotBeDownloadedShowsTheError() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // Asks for issue daily-0 in hpub format with page -1; the failed download must show the
        // error and start nothing.
        DependencyInjector.getModule().shareCallbacks().openReader(home, "daily", "daily-0", null, null,
                "hpub", null, null, -1, false);
        AppTest.waitFor(() -> home.getString(R.string.reader_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        // No issue folder is left behind after the failure.
        assertFalse(ReaderUtils.getIssueFolder(home, "daily", "daily-0").exists());
    }
}
