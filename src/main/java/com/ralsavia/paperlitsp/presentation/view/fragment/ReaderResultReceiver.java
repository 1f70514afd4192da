/*
 * Unpacks a broadcast carrying a purchase result and calls the billing service's
 * handlePurchaseResult with its request code, result code and data intent.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Hands a purchase result the reader passes on ("PPReaderActivity.Result.Intent": requestCode,
 * resultCode, data) to the billing service.
 */
public class ReaderResultReceiver extends BroadcastReceiver {

    private final BillingSPService billingService;

    public ReaderResultReceiver(BillingSPService billingService) {
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent data = intent.getParcelableExtra("data");
        // Without a data intent nothing reaches the billing service. Missing codes default to 0.
        if (data != null) {
            billingService.handlePurchaseResult(intent.getIntExtra("requestCode", 0),
                    intent.getIntExtra("resultCode", 0), data);
        }
    }
}
