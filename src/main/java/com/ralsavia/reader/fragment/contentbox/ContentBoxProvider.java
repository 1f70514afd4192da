package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.model.box.ContentBox;

/**
 * Gives the boxes for the slots past a page's own boxes; null leaves a slot empty.
 */
public interface ContentBoxProvider {

    ContentBox nextBox();
}
