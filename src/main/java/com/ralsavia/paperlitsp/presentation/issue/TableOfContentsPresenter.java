/*
 * Fetches the table-of-contents JSON with a blocking HttpRequest.get on the task runner and builds
 * one TableOfContentsEntry per element of its "entries" array. The list is handed to the view on
 * the main thread. Every outcome ends with onLoadFinished, preceded by either setTocEntries or
 * showTocNotAvailable with a short reason. onAttach and onPause do nothing.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.paperlitsp.model.TableOfContentsEntry;
import com.ralsavia.paperlitsp.presentation.view.TableOfContentsView;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an issue's table of contents from its URL in the background: a JSON object whose
 * "entries" array holds the entries. A missing URL, a failed load or no entries show the view's
 * "not available" message.
 */
public class TableOfContentsPresenter {

    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThread;
    private TableOfContentsView view;

    public TableOfContentsPresenter(TaskRunner taskRunner, MainThreadExecutor mainThread) {
        this.taskRunner = taskRunner;
        this.mainThread = mainThread;
    }

    public void attachView(TableOfContentsView view) {
        this.view = view;
    }

    public void onAttach(Context context) {
    }

    public void onPause() {
    }

    /** A load still running then has no view to tell. */
    public void onDetach() {
        view = null;
    }

    public void loadTableOfContents(final String tocUrl) {
        // Called synchronously, so the view enters its loading state even when the URL is missing
        // and the load finishes at once.
        view.onLoadStarted();
        if (TextUtils.isEmpty(tocUrl)) {
            showNotAvailable("no table of contents");
            return;
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here, whether network, non-JSON text or a missing "entries" key,
                    // ends in the catch below.
                    JSONArray array = new JSONObject(HttpRequest.get(tocUrl)).getJSONArray("entries");
                    final List<TableOfContentsEntry> entries = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into a string because fromJson takes JSON
                        // text.
                        entries.add(new TableOfContentsEntry().fromJson(array.getJSONObject(i).toString()));
                    }
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // onDetach may have cleared the view while the request was running.
                            if (view == null) {
                                return;
                            }
                            if (entries.isEmpty()) {
                                // A valid document with an empty array is shown the same way as a
                                // failed load.
                                showNotAvailable("empty table of contents");
                            } else {
                                view.setTocEntries(entries);
                                view.onLoadFinished();
                            }
                        }
                    });
                } catch (final Exception e) {
                    // The exception's message is passed as the reason and may be null.
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                showNotAvailable(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs an attached view; each caller here checks for one or runs while it is attached.
     */
    private void showNotAvailable(String message) {
        view.showTocNotAvailable(message);
        view.onLoadFinished();
    }
}
