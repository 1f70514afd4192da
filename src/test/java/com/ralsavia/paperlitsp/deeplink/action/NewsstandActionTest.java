/*
 * Copies an issue's files into the folder the reader loads from, opens that issue in
 * HpubReaderActivity, and checks that the opennewsstand deep link, run against the reader, makes
 * it finish. The server and services are brought up before the reader starts so that it can open a
 * complete issue.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.AppTest;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.reader.util.ReaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ralsavia://opennewsstand run inside a reader closes it, back to the newsstand. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandActionTest {

    @Test
    public void opennewsstandClosesTheReader() throws Exception {
        AppTest.server();
        AppTest.bindServices();
        File folder = ReaderUtils.getIssueFolder(RuntimeEnvironment.getApplication(), "daily", "daily-8");
        folder.mkdirs();
        // The source directory must exist, because listFiles returns null for a missing directory
        // and the loop would then throw; REPLACE_EXISTING lets files left by an earlier run be
        // overwritten.
        for (File file : new File("stubs/server/data/files/issues/daily/daily-8").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = HpubReaderActivity.createIntent(caller, "daily", "daily-8", 0, "2026-12-01");
        HpubReaderActivity reader = Robolectric.buildActivity(HpubReaderActivity.class, intent).setup().get();
        assertFalse(reader.isFinishing());

        // openDeepLink returning true shows that the link was handled, and isFinishing shows that
        // handling it closed the reader.
        assertTrue(new DeepLinkHandler().openDeepLink(reader, "ralsavia://opennewsstand"));
        assertTrue(reader.isFinishing());
    }
}
