/*
 * Binds CouponFragment's code input, redeem button and progress container by id, and routes redeem
 * button clicks to onRedeemButtonPressed. reset nulls the three fields and is reached through
 * ButterKnife.reset in the fragment's onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

/**
 * Generated ViewInjector
 */
public class CouponFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment>
        implements ButterKnife.Injector<T> {
    @SuppressWarnings("unchecked")
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // A missing id or a wrong view type stops injection with an exception that names the
        // field.
        target.redeemCouponEditext = finder.castView(finder.findRequiredView(source, R.id.redeem_coupon_editext, "field 'redeemCouponEditext'"), R.id.redeem_coupon_editext, "field 'redeemCouponEditext'");
        View view;
        view = finder.findRequiredView(source, R.id.subscription_redeem_button, "field 'redeemButton' and method 'onRedeemButtonPressed'");
        target.redeemButton = finder.castView(view, R.id.subscription_redeem_button, "field 'redeemButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clickedView) {
                target.onRedeemButtonPressed();
            }
        });
        // Left uncast, since the fragment only toggles its visibility.
        target.progressView = finder.findRequiredView(source, R.id.dialog_loading_progressbar_container, "field 'progressView'");
    }

    @Override public void reset(T target) {
        target.redeemCouponEditext = null;
        target.redeemButton = null;
        target.progressView = null;
    }
}
