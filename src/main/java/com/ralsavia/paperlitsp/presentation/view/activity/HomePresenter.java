package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Told by the navigation when a second-level screen covers the newsstand and when it is gone.
 */
public interface HomePresenter {

    void onSecondLevelShown();

    void onSecondLevelHidden();
}
