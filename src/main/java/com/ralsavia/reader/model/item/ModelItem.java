package com.ralsavia.reader.model.item;

/**
 * An item of the reader's model, handed out by AppModule; the app calls nothing on it yet.
 */
public class ModelItem {
}
