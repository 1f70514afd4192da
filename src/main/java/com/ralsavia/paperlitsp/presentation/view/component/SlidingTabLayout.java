/*
 * Builds one tab view per page of a ViewPager's adapter inside an inner TabStrip, and keeps the
 * strip's selection in step with the pager. setViewPager clears the strip, hooks internalListener
 * onto the pager and fills the strip. From then on, the listener marks the selected tab, scrolls
 * to it and passes every pager callback to the listener given through setOnPageChangeListener. The
 * tab layout, text view id and currentTab are read only while the strip is filled, so they must be
 * set before setViewPager. release unhooks the listener and empties the strip.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The newsstand's tab strip over a ViewPager: one tab per page (the page title), a line under the
 * selected tab, dividers between the tabs and a border under the strip. Tapping a tab selects its
 * page; the strip follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child; it holds the tab views and draws the indicator, the dividers
     * and the border.
     */
    private final TabStrip tabStrip;
    /**
     * Stays 0 until setCustomTabView is called; while it is 0, populateTabStrip builds plain
     * TextViews instead of inflating a layout.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    /**
     * The caller's listener; internalListener passes each pager callback on to it when it is set.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedTemplate;
    /**
     * Index of the selected tab. onPageSelected also updates it, so a later setViewPager starts on
     * the page selected last.
     */
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs are narrower, so the
        // weighted tabs share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The tabs are inflated from this layout, their title shown in the given TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** The template the strip's tabs belong to. */
    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    /** The tab selected when the pager is set. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first color is used; at least one must be passed, or reading colors[0] throws.
        tabStrip.indicatorPaint.setColor(colors[0]);
        // The strip draws with these paints in onDraw, so it must be redrawn to show the new
        // color.
        tabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        tabStrip.dividerPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setBottomBorderColor(int color) {
        tabStrip.borderPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs of any earlier pager before the new ones are added.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            // The pager's adapter must already be set, because populateTabStrip reads its count
            // and titles.
            populateTabStrip();
        }
    }

    /** Lets go of the pager. */
    public void release() {
        if (viewPager != null) {
            // Unhooks the pager so its callbacks stop reaching this layout and the caller's
            // listener.
            viewPager.removeOnPageChangeListener(internalListener);
            viewPager = null;
        }
        pageChangeListener = null;
        tabStrip.removeAllViews();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title;
            View tab;
            if (tabViewLayoutId != 0) {
                // Inflated without attaching, so the weighted LayoutParams below apply when the
                // tab is added.
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // The id must name a TextView inside the layout; otherwise title is null and
                // setText fails.
                title = (TextView) tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                // The default tab is centered 14sp text, and the TextView itself is the whole tab.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // A final copy of the index for the click listener. Tapping tab i sets the pager to
            // page i, and onPageSelected then moves the selection.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip: four tabs in a
            // 1080-pixel strip are 270 pixels each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tab, params);
        }
        // Marks the stored tab; an index outside the tabs leaves no tab marked.
        tabStrip.select(currentTab);
    }

    private final ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the selection survives a later refill of the strip.
            currentTab = position;
            tabStrip.select(position);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls until the selected tab's left edge is at the left of the visible area;
                // when no tab exists for the page, the scroll is skipped.
                smoothScrollTo(tab.getLeft(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** The row of tabs; draws the selection line, the dividers and the bottom border. */
    private static class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        final Paint dividerPaint = new Paint();
        final Paint borderPaint = new Paint();
        private final float density;
        private int selected;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw; this call makes onDraw run so the
            // lines get drawn.
            setWillNotDraw(false);
            // Pixels per dp, used to size the drawn lines.
            density = context.getResources().getDisplayMetrics().density;
            // Default colors, kept until the SlidingTabLayout setters change them.
            indicatorPaint.setColor(0xFF33B5E5);
            dividerPaint.setColor(0x20000000);
            borderPaint.setColor(0x20000000);
        }

        void select(int position) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                // setSelected lets each tab view show its selected state, such as a state-list
                // text color.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // A bottom border one dp high across the whole strip: with density 2 and height 96 it
            // covers y 94 to 96.
            canvas.drawRect(0, height - density, getWidth(), height, borderPaint);
            for (int i = 0; i < getChildCount(); i++) {
                View tab = getChildAt(i);
                if (i == selected) {
                    // The selected tab gets a line three dp high along its bottom, from its left
                    // edge to its right; at density 2 and height 96 it covers y 90 to 96.
                    canvas.drawRect(tab.getLeft(), height - 3 * density, tab.getRight(), height, indicatorPaint);
                }
                if (i > 0) {
                    // Each tab except the first gets a divider one dp wide at its left edge, over
                    // the middle half of the height: y 24 to 72 when the height is 96.
                    canvas.drawRect(tab.getLeft(), height / 4f, tab.getLeft() + density, height * 3 / 4f, dividerPaint);
                }
            }
        }
    }
}
