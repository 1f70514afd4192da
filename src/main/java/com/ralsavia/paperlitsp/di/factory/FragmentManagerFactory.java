/*
 * Hands out the LocalBroadcastManager that AppModule.fragmentManager() returns, asking the module
 * again on each get() and throwing NullPointerException when the module yields null.
 */
package com.ralsavia.paperlitsp.di.factory;

public final class FragmentManagerFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideFragmentManager();
  }

  public FragmentManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Nothing is cached here, so whether callers share one instance depends entirely on what
   * fragmentManager() returns each time.
   */
  public android.support.v4.content.LocalBroadcastManager provideFragmentManager() {
    android.support.v4.content.LocalBroadcastManager provided = module.fragmentManager();
    // A null from the module is turned into an immediate failure, so consumers never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Returns the instance typed as Factory<android.support.v4.content.LocalBroadcastManager>, although get() itself is
   * declared to return Object.
   */
  public static dagger.internal.Factory<android.support.v4.content.LocalBroadcastManager> create(AppModule module) {
    return new FragmentManagerFactory(module);
  }
}
