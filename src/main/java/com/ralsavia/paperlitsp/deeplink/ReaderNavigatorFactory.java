/*
 * Dagger factory that builds a ReaderNavigator from a NavigationView and an AppConfig taken from
 * its two providers. get and newInstance both build a new navigator on each call, and create is
 * the static way to make the factory.
 */
package com.ralsavia.paperlitsp.deeplink;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.navigation.NavigationView;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Creates {@link ReaderNavigator} instances from the provided
 * {@link NavigationView} and {@link AppConfig} dependencies.
 */
public final class ReaderNavigatorFactory implements Factory<ReaderNavigator> {

    private final Provider<NavigationView> handlerProvider;
    private final Provider<AppConfig> configurationProvider;

    public ReaderNavigatorFactory(Provider<NavigationView> handlerProvider,
                                   Provider<AppConfig> configurationProvider) {
        // These checks run only when assertions are enabled; otherwise a null provider fails
        // later, at the first get.
        assert handlerProvider    != null;
        assert configurationProvider != null;

        this.handlerProvider      = handlerProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public ReaderNavigator get() {
        return newInstance();
    }

    public ReaderNavigator newInstance() {
        // The providers are asked on each call, so whether two navigators share their dependencies
        // depends on what the providers return.
        return new ReaderNavigator(handlerProvider.get(), configurationProvider.get());
    }

    public static Factory<ReaderNavigator> create(
                Provider<NavigationView> handlerProvider, Provider<AppConfig> configurationProvider) {
        return new ReaderNavigatorFactory(handlerProvider, configurationProvider);
    }

}
