package com.ralsavia.reader.model.box;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

/**
 * The boxes of a newsstand page, in slot order: {"boxes": [...]}.
 */
public class ContentBoxCollection extends JsonModel<ContentBoxCollection> {

    private JSONArray boxes() {
        // A missing object or a missing "boxes" key gives an empty array, so size is 0.
        JSONArray boxes = getJsonObject() != null ? getJsonObject().optJSONArray("boxes") : null;
        return boxes != null ? boxes : new JSONArray();
    }

    public int size() {
        return boxes().length();
    }

    public ContentBox get(int index) {
        // Callers keep the index below size(); each call parses a new ContentBox.
        return new ContentBox().fromJson(boxes().optJSONObject(index).toString());
    }
}
