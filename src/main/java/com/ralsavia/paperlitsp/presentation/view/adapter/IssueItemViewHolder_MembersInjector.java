/*
 * Fills IssueItemViewHolder's package-private appConfiguration and purchaseManager fields from
 * Dagger providers. injectMembers first runs the parent injector for the SPViewHolder fields, then
 * calls each provider once and assigns the results.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.model.IssueModel;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IssueItemViewHolder_MembersInjector implements MembersInjector<IssueItemViewHolder> {
  private final MembersInjector<SPViewHolder<IssueModel>> parentInjector;
  private final Provider<AppConfig> appConfigurationProvider;
  private final Provider<PurchaseManager> purchaseManagerProvider;

  public IssueItemViewHolder_MembersInjector(MembersInjector<SPViewHolder<IssueModel>> parentInjector,
      Provider<AppConfig> appConfigurationProvider,
      Provider<PurchaseManager> purchaseManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null providers pass
    // silently until the first injection.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert appConfigurationProvider != null;
    this.appConfigurationProvider = appConfigurationProvider;
    assert purchaseManagerProvider != null;
    this.purchaseManagerProvider = purchaseManagerProvider;
  }

  @Override
  public void injectMembers(IssueItemViewHolder instance) {
    // Fails fast with an explicit message instead of a later NullPointerException on a field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected before this class's own fields.
    parentInjector.injectMembers(instance);
    instance.appConfiguration = appConfigurationProvider.get();
    instance.purchaseManager = purchaseManagerProvider.get();
  }

  /**
   * Static factory that just forwards to the constructor.
   */
  public static MembersInjector<IssueItemViewHolder> create(MembersInjector<SPViewHolder<IssueModel>> parentInjector,
      Provider<AppConfig> appConfigurationProvider,
      Provider<PurchaseManager> purchaseManagerProvider) {
    return new IssueItemViewHolder_MembersInjector(parentInjector, appConfigurationProvider,
        purchaseManagerProvider);
  }
}
