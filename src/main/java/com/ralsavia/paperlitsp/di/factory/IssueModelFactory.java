package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.paperlitcore.events.CoreEvents;
import com.ralsavia.reader.model.IssueModel2;

public final class IssueModelFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<CoreEvents> provider;

  @Override
  public Object get() {
    return provideIssueModel();
  }

  public IssueModelFactory(AppModule module, javax.inject.Provider<CoreEvents> provider) {
    assert module != null;
    this.module = module;
    // Only checked when assertions are enabled. Otherwise a null provider fails on the first
    // provision.
    assert provider != null;
    this.provider = provider;
  }

  public IssueModel2 provideIssueModel() {
    // The CoreEvents provider is queried on every call, so each provision uses whatever instance
    // that provider returns at that moment.
    IssueModel2 provided = module.issueModel(provider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<IssueModel2> create(AppModule module,
      javax.inject.Provider<CoreEvents> provider) {
    return new IssueModelFactory(module, provider);
  }
}
