package com.ralsavia.reader.web.view;

import android.webkit.WebView;

/**
 * One WebView kept by the WebContentLoader and the URL it shows.
 */
public class WebViewController {
    private final WebView webView;
    private final String url;

    WebViewController(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }
}
