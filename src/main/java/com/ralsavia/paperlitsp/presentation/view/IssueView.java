package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.paperlitsp.model.IssueModel;

import java.util.List;

/**
 * A screen listing a publication's issues, as the issue list presenter and the tabs drive it.
 */
public interface IssueView {

    Context getContext();

    /** The first page: loaded is the number of issues loaded, total the publication's. */
    void renderIssues(int loaded, List<IssueModel> issues, int total);

    /** A further page, merged into the list. */
    void updateIssues(int loaded, List<IssueModel> issues, int total);

    void showError(String errorMsg);

    /** Loading ended: shows the issues, when there are some. */
    void showIssuesIfAny();

    void onLoadStarted();

    void onRefreshStarted();

    void onSelectionCleared();

    void onPageChanged(int currentPage, int maxPages);

    void selectIssue(String publicationId, String issueId);

    void clearAdapter();
}
