/*
 * Dagger MembersInjector for SPSignInActivity, built through the static create factory from a base
 * injector and one provider.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitsp.presentation.issue.GplusLoginPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects SPSignInActivity. RalsaviaActivity fields are set first, then signInManager from the
 * GplusLoginPresenter provider.
 */
public final class SignInActivityMembersInjector implements MembersInjector<SPSignInActivity> {
  private final MembersInjector<RalsaviaActivity> baseInjector;
  private final Provider<GplusLoginPresenter> signInManager;

  public SignInActivityMembersInjector(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<GplusLoginPresenter> signInManager) {
    // Checked only when assertions are enabled; otherwise null is stored and fails on first use.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert signInManager != null;
    this.signInManager = signInManager;
  }

  @Override
  public void injectMembers(SPSignInActivity instance) {
    // A null activity is rejected before the base injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // A new get() is made on each injection, and the GplusLoginPresenter it returns lands in the
    // field named signInManager.
    instance.signInManager = signInManager.get();
  }

  public static MembersInjector<SPSignInActivity> create(
      MembersInjector<RalsaviaActivity> baseInjector,
      Provider<GplusLoginPresenter> signInManager) {
    return new SignInActivityMembersInjector(
        baseInjector, signInManager);
  }
}
