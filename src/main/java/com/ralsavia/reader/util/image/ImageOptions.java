package com.ralsavia.reader.util.image;

import android.graphics.Bitmap;

import com.ralsavia.paperlitsp.bitmap.ImageLoader;

/**
 * How a loaded image is shown: blurred by the given radius (in pixels of the decoded image), or
 * as is when the radius is 0.
 */
public class ImageOptions {
    private final int blurRadius;

    public ImageOptions(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public ImageLoader.ImageCallback wrap(final ImageLoader.ImageCallback target) {
        return new ImageLoader.ImageCallback() {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                target.setImageBitmap(apply(bitmap));
            }
        };
    }

    /** Blurs by shrinking and re-growing with filtering; the source bitmap stays untouched. */
    public Bitmap apply(Bitmap bitmap) {
        if (bitmap == null || blurRadius <= 0) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() / blurRadius);
        int height = Math.max(1, bitmap.getHeight() / blurRadius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
