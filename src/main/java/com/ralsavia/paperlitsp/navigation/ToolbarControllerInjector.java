package com.ralsavia.paperlitsp.navigation;

import com.ralsavia.paperlitcore.api.LoginService;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for ToolbarController. It sets only the tracker field and runs no
 * superclass injector.
 */
public final class ToolbarControllerInjector implements MembersInjector<ToolbarController> {

    private final Provider<LoginService> trackerProvider;

    public ToolbarControllerInjector(Provider<LoginService> trackerProvider) {
        // Checked only when assertions are enabled.
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void injectMembers(ToolbarController instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.tracker = trackerProvider.get();
    }

    public static MembersInjector<ToolbarController> create(Provider<LoginService> trackerProvider) {
        return new ToolbarControllerInjector(trackerProvider);
    }
}
