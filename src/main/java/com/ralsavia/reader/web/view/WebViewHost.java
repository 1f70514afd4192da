package com.ralsavia.reader.web.view;

import android.webkit.WebView;

/**
 * A view that shows a WebView handed to it by the WebContentLoader.
 */
public interface WebViewHost {

    void setController(WebViewController controller);

    void register();

    WebViewController getController();

    WebView getWebView();

    void setWebView(WebView webView);
}
