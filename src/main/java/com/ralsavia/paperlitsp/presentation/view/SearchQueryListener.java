/*
 * Connects a support SearchView to the app list presenter. A submitted query goes to the
 * presenter's search, and each text change shows or hides the reset button.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralsavia.paperlitsp.presentation.issue.SPAppListPresenter;

/**
 * Searches the app list for the submitted text and shows the reset button while there is text.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final SPAppListPresenter presenter;
    private final Button resetButton;

    public SearchQueryListener(SPAppListPresenter presenter, Button resetButton) {
        this.presenter = presenter;
        this.resetButton = resetButton;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        presenter.search(query);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null or empty text hides the reset button, and any other text shows it. Typing alone
        // never starts a search.
        resetButton.setVisibility(TextUtils.isEmpty(newText) ? View.GONE : View.VISIBLE);
        return false;
    }
}
