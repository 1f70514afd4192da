/*
 * Extends the parent fragment's injector: super binds and resets the inherited views first, then
 * the empty-list text view is bound or cleared. The subclass layout must therefore hold the
 * parent's views plus no_item_in_list.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class SecondaryPublicationsIssueSelectionFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SecondaryPublicationsIssueSelectionFragment> extends com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.no_item_in_list, "field 'tvNoItemInList'");
    target.tvNoItemInList = finder.castView(view, R.id.no_item_in_list, "field 'tvNoItemInList'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.tvNoItemInList = null;
  }
}
