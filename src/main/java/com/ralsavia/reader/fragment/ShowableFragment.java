package com.ralsavia.reader.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * A fragment that shows itself in, and hides itself from, an activity.
 */
public interface ShowableFragment {

    void refresh();

    void hideIn(FragmentActivity activity);

    void showIn(FragmentActivity activity);

    boolean isShowing();
}
