/*
 * Builds the channel list from the channelsUrl answer. Each call to getChannels parses the stored
 * JSON again into new FeedItem objects and returns a new list, kept in the server's order.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list answered by the configured channelsUrl: {"channels": [{"id", "title"}, ...]}.
 */
public class Feed extends JsonModel<Feed> {

    public List<FeedItem> getChannels() {
        List<FeedItem> channels = new ArrayList<>();
        // If there is no model, or "channels" is missing or not an array, array stays null and the
        // list comes back empty.
        JSONArray array = getJsonObject() != null ? getJsonObject().optJSONArray("channels") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(new FeedItem().fromJson(array.optJSONObject(i).toString()));
        }
        return channels;
    }
}
