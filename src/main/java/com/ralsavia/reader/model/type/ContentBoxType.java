package com.ralsavia.reader.model.type;

/**
 * The kinds of content box on a newsstand page.
 */
public enum ContentBoxType {
    ISSUE_PREVIEW,
    NEWSLINK,
    BANNER,
    DEFAULT
}
