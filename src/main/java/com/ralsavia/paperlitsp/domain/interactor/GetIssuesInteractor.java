/*
 * Resolves a link target to issues through IssueLoader. For an issue target it keeps requesting
 * pages, collecting them until the issue's id appears or the server has no more; for any other
 * target it stops after the first page. One anonymous listener handles every page and shares the
 * collected list and a done flag across them.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.ChildType;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the issues a link names: one issue of a publication (loading pages until it is found), or
 * a publication's first page of issues.
 */
public class GetIssuesInteractor {

    public interface IssuesListener {
        /** At the end, whether or not issues were found. */
        void onReady();

        void onIssuesReady(String childId, ChildType childType, List<Issue> parentIssues);
    }

    private final IssueLoader issueLoader;

    public GetIssuesInteractor(IssueLoader issueLoader) {
        this.issueLoader = issueLoader;
    }

    public void execute(String publicationId, final String childId, final ChildType childType,
                        final IssuesListener listener) {
        final List<Issue> loaded = new ArrayList<Issue>();
        issueLoader.loadIssues(publicationId, 0, IssueLoader.PAGE_SIZE, new IssueLoader.Listener() {
            private boolean done;

            @Override
            public void onIssuesLoaded(String publicationId, IssueRequest request, List<Issue> issues) {
                loaded.addAll(issues);
                // Example: a total of 14 with 6 reported loaded means more pages remain; an empty
                // page stops the search even if the totals disagree, so it can't loop on empty
                // answers.
                boolean more = !issues.isEmpty() && request.getLoadedIssues() < request.getTotalIssues();
                if (childType == ChildType.ISSUE && !contains(loaded, childId) && more) {
                    // The same listener is passed again; the offset is not 0, so the next page
                    // arrives through onIssuesUpdated, which lands back here.
                    issueLoader.loadIssues(publicationId, request.getLoadedIssues(), IssueLoader.PAGE_SIZE, this);
                } else {
                    done = true;
                    listener.onIssuesReady(childId, childType, loaded);
                }
            }

            @Override
            public void onIssuesUpdated(String publicationId, IssueRequest request, List<Issue> issues) {
                onIssuesLoaded(publicationId, request, issues);
            }

            @Override
            public void onError(BillingError error) {
                // No onIssuesReady is sent after an error; marking done lets the following
                // onCompleted still end the exchange with onReady.
                done = true;
            }

            @Override
            public void onCompleted() {
                // onCompleted follows every page, so without this check onReady would fire after a
                // page that only triggered the next request.
                if (done) {
                    listener.onReady();
                }
            }
        });
    }

    private static boolean contains(List<Issue> issues, String issueId) {
        for (Issue issue : issues) {
            if (TextUtils.equals(issue.getIssueId(), issueId)) {
                return true;
            }
        }
        return false;
    }
}
