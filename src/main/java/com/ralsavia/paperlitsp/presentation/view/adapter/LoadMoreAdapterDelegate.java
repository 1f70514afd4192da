/*
 * Decides view types, creates and binds holders, and triggers pagination for a feed RecyclerView.
 * Item data and item holders come from AdapterCallbacks. The delegate itself builds only progress
 * rows. A scroll listener compares the layout manager's item count with the last visible position
 * plus a threshold. On the first match it sets loading and calls the FeedAdapterListener once.
 * hideLoadingIndicator clears loading so the next load can fire. Placeholder rows are added and
 * removed through the callbacks, except on an AsymmetricRecyclerView.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;

/**
 * Wraps a feed adapter: position 0 is a header, positions with an item are regular rows, and
 * positions where the adapter has no item become progress rows. Scrolling near the end asks the
 * listener to load more.
 */
class LoadMoreAdapterDelegate implements AdapterDelegate {
    private static final int TYPE_PROGRESS = 0;
    private static final int TYPE_ITEM = 1;
    static final int TYPE_HEADER = 2;

    private final LayoutInflater inflater;
    private AdapterCallbacks callbacks;

    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView recyclerView;

    /**
     * Index of the placeholder recorded by showLoadingIndicator. It starts at 0, so
     * hideLoadingIndicator removes nothing before the first show.
     */
    private int placeholderPosition;

    /**
     * How many rows before the end a load is triggered. It is forced to 1 on an
     * AsymmetricRecyclerView.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Blocks repeated load requests until hideLoadingIndicator resets it.
     */
    private boolean loading;

    private FeedAdapterListener listener;

    LoadMoreAdapterDelegate(Context context, RecyclerView recyclerView, AdapterCallbacks adapterCallbacks, RecyclerView.Adapter adapter) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.wrappedAdapter = adapter;
        this.recyclerView = recyclerView;
        callbacks = adapterCallbacks;

        // The layout manager is captured once here, so it must already be set on the recycler
        // view; a null manager would fail on the first scroll.
        attachScrollListener(recyclerView);
    }

    @Override
    public int getItemType(int position) {
        // Position 0 is always the header, whatever the adapter holds there.
        if (position == 0) {
            return TYPE_HEADER;
        }

        // A null item marks a placeholder slot, which is rendered as a progress row.
        if (callbacks.getItem(position) != null) {
            return TYPE_ITEM;
        }

        return TYPE_PROGRESS;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_ITEM || viewType == TYPE_HEADER) {
            // Header and item both come from the callbacks and are told apart only by viewType.
            viewHolder = callbacks.createItemHolder(inflater, parent, viewType);
        } else {
            View view = inflater.inflate(R.layout.adapter_progress, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public PagerAdapter.PagerViewHolder createPagerHolder(ViewGroup parent, int viewType) {
        PagerAdapter.PagerViewHolder viewHolder;

        if (viewType == TYPE_ITEM || viewType == TYPE_HEADER) {
            // No viewType is passed, so header and item positions get the same kind of pager
            // holder.
            viewHolder = callbacks.createPagerItemHolder(inflater, parent);
        } else {
            View view = inflater.inflate(R.layout.adapter_progress, parent, false);
            // Requires the wrapped adapter to be a PagerAdapter whenever pager holders
            // are requested, otherwise the cast throws.
            viewHolder = ((PagerAdapter) wrappedAdapter).createViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows carry no data, so they are never bound.
        if (!(holder instanceof ProgressViewHolder)) {
            callbacks.bindItem(holder, position);
        }
    }

    /**
     * Attach listener to recyclerview to be able to load
     * more contents when reaching the bottom of the list.
     */
    private void attachScrollListener(final RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                if (recyclerView instanceof AsymmetricRecyclerView) {
                    // Once set, the threshold stays 1 for the life of this delegate.
                    visibleThreshold = 1;
                }

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = findLastVisibleItem(layoutManager);

                // Example: 20 items, last visible 15, threshold 5 gives 20 <= 20, so a load fires.
                // Scrolls with negative dx and dy never trigger.
                if (hasScrolled(dx, dy) && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // loading is set even with no listener, so nothing fires again until
                    // hideLoadingIndicator runs.
                    loading = true;

                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }

            private boolean hasScrolled(int dx, int dy) {
                return dy > 0 || dx > 0;
            }
        });
    }

    private int findLastVisibleItem(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // For non-linear managers, -1 makes the test count <= threshold - 1. With threshold 5 a
        // load fires only when there are at most 4 items; with threshold 1, only when the list is
        // empty.
        return -1;
    }

    @Override
    public void showLoadingIndicator() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            callbacks.addPlaceholder();
            // Assumes addPlaceholder appended the row at the end of the wrapped adapter.
            placeholderPosition = wrappedAdapter.getItemCount() - 1;
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        // The bounds check skips a stale index after the list shrank. Position 0 is never removed
        // because it is the header.
        if (!(recyclerView instanceof AsymmetricRecyclerView) && placeholderPosition > 0 && placeholderPosition < wrappedAdapter.getItemCount()) {
            callbacks.removePlaceholder(placeholderPosition);
            wrappedAdapter.notifyDataSetChanged();
        }
        // Reset even when no placeholder was removed, so loading always reopens.
        loading = false;
    }

    @Override
    public void setListener(FeedAdapterListener listener) {
        this.listener = listener;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
