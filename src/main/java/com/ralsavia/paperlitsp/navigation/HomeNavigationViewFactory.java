/*
 * Dagger factory that builds a new HomeNavigationView on each get call, passing the model
 * repository and app configuration read from their providers at that moment. The static create
 * method wraps the two providers in a factory.
 */
package com.ralsavia.paperlitsp.navigation;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.reader.model.ModelRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomeNavigationViewFactory implements Factory<HomeNavigationView> {

    private final Provider<ModelRepository> homeModelProvider;
    private final Provider<AppConfig> configurationProvider;

    public HomeNavigationViewFactory(
            Provider<ModelRepository> homeModelProvider,
            Provider<AppConfig> configurationProvider) {
        // These are Java asserts, so they are checked only when assertions are enabled.
        assert homeModelProvider != null;
        this.homeModelProvider = homeModelProvider;
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }

    /**
     * Nothing is cached here: two calls give two separate views, and each needs its own
     * initialize.
     */
    @Override
    public HomeNavigationView get() {
        return new HomeNavigationView(
                homeModelProvider.get(),
                configurationProvider.get());
    }

    public static Factory<HomeNavigationView> create(
            Provider<ModelRepository> homeModelProvider,
            Provider<AppConfig> configurationProvider) {
        return new HomeNavigationViewFactory(
                homeModelProvider,
                configurationProvider);
    }
}
