/*
 * Dagger members injector for NewsstandAction. After the base Action injector runs, it sets the
 * navigator from its provider, asking the provider again on each call.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NewsstandActionInjector implements MembersInjector<NewsstandAction> {

    private final MembersInjector<Action> membersInjector;

    private final Provider<ShareCallbacks> navigatorProvider;

    public NewsstandActionInjector(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider) {
        // Asserts check only when assertions are enabled; otherwise a null provider fails at the
        // first injection.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public void injectMembers(NewsstandAction instance) {
        // A null instance is refused before the providers are used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        instance.navigator = navigatorProvider.get();
    }

    public static MembersInjector<NewsstandAction> create(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider) {
        return new NewsstandActionInjector(
                membersInjector,
                navigatorProvider);
    }

}
