/*
 * Sends the app's messages to Android's log under the one tag below, one method per level; each
 * passes its message through String.valueOf, so a null message is logged as the text "null".
 */
package com.ralsavia.reader.util.log;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class Logger {
    private static final String TAG = "Ralsavia";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    /** Logs at an android.util.Log priority; higher levels count as ASSERT. */
    public static void log(String message, int priority) {
        // Lower values clamp to VERBOSE: priority 0 gives min(0, 7) = 0, then max(2, 0) = 2, which
        // is VERBOSE.
        Log.println(Math.max(Log.VERBOSE, Math.min(priority, Log.ASSERT)), TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }
}
