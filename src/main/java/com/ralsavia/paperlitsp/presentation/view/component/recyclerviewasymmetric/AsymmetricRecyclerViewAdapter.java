package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose items say how many cells they span.
 */
public abstract class AsymmetricRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract AsymmetricItem getAsymmetricItem(int position);
}
