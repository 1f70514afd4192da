/*
 * Dagger MembersInjector for PPNativeHomeActivity that chains to the MenuActivity injector and
 * then assigns eleven fields, one from each Provider. Because the MenuActivity injector itself
 * runs the RalsaviaActivity injector first, a single injectMembers call fills the base, menu and
 * home fields in that order. Provider field names do not always match the activity fields they
 * fill, so the assignment lines are the mapping to follow. create is a static factory that passes
 * its arguments to the constructor in the same order.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.helper.NetworkMonitor;
import com.ralsavia.paperlitsp.presentation.issue.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.model.ModelRepository;
import com.ralsavia.reader.sharing.ShareChecker;
import com.ralsavia.reader.util.image.ImageProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NativeHomeActivityMembersInjector implements MembersInjector<PPNativeHomeActivity> {
  /**
   * Injector for the MenuActivity level, which covers the presenter, navigator, config and event
   * bus before the home fields.
   */
  private final MembersInjector<MenuActivity> baseInjector;
  /**
   * Supplies the activity field liveConfig, not a field named configuration.
   */
  private final Provider<ConfigurationView> configuration;
  private final Provider<DeepLinkHandler> deepLinkHandler;
  private final Provider<ShareChecker> shareChecker;
  private final Provider<ImageProvider> imageProvider;
  private final Provider<NewsstandLayoutHelper> templateHelper;
  private final Provider<TitleResolver> titleResolver;
  /**
   * Holds a ModelRepository provider although the field is named colorScheme; it fills
   * instance.colorScheme.
   */
  private final Provider<ModelRepository> colorScheme;
  private final Provider<NavigationView> navigationView;
  /**
   * ConfigurationManager provider feeding instance.appSettings.
   */
  private final Provider<ConfigurationManager> appSettings;
  private final Provider<ContentPresenter> contentPresenter;
  private final Provider<NetworkMonitor> networkMonitor;

  public NativeHomeActivityMembersInjector(
      MembersInjector<MenuActivity> baseInjector,
      Provider<ConfigurationView> configuration,
      Provider<DeepLinkHandler> deepLinkHandler,
      Provider<ShareChecker> shareChecker,
      Provider<ImageProvider> imageProvider,
      Provider<NewsstandLayoutHelper> templateHelper,
      Provider<TitleResolver> titleResolver,
      Provider<ModelRepository> colorScheme,
      Provider<NavigationView> navigationView,
      Provider<ConfigurationManager> appSettings,
      Provider<ContentPresenter> contentPresenter,
      Provider<NetworkMonitor> networkMonitor) {
    // Active only with assertions enabled; with them off a null provider is kept and fails at its
    // first get().
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert configuration != null;
    this.configuration = configuration;
    assert deepLinkHandler != null;
    this.deepLinkHandler = deepLinkHandler;
    assert shareChecker != null;
    this.shareChecker = shareChecker;
    assert imageProvider != null;
    this.imageProvider = imageProvider;
    assert templateHelper != null;
    this.templateHelper = templateHelper;
    assert titleResolver != null;
    this.titleResolver = titleResolver;
    assert colorScheme != null;
    this.colorScheme = colorScheme;
    assert navigationView != null;
    this.navigationView = navigationView;
    assert appSettings != null;
    this.appSettings = appSettings;
    assert contentPresenter != null;
    this.contentPresenter = contentPresenter;
    assert networkMonitor != null;
    this.networkMonitor = networkMonitor;
  }

  @Override
  public void injectMembers(PPNativeHomeActivity instance) {
    // A null activity is rejected before any injection work begins.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first so everything MenuActivity expects is present before the home-specific fields are
    // set.
    baseInjector.injectMembers(instance);
    // Each provider is queried once per injection, and the value goes straight into the
    // package-visible activity field.
    instance.liveConfig = configuration.get();
    instance.deepLinkHandler = deepLinkHandler.get();
    instance.shareChecker = shareChecker.get();
    instance.imageProvider = imageProvider.get();
    instance.templateHelper = templateHelper.get();
    instance.titleResolver = titleResolver.get();
    instance.colorScheme = colorScheme.get();
    instance.navigationView = navigationView.get();
    instance.appSettings = appSettings.get();
    instance.contentPresenter = contentPresenter.get();
    instance.networkMonitor = networkMonitor.get();
  }

  /**
   * Parameter order matches the constructor one to one, so adding a dependency means updating both
   * signatures and the call below.
   */
  public static MembersInjector<PPNativeHomeActivity> create(
      MembersInjector<MenuActivity> baseInjector,
      Provider<ConfigurationView> configuration,
      Provider<DeepLinkHandler> deepLinkHandler,
      Provider<ShareChecker> shareChecker,
      Provider<ImageProvider> imageProvider,
      Provider<NewsstandLayoutHelper> templateHelper,
      Provider<TitleResolver> titleResolver,
      Provider<ModelRepository> colorScheme,
      Provider<NavigationView> navigationView,
      Provider<ConfigurationManager> appSettings,
      Provider<ContentPresenter> contentPresenter,
      Provider<NetworkMonitor> networkMonitor) {
    // Returns a fresh injector each call, with no caching of instances.
    return new NativeHomeActivityMembersInjector(
        baseInjector, configuration, deepLinkHandler, shareChecker, imageProvider, templateHelper, titleResolver, colorScheme, navigationView, appSettings, contentPresenter, networkMonitor);
  }
}
