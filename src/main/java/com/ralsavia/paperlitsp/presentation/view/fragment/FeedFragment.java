/*
 * Shows a channel's feed items, either in an asymmetric grid or in a vertical list, depending on
 * which of the two views the inflated layout holds, and serves as the FeedScreen view for a
 * FeedPresenter. onActivityCreated reads the channel id and title from saved state or from the
 * arguments, then loadChannel runs injection, attaches the view and asks the presenter for the
 * channel. The presenter then calls back into showFeeds, bindFeeds, renderNoFeedList, the loader
 * methods and showMessage. Each bind installs a one-shot listener that asks the presenter for more
 * items. A tapped item opens a FeedDetailsFragment as a second-level screen through the navigator.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.domain.FeedResult;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.navigation.NavigationFragment;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.presentation.issue.FeedPresenter;
import com.ralsavia.paperlitsp.presentation.view.FeedScreen;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedAdapterListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.decoration.SpacingItemDecoration;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricAdapterWrapper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.FeedItem2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        NavigationFragment, FeedScreen {
    /**
     * These keys serve both the arguments bundle and the saved-state bundle, so onActivityCreated
     * reads either one the same way.
     */
    private static final String FRAG_BUNDLE_CHANNEL_ID_KEY = "FeedFragment.channelId";
    private static final String FRAG_BUNDLE_TITLE_KEY = "FeedFragment.channelTitle";
    @InjectView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only one of these two views is expected in a given layout; setupList uses the grid when it
     * exists and otherwise the vertical list.
     */
    @Optional @InjectView(R.id.recyclerView) AsymmetricRecyclerView asymmetricListView;
    @Optional @InjectView(R.id.feed_listview) RecyclerView feedListView;
    @InjectView(R.id.feed_noitem) TextView noFeedsAvailableTextView;
    /**
     * Nothing in this class assigns presenter, navigator or config; they are expected to be set by
     * DependencyInjector.inject(this) in loadChannel, so they are null until onActivityCreated has
     * run.
     */
    FeedPresenter presenter;
    NavigationView navigator;
    AppConfig config;
    private String channelTitle;
    /**
     * Always the inner FeedListAdapter, even when the grid wraps it, so bindFeeds and clearAdapter
     * update the items through it.
     */
    private FeedListAdapter adapter;
    /**
     * The list from the latest bindFeeds; onFeedItemClicked indexes into it, so click positions
     * must match the adapter's items.
     */
    private List<FeedItem2> feeds;

    public static Fragment newInstance(int channelId, String channelTitle) {
        Bundle b = new Bundle();
        b.putInt(FRAG_BUNDLE_CHANNEL_ID_KEY, channelId);
        b.putString(FRAG_BUNDLE_TITLE_KEY, channelTitle);
        Fragment f = new FeedFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        ButterKnife.inject(this, view);
        setupList();
        setupSwipeRefresh();
        return view;
    }

    private void loadChannel(int channelId) {
        // Injection has to come first, because presenter is still null before it.
        DependencyInjector.inject(this);
        presenter.attachView(this);
        presenter.loadChannel(channelId);
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's current channel id rather than the argument, because
        // onChannelInfoReceived can switch the channel after creation.
        outState.putInt(FRAG_BUNDLE_CHANNEL_ID_KEY, presenter.getChannelId());
        outState.putString(FRAG_BUNDLE_TITLE_KEY, channelTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume(getContext());
    }

    @Override
    public void onFeedItemClicked(int position) {
        Fragment f = FeedDetailsFragment.newInstance(feeds.get(position));
        // With no navigator the click does nothing.
        if (navigator != null) {
            navigator.showSecondLevel(f, channelTitle, config.getSecondLevelMenu(),
                    "FeedDetailsFragment.Fragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int channelId;
        // Saved state wins over the arguments, so a channel switched through onChannelInfoReceived
        // survives recreation.
        if (savedInstanceState != null) {
            channelTitle = savedInstanceState.getString(FRAG_BUNDLE_TITLE_KEY);
            channelId = savedInstanceState.getInt(FRAG_BUNDLE_CHANNEL_ID_KEY);
        } else {
            channelTitle = getArguments().getString(FRAG_BUNDLE_TITLE_KEY);
            channelId = getArguments().getInt(FRAG_BUNDLE_CHANNEL_ID_KEY);
        }
        loadChannel(channelId);
    }


    @Override
    public void onChannelInfoReceived(JSONObject jsonObject) {
        // optString and optInt return an empty string and 0 when the keys are missing, so a sparse
        // object sets channel 0 with a blank title instead of throwing.
        channelTitle = jsonObject.optString("channelTitle");
        presenter.setChannelId(jsonObject.optInt("channelId"));
    }

    private void setupList() {
        if (asymmetricListView != null) {
            // Tablets get 3 columns and other devices get 4.
            int spans = ColorUtils.isTablet(getActivity()) ? 3 : 4;
            asymmetricListView.setRequestedColumnCount(spans);
            asymmetricListView.addItemDecoration(new SpacingItemDecoration(3));
            asymmetricListView.setRequestedHorizontalSpacing(3);
            adapter = new FeedListAdapter(getActivity(), asymmetricListView, this);
            // The grid gets a wrapper around the adapter, while the vertical list uses the adapter
            // directly.
            asymmetricListView.setAdapter(
                    new AsymmetricAdapterWrapper<>(getContext(), asymmetricListView, adapter) );
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            feedListView.setLayoutManager(llm);
            adapter = new FeedListAdapter(getActivity(), feedListView, this);
            feedListView.setAdapter(adapter);
            feedListView.addItemDecoration(new SpacingItemDecoration(3));

        }
    }


    @Override
    @Optional
    public void renderNoFeedList() {
        showEmptyState();
    }

    @Override
    public void showFeeds(FeedResult result) {
        List<FeedItem2> feedList = result.getItems();
        // A null list and an empty list both go to the empty state. A result with 0 items shows
        // the no-feeds text and hides both lists.
        if (feedList != null && feedList.size()>0) {
            bindFeeds(result);
            showFeedList();
        } else {
            renderNoFeedList();
        }
    }

    private void showFeedList() {
        noFeedsAvailableTextView.setVisibility(View.GONE);
        if (feedListView != null) {
            feedListView.setVisibility(View.VISIBLE);
        }
        if(asymmetricListView!=null){
            asymmetricListView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyState() {
        noFeedsAvailableTextView.setVisibility(View.VISIBLE);
        if (feedListView != null) {
            feedListView.setVisibility(View.GONE);
        }
        if (asymmetricListView != null) {
            asymmetricListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once. Loading is shown through showLoader instead.
        presenter.refresh(true);
        if (mSwipeRefreshLayout!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // The view is detached before the reference is dropped, so the presenter does not keep
        // calling a destroyed fragment.
        if (presenter != null) {
            presenter.detachView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout = null;
        }
        presenter = null;
        super.onDestroy();
    }

    /**
     * Requires the host activity to be a PPNativeHomeActivity; hideLoader below relies on the same
     * cast.
     */
    @Override
    public void showLoader() {
       ((PPNativeHomeActivity)getActivity()).setLoadingVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingProgress(int min, int max) {

    }


    @Override
    public void hideLoader() {
        ((PPNativeHomeActivity)getActivity()).setLoadingVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        // After detach getActivity() is null and the message is dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void bindFeeds(FeedResult feed) {
        // The same list object is held here and given to the adapter, so clicks index the items on
        // screen.
        feeds = feed.getItems();

        if (adapter != null) {
            adapter.hideLoadingIndicator();
            adapter.setItems(feeds);
            // This listener is one-shot and removes itself on the first onLoadMore. The placeholder
            // and the onItemsShown report with the full item count then happen once per bind.
            adapter.setListener(new FeedAdapterListener() {
                @Override
                public void onLoadMore() {
                    adapter.setListener(null);
                    adapter.showLoadingIndicator();
                    // Reports how many items are shown so far, with true, and shows a loading row
                    // at the end of the list until the next bind or clearAdapter hides it.
                    presenter.onItemsShown(feeds.size(), true);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        // Scrolls whichever of the two list views exists.
        if (asymmetricListView != null) {
            asymmetricListView.scrollToPosition(0);
        } else if (feedListView != null) {
            feedListView.scrollToPosition(0);
        }
    }

    @Override
    public void clearAdapter() {
        // Drops the loading row and the items; the next bindFeeds brings the new channel's.
        adapter.hideLoadingIndicator();
        adapter.setItems(new ArrayList<FeedItem2>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected views once the view is gone, since the fragment instance can outlive
        // its view.
        ButterKnife.reset(this);
    }
}
