/*
 * Shows one page of an hpub publication in a WebView and turns its in-page links into navigation
 * calls on an HpubPageActions listener. setup configures the settings, installs an
 * HpubWebViewClient and an HpubWebChromeClient, and loads the page file. The view client routes
 * special URLs back through handleUrl, and its onPageFinished calls onPageReady. Page-load
 * animations requested with scheduleAnimation are held as a pending runnable until the page is
 * ready, then run in the page's JavaScript; onPause cancels anything still queued. setup must run
 * before any touch, lifecycle or link callback, because they all use the listener, book data and
 * clients it sets.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.activity.folioreader.FolioUrlHandler;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.FolioGestureListener;

/**
 * Represents a single-page within an hpub publication
 */
public class HpubSinglePageWebView extends WebView implements FolioUrlHandler {

    public static final String TAG = HpubSinglePageWebView.class.getSimpleName();
    private BookJson bookJson;
    /**
     * Passed as the argument of the page's onPageLoadAnims script call.
     */
    private int pageIndex;
    private Handler handler = new Handler();
    /**
     * The last animation requested by scheduleAnimation. It stays set after being posted, so every
     * later onPageReady posts it again.
     */
    private Runnable pendingAnimation = null;
    private boolean pageReady = false;
    private HpubPageActions listener;

    private HpubWebChromeClient webChromeClient;


    private GestureDetector gestureDetector;

    public HpubSinglePageWebView(Context context) {
        super(context);
    }

    public HpubSinglePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector exists only when the view is built through this constructor, which is the
        // one layout inflation uses.
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    public void setup(final Activity activity, String publicationId, String issueId, View view,
                      BookJson bookJson, String baseUrl, int pageIdx, String anchor, HpubPageActions listener) {

        this.bookJson = bookJson;
        this.listener = listener;
        this.pageIndex = pageIdx;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // When the detector handles the event, the WebView's own onTouchEvent result is
                // returned. Returning false lets the framework deliver the event to onTouchEvent
                // itself, so scrolling and zooming keep working.
                if (gestureDetector.onTouchEvent(event)) {
                    return onTouchEvent(event);
                }
                return false;
            }
        });

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setAllowContentAccess(true);

        getSettings().setUseWideViewPort(true);

        getSettings().setLoadWithOverviewMode(true);

        configureZoom(bookJson.isZoomable());
        // The client reads the listener from this view in its constructor, so the listener must be
        // assigned above first.
        setWebViewClient(new HpubWebViewClient(publicationId, issueId, this, baseUrl));

        webChromeClient = new HpubWebChromeClient(activity, view);
        setWebChromeClient(webChromeClient);

        String url = "file://" + baseUrl;
        if (anchor != null)
            url = url + "#" + anchor;
        loadUrl(url);
    }

    private void configureZoom(boolean zoomable) {
        Logger.log(TAG + " - Zoom enabled: " + zoomable);
        getSettings().setSupportZoom(zoomable);
        getSettings().setBuiltInZoomControls(zoomable);
        getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void handleUrl(String url, boolean alreadyTracked, boolean alreadyLogged) {
        // Only navto: and goto: URLs are acted on; any other URL, or null, is ignored.
        if (url != null) {
            if (url.startsWith("navto:")) {
                handleNavTo(url);
            } else if (url.startsWith("goto:")) {
                handleGoto(url);
            }
        }
    }

    private void handleNavTo(String url) {
        String href = url.substring("navto://".length());
        String anchor = null;
        if (href.indexOf('#') != -1) {
            String[] tokens = href.split("#");
            if (tokens.length == 2) {
                href = tokens[0];
                anchor = tokens[1];
            }
        }
        // Pages not found in the book contents are ignored.
        int pageIdx = getBookJson().getContents().indexOf(href);
        if (pageIdx >= 0) {
            listener.openPageAnchor(pageIdx, anchor);
        }
    }

    private void handleGoto(String url) {
        String subject = url.substring("goto://".length());
        if (!TextUtils.isEmpty(subject)) {
            String[] tokens = subject.split("/");
            if (tokens.length == 2) {
                String target = tokens[0];
                String action = tokens[1];

                if (target.equalsIgnoreCase("ApplicationViewState")) {
                    switch (action) {
                        case "sections":
                            listener.openSections();
                            break;

                        case "library":
                            listener.openLibrary();
                            break;
                    }
                } else if (target.equalsIgnoreCase("FolioNavigation") && action.equalsIgnoreCase("lastview")) {
                    listener.openLastView();
                }
            }
        }
    }

    private void enableHardwareLayer() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Called from the view client's onPageFinished, so an animation scheduled before loading
     * finished runs now.
     */
    public void onPageReady() {
        pageReady = true;
        enableHardwareLayer();
        runPendingAnimation();
    }

    private void runPendingAnimation() {
        if (pendingAnimation != null) {
            handler.post(pendingAnimation);
        }
    }

    public HpubPageActions getListener() {
        return listener;
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        webChromeClient.onHideCustomView();
        // Drops every queued callback, including a posted animation, so no script runs while
        // paused; onResume schedules a new one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Call this when switching page in order to start the anims.
     */
    public void scheduleAnimation() {
        // A fresh runnable replaces any earlier one. If the page has not finished loading, it
        // waits for onPageReady.
        pendingAnimation = new PageAnimRunnable();
        if (pageReady) {
            runPendingAnimation();
        }
    }

    /**
     * Class to handle touch gestures on the Hpub {@link WebView}
     */
    private class GestureListener extends FolioGestureListener {

        GestureListener(WebView webView) {
            super(webView);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps already consumed by FolioGestureListener count as handled; otherwise onPageTapped
            // decides.
            if (isTapConsumed()) {
                return true;
            } else {
                return listener.onPageTapped();
            }
        }
    }

    private class PageAnimRunnable implements Runnable {
        @Override
        public void run() {
            // For page index 4 this evaluates onPageLoadAnims(4). KitKat and later use
            // evaluateJavascript; older versions load the call as a javascript: URL.
            String javascriptCall = "onPageLoadAnims(" + pageIndex + ");";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(javascriptCall, null);
            } else {
                loadUrl("javascript:" + javascriptCall);
            }
        }
    }

}
