package com.ralsavia.reader.util;

/**
 * One page of a paged server list.
 */
public interface PagedContent {

    /** Zero-based index of this page. */
    int getCurrentPage();

    int getTotalPages();
}
