/*
 * Opens the first issue of the publication, at page 0. execute asks the IssueService for the
 * publication, and that callback asks the PublicationService for the publication's issues. The
 * issues callback takes the issue at index 0 and runs a READ link for it through DeepLinkUri. Both
 * loads report through callbacks, and every error callback is empty, so a failure shows nothing.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.sharing.ShareCallbacks;

import java.util.HashMap;
import java.util.List;

public class OpenLatestIssueAction extends Action {

    ShareCallbacks navigator;
    IssueService   issueService;
    PublicationService publicationService;

    OpenLatestIssueAction(FragmentActivity activity, String path) {
        super(activity, path);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        openFirstIssue();
    }

    private void openFirstIssue() {
        // Only onPublicationLoaded acts; a new inner callback is created for each publication
        // loaded.
        IssueService.Callback callback = new IssueService.Callback() {
            @Override
            public void onPublicationLoaded(Publication publication, HashMap<String, String> hashMap) {
                final String publicationId = publication.getId();

                final int first = 0;
                PublicationService.Callback cb = new PublicationService.Callback() {

                    // openIssue, showError and onReady do nothing; only onIssuesReady acts.
                    @Override
                    public void openIssue(String s, IssueList issueList, List<Issue> readerItems) {}

                    @Override
                    public void showError(BillingError error) {}

                    @Override
                    public void onReady() {}

                    @Override
                    public void onIssuesReady(String s, IssueList issueList, List<Issue> readerItems) {
                        IssueModel firstIssue = issueList.getIssue(first);
                        try {
                            String readUri = String.format("ralsavia://READ/%s/%s/%s", firstIssue.getPublicationId(), firstIssue.getIssueId(), first);
                            DeepLinkUri.parse(activity, readUri).resolveAction().execute();
                        } catch (UnhandledUrlException e) {
                            // The uri is not handled by the deep link scheme.
                            e.printStackTrace();
                        }
                    }
                };

                // The application context is passed rather than the activity.
                publicationService.loadIssues(activity.getApplicationContext(), publicationId, 0, cb);
            }

            @Override
            public void showError(BillingError error) {}
        };
        // Starts the chain; the issue opens only after both loads have answered.
        issueService.loadPublication(callback, activity.getApplicationContext());
    }

}
