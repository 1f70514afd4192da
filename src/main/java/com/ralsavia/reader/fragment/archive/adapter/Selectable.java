package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

import com.ralsavia.reader.fragment.archive.ItemWrapper;
import com.ralsavia.reader.fragment.archive.interaction.ClickInterceptor;

/**
 * A list row that can be selected (highlighted) and marked for deletion.
 */
public interface Selectable<T> {

    void bind(ItemWrapper<T> item, int position, ClickInterceptor clickInterceptor, ClickListener clickListener);

    View getItemView();

    void setSelectedHighlight(boolean selected);

    void setDeleteSelectionVisible(boolean visible);

    /** The row leaves the list: its styled views are released. */
    void recycle();
}
