/*
 * Handles one local broadcast from FirebaseService carrying a project document. A project with
 * data replaces the AppConfig sections and re-applies the view's bindings; anything else keeps the
 * old configuration and shows a message. Either way the receiver drops itself and announces that
 * configuration loading is over.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.log.Logger;

/**
 * Applies the remote configuration that FirebaseService fetched, once, then lets the app go on
 * with "SPApplication.configurationLoaded". A failed fetch keeps the configuration as it was.
 */
public class ConfigurationUpdateReceiver extends BroadcastReceiver {
    private final LocalBroadcastManager localBroadcastManager;
    private final AppConfig configuration;
    private final ConfigurationView view;

    public ConfigurationUpdateReceiver(LocalBroadcastManager localBroadcastManager, AppConfig configuration, ConfigurationView view) {
        this.localBroadcastManager = localBroadcastManager;
        this.configuration = configuration;
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes this receiver one-shot: a second broadcast never reaches this
        // instance, even if the steps below throw.
        localBroadcastManager.unregisterReceiver(this);
        String json = intent.getStringExtra(FirebaseService.CONFIGURATION);
        Project project = json != null ? new Project().fromJson(json) : null;
        // A document that parses to a project without data counts as a failure, so an empty answer
        // never replaces a loaded configuration.
        if (project != null && project.hasData()) {
            configuration.setProject(project);
            view.onConfigurationUpdated();
        } else {
            Logger.error("ConfigurationUpdateReceiver - remote configuration not applied: " + intent.getStringExtra(FirebaseService.ERROR));
            view.showMessage(context.getString(com.ralsavia.paperlitcore.R.string.configuration_update_failed));
        }
        // Sent on both branches, so whatever waits for this action goes on whether or not the
        // update was applied.
        localBroadcastManager.sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }
}
