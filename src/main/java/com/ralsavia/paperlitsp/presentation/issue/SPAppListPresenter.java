/*
 * Pages the app list from the login service on the task runner, PAGE_SIZE items at a time, and
 * keeps every page shown so far merged into `loaded`. Each result, success or error, goes through
 * deliver on the main thread. There it is dropped when no view is attached, run at once when
 * resumed, or parked in pendingResult until onResume runs it. search and clearSearch set the query
 * and reload from offset 0. The query is captured when the request starts, so a response is shown
 * with the query it was asked for.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitsp.presentation.view.AppListView;
import com.ralsavia.reader.model.apps.AppInfo;
import com.ralsavia.reader.model.apps.AppListResponse;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the previewer's app list from the server page by page, optionally filtered by a search
 * query. A result that arrives while the view is paused is shown when it resumes.
 */
public class SPAppListPresenter {
    /**
     * Items asked for per request; the offset given to loadMore counts items, not pages.
     */
    static final int PAGE_SIZE = 10;

    private final LoginService loginService;
    private final TaskRunner taskRunner;
    private final MainThreadExecutor mainThreadExecutor;
    private AppListView view;
    /**
     * Set by onResume and cleared by onPause; deliver reads it on the main thread to decide
     * between running and parking a result.
     */
    private boolean resumed;
    /**
     * Holds at most one result: a newer delivery while paused replaces the older one, and
     * detachView discards it.
     */
    private Runnable pendingResult;
    private String query;
    /** The pages loaded so far, as one response. */
    private AppListResponse loaded;

    public SPAppListPresenter(LoginService loginService, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor) {
        this.loginService = loginService;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void attachView(AppListView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        pendingResult = null;
    }

    public void onResume(Context context) {
        resumed = true;
        // Puts the search text back into the view when the screen comes back.
        if (!TextUtils.isEmpty(query)) {
            view.setQuery(query);
        }
        if (pendingResult != null) {
            // Cleared before running so the same result cannot be replayed by a later onResume.
            Runnable result = pendingResult;
            pendingResult = null;
            result.run();
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void loadApplications() {
        load(0);
    }

    /** Loads the page that starts after the first {@code offset} applications. */
    public void loadMore(int offset) {
        // At or past the known total, no request is made and the loaded pages are shown again;
        // with total 25, loadMore(25) does not call the server. With nothing loaded yet, the
        // request always goes out.
        if (loaded != null && offset >= loaded.getResult().getTotal()) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    showLoaded();
                }
            });
            return;
        }
        load(offset);
    }

    public void search(String query) {
        this.query = query;
        load(0);
    }

    public void clearSearch() {
        query = null;
        load(0);
    }

    private void load(final int offset) {
        // Runs on the caller's thread before the background task, so a view must be attached when
        // any load starts.
        view.onLoadStarted();
        // Snapshot of the query, so a search typed while this request runs does not change how its
        // response is treated.
        final String search = query;
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking server call, made on the task runner thread.
                    final AppListResponse page = loginService.getApplications(offset, PAGE_SIZE, search);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            showPage(page, offset, search);
                        }
                    });
                } catch (ApiException | IOException e) {
                    // Both API and IO failures show their message and then whatever was already
                    // loaded.
                    final String message = e.getMessage();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            view.showMessage(message);
                            showLoaded();
                        }
                    });
                }
            }
        });
    }

    private void showPage(AppListResponse page, int offset, String search) {
        // A later page keeps the first offset apps already shown (loading rows removed) and puts
        // them in front of the new page's items, so `loaded` always holds the whole list. For
        // example, 10 apps plus a null loading row with offset 10 gives the 10 apps followed by
        // the new page. Math.min covers having fewer apps than offset.
        if (offset > 0 && loaded != null) {
            List<AppInfo> shown = applications(loaded);
            page.getResult().getApplications().addAll(0, shown.subList(0, Math.min(offset, shown.size())));
            loaded = page;
            view.showApplicationList(page);
        } else {
            // The first page, or any reload, replaces everything loaded before.
            loaded = page;
            // A search with no hits shows the empty list and then the empty-search state; every
            // other first page goes to onApplicationsLoaded.
            if (!TextUtils.isEmpty(search) && !page.hasApplications()) {
                view.showApplicationList(page);
                view.showEmptySearch();
            } else {
                view.onApplicationsLoaded(page);
            }
        }
    }

    /** Shows the pages loaded so far again, without a loading row. */
    private void showLoaded() {
        if (loaded != null) {
            // Removes the null loading rows in place from `loaded` before showing it again.
            loaded.getResult().getApplications().removeAll(Collections.singleton(null));
            view.showApplicationList(loaded);
        } else {
            // Nothing has been loaded yet, so the view is told with null.
            view.onApplicationsLoaded(null);
        }
    }

    /** The loaded applications without the adapter's loading rows (null entries). */
    private static List<AppInfo> applications(AppListResponse response) {
        // Works on a copy so the stored response's list keeps its own entries.
        List<AppInfo> applications = new ArrayList<AppInfo>(response.getResult().getApplications());
        applications.removeAll(Collections.singleton(null));
        return applications;
    }

    private void deliver(final Runnable result) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the result reaches the main thread, since the view may have been
                // detached while the request ran.
                if (view == null) {
                    return;
                }
                if (resumed) {
                    result.run();
                } else {
                    pendingResult = result;
                }
            }
        });
    }
}
