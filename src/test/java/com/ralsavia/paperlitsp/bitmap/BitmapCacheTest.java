/*
 * Drives the image loader behind CachedUrlImageView under Robolectric with covers from the stub
 * server. show makes a view with the placeholder and lays it out at 40 by 52. Given a URL, show
 * also sets it, which starts the load, and a test then waits until the view's drawable turns into
 * a BitmapDrawable. Tests follow one cover from the server to the file and memory caches, check
 * several views asking for one cover at once, and check that a failed download keeps the
 * placeholder.
 */
package com.ralsavia.paperlitsp.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.ralsavia.AppTest;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Covers shown by the image views: through the memory cache and the file cache. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void aCoverComesFromTheServerThenTheFileAndMemoryCaches() throws Exception {
        String url = AppTest.server().baseUrl() + "/files/covers/daily/daily-1.png";
        CachedUrlImageView first = show(url);
        AppTest.waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        // After the first load, the download is kept as a file for the URL.
        assertTrue(DownloadManager.getInstance().getFile(url).isFile());

        // In memory: the bitmap comes at once, no request is queued.
        ImageLoader loader = DependencyInjector.getModule().imageLoader();
        Bitmap[] shown = new Bitmap[1];
        // The 40 by 52 size is the one that show lays the views out at.
        assertNull(loader.loadImage(url, 40, 52, bitmap -> shown[0] = bitmap));
        assertNotNull(shown[0]);

        // A recycled bitmap in memory is loaded again, not handed to the view.
        shown[0].recycle();
        CachedUrlImageView again = show(url);
        // The view must end up with a live bitmap, not the recycled one.
        AppTest.waitFor(() -> again.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) again.getDrawable()).getBitmap().isRecycled());

        // Out of memory, with the server gone: the file cache serves it.
        loader.removeBitmap(url);
        AppTest.server().stop();
        try {
            CachedUrlImageView second = show(url);
            AppTest.waitFor(() -> second.getDrawable() instanceof BitmapDrawable);
        } finally {
            AppTest.server();
        }
    }

    @Test
    public void aCoverThatSeveralViewsAskForAtOnceShowsInEach() throws Exception {
        String url = AppTest.server().baseUrl() + "/files/covers/daily/daily-2.png";
        // All six views ask for the cover before the first one has it; the wait passes only when
        // every view shows a bitmap.
        CachedUrlImageView[] views = new CachedUrlImageView[6];
        for (int i = 0; i < views.length; i++) {
            views[i] = show(url);
        }
        AppTest.waitFor(() -> {
            for (CachedUrlImageView view : views) {
                if (!(view.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void aBrokenImageLeavesThePlaceholder() throws Exception {
        String url = AppTest.server().baseUrl() + "/files/covers/daily/missing.png";
        // With no URL, the view shows the placeholder and starts no load, so the call below is its
        // only one.
        CachedUrlImageView view = show(null);
        // The view's load, with a listener that hears of its failed download; then its thread is done.
        Thread[] failed = new Thread[1];
        // The loader is given the view itself to fill and a listener for the download's outcome.
        DependencyInjector.getModule().imageLoader().loadImage(url, 40, 52, view, new DownloadListener() {
            @Override
            public void onDownloaded(String fileName, File file) {
            }

            @Override
            public void onError(String failedUrl, Exception e) {
                failed[0] = Thread.currentThread();
            }
        });
        // The failure counts as handled once the thread that reported it is back to waiting, not
        // as soon as onError runs.
        AppTest.waitFor(() -> failed[0] != null && failed[0].getState() == Thread.State.WAITING);
        AppTest.waitFor(() -> true);

        // The view still shows the drawable made from the placeholder resource, and no file was
        // kept for the URL.
        assertEquals(R.drawable.issue_cover_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertTrue(!DownloadManager.getInstance().getFile(url).isFile());
    }

    private static CachedUrlImageView show(String url) {
        Context context = RuntimeEnvironment.getApplication();
        CachedUrlImageView view = new CachedUrlImageView(context);
        view.setPlaceholderResource(R.drawable.issue_cover_placeholder);
        // Gives the view its size before the URL is set.
        view.layout(0, 0, 40, 52);
        if (url != null) {
            view.setImageURI(Uri.parse(url));
        }
        return view;
    }
}
