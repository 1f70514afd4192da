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
    private static AppModule module;

    private DependencyInjector() {
    }

    public static void init(Application application) {
        module = new AppModule(application);
    }

    public static AppModule getModule() {
        return module;
    }

    public static void inject(Object target) {
        if (target instanceof SPSplashScreenActivity) {
            SplashScreenActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(),
                    configurationManager(), RalsaviaApiFactory.create(module), module::appConfig)
                    .injectMembers((SPSplashScreenActivity) target);
        } else if (target instanceof SPSignInActivity) {
            SignInActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(), loginPresenter())
                    .injectMembers((SPSignInActivity) target);
        } else if (target instanceof SPAppListFragment) {
            set(target, "presenter", new SPAppListPresenter(module.loginService(), module.taskRunner(),
                    module.mainThreadExecutor()));
        } else if (target instanceof FeedFragment) {
            FeedFragmentMembersInjector.create(MembersInjectors.<BaseFragment2>noOp(),
                    () -> new FeedPresenter(module.channelService()), module::navigationView, module::appConfig)
                    .injectMembers((FeedFragment) target);
        } else if (target instanceof FeedAction) {
            FeedActionInjector.create(MembersInjectors.<Action>noOp(), module::shareCallbacks, module::channelService)
                    .injectMembers((FeedAction) target);
        } else if (target instanceof SavedIssueOpener) {
            SavedIssueOpenerInjector.create(MembersInjectors.<Action>noOp(), module::shareCallbacks, module::appConfig)
                    .injectMembers((SavedIssueOpener) target);
        } else if (target instanceof NewsstandAction) {
            NewsstandActionInjector.create(MembersInjectors.<Action>noOp(), module::shareCallbacks)
                    .injectMembers((NewsstandAction) target);
        } else if (target instanceof CachedUrlImageView) {
            set(target, "imageLoader", module.imageLoader());
        } else if (target instanceof IssuePreviewTextView) {
            set(target, "issueOpener", module.shareCallbacks());
        } else if (target instanceof MainPublicationIssueSelectionFragment) {
            MainPublicationIssueSelectionFragment fragment = (MainPublicationIssueSelectionFragment) target;
            set(target, "presenter", IssueListPresenterFactory.create(
                    () -> new IssueDetailsPresenter(fragment.getActivity(), module.shareCallbacks()),
                    module::issueLoader, module::issueModelMapper, module::appConfig, BillingClient::getInstance).get());
            set(target, "configurationView", module.configurationView());
            set(target, "layoutHelper", module.newsstandLayoutHelper());
            set(target, "shareCallbacks", module.shareCallbacks());
            set(target, "billingClient", BillingClient.getInstance());
            set(target, "appConfig", module.appConfig());
        } else if (target instanceof IssueDetailsFragment) {
            IssueDetailsFragmentMembersInjector.create(MembersInjectors.<BaseFragment>noOp(), module::configurationView,
                    module::purchaseManager, module::newsstandLayoutHelper, module::fragmentManager,
                    TableOfContentsLauncher::new, module::appConfig).injectMembers((IssueDetailsFragment) target);
        } else if (target instanceof PublicationSelectionFragment) {
            set(target, "helper", module.newsstandLayoutHelper());
            set(target, "presenter", new PublicationSelectionPresenter(module.issueService(), module.publicationListMapper()));
            set(target, "layoutHelper", module.configurationView());
        } else if (target instanceof CoverFlowIssueAdapter) {
            CoverFlowIssueAdapterMembersInjector.create(MembersInjectors.<PagerAdapter>noOp(), BillingClient::getInstance)
                    .injectMembers((CoverFlowIssueAdapter) target);
        } else if (target instanceof IssueItemViewHolder) {
            IssueItemViewHolder_MembersInjector.create(MembersInjectors.noOp(),
                    module::appConfig, module::purchaseManager).injectMembers((IssueItemViewHolder) target);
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
            SsoFragment fragment = (SsoFragment) target;
            set(target, "accounts", module.accountManager());
            set(target, "ssoPresenter", new SsoPresenter(fragment.getActivity(), module.accountManager(),
                    module.taskRunner(), module.mainThreadExecutor()));
            set(target, "ssoNavigator", fragment);
        } else if (target instanceof ContactUsDialogFragment) {
            ContactUsDialogFragmentMembersInjector.create(MembersInjectors.<DialogFragment>noOp(),
                    () -> new ContactUsPresenter(module.loginService(), module.taskRunner(), module.mainThreadExecutor()),
                    module::configurationView).injectMembers((ContactUsDialogFragment) target);
        } else if (target instanceof CreditsDialogFragment) {
            CreditsDialogFragmentMembersInjector.create(MembersInjectors.<DialogFragment>noOp(), module::imageProvider,
                    module::configurationView, module::appConfig).injectMembers((CreditsDialogFragment) target);
        } else if (target instanceof ToolbarController) {
            ToolbarControllerInjector.create(module::loginService).injectMembers((ToolbarController) target);
        } else if (target instanceof PurchaseFlow) {
            PurchaseFlowInjector.create(module::purchaseManager, module::shareCallbacks, module::mainThreadExecutor)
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
            IssueOpenerInjector.create(MembersInjectors.<Action>noOp(),
                    () -> new FindIssueInteractor(module.getIssuesInteractor()), module::shareCallbacks,
                    module::issueModelMapper, BillingClient::getInstance).injectMembers((IssueOpener) target);
        } else if (target instanceof OpenLastIssueAction) {
            OpenLastIssueActionInjector.create(MembersInjectors.<Action>noOp(), module::shareCallbacks,
                    module::appConfig, module::issueService, module::publicationService)
                    .injectMembers((OpenLastIssueAction) target);
        } else if (target instanceof OpenLatestIssueAction) {
            OpenLatestIssueActionInjector.create(MembersInjectors.<Action>noOp(), module::shareCallbacks,
                    module::issueService, module::publicationService).injectMembers((OpenLatestIssueAction) target);
        } else if (target instanceof BookmarksFragment) {
            final BookmarksFragment fragment = (BookmarksFragment) target;
            BookmarksFragmentMembersInjector.create(MembersInjectors.<PublicationFragment>noOp(),
                    module::configurationView, module::shareCallbacks, module::titleResolver,
                    () -> new IssueDetailsPresenter(fragment.getActivity(), module.shareCallbacks()),
                    PresenterHelper::new, module::newsstandLayoutHelper).injectMembers(fragment);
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
            boolean firstInjection = injectedActivities.add(activity);
            MembersInjector<MenuActivity> menuInjector = firstInjection
                    ? menuActivityInjector() : MembersInjectors.<MenuActivity>noOp();
            NativeHomeActivityMembersInjector.create(menuInjector, module::configurationView, DeepLinkHandler::new,
                    DeepLinkHandler::new, module::imageProvider, module::newsstandLayoutHelper, module::titleResolver,
                    module::modelRepository, module::navigationView, configurationManager(),
                    ContentPresenterFactory.create(module::contentLoader, module::publicationListMapper),
                    () -> (NetworkMonitor) new NetworkMonitorImpl(activity)).injectMembers(activity);
            if (firstInjection) {
                set(target, "loginModel", module.loginModel());
            }
        } else if (target instanceof NetworkMonitorImpl) {
            NetworkMonitorImplFactory.create(ConnectivityModuleFactory.create(module::application))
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
            SelectionPagerAdapterFactory.create(MembersInjectors.<FragmentPagerAdapter>noOp(),
                    module::newsstandLayoutHelper).injectMembers((SelectionPagerAdapter) target);
        } else if (target instanceof NewsstandBottomBar) {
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
            CouponFragmentMembersInjector.create(MembersInjectors.<BaseDialogFragment>noOp(),
                    () -> new CouponPresenter(module.loginService(), module.taskRunner(), module.mainThreadExecutor()))
                    .injectMembers((CouponFragment) target);
        }
    }

    /** Home activities whose MenuActivity part is injected. */
    private static final Set<Object> injectedActivities = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    static MembersInjector<MenuActivity> menuActivityInjector() {
        return MenuActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(),
                LeftMenuPresenterFactory.create(() -> TransactionStore.getInstance(module.application()),
                        module::shareCallbacks, module::appConfig, module::fragmentManager, module::configurationView,
                        BillingClient::getInstance),
                () -> new PageNavigator(module.channelService()), module::appConfig, module::eventBus);
    }

    static Provider<GplusLoginPresenter> loginPresenter() {
        return GplusLoginPresenterFactory.create(module::application, module::loginService, module::taskRunner,
                module::mainThreadExecutor);
    }

    static Provider<ConfigurationManager> configurationManager() {
        return ConfigurationManagerFactory.create(module::appConfig, module::loginService, module::setupManager,
                module::taskRunner, ReaderFeedFactory.create(module), AppConfigurationFactory.create(module));
    }

    /**
     * Sets a field of a class that has no generated injector (its fields are package-private).
     */
    static void set(Object target, String name, Object value) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name + " is no field of " + target.getClass());
    }
}
