/*
 * Provides a DownloadManager taken from AppModule.modelDownloader(). UtilHandlerFactory yields the
 * same type from downloadManager() instead, so which one a consumer gets depends on which factory
 * is wired to it.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.util.download.DownloadManager;

public final class ModelDownloaderFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelDownloader();
  }

  public ModelDownloaderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public DownloadManager provideModelDownloader() {
    // A null here is rejected rather than passed on.
    DownloadManager provided = module.modelDownloader();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<DownloadManager> create(AppModule module) {
    return new ModelDownloaderFactory(module);
  }
}
