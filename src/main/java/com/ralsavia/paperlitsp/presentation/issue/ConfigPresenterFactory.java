/*
 * Dagger factory that builds a new ConfigPresenter on each get, taking the AppConfig from its
 * provider at that moment. create is a static shortcut for the constructor.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.configuration.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigPresenterFactory implements Factory<ConfigPresenter> {

    private final Provider<AppConfig> configurationProvider;

    public ConfigPresenterFactory(Provider<AppConfig> configurationProvider) {
        // Asserts run only when assertions are enabled at runtime; otherwise a null provider first
        // fails when get calls it.
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }


    @Override
    public ConfigPresenter get() {
        return new ConfigPresenter(configurationProvider.get());
    }

    public static Factory<ConfigPresenter> create(Provider<AppConfig> configurationProvider) {
        return new ConfigPresenterFactory(configurationProvider);
    }
}
