/*
 * Launch screen that waits for the configuration broadcast and then chooses the next activity. It
 * goes to the sign-in app list while the configuration manager reports no project, and otherwise
 * to the native home. The receiver is registered before the update check starts, and the screen
 * finishes itself once it moves on.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.RalsaviaApi;

/**
 * The launcher: loads the configuration, then goes on to the sign-in (previewer app list) while
 * no project is configured.
 */
public class SPSplashScreenActivity extends RalsaviaActivity {
    ConfigurationManager appSettings;
    RalsaviaApi readerLauncher;
    AppConfig appConfig;

    private final BroadcastReceiver configurationLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DependencyInjector.inject(this);
        // Registered before checkForConfigurationUpdates, so a broadcast sent during that call is
        // not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(configurationLoadedReceiver, new IntentFilter("SPApplication.configurationLoaded"));
        appSettings.checkForConfigurationUpdates(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configurationLoadedReceiver);
        super.onDestroy();
    }

    private void openNextScreen() {
        // isConfigured is read when the broadcast arrives, after the update check has run. Both
        // branches finish the splash so back does not return to it.
        if (!appSettings.isConfigured()) {
            startActivity(new Intent(this, SPSignInActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, PPNativeHomeActivity.class));
            finish();
        }
    }
}
