/*
 * Keeps decoded bitmaps in memory, keyed by URL, in an LRU cache whose capacity is one eighth of
 * the heap limit, and also serves as the image loader. loadImage hands a cached, non-recycled
 * bitmap straight to the callback; otherwise it queues a new ImageRequest built with this cache.
 * renderImage downloads the file through the download manager, decodes it scaled down toward the
 * view size and stores the result here. Capacity and sizeOf are both in kilobytes, so each entry's
 * weight counts against the same budget.
 */
package com.ralsavia.paperlitsp.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.paperlitsp.tasks.image.ImageRequest;
import com.ralsavia.paperlitsp.tasks.image.ImageRequestQueue;
import com.ralsavia.reader.util.download.DownloadListener;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader {

	/**
	 * Heap limit in KB: a 256 MB heap gives 262144 KB, so CACHE_SIZE_KB becomes 32768 KB.
	 */
	private static final int MAX_KB = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private static final int CACHE_SIZE_KB = MAX_KB / 8;
	private DownloadManager downloadManager;
	private RalsaviaApp app;
	private ImageRequestQueue imageRequestQueue;

	public BitmapCache(RalsaviaApp app, DownloadManager downloadManager, ImageRequestQueue imageRequestQueue) {
		// The LruCache capacity is in the same KB units that sizeOf returns, so eviction starts
		// once the summed entry sizes exceed this value.
		super(CACHE_SIZE_KB);
		this.downloadManager = downloadManager;
		this.app = app;
		this.imageRequestQueue = imageRequestQueue;

		Logger.info("Created bitmap cache with max size: " + CACHE_SIZE_KB + " KB");
	}

	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void removeBitmap(String url) {
		remove(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		Bitmap retrievedBitmap = getBitmap(url);
		// A live entry is never replaced; only a missing or recycled one is. Null keys and null
		// bitmaps are skipped, because LruCache.put rejects nulls with a NullPointerException.
		if ((retrievedBitmap == null || retrievedBitmap.isRecycled()) && url != null && bitmap != null) {
			Logger.info("Putting bitmap [" + url + "] with size " + sizeOf(url, bitmap) + " KB. Available space: " + (CACHE_SIZE_KB - size()) + " KB");
			put(url, bitmap);
		}
	}

	@Override
	public ImageRequest loadImage(String url, int viewWidth, int viewHeight, ImageCallback imageView) {
		return loadImage(url, viewWidth, viewHeight, imageView, null);
	}

	@Override
	public ImageRequest loadImage(String url, int viewWidth, int viewHeight, ImageCallback imageView, DownloadListener downloadProgressListener) {
		// Stays null on a cache hit, where the callback runs right away on the calling thread.
		// Callers must treat a null return as "already shown". A recycled entry is loaded again.
		ImageRequest request = null;

		Bitmap bitmap = getBitmap(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			request = new ImageRequest(app, this, url, imageView, downloadProgressListener, viewWidth, viewHeight);
			imageRequestQueue.add(request);
		}

		return request;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes per row times rows, divided down to whole KB. A 1000x800 ARGB_8888 bitmap has 4000
		// bytes per row: 4000 * 800 / 1024 = 3125 KB. Bitmaps under 1 KB count as zero.
		return value == null ? 0 : (value.getRowBytes() * value.getHeight()) / 1024;
	}

	@Override
	public Bitmap renderImage(String imageUrl, int viewWidth, int viewHeight, DownloadListener listener) {
		Bitmap bitmap = null;
		try {
			File file = downloadManager.download(imageUrl, true, listener);
			bitmap = decodeFile(file, viewWidth, viewHeight);
			// A file that cannot be decoded is deleted through the download manager instead of
			// being cached.
			if (bitmap == null) {
				downloadManager.delete(imageUrl);
			} else {
				putBitmap(imageUrl, bitmap);
			}
		} catch (OutOfMemoryError e) {
			Logger.error("Out of memory rendering the image [" + imageUrl + "]. trying to force the garbage collection");
			System.gc();
		} catch (Exception ex) {
			Logger.error("Exception downloading the image at url [" + imageUrl + "]" + ex.getMessage());
		}

		return bitmap;
	}

	/**
	 * Decodes in two passes. The first pass only reads the dimensions into options without
	 * allocating pixels. The second pass decodes using the sample size computed from them.
	 */
	private Bitmap decodeFile(File f, int viewWidth, int viewHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		options.inSampleSize = calculateInSampleSize(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	/**
	 * Example: a 1000x2000 image requested at 400x300. The request is landscape, so reqHeight
	 * becomes 400 * 2.0 = 800. halfHeight is 1000 and halfWidth is 500; both exceed 800 and 400,
	 * so the sample size becomes 2. Then 1000/2 = 500 is not above 800, so the loop stops and 2 is
	 * returned. When both requested sides are 0, the result is 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if ((reqHeight != 0) || (reqWidth != 0)) {

			// The aspect ratio is used to recompute the smaller requested side from the larger
			// one, so the target keeps the image's proportions.
			float rateWH = ((float) height) / ((float) width);

			if (reqWidth > reqHeight) {
				//landscape
				reqHeight = (int) (((float) reqWidth) * rateWH);
			} else {
				//portrait
				reqWidth = (int) (((float) reqHeight) / rateWH);
			}

			if (height > reqHeight || width > reqWidth) {
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Double the sample size while both halved dimensions still exceed the requested ones
				while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		}

		return inSampleSize;
	}
}
