/*
 * Builds BitmapCache instances for Dagger. Each get call constructs a new cache from the current
 * values of the app, download manager and request queue providers. It then runs the members
 * injector on that cache before returning it. The static create method only wraps the four
 * arguments in a new factory.
 */
package com.ralsavia.paperlitsp.bitmap;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.paperlitsp.tasks.image.ImageRequestQueue;
import com.ralsavia.reader.util.download.DownloadManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BitmapCacheFactory implements Factory<BitmapCache> {
  private final MembersInjector<BitmapCache> membersInjector;
  private final Provider<RalsaviaApp> appProvider;
  private final Provider<DownloadManager> downloadManagerProvider;
  private final Provider<ImageRequestQueue> imageRequestQueueProvider;

  public BitmapCacheFactory(
      MembersInjector<BitmapCache> membersInjector,
      Provider<RalsaviaApp> appProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<ImageRequestQueue> imageRequestQueueProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored without complaint.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert downloadManagerProvider != null;
    this.downloadManagerProvider = downloadManagerProvider;
    assert imageRequestQueueProvider != null;
    this.imageRequestQueueProvider = imageRequestQueueProvider;
  }

  @Override
  public BitmapCache get() {  
    return provide();
  }
  
  /**
   * There is no caching here, so every call yields a separate BitmapCache with its own memory
   * budget.
   */
  public BitmapCache provide() {
    BitmapCache instance = new BitmapCache(appProvider.get(), downloadManagerProvider.get(), imageRequestQueueProvider.get());
    // Field injection runs after the constructor, so injected members are not yet set while the
    // constructor body runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BitmapCache> create(
      MembersInjector<BitmapCache> membersInjector,
      Provider<RalsaviaApp> appProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<ImageRequestQueue> imageRequestQueueProvider) {  
    return new BitmapCacheFactory(
        membersInjector, appProvider, downloadManagerProvider, imageRequestQueueProvider);
  }
}
