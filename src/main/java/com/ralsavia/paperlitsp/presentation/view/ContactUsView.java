package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

/**
 * The contact form as its presenter sees it.
 */
public interface ContactUsView {

    void showLoading();

    void hideLoading();

    void showError(String message);

    void onProgressUpdate(int current, int total);

    void onMessageSent();

    Context getContext();
}
