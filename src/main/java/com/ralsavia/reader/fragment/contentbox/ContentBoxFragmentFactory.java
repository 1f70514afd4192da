/*
 * Picks the ContentBoxFragment subclass for a box type. Issue previews, newslinks and banners get
 * their own fragments, and every other type falls back to DefaultBoxFragment, the only one that
 * receives the position.
 */
package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.model.box.ContentBox;
import com.ralsavia.reader.model.type.ContentBoxType;

public class ContentBoxFragmentFactory {
	
	public ContentBoxFragment create(ContentBoxType type, ContentBox box, String contentFolder, int position, boolean showPremium) {
		ContentBoxFragment fragment;
		switch (type) {
			case ISSUE_PREVIEW:
				fragment = IssuePreviewFragment.newInstance(box, contentFolder, showPremium);
				break;
			case NEWSLINK:
				fragment = NewslinkFragment.newInstance(box, contentFolder, showPremium);
				break;
			case BANNER:
				fragment = BannerFragment.newInstance(box, contentFolder, showPremium);
				break;
		default:
			fragment = DefaultBoxFragment.newInstance(box, contentFolder, position, showPremium);
			break;
		}
		return fragment;
	}
}
