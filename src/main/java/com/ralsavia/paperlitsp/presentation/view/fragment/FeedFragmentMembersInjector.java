/*
 * Injects FeedFragment. The BaseFragment2 injector fills the inherited fields first, then
 * presenter, navigator and config are each taken from their provider on every call; create
 * forwards to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.presentation.issue.FeedPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FeedFragmentMembersInjector implements MembersInjector<FeedFragment> {
  private final MembersInjector<BaseFragment2> supertypeInjector;
  private final Provider<FeedPresenter> presenterProvider;
  private final Provider<NavigationView> navigatorProvider;
  /**
   * Despite its name, this provider yields an AppConfig, which is stored in the config field.
   */
  private final Provider<AppConfig> configurationProvider;

  public FeedFragmentMembersInjector(
      MembersInjector<BaseFragment2> supertypeInjector,
      Provider<FeedPresenter> presenterProvider,
      Provider<NavigationView> navigatorProvider,
      Provider<AppConfig> configurationProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // A null fragment fails before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    instance.navigator = navigatorProvider.get();
    instance.config = configurationProvider.get();
  }

  public static MembersInjector<FeedFragment> create(
      MembersInjector<BaseFragment2> supertypeInjector,
      Provider<FeedPresenter> presenterProvider,
      Provider<NavigationView> navigatorProvider,
      Provider<AppConfig> configurationProvider) {
    return new FeedFragmentMembersInjector(
        supertypeInjector, presenterProvider, navigatorProvider, configurationProvider);
  }
}
