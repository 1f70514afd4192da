/*
 * Dagger factory that builds a new IssueListPresenter on each get, pulling one value from each of
 * five providers. They supply the delegate IssueActions, the IssueLoader, the IssueModelMapper,
 * the AppConfig and the BillingClient. The providers are stored at construction and queried only
 * in get, so each presenter receives what they return at that moment. create is a static
 * equivalent of the constructor.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueListPresenterFactory implements Factory<IssueListPresenter> {

	/**
	 * Supplies the delegate that receives the presenter's per-issue actions and lifecycle calls.
	 */
	private final Provider<IssueActions> issuePresenterProvider;

	private final Provider<IssueLoader> issueLoaderProvider;

	private final Provider<IssueModelMapper> repositoryProvider;

    private final Provider<AppConfig> configProvider;

    private final Provider<BillingClient> billingServiceProvider;

	public IssueListPresenterFactory(Provider<IssueActions> issuePresenterProvider,
									 Provider<IssueLoader> issueLoaderProvider,
									 Provider<IssueModelMapper> repositoryProvider,
                                     Provider<AppConfig> configProvider,
                                     Provider<BillingClient> billingServiceProvider){
		// These asserts run only when assertions are enabled; otherwise a null provider goes
		// unnoticed until get calls it.
		assert issuePresenterProvider != null;
		this.issuePresenterProvider = issuePresenterProvider;

		assert issueLoaderProvider != null;
		this.issueLoaderProvider = issueLoaderProvider;

		assert repositoryProvider != null;
		this.repositoryProvider = repositoryProvider;

        assert configProvider != null;
        this.configProvider = configProvider;

        assert billingServiceProvider != null;
        this.billingServiceProvider = billingServiceProvider;
	}

	@Override
	public IssueListPresenter get() {
		// Argument order must match the IssueListPresenter constructor: delegate, loader, mapper,
		// configuration, billing client. There the configuration is used only to build the
		// PurchaseReceiver.
		return new IssueListPresenter(issuePresenterProvider.get(),
				issueLoaderProvider.get(),
				repositoryProvider.get(),
                configProvider.get(),
                billingServiceProvider.get());
	}

	/**
	 * Gives the same result as the constructor, typed as the Factory interface.
	 */
	public static Factory<IssueListPresenter> create(Provider<IssueActions> issuePresenterProvider,
													 Provider<IssueLoader> issueLoaderProvider,
													 Provider<IssueModelMapper> repositoryProvider,
                                                     Provider<AppConfig> configProvider,
                                                     Provider<BillingClient> billingServiceProvider) {
		return new IssueListPresenterFactory(issuePresenterProvider,
				issueLoaderProvider,
				repositoryProvider,
                configProvider,
                billingServiceProvider);
	}
}
