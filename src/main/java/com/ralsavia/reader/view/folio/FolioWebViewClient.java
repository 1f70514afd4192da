package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.activity.folioreader.FolioUrlHandler;

/**
 * Web view client of the reader pages: the reader's own link schemes go to the view's
 * {@link FolioUrlHandler}; other URLs are left to the subclass.
 */
public class FolioWebViewClient extends WebViewClient {

    protected final WebView webView;
    protected final Context context;

    public FolioWebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Returns true when the URL was one of the reader's schemes and was handed to the view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("navto:") || url.startsWith("goto:"))
                && view instanceof FolioUrlHandler) {
            ((FolioUrlHandler) view).handleUrl(url, true, false);
            return true;
        }
        return false;
    }
}
