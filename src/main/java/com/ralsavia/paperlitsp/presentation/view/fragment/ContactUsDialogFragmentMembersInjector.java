/*
 * Injects ContactUsDialogFragment. After the DialogFragment supertype injector runs, the
 * fragment's presenter comes from a ContactUsPresenter provider and its themeHelper field from the
 * ConfigurationView provider. create forwards to the constructor, whose asserts check for null
 * providers only when assertions are enabled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.issue.ContactUsPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactUsDialogFragmentMembersInjector
    implements MembersInjector<ContactUsDialogFragment> {

  private final MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector;

  private final Provider<ContactUsPresenter> presenterProvider;

  private final Provider<ConfigurationView> configurationProvider;

  public ContactUsDialogFragmentMembersInjector(
      MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector,
      Provider<ContactUsPresenter> presenterProvider,
      Provider<ConfigurationView> configurationProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public void injectMembers(ContactUsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs before the fragment's own two fields are set.
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    // The ConfigurationView is stored in the field named themeHelper.
    instance.themeHelper = configurationProvider.get();
  }

  public static MembersInjector<ContactUsDialogFragment> create(
      MembersInjector<android.support.v4.app.DialogFragment> supertypeInjector,
      Provider<ContactUsPresenter> presenterProvider,
      Provider<ConfigurationView> configurationProvider) {  
      return new ContactUsDialogFragmentMembersInjector(
      supertypeInjector, presenterProvider, configurationProvider);
  }
}
