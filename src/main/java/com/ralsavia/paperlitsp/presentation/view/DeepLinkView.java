package com.ralsavia.paperlitsp.presentation.view;

import android.support.v4.app.FragmentActivity;

/**
 * The screen a deep link with a code opens (the coupon redeem screen for redeemcoupon/{code}).
 * The listener hears when the activity showing it stops or is destroyed.
 */
public interface DeepLinkView {

    interface LifecycleListener {
        void onStop();

        void onDestroy();
    }

    void attach(FragmentActivity activity, LifecycleListener listener);

    void show(String code);

    void detach();
}
