package com.ralsavia.reader;

/**
 * The reader's entry point as the launcher holds it; the app calls nothing on it yet.
 */
public class RalsaviaApi {
}
