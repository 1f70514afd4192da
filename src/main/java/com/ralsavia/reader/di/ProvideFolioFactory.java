package com.ralsavia.reader.di;

import com.ralsavia.reader.model.folio.Folio;

public final class ProvideFolioFactory implements b.a.a_2<Folio> {
  private final AppModule module;

  public ProvideFolioFactory(final AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Folio b() {
    return provideFolio();
  }

  /**
   * Fails fast with NullPointerException when the module yields null, so users of this provider
   * never receive a null Folio.
   */
  public Folio provideFolio() {
    final Folio folio = module.getFolio();

    if (folio == null)

    {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    return folio;
  }

  public static b.a.a_2<Folio> create(AppModule module) {
    return new ProvideFolioFactory(module);
  }
}
