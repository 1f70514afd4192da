/*
 * Returns the ModelCache from AppModule.modelCache() on each get(), with no caching of its own; a
 * null result from the module raises NullPointerException.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.model.ModelCache;

public final class ModelCacheFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelCache();
  }

  public ModelCacheFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ModelCache provideModelCache() {
    // Single instances come only from the module, since this factory keeps nothing between calls.
    ModelCache provided = module.modelCache();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ModelCache> create(AppModule module) {
    return new ModelCacheFactory(module);
  }
}
