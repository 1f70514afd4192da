/*
 * Declares how a presenter fills the subscription offer screen: one row per product, with its
 * button text and click action, or an empty state instead.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

/**
 * A screen that lists the subscriptions on offer.
 */
public interface SubscriptionView {

    void showNoSubscriptionView();

    void addSubscriptionView(String productName, String description, String buttonText,
            View.OnClickListener clickListener);

    void showSubscriptions();

    void hideSubscriptions();

    void keepSingleSubscription();
}
