package com.ralsavia.reader.social;

/**
 * Result of sharing a link on a social network.
 */
public interface ShareListener {

    void onSuccess(String url);

    void onError(String message);
}
