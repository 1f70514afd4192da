/*
 * Reacts to an archive deletion broadcast by turning the shown issue back to DOWNLOADABLE when it
 * was ARCHIVED and is in the broadcast's list of deleted issues. Any other case leaves the
 * fragment untouched.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * When downloaded issues were deleted from the archive and the shown issue is one of them, it
 * becomes downloadable again.
 */
class IssueArchivedReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;

    IssueArchivedReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = fragment.getIssueModel();
        List<PPIssue> deleted = intent.getParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
        // The receiver acts only when there is a shown issue, the list is present and the issue is
        // ARCHIVED. A downloadable issue is therefore never changed.
        if (issue == null || deleted == null || issue.getState() != IssueState.ARCHIVED) {
            return;
        }
        for (PPIssue deletedIssue : deleted) {
            // Identity is decided by IssueModel.matches. The first match sets the state once and
            // stops the loop.
            if (issue.matches(deletedIssue)) {
                fragment.setIssueState(IssueState.DOWNLOADABLE);
                return;
            }
        }
    }
}
