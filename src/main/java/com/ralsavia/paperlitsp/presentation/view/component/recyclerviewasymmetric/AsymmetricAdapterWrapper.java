/*
 * Installs a span lookup on the recycler view's grid layout manager and registers an observer on
 * the wrapped adapter. It then hands view creation, binding, view types and counts to the wrapped
 * adapter. The observer re-sends the wrapped adapter's change, insert and remove notices as its
 * own, so a RecyclerView holding the wrapper updates when the wrapped data changes.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Puts an AsymmetricRecyclerViewAdapter into an AsymmetricRecyclerView: rows and changes are
 * passed through, and each item spans the columns its AsymmetricItem gives (at most the grid's).
 */
public class AsymmetricAdapterWrapper<T extends AsymmetricRecyclerViewAdapter>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final T wrapped;

    public AsymmetricAdapterWrapper(Context context, final AsymmetricRecyclerView recyclerView, T wrapped) {
        this.wrapped = wrapped;
        recyclerView.getGridLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AsymmetricItem item = AsymmetricAdapterWrapper.this.wrapped.getAsymmetricItem(position);
                // The span is clamped between 1 and the column count: with 3 columns, a span of 5
                // gives 3 and a span of 0 gives 1.
                return Math.max(1, Math.min(item.getColumnSpan(), recyclerView.getColumnCount()));
            }
        });
        // Without this observer, changes announced by the wrapped adapter would not reach the
        // RecyclerView, which watches only the wrapper.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }
}
