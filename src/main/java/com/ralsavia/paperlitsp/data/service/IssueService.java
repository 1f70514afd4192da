/*
 * Fetches the publications document from the configured publications URL on the task runner,
 * parses it into a Publication and hands it, with its language map, to the callback on the main
 * thread. A failed fetch becomes a BillingError carrying the exception's message, also posted to
 * the main thread. The service keeps no state between calls, so loads may overlap and each answers
 * only its own callback.
 */
package com.ralsavia.paperlitsp.data.service;

import android.content.Context;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;
import java.util.HashMap;

/**
 * Loads the project's publications from the server in the background; the callback hears on the
 * main thread.
 */
public class IssueService {

    public interface Callback {
        void onPublicationLoaded(Publication publication, HashMap<String, String> languages);

        void showError(BillingError error);
    }

    private final AppConfig appConfig;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThread;

    public IssueService(AppConfig appConfig, TaskRunner taskRunner, MainThreadExecutor mainThread) {
        this.appConfig = appConfig;
        this.taskRunner = taskRunner;
        this.mainThread = mainThread;
    }

    public void loadPublication(final Callback callback, Context context) {
        // The URL is read on the calling thread before the task is queued, so a configuration
        // change after this call does not affect this load.
        final String url = appConfig.getPublicationsUrl();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Publication publication = new Publication().fromJson(HttpRequest.get(url));
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Both values come from the same parsed Publication, so the languages
                            // always belong to the publication passed with them.
                            callback.onPublicationLoaded(publication, publication.getLanguages());
                        }
                    });
                } catch (final IOException e) {
                    // An IOException from the fetch is wrapped in an anonymous BillingError whose
                    // getMessage returns the exception's message, posted to the main thread like
                    // the success path.
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.showError(new BillingError() {
                                @Override
                                public String getMessage() {
                                    return e.getMessage();
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
