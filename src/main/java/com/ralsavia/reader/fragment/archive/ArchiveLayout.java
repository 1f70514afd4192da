package com.ralsavia.reader.fragment.archive;

import android.support.v7.widget.RecyclerView;

/**
 * How a list of kept issues is laid out: its layout manager and its template (mode).
 */
public interface ArchiveLayout {

    /** Makes a fresh layout manager for the next list. */
    void prepare();

    RecyclerView.LayoutManager getLayoutManager();

    int getMode();
}
