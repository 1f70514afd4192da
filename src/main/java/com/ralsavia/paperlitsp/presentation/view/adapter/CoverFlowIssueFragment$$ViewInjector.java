/*
 * Binds the fragment's cover image view by id as an optional view, so the field is left null when
 * the inflated layout lacks it; reset clears the field.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class CoverFlowIssueFragment$$ViewInjector<T extends CoverFlowIssueFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.issue_list_element_cover_image, null);
    target.imageView = finder.castView(view, R.id.issue_list_element_cover_image, "field 'imageView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
  }
}
