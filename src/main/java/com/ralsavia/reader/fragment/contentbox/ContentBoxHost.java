/*
 * Callbacks a box loader uses to check the host's state, place finished box fragments and report
 * completion.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentActivity;

public interface ContentBoxHost {
	public FragmentActivity getActivity();
	public boolean isResumed();
	public void attachBox(final int boxId, final ContentBoxFragment fragment);
	public int positionOf(int boxId);
	public void onBoxesLoaded();
	public boolean isHostAlive();
}
