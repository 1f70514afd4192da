package com.ralsavia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.reader.model.bookmark.Bookmark;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.storage.ModelStore;
import com.ralsavia.reader.receiver.UrlBroadcastReceiver;
import com.ralsavia.reader.web.view.WebContentLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;

/**
 * The application: builds the object graph and gives the app's classes the device's facts.
 */
public class RalsaviaApp extends Application {
    private BookmarkList bookmarkList;
    private static RalsaviaApp instance;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WebContentLoader webContentLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DependencyInjector.init(this);
    }

    public static RalsaviaApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Opens the user's mail app with a new message that carries the URL. */
    public static void sendEmail(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(context, Intent.createChooser(intent, null));
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /** "tablet" on screens at least 600dp wide at their narrowest, else "phone". */
    public static String getDeviceProfile() {
        return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public static void activityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void activityPaused(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    /** The activity in front, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Starts an activity from any context: outside an activity it is started by the application,
     * in a task of its own.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }
    }

    public static int toPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                instance.getResources().getDisplayMetrics());
    }

    /**
     * A ralsavia:// link runs its deep link; any other URL goes to the URL receiver, opened the way
     * its "ppbt" query parameter asks (the in-app browser when it has none).
     */
    public static void openUrl(Activity activity, String url) {
        if (url.startsWith("ralsavia://")) {
            new DeepLinkHandler().openDeepLink((FragmentActivity) activity, url);
        } else {
            Uri uri = Uri.parse(url);
            String type = uri.isHierarchical() ? uri.getQueryParameter("ppbt") : null;
            Intent intent = new Intent(UrlBroadcastReceiver.ACTION);
            intent.putExtra("url", url);
            intent.putExtra("ppbt", type != null ? type : "browser");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public synchronized WebContentLoader getWebContentLoader() {
        if (webContentLoader == null) {
            webContentLoader = new WebContentLoader(this);
        }
        return webContentLoader;
    }
    /** The user's bookmarks, loaded from the device once. */
    public synchronized BookmarkList getBookmarkList() {
        if (bookmarkList == null) {
            bookmarkList = new ModelStore().load();
        }
        return bookmarkList;
    }

    /**
     * The bookmarks of the given publications (all when null), only of the given issue unless it
     * is null.
     */
    public List<Bookmark> getBookmarks(List<String> publicationIds, String issueId) {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        for (Bookmark bookmark : getBookmarkList()) {
            if ((publicationIds == null || publicationIds.contains(bookmark.getPublicationId()))
                    && (issueId == null || issueId.equals(bookmark.getIssueId()))) {
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }
}
