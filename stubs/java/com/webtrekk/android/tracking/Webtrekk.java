/*
 * Stand-in for the Webtrekk tracking SDK (com.webtrekk.android.tracking), which can't be had here:
 * it only keeps the context the SDK is started with, which the app reads back.
 */
package com.webtrekk.android.tracking;

import android.content.Context;

public final class Webtrekk {
    private static Context context;

    private Webtrekk() {
    }

    public static void setContext(Context context) {
        Webtrekk.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
