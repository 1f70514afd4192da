package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON backed models: keeps the parsed document (an object, or an array when the
 * top-level JSON is one) and reads values from it.
 */
public class JsonModel<T extends JsonModel> {
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    /**
     * Unparsable text leaves the model without data.
     */
    @SuppressWarnings("unchecked")
    public T fromJson(String json) {
        jsonObject = null;
        jsonArray = null;
        if (json != null) {
            String text = json.trim();
            try {
                if (text.startsWith("[")) {
                    jsonArray = new JSONArray(text);
                } else if (text.startsWith("{")) {
                    jsonObject = new JSONObject(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return (T) this;
    }

    public boolean hasData() {
        return jsonObject != null || jsonArray != null;
    }

    public boolean has(String key) {
        return jsonObject != null && jsonObject.has(key);
    }

    /**
     * Null when absent or JSON null; nested objects and arrays come back as JSONObject/JSONArray.
     */
    public Object getValue(String key) {
        if (!has(key)) {
            return null;
        }
        Object value = jsonObject.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Null when absent; nested objects and arrays come back as their JSON text.
     */
    public String getString(String key) {
        Object value = getValue(key);
        return value != null ? value.toString() : null;
    }

    public boolean getBoolean(String key, boolean fallback) {
        Object value = getValue(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    /**
     * A nested JsonModel is stored as its JSON, so it reads back through getString as JSON text.
     */
    public void put(String key, Object value) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            if (value instanceof JsonModel) {
                JsonModel model = (JsonModel) value;
                value = model.jsonObject != null ? model.jsonObject : model.jsonArray;
            }
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    @Override
    public String toString() {
        if (jsonArray != null) {
            return jsonArray.toString();
        }
        return jsonObject != null ? jsonObject.toString() : "{}";
    }
}
