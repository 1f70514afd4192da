/*
 * Checks that IssueStateResolver sets each issue's state from four inputs: the app config, the
 * purchase list, all issues and the downloaded issues. After resolveStates, each state follows
 * from the product type, from a matching purchase and from whether the issue was downloaded, and
 * changedIssues reports which issues moved. The issue helper builds each IssueModel from one JSON
 * fragment, so each test varies only the product fields.
 */
package com.ralsavia.paperlitsp.helper;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What the user's purchases and downloads let them do with each issue. */
@RunWith(RobolectricTestRunner.class)
public class IssueStateResolverTest {

    @Test
    public void freeIssuesDownloadPaidOnesSellPurchasedOnesDownloadAndDownloadedOnesRead() {
        // The four issues differ only in their product fields: 102 has no purchase, 103 matches
        // the single purchase, and 104 is also in the downloaded list.
        IssueModel free = issue("1", "\"productType\":\"free\"");
        IssueModel paid = issue("2", "\"productType\":\"digital\",\"productId\":\"102\"");
        IssueModel bought = issue("3", "\"productType\":\"digital\",\"productId\":\"103\"");
        IssueModel downloaded = issue("4", "\"productType\":\"digital\",\"productId\":\"104\"");
        List<IssueModel> issues = Arrays.asList(free, paid, bought, downloaded);
        // The purchase stores productId as the number 103, while the issue holds the string "103";
        // the issue still becomes DOWNLOADABLE, so the resolver matches the two forms.
        PurchasedTransaction purchase = new PurchasedTransaction().fromJson("{\"transactionId\":\"t1\","
                + "\"product\":{\"productId\":103,\"type\":\"single\"}}");
        IssueStateResolver resolver = new IssueStateResolver(new AppConfig(RuntimeEnvironment.getApplication()),
                new PurchasedTransactionList(Collections.singletonList(purchase)), issues,
                new ArrayList<IssueModel>(Collections.singletonList(downloaded)));

        resolver.resolveStates();

        assertEquals(IssueState.DOWNLOADABLE, free.getState());
        assertEquals(IssueState.FORSALE, paid.getState());
        assertEquals(IssueState.DOWNLOADABLE, bought.getState());
        // Being downloaded outranks being for sale, so issue 104 is ARCHIVED even though no
        // purchase covers it.
        assertEquals(IssueState.ARCHIVED, downloaded.getState());
        // changedIssues must hold all four issues, in the input order, so every issue counts as
        // changed.
        assertEquals(issues, resolver.changedIssues());
    }

    @Test
    public void aProductWithoutDurationOrDateUnlocksNothing() {
        // The issue carries a date so that products bound to a period have something to compare
        // against.
        IssueModel paid = issue("2", "\"productType\":\"digital\",\"productId\":\"102\",\"date\":\"2026-12-02\"");
        String product = "\"publications\":[\"Daily Courier\"]}}}";
        // All three products name the issue's publication, yet none unlocks it: two give zero
        // days, and the 30-day one belongs to a transaction with no date to count from.
        List<PurchasedTransaction> purchases = Arrays.asList(
                new PurchasedTransaction().fromJson("{\"date\":\"2026-12-01T00:00:00Z\",\"product\":{\"productId\":200,"
                        + "\"type\":\"digital\",\"validOn\":{\"durationInDays\":0," + product),
                new PurchasedTransaction().fromJson("{\"date\":\"2026-12-01T00:00:00Z\",\"product\":{\"productId\":201,"
                        + "\"type\":\"subscription\",\"validOn\":{\"durationInDays\":0," + product),
                new PurchasedTransaction().fromJson("{\"product\":{\"productId\":202,"
                        + "\"type\":\"digital\",\"validOn\":{\"durationInDays\":30," + product));
        new IssueStateResolver(new AppConfig(RuntimeEnvironment.getApplication()), new PurchasedTransactionList(purchases),
                Collections.singletonList(paid), new ArrayList<IssueModel>()).resolveStates();

        assertEquals(IssueState.FORSALE, paid.getState());
    }

    /**
     * The product argument must be comma-separated JSON members without braces, because it is
     * spliced in just before the closing brace.
     */
    private static IssueModel issue(String id, String product) {
        return new IssueModel(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(), "phone")
                .load("{\"issueId\":\"" + id + "\",\"publicationId\":\"daily\",\"name\":\"Daily Courier\"," + product + "}");
    }
}
