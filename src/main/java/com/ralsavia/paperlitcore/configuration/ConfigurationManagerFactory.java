/*
 * Builds ConfigurationManager instances for the dagger dependency graph from six providers, one
 * per constructor argument. Each get() asks every provider for a value once and passes them
 * positionally, so each call yields a new manager unless the providers themselves return shared
 * objects. The static create method is just a shortcut to the constructor.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigurationManagerFactory implements Factory<ConfigurationManager> {
  private final Provider<AppConfig> appConfigProvider;
  /**
   * Supplies the LoginService that the manager uses as its repository.
   */
  private final Provider<LoginService> projectProvider;
  private final Provider<SetupManager> setupProvider;
  private final Provider<TaskRunner> taskRunnerProvider;
  private final Provider<MainThreadExecutor> mainThreadExecutorProvider;
  private final Provider<ConfigurationView> configurationViewProvider;

  public ConfigurationManagerFactory(
      Provider<AppConfig> appConfigProvider,
      Provider<LoginService> projectProvider,
      Provider<SetupManager> setupProvider,
      Provider<TaskRunner> taskRunnerProvider,
      Provider<MainThreadExecutor> mainThreadExecutorProvider,
      Provider<ConfigurationView> configurationViewProvider) {
    // These null checks only run when Java assertions are enabled; otherwise a null provider is
    // stored and fails later, inside get().
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert projectProvider != null;
    this.projectProvider = projectProvider;
    assert setupProvider != null;
    this.setupProvider = setupProvider;
    assert taskRunnerProvider != null;
    this.taskRunnerProvider = taskRunnerProvider;
    assert mainThreadExecutorProvider != null;
    this.mainThreadExecutorProvider = mainThreadExecutorProvider;
    assert configurationViewProvider != null;
    this.configurationViewProvider = configurationViewProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ConfigurationManager get() {
    // The order must match the ConfigurationManager constructor.
    return new ConfigurationManager(appConfigProvider.get(), projectProvider.get(), setupProvider.get(), taskRunnerProvider.get(), mainThreadExecutorProvider.get(), configurationViewProvider.get());
  }

  public static Factory<ConfigurationManager> create(
      Provider<AppConfig> appConfigProvider,
      Provider<LoginService> projectProvider,
      Provider<SetupManager> setupProvider,
      Provider<TaskRunner> taskRunnerProvider,
      Provider<MainThreadExecutor> mainThreadExecutorProvider,
      Provider<ConfigurationView> configurationViewProvider) {
    return new ConfigurationManagerFactory(appConfigProvider, projectProvider, setupProvider, taskRunnerProvider, mainThreadExecutorProvider, configurationViewProvider);
  }
}
