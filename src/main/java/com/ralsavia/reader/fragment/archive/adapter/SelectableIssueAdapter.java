package com.ralsavia.reader.fragment.archive.adapter;

/**
 * A list of kept issues whose rows can be selected in an edit mode.
 */
public interface SelectableIssueAdapter {

    /**
     * The screen that owns the list: whether it is in edit mode, and told when the selection
     * changes.
     */
    interface SelectionListener {

        boolean isEditMode();

        void onSelectionChanged();
    }
}
