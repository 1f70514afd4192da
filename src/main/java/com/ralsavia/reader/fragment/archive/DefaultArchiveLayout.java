/*
 * Lays out kept issues as a vertical list, with template mode 0.
 */
package com.ralsavia.reader.fragment.archive;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A plain vertical list, template 0.
 */
public class DefaultArchiveLayout implements ArchiveLayout {

    private final Context context;
    private RecyclerView.LayoutManager layoutManager;

    public DefaultArchiveLayout(Context context) {
        this.context = context;
    }

    /**
     * Builds a new manager on each call, since a layout manager serves one RecyclerView;
     * getLayoutManager returns null until prepare has run.
     */
    @Override
    public void prepare() {
        layoutManager = new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getMode() {
        return 0;
    }
}
