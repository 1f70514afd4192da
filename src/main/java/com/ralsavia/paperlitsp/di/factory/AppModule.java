package com.ralsavia.paperlitsp.di.factory;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ConfigurationViewImpl;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.reader.RalsaviaApi;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;

/**
 * The app's object graph: the objects the app shares, one instance each, for the factories and
 * for DependencyInjector.
 */
public class AppModule {
    private final Application application;
    private final AppConfig appConfig;
    private final ConfigurationView configurationView;
    private final LoginService loginService;
    private final SetupManager setupManager;
    private final TaskRunner taskRunner = new TaskRunner();
    private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
    private final RalsaviaApi ralsaviaApi = new RalsaviaApi();

    public AppModule(Application application) {
        this.application = application;
        appConfig = new AppConfig(application);
        configurationView = new ConfigurationViewImpl(application, appConfig);
        loginService = new LoginService(application);
        setupManager = new SetupManager(appConfig);
    }

    public Application application() {
        return application;
    }

    public AppConfig appConfig() {
        return appConfig;
    }

    public ConfigurationView configurationView() {
        return configurationView;
    }

    public LoginService loginService() {
        return loginService;
    }

    public SetupManager setupManager() {
        return setupManager;
    }

    public TaskRunner taskRunner() {
        return taskRunner;
    }

    public MainThreadExecutor mainThreadExecutor() {
        return mainThreadExecutor;
    }

    public LocalBroadcastManager fragmentManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    public RalsaviaApi ralsaviaApi() {
        return ralsaviaApi;
    }
}
