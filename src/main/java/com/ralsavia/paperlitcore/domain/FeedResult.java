package com.ralsavia.paperlitcore.domain;

import java.util.List;

/**
 * The items of a channel loaded so far.
 */
public class FeedResult {
    private final List<FeedItem2> items;

    public FeedResult(List<FeedItem2> items) {
        this.items = items;
    }

    public List<FeedItem2> getItems() {
        return items;
    }
}
