package com.ralsavia.reader.model.box;

import com.ralsavia.reader.model.type.ContentBoxType;
import com.ralsavia.reader.util.JsonModel;

/**
 * One box of a newsstand page: what it shows (image, caption, title) and where a tap leads.
 */
public class ContentBox extends JsonModel<ContentBox> {

    public String getCaption() {
        return getString("caption");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public String getUuid() {
        return getString("uuid");
    }

    public String getUrl() {
        return getString("url");
    }

    public String getClickUrl() {
        return getString("clickUrl");
    }

    public String getImageAlign() {
        return getString("imageAlign");
    }

    /** An unknown or missing type is a default box. */
    public ContentBoxType getType() {
        String type = getString("type");
        try {
            return type != null ? ContentBoxType.valueOf(type.toUpperCase()) : ContentBoxType.DEFAULT;
        } catch (IllegalArgumentException e) {
            return ContentBoxType.DEFAULT;
        }
    }

    public boolean isSubscriptionRequired() {
        return getBoolean("subscriptionRequired", false);
    }

    public boolean isExclusive() {
        return getBoolean("exclusive", false);
    }
}
