/*
 * Shows one feed item in full: title, a relative date, an author line, a thumbnail and the HTML
 * body in a WebView, plus share and open-in-activity buttons. The item travels as a string in the
 * arguments bundle: newInstance writes it with toString and onCreate rebuilds it with fromString,
 * so those two formats must agree. The host activity must implement FragmentHost, and the fragment
 * is registered as its activity-result listener from onActivityCreated until onDestroyView, so
 * share results the host forwards can be tracked. Links tapped inside the content never load in
 * place; they go to deep-link resolution, or to PPHeaderActivity when that fails.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitcore.domain.FeedItem2;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.FragmentHost;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.util.ColorUtils;

import java.util.Date;

public class FeedDetailsFragment extends BaseFragment2 implements ActivityResultListener {
    /**
     * Key under which the item's string form is kept in the arguments bundle.
     */
    private static final String FRAGMENT_BUNDLE_KEY = "FeedDetailsFragment.BundleDetails";

    @Optional
    @InjectView(R.id.web_view)
    WebView webView;

    @Optional
    @InjectView(R.id.feed_thumb)
    CachedUrlImageView thumbView;
    @Optional
    @InjectView(R.id.feed_date)
    TextView dateView;
    @Optional
    @InjectView(R.id.feed_title)
    TextView titleView;
    @Optional
    @InjectView(R.id.feed_content)
    WebView contentWebView;
    @Optional
    @InjectView(R.id.feed_author)
    TextView authorView;

    /**
     * Rebuilt in onCreate, which runs before onCreateView, so populateViews and the click handlers
     * can rely on it.
     */
    private FeedItem2 feedItem;

    /**
     * The attached activity, cast in onAttach; used to add and remove this fragment as a result
     * listener.
     */
    private FragmentHost host;

    public static Fragment newInstance(FeedItem2 feedItem) {
        Bundle b = new Bundle();
        b.putString(FRAGMENT_BUNDLE_KEY, feedItem.toString());
        Fragment f = new FeedDetailsFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a FragmentHost fails at attach time with a message naming the
        // interface, rather than failing later.
        try {
            host = (FragmentHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement FragmentHost.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getArguments().getString(FRAGMENT_BUNDLE_KEY);
        feedItem = loadFeedItem(json);
        // getUrl() is dereferenced here, so an item without a URL fails at creation.
        Analytics.getInstance().trackFeedOpened(feedItem.getTitle(),feedItem.getUrl().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host.addListener(this);
    }

    @Override
    public void onDestroyView() {
        // Registered again in onActivityCreated when the view comes back.
        host.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_detail, container, false);
        ButterKnife.inject(this, view);
        setUpViews();
        return view;
    }



    private void setUpViews() {
        populateViews();
    }

    private void populateViews() {
        titleView.setText(feedItem.getTitle());
        // A null from parseDate hides the date row instead of leaving it blank; a parsed date is
        // shown relative to now, such as "3 hours ago".
        Date d = ColorUtils.parseDate(feedItem.getDate());
        if (d != null) {
            dateView.setText(DateUtils.getRelativeTimeSpanString(d.getTime()));
        } else {
            dateView.setVisibility(View.GONE);
        }
        // Same rule for the author line: a null result hides the row.
        String authorString = buildAuthorText(feedItem);
        if (authorString != null) {
            authorView.setText(authorString);
        } else {
            authorView.setVisibility(View.GONE);
        }

        // With no thumbnail URL the image view keeps whatever its layout gives it.
        if (feedItem.getThumbnailUrl() != null) {
            thumbView.setImageURI(feedItem.getThumbnailUrl());
        }

        contentWebView.setWebViewClient(new FeedWebViewClient());
        // The HTML is loaded as data with UTF-8 stated in both the MIME type and the encoding
        // argument.
        contentWebView.loadData(feedItem.getHtmlContent(), "text/html; charset=utf-8", "utf-8");

    }

    /**
     * Returns null when there is no author. With an author only, the feed_author format is filled
     * with it. With both an author and a channel, the sp_feed_author_channel format replaces that,
     * taking the author first and the channel second. A channel without an author is not shown.
     */
    private String buildAuthorText(FeedItem2 item) {
        String authorText = null;
        if (item.getAuthor() != null) {
            authorText = String.format(getString(R.string.feed_author), item.getAuthor());
            if (item.getChannel() != null) {
                authorText = String.
                        format(getString(R.string.sp_feed_author_channel), item.getAuthor(), item.getChannel());

            }
        }

        return authorText;

    }

    private FeedItem2 loadFeedItem(String json) {
        return new FeedItem2().fromString(json);
    }

    @Override
    public void onResultForwarded(int requestCode, int resultCode, Intent data) {
        // Only a share started from onShareButtonPressed and finished with RESULT_OK is tracked; a
        // cancelled share is not.
        if (requestCode == 7071 && resultCode == Activity.RESULT_OK) {
            Analytics.getInstance().trackFeedShared(feedItem.getTitle(),feedItem.getUrl().toString());
        }
    }

    @OnClick(R.id.share)
    public void onShareButtonPressed() {
        if (feedItem.hasShareUrl()) {
            // 7071 is the request code checked in onResultForwarded
            ColorUtils.share(getActivity(), feedItem.getShareTitle(), feedItem.getShareUrl(), 7071);
        } else {
            Toast.makeText(getContext(), "There is no url to share!", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.open_external)
    public void onOpenExternalButtonPressed() {
        // Opens the item's URL in PPHeaderActivity with the extra query parameter added.
        Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
        Uri uri = addHwAccelerationParam(feedItem.getUrl());
        if (uri != null) {
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Appends hwacceleration=true to any existing query. A URL ending in ?page=2 becomes
     * ?page=2&hwacceleration=true.
     */
    private Uri addHwAccelerationParam(Uri url) {
        return url.buildUpon().appendQueryParameter("hwacceleration", "true").build();
    }


    private void onContentLoaded() {

    }

    private class FeedWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onContentLoaded();
        }



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                DeepLinkUri.parse(getActivity(), url).resolveAction().execute();
            } catch (UnhandledUrlException e) {
                Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
                Uri uri = addHwAccelerationParam(Uri.parse(url));
                if (uri != null) {
                    intent.setData(uri);
                }
                startActivity(intent);
            }
            return true;
        }
    }


}
