/*
 * Provides an ImageProvider from AppModule.imageProvider() on each get(), unlike
 * ResourceHelperFactory, which uses resourceHelper(); a null result raises NullPointerException.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.util.image.ImageProvider;

public final class ResourceLoaderFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideResourceLoader();
  }

  public ResourceLoaderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ImageProvider provideResourceLoader() {
    // The same ImageProvider type is reached through a different module method than in
    // ResourceHelperFactory, so keep the two apart when rewiring.
    ImageProvider provided = module.imageProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ImageProvider> create(AppModule module) {
    return new ResourceLoaderFactory(module);
  }
}
