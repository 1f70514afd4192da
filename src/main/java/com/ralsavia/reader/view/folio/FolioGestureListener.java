package com.ralsavia.reader.view.folio;

import android.view.GestureDetector;
import android.webkit.WebView;

/**
 * Gestures on a reader page. A tap on a link or an image link belongs to the page itself.
 */
public class FolioGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WebView webView;

    public FolioGestureListener(WebView webView) {
        this.webView = webView;
    }

    /** True when the last tap hit a link, which the web view follows itself. */
    protected boolean isTapConsumed() {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        return type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || type == WebView.HitTestResult.EMAIL_TYPE;
    }
}
