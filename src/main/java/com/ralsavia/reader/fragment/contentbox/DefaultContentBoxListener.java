/*
 * No-op listener each box starts with until onCreate finds a parent implementing
 * ContentBoxListener.
 */
package com.ralsavia.reader.fragment.contentbox;

public class DefaultContentBoxListener implements ContentBoxListener {

}
