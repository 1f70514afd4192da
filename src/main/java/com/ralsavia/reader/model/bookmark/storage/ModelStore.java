/*
 * Saves the bookmark list as one JSON array string under a fixed preferences key and reads it
 * back. delete removes only a bookmark's cover file.
 */
package com.ralsavia.reader.model.bookmark.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.bookmark.Bookmark;
import com.ralsavia.reader.model.bookmark.BookmarkList;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

/**
 * Keeps the bookmarks on the device: the list as JSON in the app's preferences, and each
 * bookmark's cover file.
 */
public class ModelStore {

    private static final String KEY = "ModelStore.bookmarks";

    public BookmarkList load() {
        BookmarkList list = new BookmarkList();
        try {
            // With nothing saved, the default "[]" gives an empty list. If an element fails to
            // parse, the loop stops there and the bookmarks read so far are returned.
            JSONArray array = new JSONArray(preferences().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new Bookmark().fromJson(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void save(BookmarkList list) {
        StringBuilder json = new StringBuilder("[");
        for (Bookmark bookmark : list) {
            // A comma goes before every element but the first, since after "[" the length is 1.
            // Two bookmarks a and b give "[a,b]".
            json.append(json.length() > 1 ? "," : "").append(bookmark.toString());
        }
        // apply writes to disk in the background, but the new value can be read at once.
        preferences().edit().putString(KEY, json.append(']').toString()).apply();
    }

    /** Removes the bookmark's own files; the list is saved by the caller. */
    public void delete(Bookmark bookmark) {
        if (bookmark.getCoverPath() != null) {
            new File(bookmark.getCoverPath()).delete();
        }
    }

    private static SharedPreferences preferences() {
        return RalsaviaApp.getInstance().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    }
}
