package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * One channel of the channel list: its id and title.
 */
public class FeedItem extends JsonModel<FeedItem> {

    public int getId() {
        Object id = getValue("id");
        return id instanceof Number ? ((Number) id).intValue() : id != null ? Integer.parseInt(id.toString()) : 0;
    }

    public String getTitle() {
        return getString("title");
    }
}
