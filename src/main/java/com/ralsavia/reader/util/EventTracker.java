/*
 * Encodes each event as a JSON object of name, message, value and the package, then posts it to
 * the events URL on a background thread; without a URL the event is only logged. Events from every
 * instance queue on the same thread, so they are sent one at a time, in call order.
 */
package com.ralsavia.reader.util;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.HttpRequest;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the app's events to the events server, one JSON object each, off the main thread.
 */
public class EventTracker {
    /**
     * Static, so all trackers share this single thread and its queue.
     */
    private static final Executor SENDER = Executors.newSingleThreadExecutor();

    private final String eventsUrl;
    private final String packageName;

    public EventTracker(String eventsUrl, String packageName) {
        this.eventsUrl = eventsUrl;
        this.packageName = packageName;
    }

    /**
     * Without an events URL the event is only logged.
     */
    public void trackEvent(String name, String message, String value) {
        final JSONObject event = new JSONObject();
        try {
            event.put("name", name);
            event.put("message", message);
            event.put("value", value);
            event.put("package", packageName);
        } catch (JSONException e) {
            Logger.error("EventTracker - event not encoded: " + e.getMessage());
            // An event that can't be encoded is dropped, not sent incomplete.
            return;
        }
        if (TextUtils.isEmpty(eventsUrl)) {
            Logger.log("EventTracker - no events URL, event " + event);
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed post is logged and not retried.
                    HttpRequest.post(eventsUrl, event.toString());
                } catch (IOException e) {
                    Logger.error("EventTracker - event not sent: " + e.getMessage());
                }
            }
        });
    }
}
