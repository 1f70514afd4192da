package com.ralsavia.reader.service.firebase;

/**
 * Told when a remote configuration has been applied.
 */
public interface FirebaseListener {
    void onConfigurationUpdated();
}
