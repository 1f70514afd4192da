package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * Told by a list adapter when its last row (the loading row) is shown, so the next page can be loaded.
 */
public interface FeedAdapterListener {

    void onLoadMore();
}
