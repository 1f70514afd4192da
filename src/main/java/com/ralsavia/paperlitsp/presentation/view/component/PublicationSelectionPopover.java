package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A popover over the whole screen: a shadow, and the content (a layout) placed under an anchor
 * rectangle. A tap on the shadow dismisses it; the delegate hears when it shows and goes.
 */
public class PublicationSelectionPopover extends RelativeLayout implements View.OnClickListener {

    public interface PopoverDelegate {
        void popoverWillShow(PublicationSelectionPopover popover);

        void popoverDidShow(PublicationSelectionPopover popover);

        void popoverWillDismiss(PublicationSelectionPopover popover);

        void popoverDidDismiss(PublicationSelectionPopover popover);
    }

    private final View contentView;
    private Point contentSize = new Point(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private PopoverDelegate delegate;

    public PublicationSelectionPopover(Context context, int layoutRes) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutRes, this, false);
        contentView.setClickable(true);
        addView(contentView);
        setOnClickListener(this);
    }

    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    public void setDelegate(PopoverDelegate delegate) {
        this.delegate = delegate;
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPopoverBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
    }

    /**
     * Shows the popover over the parent, its content under the anchor's bottom edge and ending at
     * the anchor's right edge (kept inside the parent). The arrow directions are the callers';
     * the popover draws no arrow.
     */
    public void show(ViewGroup parent, Rect anchor, int arrowDirections, boolean animated) {
        if (delegate != null) {
            delegate.popoverWillShow(this);
        }
        Rect parentRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);
        LayoutParams params = new LayoutParams(contentSize.x, contentSize.y);
        params.topMargin = Math.max(0, anchor.bottom - parentRect.top);
        params.leftMargin = Math.max(0, anchor.right - parentRect.left - Math.max(0, contentSize.x));
        contentView.setLayoutParams(params);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (delegate != null) {
            delegate.popoverDidShow(this);
        }
    }

    public void dismiss(boolean animated) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        if (delegate != null) {
            delegate.popoverWillDismiss(this);
        }
        parent.removeView(this);
        if (delegate != null) {
            delegate.popoverDidDismiss(this);
        }
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        dismiss(true);
    }
}
