package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * A CachedUrlImageView that can also load an image at a width the caller chooses, before it has
 * been laid out (the height follows the image's proportions).
 */
public class CachedApiUrlImageView extends CachedUrlImageView {

    public CachedApiUrlImageView(Context context) {
        super(context);
    }

    public CachedApiUrlImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CachedApiUrlImageView(Context context, AttributeSet attr, int defStyleAttribute) {
        super(context, attr, defStyleAttribute);
    }

    public void loadImage(Uri uri, int width) {
        if (isInEditMode()) {
            return;
        }
        imageUri = uri;
        loadImage(width, 0);
    }
}
