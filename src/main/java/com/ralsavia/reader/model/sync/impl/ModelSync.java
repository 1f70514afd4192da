package com.ralsavia.reader.model.sync.impl;

/**
 * Synchronises the reader's model, handed out by AppModule; the app calls nothing on it yet.
 */
public class ModelSync {
}
