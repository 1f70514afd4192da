/*
 * Injects the fields of a SelectionPagerAdapter. The FragmentPagerAdapter superclass injector runs
 * first, then layoutHelper is filled from its provider. The adapter reads layoutHelper while
 * building its tabs, so this must run before that happens.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Members injector for {@link SelectionPagerAdapter}
 */
public final class SelectionPagerAdapterFactory
        implements MembersInjector<SelectionPagerAdapter> {
    private final MembersInjector<FragmentPagerAdapter>
            membersInjector;
    private final Provider<NewsstandLayoutHelper> layoutHelperProvider;

    public SelectionPagerAdapterFactory(
            MembersInjector<FragmentPagerAdapter> membersInjector,
            Provider<NewsstandLayoutHelper> layoutHelperProvider) {
        // Active only when assertions are enabled; otherwise null arguments are stored.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert layoutHelperProvider != null;
        this.layoutHelperProvider = layoutHelperProvider;
    }

    @Override
    public void injectMembers(SelectionPagerAdapter instance) {
        // A null instance fails before any provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // Set after the superclass members, from the provider's current result.
        instance.layoutHelper = layoutHelperProvider.get();
    }

    /**
     * Creates a members injector for {@link SelectionPagerAdapter}.
     * @param membersInjector members-injector for the super-class.
     * @param layoutHelperProvider layout helper provider.
     * @return a members injector for a {@link SelectionPagerAdapter}.
     */
    public static MembersInjector<SelectionPagerAdapter> create(
            MembersInjector<FragmentPagerAdapter> membersInjector,
            Provider<NewsstandLayoutHelper> layoutHelperProvider) {
        // Returns a new injector on every call.
        return new SelectionPagerAdapterFactory(membersInjector, layoutHelperProvider);
    }
}
