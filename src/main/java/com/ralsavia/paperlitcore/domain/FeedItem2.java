/*
 * Reads one channel item's fields from its JSON each time they are asked for. Link fields become
 * Uri objects, and they are null when the text is missing or empty. The share fields fall back to
 * the item's own url and title when the server leaves them out.
 */
package com.ralsavia.paperlitcore.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

/**
 * One item of a channel as the channel items URL answers it: title, description, author, channel,
 * date, url, thumbnail, HTML content and share data. toString/fromString round-trip its JSON.
 */
public class FeedItem2 extends JsonModel<FeedItem2> {

    public FeedItem2 fromString(String json) {
        return fromJson(json);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getAuthor() {
        return getString("author");
    }

    public String getChannel() {
        return getString("channel");
    }

    public String getDate() {
        return getString("date");
    }

    public Uri getUrl() {
        return toUri(getString("url"));
    }

    public Uri getThumbnail() {
        return toUri(getString("thumbnail"));
    }

    /**
     * Returns the same value as getThumbnail, under the name some callers use.
     */
    public Uri getThumbnailUrl() {
        return getThumbnail();
    }

    public String getHtmlContent() {
        String html = getString("content");
        // Never null: a missing "content" becomes "", so callers can load the HTML without a null
        // check.
        return html != null ? html : "";
    }

    public boolean hasShareUrl() {
        // True when either "shareUrl" or, failing it, "url" holds non-empty text.
        return !TextUtils.isEmpty(getShareUrl());
    }

    public String getShareUrl() {
        String shareUrl = getString("shareUrl");
        // For example, {"url": "a"} with no "shareUrl" gives "a", and a null result only comes
        // when both are missing.
        return shareUrl != null ? shareUrl : getString("url");
    }

    public String getShareTitle() {
        String shareTitle = getString("shareTitle");
        return shareTitle != null ? shareTitle : getTitle();
    }

    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
