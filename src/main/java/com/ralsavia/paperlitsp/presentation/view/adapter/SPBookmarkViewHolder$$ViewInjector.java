/*
 * Binds the bookmark row's optional page-number TextView on top of the base row's view bindings.
 * On reset it clears that field after the base fields.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class SPBookmarkViewHolder$$ViewInjector<T extends SPBookmarkViewHolder> extends SPViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings run first, so every inherited field is set before the page-number view is
    // looked up.
    super.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.issue_list_element_page_number, null);
    target.elementPageNumberTextView = finder.castView(view, R.id.issue_list_element_page_number, "field 'elementPageNumberTextView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.elementPageNumberTextView = null;
  }
}
