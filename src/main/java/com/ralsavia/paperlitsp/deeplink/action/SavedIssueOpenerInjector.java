/*
 * Sets a SavedIssueOpener's injected members. Action's fields go through the supertype injector
 * first, then the reader navigator and the app configuration are read from their providers. The
 * injector holds only the three providers, and the static create method builds it from them.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SavedIssueOpenerInjector implements MembersInjector<SavedIssueOpener> {

    private final MembersInjector<Action> membersInjector;
    private final Provider<ShareCallbacks> readerNavigatorProvider;
    private final Provider<AppConfig> configurationProvider;

    public SavedIssueOpenerInjector(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<AppConfig> configurationProvider) {
        // These are Java asserts, so the null checks run only when assertions are enabled in the
        // JVM.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert readerNavigatorProvider != null;
        this.readerNavigatorProvider = readerNavigatorProvider;
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public void injectMembers(SavedIssueOpener instance) {
        // A null target fails here, before the supertype injector or any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are injected first, so the Action part is complete before the two
        // subclass fields are assigned.
        membersInjector.injectMembers(instance);
        // The navigator and configuration are read from their providers on each call, so nothing
        // is cached in this injector.
        instance.readerNavigator = readerNavigatorProvider.get();
        instance.configuration = configurationProvider.get();
    }

    public static MembersInjector<SavedIssueOpener> create(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<AppConfig> configurationProvider) {
        return new SavedIssueOpenerInjector(membersInjector, readerNavigatorProvider, configurationProvider);
    }
}
