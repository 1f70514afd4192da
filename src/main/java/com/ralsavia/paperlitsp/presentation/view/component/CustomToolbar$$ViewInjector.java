/*
 * Fills the two view fields that CustomToolbar marks with @InjectView. inject looks up each
 * required view by id in the source and casts it into the matching field on the target, and reset
 * sets both fields back to null.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class CustomToolbar$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports the quoted field description when the id is absent, so a layout
        // missing either view fails here instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.native_home_activity_logo, "field 'toolbarLogo'");
        target.toolbarLogo = finder.castView(view, R.id.native_home_activity_logo, "field 'toolbarLogo'");
        view = finder.findRequiredView(source, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'");
    }

    @Override public void reset(T target) {
        target.toolbarLogo = null;
        target.toolbarTitle = null;
    }
}
