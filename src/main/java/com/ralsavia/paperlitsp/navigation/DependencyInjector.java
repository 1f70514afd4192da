package com.ralsavia.paperlitsp.navigation;

import android.app.Application;

import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationManagerFactory;
import com.ralsavia.paperlitsp.di.factory.AppConfigurationFactory;
import com.ralsavia.paperlitsp.di.factory.AppModule;
import com.ralsavia.paperlitsp.di.factory.RalsaviaApiFactory;
import com.ralsavia.paperlitsp.di.factory.ReaderFeedFactory;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SplashScreenActivityMembersInjector;

import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Fills the app's classes from the object graph through the generated factories and injectors.
 * Stateless apart from the graph itself, so injection may nest.
 */
public final class DependencyInjector {
    private static AppModule module;

    private DependencyInjector() {
    }

    public static void init(Application application) {
        module = new AppModule(application);
    }

    public static AppModule getModule() {
        return module;
    }

    public static void inject(Object target) {
        if (target instanceof SPSplashScreenActivity) {
            SplashScreenActivityMembersInjector.create(MembersInjectors.<RalsaviaActivity>noOp(),
                    configurationManager(), RalsaviaApiFactory.create(module), module::appConfig)
                    .injectMembers((SPSplashScreenActivity) target);
        }
    }

    static Provider<ConfigurationManager> configurationManager() {
        return ConfigurationManagerFactory.create(module::appConfig, module::loginService, module::setupManager,
                module::taskRunner, ReaderFeedFactory.create(module), AppConfigurationFactory.create(module));
    }
}
