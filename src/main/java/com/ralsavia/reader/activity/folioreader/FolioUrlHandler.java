package com.ralsavia.reader.activity.folioreader;

/**
 * A view that acts on the reader's own link schemes (navto:, goto:).
 */
public interface FolioUrlHandler {

    void handleUrl(String url, boolean alreadyTracked, boolean alreadyLogged);
}
