/*
 * A thin wrapper that delegates the login check and login listener registration to the
 * AccountManager passed to its constructor, keeping no state of its own.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitcore.domain.LoginListener;

/**
 * The SSO login state for views that show it.
 */
public class LoginModel {
    private final AccountManager accountManager;

    public LoginModel(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }

    public void addLoginListener(LoginListener listener) {
        accountManager.addLoginListener(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        accountManager.removeLoginListener(listener);
    }
}
