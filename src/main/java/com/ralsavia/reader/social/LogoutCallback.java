package com.ralsavia.reader.social;

/**
 * Told when a social sign-out has finished.
 */
public interface LogoutCallback {

    void onLogoutComplete();
}
