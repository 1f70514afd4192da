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
    private final Provider<NewsstandLayoutHelper> screenProvider;

    public SelectionPagerAdapterFactory(
            MembersInjector<FragmentPagerAdapter> membersInjector,
            Provider<NewsstandLayoutHelper> screenProvider) {
        // These asserts check only when assertions are enabled; otherwise a null passes through
        // silently.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert screenProvider != null;
        this.screenProvider = screenProvider;
    }

    @Override
    public void injectMembers(SelectionPagerAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members are injected first, then the layout helper field.
        membersInjector.injectMembers(instance);
        // get() is called on every injection; whether the helper is shared depends on the provider
        // binding.
        instance.screen = screenProvider.get();
    }

    /**
     * Creates a members injector for {@link SelectionPagerAdapter}.
     * @param membersInjector members-injector for the super-class.
     * @param screenProvider complete screen provider.
     * @return a members injector for a {@link SelectionPagerAdapter}.
     */
    public static MembersInjector<SelectionPagerAdapter> create(
            MembersInjector<FragmentPagerAdapter> membersInjector,
            Provider<NewsstandLayoutHelper> screenProvider) {
        return new SelectionPagerAdapterFactory(membersInjector, screenProvider);
    }
}
