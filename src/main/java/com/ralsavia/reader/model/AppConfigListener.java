package com.ralsavia.reader.model;

/**
 * Told once the app configuration is loaded.
 */
public interface AppConfigListener {

    void onConfigLoaded(AppConfig appConfig);
}
