package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * What a ProductPriceTextView reports: whether the store price could be shown, and what the user
 * may do with the bound issue.
 */
public interface ProductPriceListener {

    void onPriceAvailable();

    void onPriceUnavailable();

    /** For sale (or consumable from a bought pack). */
    void onPurchasable(ProductPriceTextView textView);

    void onLoginRequired(ProductPriceTextView textView);

    /** Owned, not downloaded yet. */
    void onDownloadable(ProductPriceTextView textView);

    /** Downloaded: ready to read. */
    void onArchived(ProductPriceTextView textView);

    void onFreeDownloadable(ProductPriceTextView textView);
}
