/*
 * Thin wrappers over the support library's ContextCompat and ViewCompat, so callers get drawables,
 * colours and backgrounds without checking the API level themselves.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Resource drawables and colours, and view backgrounds, the same way on every API level.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    public static void setBackgroundResource(View view, int drawableRes) {
        // Resolves the drawable through the view's own context, so that context's theme applies to
        // it.
        setBackground(view, getDrawable(view.getContext(), drawableRes));
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Nothing is removed unless this is the same listener instance that was added.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
