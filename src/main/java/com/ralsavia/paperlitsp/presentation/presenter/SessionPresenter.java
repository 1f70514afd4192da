package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.domain.AccountManager;

/**
 * The user's SSO session as a screen sees it.
 */
public class SessionPresenter {

    private final AccountManager accountManager;

    public SessionPresenter(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }
}
