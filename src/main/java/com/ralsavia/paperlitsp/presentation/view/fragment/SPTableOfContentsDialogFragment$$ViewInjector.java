/*
 * Binds the ten table-of-contents views of SPTableOfContentsDialogFragment from its inflated
 * layout. It also wires the action button's click to startIssueAction through a debouncing
 * listener. inject fills the fields after inflation, and reset nulls every one of them when the
 * view goes away.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class SPTableOfContentsDialogFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the layout lacks the id, so the inflated layout must contain
    // every id used here.
    target.issueDetailBackgroundImage = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_issue_detail_background, "field 'issueDetailBackgroundImage'"), R.id.fragment_issue_table_of_contents_issue_detail_background, "field 'issueDetailBackgroundImage'");
    target.issueCoverImage = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_issue_cover, "field 'issueCoverImage'"), R.id.fragment_issue_table_of_contents_issue_cover, "field 'issueCoverImage'");
    target.publicationNameTextView = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_publication_name, "field 'publicationNameTextView'"), R.id.fragment_issue_table_of_contents_publication_name, "field 'publicationNameTextView'");
    target.issueNameTextView = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_issue_name, "field 'issueNameTextView'"), R.id.fragment_issue_table_of_contents_issue_name, "field 'issueNameTextView'");
    target.issueDescriptionTextView = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_issue_description, "field 'issueDescriptionTextView'"), R.id.fragment_issue_table_of_contents_issue_description, "field 'issueDescriptionTextView'");
    View view;
    // A single lookup feeds both the actionButton field and its click listener, the only handler
    // bound in this class.
    view = finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton' and method 'startIssueAction'");
    target.actionButton = finder.castView(view, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton'");
    // The debouncing listener drops a click that follows another too quickly, so one tap starts
    // the issue action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startIssueAction();
      }
    });
    target.actionIconView = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_cart_icon, "field 'actionIconView'"), R.id.fragment_issue_table_of_contents_cart_icon, "field 'actionIconView'");
    target.tocElementsListRecycleView = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_list, "field 'tocElementsListRecycleView'"), R.id.fragment_issue_table_of_contents_list, "field 'tocElementsListRecycleView'");
    target.loadingSpinner = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_table_of_contents_spinner, "field 'loadingSpinner'"), R.id.fragment_issue_table_of_contents_spinner, "field 'loadingSpinner'");
    target.tocInfoNotAvailable = finder.castView(finder.findRequiredView(source, R.id.fragment_issue_message_toc_not_available, "field 'tocInfoNotAvailable'"), R.id.fragment_issue_message_toc_not_available, "field 'tocInfoNotAvailable'");
  }

  /**
   * Only field references are cleared, exactly the ten set in inject; the click listener on the
   * action button is left in place.
   */
  @Override public void reset(T target) {
    target.issueDetailBackgroundImage = null;
    target.issueCoverImage = null;
    target.publicationNameTextView = null;
    target.issueNameTextView = null;
    target.issueDescriptionTextView = null;
    target.actionButton = null;
    target.actionIconView = null;
    target.tocElementsListRecycleView = null;
    target.loadingSpinner = null;
    target.tocInfoNotAvailable = null;
  }
}
