package com.ralsavia.paperlitsp.presentation.view;

/**
 * The coupon screen: loading, progress, errors and the redeemed coupon.
 */
public interface CouponView {

    void showLoading();

    void hideLoading();

    void onProgressUpdate(int current, int total);

    void showError(String message);

    void onRedeemSucceeded();
}
