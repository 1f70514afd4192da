package com.ralsavia.paperlitsp.app.deeplink.exception;

/**
 * A URL that is no ralsavia:// deep link the app knows.
 */
public class UnhandledUrlException extends Exception {

    public UnhandledUrlException(String message) {
        super(message);
    }
}
