/*
 * Fills ToolbarController's login service from its provider each time injectMembers runs. The
 * static create method wraps the single provider in a new injector.
 */
package com.ralsavia.paperlitsp.navigation;

import com.ralsavia.paperlitcore.api.LoginService;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for ToolbarController. It sets only the loginService field and runs no
 * superclass injector.
 */
public final class ToolbarControllerInjector implements MembersInjector<ToolbarController> {

    private final Provider<LoginService> loginServiceProvider;

    public ToolbarControllerInjector(Provider<LoginService> loginServiceProvider) {
        // This is a Java assert, checked only when assertions are enabled.
        assert loginServiceProvider != null;
        this.loginServiceProvider = loginServiceProvider;
    }

    @Override
    public void injectMembers(ToolbarController instance) {
        // A null target is rejected before the field is written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.loginService = loginServiceProvider.get();
    }

    public static MembersInjector<ToolbarController> create(Provider<LoginService> loginServiceProvider) {
        return new ToolbarControllerInjector(loginServiceProvider);
    }
}
