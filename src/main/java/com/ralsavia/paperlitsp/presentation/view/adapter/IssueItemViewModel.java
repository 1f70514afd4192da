/*
 * Wraps one IssueModel so issue rows can take it as an ItemWrapper; getItem returns that same
 * instance.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.fragment.archive.ItemWrapper;

/**
 * An issue as an issue row shows it.
 */
class IssueItemViewModel implements ItemWrapper<IssueModel> {
    private final IssueModel issue;

    IssueItemViewModel(IssueModel issue) {
        this.issue = issue;
    }

    @Override
    public IssueModel getItem() {
        return issue;
    }
}
