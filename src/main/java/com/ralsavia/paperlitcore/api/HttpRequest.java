/*
 * Sends a GET or a JSON POST over HttpURLConnection and returns the response body as a UTF-8
 * string, throwing IOException for failures and for any status outside 200–299. Each call opens
 * its own connection and always disconnects it.
 */
package com.ralsavia.paperlitcore.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the content server; any answer other than 2xx is an IOException.
 */
public final class HttpRequest {
    /**
     * Applied separately to connecting and to each read, so a slow response can take longer than
     * 10 seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;

    private HttpRequest() {
    }

    public static String get(String url) throws IOException {
        return send("GET", url, null);
    }

    public static String post(String url, String jsonBody) throws IOException {
        return send("POST", url, jsonBody);
    }

    private static String send(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only post passes a body. setDoOutput must come before getOutputStream, and the body
            // is sent as UTF-8, matching the declared charset.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status.
            int code = connection.getResponseCode();
            // For example 204 passes and returns the empty body, while 304 or 404 throw with the
            // code and the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            // In a finally block, so the connection is released on errors and on thrown statuses
            // too.
            connection.disconnect();
        }
    }

    /**
     * Takes ownership of the stream and closes it even when a read fails.
     */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Decoding happens once over all the bytes, so a multi-byte character split between
            // two 8 KB reads is not broken.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
