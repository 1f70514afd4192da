/*
 * Dagger members injector for FeedAction. It runs the injector for the base Action first, then
 * sets navigator and channelService from their providers, asking each provider again on every
 * call. create builds one from the three parts.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FeedActionInjector implements MembersInjector<FeedAction> {

    private final MembersInjector<Action> membersInjector;

    private final Provider<ShareCallbacks> navigatorProvider;

    private final Provider<ChannelService> channelServiceProvider;

    public FeedActionInjector(
        MembersInjector<Action> membersInjector,
        Provider<ShareCallbacks> navigatorProvider,
        Provider<ChannelService> channelServiceProvider) {
        // These asserts check only when assertions are enabled; otherwise a null provider fails at
        // the first injection.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert channelServiceProvider != null;
        this.channelServiceProvider = channelServiceProvider;
    }

    @Override
    public void injectMembers(FeedAction instance) {
        // Rejects a null instance before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base injection runs first, so the subclass fields are set last.
        membersInjector.injectMembers(instance);
        instance.navigator = navigatorProvider.get();
        instance.channelService = channelServiceProvider.get();
    }

    public static MembersInjector<FeedAction> create(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider,
            Provider<ChannelService> channelServiceProvider) {
        return new FeedActionInjector(
                membersInjector,
                navigatorProvider,
                channelServiceProvider);
    }

}
