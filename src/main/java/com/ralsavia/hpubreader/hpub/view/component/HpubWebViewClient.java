/*
 * Decides, for each link navigation inside an hpub page, whether the WebView loads the URL itself
 * or the app handles it. Only the page's own baseUrl is left to the WebView. Mail links, web
 * links, links to other book pages and local video files go to the HpubPageActions listener or an
 * activity, and anything else is swallowed. Web links lose their ref query parameter, and ref=hl
 * chooses a modal over an external browser. onPageFinished tells the page view it is ready, so
 * waiting animations start.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ReaderUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.FolioWebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class which manages the state and content of the web view used to display single pages.
 */
public class HpubWebViewClient extends FolioWebViewClient {

    public static final String TAG = HpubWebViewClient.class.getSimpleName();
    private final String publicationId;
    private final String issueId;
    private HpubSinglePageWebView webView;
    private String baseUrl;
    private HpubPageActions listener;

    public HpubWebViewClient(
            String publicationId, String issueId, HpubSinglePageWebView webView, String baseUrl) {

        super(webView, webView.getContext());

        this.publicationId = publicationId;
        this.issueId = issueId;
        this.webView = webView;
        this.baseUrl = baseUrl;
        // Read once here, so the view's setup must assign its listener before creating this
        // client.
        this.listener = webView.getListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Every URL is counted, including the base URL and URLs the parent client handles.
        Analytics.getInstance().trackEvent(
                new PPIssue(publicationId, issueId), "hpub", "url", null);

        // When the parent client has already handled the URL, true is returned without further
        // checks.
        if (!super.shouldOverrideUrlLoading(view, url)) {

            // if hpub uri is the baseUrl return false.
            if (url.equals(baseUrl)) {
                // Returning false is the only path that lets the WebView load the URL.
                return false;
            }

            if (url.startsWith("mailto:")) {

                listener.openEmail(url);

            } else {

                try {

                    URL sourceUrl = new URL(url);

                    String queryRef = "";

                    if (sourceUrl.getQuery() != null) {
                        // For example, a query of ref=hl&size=2 sets queryRef to hl and rebuilds
                        // the query as ?size=2. A query of only ref=hl becomes empty, and the ? is
                        // removed from the URL too.
                        Map<String, String> queryMap = parseQuery(sourceUrl);

                        String query = "";

                        for (Map.Entry<String, String> entry : queryMap.entrySet()) {

                            if (entry.getKey().equals("ref")) {

                                queryRef = entry.getValue();

                            } else {

                                query += URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                                        + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                            }
                        }

                        if (!query.isEmpty()) {
                            // Drops the trailing & appended after the last pair.
                            query = "?" + query.substring(0, query.length() - 1);
                        }

                        url = url.replace("?" + sourceUrl.getQuery(), query);
                    }

                    if (!sourceUrl.getProtocol().equals("file")) {

                        if (queryRef.toLowerCase().equals("hl")) {

                            listener.openModal(url);

                        } else {

                            listener.openExternalUrl(url);
                        }

                        return true;

                    } else {

                        // Only the last path segment is compared, so book pages are matched by
                        // file name.
                        String pageFileName = sourceUrl.getPath().substring(
                                sourceUrl.getPath().lastIndexOf("/") + 1);

                        int indexToLoad = webView.getBookJson().getContents().indexOf(pageFileName);

                        if (indexToLoad != -1) {

                            Log.d(TAG, "Index to load: " + indexToLoad + ", page: " + pageFileName);

                            listener.openPage(indexToLoad);

                            view.setVisibility(View.GONE);

                        } else {

                            File file = new File(sourceUrl.getPath());

                            // A local file that is not a video is still consumed and not loaded.
                            // Missing files also end at the final return true.
                            if (file.exists()) {

                                if (ReaderUtils.isVideoFile(url)) {

                                    Context context = webView.getContext();

                                    Intent intent = new Intent(context, PPFolioVideoPlayerActivity.class);

                                    intent.setData(Uri.parse(url));

                                    context.startActivity(intent);
                                }

                                return true;
                            }
                        }
                    }
                } catch (MalformedURLException | UnsupportedEncodingException exception) {

                    // A malformed URL is only logged and is then swallowed by the final return.
                    Logger.log("HPubSinglePageWebClient - URL_DATA " + exception.getMessage());
                }
            }
        }

        return true;
    }

    private Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {

        // Insertion order keeps the rebuilt query in its original order. A repeated key keeps its
        // last value, so a=1&a=2 yields a=2, and pairs without = are dropped.
        Map<String, String> queryPairs = new LinkedHashMap<>();

        String query = url.getQuery();

        Log.d(TAG, "URL QUERY RAW: " + query);

        String[] pairs = query.split("&");

        Log.d(TAG, "URL QUERY PAIRS COUNT: " + pairs.length);

        if (pairs.length > 0) {

            for (String pair : pairs) {

                Log.d(TAG, "SPLITTING URL QUERY PAIR " + pair);

                int idx = pair.indexOf("=");

                if (idx > -1) {

                    queryPairs.put(
                            URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        }

        return queryPairs;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The cast requires the view to be an HpubSinglePageWebView, the only view setup attaches
        // this client to.
        super.onPageFinished(view, url);
        ((HpubSinglePageWebView) view).onPageReady();
    }
}
