/*
 * Hands the extras of a received broadcast to the details fragment's restoreState, which shows the
 * issue they describe. A broadcast without extras is ignored and leaves the shown issue as it was.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the issue a "IssueDetailsFragment.updateDetailInfo" broadcast carries in the details
 * fragment.
 */
class DetailUpdateReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    DetailUpdateReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            fragment.restoreState(intent.getExtras());
        }
    }
}
