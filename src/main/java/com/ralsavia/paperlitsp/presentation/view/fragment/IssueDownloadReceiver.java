/*
 * Marks the shown issue ARCHIVED when a download broadcast names both its issue id and its
 * publication id. The state change goes through the fragment's setIssueState.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavia.reader.model.issue.IssueState;

/**
 * When the shown issue finished downloading (not its preview), it becomes archived: readable.
 */
class IssueDownloadReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    IssueDownloadReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Preview downloads are skipped: only a full download makes the issue readable.
        if (fragment.getIssueModel() == null || intent.getBooleanExtra("issuePreview", false)) {
            return;
        }
        // TextUtils.equals treats two nulls as equal. So a broadcast missing an id still matches
        // when the fragment's id is also null.
        if (TextUtils.equals(intent.getStringExtra("issueId"), fragment.getIssueId())
                && TextUtils.equals(intent.getStringExtra("pubblicationId"), fragment.getIssueModel().getPublicationId())) {
            fragment.setIssueState(IssueState.ARCHIVED);
        }
    }
}
