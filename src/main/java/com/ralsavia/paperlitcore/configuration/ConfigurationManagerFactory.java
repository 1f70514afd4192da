package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new ConfigurationManager on every get(); no instance is cached.
 */
public final class ConfigurationManagerFactory implements Factory<ConfigurationManager> {
  private final Provider<AppConfig> provider;
  private final Provider<LoginService> projectProvider;
  private final Provider<SetupManager> setupProvider;
  private final Provider<TaskRunner> dataSourceProvider;
  private final Provider<MainThreadExecutor> callbacksProvider;
  private final Provider<ConfigurationView> configProvider;

  public ConfigurationManagerFactory(
      Provider<AppConfig> provider,
      Provider<LoginService> projectProvider,
      Provider<SetupManager> setupProvider,
      Provider<TaskRunner> dataSourceProvider,
      Provider<MainThreadExecutor> callbacksProvider,
      Provider<ConfigurationView> configProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider shows up only
    // as an exception in get().
    assert provider != null;
    this.provider = provider;
    assert projectProvider != null;
    this.projectProvider = projectProvider;
    assert setupProvider != null;
    this.setupProvider = setupProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert callbacksProvider != null;
    this.callbacksProvider = callbacksProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ConfigurationManager get() {
    // The order must match the ConfigurationManager constructor. The field names do not follow the
    // types: dataSourceProvider yields the TaskRunner, callbacksProvider the MainThreadExecutor,
    // and configProvider the ConfigurationView.
    return new ConfigurationManager(provider.get(), projectProvider.get(), setupProvider.get(), dataSourceProvider.get(), callbacksProvider.get(), configProvider.get());
  }

  public static Factory<ConfigurationManager> create(
      Provider<AppConfig> provider,
      Provider<LoginService> projectProvider,
      Provider<SetupManager> setupProvider,
      Provider<TaskRunner> dataSourceProvider,
      Provider<MainThreadExecutor> callbacksProvider,
      Provider<ConfigurationView> configProvider) {
    return new ConfigurationManagerFactory(provider, projectProvider, setupProvider, dataSourceProvider, callbacksProvider, configProvider);
  }
}
