/*
 * Test helper that drives a start up to the home activity. It resets process state and starts the
 * stub server, binds the manifest's services and stores the project choice. It then builds the
 * splash activity and waits for the configuration broadcast. Last, it builds the home activity
 * from the intent the splash started.
 */
package com.ralsavia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, with a project (the demo one) picked before: the splash loads the
 * configuration and opens the home screen, with a deep link when one is given.
 */
public final class HomeStart {

    private HomeStart() {
    }

    public static PPNativeHomeActivity open(String deepLink) throws Exception {
        return open("demo", deepLink);
    }

    public static PPNativeHomeActivity open(String projectId, String deepLink) throws Exception {
        AppTest.server();
        AppTest.bindServices();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the project and bundle ids are stored before the splash
        // activity is built.
        context.getSharedPreferences("Ralsavia", 0).edit().putString("projectId", projectId)
                .putString("bundleId", context.getPackageName()).commit();
        final AtomicBoolean loaded = new AtomicBoolean();
        // Registered before the splash is built, so a broadcast sent while it starts is not
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loaded.set(true);
            }
        }, new IntentFilter("SPApplication.configurationLoaded"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, launch).setup().get();
        AppTest.waitFor(loaded::get);
        // The intent the splash asked to start is checked to name the home activity, then reused
        // to build it.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(PPNativeHomeActivity.class.getName(), home.getComponent().getClassName());
        if (deepLink != null) {
            home.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deepLink));
        }
        PPNativeHomeActivity activity = Robolectric.buildActivity(PPNativeHomeActivity.class, home).setup().get();
        // The condition holds at once, so this is one pass of started services and the main
        // looper: work queued by the home activity's setup has run before the activity is
        // returned.
        AppTest.waitFor(() -> true);
        return activity;
    }
}
