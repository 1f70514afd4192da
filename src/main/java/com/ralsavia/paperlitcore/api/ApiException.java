package com.ralsavia.paperlitcore.api;

/**
 * The server understood the request and refused it; the message is the server's.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
