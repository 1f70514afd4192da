/*
 * Binds each view of the paywall layout to a field of a PaywallDialogFragment, wires three click
 * handlers, and clears those fields again on reset. inject looks up every view by id through the
 * ButterKnife Finder, passing a description of the field or method that needs it for the error it
 * reports when a view is missing. Where the field's type is narrower than View, inject casts the
 * found view to that type. reset nulls the same sixteen fields that inject sets, so it belongs
 * after inject, once the fragment's views are no longer used.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class PaywallDialogFragment$$ViewInjector<T extends PaywallDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * In this fragment, source is the inflated root view passed from onCreateView. The quoted string
   * given with each lookup only labels the error message; it does not change which view is found.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_issue_detail_background, "field 'issueDetailBackgroundImageView'");
    target.issueDetailBackgroundImageView = finder.castView(view, R.id.fragment_issue_paywall_issue_detail_background, "field 'issueDetailBackgroundImageView'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_issue_cover, "field 'issueCoverView'");
    target.issueCoverView = finder.castView(view, R.id.fragment_issue_paywall_issue_cover, "field 'issueCoverView'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_publication_name, "field 'publicationNameView'");
    target.publicationNameView = finder.castView(view, R.id.fragment_issue_paywall_publication_name, "field 'publicationNameView'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_issue_description, "field 'issueDescriptionView'");
    target.issueDescriptionView = finder.castView(view, R.id.fragment_issue_paywall_issue_description, "field 'issueDescriptionView'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_issue_name, "field 'issueNameView'");
    target.issueNameView = finder.castView(view, R.id.fragment_issue_paywall_issue_name, "field 'issueNameView'");
    // The purchase button is found once and used twice: it is stored in a field and it gets the
    // click listener. That is why its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_action_button, "field 'singleIssuePurchaseActionButtonView' and method 'onSingleIssuePurchaseSelected'");
    target.singleIssuePurchaseActionButtonView = finder.castView(view, R.id.fragment_issue_paywall_action_button, "field 'singleIssuePurchaseActionButtonView'");
    // A DebouncingOnClickListener ignores a click that follows another before the main loop
    // re-enables clicks. A quick double tap therefore calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onSingleIssuePurchaseSelected();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_issue_name_underline, "field 'issueNameUnderlineView'");
    // Fields declared as plain View need no castView, so the found view is assigned directly.
    target.issueNameUnderlineView = view;
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'");
    target.subscriptionsLayout = finder.castView(view, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_sso, "field 'ssoLayout'");
    target.ssoLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_sso_action, "field 'ssoActionBtn' and method 'onSSOSelected'");
    target.ssoActionBtn = finder.castView(view, R.id.fragment_issue_paywall_sso_action, "field 'ssoActionBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onSSOSelected();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_restore, "field 'restoreLayout'");
    target.restoreLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_restore_title, "field 'restoreLayoutTitle'");
    target.restoreLayoutTitle = finder.castView(view, R.id.fragment_issue_paywall_restore_title, "field 'restoreLayoutTitle'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_sso_title, "field 'ssoLayoutTitle'");
    target.ssoLayoutTitle = finder.castView(view, R.id.fragment_issue_paywall_sso_title, "field 'ssoLayoutTitle'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_subscriptions_layout_title, "field 'subscriptionLayoutTitle'");
    target.subscriptionLayoutTitle = finder.castView(view, R.id.fragment_issue_paywall_subscriptions_layout_title, "field 'subscriptionLayoutTitle'");
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_detail_container, "field 'detailContainer'");
    target.detailContainer = view;
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_loading_spinner, "field 'loadingSpinner'");
    target.loadingSpinner = view;
    // The restore action has a click handler but no field. It is found and given a listener but
    // never stored, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_issue_paywall_restore_action, "method 'onRestoreSelected'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onRestoreSelected();
        }
      });
  }

  /**
   * After this runs, the fragment holds no view references. The click listeners are not removed
   * here; they stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.issueDetailBackgroundImageView = null;
    target.issueCoverView = null;
    target.publicationNameView = null;
    target.issueDescriptionView = null;
    target.issueNameView = null;
    target.singleIssuePurchaseActionButtonView = null;
    target.issueNameUnderlineView = null;
    target.subscriptionsLayout = null;
    target.ssoLayout = null;
    target.ssoActionBtn = null;
    target.restoreLayout = null;
    target.restoreLayoutTitle = null;
    target.ssoLayoutTitle = null;
    target.subscriptionLayoutTitle = null;
    target.detailContainer = null;
    target.loadingSpinner = null;
  }
}
