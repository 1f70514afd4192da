/*
 * Binds the fragment's three list-related views from whichever layout was inflated. Each id is
 * looked up with findOptionalView, so a layout without that id leaves the field null instead of
 * failing. castView converts the found view to the field's type, and reset nulls the same three
 * fields so the fragment no longer holds the views.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class MainPublicationIssueSelectionFragment$$ViewInjector<T extends MainPublicationIssueSelectionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.fragment_issue_list_view, null);
    target.issueListView = finder.castView(view, R.id.fragment_issue_list_view, "field 'issueListView'");
    view = finder.findOptionalView(source, R.id.issues_list_view_loading_progress, null);
    // No castView step is needed because issuesLoader is declared as a plain View.
    target.issuesLoader = view;
    view = finder.findOptionalView(source, R.id.fragment_issue_list_view_paged, null);
    target.pagedIssueListView = finder.castView(view, R.id.fragment_issue_list_view_paged, "field 'pagedIssueListView'");
  }

  @Override public void reset(T target) {
    target.issueListView = null;
    target.issuesLoader = null;
    target.pagedIssueListView = null;
  }
}
