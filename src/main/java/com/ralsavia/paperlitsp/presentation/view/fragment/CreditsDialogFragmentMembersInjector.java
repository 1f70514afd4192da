/*
 * Supplies CreditsDialogFragment with an ImageProvider, a ConfigurationView and an AppConfig drawn
 * from providers, after DialogFragment-level injection. The constructor stores the four
 * collaborators, and create is a static shortcut to it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.util.image.ImageProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injector for CreditsDialogFragment. Superclass fields are filled first, then the fragment's
 * own three fields.
 */
public final class CreditsDialogFragmentMembersInjector
    implements MembersInjector<CreditsDialogFragment> {

  private final MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector;

  private final Provider<ImageProvider> iconLoaderProvider;

  private final Provider<ConfigurationView> configurationProvider;

  private final Provider<AppConfig> featureFlagsProvider;

  public CreditsDialogFragmentMembersInjector(
      MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector,
      Provider<ImageProvider> iconLoaderProvider,
      Provider<ConfigurationView> configurationProvider,
      Provider<AppConfig> featureFlagsProvider) {
    // The assert statements check the arguments only when assertions are enabled; otherwise a null
    // provider surfaces as a NullPointerException during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert iconLoaderProvider != null;
    this.iconLoaderProvider = iconLoaderProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert featureFlagsProvider != null;
    this.featureFlagsProvider = featureFlagsProvider;
  }

  @Override
  public void injectMembers(CreditsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Provider and field names differ: iconLoaderProvider fills imageProvider,
    // configurationProvider fills themeHelper, and featureFlagsProvider fills appConfiguration.
    instance.imageProvider = iconLoaderProvider.get();
    instance.themeHelper = configurationProvider.get();
    instance.appConfiguration = featureFlagsProvider.get();
  }

  public static MembersInjector<CreditsDialogFragment> create(
      MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector,
      Provider<ImageProvider> iconLoaderProvider,
      Provider<ConfigurationView> configurationProvider,
      Provider<AppConfig> featureFlagsProvider) {  
      return new CreditsDialogFragmentMembersInjector(
      supertypeInjector, iconLoaderProvider, configurationProvider, featureFlagsProvider);
  }
}
