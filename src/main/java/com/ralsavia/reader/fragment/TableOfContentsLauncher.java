/*
 * Builds a table-of-contents dialog fragment for one issue and shows it in an activity.
 */
package com.ralsavia.reader.fragment;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;

/**
 * Shows the table of contents of the issue it was configured with.
 */
public class TableOfContentsLauncher {

    private SPTableOfContentsDialogFragment fragment;

    /**
     * Each call replaces the fragment; show needs at least one call first.
     */
    public void configure(boolean purchasable, IssueModel issue) {
        fragment = new SPTableOfContentsDialogFragment();
        fragment.setIssue(purchasable, issue);
    }

    public void show(FragmentActivity activity) {
        fragment.showIn(activity);
    }
}
