package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.FeedItem2;
import com.ralsavia.paperlitcore.domain.FeedResult;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.paperlitsp.presentation.view.FeedScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a channel's items page by page through the ChannelService and hands them to the feed
 * screen: the first page with showFeeds, further pages with bindFeeds.
 */
public class FeedPresenter {
    static final int PAGE_SIZE = 20;

    private final ChannelService channelService;
    private FeedScreen view;
    private int channelId;
    private final List<FeedItem2> items = new ArrayList<>();
    private int total;
    private boolean loading;
    /** Counts the loads started, so an answer for an older channel or refresh is dropped. */
    private int generation;

    public FeedPresenter(ChannelService channelService) {
        this.channelService = channelService;
    }

    public void attachView(FeedScreen view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        generation++;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Switches to another channel: the list is emptied and the new channel loaded.
     */
    public void setChannelId(int channelId) {
        items.clear();
        total = 0;
        if (view != null) {
            view.clearAdapter();
        }
        loadChannel(channelId);
    }

    public void loadChannel(int channelId) {
        this.channelId = channelId;
        if (view != null) {
            view.showLoader();
        }
        loadPage(0, false);
    }

    /**
     * Loads the first page again; with scrollToTop the list returns to its start.
     */
    public void refresh(boolean scrollToTop) {
        loadPage(0, scrollToTop);
    }

    /**
     * Loads the channel again when nothing was loaded before (a failed first load).
     */
    public void resume(Context context) {
        if (view != null && !loading && items.isEmpty()) {
            loadPage(0, false);
        }
    }

    /**
     * The list shows its end: the next page is loaded when the server has more, else the items
     * are bound again without the loading row.
     */
    public void onItemsShown(int count, boolean loadMore) {
        if (loadMore && !loading && items.size() < total) {
            loadPage(items.size(), false);
        } else if (loadMore && !loading && view != null) {
            view.bindFeeds(new FeedResult(new ArrayList<>(items)));
        }
    }

    private void loadPage(final int offset, final boolean scrollToTop) {
        loading = true;
        final int load = ++generation;
        channelService.loadItems(channelId, offset, PAGE_SIZE, new ChannelService.ItemsCallback() {
            @Override
            public void onItemsLoaded(int from, List<FeedItem2> page, int count) {
                if (load != generation || view == null) {
                    return;
                }
                loading = false;
                if (from == 0) {
                    items.clear();
                }
                items.addAll(page);
                total = count;
                FeedResult result = new FeedResult(new ArrayList<>(items));
                view.hideLoader();
                if (from == 0) {
                    view.showFeeds(result);
                    if (scrollToTop) {
                        view.scrollToTop();
                    }
                } else {
                    view.bindFeeds(result);
                }
            }

            @Override
            public void showError(BillingError error) {
                if (load != generation || view == null) {
                    return;
                }
                loading = false;
                view.hideLoader();
                view.showMessage(error.getMessage());
                if (items.isEmpty()) {
                    view.renderNoFeedList();
                }
            }
        });
    }
}
