/*
 * Sets PurchaseFlow's three injected fields: purchase manager, reader navigator and main-thread
 * executor. Each is read from its provider on every injection. Unlike the action injectors, it
 * runs no supertype injector, because PurchaseFlow extends no injected class.
 */
package com.ralsavia.paperlitsp.navigation;

import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PurchaseFlowInjector implements MembersInjector<PurchaseFlow> {

    private final Provider<PurchaseManager> purchaseManagerProvider;
    private final Provider<ShareCallbacks> readerNavigatorProvider;
    private final Provider<MainThreadExecutor> uiExecutorProvider;

    public PurchaseFlowInjector(
            Provider<PurchaseManager> purchaseManagerProvider,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<MainThreadExecutor> uiExecutorProvider) {
        // These are Java asserts, so the null checks run only with assertions enabled.
        assert purchaseManagerProvider != null;
        this.purchaseManagerProvider = purchaseManagerProvider;
        assert readerNavigatorProvider != null;
        this.readerNavigatorProvider = readerNavigatorProvider;
        assert uiExecutorProvider != null;
        this.uiExecutorProvider = uiExecutorProvider;
    }

    @Override
    public void injectMembers(PurchaseFlow instance) {
        // A null target is rejected before any field is assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // These fields are read later by startPurchase, onPurchaseChecked and showError.
        instance.purchaseManager = purchaseManagerProvider.get();
        instance.readerNavigator = readerNavigatorProvider.get();
        instance.uiExecutor = uiExecutorProvider.get();
    }

    /**
     * Static factory that only forwards the three providers to the constructor.
     */
    public static MembersInjector<PurchaseFlow> create(
            Provider<PurchaseManager> purchaseManagerProvider,
            Provider<ShareCallbacks> readerNavigatorProvider,
            Provider<MainThreadExecutor> uiExecutorProvider) {
        return new PurchaseFlowInjector(
                purchaseManagerProvider,
                readerNavigatorProvider,
                uiExecutorProvider);
    }
}
