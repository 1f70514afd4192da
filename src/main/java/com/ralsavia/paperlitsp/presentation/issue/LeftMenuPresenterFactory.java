/*
 * Supplies LeftMenuPresenter instances through the Dagger Factory interface. It holds one provider
 * per constructor argument, and each get call goes through newInstance. newInstance pulls a value
 * from all six providers in constructor order and builds a new presenter. Nothing is cached
 * between calls, so each presenter has its own menu map, billing binding and receivers.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LeftMenuPresenterFactory implements Factory<LeftMenuPresenter> {
  private final Provider<TransactionStore> transactionStoreProvider;

  private final Provider<ShareCallbacks> navigatorProvider;

  private final Provider<AppConfig> appSettingsProvider;

  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  private final Provider<ConfigurationView> appStateProvider;

  private final Provider<BillingClient> billingClientProvider;

  /**
   * Each call creates a separate presenter with its own menu state.
   */
  @Override
  public LeftMenuPresenter get() {
    return newInstance();
  }

  /**
   * The assert checks run only when Java assertions are enabled. Without them, a null provider is
   * stored here and fails only when newInstance calls get on it.
   */
  public LeftMenuPresenterFactory(Provider<TransactionStore> transactionStoreProvider,
      Provider<ShareCallbacks> navigatorProvider,
      Provider<AppConfig> appSettingsProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<ConfigurationView> appStateProvider,
      Provider<BillingClient> billingClientProvider) {  
    assert transactionStoreProvider != null;
    this.transactionStoreProvider = transactionStoreProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
    assert appStateProvider != null;
    this.appStateProvider = appStateProvider;
    assert billingClientProvider != null;
    this.billingClientProvider = billingClientProvider;
  }

  /**
   * Argument order follows the LeftMenuPresenter constructor: transaction store, navigator,
   * settings, broadcast manager, app state, then billing client. Changing the constructor's
   * signature means changing this call to match.
   */
  public LeftMenuPresenter newInstance() {
    return new LeftMenuPresenter(transactionStoreProvider.get(), navigatorProvider.get(), appSettingsProvider.get(), broadcastManagerProvider
    .get(), appStateProvider.get(), billingClientProvider.get());
  }

  /**
   * Static entry point that wraps the same six providers in a new factory.
   */
  public static Factory<LeftMenuPresenter> create(Provider<TransactionStore> transactionStoreProvider,
      Provider<ShareCallbacks> navigatorProvider,
      Provider<AppConfig> appSettingsProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<ConfigurationView> appStateProvider,
      Provider<BillingClient> billingClientProvider) {  
    return new LeftMenuPresenterFactory(transactionStoreProvider, navigatorProvider, appSettingsProvider, broadcastManagerProvider, appStateProvider, billingClientProvider);
  }
}
