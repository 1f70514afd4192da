/*
 * Delegates to AppModule.modelStore() on every get() and returns the ModelStore unchanged, failing
 * with NullPointerException if the module returns null; create() gives the typed
 * Factory<ModelStore> view.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.model.bookmark.storage.ModelStore;

public final class ModelStoreFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelStore();
  }

  public ModelStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ModelStore provideModelStore() {
    // No state is kept between calls, so each provision is a fresh call to the module.
    ModelStore provided = module.modelStore();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ModelStore> create(AppModule module) {
    return new ModelStoreFactory(module);
  }
}
