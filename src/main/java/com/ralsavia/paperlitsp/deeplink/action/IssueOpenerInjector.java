/*
 * Fills the injected fields of an IssueOpener. Action's own fields go through the supertype
 * injector, then the opener's four services are read from their providers. The injector keeps only
 * providers, never the values, so one instance can serve any number of openers. The static create
 * method builds and wires it.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitsp.domain.interactor.FindIssueInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Keeps one provider per injected IssueOpener field, plus the injector for the Action supertype.
 */
public final class IssueOpenerInjector implements MembersInjector<IssueOpener> {

    private final MembersInjector<Action> membersInjector;
    private final Provider<FindIssueInteractor> issueManagerProvider;
    private final Provider<ShareCallbacks> readerNavigatorProvider;
    private final Provider<IssueModelMapper> issueRepositoryProvider;
    private final Provider<BillingClient> billingServiceProvider;

    public IssueOpenerInjector(
            MembersInjector<Action> membersInjector,
            Provider<FindIssueInteractor> issueManagerProvider,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<IssueModelMapper> issueRepositoryProvider,
            Provider<BillingClient> billingServiceProvider) {
        // These null checks are Java asserts, so they run only when the JVM has assertions
        // enabled; otherwise a null argument is stored as is.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert issueManagerProvider != null;
        this.issueManagerProvider = issueManagerProvider;
        assert readerNavigatorProvider != null;
        this.readerNavigatorProvider = readerNavigatorProvider;
        assert issueRepositoryProvider != null;
        this.issueRepositoryProvider = issueRepositoryProvider;
        assert billingServiceProvider != null;
        this.billingServiceProvider = billingServiceProvider;
    }

    @Override
    public void injectMembers(IssueOpener instance) {
        // A null target is rejected before any field is written, so an instance is never left half
        // injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Action's members are set first, then the subclass fields, matching the order the class
        // hierarchy declares them.
        membersInjector.injectMembers(instance);
        // Each field is read from its provider on every injection; this injector caches nothing
        // between instances.
        instance.issueManager = issueManagerProvider.get();
        instance.readerNavigator = readerNavigatorProvider.get();
        instance.issueRepository = issueRepositoryProvider.get();
        instance.billingService = billingServiceProvider.get();
    }

    /**
     * Static factory that only forwards its five arguments to the constructor.
     */
    public static MembersInjector<IssueOpener> create(
            MembersInjector<Action> membersInjector,
            Provider<FindIssueInteractor> issueManagerProvider,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<IssueModelMapper> issueRepositoryProvider,
            Provider<BillingClient> billingServiceProvider) {
        return new IssueOpenerInjector(
                membersInjector,
                issueManagerProvider,
                readerNavigatorProvider,
                issueRepositoryProvider,
                billingServiceProvider);
    }
}
