/*
 * Extends RecyclerView with a two-column GridLayoutManager that is created and set in the
 * constructor. It exposes the column count, and the manager itself to the wrapper in the same
 * package.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A grid whose items span as many columns as their AsymmetricItem asks; it has its grid layout
 * manager from the start.
 */
public class AsymmetricRecyclerView extends RecyclerView {
    private final GridLayoutManager layoutManager;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 2);
        setLayoutManager(layoutManager);
    }

    public void setRequestedColumnCount(int columns) {
        // Changes the grid's span count, which AsymmetricAdapterWrapper uses to clamp item spans.
        layoutManager.setSpanCount(columns);
    }

    public int getColumnCount() {
        return layoutManager.getSpanCount();
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        // Sets only the left and right padding; the top and bottom padding are kept.
        setPadding(spacing, getPaddingTop(), spacing, getPaddingBottom());
    }

    GridLayoutManager getGridLayoutManager() {
        return layoutManager;
    }
}
