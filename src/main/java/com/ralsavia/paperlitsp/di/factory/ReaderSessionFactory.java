/*
 * Provides the ReaderSession from AppModule.readerSession() on each get(), throwing
 * NullPointerException when the module returns null; create() returns the factory typed as
 * Factory<ReaderSession>.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.analytics.session.ReaderSession;

public final class ReaderSessionFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideReaderSession();
  }

  public ReaderSessionFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ReaderSession provideReaderSession() {
    // Whether sessions are shared depends on readerSession(), since this class keeps no reference
    // between calls.
    ReaderSession provided = module.readerSession();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ReaderSession> create(AppModule module) {
    return new ReaderSessionFactory(module);
  }
}
