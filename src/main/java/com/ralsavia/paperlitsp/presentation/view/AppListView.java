package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.reader.model.apps.AppListResponse;

/**
 * The previewer's app list as its presenter sees it.
 */
public interface AppListView {

    /** Shows the search text the list is filtered by. */
    void setQuery(String query);

    void onApplicationsLoaded(AppListResponse appListResponse);

    void showEmptySearch();

    void showApplicationList(AppListResponse appListResponse);

    /** A request to the server has started. */
    void onLoadStarted();

    void onProgress(int progress, int total);

    void onReset();

    void showMessage(String message);

    Context getContext();
}
