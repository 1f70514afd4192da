package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Small helpers shared by the app's screens and services.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The identifier the app is installed under: its package name. */
    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    /** A stored address without a scheme is taken as an http URL. */
    public static String toUrl(String address) {
        String url = address.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    /** A colour written as "#RRGGBB" (or a colour name); the fallback when it isn't one. */
    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
