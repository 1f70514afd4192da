/*
 * Loads the app's project configuration in the background and announces when it is ready.
 * checkForConfigurationUpdates hands one task to the task runner that reads the "Ralsavia" shared
 * preferences, restores the saved sign-in project id, resolves a project and stores it in the
 * shared AppConfig. It then checks the bundle id and either broadcasts
 * "SPApplication.configurationLoaded" straight away or, when a Firebase URL is saved, registers a
 * ConfigurationUpdateReceiver and starts FirebaseService to fetch an update.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.paperlitcore.api.LoginService;
import com.ralsavia.paperlitcore.setup.SetupManager;
import com.ralsavia.reader.threading.executor.MainThreadExecutor;
import com.ralsavia.reader.threading.executor.TaskRunner;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;

public class ConfigurationManager {
    private final TaskRunner taskRunner;
    private AppConfig configuration;
    private SetupManager setupManager;
    private LoginService repository;
    private ConfigurationView callbacks;
    private MainThreadExecutor mainThreadExecutor;

    public ConfigurationManager(AppConfig configuration, LoginService repository, SetupManager setupManager, TaskRunner taskRunner, MainThreadExecutor mainThreadExecutor, ConfigurationView callbacks) {
        this.configuration = configuration;
        this.repository = repository;
        this.setupManager = setupManager;
        this.taskRunner = taskRunner;
        this.mainThreadExecutor = mainThreadExecutor;
        this.callbacks = callbacks;
    }

    /**
     * The context is captured by the task and used after this method returns, so it must stay
     * valid until the broadcast or service start has happened.
     */
    public void checkForConfigurationUpdates(final Context context) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = context.getSharedPreferences("Ralsavia", 0);
                restoreProjectId(preferences);

                Project project = resolveProject(preferences);

                applyProject(project, preferences, context);
            }
        });


    }

    private void restoreProjectId(SharedPreferences preferences) {
        // An empty default means a missing key and an empty stored value are handled alike: the
        // repository keeps its current project id.
        String projectId = preferences.getString(SPSignInActivity.SAVED_PROJECT_ID_KEY, "");
        if (!TextUtils.isEmpty(projectId)) {
            repository.setProjectId(projectId);
        }
    }

    private Project resolveProject(SharedPreferences preferences) {
        Project project;
        // Use the project saved in the preferences if there is one, else the default project
        if (preferences.contains("projectId")) {
            setupManager.reset();

            String projectId = preferences.getString("projectId", "");
            configuration.setProjectId(projectId);
            String bundleId = preferences.getString("bundleId", "");
            configuration.setBundleId(bundleId);
            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + projectId + " and bundleId=" + bundleId);

            project = repository.getProject(projectId);
        } else {
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");

            project = repository.getDefaultProject();
        }
        return project;
    }

    private void checkBundleId(Context context) {
        try {
            // Any failure, including one thrown by the repository, is swallowed, so the
            // configuration keeps whatever bundle-validity flag it had before.
            boolean isBundleIdValid = repository.isBundleIdValid(ColorUtils.getAppIdentifier(context), context.getResources().getString(R.string.ralsavia_bundle_id));
            configuration.setBundleIdValid(isBundleIdValid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyProject(Project project, SharedPreferences preferences, Context context) {
        // The project is set before dispatching so the bundle check and any listener woken by the
        // broadcasts see the new project.
        configuration.setProject(project);
        dispatchConfiguration(context, preferences);
    }

     private void dispatchConfiguration(Context context, SharedPreferences preferences) {

         checkBundleId(context);

        // if some firebase url, update
        String firebaseUrl = preferences.getString("FirebaseService.firebaseUrl", "");
        if (!TextUtils.isEmpty(firebaseUrl)) {

            // A non-empty URL means readiness is reported by the Firebase path, so no direct
            // configurationLoaded broadcast is sent here.
            startFirebase(context, firebaseUrl);
        } else {
            notifyConfigLoaded(context);
        }
    }

    private void notifyConfigLoaded(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }

    private void startFirebase(Context context, String firebaseUrl) {
        // registering a temporal broadcast listener to know if the configuration file has been updated.
        registerFirebaseReceiver(context);

        //Get the config
        startFirebaseService(context, firebaseUrl);
    }

    private void registerFirebaseReceiver(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Each call registers a new receiver instance, and it is given the broadcast manager, the
        // shared configuration and the view callbacks.
        localBroadcastManager.registerReceiver(new ConfigurationUpdateReceiver(localBroadcastManager, configuration, callbacks), new IntentFilter("FirebaseService.configurationUpdate"));
    }

    private void startFirebaseService(Context context, String firebaseUrl) {
        Intent firebaseServiceIntent = new Intent(context, FirebaseService.class);
        // The saved value goes through ColorUtils.toUrl before parsing, and the resulting URI
        // travels as the intent's data.
        firebaseServiceIntent.setData(Uri.parse(ColorUtils.toUrl(firebaseUrl)));
        context.startService(firebaseServiceIntent);
    }


    public boolean isConfigured(){
        return configuration.isConfigured();
    }
}
