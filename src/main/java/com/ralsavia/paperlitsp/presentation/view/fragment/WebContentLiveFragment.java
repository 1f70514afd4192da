/*
 * Fragment holding a JavaScript-enabled WebView that loads a URL taken from saved state, or else
 * from its arguments. Navigation info it receives swaps the page. Every link the page follows is
 * first tried as a deep link, and only links that raise UnhandledUrlException load in the view.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.navigation.NavigationFragment;

import org.json.JSONObject;

/**
 * A configured web content on the first level of the home screen. Another web content opened
 * while it is shown replaces its page (PendingWebContent); ralsavia:// links in the page run
 * their deep link.
 */
public class WebContentLiveFragment extends Fragment implements NavigationFragment {
    /**
     * Key for the URL in both the arguments and the saved state.
     */
    private static final String URL_KEY = "WebContentLiveFragment.url";
    private WebView webView;
    private String url;

    public static WebContentLiveFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_content, container, false);
        // Saved state wins over the arguments, so a URL replaced by onChannelInfoReceived survives
        // recreation. Without saved state the fragment must have been made by newInstance, or
        // getArguments is null.
        url = savedInstanceState != null ? savedInstanceState.getString(URL_KEY) : getArguments().getString(URL_KEY);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                try {
                    // Parses the link, resolves its action and runs it. Returning true stops the
                    // WebView from loading the link itself.
                    DeepLinkUri.parse(getActivity(), link).resolveAction().execute();
                    return true;
                } catch (UnhandledUrlException e) {
                    // Links the deep-link parser does not handle fall through to normal loading in
                    // the WebView.
                    return false;
                }
            }
        });
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onChannelInfoReceived(JSONObject info) {
        // The field is updated even with no view, so onSaveInstanceState keeps the newest URL.
        // optString yields an empty string when "url" is absent.
        url = info.optString("url");
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL_KEY, url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so onChannelInfoReceived never loads into a view that has been torn down.
        webView = null;
    }
}
