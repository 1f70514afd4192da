package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.RalsaviaApp;

/**
 * Remembers the last page read in each issue. Pages are numbered from 1.
 */
public class PageResolver {

    private static final String PREFERENCES = "PageResolver.lastPages";

    /** The last page read in the issue, or 0 (no page) when it was never opened. */
    public int resolve(String issueId, String publicationId) {
        return preferences().getInt(key(issueId, publicationId), 0);
    }

    public void setLastPage(String issueId, String publicationId, int page) {
        preferences().edit().putInt(key(issueId, publicationId), page).apply();
    }

    private static String key(String issueId, String publicationId) {
        return publicationId + "/" + issueId;
    }

    private static SharedPreferences preferences() {
        return RalsaviaApp.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
