/*
 * Listens to the issue list's scroll state. When it settles, picks the first completely visible
 * row, or else the first visible one, and looks it up by position in the fragment's issues list.
 * It then makes that issue current and refreshes the fragment's views.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;

/**
 * When the issue list comes to rest, the issue it rests on (the first fully shown one) becomes
 * the fragment's current issue, and the details follow it.
 */
class IssueScrollListener extends RecyclerView.OnScrollListener {
    private final MainPublicationIssueSelectionFragment fragment;

    IssueScrollListener(MainPublicationIssueSelectionFragment fragment, NewsstandLayoutHelper layoutHelper, int template) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state after a scroll or fling counts, and only linear layouts can report
        // positions here.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // NO_POSITION comes back when no row fits fully, for example a row taller than the list.
        // The first partly visible row is used instead.
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        // The position indexes fragment.issues directly, so it is bounds-checked against that
        // shared list. Null entries are skipped.
        if (position >= 0 && position < fragment.issues.size()) {
            IssueModel issue = fragment.issues.get(position);
            if (issue != null) {
                fragment.setCurrentIssue(issue);
                fragment.refreshViews();
            }
        }
    }
}
