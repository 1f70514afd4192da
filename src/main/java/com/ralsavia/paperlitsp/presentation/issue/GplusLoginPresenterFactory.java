/*
 * Builds GplusLoginPresenter instances through the Dagger Factory interface. It keeps one provider
 * per constructor argument. Each get call goes through newInstance, which asks every provider for
 * a value and passes them in constructor order, so each call yields a separate presenter.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GplusLoginPresenterFactory implements Factory<GplusLoginPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<LoginService> loginServiceProvider;

  private final Provider<TaskRunner> taskRunnerProvider;

  private final Provider<MainThreadExecutor> mainThreadExecutorProvider;

  @Override
  public GplusLoginPresenter get() {
    return newInstance();
  }

  /**
   * Java assert statements run only when assertions are enabled, so otherwise a null provider is
   * stored here and fails later, when newInstance calls get on it.
   */
  public GplusLoginPresenterFactory(Provider<Context> contextProvider,
      Provider<LoginService> loginServiceProvider,
      Provider<TaskRunner> taskRunnerProvider,
      Provider<MainThreadExecutor> mainThreadExecutorProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert loginServiceProvider != null;
    this.loginServiceProvider = loginServiceProvider;
    assert taskRunnerProvider != null;
    this.taskRunnerProvider = taskRunnerProvider;
    assert mainThreadExecutorProvider != null;
    this.mainThreadExecutorProvider = mainThreadExecutorProvider;
  }

  /**
   * Provider values are fetched on each call, not when the factory is built, so the context, login
   * service, task runner and executor are whatever the providers return at that moment.
   */
  public GplusLoginPresenter newInstance() {
    return new GplusLoginPresenter(contextProvider.get(), loginServiceProvider.get(), taskRunnerProvider.get(), mainThreadExecutorProvider
    .get());
  }

  /**
   * Static entry point that wraps the same four providers in a new factory.
   */
  public static Factory<GplusLoginPresenter> create(Provider<Context> contextProvider,
      Provider<LoginService> loginServiceProvider,
      Provider<TaskRunner> taskRunnerProvider,
      Provider<MainThreadExecutor> mainThreadExecutorProvider) {  
    return new GplusLoginPresenterFactory(contextProvider, loginServiceProvider, taskRunnerProvider, mainThreadExecutorProvider);
  }
}
