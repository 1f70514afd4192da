/*
 * Reopens the issue the configuration holds as last, falling back to the newest issue. execute
 * checks the stored issue's publication id. With one, it builds a READ link with the publication,
 * the issue and the page PageResolver gives, and runs it through DeepLinkUri like any incoming
 * link. Without one, it runs an OPENLATESTISSUE link. A link that fails to parse is only logged.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.PageResolver;

public class OpenLastIssueAction extends Action {

    ShareCallbacks navigator;
    AppConfig      configuration;
    IssueService   issueService;
    PublicationService publicationService;

    OpenLastIssueAction(FragmentActivity activity, String path) {
        super(activity, path);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        if (hasCurrentIssue()) {
            openCurrentIssue();
        } else {
            openLatestIssue();
        }
    }

    private void openLatestIssue() {
        try {
            // format with no arguments returns the text unchanged, and the link has an empty path.
            String latestUri = String.format("ralsavia://OPENLATESTISSUE");
            DeepLinkUri.parse(activity, latestUri).resolveAction().execute();
        } catch (UnhandledUrlException e) {
            // The uri is not handled by the deep link scheme.
            e.printStackTrace();
        }
    }

    private boolean hasCurrentIssue() {
        IssueModel currentIssue = currentIssue();
        // A null publication id means no issue is stored; getLastIssue itself must not return
        // null.
        return currentIssue.getPublicationId() != null;
    }

    private void openCurrentIssue() {
        IssueModel currentIssue = currentIssue();
        int lastRead = new PageResolver().resolve(currentIssue.getIssueId(), currentIssue.getPublicationId());
        try {
            String readUri = String.format("ralsavia://READ/%s/%s/%s", currentIssue.getPublicationId(), currentIssue.getIssueId(), lastRead);
            DeepLinkUri.parse(activity, readUri).resolveAction().execute();
        } catch (UnhandledUrlException e) {
            // The uri is not handled by the deep link scheme.
            e.printStackTrace();
        }
    }

    private IssueModel currentIssue() {
        // Read afresh on each call, so hasCurrentIssue and openCurrentIssue each fetch the issue
        // separately.
        return configuration.getLastIssue();
    }

}
