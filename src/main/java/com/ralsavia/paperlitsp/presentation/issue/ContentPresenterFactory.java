/*
 * Dagger factory that builds a new ContentPresenter on each get. It takes a ContentLoader and a
 * PublicationListMapper from their providers at that moment. create wraps the constructor and
 * returns the Factory interface.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitsp.domain.interactor.ContentLoader;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContentPresenterFactory implements Factory<ContentPresenter> {
	private final Provider<ContentLoader> loaderProvider;

	/**
	 * Supplies the PublicationListMapper that get passes as the presenter's second argument.
	 */
	private final Provider<PublicationListMapper> factoryProvider;

	public ContentPresenterFactory(Provider<ContentLoader> loaderProvider, Provider<PublicationListMapper> factoryProvider) {
		// These asserts run only when assertions are enabled; otherwise a null provider first
		// fails inside get.
		assert loaderProvider != null;
		this.loaderProvider = loaderProvider;

		assert factoryProvider != null;
		this.factoryProvider = factoryProvider;
	}

	@Override
	public ContentPresenter get() {
		return new ContentPresenter(loaderProvider.get(), factoryProvider.get());
	}

	public static Factory<ContentPresenter> create(Provider<ContentLoader> loaderProvider,
												   Provider<PublicationListMapper> factoryProvider) {
		return new ContentPresenterFactory(loaderProvider, factoryProvider);
	}
}
