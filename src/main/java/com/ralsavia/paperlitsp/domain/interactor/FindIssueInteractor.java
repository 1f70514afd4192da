package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.ChildType;

/**
 * Finds one issue of a publication for a link: the publication's issues are loaded page by page
 * until the issue is among them.
 */
public class FindIssueInteractor {

    private final GetIssuesInteractor getIssuesInteractor;

    public FindIssueInteractor(GetIssuesInteractor getIssuesInteractor) {
        this.getIssuesInteractor = getIssuesInteractor;
    }

    public void execute(Context context, String publicationId, String issueId,
                        GetIssuesInteractor.IssuesListener listener) {
        getIssuesInteractor.execute(publicationId, issueId, ChildType.ISSUE, listener);
    }
}
