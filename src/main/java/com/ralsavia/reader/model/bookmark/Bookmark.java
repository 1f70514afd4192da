package com.ralsavia.reader.model.bookmark;

import com.ralsavia.reader.util.JsonModel;

/**
 * A page of an issue the user kept: its ids, the issue's name, the page (numbered from 1) and,
 * when stored with it, the path of a cover file.
 */
public class Bookmark extends JsonModel<Bookmark> {

    public Bookmark() {
    }

    public Bookmark(String id, String publicationId, String issueId, String title, int page) {
        fromJson("{}");
        put("id", id);
        put("publicationId", publicationId);
        put("issueId", issueId);
        put("title", title);
        put("page", page);
    }

    public String getId() {
        return getString("id");
    }

    public String getPublicationId() {
        return getString("publicationId");
    }

    public String getIssueId() {
        return getString("issueId");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getIssueName() {
        return getTitle();
    }

    public int getPage() {
        Object page = getValue("page");
        return page instanceof Number ? ((Number) page).intValue() : 0;
    }

    public String getPageLabel() {
        return "Page " + getPage();
    }

    public String getPublicationTag() {
        return getPublicationId();
    }

    public String getIssueTag() {
        return getIssueId();
    }

    public String getCoverPath() {
        return getString("coverPath");
    }

    /** The deep link that opens the bookmarked page. */
    public String getUrl() {
        return "ralsavia://read/" + getPublicationId() + "/" + getIssueId() + "/" + getPage();
    }
}
