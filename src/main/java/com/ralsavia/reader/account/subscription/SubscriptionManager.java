package com.ralsavia.reader.account.subscription;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.AppConfig;

import org.json.JSONObject;

/**
 * The publisher's subscription check for subscription-only content. The remote check asks the
 * configured "subscription-status-url" and keeps the answer: it has
 * "subscription" when one is active, else a "reason". The local check reads the kept answer.
 */
public final class SubscriptionManager {
    private static JSONObject status = new JSONObject();

    private SubscriptionManager() {
    }

    /** Call off the main thread when remote is true. */
    public static boolean checkSubscription(boolean remote) {
        if (remote) {
            JSONObject answer;
            try {
                String url = AppConfig.getInstance().getString("subscription-status-url");
                answer = new JSONObject(HttpRequest.get(url));
            } catch (Exception e) {
                answer = new JSONObject();
                try {
                    answer.put("reason", e.getMessage());
                } catch (org.json.JSONException ignored) {
                    // a plain string always fits
                }
            }
            status = answer;
            Intent checked = new Intent("RCS_SUBSCRIPTION_CHECK");
            checked.putExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", answer.has("subscription"));
            LocalBroadcastManager.getInstance(RalsaviaApp.getInstance()).sendBroadcast(checked);
        }
        return status.has("subscription");
    }

    public static JSONObject getStatus() {
        return status;
    }
}
