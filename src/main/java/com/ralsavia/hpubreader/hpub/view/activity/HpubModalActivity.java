/*
 * Opens a URL full-screen in a WebView, locked to an orientation passed by the caller, so a link
 * leaves the reader without changing its rotation. newIntent packs both values as extras and
 * onCreate reads them back.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a link of an HPub page ("ref=hl") in a modal web view, in the reader's orientation.
 */
public class HpubModalActivity extends Activity {

    private static final String EXTRA_URL = "HpubModalActivity.url";
    private static final String EXTRA_ORIENTATION = "HpubModalActivity.orientation";

    public static Intent newIntent(Activity activity, String url, int requestedOrientation) {
        Intent intent = new Intent(activity, HpubModalActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ORIENTATION, requestedOrientation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the activity keeps its current requested orientation.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, getRequestedOrientation()));
        WebView webView = new WebView(this);
        // JavaScript is enabled so scripted pages work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
