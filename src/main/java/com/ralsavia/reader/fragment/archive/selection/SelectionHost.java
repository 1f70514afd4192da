package com.ralsavia.reader.fragment.archive.selection;

import android.graphics.drawable.Drawable;

/**
 * What selectable rows take from their list: the check icon, the dimming colour and the list's
 * template.
 */
public interface SelectionHost {

    Drawable getCheckIcon();

    int getGrayColor();

    int getArchiveMode();
}
