/*
 * Handles a purchase-completed broadcast by reading the publication id, issue id and product index
 * from the intent. The purchase counts only if it matches the issue that its IssueActions reports
 * as current. A fresh IssueModel for that issue is then run through IssueStateResolver with the
 * app configuration and the billing client's purchased transactions. If the model resolves to
 * DOWNLOADABLE, it is handed to downloadIssue.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.reader.model.issue.IssueState;

import java.util.ArrayList;
import java.util.List;

public class PurchaseReceiver extends BroadcastReceiver {

    /**
     * Holds the IssueActions that supplies the current issue and receives the download call.
     */
    private final IssueActions configuration;
    private final AppConfig configurationManager;
    private BillingClient billingService;

    public PurchaseReceiver(IssueActions configuration, AppConfig configurationManager, BillingClient billingService) {
        this.configuration = configuration;
        this.configurationManager = configurationManager;
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        IssueModel purchased = readPurchase(intent);
        if (purchased != null) {
            purchased.setState(IssueState.DOWNLOADABLE);
            configuration.downloadIssue(purchased);
        }
    }

    private IssueModel readPurchase(Intent intent) {
        String publicationId = intent.getStringExtra(
                "BillingSPService.issuePurchasedPublicationId");

        String issueId = intent.getStringExtra(
                "BillingSPService.issuePurchasedIssueId");

        // A missing product extra defaults to index 0.
        int productIdIndex = intent.getIntExtra(
                "BillingSPService.issuePurchasedProductId", 0);

        IssueModel issue = null;
        if (publicationId != null && issueId != null) {
            // If either id is missing, no lookup happens and the broadcast is ignored.
            issue = processPurchase(publicationId, issueId, productIdIndex, this.billingService.getPurchasedTransactions());
        }

        return issue;
    }

    private IssueModel processPurchase(String publicationId, String issueId,
                                       int productIdIndex,
                                       List<PurchasedTransaction> purchasedTransactions) {

        IssueModel issue = configuration.getCurrentIssue();

        // With no current issue, or a different one, the result is null and nothing is downloaded.
        if (issue != null && issue.getPublicationId().equals(publicationId) && issue.getIssueId().equals(issueId)) {

            List<IssueModel> newList = new ArrayList<>(1);
            // Resolves a new model holding only the ids and product index, so the current issue
            // object is left unchanged.
            IssueModel purchased = new IssueModel(publicationId, issueId);
            purchased.setProductIndex(productIdIndex);
            newList.add(purchased);
            // The resolver gets a one-item list and an empty second list. purchased is read back
            // afterwards, so its state is expected to be set in place.
            IssueStateResolver resolver = new IssueStateResolver(configurationManager,
                    new PurchasedTransactionList(purchasedTransactions),
                    newList,
                    new ArrayList<>());
            resolver.resolveStates();

            // Any other resolved state returns null.
            if (purchased.getState().equals(IssueState.DOWNLOADABLE)) {
                return purchased;
            }
        }
        return null;
    }
}
