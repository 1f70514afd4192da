/*
 * Dagger MembersInjector for SPSplashScreenActivity; the static create factory builds it from a
 * base injector and three providers, and each injectMembers call pulls one value per provider.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.reader.RalsaviaApi;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects SPSplashScreenActivity's appSettings, readerLauncher and appConfig after the
 * RalsaviaActivity fields.
 */
public final class SplashScreenActivityMembersInjector 
    implements MembersInjector<SPSplashScreenActivity> {
  private final MembersInjector<RalsaviaActivity> baseInjector;
  private final Provider<ConfigurationManager> appSettings;
  private final Provider<RalsaviaApi> readerLauncher;
  private final Provider<AppConfig> appConfig;

  public SplashScreenActivityMembersInjector(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<ConfigurationManager> appSettings,
      Provider<RalsaviaApi> readerLauncher,
      Provider<AppConfig> appConfig) {
    // Effective only with assertions enabled; with them off, null providers are accepted and fail
    // later at get().
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert appSettings != null;
    this.appSettings = appSettings;
    assert readerLauncher != null;
    this.readerLauncher = readerLauncher;
    assert appConfig != null;
    this.appConfig = appConfig;
  }

  @Override
  public void injectMembers(SPSplashScreenActivity instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited RalsaviaActivity fields are filled before the three splash screen fields.
    baseInjector.injectMembers(instance);
    instance.appSettings = appSettings.get();
    // The RalsaviaApi provider, named readerLauncher, fills the field of that name.
    instance.readerLauncher = readerLauncher.get();
    instance.appConfig = appConfig.get();
  }

  public static MembersInjector<SPSplashScreenActivity> create(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<ConfigurationManager> appSettings,
      Provider<RalsaviaApi> readerLauncher,
      Provider<AppConfig> appConfig) {
    return new SplashScreenActivityMembersInjector(
        baseInjector, appSettings, readerLauncher, appConfig);
  }
}
