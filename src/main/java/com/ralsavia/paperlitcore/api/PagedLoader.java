package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.api.paging.PageListener;
import com.ralsavia.reader.util.PagedContent;

import java.io.IOException;

/**
 * Loads every page of a paged list on the calling thread, from the first to the last the pages
 * report, then completes; the first failure ends the loading.
 */
public class PagedLoader<T extends PagedContent> {

    private final PageListener listener;

    public PagedLoader(PageListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            int index = 0;
            int totalPages;
            do {
                PagedContent page = listener.loadPage(index);
                totalPages = page.getTotalPages();
                listener.onPage(page, index, page.getCurrentPage() + 1, totalPages);
                index++;
            } while (index < totalPages);
            listener.onComplete();
        } catch (ApiException | IOException e) {
            listener.onError(e);
        }
    }
}
