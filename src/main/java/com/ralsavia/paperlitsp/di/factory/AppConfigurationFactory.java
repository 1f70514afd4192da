/*
 * Supplies a ConfigurationView by calling AppModule.configurationView() anew on every get(), with
 * no caching, and throws NullPointerException if the module returns null; create() hands it back
 * typed as Factory<ConfigurationView>.
 */
package com.ralsavia.paperlitsp.di.factory;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;

public final class AppConfigurationFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideAppConfiguration();
  }

  public AppConfigurationFactory(AppModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module is stored and
    // fails at the first provision instead.
    assert module != null;
    this.module = module;
  }

  public ConfigurationView provideAppConfiguration() {
    ConfigurationView provided = module.configurationView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<ConfigurationView> create(AppModule module) {
    return new AppConfigurationFactory(module);
  }
}
