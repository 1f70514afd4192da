/*
 * Builds a dimmed, full-window overlay and adds it to the activity's decor view. The overlay holds
 * a vertical panel with a header section, two item sections and a hidden progress bar. The
 * activity must pass its touches to dispatchTouchEvent, which watches each gesture for a mostly
 * horizontal drag while the menu is closed. Once that drag is long enough, it cancels the gesture
 * for the content and then either asks the swipe listener to open the menu or opens the menu
 * itself. open and close show or hide the overlay and animate the content's scale, and destroy
 * takes the overlay off the window.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsavia.paperlitsp.presentation.view.MenuListener;
import com.ralsavia.reader.util.ColorUtils;
import com.sidemenu.widget.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: a panel over the left of the window, with a top and a bottom section of items
 * (0 and 1). It lays itself over the activity's window, so the activity hands it every touch
 * (dispatchTouchEvent): a horizontal swipe that starts outside the ignored views opens it, and
 * every touch then goes on to the window as usual. While the menu is open the content is scaled
 * down, and a touch beside the panel closes it.
 */
public class SwipeMenuView {
    private static final int DEFAULT_DURATION = 250;

    private final Activity activity;
    private final FrameLayout overlay;
    private final LinearLayout panel;
    private final LinearLayout headers;
    private final LinearLayout[] sections = new LinearLayout[2];
    private final ProgressBar progress;
    private final List<View> ignoredViews = new ArrayList<View>();
    /**
     * Indexed by direction: 0 for a drag to the right, 1 for a drag to the left; once an entry is
     * set, nothing resets it.
     */
    private final boolean[] disabledDirections = new boolean[2];
    private final int touchSlop;
    private MenuListener swipeListener;
    private float scaleValue = 1f;
    private boolean open;
    /**
     * True from an ACTION_DOWN that may start a swipe until that swipe opens the menu, so each
     * gesture opens the menu at most once.
     */
    private boolean tracking;
    private float downX;
    private float downY;

    public SwipeMenuView(Activity activity) {
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x66000000);
        overlay.setVisibility(View.GONE);
        // A tap on the dimmed area beside the panel closes the menu; the panel is clickable, so
        // taps on the panel stop there.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        panel.setClickable(true);
        headers = addSection(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // Height 0 with weight 1: the first item section takes the height left over by the
        // headers, the second section and the progress bar, pushing the headers to the top and the
        // rest to the bottom.
        sections[0] = addSection(0, 1);
        sections[1] = addSection(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        progress = new ProgressBar(activity);
        progress.setVisibility(View.GONE);
        panel.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The panel width is the smaller of 70% of the screen width and dpToPx(320); on a
        // 1080-pixel-wide screen the first of these is 756 pixels.
        int width = Math.min((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f),
                ColorUtils.dpToPx(activity, 320));
        overlay.addView(panel, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout addSection(int height, float weight) {
        LinearLayout section = new LinearLayout(activity);
        section.setOrientation(LinearLayout.VERTICAL);
        panel.addView(section, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, weight));
        return section;
    }

    /** Asked to open the menu when the user swipes it open. */
    public void setSwipeListener(MenuListener listener) {
        this.swipeListener = listener;
    }

    /** How far the content shrinks while the menu is open (1 = not at all). */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** 0: a swipe to the right opens the menu; 1: a swipe to the left. */
    public void setSwipeDirectionDisable(int direction) {
        // Only 0 and 1 are valid; any other index throws.
        disabledDirections[direction] = true;
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // A swipe can start only while the menu is closed and the touch is outside every
                // ignored view.
                tracking = !open && !isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // 0 for a drag to the right; 1 for a drag to the left or for no horizontal
                // movement.
                int direction = dx > 0 ? 0 : 1;
                // The drag must exceed three times the touch slop and be more than twice the
                // vertical movement. With a slop of 24 pixels, dx 80 and dy 30 qualify, while dx
                // 80 and dy 45 do not.
                if (tracking && Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > 2 * Math.abs(dy)
                        && !disabledDirections[direction]) {
                    tracking = false;
                    // Sends a cancel to the window first, so a pressed button or a scrolling list
                    // in the content drops the gesture.
                    cancelContentTouch(ev);
                    if (swipeListener != null) {
                        swipeListener.openMenu();
                    } else {
                        open();
                    }
                    // The move that opens the menu is consumed and not passed to the window.
                    return true;
                }
                break;
            default:
                break;
        }
        // Every other event goes to the window the way the activity would dispatch it, falling
        // back to the activity's onTouchEvent when no view takes it.
        return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
    }

    private void cancelContentTouch(MotionEvent ev) {
        // Works on a copy and recycles it after dispatch, so the caller's event is left unchanged.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        activity.getWindow().superDispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            // Views that are not shown, or that have nothing visible on screen, never block a
            // swipe.
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    public void open() {
        open = true;
        overlay.setVisibility(View.VISIBLE);
        // Raises the overlay above any views added to the decor view after it.
        overlay.bringToFront();
        View content = getContent();
        // The pivot is the right edge, halfway down: at scale 0.8, content 1000 pixels wide
        // shrinks to 800 pixels and still touches the right edge, away from the panel.
        content.setPivotX(content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(DEFAULT_DURATION);
    }

    public void close() {
        close(DEFAULT_DURATION);
    }

    public void close(int duration) {
        open = false;
        // The overlay disappears at once; only the content's return to full size takes the
        // duration.
        overlay.setVisibility(View.GONE);
        getContent().animate().scaleX(1f).scaleY(1f).setDuration(duration);
    }

    /** Closes the menu at once. */
    public void hide() {
        // A duration of 0 ends the scale animation immediately.
        close(0);
    }

    public boolean isOpen() {
        return open;
    }

    private View getContent() {
        return activity.findViewById(android.R.id.content);
    }

    public void setBackgroundColor(String color) {
        // The panel color set in the constructor is passed as the second argument to parseColor.
        panel.setBackgroundColor(ColorUtils.parseColor(color, Color.rgb(0x21, 0x21, 0x21)));
    }

    public void addHeaderView(View header) {
        headers.addView(header);
    }

    public void setProgressVisibility(int visibility) {
        progress.setVisibility(visibility);
    }

    /** The items shown in a section. */
    public List<MenuItemView> getButtons(int section) {
        List<MenuItemView> buttons = new ArrayList<MenuItemView>();
        for (int i = 0; i < sections[section].getChildCount(); i++) {
            View child = sections[section].getChildAt(i);
            // Other views in the section, such as ones not added through addButton, are left out.
            if (child instanceof MenuItemView) {
                buttons.add((MenuItemView) child);
            }
        }
        return buttons;
    }

    public void addButton(MenuItemView button, int section) {
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        sections[section].addView(button);
    }

    /** Replaces the items of a section. */
    public void setButtons(List<MenuItemView> buttons, int section) {
        // The section is cleared first, so buttons already in it are simply added again in the new
        // order.
        sections[section].removeAllViews();
        for (MenuItemView button : buttons) {
            addButton(button, section);
        }
    }

    public void destroy() {
        // The parent check makes a second call do nothing.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
