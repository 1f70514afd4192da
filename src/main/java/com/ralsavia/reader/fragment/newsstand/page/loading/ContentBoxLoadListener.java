package com.ralsavia.reader.fragment.newsstand.page.loading;

/**
 * Told when a content box has its image and can be shown.
 */
public interface ContentBoxLoadListener {

    void onLoaded();
}
