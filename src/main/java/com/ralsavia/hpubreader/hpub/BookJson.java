/*
 * Holds the parsed book.json of an HPub issue and makes it Parcelable so it can travel in intents
 * and bundles. It is built either from the JSON, through read for a folder, or from a Parcel
 * written by writeToParcel.
 */
package com.ralsavia.hpubreader.hpub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An HPub issue's book.json: its title, its pages in reading order ("contents", file names in the
 * issue folder) and whether pages may be zoomed ("zoomable", default true).
 */
public class BookJson implements Parcelable {

    private final String title;
    private final List<String> contents;
    private final boolean zoomable;

    public BookJson(JSONObject json) throws JSONException {
        // A missing title becomes the empty string, not null.
        title = json.optString("title", "");
        // Pages are zoomable unless book.json says otherwise.
        zoomable = json.optBoolean("zoomable", true);
        contents = new ArrayList<>();
        // getJSONArray throws JSONException when "contents" is absent or not an array, so a
        // book.json without a page list cannot be loaded.
        JSONArray pages = json.getJSONArray("contents");
        for (int i = 0; i < pages.length(); i++) {
            contents.add(pages.getString(i));
        }
    }

    /** Reads the book.json file of an issue folder. */
    public static BookJson read(File issueFolder) throws IOException, JSONException {
        // The whole file is read into memory and decoded as UTF-8; a missing book.json throws an
        // IOException.
        byte[] bytes = Files.readAllBytes(new File(issueFolder, "book.json").toPath());
        return new BookJson(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: title, page list, then
     * the zoom flag.
     */
    private BookJson(Parcel in) {
        title = in.readString();
        contents = new ArrayList<>();
        in.readStringList(contents);
        // The flag travels as an int, written as 1 or 0, since Parcel has no single-boolean writer
        // used here.
        zoomable = in.readInt() == 1;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getContents() {
        return contents;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(contents);
        dest.writeInt(zoomable ? 1 : 0);
    }

    public static final Creator<BookJson> CREATOR = new Creator<BookJson>() {
        @Override
        public BookJson createFromParcel(Parcel in) {
            return new BookJson(in);
        }

        @Override
        public BookJson[] newArray(int size) {
            return new BookJson[size];
        }
    };
}
