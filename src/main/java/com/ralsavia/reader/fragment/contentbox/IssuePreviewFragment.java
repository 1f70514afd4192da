package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.model.box.ContentBox;

/**
 * A box that previews an issue: its cover and caption; a tap opens the issue link.
 */
public class IssuePreviewFragment extends DefaultBoxFragment {

    public static IssuePreviewFragment newInstance(ContentBox box, String contentFolder, boolean showPremium) {
        IssuePreviewFragment fragment = new IssuePreviewFragment();
        bindBox(box, contentFolder, fragment, 0, showPremium);
        return fragment;
    }
}
