package com.ralsavia.paperlitcore.setup;

import com.ralsavia.paperlitcore.configuration.AppConfig;

/**
 * Brings the app configuration back to its unconfigured state before another project is applied.
 */
public class SetupManager {
    private final AppConfig configuration;

    public SetupManager(AppConfig configuration) {
        this.configuration = configuration;
    }

    public void reset() {
        configuration.reset();
    }
}
