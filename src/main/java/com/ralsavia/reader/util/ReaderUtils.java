package com.ralsavia.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Device and content checks shared by the readers.
 */
public class ReaderUtils {

    /** The server's list of a downloaded issue's files, kept in its folder. */
    public static final String CONTENT_FILE = "content.json";

    /** Web views play HTML5 video inline in a custom view from Honeycomb on. */
    public static boolean supportsInlineVideo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The web view's own full-screen video class (android.webkit.HTML5VideoFullScreen) existed up to Jelly Bean. */
    public static boolean hasHtml5VideoFullScreen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** True when the URL's file extension is a video type. */
    public static boolean isVideoFile(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null && type.startsWith("video/");
    }

    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The project's colour for the key, or the default when the project has none. */
    public static int getColorForKey(String key, int defaultColor) {
        Object value = DependencyInjector.getModule().appConfig().getValue(key);
        return value != null ? ColorUtils.parseColor(value.toString(), defaultColor) : defaultColor;
    }

    /** The folder an issue's content is downloaded into and read from. */
    public static File getIssueFolder(Context context, String publicationId, String issueId) {
        return new File(context.getFilesDir(), "issues/" + publicationId + "/" + issueId);
    }

    /** The folder an issue's preview is downloaded into: apart, so that it never counts as the issue. */
    public static File getPreviewFolder(Context context, String publicationId, String issueId) {
        return new File(context.getFilesDir(), "previews/" + publicationId + "/" + issueId);
    }

    /** The reader type named by a downloaded issue's content list, else "none". */
    public static String getReaderType(Context context, String publicationId, String issueId) {
        try {
            File list = new File(getIssueFolder(context, publicationId, issueId), CONTENT_FILE);
            return new JSONObject(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8))
                    .optString("readerType", "none");
        } catch (IOException | JSONException e) {
            return "none";
        }
    }

    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteFolder(files[i]);
        }
        folder.delete();
    }
}
