/*
 * Fills the injected fields of a CoverFlowIssueAdapter. Whatever the PagerAdapter superclass
 * injector sets is filled first, then billingService is taken from its provider on each
 * injectMembers call.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Members injector for {@link CoverFlowIssueAdapter}
 */
public final class CoverFlowIssueAdapterMembersInjector
        implements MembersInjector<CoverFlowIssueAdapter> {
    private final MembersInjector<PagerAdapter> membersInjector;
    private final Provider<BillingClient> billingServiceProvider;

    public CoverFlowIssueAdapterMembersInjector(
            MembersInjector<PagerAdapter> membersInjector,
            Provider<BillingClient> billingServiceProvider) {
        // These checks run only when assertions are enabled; otherwise a null argument is stored
        // as it is.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert billingServiceProvider != null;
        this.billingServiceProvider = billingServiceProvider;
    }

    @Override
    public void injectMembers(CoverFlowIssueAdapter instance) {
        // A null instance is rejected before anything is injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members go first, then billingService, which applyPurchases reads.
        membersInjector.injectMembers(instance);
        instance.billingService = billingServiceProvider.get();
    }

    /**
     * Creates a members injector for {@link CoverFlowIssueAdapter}.
     * @param membersInjector members-injector for the super-class.
     * @param billingServiceProvider billing-service provider.
     * @return a new members injector for a {@link CoverFlowIssueAdapter}.
     */
    public static MembersInjector<CoverFlowIssueAdapter> create(
            MembersInjector<PagerAdapter> membersInjector,
            Provider<BillingClient> billingServiceProvider) {
        // Builds a new injector on every call; nothing is cached.
        return new CoverFlowIssueAdapterMembersInjector(membersInjector, billingServiceProvider);
    }
}
