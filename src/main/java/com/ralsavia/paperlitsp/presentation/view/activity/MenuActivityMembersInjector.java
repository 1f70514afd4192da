/*
 * Dagger MembersInjector that assigns MenuActivity's fields by pulling one value from each
 * Provider per injectMembers call. The static create factory returns a new injector over the given
 * base injector and providers, and the constructor keeps them unchanged for reuse across
 * instances.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.presentation.issue.EventBus;
import com.ralsavia.paperlitsp.presentation.issue.LeftMenuPresenter;
import com.ralsavia.paperlitsp.presentation.issue.PageNavigator;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets MenuActivity's presenter, pageNavigator, appConfig and eventBus after the RalsaviaActivity
 * injector has filled the inherited fields.
 */
public final class MenuActivityMembersInjector implements MembersInjector<MenuActivity> {
  private final MembersInjector<RalsaviaActivity> baseInjector;
  private final Provider<LeftMenuPresenter> presenter;
  private final Provider<PageNavigator> pageNavigator;
  private final Provider<AppConfig> appConfig;
  private final Provider<EventBus> eventBus;

  public MenuActivityMembersInjector(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<LeftMenuPresenter> presenter,
      Provider<PageNavigator> pageNavigator,
      Provider<AppConfig> appConfig,
      Provider<EventBus> eventBus) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenter != null;
    this.presenter = presenter;
    assert pageNavigator != null;
    this.pageNavigator = pageNavigator;
    assert appConfig != null;
    this.appConfig = appConfig;
    assert eventBus != null;
    this.eventBus = eventBus;
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    // A null target is rejected before the base injector or any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector goes first, so inherited fields are set before the subclass fields.
    baseInjector.injectMembers(instance);
    // get() is called on every injection; whether instances are shared depends on each provider's
    // scope.
    instance.presenter = presenter.get();
    instance.pageNavigator = pageNavigator.get();
    instance.appConfig = appConfig.get();
    instance.eventBus = eventBus.get();
  }

  public static MembersInjector<MenuActivity> create(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<LeftMenuPresenter> presenter,
      Provider<PageNavigator> pageNavigator,
      Provider<AppConfig> appConfig,
      Provider<EventBus> eventBus) {
    return new MenuActivityMembersInjector(
        baseInjector, presenter, pageNavigator, appConfig, eventBus);
  }
}
