package com.ralsavia.paperlitsp.common.config;

import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationItem;

/**
 * A live configuration value (a colour, a logo, the template list) applied to a view; registered
 * with ConfigurationView.setItemAt.
 */
public abstract class ColorApplier extends ConfigurationItem {

    public ColorApplier(View view) {
        super(view);
    }
}
