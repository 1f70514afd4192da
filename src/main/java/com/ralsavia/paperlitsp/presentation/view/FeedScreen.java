/*
 * Lists the calls the feed list screen answers: showing or binding a FeedResult, an empty state, a
 * loader with progress, messages, scrolling to top, clearing its adapter, and item taps.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.FeedResult;

/**
 * The feed list screen as FeedPresenter and FeedListAdapter drive it.
 */
public interface FeedScreen {

    void showFeeds(FeedResult result);

    void bindFeeds(FeedResult result);

    void renderNoFeedList();

    void showLoader();

    void hideLoader();

    void onLoadingProgress(int min, int max);

    void showMessage(String msg);

    Context getContext();

    void scrollToTop();

    void clearAdapter();

    void onFeedItemClicked(int position);
}
