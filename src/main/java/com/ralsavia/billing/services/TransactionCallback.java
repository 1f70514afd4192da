package com.ralsavia.billing.services;

/**
 * Progress of loading the purchases from the server.
 */
public interface TransactionCallback {

    void onProgress(int current, int total);

    void onError(String message);

    void onComplete();
}
