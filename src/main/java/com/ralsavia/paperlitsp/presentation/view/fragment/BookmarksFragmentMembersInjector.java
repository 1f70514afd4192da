/*
 * Fills BookmarksFragment's injected fields. Each injectMembers call first lets the
 * PublicationFragment injector fill the inherited fields, then asks each of the six providers for
 * a value and assigns it to the matching package-private field. The providers are called on every
 * injection, so whether instances are shared depends on how each Provider is bound. The static
 * create method just forwards to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.sharing.ShareCallbacks;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BookmarksFragmentMembersInjector
    implements MembersInjector<BookmarksFragment> {

  /**
   * Runs before the subclass's own fields are set, so the inherited state is in place first.
   */
  private final MembersInjector<PublicationFragment> supertypeInjector;

  private final Provider<ConfigurationView> configurationProvider;

  /**
   * This provider fills the field named readerManager.
   */
  private final Provider<ShareCallbacks> readerProvider;

  private final Provider<TitleResolver> titleResolverProvider;

  private final Provider<IssueActions> issueActionsProvider;

  private final Provider<PresenterHelper> presenterHelperProvider;

  private final Provider<NewsstandLayoutHelper> tabHelperProvider;

  public BookmarksFragmentMembersInjector(
      MembersInjector<PublicationFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<ShareCallbacks> readerProvider,
      Provider<TitleResolver> titleResolverProvider,
      Provider<IssueActions> issueActionsProvider,
      Provider<PresenterHelper> presenterHelperProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider) {
    // The assert statements check the arguments only when the JVM runs with assertions enabled;
    // otherwise a null provider surfaces as a NullPointerException at the first injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert readerProvider != null;
    this.readerProvider = readerProvider;
    assert titleResolverProvider != null;
    this.titleResolverProvider = titleResolverProvider;
    assert issueActionsProvider != null;
    this.issueActionsProvider = issueActionsProvider;
    assert presenterHelperProvider != null;
    this.presenterHelperProvider = presenterHelperProvider;
    assert tabHelperProvider != null;
    this.tabHelperProvider = tabHelperProvider;
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {
    // A null target fails at once, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.configuration = configurationProvider.get();
    instance.readerManager = readerProvider.get();
    instance.titleResolver = titleResolverProvider.get();
    instance.issueActions = issueActionsProvider.get();
    instance.presenterHelper = presenterHelperProvider.get();
    instance.tabHelper = tabHelperProvider.get();
  }

  public static MembersInjector<BookmarksFragment> create(
      MembersInjector<PublicationFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<ShareCallbacks> readerProvider,
      Provider<TitleResolver> titleResolverProvider,
      Provider<IssueActions> issueActionsProvider,
      Provider<PresenterHelper> presenterHelperProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider) {  
      return new BookmarksFragmentMembersInjector(
      supertypeInjector, configurationProvider, readerProvider, titleResolverProvider, issueActionsProvider, presenterHelperProvider, tabHelperProvider);
  }
}
