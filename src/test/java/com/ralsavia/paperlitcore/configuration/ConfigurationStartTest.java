/*
 * Starts the app through its launcher splash activity under Robolectric and checks which project
 * the configuration ends up with. Setup counts configurationLoaded local broadcasts in loaded, and
 * start waits for the first one before a test reads the shared AppConfig. What a test writes into
 * the Ralsavia preferences beforehand picks the path. With nothing saved, the app loads the
 * shipped project and goes to sign-in. A saved project id is loaded from the stub server, and a
 * remote configuration URL either replaces the values or, when it cannot be fetched, leaves the
 * project and shows a toast.
 */
package com.ralsavia.paperlitcore.configuration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.AppTest;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher loads the configuration and goes on from it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationStartTest {
    /**
     * Number of configurationLoaded broadcasts since setup; the remote test checks that it is
     * exactly one.
     */
    private final AtomicInteger loaded = new AtomicInteger();
    private Context context;
    private AppConfig config;

    @Before
    public void setUp() {
        AppTest.server();
        context = RuntimeEnvironment.getApplication();
        // The same AppConfig the app's start fills in; tests read it only after start returns.
        config = DependencyInjector.getModule().appConfig();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter("SPApplication.configurationLoaded"));
    }

    private SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE; tests write here before start so the splash finds the values.
        return context.getSharedPreferences("Ralsavia", 0);
    }

    private Activity start() throws Exception {
        // The intent the launcher would send, so the splash runs as on a normal start.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, launcher).setup().get();
        // Returns only after the first configurationLoaded broadcast, so the values read next are
        // the loaded ones.
        AppTest.waitFor(() -> loaded.get() > 0);
        return splash;
    }

    @Test
    public void startLoadsTheShippedProjectAndAsksForSignIn() throws Exception {
        Activity splash = start();
        assertEquals("Ralsavia Previewer", config.getProjectName());
        // The shipped project does not count as configured, and the splash goes on to the sign-in
        // screen.
        assertFalse(config.isConfigured());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SPSignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedProjectIsLoadedFromTheServer() throws Exception {
        // commit writes at once, so the saved project id and bundle id are there when the splash
        // reads them.
        preferences().edit().putString("projectId", "demo").putString("bundleId", context.getPackageName()).commit();
        start();
        assertEquals("demo", config.getProjectId());
        assertEquals("Ralsavia Demo Newsstand", config.getProjectName());
        assertTrue(config.isConfigured());
        assertTrue(config.hasAccess());
    }

    @Test
    public void remoteConfigurationIsApplied() throws Exception {
        preferences().edit().putString("projectId", "demo")
                .putString("FirebaseService.firebaseUrl", "127.0.0.1:8089/config/remote.json").commit();
        start();
        // Applying the remote configuration still gives a single load broadcast, and the project
        // name then differs from the server's one.
        assertEquals(1, loaded.get());
        assertFalse("Ralsavia Demo Newsstand".equals(config.getProjectName()));
        assertTrue(config.isConfigured());
    }

    @Test
    public void remoteConfigurationThatDoesNotAnswerKeepsTheProject() throws Exception {
        preferences().edit().putString("projectId", "demo")
                .putString("FirebaseService.firebaseUrl", "http://127.0.0.1:8089/config/missing.json").commit();
        start();
        // The failed fetch keeps the project the server gave and shows the
        // configuration_update_failed text as a toast.
        assertEquals("Ralsavia Demo Newsstand", config.getProjectName());
        assertEquals(context.getString(com.ralsavia.paperlitcore.R.string.configuration_update_failed), ShadowToast.getTextOfLatestToast());
    }
}
