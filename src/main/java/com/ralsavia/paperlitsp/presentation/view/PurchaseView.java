package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

/**
 * A screen that sells an issue: the SSO offer and the steps of a purchase or a restore.
 */
public interface PurchaseView {

    void setSsoVisible(boolean visible);

    void onStoreConnected();

    void onPurchaseStarted();

    void onPurchaseProgress(int progress, int max);

    void onPurchaseRestored();

    void onPurchaseError(String message);

    void onSubscriptionFailed(String restoredProductId, String owner);

    void onBillingFinished();

    Context getContext();

    void onRestoreStarted();
}
