package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * The home screen as its tabs and fragments see it.
 */
public interface ActivityHost {

    /**
     * The newsstand's tabs. Each tab page reports its own through getTabType().
     */
    enum Tab {
        MAIN_PUBLICATION, SECONDARY_PUBLICATION, ARCHIVE, BOOKMARK
    }

    void onTabSelected(Tab tab);

    boolean hasDetailView();

    String getPublicationId();

    void hideSwipeArea();

    void showSwipeArea();

    void setLoadingVisibility(int visibility);
}
