/*
 * Holds the home screen's current colours and tells two kinds of listeners when one changes.
 * Colour listeners hear the primary, tint and accent colours, and get the current values as soon
 * as they register. Layout listeners hear only the secondary colour, through onColorChanged, and
 * only on later changes. The colours start from the app's colour resources.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ralsavia.android.smagazine.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen's theme: its four live colours, told to the views that follow them, and the
 * item selected on it.
 */
public class ModelRepository {

    /** Views coloured by the theme (toolbars). */
    public interface ColorListener {
        void onPrimaryColorChanged(int color);

        void onPrimaryTintColorChanged(int color);

        void onAccentTintColorChanged(int color);

        void onAccentColorChanged(int color);
    }

    /** The screen around the content (the status bar follows getColor()). */
    public interface LayoutListener {
        void onLayoutChanged(int layout);

        void onScrollChanged(int distanceY);

        void onColorChanged(int color);

        void onTitleChanged(int layout);
    }

    /**
     * Copy-on-write lists let a listener add or remove listeners while it is being notified,
     * without a ConcurrentModificationException.
     */
    private final List<ColorListener> colorListeners = new CopyOnWriteArrayList<ColorListener>();
    private final List<LayoutListener> layoutListeners = new CopyOnWriteArrayList<LayoutListener>();
    private int primaryBackgroundColor;
    private int secondaryBackgroundColor;
    private int tintColor;
    private int accentBackgroundColor;
    private Object selectedItem;

    public ModelRepository(Context context) {
        primaryBackgroundColor = ContextCompat.getColor(context, R.color.primary_background_color_1);
        secondaryBackgroundColor = ContextCompat.getColor(context, R.color.primary_background_color_3);
        tintColor = ContextCompat.getColor(context, R.color.primary_tint_color_1);
        accentBackgroundColor = ContextCompat.getColor(context, R.color.accent_background_color_1);
    }

    public void addColorListener(ColorListener listener) {
        colorListeners.add(listener);
        // The new listener is brought up to date at once with the three colours it follows.
        listener.onPrimaryColorChanged(primaryBackgroundColor);
        listener.onPrimaryTintColorChanged(tintColor);
        listener.onAccentColorChanged(accentBackgroundColor);
    }

    public void removeColorListener(ColorListener listener) {
        colorListeners.remove(listener);
    }

    /**
     * Unlike addColorListener, nothing is replayed here; a new layout listener reads getColor for
     * the current status bar colour.
     */
    public void addListener(LayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void setPrimaryBackgroundColor(int color) {
        primaryBackgroundColor = color;
        for (ColorListener listener : colorListeners) {
            listener.onPrimaryColorChanged(color);
        }
    }

    /** The colour of the status bar. */
    public void setSecondaryBackgroundColor(int color) {
        // getColor reads this value back; only layout listeners are told of it.
        secondaryBackgroundColor = color;
        for (LayoutListener listener : layoutListeners) {
            listener.onColorChanged(color);
        }
    }

    public void setTintColor(int color) {
        tintColor = color;
        for (ColorListener listener : colorListeners) {
            listener.onPrimaryTintColorChanged(color);
        }
    }

    public void setAccentBackgroundColor(int color) {
        accentBackgroundColor = color;
        for (ColorListener listener : colorListeners) {
            listener.onAccentColorChanged(color);
        }
    }

    /**
     * Returns the value last given to setTintColor, or the resource default until then.
     */
    public int getPrimaryTintColor() {
        return tintColor;
    }

    public int getColor() {
        return secondaryBackgroundColor;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
    }
}
