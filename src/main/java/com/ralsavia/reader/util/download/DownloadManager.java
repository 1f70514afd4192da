package com.ralsavia.reader.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.RalsaviaApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's downloader: fetches URLs into files, keeping a file cache (one file per URL) in the
 * app's cache folder.
 */
public class DownloadManager {
    private static final int TIMEOUT_MS = 15000;
    private static DownloadManager instance;

    private final File cacheDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "downloads");
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(RalsaviaApp.getInstance());
        }
        return instance;
    }

    /** The cache file of a URL, whether or not it was downloaded. */
    public File getFile(String url) {
        return new File(cacheDir, hash(url));
    }

    /**
     * Downloads on the calling thread; with useCache a file downloaded before is returned as is.
     */
    public File download(String url, boolean useCache, DownloadListener listener) throws IOException {
        File file = getFile(url);
        if (!useCache || !file.isFile()) {
            try {
                fetch(url, file, listener);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(url, e);
                }
                throw e;
            }
        }
        if (listener != null) {
            listener.onDownloaded(url, file);
        }
        return file;
    }

    /**
     * Downloads in the background (from the cache when there) and tells the listener on the main
     * thread. The priority is kept for callers; requests run in arrival order.
     */
    public void download(final String url, int priority, final DownloadListener listener) {
        final File file = getFile(url);
        startDownload(url, file, file.isFile(), listener);
    }

    /**
     * Downloads into the given file in the background, telling the listener on the main thread.
     */
    public void download(final String url, final File destination, final DownloadListener listener) {
        startDownload(url, destination, false, listener);
    }

    private void startDownload(final String url, final File file, final boolean cached, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!cached) {
                        fetch(url, file, new DownloadListener() {
                            @Override
                            public void onDownloaded(String url, File file) {
                            }

                            @Override
                            public void onProgress(final String url, final int percent) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(url, percent);
                                    }
                                });
                            }
                        });
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloaded(url, file);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(url, e);
                        }
                    });
                }
            }
        });
    }

    public void delete(String url) {
        File file = getFile(url);
        if (file.isFile() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    /**
     * Writes to a temporary file of its own first, so a failed download leaves no partial file
     * behind and downloads of one URL at once don't write over each other.
     */
    private void fetch(String url, File file, DownloadListener listener) throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create " + folder);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = File.createTempFile("download", ".part", folder);
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                    total += count;
                    if (listener != null && length > 0) {
                        listener.onProgress(url, (int) (total * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        // the rename replaces a file that another download of the URL put there, at once
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot write " + file);
        }
    }

    private static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
