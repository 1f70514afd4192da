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

/**
 * Injects PPNativeHomeActivity. The MenuActivity injector runs first, then this class's own fields
 * are set, so the whole superclass chain is filled before anything declared here.
 */
public final class NativeHomeActivityMembersInjector implements MembersInjector<PPNativeHomeActivity> {
  private final MembersInjector<MenuActivity> baseInjector;
  private final Provider<ConfigurationView> configuration;
  private final Provider<DeepLinkHandler> sessionManager;
  private final Provider<ShareChecker> readerSettings;
  private final Provider<ImageProvider> fileStorage;
  private final Provider<NewsstandLayoutHelper> navigator;
  private final Provider<TitleResolver> analytics;
  private final Provider<ModelRepository> issueRepository;
  private final Provider<NavigationView> subscriptionManager;
  private final Provider<ConfigurationManager> appSettings;
  private final Provider<ContentPresenter> pageTracker;
  private final Provider<NetworkMonitor> networkMonitor;

  public NativeHomeActivityMembersInjector(
      MembersInjector<MenuActivity> baseInjector,
      Provider<ConfigurationView> configuration,
      Provider<DeepLinkHandler> sessionManager,
      Provider<ShareChecker> readerSettings,
      Provider<ImageProvider> fileStorage,
      Provider<NewsstandLayoutHelper> navigator,
      Provider<TitleResolver> analytics,
      Provider<ModelRepository> issueRepository,
      Provider<NavigationView> subscriptionManager,
      Provider<ConfigurationManager> appSettings,
      Provider<ContentPresenter> pageTracker,
      Provider<NetworkMonitor> networkMonitor) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, at get() inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert configuration != null;
    this.configuration = configuration;
    assert sessionManager != null;
    this.sessionManager = sessionManager;
    assert readerSettings != null;
    this.readerSettings = readerSettings;
    assert fileStorage != null;
    this.fileStorage = fileStorage;
    assert navigator != null;
    this.navigator = navigator;
    assert analytics != null;
    this.analytics = analytics;
    assert issueRepository != null;
    this.issueRepository = issueRepository;
    assert subscriptionManager != null;
    this.subscriptionManager = subscriptionManager;
    assert appSettings != null;
    this.appSettings = appSettings;
    assert pageTracker != null;
    this.pageTracker = pageTracker;
    assert networkMonitor != null;
    this.networkMonitor = networkMonitor;
  }

  @Override
  public void injectMembers(PPNativeHomeActivity instance) {
    // A null activity fails fast, before the base injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector must run first. Any field written both there and below keeps the value
    // written below.
    baseInjector.injectMembers(instance);
    // Each provider's get() is called once per injection, so whether activities share an instance
    // depends on how that provider is scoped.
    instance.liveConfig = configuration.get();
    instance.deepLinkHandler = sessionManager.get();
    instance.readerConfig = readerSettings.get();
    instance.fileHelper = fileStorage.get();
    instance.templateHelper = navigator.get();
    instance.issueBackStack = analytics.get();
    instance.colorScheme = issueRepository.get();
    instance.menuBinder = subscriptionManager.get();
    instance.appConfig = appSettings.get();
    instance.tabCallbacks = pageTracker.get();
    instance.sessionManager = networkMonitor.get();
  }

  /**
   * Static factory with exactly the constructor's argument order. Callers rely on that order
   * because all the arguments are positional.
   */
  public static MembersInjector<PPNativeHomeActivity> create(
      MembersInjector<MenuActivity> baseInjector,
      Provider<ConfigurationView> configuration,
      Provider<DeepLinkHandler> sessionManager,
      Provider<ShareChecker> readerSettings,
      Provider<ImageProvider> fileStorage,
      Provider<NewsstandLayoutHelper> navigator,
      Provider<TitleResolver> analytics,
      Provider<ModelRepository> issueRepository,
      Provider<NavigationView> subscriptionManager,
      Provider<ConfigurationManager> appSettings,
      Provider<ContentPresenter> pageTracker,
      Provider<NetworkMonitor> networkMonitor) {
    return new NativeHomeActivityMembersInjector(
        baseInjector, configuration, sessionManager, readerSettings, fileStorage, navigator, analytics, issueRepository, subscriptionManager, appSettings, pageTracker, networkMonitor);
  }
}
