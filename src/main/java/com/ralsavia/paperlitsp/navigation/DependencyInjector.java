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

import java.lang.reflect.Field;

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

    /**
     * Sets a field of a class that has no generated injector (its fields are package-private).
     */
    static void set(Object target, String name, Object value) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name + " is no field of " + target.getClass());
    }
}
