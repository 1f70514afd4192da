package com.ralsavia.billing;

import android.os.Bundle;

import com.ralsavia.billing.purchase.PurchaseData;

/**
 * What the Play billing answers are handed to.
 */
public interface BillingCallbacks {

    /**
     * One getPurchases page; returns the continuation token of the next page, or null.
     */
    String handlePurchases(Bundle result, String prodTyp);

    void onPurchaseResult(int resultCode, String purchaseData, String signature, PurchaseData data);
}
