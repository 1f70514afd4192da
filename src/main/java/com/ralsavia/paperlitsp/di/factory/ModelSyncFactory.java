/*
 * Returns the ModelSync from AppModule.modelSync() each time get() is called, throwing
 * NullPointerException on a null result; create() is the static entry returning
 * Factory<ModelSync>.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.model.sync.impl.ModelSync;

public final class ModelSyncFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelSync();
  }

  public ModelSyncFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ModelSync provideModelSync() {
    // Reuse of a single ModelSync, if any, comes from the module method.
    ModelSync provided = module.modelSync();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ModelSync> create(AppModule module) {
    return new ModelSyncFactory(module);
  }
}
