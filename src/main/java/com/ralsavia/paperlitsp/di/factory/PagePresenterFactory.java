/*
 * Produces IssueActions by resolving ShareCallbacks from its Provider and handing that to
 * AppModule.issueActions(). Each get() repeats both steps, so every provision makes a new
 * ShareCallbacks lookup, and a null result raises NullPointerException.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.reader.sharing.ShareCallbacks;

public final class PagePresenterFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<ShareCallbacks> provider;

  @Override
  public Object get() {
    return providePagePresenter();
  }

  public PagePresenterFactory(AppModule module, javax.inject.Provider<ShareCallbacks> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  public IssueActions providePagePresenter() {
    // provider.get() runs first, so any failure while resolving ShareCallbacks surfaces before
    // issueActions() is entered.
    IssueActions provided = module.issueActions(provider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<IssueActions> create(AppModule module, javax.inject.Provider<ShareCallbacks> provider) {
    return new PagePresenterFactory(module, provider);
  }
}
