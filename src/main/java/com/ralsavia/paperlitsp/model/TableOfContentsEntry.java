package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.util.JsonModel;

/**
 * One entry of an issue's table of contents: an article with its section, author and image, and
 * the page it starts on (numbered from 1; -1 when it has none, then its URL is opened instead).
 */
public class TableOfContentsEntry extends JsonModel<TableOfContentsEntry> {

    public String getDescription() {
        return getString("description");
    }

    public String getSection() {
        String section = getString("section");
        return section != null ? section : "";
    }

    public String getAuthor() {
        return getString("author");
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public int getPageNumber() {
        Object page = getValue("pageNumber");
        return page instanceof Number ? ((Number) page).intValue() : -1;
    }

    public String getUrl() {
        return getString("url");
    }
}
