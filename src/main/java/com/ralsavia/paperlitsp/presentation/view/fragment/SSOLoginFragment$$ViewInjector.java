/*
 * Copies three views from the SSO login layout into the fragment's fields and sends clicks on the
 * Google sign-in button to onGooglePlusLoginButtonPressed, while reset nulls the same fields.
 * ButterKnife.inject calls inject with the fragment as target and its inflated root as source.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class SSOLoginFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SSOLoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sso_login_layout_content_root, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.sso_login_layout_content_root, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.social_login, "field 'socialLogin'");
    target.socialLogin = finder.castView(view, R.id.social_login, "field 'socialLogin'");
    // One lookup serves both the googleButton field and the click binding, so the failure
    // description names both.
    view = finder.findRequiredView(source, R.id.plus_sign_in_button, "field 'googleButton' and method 'onGooglePlusLoginButtonPressed'");
    target.googleButton = finder.castView(view, R.id.plus_sign_in_button, "field 'googleButton'");
    // ButterKnife's debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onGooglePlusLoginButtonPressed();
        }
      });
  }

  /**
   * Clears exactly the three fields that inject set.
   */
  @Override public void reset(T target) {
    target.layoutContent = null;
    target.socialLogin = null;
    target.googleButton = null;
  }
}
