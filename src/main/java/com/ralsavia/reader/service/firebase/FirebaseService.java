package com.ralsavia.reader.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * Fetches the remote configuration at the intent's data URL and broadcasts
 * "FirebaseService.configurationUpdate" with the JSON, or with the error when it can't be had.
 */
public class FirebaseService extends IntentService {
    public static final String CONFIGURATION = "FirebaseService.configuration";
    public static final String ERROR = "FirebaseService.error";

    public FirebaseService() {
        super("FirebaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent update = new Intent("FirebaseService.configurationUpdate");
        try {
            update.putExtra(CONFIGURATION, HttpRequest.get(intent.getDataString()));
        } catch (IOException e) {
            Logger.logError("FirebaseService - configuration fetch failed", e);
            update.putExtra(ERROR, String.valueOf(e.getMessage()));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(update);
    }
}
