package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * A list adapter that loads its items page by page through a LoadMoreAdapterDelegate.
 */
public interface LoadMoreAdapter extends FeedAdapter {
}
