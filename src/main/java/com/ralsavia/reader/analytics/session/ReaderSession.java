package com.ralsavia.reader.analytics.session;

/**
 * The reading session the analytics belong to; the app holds one (AppModule.readerSession()).
 */
public class ReaderSession {
}
