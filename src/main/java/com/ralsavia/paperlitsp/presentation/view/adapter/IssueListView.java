package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * An adapter showing a publication's issues, with load-more.
 */
public interface IssueListView extends FeedAdapter {

    /** Shows the list when it differs from the one shown. */
    void setIssues(List<IssueModel> issues);

    /** Shows the list, even the same one with changed states. */
    void replaceIssues(List<IssueModel> issues);

    void releaseImages();

    void selectIssue(String publication, String issue);

    /** The issue was downloaded. */
    void markArchived(String issueTag, String publicationTag);

    /** The downloaded issues now: the others lose their archived state. */
    void applyPurchases(List<PPIssue> downloadedIssues);
}
