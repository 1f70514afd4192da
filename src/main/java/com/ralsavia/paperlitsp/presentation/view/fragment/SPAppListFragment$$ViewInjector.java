/*
 * Binds SPAppListFragment's four views and two click handlers from its layout, and nulls the
 * fields on reset. Every lookup uses findRequiredView, so a layout missing any of the five ids
 * fails during inject. The filter reset button is both stored and wired to searchReset. The logout
 * icon is only wired to performPreviewerLogout and is never stored, which is why reset clears four
 * fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class SPAppListFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.appListRecyclerView = finder.castView(finder.findRequiredView(source, R.id.fragment_app_list_view, "field 'appListRecyclerView'"), R.id.fragment_app_list_view, "field 'appListRecyclerView'");
    target.noAppsAvailableTextView = finder.castView(finder.findRequiredView(source, R.id.fragment_no_apps_available_message, "field 'noAppsAvailableTextView'"), R.id.fragment_no_apps_available_message, "field 'noAppsAvailableTextView'");
    target.searchView = finder.castView(finder.findRequiredView(source, R.id.search_app, "field 'searchView'"), R.id.search_app, "field 'searchView'");
    View view;
    // The description names both the field and the method, so a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.filter_reset, "field 'searchViewReset' and method 'searchReset'");
    target.searchViewReset = finder.castView(view, R.id.filter_reset, "field 'searchViewReset'");
    // DebouncingOnClickListener lets only one click through until the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchReset();
      }
    });
    // The logout icon only needs a listener, so no field is assigned.
    view = finder.findRequiredView(source, R.id.fragment_app_list_header_logout_icon, "method 'performPreviewerLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performPreviewerLogout();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the discarded views.
   */
  @Override public void reset(T target) {
    target.appListRecyclerView = null;
    target.noAppsAvailableTextView = null;
    target.searchView = null;
    target.searchViewReset = null;
  }
}
