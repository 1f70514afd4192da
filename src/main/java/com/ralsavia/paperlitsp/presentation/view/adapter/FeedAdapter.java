package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * A list adapter that can show a loading row at its end and tell a listener when more items are
 * wanted.
 */
public interface FeedAdapter {

    void setListener(FeedAdapterListener listener);

    void showLoadingIndicator();

    void hideLoadingIndicator();
}
