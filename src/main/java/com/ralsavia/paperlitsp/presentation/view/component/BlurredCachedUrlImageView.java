/*
 * Cached URL image view that blurs what it loads, by giving it image options with a blur radius of
 * 16.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.reader.util.image.ImageOptions;

/**
 * A CachedUrlImageView that shows its image blurred, as a background.
 */
public class BlurredCachedUrlImageView extends CachedUrlImageView {
    private static final int BLUR_RADIUS = 16;

    public BlurredCachedUrlImageView(Context context) {
        super(context);
        // Set after super in each constructor, replacing whatever options the parent set, so every
        // instance blurs.
        imageOptions = new ImageOptions(BLUR_RADIUS);
    }

    public BlurredCachedUrlImageView(Context context, AttributeSet attr) {
        super(context, attr);
        imageOptions = new ImageOptions(BLUR_RADIUS);
    }

    public BlurredCachedUrlImageView(Context context, AttributeSet attr, int defStyleAttribute) {
        super(context, attr, defStyleAttribute);
        imageOptions = new ImageOptions(BLUR_RADIUS);
    }
}
