package com.ralsavia.reader.fragment.archive;

/**
 * What a list row shows: one item.
 */
public interface ItemWrapper<T> {
    T getItem();
}
