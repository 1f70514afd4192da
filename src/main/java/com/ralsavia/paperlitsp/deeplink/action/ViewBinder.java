/*
 * Shows a deep link view for a code taken from path segment 1 and registers itself as that view's
 * lifecycle listener. execute attaches and shows the view only when a code exists. Either onStop
 * or onDestroy detaches the view and clears the field.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.DeepLinkView;

import java.util.List;

import javax.inject.Inject;

public class ViewBinder extends Action implements DeepLinkView.LifecycleListener {

    @Inject DeepLinkView view;

    public ViewBinder(FragmentActivity activity, String uri) {
        super(activity, uri);
        DependencyInjector.inject(this);
    }

    @Override public void execute() {
        // Nothing is attached for a null or empty id, as for a path shorter than two segments.
        if (!TextUtils.isEmpty(getCouponCode())) {
            view.attach(activity, this);
            view.show(getCouponCode());
        }
    }

    /**
     * For a path with segments ["x", "SPRING"] this returns "SPRING"; a path with a single segment
     * gives null.
     */
    private String getCouponCode() {
        List<String> segments = getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    @Override public void onStop() {
        detachView();
    }

    @Override public void onDestroy() {
        detachView();
    }

    private void detachView() {
        // The reference is dropped after detaching, so the binder no longer holds the view.
        view.detach();
        view = null;
    }
}
