/*
 * Builds an IssueModel in two steps per call: it first resolves a PurchaseManager through the
 * injected Provider, then passes that to AppModule.issueModel(). The result is checked for null
 * before get() or provideIssueModel() returns it, and create() pairs a module with the provider.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.model.IssueModel;

public final class IssueModelFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<PurchaseManager> provider;

  @Override
  public Object get() {
    return provideIssueModel();
  }

  /**
   * Both arguments are only stored, so no PurchaseManager is resolved while this factory is being
   * constructed.
   */
  public IssueModelFactory(AppModule module, javax.inject.Provider<PurchaseManager> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  public IssueModel provideIssueModel() {
    // The PurchaseManager provider is queried on every call, so each provision uses whatever instance
    // that provider returns at that moment.
    IssueModel provided = module.issueModel(provider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<IssueModel> create(AppModule module,
      javax.inject.Provider<PurchaseManager> provider) {
    return new IssueModelFactory(module, provider);
  }
}
