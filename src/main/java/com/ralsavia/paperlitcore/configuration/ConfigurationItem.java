package com.ralsavia.paperlitcore.configuration;

import android.view.View;

/**
 * A live configuration value bound to a view: told the value now and on every update.
 */
public abstract class ConfigurationItem {
    private final View view;

    public ConfigurationItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public abstract void onValueChanged(Object value);
}
