/*
 * Keeps a publication's issues in the iteration order of the collection it was built from.
 * getIssue is plain positional access, so it throws for positions outside the list.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitsp.model.IssueModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A publication's issues, newest first.
 */
public class IssueList extends ArrayList<IssueModel> {

    public IssueList(Collection<IssueModel> issues) {
        super(issues);
    }

    public IssueModel getIssue(int position) {
        return get(position);
    }
}
