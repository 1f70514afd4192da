/*
 * Supplies a FolioReaderView by passing each get call to AppModule.getFolioReaderView, and throws
 * NullPointerException rather than returning a null.
 */
package com.ralsavia.reader.di;

import com.ralsavia.paperlitsp.di.factory.AppModule;
import dagger.internal.Factory;

import com.ralsavia.reader.activity.folioreader.FolioReaderView;

public final class ProvideFolioReaderFactory implements Factory<FolioReaderView> {
  private final AppModule module;

  /**
   * The module is checked only by an assert, which runs only when assertions are enabled;
   * otherwise a null module surfaces in provideFolioReader.
   */
  public ProvideFolioReaderFactory(final AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FolioReaderView get() {
    return provideFolioReader();
  }

  public FolioReaderView provideFolioReader() {
    final FolioReaderView folioReaderView = module.getFolioReaderView();

    if (folioReaderView == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    return folioReaderView;
  }

  public static Factory<FolioReaderView> create(final AppModule module) {
    return new ProvideFolioReaderFactory(module);
  }
}
