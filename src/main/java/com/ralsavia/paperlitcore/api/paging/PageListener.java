package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.reader.util.PagedContent;

import java.io.IOException;

/**
 * Loads the pages for a PagedLoader and receives them.
 */
public interface PageListener {

    PagedContent loadPage(int pageIndex) throws ApiException, IOException;

    void onPage(PagedContent pagedContent, int index, int currentPage, int totalPages);

    void onError(Exception ex);

    void onComplete();
}
