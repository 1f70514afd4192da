package com.ralsavia.reader.web.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads web contents (banners) into WebViews that live as long as the app, one per URL, and hands
 * them to the hosts that show them.
 */
public class WebContentLoader {
    private final Context context;
    private final WebViewRegistry registry = new WebViewRegistry();
    private final Map<String, WebViewController> controllers = new HashMap<>();

    public WebContentLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isReady() {
        return context != null;
    }

    public WebViewRegistry getRegistry() {
        return registry;
    }

    public void load(WebViewHost host, String url) {
        WebViewController controller = controllers.get(url);
        if (controller == null) {
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            controller = new WebViewController(webView, url);
            controllers.put(url, controller);
        }
        host.setController(controller);
        host.setWebView(controller.getWebView());
        host.register();
    }

    /**
     * The host no longer shows its WebView: it leaves the host's layout and the registry, and is
     * kept for the next host of the same URL.
     */
    public void release(WebViewHost host) {
        WebView webView = host.getWebView();
        if (webView != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        registry.remove(host);
    }
}
