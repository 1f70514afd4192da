package com.ralsavia.reader.model;

/**
 * The reader's in-memory model cache, handed out by AppModule; the app calls nothing on it yet.
 */
public class ModelCache {
}
