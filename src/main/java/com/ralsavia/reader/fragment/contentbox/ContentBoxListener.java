/*
 * Marker type with no methods; a parent fragment implementing it becomes the box listener.
 */
package com.ralsavia.reader.fragment.contentbox;

public interface ContentBoxListener {
}
