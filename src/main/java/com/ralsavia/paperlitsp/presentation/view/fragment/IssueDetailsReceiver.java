/*
 * Updates the issue state an IssueDetailsFragment shows when a transaction broadcast arrives. An
 * archived issue is set to archived again without looking at the intent. Otherwise the
 * PurchasedTransactionList extra is passed to an IssueStateResolver together with the current
 * issue, and the fragment is updated only if the resolver reports that issue as changed. Nothing
 * happens when the fragment has no issue.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.reader.model.issue.IssueState;

import java.util.ArrayList;
import java.util.List;

public class IssueDetailsReceiver
    extends BroadcastReceiver {

    private final IssueDetailsFragment detailsFragment;
    private final AppConfig featureFlags;

    public IssueDetailsReceiver(IssueDetailsFragment fragment, AppConfig featureFlags) {
        this.detailsFragment = fragment;
        this.featureFlags = featureFlags;
    }

    @Override public void onReceive(Context context, Intent intent) {
        IssueModel issue = detailsFragment.getIssueModel();
        if (issue != null) {
            // getState must not return null here, because equals is called on it.
            if (issue.getState().equals(IssueState.ARCHIVED)) {
                updateIssueStatus(IssueState.ARCHIVED);
            } else {
                handleTransactions(intent, issue);
            }
        }
    }

    private void handleTransactions(Intent intent, IssueModel issue) {
        // The resolver sees only the displayed issue in its first list, with an empty second list.
        List<IssueModel> ownIssues = new ArrayList<>(1);
        ownIssues.add(issue);

        // getParcelableExtra returns null when the extra is absent, and that null is handed to the
        // resolver.
        PurchasedTransactionList list =
            (PurchasedTransactionList) intent.getParcelableExtra("BillingService.transactionList");

        IssueStateResolver resolver =
            new IssueStateResolver(featureFlags, list, ownIssues, new ArrayList<IssueModel>());
        resolver.resolveStates();
        List<IssueModel> affected = resolver.changedIssues();
        // The isEmpty test is a shortcut, and contains decides the outcome; the state forwarded is
        // read after resolveStates has run.
        if (!affected.isEmpty() && affected.contains(issue)) {
            updateIssueStatus(issue.getState());
        }
    }

    private void updateIssueStatus(IssueState state) {
        detailsFragment.setIssueState(state);
    }
}
