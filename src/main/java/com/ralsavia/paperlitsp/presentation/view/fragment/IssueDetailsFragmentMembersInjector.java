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
 * Injector for IssueDetailsFragment. BaseFragment fields are filled first, then six fields whose
 * names differ from their providers.
 */
public final class IssueDetailsFragmentMembersInjector
    implements MembersInjector<IssueDetailsFragment> {

  private final MembersInjector<BaseFragment> supertypeInjector;

  private final Provider<ConfigurationView> configurationProvider;

  private final Provider<PurchaseManager> analyticsProvider;

  private final Provider<NewsstandLayoutHelper> tabHelperProvider;

  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  private final Provider<TableOfContentsLauncher> readerFragmentProvider;

  private final Provider<AppConfig> featureFlagsProvider;

  public IssueDetailsFragmentMembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<PurchaseManager> analyticsProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<TableOfContentsLauncher> readerFragmentProvider,
      Provider<AppConfig> featureFlagsProvider) {
    // These null checks run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert tabHelperProvider != null;
    this.tabHelperProvider = tabHelperProvider;
    assert broadcastManagerProvider != null;
    this.broadcastManagerProvider = broadcastManagerProvider;
    assert readerFragmentProvider != null;
    this.readerFragmentProvider = readerFragmentProvider;
    assert featureFlagsProvider != null;
    this.featureFlagsProvider = featureFlagsProvider;
  }

  @Override
  public void injectMembers(IssueDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Pairings: configurationProvider fills viewStyler, analyticsProvider fills subscriptionState,
    // tabHelperProvider fills layoutHelper, readerFragmentProvider fills tableOfContentsLauncher,
    // and featureFlagsProvider fills featureConfig.
    instance.viewStyler = configurationProvider.get();
    instance.subscriptionState = analyticsProvider.get();
    instance.layoutHelper = tabHelperProvider.get();
    instance.localBroadcastManager = broadcastManagerProvider.get();
    instance.tableOfContentsLauncher = readerFragmentProvider.get();
    instance.featureConfig = featureFlagsProvider.get();
  }

  /**
   * Arguments are forwarded in constructor order. Keep both signatures aligned when adding a
   * dependency.
   */
  public static MembersInjector<IssueDetailsFragment> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<ConfigurationView> configurationProvider,
      Provider<PurchaseManager> analyticsProvider,
      Provider<NewsstandLayoutHelper> tabHelperProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<TableOfContentsLauncher> readerFragmentProvider,
      Provider<AppConfig> featureFlagsProvider) {  
      return new IssueDetailsFragmentMembersInjector(
      supertypeInjector, configurationProvider, analyticsProvider, tabHelperProvider, broadcastManagerProvider, readerFragmentProvider, featureFlagsProvider);
  }
}
