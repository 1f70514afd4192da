package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.domain.ChildType;
import com.ralsavia.paperlitsp.domain.interactor.FindIssueInteractor;
import com.ralsavia.paperlitsp.domain.interactor.GetIssuesInteractor;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.navigation.PurchaseFlow;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.model.issue.ProductType;
import com.ralsavia.reader.sharing.ShareCallbacks;

import java.util.List;

import javax.inject.Inject;

/**
 * Opens the issue named by a deep link. Path segment 1 is the publication id, 2 is the issue id
 * and 3 is the start page; segment 0 is not read here. The result arrives through onIssuesReady.
 */
public class IssueOpener extends Action implements GetIssuesInteractor.IssuesListener {

    private FragmentActivity activity;
    private String publicationId;
    private String issueId;
    private int startPage;

    @Inject FindIssueInteractor issueManager;
    @Inject ShareCallbacks readerNavigator;
    @Inject IssueModelMapper issueRepository;
    @Inject BillingClient billingService;

    public IssueOpener(FragmentActivity activity, String deepLink) {
        super(activity, deepLink);
        DependencyInjector.inject(this);
        this.activity = activity;
        // All three values are parsed once, here. A link "x/daily/42/7" gives publication "daily",
        // id "42" and start page 7.
        this.publicationId = getPublicationId();
        this.issueId = getIssueId();
        this.startPage = getStartPage();
    }

    private String getPublicationId() {
        List<String> parameters = getPathSegments();
        // A missing segment yields the literal text "NULL", not a null reference.
        return !hasPublicationIdArg(parameters) ? "NULL" : parameters.get(1);
    }

    private boolean hasPublicationIdArg(List<String> parameters) {
        return parameters.size() > 1;
    }

    private String getIssueId() {
        List<String> parameters = getPathSegments();
        return !hasIdArg(parameters) ? "NULL" : parameters.get(2);
    }

    private boolean hasIdArg(List<String> parameters) {
        return parameters.size() > 2;
    }

    private int getStartPage() {
        List<String> parameters = getPathSegments();
        // Without a fourth segment the reader starts at page 0. A fourth segment that is not an
        // integer makes Integer.valueOf throw NumberFormatException out of the constructor.
        return !hasPageArg(parameters) ? 0 : Integer.valueOf(parameters.get(3));
    }

    private boolean hasPageArg(List<String> parameters) {
        return parameters.size() > 3;
    }

    @Override public void execute() {
        issueManager.execute(activity, publicationId, issueId, this);
    }

    /**
     * Only the first mapped model is used, and an empty result list throws
     * IndexOutOfBoundsException. Free issues open at once. Others first hide the home loading
     * indicator, but only when the activity is a PPNativeHomeActivity.
     */
    private void openIssue(String childId, ChildType childType, List<Issue> parentIssues) {
        IssueModel issue = issueRepository.transform(childId, childType,
                billingService.getPurchasedTransactions(), parentIssues).get(0);
        if (issue.getProductType().isFree()) {
            openOwnedIssue(issue);
        } else {
            if (activity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) activity).setLoadingVisibility(View.GONE);
            }
            openOrPurchase(issue);
        }
    }

    private void openOrPurchase(IssueModel issue) {
        // Consumable products go through a purchase flow. Every other paid type goes to
        // showPaywallOrSso with its price and details.
        if (issue.getProductType().equals(ProductType.CONSUMABLE)) {
            new PurchaseFlow(activity, issue).startPurchase();
        } else {
            // In the order the paywall reads them: cover, issue id and name, publication id and
            // name, description, product id, product title, store product id.
            readerNavigator.showPaywallOrSso(activity, issue.getCoverUrl(),
                    issue.getIssueId(), issue.getTitle(), issue.getPublicationId(), issue.getPublicationName(),
                    issue.getDescription(), issue.getProductIndex(), issue.getProductName(), issue.getSku());
        }
    }

    private void openOwnedIssue(IssueModel issue) {
        // Opens at the start page taken from the link.
        readerNavigator.openReader(activity, issue.getPublicationId(), issue.getIssueId(), issue.getTitle(),
                issue.getCoverUrl(), issue.getReaderType(), "", issue.getIssueDate().toString(), startPage, false);
    }

    /**
     * Opening is driven only by onIssuesReady, so this callback has nothing to do.
     */
    @Override public void onReady() {
        /* Do nothing */
    }

    @Override public void onIssuesReady(String childId, ChildType childType, List<Issue> parentIssues) {
        openIssue(childId, childType, parentIssues);
    }
}
