/*
 * Builds the app's object graph on an AppModule created by init and fills objects from it on
 * request. inject checks the target's runtime class against a fixed chain of instanceof tests. The
 * first match either runs a member injector, wired with providers that read the module, or writes
 * fields by name through set, which uses reflection. Because the chain stops at the first match, a
 * class that extends one tested earlier is filled only as that earlier class; targets of any other
 * class are left untouched. Apart from the module, the only shared state is the set of home
 * activities whose menu part has been injected. init must run before any inject or provider call,
 * because everything except the billing provider dereferences module when it is called.
 */
package com.ralsavia.paperlitsp.navigation;

import android.app.Application;
import android.support.v4.app.DialogFragment;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationManagerFactory;
import com.ralsavia.paperlitsp.deeplink.action.IssueOpener;
import com.ralsavia.paperlitsp.deeplink.action.IssueOpenerInjector;
import com.ralsavia.paperlitsp.deeplink.action.OpenLastIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.OpenLastIssueActionInjector;
import com.ralsavia.paperlitsp.deeplink.action.OpenLatestIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.OpenLatestIssueActionInjector;
import com.ralsavia.paperlitsp.di.factory.AppConfigurationFactory;
import com.ralsavia.paperlitsp.di.factory.AppModule;
import com.ralsavia.paperlitsp.deeplink.action.Action;
import com.ralsavia.paperlitsp.deeplink.action.FeedAction;
import com.ralsavia.paperlitsp.deeplink.action.FeedActionInjector;
import com.ralsavia.paperlitsp.deeplink.action.NewsstandAction;
import com.ralsavia.paperlitsp.deeplink.action.NewsstandActionInjector;
import com.ralsavia.paperlitsp.deeplink.action.SavedIssueOpener;
import com.ralsavia.paperlitsp.deeplink.action.SavedIssueOpenerInjector;
import com.ralsavia.paperlitsp.domain.interactor.FindIssueInteractor;
import com.ralsavia.paperlitsp.presentation.issue.FeedPresenter;
import com.ralsavia.paperlitsp.presentation.issue.TableOfContentsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment2;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragmentMembersInjector;
import com.ralsavia.paperlitsp.di.factory.RalsaviaApiFactory;
import com.ralsavia.paperlitsp.di.factory.ReaderFeedFactory;
import com.ralsavia.paperlitsp.presentation.issue.GplusLoginPresenter;
import com.ralsavia.paperlitsp.presentation.issue.GplusLoginPresenterFactory;
import com.ralsavia.paperlitsp.presentation.issue.ContactUsPresenter;
import com.ralsavia.paperlitsp.presentation.issue.ProfilePresenter;
import com.ralsavia.paperlitsp.presentation.issue.SPAppListPresenter;
import com.ralsavia.paperlitsp.presentation.issue.SsoPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SignInActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SplashScreenActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoFragment;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitsp.presentation.issue.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.issue.IssueListPresenterFactory;
import com.ralsavia.paperlitsp.presentation.issue.PublicationSelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapterMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueItemViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueItemViewHolder_MembersInjector;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragment;
import com.ralsavia.reader.fragment.TableOfContentsLauncher;
import com.ralsavia.paperlitsp.presentation.issue.CouponPresenter;
import com.ralsavia.paperlitsp.deeplink.action.ViewBinder;
import com.ralsavia.paperlitsp.presentation.view.CouponLinkView;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SessionPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragmentMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragment;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.helper.ConnectivityModuleFactory;
import com.ralsavia.paperlitsp.helper.NetworkMonitor;
import com.ralsavia.paperlitsp.helper.NetworkMonitorImpl;
import com.ralsavia.paperlitsp.helper.NetworkMonitorImplFactory;
import com.ralsavia.paperlitsp.presentation.issue.ContentPresenterFactory;
import com.ralsavia.paperlitsp.presentation.issue.LeftMenuPresenterFactory;
import com.ralsavia.paperlitsp.presentation.issue.PageNavigator;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.NativeHomeActivityMembersInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.SelectionPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.SelectionPagerAdapterFactory;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.sidemenu.widget.MenuItemView;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.data.service.ChannelService;
import com.ralsavia.paperlitsp.data.service.IssueService;
import com.ralsavia.paperlitsp.data.service.PublicationService;
import com.ralsavia.paperlitsp.di.factory.FragmentManagerFactory;
import com.ralsavia.paperlitsp.di.factory.ModelRepositoryFactory;
import com.ralsavia.paperlitsp.di.factory.ResourceLoaderFactory;
import com.ralsavia.paperlitsp.domain.interactor.ContentLoader;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.issue.EventBus;
import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.paperlitsp.presentation.mapper.IssueModelMapper;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.sharing.ShareChecker;
import com.ralsavia.reader.threading.executor.TaskRunner;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import dagger.MembersInjector;
import java.lang.reflect.Field;

import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Fills the app's classes from the object graph through the generated factories and injectors.
 * Stateless apart from the graph itself, so injection may nest.
 */
public final class DependencyInjector {
    /**
     * Null until init runs. The providers below read it on every get() and never when they are
     * created, so creating them during class loading is fine, but calling get() before init throws
     * a NullPointerException.
     */
    private static AppModule module;

    /* The module's objects for the generated factories and injectors: each provider asks the
     * module in place when it is called. */

    private static final Provider<Context> applicationProvider = new Provider<Context>() {
        // Each of these providers forwards to the module method of the same type on every call, so
        // calling init again changes what later calls return.
        @Override
        public Context get() {
            return module.application();
        }
    };

    private static final Provider<AppConfig> appConfigProvider = new Provider<AppConfig>() {
        @Override
        public AppConfig get() {
            return module.appConfig();
        }
    };

    private static final Provider<LoginService> loginServiceProvider = new Provider<LoginService>() {
        @Override
        public LoginService get() {
            return module.loginService();
        }
    };

    private static final Provider<SetupManager> setupManagerProvider = new Provider<SetupManager>() {
        @Override
        public SetupManager get() {
            return module.setupManager();
        }
    };

    private static final Provider<TaskRunner> taskRunnerProvider = new Provider<TaskRunner>() {
        @Override
        public TaskRunner get() {
            return module.taskRunner();
        }
    };

    private static final Provider<PurchaseManager> purchaseManagerProvider = new Provider<PurchaseManager>() {
        @Override
        public PurchaseManager get() {
            return module.purchaseManager();
        }
    };

    private static final Provider<ShareCallbacks> shareCallbacksProvider = new Provider<ShareCallbacks>() {
        @Override
        public ShareCallbacks get() {
            return module.shareCallbacks();
        }
    };

    private static final Provider<ChannelService> channelServiceProvider = new Provider<ChannelService>() {
        @Override
        public ChannelService get() {
            return module.channelService();
        }
    };

    private static final Provider<NavigationView> navigationViewProvider = new Provider<NavigationView>() {
        @Override
        public NavigationView get() {
            return module.navigationView();
        }
    };

    private static final Provider<IssueLoader> issueLoaderProvider = new Provider<IssueLoader>() {
        @Override
        public IssueLoader get() {
            return module.issueLoader();
        }
    };

    private static final Provider<IssueModelMapper> issueModelMapperProvider = new Provider<IssueModelMapper>() {
        @Override
        public IssueModelMapper get() {
            return module.issueModelMapper();
        }
    };

    private static final Provider<IssueService> issueServiceProvider = new Provider<IssueService>() {
        @Override
        public IssueService get() {
            return module.issueService();
        }
    };

    private static final Provider<PublicationService> publicationServiceProvider = new Provider<PublicationService>() {
        @Override
        public PublicationService get() {
            return module.publicationService();
        }
    };

    private static final Provider<TitleResolver> titleResolverProvider = new Provider<TitleResolver>() {
        @Override
        public TitleResolver get() {
            return module.titleResolver();
        }
    };

    private static final Provider<NewsstandLayoutHelper> newsstandLayoutHelperProvider = new Provider<NewsstandLayoutHelper>() {
        @Override
        public NewsstandLayoutHelper get() {
            return module.newsstandLayoutHelper();
        }
    };

    private static final Provider<EventBus> eventBusProvider = new Provider<EventBus>() {
        @Override
        public EventBus get() {
            return module.eventBus();
        }
    };

    private static final Provider<ContentLoader> contentLoaderProvider = new Provider<ContentLoader>() {
        @Override
        public ContentLoader get() {
            return module.contentLoader();
        }
    };

    private static final Provider<PublicationListMapper> publicationListMapperProvider = new Provider<PublicationListMapper>() {
        @Override
        public PublicationListMapper get() {
            return module.publicationListMapper();
        }
    };

    /**
     * Unlike the others, this provider never touches module and returns the BillingClient
     * singleton, so it also works before init.
     */
    private static final Provider<BillingClient> billingClientProvider = new Provider<BillingClient>() {
        @Override
        public BillingClient get() {
            return BillingClient.getInstance();
        }
    };

    /**
     * Only static members are used; the class is never instantiated.
     */
    private DependencyInjector() {
    }

    /**
     * This must run once before any injection, typically from Application setup. Calling it again
     * replaces the graph for later inject calls, while objects that were already injected keep the
     * values they were given.
     */
    public static void init(Application application) {
        module = new AppModule(application);
    }

    /**
     * Returns null before init.
     */
    public static AppModule getModule() {
        return module;
    }

    /**
     * A null target matches no instanceof test and, like any class not listed, passes through
     * without change. When adding a class, place its branch above any branch for a superclass, or
     * the superclass branch will capture it.
     */
    public static void inject(Object target) {
        if (target instanceof SPSplashScreenActivity) {
            // Every injector here gets a no-op for its superclass part, so fields declared in
            // RalsaviaActivity are not filled by this branch. configurationManager() builds a
            // fresh provider chain on each call.
            SplashScreenActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(),
                    configurationManager(), RalsaviaApiFactory.create(module), appConfigProvider)
                    .injectMembers((SPSplashScreenActivity) target);
        } else if (target instanceof SPSignInActivity) {
            // The login presenter provider combines the application, the login service, the task
            // runner and the feed, and is built anew on each injection.
            SignInActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(), loginPresenter())
                    .injectMembers((SPSignInActivity) target);
        } else if (target instanceof SPAppListFragment) {
            set(target, "presenter", new SPAppListPresenter(module.loginService(), module.taskRunner(),
                    module.mainThreadExecutor()));
        } else if (target instanceof FeedFragment) {
            // The anonymous provider creates a new FeedPresenter over the module's channel service
            // each time the injector asks for one.
            FeedFragmentMembersInjector.create(MembersInjectors.<BaseFragment2>noOp(),
                    new Provider<FeedPresenter>() {
                        @Override
                        public FeedPresenter get() {
                            return new FeedPresenter(module.channelService());
                        }
                    }, navigationViewProvider, appConfigProvider)
                    .injectMembers((FeedFragment) target);
        } else if (target instanceof FeedAction) {
            // The three deep-link actions share the same share-callbacks provider. They differ
            // only in the extra providers they receive: channels, app config, or nothing more.
            FeedActionInjector.create(MembersInjectors.<Action>noOp(), shareCallbacksProvider, channelServiceProvider)
                    .injectMembers((FeedAction) target);
        } else if (target instanceof SavedIssueOpener) {
            SavedIssueOpenerInjector.create(MembersInjectors.<Action>noOp(), shareCallbacksProvider, appConfigProvider)
                    .injectMembers((SavedIssueOpener) target);
        } else if (target instanceof NewsstandAction) {
            NewsstandActionInjector.create(MembersInjectors.<Action>noOp(), shareCallbacksProvider)
                    .injectMembers((NewsstandAction) target);
        } else if (target instanceof CachedUrlImageView) {
            set(target, "imageLoader", module.imageLoader());
        } else if (target instanceof IssuePreviewTextView) {
            set(target, "issueOpener", module.shareCallbacks());
        } else if (target instanceof MainPublicationIssueSelectionFragment) {
            // The fragment is captured for the provider below. IssueListPresenterFactory's get()
            // is called right here, and the presenter it returns is written to the field by
            // reflection. The remaining fields come straight from the module.
            MainPublicationIssueSelectionFragment fragment = (MainPublicationIssueSelectionFragment) target;
            set(target, "presenter", IssueListPresenterFactory.create(
                    new Provider<IssueActions>() {
                        @Override
                        public IssueActions get() {
                            // The activity is read only when this provider is called, so it
                            // reflects the fragment's state at that moment and may be null if the
                            // fragment is not attached.
                            return new IssueDetailsPresenter(fragment.getActivity(), module.shareCallbacks());
                        }
                    },
                    issueLoaderProvider, issueModelMapperProvider, appConfigProvider, billingClientProvider).get());
            set(target, "configurationView", module.configurationView());
            set(target, "layoutHelper", module.newsstandLayoutHelper());
            set(target, "shareCallbacks", module.shareCallbacks());
            set(target, "billingClient", BillingClient.getInstance());
            set(target, "appConfig", module.appConfig());
        } else if (target instanceof IssueDetailsFragment) {
            // Dialog, fragment-manager and configuration providers come from the module's
            // factories. The table-of-contents launcher provider creates a new launcher on each
            // get().
            IssueDetailsFragmentMembersInjector.create(MembersInjectors.<BaseFragment>noOp(),
                    AppConfigurationFactory.create(module), purchaseManagerProvider, newsstandLayoutHelperProvider,
                    FragmentManagerFactory.create(module),
                    new Provider<TableOfContentsLauncher>() {
                        @Override
                        public TableOfContentsLauncher get() {
                            return new TableOfContentsLauncher();
                        }
                    }, appConfigProvider).injectMembers((IssueDetailsFragment) target);
        } else if (target instanceof PublicationSelectionFragment) {
            set(target, "helper", module.newsstandLayoutHelper());
            set(target, "presenter", new PublicationSelectionPresenter(module.issueService(), module.publicationListMapper()));
            set(target, "layoutHelper", module.configurationView());
        } else if (target instanceof CoverFlowIssueAdapter) {
            // The adapter only receives the billing client singleton; its PagerAdapter part gets
            // nothing.
            CoverFlowIssueAdapterMembersInjector.create(MembersInjectors.<PagerAdapter>noOp(), billingClientProvider)
                    .injectMembers((CoverFlowIssueAdapter) target);
        } else if (target instanceof IssueItemViewHolder) {
            // The superclass injector's type argument is inferred here instead of written out.
            IssueItemViewHolder_MembersInjector.create(MembersInjectors.noOp(),
                    appConfigProvider, purchaseManagerProvider).injectMembers((IssueItemViewHolder) target);
        } else if (target instanceof SSOLoginFragment) {
            set(target, "configuration", module.appConfig());
        } else if (target instanceof SSOProfileFragment) {
            set(target, "accountManager", module.accountManager());
            set(target, "presenter", new ProfilePresenter(module.accountManager(), module.taskRunner(),
                    module.mainThreadExecutor()));
            set(target, "configuration", module.appConfig());
            set(target, "resourceProvider", module.imageProvider());
            set(target, "imageLoader", module.imageLoader());
        } else if (target instanceof SsoFragment) {
            // The fragment itself is set as its own navigator, and its activity is read now, when
            // the presenter is built.
            SsoFragment fragment = (SsoFragment) target;
            set(target, "accounts", module.accountManager());
            set(target, "ssoPresenter", new SsoPresenter(fragment.getActivity(), module.accountManager(),
                    module.taskRunner(), module.mainThreadExecutor()));
            set(target, "ssoNavigator", fragment);
        } else if (target instanceof ContactUsDialogFragment) {
            // A new ContactUsPresenter, running work on the task runner and delivering results on
            // the main-thread executor, is created on each get().
            ContactUsDialogFragmentMembersInjector.create(MembersInjectors.<DialogFragment>noOp(),
                    new Provider<ContactUsPresenter>() {
                        @Override
                        public ContactUsPresenter get() {
                            return new ContactUsPresenter(module.loginService(), module.taskRunner(),
                                    module.mainThreadExecutor());
                        }
                    },
                    AppConfigurationFactory.create(module)).injectMembers((ContactUsDialogFragment) target);
        } else if (target instanceof CreditsDialogFragment) {
            // Resource and configuration providers come from module factories; the dialog's
            // DialogFragment part is not injected.
            CreditsDialogFragmentMembersInjector.create(MembersInjectors.<DialogFragment>noOp(),
                    ResourceLoaderFactory.create(module), AppConfigurationFactory.create(module), appConfigProvider)
                    .injectMembers((CreditsDialogFragment) target);
        } else if (target instanceof ToolbarController) {
            // These two injectors take no superclass injector, and only the providers passed here
            // are used.
            ToolbarControllerInjector.create(loginServiceProvider).injectMembers((ToolbarController) target);
        } else if (target instanceof PurchaseFlow) {
            PurchaseFlowInjector.create(purchaseManagerProvider, shareCallbacksProvider, ReaderFeedFactory.create(module))
                    .injectMembers((PurchaseFlow) target);
        } else if (target instanceof PaywallDialogFragment) {
            set(target, "sessionManager", new SessionPresenter(module.accountManager()));
            set(target, "themeHelper", module.configurationView());
            set(target, "purchasePresenter", new PurchasePresenter(module.appConfig(), module.accountManager(),
                    module.mainThreadExecutor()));
            set(target, "subscriptionPresenter", new SubscriptionPresenter(module.loginService(), module.taskRunner(),
                    module.mainThreadExecutor()));
            set(target, "ssoLauncher", module.shareCallbacks());
        } else if (target instanceof IssueOpener) {
            // Each get() wraps the module's issues interactor in a new FindIssueInteractor. The
            // other inputs are the shared share-callbacks, mapper and billing providers.
            IssueOpenerInjector.create(MembersInjectors.<Action>noOp(),
                    new Provider<FindIssueInteractor>() {
                        @Override
                        public FindIssueInteractor get() {
                            return new FindIssueInteractor(module.getIssuesInteractor());
                        }
                    }, shareCallbacksProvider,
                    issueModelMapperProvider, billingClientProvider).injectMembers((IssueOpener) target);
        } else if (target instanceof OpenLastIssueAction) {
            // Both issue-opening actions read issues and publications through the shared services;
            // only the last-issue action also gets the app config.
            OpenLastIssueActionInjector.create(MembersInjectors.<Action>noOp(), shareCallbacksProvider,
                    appConfigProvider, issueServiceProvider, publicationServiceProvider)
                    .injectMembers((OpenLastIssueAction) target);
        } else if (target instanceof OpenLatestIssueAction) {
            OpenLatestIssueActionInjector.create(MembersInjectors.<Action>noOp(), shareCallbacksProvider,
                    issueServiceProvider, publicationServiceProvider).injectMembers((OpenLatestIssueAction) target);
        } else if (target instanceof BookmarksFragment) {
            // The local is final because the anonymous provider below captures it.
            final BookmarksFragment fragment = (BookmarksFragment) target;
            BookmarksFragmentMembersInjector.create(MembersInjectors.<PublicationFragment>noOp(),
                    AppConfigurationFactory.create(module), shareCallbacksProvider, titleResolverProvider,
                    new Provider<IssueActions>() {
                        @Override
                        public IssueActions get() {
                            // As in the issue selection branch, the activity is read only when the
                            // provider is called.
                            return new IssueDetailsPresenter(fragment.getActivity(), module.shareCallbacks());
                        }
                    },
                    new Provider<PresenterHelper>() {
                        @Override
                        public PresenterHelper get() {
                            // A new PresenterHelper is created for each request; it keeps no state
                            // through this class.
                            return new PresenterHelper();
                        }
                    }, newsstandLayoutHelperProvider).injectMembers(fragment);
        } else if (target instanceof SubscriptionFragment) {
            set(target, "presenter", new SubscriptionPresenter(module.loginService(), module.taskRunner(),
                    module.mainThreadExecutor()));
        } else if (target instanceof SPTableOfContentsDialogFragment) {
            set(target, "presenter", new TableOfContentsPresenter(module.taskRunner(), module.mainThreadExecutor()));
            set(target, "styleManager", module.configurationView());
            set(target, "issueLauncher", module.shareCallbacks());
            set(target, "imageUrlBuilder", module.imageUrlBuilder());
        } else if (target instanceof PPNativeHomeActivity) {
            // MenuActivity's onCreate injects the activity, then its own onCreate again: the side
            // menu's presenter, navigator and bus, attached the first time, are kept.
            PPNativeHomeActivity activity = (PPNativeHomeActivity) target;
            // Set.add returns true only the first time this activity is seen. The set has weak
            // keys, so entries vanish once an activity is no longer reachable, and the set does
            // not keep activities alive.
            boolean firstInjection = injectedActivities.add(activity);
            // On a repeat call the menu part gets a no-op, so the left-menu presenter, page
            // navigator and event bus set on the first pass are kept, and are not replaced with
            // new objects that the menu never attached.
            MembersInjector<MenuActivity> menuInjector = firstInjection
                    ? menuActivityInjector() : MembersInjectors.<MenuActivity>noOp();
            // The home activity's own fields are injected on every call, including repeat calls,
            // so they are rebuilt each time.
            NativeHomeActivityMembersInjector.create(menuInjector, AppConfigurationFactory.create(module),
                    new Provider<DeepLinkHandler>() {
                        @Override
                        public DeepLinkHandler get() {
                            // This provider and the ShareChecker provider below each return a new
                            // DeepLinkHandler on each call, so the two fields never share an
                            // instance.
                            return new DeepLinkHandler();
                        }
                    },
                    new Provider<ShareChecker>() {
                        @Override
                        public ShareChecker get() {
                            return new DeepLinkHandler();
                        }
                    }, ResourceLoaderFactory.create(module), newsstandLayoutHelperProvider, titleResolverProvider,
                    ModelRepositoryFactory.create(module), navigationViewProvider, configurationManager(),
                    ContentPresenterFactory.create(contentLoaderProvider, publicationListMapperProvider),
                    new Provider<NetworkMonitor>() {
                        @Override
                        public NetworkMonitor get() {
                            // The monitor is built on the captured activity, so it is tied to that
                            // activity's lifetime.
                            return new NetworkMonitorImpl(activity);
                        }
                    }).injectMembers(activity);
            // Like the menu part, the login model is written only on the first pass, and a repeat
            // injection leaves the one already set.
            if (firstInjection) {
                set(target, "loginModel", module.loginModel());
            }
        } else if (target instanceof NetworkMonitorImpl) {
            // Connectivity is resolved through the application context provider, not through the
            // monitor's own context.
            NetworkMonitorImplFactory.create(ConnectivityModuleFactory.create(applicationProvider))
                    .injectMembers((NetworkMonitorImpl) target);
        } else if (target instanceof CustomToolbar) {
            set(target, "imageLoader", module.imageLoader());
            set(target, "themeModel", module.modelRepository());
            set(target, "appConfiguration", module.configurationView());
        } else if (target instanceof MenuItemView) {
            set(target, "imageLoader", module.imageLoader());
        } else if (target instanceof NewstandTabbedContainerFragment) {
            set(target, "configuration", module.configurationView());
            set(target, "layoutHelper", module.newsstandLayoutHelper());
            set(target, "appConfig", module.appConfig());
        } else if (target instanceof SelectionPagerAdapter) {
            // The FragmentPagerAdapter part is not injected; only the layout helper provider is
            // supplied.
            SelectionPagerAdapterFactory.create(MembersInjectors.<FragmentPagerAdapter>noOp(),
                    newsstandLayoutHelperProvider).injectMembers((SelectionPagerAdapter) target);
        } else if (target instanceof NewsstandBottomBar) {
            // The view's own context is used to obtain the transaction store; the other fields
            // come from the module or the billing singleton.
            Context context = ((NewsstandBottomBar) target).getContext();
            set(target, "issueOpener", module.shareCallbacks());
            set(target, "loginModel", module.loginModel());
            set(target, "purchaseModel", module.titleResolver());
            set(target, "appConfigurationModel", TransactionStore.getInstance(context));
            set(target, "billingServiceModel", BillingClient.getInstance());
            set(target, "buttonStyler", module.newsstandLayoutHelper());
        } else if (target instanceof ViewBinder) {
            set(target, "view", new CouponLinkView(new CouponPresenter(module.loginService(), module.taskRunner(),
                    module.mainThreadExecutor())));
        } else if (target instanceof CouponFragment) {
            // The presenter provider creates a new CouponPresenter over the login service, the
            // task runner and the main-thread executor on each get().
            CouponFragmentMembersInjector.create(MembersInjectors.<BaseDialogFragment>noOp(),
                    new Provider<CouponPresenter>() {
                        @Override
                        public CouponPresenter get() {
                            return new CouponPresenter(module.loginService(), module.taskRunner(),
                                    module.mainThreadExecutor());
                        }
                    })
                    .injectMembers((CouponFragment) target);
        }
    }

    /** Home activities whose MenuActivity part is injected. */
    private static final Set<Object> injectedActivities = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    /**
     * Builds a new injector for the MenuActivity part on each call and is used only on an
     * activity's first injection. Its RalsaviaActivity part is a no-op.
     */
    static MembersInjector<MenuActivity> menuActivityInjector() {
        return MenuActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(),
                LeftMenuPresenterFactory.create(new Provider<TransactionStore>() {
                            @Override
                            public TransactionStore get() {
                                // The store is looked up with the application, not the activity,
                                // so it does not depend on any one screen.
                                return TransactionStore.getInstance(module.application());
                            }
                        }, shareCallbacksProvider, appConfigProvider, FragmentManagerFactory.create(module),
                        AppConfigurationFactory.create(module), billingClientProvider),
                new Provider<PageNavigator>() {
                    @Override
                    public PageNavigator get() {
                        // Each get() creates a new PageNavigator over the module's channel
                        // service.
                        return new PageNavigator(module.channelService());
                    }
                }, appConfigProvider, eventBusProvider);
    }

    /**
     * Package-private so that other code in this package can build the same login presenter chain.
     * Each call creates a new provider.
     */
    static Provider<GplusLoginPresenter> loginPresenter() {
        return GplusLoginPresenterFactory.create(applicationProvider, loginServiceProvider, taskRunnerProvider,
                ReaderFeedFactory.create(module));
    }

    /**
     * Each call builds a new ConfigurationManager provider chain over the app config, login,
     * setup, task runner, feed and configuration providers, so no two callers share an instance
     * through this class.
     */
    static Provider<ConfigurationManager> configurationManager() {
        return ConfigurationManagerFactory.create(appConfigProvider, loginServiceProvider, setupManagerProvider,
                taskRunnerProvider, ReaderFeedFactory.create(module), AppConfigurationFactory.create(module));
    }

    /**
     * Sets a field of a class that has no generated injector (its fields are package-private).
     */
    static void set(Object target, String name, Object value) {
        // Walks from the runtime class up through every superclass to Object. The first class that
        // declares the name wins, so a subclass field hides a superclass field of the same name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                // getDeclaredField sees fields of any access level but only those declared by this
                // exact class, which is why the loop climbs the hierarchy.
                Field field = type.getDeclaredField(name);
                // Needed to write private or package-private fields from outside their class.
                field.setAccessible(true);
                // A value of the wrong type makes Field.set throw IllegalArgumentException. That
                // exception is not caught here and reaches the caller of inject.
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                // Rethrown unchecked so that callers of inject need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // Reached when no class in the chain declares the name. For example, set(fragment,
        // "presenter", p) on a class that has no presenter field fails here at injection time
        // instead of leaving the field null.
        throw new IllegalArgumentException(name + " is no field of " + target.getClass());
    }
}
