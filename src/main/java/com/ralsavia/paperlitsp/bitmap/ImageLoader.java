package com.ralsavia.paperlitsp.bitmap;

import android.graphics.Bitmap;

import com.ralsavia.paperlitsp.tasks.image.ImageRequest;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.image.ImageOptions;

/**
 * Loads remote images into views through a cache. load, loadBitmap and loadImage are one
 * operation under the names its callers use.
 */
public interface ImageLoader {

    /** The view side of a load. */
    interface ImageCallback {
        void setImageBitmap(Bitmap bitmap);
    }

    void removeBitmap(String url);

    ImageRequest loadImage(String url, int viewWidth, int viewHeight, ImageCallback imageView);

    ImageRequest loadImage(String url, int viewWidth, int viewHeight, ImageCallback imageView, DownloadListener downloadProgressListener);

    Bitmap renderImage(String imageUrl, int viewWidth, int viewHeight, DownloadListener listener);

    default ImageRequest load(String url, int viewWidth, int viewHeight, ImageCallback imageView) {
        return loadImage(url, viewWidth, viewHeight, imageView);
    }

    default ImageRequest loadBitmap(String url, int viewWidth, int viewHeight, ImageCallback imageView) {
        return loadImage(url, viewWidth, viewHeight, imageView);
    }

    /** The options, when given, change the bitmap on its way to the view; the cache keeps the original. */
    default ImageRequest load(String url, int viewWidth, int viewHeight, ImageCallback imageView, ImageOptions options) {
        return loadImage(url, viewWidth, viewHeight, options != null ? options.wrap(imageView) : imageView);
    }
}
