package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

/**
 * The SSO profile as its presenter sees it: progress, errors and the subscription list.
 */
public interface ProfileView {

    void updateProgress(int size, int position);

    void showLoading();

    void hideEmptyState();

    void showMessage(String title, String message, String primaryButtonCaption, View.OnClickListener primaryButtonListener);

    void hideProgress();

    void showProgress();

    void hideError();

    void showError();

    void showErrorMessage(String errorMessage);

    void clearSubscriptions();

    void addSubscriptionView(String title, String expiration);

    void showSubscriptions();

    void hideSubscriptions();
}
