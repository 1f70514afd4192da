package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.sharing.ShareCallbacks;

/**
 * Starts what the details panel's action button asks for: buying the issue's product (the
 * paywall), or getting the issue (download, then the reader).
 */
final class IssueActionStarter {

    private IssueActionStarter() {
    }

    static void startProductPurchase(FragmentActivity activity, String issueId, String publicationId,
                                     String publicationTitle, String issueTitle, String productId,
                                     String productName, String coverUrl, int issueHashCode,
                                     boolean subscription) {
        // Handed on with its product, the issue goes to its purchase (the paywall), as from its row.
        ShareCallbacks navigator = DependencyInjector.getModule().shareCallbacks();
        navigator.openOrPurchaseIssue(activity, "", issueId, coverUrl, publicationId, issueTitle, 0, productId, null, null);
    }

    static void startIssueAction(FragmentActivity activity, String coverUrl, String publicationId,
                                 String issueTitle, String issueId, String publicationTitle,
                                 String description, int price, String currencyCode,
                                 String formattedPrice) {
        ShareCallbacks navigator = DependencyInjector.getModule().shareCallbacks();
        navigator.openOrPurchaseIssue(activity, "", issueId, coverUrl, publicationId, issueTitle, price, null,
                null, currencyCode);
    }
}
