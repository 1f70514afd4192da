/*
 * Dialog showing a JavaScript-enabled WebView for the URL passed to newInstance. A header shows
 * that URL and a close button dismisses the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;

/**
 * A web page in a dialog over the current screen, with a close button.
 */
public class WebDialogFragment extends DialogFragment {
    private static final String URL_KEY = "WebDialogFragment.url";

    /**
     * The only way to set the URL; onCreateView reads it from these arguments.
     */
    public static WebDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web_browser, container, false);
        // Read from arguments on every view creation, so the same page reloads after recreation.
        String url = getArguments().getString(URL_KEY);
        ((TextView) view.findViewById(R.id.web_header_title)).setText(url);
        view.findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient makes links the page follows load inside this view instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
