/*
 * Each get() calls AppModule.modelItem() and returns its ModelItem, throwing NullPointerException
 * when the module returns null; create() offers it typed as Factory<ModelItem>.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.reader.model.item.ModelItem;

public final class ModelItemFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideModelItem();
  }

  public ModelItemFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public ModelItem provideModelItem() {
    // Instance sharing, if any, is decided by modelItem(), not here.
    ModelItem provided = module.modelItem();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ModelItem> create(AppModule module) {
    return new ModelItemFactory(module);
  }
}
