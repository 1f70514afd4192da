/*
 * Side-menu row created with no icon resource; its icon is fetched from a URL and set when the
 * image loader calls back.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.sidemenu.widget.MenuItemView;

/**
 * A side-menu row whose icon is loaded from a URL (the configured web contents).
 */
class TextMenuItemView extends MenuItemView {
    ImageLoader imageLoader;

    TextMenuItemView(Context context, String iconUrl, String title) {
        super(context, 0, title);
        DependencyInjector.inject(this);
        // This is 24 dp in pixels, truncated: density 1.5 gives 36 and density 2 gives 48. The
        // bitmap is requested at that square size.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        imageLoader.loadBitmap(iconUrl, size, size, new ImageLoader.ImageCallback() {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                getIconView().setImageBitmap(bitmap);
            }
        });
    }
}
