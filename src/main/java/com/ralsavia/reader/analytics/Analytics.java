package com.ralsavia.reader.analytics;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.EventTracker;
import com.webtrekk.android.tracking.Webtrekk;

/**
 * The app's analytics: shares, purchases, feed and reader events, each sent as an event to the
 * events URL of the current project ("events-url").
 */
public class Analytics {
    private static Analytics instance;

    private final Context context;
    private final AppConfig appConfig;

    /**
     * The app makes one (AppModule); it also starts the Webtrekk tracker with the app's context.
     */
    public Analytics(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
        Webtrekk.setContext(this.context);
        instance = this;
    }

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * A link shared by the app of the given package on a network ("mail", "facebook", "twitter").
     */
    public void logShare(String packageName, String url, String network) {
        tracker(packageName).trackEvent("share", network, url);
    }

    /**
     * A purchase; kind is the product type, pubDotIssue "publication.issue" or empty.
     */
    public void trackPurchase(String productId, String payload, String kind, String pubDotIssue, String singleIssueName) {
        tracker(context.getPackageName()).trackEvent("purchase " + kind, productId + " " + pubDotIssue + " " + singleIssueName, payload);
    }

    public void trackPurchaseFailure(String packageIssue, String message) {
        tracker(context.getPackageName()).trackEvent("purchase failure", message, packageIssue);
    }

    public void trackEvent(PPIssue issue, String category, String action, String label) {
        tracker(context.getPackageName()).trackEvent(category + " " + action, label, issue.toString());
    }

    public void trackFeedOpened(String title, String url) {
        tracker(context.getPackageName()).trackEvent("feed opened", title, url);
    }

    public void trackFeedShared(String title, String url) {
        tracker(context.getPackageName()).trackEvent("feed shared", title, url);
    }

    private EventTracker tracker(String packageName) {
        Object eventsUrl = appConfig.getValue("events-url");
        return new EventTracker(eventsUrl != null ? eventsUrl.toString() : null, packageName);
    }
}
