package com.ralsavia.paperlitcore.domain;

/**
 * Told when the user signs in or out, or the signed-in account changes.
 */
public interface LoginListener {

    void onLoginStateChanged();
}
