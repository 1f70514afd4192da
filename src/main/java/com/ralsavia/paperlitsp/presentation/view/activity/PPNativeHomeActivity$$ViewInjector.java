/*
 * Binds the home activity's views to its fields with ButterKnife: inject looks up each required
 * view by resource id in the given source and, where the field has a narrower type than View,
 * casts it, while reset clears the same fields again. Each lookup passes a description naming the
 * field, so a missing or mistyped view fails with a message that points at that field.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class PPNativeHomeActivity$$ViewInjector<T extends PPNativeHomeActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs once the layout is in place; every view here is required, so a layout lacking any of
   * these ids fails at this point instead of leaving a null field behind.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.native_home_issue_details_blurred_background, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.native_home_issue_details_blurred_background, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.native_home_activity_toolbar_newsstand_level, "field 'newsstandToolbar'");
    target.newsstandToolbar = finder.castView(view, R.id.native_home_activity_toolbar_newsstand_level, "field 'newsstandToolbar'");
    view = finder.findRequiredView(source, R.id.native_home_activity_template_switcher, "field 'templateSwitcherView'");
    target.templateSwitcherView = finder.castView(view, R.id.native_home_activity_template_switcher, "field 'templateSwitcherView'");
    view = finder.findRequiredView(source, R.id.native_home_activity_loading_progress, "field 'loadingSpinner'");
    target.loadingSpinner = finder.castView(view, R.id.native_home_activity_loading_progress, "field 'loadingSpinner'");
    // swipeIgnoreArea and swipeSensibleArea are declared as plain View, so the found view is
    // assigned as is, with no cast.
    view = finder.findRequiredView(source, R.id.native_home_activity_menu_swipe_ignore_area, "field 'swipeIgnoreArea'");
    target.swipeIgnoreArea = view;
    view = finder.findRequiredView(source, R.id.native_home_activity_menu_swipe_sensible_area, "field 'swipeSensibleArea'");
    target.swipeSensibleArea = view;
    view = finder.findRequiredView(source, R.id.native_home_activity_error_label, "field 'errorLabel'");
    target.errorLabel = finder.castView(view, R.id.native_home_activity_error_label, "field 'errorLabel'");
    view = finder.findRequiredView(source, R.id.native_home_activity_loading_progressbar, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.native_home_activity_loading_progressbar, "field 'loadingProgress'");
  }

  /**
   * Sets every field that inject filled back to null, dropping the activity's references to those
   * views.
   */
  @Override public void reset(T target) {
    target.backgroundImage = null;
    target.newsstandToolbar = null;
    target.templateSwitcherView = null;
    target.loadingSpinner = null;
    target.swipeIgnoreArea = null;
    target.swipeSensibleArea = null;
    target.errorLabel = null;
    target.loadingProgress = null;
  }
}
