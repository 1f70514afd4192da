/*
 * Binds the views of the issue details layout onto the fields of an IssueDetailsFragment, and
 * wires their click handlers, when ButterKnife injects that fragment. Each id is looked up as
 * optional, so a layout that lacks an id leaves its field null. A click listener is attached only
 * when its view is found. Both the action button and the price button call startIssueButtonAction,
 * and the TOC button calls openTableOfContents. reset clears every bound field again when the
 * fragment calls ButterKnife.reset as its view is destroyed.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class IssueDetailsFragment$$ViewInjector<T extends IssueDetailsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The null description marks the view as optional, matching the @Optional fields, so a missing
    // id yields a null field here rather than a failed injection.
    view = finder.findOptionalView(source, R.id.fragment_issue_details_cover_image, null);
    target.coverImageView = finder.castView(view, R.id.fragment_issue_details_cover_image, "field 'coverImageView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_description, null);
    target.issueDescriptionTextView = finder.castView(view, R.id.fragment_issue_details_issue_description, "field 'issueDescriptionTextView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_name, null);
    target.issueNameTextView = finder.castView(view, R.id.fragment_issue_details_issue_name, "field 'issueNameTextView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_publication_name, null);
    target.publicationNameTextView = finder.castView(view, R.id.fragment_issue_details_publication_name, "field 'publicationNameTextView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_action_button, null);
    target.actionButtonView = finder.castView(view, R.id.fragment_issue_details_issue_action_button, "field 'actionButtonView'");
    // At this point view still holds the action button, and the listener is attached only if that
    // button exists in the inflated layout.
    if (view != null) {
      // DebouncingOnClickListener filters rapid repeated taps, so one quick double tap does not
      // start the issue action twice.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.startIssueButtonAction();
          }
        });
    }
    // The price button shares the action button's handler, so templates that show either button
    // trigger the same purchase, download or read logic.
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_price_button, null);
    target.actionPriceButtonView = finder.castView(view, R.id.fragment_issue_details_issue_price_button, "field 'actionPriceButtonView'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.startIssueButtonAction();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_price, null);
    target.issuePriceView = finder.castView(view, R.id.fragment_issue_details_issue_price, "field 'issuePriceView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_preview_button, null);
    target.previewButtonView = finder.castView(view, R.id.fragment_issue_details_issue_preview_button, "field 'previewButtonView'");
    view = finder.findOptionalView(source, R.id.fragment_issue_details_issue_toc_button, null);
    target.tocButtonView = finder.castView(view, R.id.fragment_issue_details_issue_toc_button, "field 'tocButtonView'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.openTableOfContents();
          }
        });
    }
  }

  /**
   * Nulling all nine bound fields lets the fragment's update methods, which null-check these
   * views, skip work once the view hierarchy is gone.
   */
  @Override public void reset(T target) {
    target.coverImageView = null;
    target.issueDescriptionTextView = null;
    target.issueNameTextView = null;
    target.publicationNameTextView = null;
    target.actionButtonView = null;
    target.actionPriceButtonView = null;
    target.issuePriceView = null;
    target.previewButtonView = null;
    target.tocButtonView = null;
  }
}
