/*
 * Adapts IssueLoader's paged answers into IssueList objects for the callback. Each page's raw
 * issues are mapped by IssueModelMapper together with the purchases BillingClient reports, so the
 * list carries purchase states. First and further pages take the same path and errors pass
 * straight through. onReady follows every answer because IssueLoader sends onCompleted after each
 * one.
 */
package com.ralsavia.paperlitsp.data.service;

import android.content.Context;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.reader.model.Issue;

import java.util.List;

/**
 * Loads a page of a publication's issues as issue models with their purchase states.
 */
public class PublicationService {

    public interface Callback {
        void openIssue(String publicationId, IssueList issueList, List<Issue> issues);

        void showError(BillingError error);

        /** After every answer. */
        void onReady();

        void onIssuesReady(String publicationId, IssueList issueList, List<Issue> issues);
    }

    private final IssueLoader issueLoader;
    private final IssueModelMapper mapper;
    private final BillingClient billingClient;

    public PublicationService(IssueLoader issueLoader, IssueModelMapper mapper, BillingClient billingClient) {
        this.issueLoader = issueLoader;
        this.mapper = mapper;
        this.billingClient = billingClient;
    }

    public void loadIssues(Context context, String publicationId, int offset, final Callback callback) {
        issueLoader.loadIssues(context, publicationId, offset, new IssueLoader.Listener() {
            @Override
            public void onIssuesLoaded(String publicationId, IssueRequest request, List<Issue> issues) {
                // Purchased transactions are read again for every page, so a purchase made between
                // pages shows in the later page's states.
                IssueList list = new IssueList(mapper.map(publicationId, request,
                        billingClient.getPurchasedTransactions(), issues));
                callback.onIssuesReady(publicationId, list, issues);
            }

            @Override
            public void onIssuesUpdated(String publicationId, IssueRequest request, List<Issue> issues) {
                // A further page (offset above 0) is mapped and delivered exactly like the first.
                onIssuesLoaded(publicationId, request, issues);
            }

            @Override
            public void onError(BillingError error) {
                callback.showError(error);
            }

            @Override
            public void onCompleted() {
                // IssueLoader calls onCompleted after onIssuesLoaded, onIssuesUpdated or onError
                // in the same main-thread task, so onReady always comes last for each page.
                callback.onReady();
            }
        });
    }
}
