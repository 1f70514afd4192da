/*
 * Runnable for an executor that loads one image through ImageLoader.renderImage at the requested
 * size. It posts the bitmap to ImageCallback on the main looper. cancel() may be called from any
 * thread; it is honoured before rendering and again just before delivery.
 */
package com.ralsavia.paperlitsp.tasks.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.util.download.DownloadListener;

/**
 * One queued image load: renders the image off the main thread, then hands it to the callback on
 * the main thread unless cancelled. A failed load leaves the view as it was.
 */
public class ImageRequest implements Runnable {
    private final Handler mainHandler;
    private final ImageLoader loader;
    private final String url;
    private final ImageLoader.ImageCallback callback;
    private final DownloadListener listener;
    private final int width;
    private final int height;
    /**
     * Volatile because cancel runs on a different thread than run and the posted delivery, and
     * both must see the change.
     */
    private volatile boolean cancelled;

    public ImageRequest(RalsaviaApp app, ImageLoader loader, String url, ImageLoader.ImageCallback callback,
                        DownloadListener listener, int width, int height) {
        // Built on the application's main looper, so delivery happens on the main thread whatever
        // thread runs this request.
        this.mainHandler = new Handler(app.getMainLooper());
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // A request cancelled while queued never renders.
        if (cancelled) {
            return;
        }
        // A cancel that comes during rendering does not stop it. Only the delivery below is
        // dropped.
        final Bitmap bitmap = loader.renderImage(url, width, height, listener);
        // A null result posts nothing, so the callback's view keeps what it had.
        if (bitmap != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because cancel may come after the post but
                    // before this runs, for example when the view was rebound.
                    if (!cancelled) {
                        callback.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getUrl() {
        return url;
    }
}
