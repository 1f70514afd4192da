package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.ralsavia.android.smagazine.R;

/**
 * Shows or hides the newsstand's loading spinner. While it shows, the swipe strip of the side
 * menu is taken away.
 */
class SpinnerVisibilityTask implements Runnable {
    private final FrameLayout spinner;
    private final ActivityHost host;
    private final int visibility;

    SpinnerVisibilityTask(FrameLayout spinner, ActivityHost host, int visibility) {
        this.spinner = spinner;
        this.host = host;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        spinner.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            host.hideSwipeArea();
        } else {
            host.showSwipeArea();
            // An error shown in the spinner's place goes with it: the next time it is the spinner.
            spinner.findViewById(R.id.native_home_activity_error_label).setVisibility(View.GONE);
            spinner.findViewById(R.id.native_home_activity_loading_progressbar).setVisibility(View.VISIBLE);
        }
    }
}
