/*
 * Wraps a bookmark built from the constructor's values together with an edit-mode selection flag.
 * The list reads the bookmark through any of its three getters.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.fragment.archive.ItemWrapper;
import com.ralsavia.reader.model.bookmark.Bookmark;

/**
 * A row of the bookmarks list: the bookmark and whether it is selected in edit mode.
 */
public class IssueItem implements ItemWrapper<Bookmark> {

    private final Bookmark bookmark;
    /**
     * False until setSelected changes it.
     */
    private boolean selected;

    public IssueItem(String id, String publicationId, String issueId, String title, int page) {
        bookmark = new Bookmark(id, publicationId, issueId, title, page);
    }

    @Override
    public Bookmark getItem() {
        // getItem, getIssue and getBookmark all return this same instance, made once in the
        // constructor.
        return bookmark;
    }

    public Bookmark getIssue() {
        return bookmark;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
