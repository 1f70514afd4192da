/*
 * Declares the showLoading and hideLoading calls an implementing view provides.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

public interface LoadingView {
    void showLoading();
    void hideLoading();
}
