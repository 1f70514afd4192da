/*
 * Binds the three views of an application list row to the holder's fields by resource id, and
 * clears them again. inject looks up each view as required, so a layout missing any of the ids
 * fails with the field name in the message. It then casts the view to the field's declared type, a
 * TextView twice and a CachedUrlImageView once.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class ApplicationListAdapter$ApplicationViewHolder$$ViewInjector<T extends ApplicationListAdapter.ApplicationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.application_list_element_app_name, "field 'appNameTextView'");
    target.appNameTextView = finder.castView(view, R.id.application_list_element_app_name, "field 'appNameTextView'");
    view = finder.findRequiredView(source, R.id.application_list_element_bundle_id, "field 'bundleIdTextView'");
    target.bundleIdTextView = finder.castView(view, R.id.application_list_element_bundle_id, "field 'bundleIdTextView'");
    view = finder.findRequiredView(source, R.id.application_list_element_icon, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.application_list_element_icon, "field 'iconImageView'");
  }

  /**
   * Nulls all three fields so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.appNameTextView = null;
    target.bundleIdTextView = null;
    target.iconImageView = null;
  }
}
