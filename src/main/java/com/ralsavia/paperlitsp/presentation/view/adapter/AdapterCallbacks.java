package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;

/**
 * Callbacks through which an adapter delegate inflates and binds the items of its adapter.
 */
public interface AdapterCallbacks {

    PagerAdapter.PagerViewHolder createPagerItemHolder(LayoutInflater inflater, ViewGroup parent);
    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
    void bindItem(RecyclerView.ViewHolder holder, int position);
    Object getItem(int position);
    /**
     * In the shown adapters a placeholder is a null entry appended to the issue list;
     * removePlaceholder takes the index of that entry.
     */
    void addPlaceholder();
    void removePlaceholder(int index);

}
