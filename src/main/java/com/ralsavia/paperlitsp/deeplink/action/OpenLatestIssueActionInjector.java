/*
 * Dagger members injector for OpenLatestIssueAction. After the base Action injector, it sets
 * navigator, issueService and publicationService from their providers, asking each one again on
 * every injection. create builds an injector from the same four parts as the constructor.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OpenLatestIssueActionInjector implements MembersInjector<OpenLatestIssueAction> {

    private final MembersInjector<Action> membersInjector;

    private final Provider<ShareCallbacks> navigatorProvider;

    private final Provider<IssueService> issueServiceProvider;

    private final Provider<PublicationService> publicationServiceProvider;

    public OpenLatestIssueActionInjector(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider,
            Provider<IssueService> issueServiceProvider,
            Provider<PublicationService> publicationServiceProvider) {
        // Asserts check only when assertions are enabled; otherwise a null provider is caught at
        // the first injection, when get is called on it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert issueServiceProvider != null;
        this.issueServiceProvider = issueServiceProvider;
        assert publicationServiceProvider != null;
        this.publicationServiceProvider = publicationServiceProvider;
    }

    @Override
    public void injectMembers(OpenLatestIssueAction instance) {
        // A null target is refused before any provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields first. issueService and publicationService must be set before execute runs,
        // since execute starts with the issue service.
        membersInjector.injectMembers(instance);
        instance.navigator = navigatorProvider.get();
        instance.issueService = issueServiceProvider.get();
        instance.publicationService = publicationServiceProvider.get();
    }

    public static MembersInjector<OpenLatestIssueAction> create(
            MembersInjector<Action> membersInjector,
            Provider<ShareCallbacks> navigatorProvider,
            Provider<IssueService> issueServiceProvider,
            Provider<PublicationService> publicationServiceProvider) {
        return new OpenLatestIssueActionInjector(
                membersInjector,
                navigatorProvider,
                issueServiceProvider,
                publicationServiceProvider);
    }

}
