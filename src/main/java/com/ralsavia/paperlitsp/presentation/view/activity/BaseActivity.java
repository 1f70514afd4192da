/*
 * Delays a screen's configuration-dependent setup until the shared configuration is loaded.
 * onCreate keeps the configuration and the saved state. onPostCreate runs after the subclass's
 * onCreate and either calls onConfigurationLoaded at once or registers a one-shot local receiver.
 * That receiver later calls onConfigurationLoaded or onConfigurationFailed with the same saved
 * state. The default onConfigurationLoaded rebuilds the side menu through the presenter, so a
 * subclass that overrides it refreshes the menu only if it calls super. The remaining methods are
 * thin helpers over the support fragment manager.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfig;

/**
 * A screen built from the home configuration: onConfigurationLoaded runs once the subclass's
 * onCreate is done and the configuration is loaded, at once or when it arrives.
 */
public abstract class BaseActivity extends MenuActivity {

    protected AppConfig homeConfiguration;

    /**
     * Kept from onCreate because the receiver can fire after onPostCreate has returned, and it has
     * no bundle of its own.
     */
    private Bundle savedState;

    private final BroadcastReceiver configurationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first so a later broadcast cannot run the setup a second time. The same
            // broadcast can arrive when loading did not succeed, so isLoaded picks which callback
            // runs.
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(this);
            if (homeConfiguration.isLoaded()) {
                onConfigurationLoaded(savedState);
            } else {
                onConfigurationFailed(savedState);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appConfig comes from the parent class; this screen reads it as the home configuration.
        homeConfiguration = appConfig;
        savedState = savedInstanceState;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (homeConfiguration.isLoaded()) {
            onConfigurationLoaded(savedInstanceState);
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(configurationReceiver,
                    new IntentFilter("SPApplication.configurationLoaded"));
        }
    }

    @Override
    protected void onDestroy() {
        // Covers a screen destroyed before the broadcast came; unregistering a receiver that is
        // not registered does nothing in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configurationReceiver);
        super.onDestroy();
    }

    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        refreshMenu();
    }

    protected abstract void onConfigurationFailed(Bundle savedInstanceState);

    /** Rebuilds the side menu. */
    public void refreshMenu() {
        presenter.refreshMenu();
    }

    /** The toolbar's navigation icon: opens the side menu. */
    public void openSideMenu() {
        openMenu();
    }

    /** The screen's title (read by accessibility services) names the shown publication's project. */
    public void loadPublicationName(String publicationId) {
        setTitle(homeConfiguration.getProjectName());
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void addFragment(int containerId, Fragment fragment, String tag) {
        // commit only schedules the transaction, so findFragment with the same tag may return null
        // until it has run.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
}
