/*
 * Downloads the user's purchase history from the backend page by page and hands the collected list
 * to BillingSPService. A PagedLoader is started with a FetchListener: loadPage fetches a page for
 * an index, and onPage appends it to one accumulated PurchasedTransactionList. onComplete or
 * onError passes that list to the service's handleTransactionResult through the binder and then
 * informs the optional callback.
 */
package com.ralsavia.billing.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.TransactionCallback;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.api.PagedLoader;
import com.ralsavia.paperlitcore.api.paging.PageListener;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.PagedContent;

import java.io.IOException;

public class FetchPurchasesTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private final LoginService purchaseService;
    private final BillingBinder binder;
    private final TransactionCallback callback;

    public FetchPurchasesTask(Activity activity, LoginService purchaseService, BillingBinder binder, TransactionCallback cb) {
        this.activity = activity;
        this.purchaseService = purchaseService;
        this.binder = binder;
        this.callback = cb;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the AsyncTask background thread, so the blocking page requests stay off the main
        // thread.
        startFetch();
        return null;
    }

    private void startFetch() {

        FetchListener listener = new FetchListener(activity);
        new PagedLoader<>(listener).start();
    }

    private void reportResult(boolean success, PurchasedTransactionList result, String message) {
        // If the binder or its service is gone, the result is dropped without notice.
        if (binder != null && binder.getService() != null) {
            binder.getService().handleTransactionResult(success, result, message, null, null);
        }
    }

    private class FetchListener implements PageListener {

        /**
         * The first loaded page object becomes the accumulator, and later pages are appended into
         * it.
         */
        private PurchasedTransactionList result;
        private final Activity activity;

        FetchListener(Activity act) {
            activity = act;
        }

        @Override
        public PagedContent loadPage(int pageIndex) throws ApiException,
                IOException {
            return fetchPage(pageIndex);
        }

        public PurchasedTransactionList fetchPage(int index) throws ApiException,
                IOException {
            // Passes the stored activity and the page index to the backend request.
            return purchaseService.getPurchases(activity, index);
        }

        @Override
        public void onPage(PagedContent pagedContent, int index,
                       int currentPage, int totalPages) {
            onPageLoaded((PurchasedTransactionList) pagedContent, index, currentPage,
                    totalPages);
        }

        public void onPageLoaded(PurchasedTransactionList pageLoaded,
								 int index, int currentPage, int totalPages) {

            // Example: pages of 20, 20 and 5 transactions leave 45 in result after the third page.
            if (result == null) {
                result = pageLoaded;
            } else {
                result.addAll(pageLoaded);
            }

            if (callback != null) {
                callback.onProgress(currentPage, totalPages);
            }
        }

        @Override
        public void onError(Exception ex) {
            String exceptionMessage = ex.getMessage();
            // Reports the pages collected so far as a failure; result is still null if no page has
            // arrived.
            reportResult(false, result, exceptionMessage);
            if (callback != null) {
                callback.onError(exceptionMessage);
            }
        }

        @Override
        public void onComplete() {

            // On success, result can be null when no page was delivered.
            reportResult(true, result, null);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
