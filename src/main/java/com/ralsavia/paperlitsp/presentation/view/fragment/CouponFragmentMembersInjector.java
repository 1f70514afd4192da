/*
 * Injects CouponFragment by running the BaseDialogFragment injector first and then setting
 * presenter from a CouponPresenter provider, which is asked for a value on every injection.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.issue.CouponPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CouponFragmentMembersInjector implements MembersInjector<CouponFragment> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;
  private final Provider<CouponPresenter> presenterProvider;

  public CouponFragmentMembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<CouponPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CouponFragment instance) {
    // A null fragment raises NullPointerException before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<CouponFragment> create(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<CouponPresenter> presenterProvider) {  
      return new CouponFragmentMembersInjector(
      supertypeInjector, presenterProvider);
  }
}
