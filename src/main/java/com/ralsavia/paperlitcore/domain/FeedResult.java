package com.ralsavia.paperlitcore.domain;

import java.util.List;

/**
 * The items of a channel loaded so far, and whether the server has more.
 */
public class FeedResult {
    private final List<FeedItem2> items;
    private final boolean hasMore;

    public FeedResult(List<FeedItem2> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    public List<FeedItem2> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
