package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Makes the two image views the home screen's background switcher fades between.
 */
public class BackgroundImageFactory implements ViewSwitcher.ViewFactory {
    private final Context context;

    public BackgroundImageFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        // Loads the cover addresses the home screen gives it, blurred.
        ImageView view = new BlurredCachedUrlImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
