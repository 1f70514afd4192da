package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.model.box.ContentBox;

/**
 * A box that links to a news article: its picture and caption; a tap opens the article link.
 */
public class NewslinkFragment extends DefaultBoxFragment {

    public static NewslinkFragment newInstance(ContentBox box, String contentFolder, boolean showPremium) {
        NewslinkFragment fragment = new NewslinkFragment();
        bindBox(box, contentFolder, fragment, 0, showPremium);
        return fragment;
    }
}
