/*
 * Returns the MainThreadExecutor that AppModule.mainThreadExecutor() builds or holds, asking the
 * module again on each get() and rejecting null with NullPointerException.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.threading.executor.MainThreadExecutor;

public final class ReaderFeedFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideReaderFeed();
  }

  public ReaderFeedFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public MainThreadExecutor provideReaderFeed() {
    // Callers share one executor only if mainThreadExecutor() returns the same object each time.
    MainThreadExecutor provided = module.mainThreadExecutor();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<MainThreadExecutor> create(AppModule module) {
    return new ReaderFeedFactory(module);
  }
}
