/*
 * Binds SPLoginFragment's email field, password field and sign-in button from the inflated view.
 * It also wires the two sign-in buttons to the fragment's handlers through debouncing click
 * listeners. inject runs once the view exists, and reset clears the references when the view is
 * torn down.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class SPLoginFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the layout lacks the id, so the inflated layout must contain all
    // four ids used here.
    target.emailEditText = finder.castView(finder.findRequiredView(source, R.id.login_layout_edittext_email, "field 'emailEditText'"), R.id.login_layout_edittext_email, "field 'emailEditText'");
    target.pswEditText = finder.castView(finder.findRequiredView(source, R.id.login_layout_edittext_psw, "field 'pswEditText'"), R.id.login_layout_edittext_psw, "field 'pswEditText'");
    View view;
    // One lookup serves both the ppSignInButton field and the onRalsaviaLoginButtonPressed click
    // handler.
    view = finder.findRequiredView(source, R.id.ralsavia_sign_in_button, "field 'ppSignInButton' and method 'onRalsaviaLoginButtonPressed'");
    target.ppSignInButton = finder.castView(view, R.id.ralsavia_sign_in_button, "field 'ppSignInButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRalsaviaLoginButtonPressed();
      }
    });
    // The second sign-in button has no field; only its click handler is bound.
    view = finder.findRequiredView(source, R.id.plus_sign_in_button, "method 'onGooglePlusLoginButtonPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGooglePlusLoginButtonPressed();
      }
    });
  }

  /**
   * Only the three field references are cleared; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.emailEditText = null;
    target.pswEditText = null;
    target.ppSignInButton = null;
  }
}
