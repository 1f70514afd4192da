package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;

/**
 * Abstraction of a delegated adapter implementation. It is used by feed adapters to delegate the
 * creation/binding of viewholders.
 */
public interface AdapterDelegate extends FeedAdapter {

    /**
     * Implemented by LoadMoreAdapterDelegate, to which the feed adapters forward view types,
     * holder creation and binding.
     */
    int getItemType(int position);
    RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);
    void bindHolder(RecyclerView.ViewHolder holder, int position);
    PagerAdapter.PagerViewHolder createPagerHolder(ViewGroup parent, int viewType);

}
