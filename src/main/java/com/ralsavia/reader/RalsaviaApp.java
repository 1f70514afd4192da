package com.ralsavia.reader;

import android.app.Application;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;

/**
 * The application: builds the object graph and gives the app's classes the device's facts.
 */
public class RalsaviaApp extends Application {
    private static RalsaviaApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DependencyInjector.init(this);
    }

    public static RalsaviaApp getInstance() {
        return instance;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /** "tablet" on screens at least 600dp wide at their narrowest, else "phone". */
    public static String getDeviceProfile() {
        return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }
}
