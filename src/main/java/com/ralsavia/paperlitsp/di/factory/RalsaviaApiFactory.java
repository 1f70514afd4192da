/*
 * Provides the RalsaviaApi returned by AppModule.ralsaviaApi(), calling it on each get() and
 * failing with NullPointerException if the module returns null.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.RalsaviaApi;

public final class RalsaviaApiFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideRalsaviaApi();
  }

  public RalsaviaApiFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public RalsaviaApi provideRalsaviaApi() {
    // Nothing is memoised here, so single-instance behaviour must come from ralsaviaApi().
    RalsaviaApi provided = module.ralsaviaApi();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<RalsaviaApi> create(AppModule module) {
    return new RalsaviaApiFactory(module);
  }
}
