/*
 * Requests one page of a publication's issues by building a query URL from the configured issues
 * address, fetching and parsing it on the task runner, and posting the result to the listener on
 * the main thread. The offset decides the callback: offset 0 is reported as onIssuesLoaded, any
 * other offset as onIssuesUpdated. Every answer, whether success or IOException, is followed by
 * onCompleted in the same main-thread task, so listeners can rely on that order. Callers page by
 * passing the count already loaded as the next offset.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;
import android.net.Uri;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;
import java.util.List;

/**
 * Loads a publication's issues from the server a page at a time, in the background; the listener
 * hears on the main thread.
 */
public class IssueLoader {
    /**
     * The page size used by the context overload and by GetIssuesInteractor's paging.
     */
    public static final int PAGE_SIZE = 6;

    public interface Listener {
        /** The first page. */
        void onIssuesLoaded(String publicationId, IssueRequest request, List<Issue> issues);

        /** A further page. */
        void onIssuesUpdated(String publicationId, IssueRequest request, List<Issue> issues);

        void onError(BillingError error);

        /** After every answer, whether issues or an error. */
        void onCompleted();
    }

    private final AppConfig appConfig;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThread;

    public IssueLoader(AppConfig appConfig, TaskRunner taskRunner, MainThreadExecutor mainThread) {
        this.appConfig = appConfig;
        this.taskRunner = taskRunner;
        this.mainThread = mainThread;
    }

    /**
     * @param fromIssue the number of issues already loaded: the offset of the page
     */
    public void loadIssues(Context context, String publicationId, int fromIssue, Listener listener) {
        // Always requests PAGE_SIZE issues; use the four-argument form for another count.
        loadIssues(publicationId, fromIssue, PAGE_SIZE, listener);
    }

    public void loadIssues(final String publicationId, final int fromIssue, int count, final Listener listener) {
        // Example: publication p1, offset 6 and count 6 append publicationId=p1&offset=6&limit=6
        // to the issues URL; the Uri builder encodes the values and adds them after any query the
        // configured URL already has.
        final String url = Uri.parse(appConfig.getIssuesUrl()).buildUpon()
                .appendQueryParameter("publicationId", publicationId)
                .appendQueryParameter("offset", String.valueOf(fromIssue))
                .appendQueryParameter("limit", String.valueOf(count))
                .build().toString();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final IssueRequest request = new IssueRequest().fromJson(HttpRequest.get(url));
                    final List<Issue> issues = request.getIssues();
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Callers that page see the first page and later pages on different
                            // methods; GetIssuesInteractor and PublicationService route both to
                            // the same handler.
                            if (fromIssue == 0) {
                                listener.onIssuesLoaded(publicationId, request, issues);
                            } else {
                                listener.onIssuesUpdated(publicationId, request, issues);
                            }
                            listener.onCompleted();
                        }
                    });
                } catch (final IOException e) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new BillingError() {
                                @Override
                                public String getMessage() {
                                    return e.getMessage();
                                }
                            });
                            listener.onCompleted();
                        }
                    });
                }
            }
        });
    }
}
