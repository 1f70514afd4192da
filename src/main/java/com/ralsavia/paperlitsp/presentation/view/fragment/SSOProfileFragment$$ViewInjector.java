/*
 * Copies the seven views of the SSO profile layout into the fragment's fields and sends clicks on
 * the logout button to onProfileLogoutButtonPressed, while reset nulls every field it set. Each
 * findRequiredView fails with its description string if the id is missing from the inflated view,
 * so the profile layout must contain all seven.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class SSOProfileFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SSOProfileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_thumb, "field 'profileThumb'");
    target.profileThumb = finder.castView(view, R.id.profile_thumb, "field 'profileThumb'");
    view = finder.findRequiredView(source, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'");
    target.profileThumbPlaceholder = finder.castView(view, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'profileName'");
    target.profileName = finder.castView(view, R.id.profile_name, "field 'profileName'");
    view = finder.findRequiredView(source, R.id.profile_email, "field 'profileEmail'");
    target.profileEmail = finder.castView(view, R.id.profile_email, "field 'profileEmail'");
    view = finder.findRequiredView(source, R.id.profile_description_logout, "field 'profileDescriptionLogout'");
    target.profileDescriptionLogout = finder.castView(view, R.id.profile_description_logout, "field 'profileDescriptionLogout'");
    // The subscriptions container is looked up by an id named for the paywall layout, so the
    // profile layout has to reuse that id.
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'");
    target.subscriptionsLayout = finder.castView(view, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'");
    // A single lookup feeds both the logout field and its click binding.
    view = finder.findRequiredView(source, R.id.profile_logout, "field 'profileLogout' and method 'onProfileLogoutButtonPressed'");
    target.profileLogout = finder.castView(view, R.id.profile_logout, "field 'profileLogout'");
    // ButterKnife's debouncing listener ignores rapid repeat taps on logout.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onProfileLogoutButtonPressed();
        }
      });
  }

  /**
   * Nulls the same seven fields that inject fills, in the same order.
   */
  @Override public void reset(T target) {
    target.profileThumb = null;
    target.profileThumbPlaceholder = null;
    target.profileName = null;
    target.profileEmail = null;
    target.profileDescriptionLogout = null;
    target.subscriptionsLayout = null;
    target.profileLogout = null;
  }
}
