/*
 * Supplies a DownloadManager from AppModule.downloadManager() on every get() and fails with
 * NullPointerException on null. ModelDownloaderFactory produces the same type through
 * modelDownloader() instead.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.util.download.DownloadManager;

public final class UtilHandlerFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideUtilHandler();
  }

  public UtilHandlerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public DownloadManager provideUtilHandler() {
    // This calls downloadManager(), not modelDownloader(), so the two factories are not
    // interchangeable even though their return types match.
    DownloadManager provided = module.downloadManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<DownloadManager> create(AppModule module) {
    return new UtilHandlerFactory(module);
  }
}
