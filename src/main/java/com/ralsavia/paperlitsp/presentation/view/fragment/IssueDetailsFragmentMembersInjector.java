/*
 * Wires IssueDetailsFragment's collaborators: the view configuration, purchase state, a layout
 * helper, a LocalBroadcastManager, a table-of-contents launcher and the app configuration. Each
 * injectMembers call pulls one value from each of the six providers after the BaseFragment
 * injector has run, and create forwards to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.fragment.TableOfContentsLauncher;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injector for IssueDetailsFragment. BaseFragment fields are filled first, then the fragment's
 * own six fields.
 */
public final class IssueDetailsFragmentMembersInjector
    implements MembersInjector<IssueDetailsFragment> {

  private final MembersInjector<BaseFragment> supertypeInjector;

  private final Provider<ConfigurationView> configurationProvider;

  private final Provider<PurchaseManager> purchaseManagerProvider;

  private final Provider<NewsstandLayoutHelper> tabHelperProvider;

  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  private final Provider<TableOfContentsLauncher> tableOfContentsLauncherProvider;

  private final Provider<AppConfig> featureFlagsProvider;

  public IssueDetailsFragmentMembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<PurchaseManager> purchaseManagerProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<TableOfContentsLauncher> tableOfContentsLauncherProvider,
      Provider<AppConfig> featureFlagsProvider) {
    // The assert statements take effect only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert purchaseManagerProvider != null;
    this.purchaseManagerProvider = purchaseManagerProvider;
    assert tabHelperProvider != null;
    this.tabHelperProvider = tabHelperProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
    assert tableOfContentsLauncherProvider != null;
    this.tableOfContentsLauncherProvider = tableOfContentsLauncherProvider;
    assert featureFlagsProvider != null;
    this.featureFlagsProvider = featureFlagsProvider;
  }

  @Override
  public void injectMembers(IssueDetailsFragment instance) {
    // A null fragment fails before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Field names differ from provider names: the configuration becomes viewStyler, the purchase
    // manager becomes subscriptionState, the tab helper becomes layoutHelper, and the feature
    // flags become featureConfig.
    instance.viewStyler = configurationProvider.get();
    instance.subscriptionState = purchaseManagerProvider.get();
    instance.layoutHelper = tabHelperProvider.get();
    instance.localBroadcastManager = broadcastManagerProvider.get();
    instance.tableOfContentsLauncher = tableOfContentsLauncherProvider.get();
    instance.featureConfig = featureFlagsProvider.get();
  }

  public static MembersInjector<IssueDetailsFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<PurchaseManager> purchaseManagerProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<TableOfContentsLauncher> tableOfContentsLauncherProvider,
      Provider<AppConfig> featureFlagsProvider) {  
      return new IssueDetailsFragmentMembersInjector(
      supertypeInjector, configurationProvider, purchaseManagerProvider, tabHelperProvider, broadcastManagerProvider, tableOfContentsLauncherProvider, featureFlagsProvider);
  }
}
