package com.ralsavia.reader.fragment.archive.selection;

import android.util.SparseArray;

import com.ralsavia.reader.fragment.archive.adapter.SelectableIssueAdapter;
import com.ralsavia.reader.fragment.archive.listener.ClickInterceptor;

/**
 * Keeps the selection of the rows on screen in step with their items.
 */
public class SelectionHelper {

    private final SelectableIssueAdapter.SelectionListener listener;
    private final SparseArray<ClickInterceptor> rows = new SparseArray<>();

    public SelectionHelper(SelectableIssueAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    /** The row now shows the item at the position; it shows the item's selection. */
    public void attach(ClickInterceptor row, int position) {
        rows.put(position, row);
        row.setSelected(listener.isEditMode() && row.isSelected());
    }

    public void clearSelection() {
        selectAll(false);
    }

    /** Selects or deselects every row on screen; returns how many there are. */
    public int selectAll(boolean selected) {
        for (int i = 0; i < rows.size(); i++) {
            rows.valueAt(i).setSelected(selected);
        }
        return rows.size();
    }
}
