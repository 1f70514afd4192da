/*
 * Recomputes, in place, the state of every non-null issue in a caller-owned list from archive
 * membership, purchase transactions and app configuration. The constructor takes copies of the
 * issues as a snapshot and collects their distinct names. resolveStates then resets states, marks
 * archived issues, applies each transaction according to its product type, and gives issues still
 * without a state a sale state. Calling changedIssues afterwards compares each issue with its
 * snapshot copy by position and reports the ones that differ. The transaction steps skip archived
 * issues, so ARCHIVED is never overwritten.
 */
package com.ralsavia.paperlitsp.helper;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.util.ColorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *Handles the dependency between Product informations and current issue states (available/consumable/digital/subcription)
 */
public class IssueStateResolver {

    private final AppConfig configuration;
    private final PurchasedTransactionList purchasedTransactions;
    /**
     * The caller's list itself. Every state change made here is visible to the caller.
     */
    private final List<IssueModel> issues;
    /**
     * Copies made by IssueModel.copy before any resolution. They serve as the baseline for
     * changedIssues.
     */
    private final List<IssueModel> issueSnapshot;
    /**
     * Distinct names of the non-null issues. They are used to ignore product publications that
     * match no issue.
     */
    private final List<String> issueNames;
    private final List<IssueModel> archivedIssues;

    public IssueStateResolver(AppConfig configuration,
                              PurchasedTransactionList purchasedTransactions,
                              List<IssueModel> issues,
                              List<IssueModel> archivedIssues) {
        this.configuration = configuration;
        this.purchasedTransactions = purchasedTransactions;
        this.issues = issues;
        this.issueSnapshot = copyIssues(issues);
        // Both helpers read the issues field rather than a parameter, so the field must be
        // assigned before these two calls.
        this.issueNames = collectIssueNames();
        this.archivedIssues = archivedIssues;
    }

    /**
     * Null issues are skipped, so snapshot positions match issue positions only when the list
     * contains no nulls.
     */
    private ArrayList<IssueModel> copyIssues(List<IssueModel> l) {
        ArrayList<IssueModel> cloneIssues = new ArrayList<>(l.size());
        for (IssueModel issue : issues) {
            if (issue != null) {
                cloneIssues.add(IssueModel.copy(issue));
            }
        }
        return cloneIssues;
    }

    private ArrayList<String> collectIssueNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (IssueModel issue : issues) {
            if (issue != null) {
                String name = issue.getName();
                if (!result.contains(name)) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    /**
     * The order matters. The reset clears states from any earlier run. Archiving comes before
     * purchases so the purchase steps can skip archived issues. Sale marking comes last because it
     * only touches issues still in the NULL state.
     */
    public void resolveStates() {
        resetStates();
        markArchived();
        applyPurchases();
        markSaleStates();
    }

    /**
     * An issue is reported when IssueModel.equals says it differs from the copy at the same index.
     * If the snapshot has no entry at that index, the IndexOutOfBoundsException is printed and the
     * issue is left out.
     */
    public List<IssueModel> changedIssues() {
        List<IssueModel> changedIssues = new ArrayList<>();
        for (int i = 0, issuesSize = issues.size(); i < issuesSize; i++) {
            IssueModel current = issues.get(i);
            try {
                IssueModel snapshot = issueSnapshot.get(i);
                if (!current.equals(snapshot)) {
                    changedIssues.add(current);
                }
            } catch (IndexOutOfBoundsException iobe) {
                iobe.printStackTrace();
            }
        }
        return changedIssues;
    }

    private void resetStates() {
        for (IssueModel issue : issues) {
            if (issue != null) {
                issue.setState(IssueState.NULL);
            }
        }
    }

    private void applyPurchases() {
        List<PurchasedTransaction> transactions = purchasedTransactions.getTransactions();
        if (transactions != null) {
            // With an empty issue list, no transaction is applied at all.
            for (int i = 0; i < transactions.size() && issues.size() > 0; i++) {
                PurchasedTransaction pt = transactions.get(i);
                applyTransaction(pt);
            }
        }
    }

    private void markArchived() {
        for (IssueModel issue : issues) {
            if (issue != null) {
                if (archivedIssues.contains(issue)) {
                    issue.setState(IssueState.ARCHIVED);
                }
            }
        }
    }

    private void markSaleStates() {
        for (IssueModel issue : issues) {
            if (issue != null) {
                // Issues that received a state from archiving or a purchase keep it. Only the
                // leftovers are given a sale state.
                if (issue.getState().equals(IssueState.NULL)) {

                    IssueState mark = IssueState.FORSALE;
                    // Without a configuration every leftover issue is FORSALE. Otherwise free
                    // access or a free issue gives DOWNLOADABLE; failing that, a logged-out user
                    // with SSO enabled gives FORSSOLOGIN.
                    if(configuration != null) {
                        if (configuration.isFreeAccess() || issue.isFree()) {
                            mark = IssueState.DOWNLOADABLE;
                        } else if (!configuration.isUserLoggedIn() && configuration.isSsoEnabled()) {
                            mark = IssueState.FORSSOLOGIN;
                        }
                    }

                    issue.setState(mark);
                }
            }
        }
    }

    private void applyTransaction(PurchasedTransaction purchasedTransaction) {
        Product product = purchasedTransaction.getProduct();

        if (product != null) {
            String ptc = product.getType();

            // The type comparison ignores case. Any type other than these three falls through to
            // matching by product id.
            if (ptc.equalsIgnoreCase("consumable")) {
                applyConsumable(purchasedTransaction, product);
            } else if (ptc.equalsIgnoreCase("digital")) {
                applyDigital(purchasedTransaction, product);
            } else if (ptc.equalsIgnoreCase("subscription")) {
                applySubscription(purchasedTransaction, product);
            } else {
                applyDefault(product);
            }
        }
    }

    private void applyConsumable(PurchasedTransaction purchasedTransaction, Product product) {
        List<String> productNames = product.getPublications();
        Date transactionDate = purchasedTransaction.getDate();
        for (String name : productNames) {
            if (issueNames.contains(name)) {
                int valid = product.getDurationInDays();

                // Example: a product allowing 5 issues with 3 issue ids in the transaction yields
                // true, so other issues of that publication inside the period can still be marked
                // CONSUMABLE.
                boolean isLimit = exceedsLimit(purchasedTransaction, product);
                applyConsumableToIssues(purchasedTransaction.getIssueIds(), purchasedTransaction, product, name, transactionDate, valid, isLimit);
            }
        }
    }

    private boolean exceedsLimit(PurchasedTransaction purchasedTransaction, Product product) {
        return product.getNumberOfIssues() > purchasedTransaction.getIssueIds().size();
    }

    /**
     * The issues parameter holds the transaction's issue ids and shadows the field; this.issues is
     * the model list. Issues whose id is listed become DOWNLOADABLE. Other issues of the named
     * publication become CONSUMABLE only when isLimit is true and their date passes
     * ColorUtils.isInPeriod.
     */
    private void applyConsumableToIssues(List<String> issues, PurchasedTransaction purchasedTransaction, Product product, String name, Date transactionDate, int valid, boolean isLimit) {
        for (IssueModel issue : this.issues) {
            if (issue.getState().equals(IssueState.ARCHIVED)) {
                continue;
            }
            if (isInList(issues, issue)) {
                issue.setState(IssueState.DOWNLOADABLE);
            } else if (isLimit && issue.getName().equals(name)) {
                Date issueDate = issue.getIssueDate();
                if (issueDate != null && ColorUtils.isInPeriod(product.getBackwardDurationInDays(), transactionDate, valid, issueDate)) {
                    final IssueState state = IssueState.CONSUMABLE;
                    // The transaction id is attached to the state before it is assigned, tying the
                    // consumable issue to its purchase.
                    state.setTransactionId(purchasedTransaction.getTransactionId());
                    issue.setState(state);
                }
            }
        }
    }

    private boolean isInList(List<String> matchedIssues, IssueModel issue) {
        return matchedIssues.contains(issue.getId());
    }


    private void applyDigital(PurchasedTransaction purchasedTransaction, Product product) {
        List<String> productNames = product.getPublications();
        // This is the transaction's date, despite the variable name, and it is passed on as the
        // start of the validity window.
        Date issueDate = purchasedTransaction.getDate();
        for (String productName : productNames) {
            if (issueNames.contains(productName)) {
                int valid = product.getDurationInDays();
                applyDigitalByDate(issueDate, productName, valid);
            }

        }
    }

    /**
     * When ColorUtils.isStillValid accepts the transaction date and duration, every non-archived
     * issue of the publication becomes DOWNLOADABLE, whatever its own issue date.
     */
    private void applyDigitalByDate(Date issueDate, String productName, int valid) {
        if (ColorUtils.isStillValid(issueDate, valid)) {
            for (IssueModel issue : issues) {
                if (issue.getState().equals(IssueState.ARCHIVED)) {
                    continue;
                }

                if (issue.getName().equals(productName)) {
                    issue.setState(IssueState.DOWNLOADABLE);
                }
            }
        }
    }

    private void applySubscription(PurchasedTransaction purchasedTransaction, Product product) {
        List<String> productNames = product.getPublications();
        Date issueDate = purchasedTransaction.getDate();
        for (String productName : productNames) {
            if (issueNames.contains(productName)) {
                int valid = product.getDurationInDays();
                applySubscriptionByDate(product, productName, issueDate, valid);
            }
        }
    }

    /**
     * Unlike the digital case, each issue's own date is checked against the period, which starts
     * from the transaction date and extends back by the backward duration. Issues without a date
     * are left unchanged.
     */
    private void applySubscriptionByDate(Product product, String productName, Date issueDate, int valid) {
        for (IssueModel issue : issues) {
            if (issue.getState().equals(IssueState.ARCHIVED)) {
                continue;
            }

            if (issue.getName().equals(productName)) {
                Date currentDate = issue.getIssueDate();
                if (currentDate != null && ColorUtils.isInPeriod(product.getBackwardDurationInDays(), issueDate, valid, currentDate)) {
                    issue.setState(IssueState.DOWNLOADABLE);
                }
            }
        }
    }

    private void applyDefault(Product product) {

        for (IssueModel issue : issues) {
            if (issue.getState().equals(IssueState.ARCHIVED)) {
                continue;
            }

            // The numeric product id is compared as a string with the issue's product id.
            if (String.valueOf(product.getProductId()).equals(issue.getProductId())) {
                issue.setState(IssueState.DOWNLOADABLE);
                // Stops at the first match, so at most one issue is unlocked per transaction.
                break;
            }
        }

    }

}
