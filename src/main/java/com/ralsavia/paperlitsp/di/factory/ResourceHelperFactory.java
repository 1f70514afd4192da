/*
 * Yields an ImageProvider taken from AppModule.resourceHelper(). ResourceLoaderFactory yields the
 * same type from imageProvider(), so the two may return different objects.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.util.image.ImageProvider;

public final class ResourceHelperFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideResourceHelper();
  }

  public ResourceHelperFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ImageProvider provideResourceHelper() {
    // A null from resourceHelper() is converted to a NullPointerException here rather than
    // reaching the consumer.
    ImageProvider provided = module.resourceHelper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ImageProvider> create(AppModule module) {
    return new ResourceHelperFactory(module);
  }
}
