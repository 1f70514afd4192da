/*
 * Redeems a coupon code from a deep link on top of a host activity and reports the outcome in a
 * toast. attach must come before show: it stores the host and listener, hooks into the
 * application's activity callbacks, and connects and resumes the presenter. show passes the code
 * to the presenter, whose outcome comes back through showError or onRedeemSucceeded. detach
 * removes the hook and destroys the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.issue.CouponPresenter;

/**
 * The redeemcoupon/{code} link's screen: redeems the code on the host activity and tells the
 * outcome in a toast; it follows the host's stop and destroy.
 */
public class CouponLinkView implements DeepLinkView, CouponView, Application.ActivityLifecycleCallbacks {

    private final CouponPresenter presenter;
    /**
     * The host activity, set by attach and cleared by detach; detach checks it to tell whether the
     * view is still attached.
     */
    private FragmentActivity activity;
    private LifecycleListener listener;

    public CouponLinkView(CouponPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void attach(FragmentActivity activity, LifecycleListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Application-level callbacks arrive for every activity in the app, not just the host, so
        // the stop and destroy handlers below compare against the host before telling the
        // listener.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        presenter.attachView(this);
        presenter.resume(activity.getApplicationContext());
    }

    @Override
    public void show(String code) {
        presenter.redeem(code);
    }

    @Override
    public void detach() {
        // A second detach, or a detach without attach, does nothing because activity is null then.
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            presenter.destroy();
            activity = null;
        }
    }

    /**
     * A link redemption shows no loading or progress, only the final toast.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onProgressUpdate(int current, int total) {
    }

    @Override
    public void showError(String message) {
        // The presenter's message is formatted into the failure text, and the toast is tied to the
        // host activity.
        Toast.makeText(activity, activity.getString(R.string.sp_coupon_failed, message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRedeemSucceeded() {
        Toast.makeText(activity, R.string.sp_coupon_redeemed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityStopped(Activity stopped) {
        // Reference comparison means another activity stopping in the same application is ignored.
        if (stopped == activity) {
            listener.onStop();
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            listener.onDestroy();
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
