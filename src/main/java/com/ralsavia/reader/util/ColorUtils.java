package com.ralsavia.reader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.RalsaviaApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the app's screens and services.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The identifier the app is installed under: its package name. */
    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    /** A stored address without a scheme is taken as an http URL. */
    public static String toUrl(String address) {
        String url = address.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    /** A colour written as "#RRGGBB" (or a colour name); the fallback when it isn't one. */
    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE, dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd"};

    /** A feed date (ISO 8601 or RSS); null when it is none of those. */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                if (format.endsWith("'Z'")) {
                    parser.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                }
                return parser.parse(date.trim());
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    /** Large and extra large screens. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Opens the share chooser for a link; the activity gets requestCode back. */
    public static void share(FragmentActivity activity, String title, String url, int requestCode) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivityForResult(Intent.createChooser(send, title), requestCode);
    }

    /** The folder of the app's downloaded content. */
    public static String getRootPath() {
        return RalsaviaApp.getInstance().getFilesDir().getPath();
    }

    /** Replaces every placeholder; with encode the value is URL-encoded first. */
    public static String replace(String text, String placeholder, String value, boolean encode) {
        String replacement = value == null ? "" : encode ? Uri.encode(value) : value;
        return text.replace(placeholder, replacement);
    }

    /** The identifier of this device (Android ID), which support asks for. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app's own package information. */
    public static ApplicationInfo getAppInfo(Context context) {
        return context.getApplicationInfo();
    }

    /**
     * The implicit service intent made explicit through the one service that answers it; null when
     * none or several do.
     */
    public static Intent toExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (services == null || services.size() != 1) {
            return null;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(service.packageName, service.name));
        return explicitIntent;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** Hides the soft keyboard shown for the fields of the view. */
    public static void hideKeyboard(Context context, ViewGroup view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A list written as text: a JSON array, else comma-separated values. */
    public static List<String> parseStringList(String text) {
        List<String> values = new java.util.ArrayList<String>();
        try {
            org.json.JSONArray array = new org.json.JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
        } catch (org.json.JSONException e) {
            for (String value : text.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    /** Sets the view's background to the colour with the given opacity (0..1). */
    public static void applyBackgroundColor(int color, float alpha, android.view.View view) {
        view.setBackgroundColor(Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static boolean isLollipopOrAbove() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** A purchase made on that date is still valid today; no date or no valid days is not valid. */
    public static boolean isStillValid(Date purchaseDate, int validDays) {
        return validDays > 0 && purchaseDate != null
                && purchaseDate.getTime() + validDays * DAY_MS >= System.currentTimeMillis();
    }

    /**
     * The date falls from backwardDays before the purchase to validDays after it (no date or no
     * valid days: in no period).
     */
    public static boolean isInPeriod(int backwardDays, Date purchaseDate, int validDays, Date date) {
        if (purchaseDate == null || date == null || validDays <= 0) {
            return false;
        }
        long from = purchaseDate.getTime() - Math.max(0, backwardDays) * DAY_MS;
        return date.getTime() >= from && date.getTime() <= purchaseDate.getTime() + validDays * DAY_MS;
    }

    /** Drops the live colour bindings of a screen's views, the group's and all inside it. */
    public static void releaseViews(Context context, ViewGroup group) {
        if (group == null) {
            return;
        }
        ConfigurationView configurationView = DependencyInjector.getModule().configurationView();
        configurationView.unbindView(group);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                releaseViews(context, (ViewGroup) child);
            } else {
                configurationView.unbindView(child);
            }
        }
    }
}
