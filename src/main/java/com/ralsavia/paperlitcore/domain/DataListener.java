package com.ralsavia.paperlitcore.domain;

/**
 * Receives the home feed once it is loaded, or its removal.
 */
public interface DataListener {

    void loadContent(Feed feed);

    void clearContent();
}
