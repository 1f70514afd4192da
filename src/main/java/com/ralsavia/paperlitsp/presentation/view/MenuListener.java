package com.ralsavia.paperlitsp.presentation.view;

/**
 * Menu events the app sends to the side menu through the EventBus.
 */
public interface MenuListener {

    void openMenu();

    void closeMenu();

    void hideMenu();

    /** The sign-in state changed. */
    void refresh();
}
