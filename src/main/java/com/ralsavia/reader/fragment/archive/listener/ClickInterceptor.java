package com.ralsavia.reader.fragment.archive.listener;

import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueItem;
import com.ralsavia.reader.fragment.archive.adapter.Selectable;
import com.ralsavia.reader.fragment.archive.adapter.SelectableIssueAdapter;

/**
 * In edit mode a tap on a row selects or deselects its item instead of opening it.
 */
public class ClickInterceptor implements com.ralsavia.reader.fragment.archive.interaction.ClickInterceptor {

    private final Selectable<?> row;
    private final SelectableIssueAdapter.SelectionListener listener;
    private final IssueItem item;

    public ClickInterceptor(Selectable<?> row, SelectableIssueAdapter.SelectionListener listener, IssueItem item) {
        this.row = row;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public boolean intercept(View view) {
        if (!listener.isEditMode()) {
            return false;
        }
        setSelected(!item.isSelected());
        listener.onSelectionChanged();
        return true;
    }

    /** Selects or deselects the item and shows it on its row. */
    public void setSelected(boolean selected) {
        item.setSelected(selected);
        row.setDeleteSelectionVisible(selected);
    }

    public boolean isSelected() {
        return item.isSelected();
    }
}
