/*
 * Injects a ViewBinder: Action's members go through the supertype injector, then the DeepLinkView
 * is read from its provider. The static create method builds the injector from these two inputs.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.presentation.view.DeepLinkView;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ViewBinderInjector implements MembersInjector<ViewBinder> {

    private final MembersInjector<Action> membersInjector;
    private final Provider<DeepLinkView> viewProvider;

    public ViewBinderInjector(
            MembersInjector<Action> membersInjector,
            Provider<DeepLinkView> viewProvider) {
        // These are Java asserts, checked only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public void injectMembers(ViewBinder instance) {
        // A null target is rejected before any injection starts.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Action's fields are set before the view, keeping the supertype-first order.
        membersInjector.injectMembers(instance);
        instance.view = viewProvider.get();
    }

    public static MembersInjector<ViewBinder> create(
            MembersInjector<Action> membersInjector,
            Provider<DeepLinkView> viewProvider) {
        return new ViewBinderInjector(membersInjector, viewProvider);
    }
}
