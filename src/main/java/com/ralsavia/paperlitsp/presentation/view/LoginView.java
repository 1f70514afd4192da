package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;

/**
 * The sign-in form as its presenter sees it.
 */
public interface LoginView {

    void onLoadStarted();

    void onLoadProgress(int progress, int total);

    void onLoadFinished();

    /** No session: the form is shown, with the error when there is one. */
    void showLoginError(String error);

    void onLoginSuccess(String message);

    Context getContext();

    Activity getHostActivity();
}
