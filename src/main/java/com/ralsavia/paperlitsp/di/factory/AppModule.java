/*
 * Builds and holds the app's shared objects by hand, one module per Application. Core objects
 * (configuration, login, account, analytics, executors) are created eagerly in field initialisers
 * and the constructor. Dependent objects are created on first use in synchronized getters and then
 * reused, while a few getters hand out a new object on every call. Services share one TaskRunner
 * and one MainThreadExecutor, so all background loads run on the same runner and answer through
 * the same main-thread executor. Providers let the navigator and the home navigation reach each
 * other and the configuration lazily, after construction.
 */
package com.ralsavia.paperlitsp.di.factory;

import android.app.Application;

import com.ralsavia.reader.model.ModelCache;
import com.ralsavia.reader.model.bookmark.storage.ModelStore;
import com.ralsavia.reader.model.item.ModelItem;
import com.ralsavia.reader.model.sync.impl.ModelSync;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ConfigurationViewImpl;
import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.paperlitsp.deeplink.ReaderNavigatorFactory;
import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.paperlitsp.presentation.issue.LoginModel;
import com.ralsavia.reader.RalsaviaApi;
import com.ralsavia.reader.activity.folioreader.FolioReaderView;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.analytics.session.ReaderSession;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;
import com.ralsavia.reader.util.ReaderUtils;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitsp.bitmap.BitmapCache;
import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.paperlitsp.domain.interactor.GetIssuesInteractor;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.tasks.image.ImageRequestQueue;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.util.ImageUrlBuilder;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.util.image.ImageProvider;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.domain.interactor.ContentLoader;
import com.ralsavia.paperlitsp.navigation.HomeNavigationViewFactory;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.presentation.issue.EventBus;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.model.ModelRepository;

import javax.inject.Provider;

/**
 * The app's object graph: the objects the app shares, one instance each, for the factories and
 * for DependencyInjector.
 */
public class AppModule {
    private final ModelCache modelCache = new ModelCache();
    private final ModelSync modelSync = new ModelSync();
    private final Application application;
    private final AppConfig appConfig;
    private final ConfigurationView configurationView;
    private final LoginService loginService;
    private final SetupManager setupManager;
    /**
     * Field initialisers run before the constructor body, so this runner and the executor below
     * already exist when the constructor passes them to ChannelService and AccountManager.
     */
    private final TaskRunner taskRunner = new TaskRunner();
    private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
    private final RalsaviaApi ralsaviaApi = new RalsaviaApi();
    // Publications, issues and images (one instance each).
    private ImageLoader imageLoader;
    private ImageProvider imageProvider;
    private IssueLoader issueLoader;
    private IssueModelMapper issueModelMapper;
    private IssueService issueService;
    private PublicationService publicationService;
    private final ChannelService channelService;
    private final AccountManager accountManager;
    private PurchaseManager purchaseManager;
    private final LoginModel loginModel;
    private final Analytics analytics;
    private final ReaderSession readerSession = new ReaderSession();
    private FolioReaderView folioReaderView;
    private ShareCallbacks shareCallbacks;
    private final ReaderUtils readerUtils = new ReaderUtils();
    /**
     * Looks the configuration up through appConfig() on each get() rather than capturing it, so
     * factories that take a Provider obtain it only when they need it.
     */
    private final Provider<AppConfig> appConfigProvider = new Provider<AppConfig>() {
        @Override
        public AppConfig get() {
            return appConfig();
        }
    };

    public AppModule(Application application) {
        this.application = application;
        // The configuration is created first because the configuration view, setup manager,
        // channel service and analytics below all take it; likewise loginService must precede
        // accountManager, and accountManager must precede loginModel.
        appConfig = new com.ralsavia.reader.model.AppConfig(application);
        configurationView = new ConfigurationViewImpl(application, appConfig);
        loginService = new LoginService(application);
        setupManager = new SetupManager(appConfig);
        channelService = new ChannelService(appConfig, taskRunner, mainThreadExecutor);
        accountManager = new AccountManager(application, loginService, mainThreadExecutor);
        loginModel = new LoginModel(accountManager);
        analytics = new Analytics(application, appConfig);
    }

    public Application application() {
        return application;
    }

    public AppConfig appConfig() {
        return appConfig;
    }

    public ConfigurationView configurationView() {
        return configurationView;
    }

    public LoginService loginService() {
        return loginService;
    }

    public SetupManager setupManager() {
        return setupManager;
    }

    public TaskRunner taskRunner() {
        return taskRunner;
    }

    public MainThreadExecutor mainThreadExecutor() {
        return mainThreadExecutor;
    }

    /**
     * LocalBroadcastManager.getInstance keeps one instance per process, so every call yields the
     * same object.
     */
    public LocalBroadcastManager fragmentManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    public RalsaviaApi ralsaviaApi() {
        return ralsaviaApi;
    }

    public AccountManager accountManager() {
        return accountManager;
    }

    /**
     * Lazy getters are synchronized on the module, so two threads asking at once get one instance;
     * Java monitors are reentrant, so a getter that calls another (publicationService calling
     * issueLoader) doesn't block itself.
     */
    public synchronized PurchaseManager purchaseManager() {
        if (purchaseManager == null) {
            purchaseManager = new PurchaseManager(application, loginService, appConfig);
        }
        return purchaseManager;
    }

    public LoginModel loginModel() {
        return loginModel;
    }

    public Analytics analytics() {
        return analytics;
    }

    public ReaderSession readerSession() {
        return readerSession;
    }

    /** The app's navigator, the one ShareCallbacks: opens the readers and the home's screens. */
    public synchronized ShareCallbacks shareCallbacks() {
        // The navigation view is handed over as a Provider, so navigationView() is not called
        // here; it runs whenever the navigator's factory asks for it.
        if (shareCallbacks == null) {
            shareCallbacks = ReaderNavigatorFactory.create(new Provider<NavigationView>() {
                @Override
                public NavigationView get() {
                    return navigationView();
                }
            }, appConfigProvider).get();
        }
        return shareCallbacks;
    }

    public ReaderUtils readerUtils() {
        return readerUtils;
    }

    /** The folio reader on screen, or null. */
    public FolioReaderView getFolioReaderView() {
        return folioReaderView;
    }

    /**
     * The module only holds the reference; the view stays here until it is replaced or set to
     * null.
     */
    public void setFolioReaderView(FolioReaderView folioReaderView) {
        this.folioReaderView = folioReaderView;
    }

    /** The folio open in the reader, or null. */
    public Folio getFolio() {
        return folioReaderView != null ? folioReaderView.getFolio() : null;
    }

    public ChannelService channelService() {
        return channelService;
    }

    public DownloadManager downloadManager() {
        // No instance is kept here; each call asks DownloadManager for its shared instance, so
        // modelDownloader() returns the same object.
        return DownloadManager.getInstance();
    }

    public synchronized ImageLoader imageLoader() {
        if (imageLoader == null) {
            // The application is cast to RalsaviaApp, so this getter requires the Application
            // passed to the constructor to be one.
            imageLoader = new BitmapCache((RalsaviaApp) application, downloadManager(), new ImageRequestQueue());
        }
        return imageLoader;
    }

    public synchronized ImageProvider imageProvider() {
        if (imageProvider == null) {
            imageProvider = new ImageProvider(application.getResources(), application.getAssets());
        }
        return imageProvider;
    }

    /** The one resource/image provider, under the name its factory uses. */
    public ImageProvider resourceHelper() {
        return imageProvider();
    }

    /** The one downloader, under the name its factory uses. */
    public DownloadManager modelDownloader() {
        return downloadManager();
    }

    /** The bookmarks' store. */
    public ModelStore modelStore() {
        // A new ModelStore on every call, unlike modelCache and modelSync, which are one per
        // module.
        return new ModelStore();
    }

    public ModelCache modelCache() {
        return modelCache;
    }

    public ModelItem modelItem() {
        return new ModelItem();
    }

    public ModelSync modelSync() {
        return modelSync;
    }

    public ImageUrlBuilder imageUrlBuilder() {
        // New on each call, but built over the shared configuration.
        return new ImageUrlBuilder(appConfig);
    }

    public synchronized IssueLoader issueLoader() {
        if (issueLoader == null) {
            issueLoader = new IssueLoader(appConfig, taskRunner, mainThreadExecutor);
        }
        return issueLoader;
    }

    public synchronized IssueModelMapper issueModelMapper() {
        if (issueModelMapper == null) {
            issueModelMapper = new IssueModelMapper(appConfig);
        }
        return issueModelMapper;
    }

    public PublicationListMapper publicationListMapper() {
        return new PublicationListMapper();
    }

    public GetIssuesInteractor getIssuesInteractor() {
        // Each call gives a new interactor, but all of them page through the one shared
        // IssueLoader.
        return new GetIssuesInteractor(issueLoader());
    }

    /** The issue last read (ids only; none read: no ids). */
    public com.ralsavia.paperlitsp.model.IssueModel issueModel(com.ralsavia.paperlitcore.purchase.PurchaseManager purchaseManager) {
        // Reads the last issue from the configuration on each call, so it reflects whatever the
        // configuration stores at that moment.
        return appConfig.getLastIssue();
    }

    /** The issue actions of the activity on screen. */
    public com.ralsavia.paperlitsp.presentation.issue.IssueActions issueActions(com.ralsavia.reader.sharing.ShareCallbacks shareCallbacks) {
        // A new presenter on each call, tied to whatever activity RalsaviaApp reports as current;
        // that activity must be a FragmentActivity, or the cast throws ClassCastException.
        return new com.ralsavia.paperlitsp.presentation.issue.IssueDetailsPresenter(
                (android.support.v4.app.FragmentActivity) RalsaviaApp.getCurrentActivity(), shareCallbacks);
    }

    public synchronized IssueService issueService() {
        if (issueService == null) {
            // Shares the module's runner and main-thread executor with the other loaders.
            issueService = new IssueService(appConfig, taskRunner, mainThreadExecutor);
        }
        return issueService;
    }

    public synchronized PublicationService publicationService() {
        if (publicationService == null) {
            // Goes through issueLoader() and issueModelMapper(), so the service uses the same
            // loader and mapper instances as the rest of the app; the billing client comes from
            // BillingClient.getInstance().
            publicationService = new PublicationService(issueLoader(), issueModelMapper(), BillingClient.getInstance());
        }
        return publicationService;
    }

    private ModelRepository modelRepository;
    private NavigationView navigationView;
    private NewsstandLayoutHelper newsstandLayoutHelper;
    private EventBus eventBus;
    private TitleResolver titleResolver;

    /** The home screen's theme colours. */
    public synchronized ModelRepository modelRepository() {
        if (modelRepository == null) {
            modelRepository = new ModelRepository(application);
        }
        return modelRepository;
    }

    /** The home screen's navigation, one for the home activity, its fragments and the navigator. */
    public synchronized NavigationView navigationView() {
        if (navigationView == null) {
            // The factory takes this module and the configuration provider; get() is called once
            // here and the result is cached.
            navigationView = HomeNavigationViewFactory.create(ModelRepositoryFactory.create(this), appConfigProvider).get();
        }
        return navigationView;
    }

    public synchronized NewsstandLayoutHelper newsstandLayoutHelper() {
        if (newsstandLayoutHelper == null) {
            newsstandLayoutHelper = new NewsstandLayoutHelper();
        }
        return newsstandLayoutHelper;
    }

    /** Side-menu events; the sign-in state's changes refresh the menus. */
    public synchronized EventBus eventBus() {
        if (eventBus == null) {
            // The bus is registered as a login listener only when it is first created, so repeated
            // calls never add it twice.
            eventBus = new EventBus(appConfig);
            loginModel.addLoginListener(eventBus);
        }
        return eventBus;
    }

    public ContentLoader contentLoader() {
        // A new loader on each call; it keeps only references to the configuration, runner and
        // executor, which all callers share.
        return new ContentLoader(appConfig, taskRunner, mainThreadExecutor);
    }

    public synchronized TitleResolver titleResolver() {
        if (titleResolver == null) {
            // Built on first use from its own ContentLoader and a new list mapper, both kept for
            // the resolver's life.
            titleResolver = new TitleResolver(contentLoader(), publicationListMapper());
        }
        return titleResolver;
    }
}
