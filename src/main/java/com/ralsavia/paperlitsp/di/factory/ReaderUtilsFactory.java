/*
 * Hands out the ReaderUtils returned by AppModule.readerUtils(), calling the module on every get()
 * and raising NullPointerException on a null result.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.util.ReaderUtils;

public final class ReaderUtilsFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideReaderUtils();
  }

  public ReaderUtilsFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ReaderUtils provideReaderUtils() {
    // No instance is held between calls, so every provision reaches the module.
    ReaderUtils provided = module.readerUtils();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ReaderUtils> create(AppModule module) {
    return new ReaderUtilsFactory(module);
  }
}
