/*
 * Supplies a Folio by asking AppModule for one on each get call, and throws rather than handing on
 * a null.
 */
package com.ralsavia.reader.di;

import com.ralsavia.paperlitsp.di.factory.AppModule;
import dagger.internal.Factory;

import com.ralsavia.reader.model.folio.Folio;

public final class ProvideFolioFactory implements Factory<Folio> {
  private final AppModule module;

  public ProvideFolioFactory(final AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Folio get() {
    return provideFolio();
  }

  /**
   * Each call asks the module again, so whether callers share one Folio depends on AppModule; a
   * null from it throws NullPointerException.
   */
  public Folio provideFolio() {
    final Folio folio = module.getFolio();

    if (folio == null)

    {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    return folio;
  }

  public static Factory<Folio> create(AppModule module) {
    return new ProvideFolioFactory(module);
  }
}
