/*
 * Supplies Analytics, obtained from AppModule.analytics(), on every get(). There is no caching,
 * and a null return from the module is turned into a NullPointerException.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.analytics.Analytics;

public final class ReaderComponentFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideReaderComponent();
  }

  public ReaderComponentFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public Analytics provideReaderComponent() {
    // The module method is analytics(), whatever the factory's own name suggests.
    Analytics provided = module.analytics();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<Analytics> create(AppModule module) {
    return new ReaderComponentFactory(module);
  }
}
