/*
 * Shows the URL from the intent's data in a WebView with JavaScript on, and keeps link navigation
 * inside that view. The header shows the requested URL first, then whatever onPageShown sets once
 * each page finishes loading. Subclasses call this onCreate, which sets webView and headerTitle,
 * and then override onPageShown or hide the header.
 */
package com.ralsavia.reader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;

/**
 * The in-app browser: shows the intent's URL, follows links in place and shows the address of the
 * page in its header. Back goes back in the page history, then closes.
 */
public class PPBrowserActivity extends AppCompatActivity {
    protected WebView webView;
    protected TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        headerTitle = (TextView) findViewById(R.id.web_header_title);
        findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps followed links in this WebView instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageShown(view, url);
            }
        });
        // Without data nothing loads and the page stays blank.
        Uri url = getIntent().getData();
        if (url != null) {
            headerTitle.setText(url.toString());
            webView.loadUrl(url.toString());
        }
    }

    protected void onPageShown(WebView view, String url) {
        headerTitle.setText(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
