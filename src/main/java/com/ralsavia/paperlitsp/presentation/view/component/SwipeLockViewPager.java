/*
 * Keeps a flag that, when set, makes both of the pager's touch hooks return false, so no drag is
 * intercepted or handled, while setCurrentItem still changes pages.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be locked against swiping (they still change through the tabs).
 */
public class SwipeLockViewPager extends ViewPager {
    private boolean lockPages;

    public SwipeLockViewPager(Context context) {
        super(context);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockPagesEnabled(boolean lockPages) {
        this.lockPages = lockPages;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, returns false without asking the pager, so touches go on to the pages' own
        // views.
        return !lockPages && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !lockPages && super.onTouchEvent(ev);
    }
}
