package com.ralsavia.reader.fragment;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.model.issue.IssueState;

/**
 * Shows the table of contents of the issue it was configured with.
 */
public class TableOfContentsLauncher {

    private SPTableOfContentsDialogFragment fragment;

    public void configure(boolean purchasable, String tocUrl, IssueState state, String publicationName,
                          String issueTitle, String issueId, String publicationId, String description,
                          int price, String formattedPrice) {
        IssueModel issue = new IssueModel(publicationId, issueId);
        issue.setValue("publicationName", publicationName);
        issue.setValue("title", issueTitle);
        issue.setValue("description", description);
        issue.setValue("tocUrl", tocUrl);
        issue.setValue("price", price);
        issue.setValue("formattedPrice", formattedPrice);
        issue.setState(state);
        fragment = new SPTableOfContentsDialogFragment();
        fragment.setIssue(purchasable, issue);
    }

    public void show(FragmentActivity activity) {
        fragment.showIn(activity);
    }
}
