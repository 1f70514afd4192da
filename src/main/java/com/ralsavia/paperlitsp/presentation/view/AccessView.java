package com.ralsavia.paperlitsp.presentation.view;

/**
 * A screen whose content the user may or may not reach.
 */
public interface AccessView {

    void setAccessEnabled(boolean enabled);
}
