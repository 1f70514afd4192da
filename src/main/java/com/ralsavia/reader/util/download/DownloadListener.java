package com.ralsavia.reader.util.download;

import com.ralsavia.reader.util.log.Logger;

import java.io.File;

/**
 * Told when a download of the DownloadManager ends, and of its progress.
 */
public abstract class DownloadListener {

    public abstract void onDownloaded(String url, File file);

    public void onError(String url, Exception e) {
        Logger.logError("Download of " + url + " failed", e);
    }

    /** The percent received so far, when the server tells the length. */
    public void onProgress(String url, int percent) {
    }
}
