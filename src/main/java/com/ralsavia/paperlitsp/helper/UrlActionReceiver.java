/*
 * Opens URLs delivered to this receiver, routed by scheme and type. URLs that are not http, https
 * or file go to whichever app handles ACTION_VIEW for them. Web URLs open according to type: the
 * header activity, a Chrome custom tab or the in-app browser, a mini web view dialog or activity,
 * or an external viewer. An unrecognized type opens nothing.
 */
package com.ralsavia.paperlitsp.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;
import com.ralsavia.reader.receiver.UrlBroadcastReceiver;

import java.util.List;

public class UrlActionReceiver extends UrlBroadcastReceiver {

    @Override
    protected void onAction(Context context, String type, String urlString) {
        // Example: a tel: link has a scheme outside the web set, so it is handed to the system
        // instead of an in-app view.
        if (!isWebUrl(urlString)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString));
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-activity context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles the scheme: the link opens nothing.
            }
        } else {
            openByType(context, type, urlString);
        }
    }

    private boolean isWebUrl(String urlString) {
        Uri uri = Uri.parse(urlString);
        String schema = uri.getScheme();
        // A url without a scheme (a relative link, a bare host name) is not a web url either.
        return schema != null && (schema.equalsIgnoreCase("HTTP") || schema.equalsIgnoreCase("HTTPS") || schema.equalsIgnoreCase("FILE"));
    }

    private void openByType(Context context, String type, String urlString) {
        // A switch on a null String throws NullPointerException; any unmatched type falls through
        // and does nothing.
        switch (type) {
            case "header":
                openHeaderActivity(context, urlString);
                break;
            case "browser":
                openBrowser(context, urlString);
                break;
            case "mini":
                openMiniWebView(context, urlString);
                break;
            case "safari":
                openInSafari(context, urlString);
                break;
        }
    }

    private void openHeaderActivity(Context context, String urlString) {
        Intent intent = new Intent(context, PPHeaderActivity.class);
        intent.setData(Uri.parse(urlString));
        // Passes the caller's canonical class name to the opened activity.
        intent.putExtra("SENDER", context.getClass().getCanonicalName());
        RalsaviaApp.startActivity(context, intent);
    }

    /**
     * Uses the context when it is an Activity, otherwise the app's current activity. A Chrome
     * custom tab opens only when an activity exists and Chrome provides the custom tabs service;
     * otherwise PPBrowserActivity is started.
     */
    private void openBrowser(Context context, String urlString) {
        Activity launchingActivity = null;
        if (context instanceof Activity) {
            launchingActivity = (Activity) context;
        } else if (RalsaviaApp.getCurrentActivity() != null) {
            launchingActivity = RalsaviaApp.getCurrentActivity();

        }

        if (launchingActivity != null && isChromeInstalled(launchingActivity)) {
            openCustomTab(launchingActivity, urlString);
        } else {
            Intent intent = new Intent(context, PPBrowserActivity.class);
            intent.setData(Uri.parse(urlString));
            intent.putExtra("SENDER", context.getClass().getCanonicalName());
            RalsaviaApp.startActivity(context, intent);
        }
    }

    private static boolean isChromeInstalled(Context context) {
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");
        // Returns true when at least one service in the Chrome package answers the custom tabs
        // action.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(serviceIntent, 0);

        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            return true;
        }

        return false;
    }


    private void openCustomTab(Activity activity, String urlString) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.primary_background_color_1));
        CustomTabsIntent customTabsIntent = builder.build();
        // Pinning the package keeps the tab from opening in a different browser.
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, Uri.parse(urlString));
    }

    private void openMiniWebView(Context context, String urlString) {
        if (context != null) {
            // A FragmentActivity gets both a local broadcast carrying the URL and a
            // WebDialogFragment shown on top of it. Any other context starts
            // PPMiniWebViewActivity. A null context does nothing.
            if (context instanceof FragmentActivity) {
                Intent i = new Intent("PPNativeHomeActivity.openWebContent");
                i.putExtra("PPNativeHomeActivity.webContentUrl", urlString);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                WebDialogFragment fragment = WebDialogFragment.newInstance(urlString);
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "SPBrowserUrlBroadcastReceiver.dialogFragment");
            } else {
                Intent intent = new Intent(context, PPMiniWebViewActivity.class);
                intent.setData(Uri.parse(urlString));
                RalsaviaApp.startActivity(context, intent);
            }

        }
    }

    private void openInSafari(Context context, String urlString) {
        if (context != null) {
            // Hands the URL to the system with ACTION_VIEW and NEW_TASK, as onAction does for
            // non-web schemes.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(urlString));
            context.startActivity(intent);
        }
    }
}
