/*
 * Reads a JSON array of item objects and keeps those whose "isEnabled" flag is true, and parses
 * toolbar commands through ToolbarCommandParser when any data is loaded.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnabledItemConfig extends JsonModel<EnabledItemConfig> {
    /**
     * Gets the items whose "isEnabled" flag is true.
     *
     * @return list of enabled items
     */
    public List<JSONObject> getEnabledItems() {
        final JSONArray allItems = getJsonArray();
        List<JSONObject> items = null;
        if (allItems != null) {
            items = new ArrayList<JSONObject>(allItems.length());
            for (int i = 0; i < allItems.length(); i++) {
                // An item without "isEnabled", or with a value that is not a boolean, throws
                // JSONException and is skipped; the loop goes on. For
                // [{"isEnabled":true},{"isEnabled":false},{}] only the first item is returned.
                try {
                    final JSONObject item = (JSONObject) allItems.get(i);
                    if (item.getBoolean("isEnabled")) {
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no array the shared immutable empty list is returned, whereas the loop path returns
        // a new mutable ArrayList.
        return items != null ? items : Collections.<JSONObject>emptyList();
    }

    public List<ToolbarCommand> getToolbarCommands() {
        return !hasData() ? Collections.<ToolbarCommand>emptyList() : ToolbarCommandParser.parseToolbarCommands(this);
    }
}
