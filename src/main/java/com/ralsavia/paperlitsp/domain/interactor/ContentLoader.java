/*
 * Fetches and parses the publications document in the background and reports it, with its language
 * map, to a listener on the main thread. The URL is taken from the configuration when loadContent
 * is called. The fetch, the parse and any failure are handled inside the queued task, and either
 * onContentLoaded or onError is posted for each call.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.util.HashMap;

/**
 * Loads the project's publications from the configured publications URL. The load runs on the
 * task runner; the listener is told on the main thread.
 */
public class ContentLoader {

    public interface Listener {
        void onContentLoaded(Publication content, HashMap<String, String> languages);

        void onError(BillingError error);
    }

    private final AppConfig appConfig;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThread;

    public ContentLoader(AppConfig appConfig, TaskRunner taskRunner, MainThreadExecutor mainThread) {
        this.appConfig = appConfig;
        this.taskRunner = taskRunner;
        this.mainThread = mainThread;
    }

    public void loadContent(final Listener listener, Context context) {
        final String url = appConfig.getPublicationsUrl();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the fetch or the parse falls to the catch below, so a
                    // malformed document reaches the listener as onError rather than escaping the
                    // task.
                    final Publication content = new Publication().fromJson(HttpRequest.get(url));
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onContentLoaded(content, content.getLanguages());
                        }
                    });
                } catch (final Exception e) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The BillingError keeps the caught exception and reads its message
                            // only when asked; that message may be null for exceptions built
                            // without one.
                            listener.onError(new BillingError() {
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
