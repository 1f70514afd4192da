/*
 * Dagger members injector for OpenLastIssueAction. It runs the injector for the base Action, then
 * fills navigator, configuration, issueService and publicationService from their providers. Each
 * injection asks every provider again, so the fields get whatever the providers hand out at that
 * moment. create is the static way to build one.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OpenLastIssueActionInjector implements MembersInjector<OpenLastIssueAction> {

    private final MembersInjector<Action> membersInjector;

    private final Provider<ShareCallbacks> navigatorProvider;

    private final Provider<AppConfig> configurationProvider;

    private final Provider<IssueService> issueServiceProvider;

    private final Provider<PublicationService> publicationServiceProvider;

    public OpenLastIssueActionInjector(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider,
            Provider<AppConfig> configurationProvider,
            Provider<IssueService> issueServiceProvider,
            Provider<PublicationService> publicationServiceProvider) {
        // Each provider is checked only when assertions are enabled; otherwise a null one fails at
        // the first injection, when get is called on it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
        assert issueServiceProvider != null;
        this.issueServiceProvider = issueServiceProvider;
        assert publicationServiceProvider != null;
        this.publicationServiceProvider = publicationServiceProvider;
    }

    @Override
    public void injectMembers(OpenLastIssueAction instance) {
        // A null target fails here, before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields are set first, then this class's four. configuration has to be set before
        // execute runs, since execute reads the last issue from it.
        membersInjector.injectMembers(instance);
        instance.navigator = navigatorProvider.get();
        instance.configuration = configurationProvider.get();
        instance.issueService = issueServiceProvider.get();
        instance.publicationService = publicationServiceProvider.get();
    }

    /**
     * Takes the same five parts as the constructor, in the same order.
     */
    public static MembersInjector<OpenLastIssueAction> create(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider,
            Provider<AppConfig> configurationProvider,
            Provider<IssueService> issueServiceProvider,
            Provider<PublicationService> publicationServiceProvider) {
        return new OpenLastIssueActionInjector(
                membersInjector,
                navigatorProvider,
                configurationProvider,
                issueServiceProvider,
                publicationServiceProvider);
    }
}
