/*
 * Supplies the ModelRepository produced by AppModule.modelRepository(), asking the module again on
 * each get() and converting a null result into a NullPointerException so dependents never see
 * null.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.model.ModelRepository;

public final class ModelRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelRepository();
  }

  public ModelRepositoryFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ModelRepository provideModelRepository() {
    // Whether callers share one repository depends on modelRepository() alone, since nothing is
    // cached here.
    ModelRepository provided = module.modelRepository();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ModelRepository> create(AppModule module) {
    return new ModelRepositoryFactory(module);
  }
}
