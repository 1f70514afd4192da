package com.ralsavia;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run Android's own code: Robolectric's shadow keeps the shown child apart
 * from the one ViewSwitcher.getNextView reads, so an ImageSwitcher loads into the shown view.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
