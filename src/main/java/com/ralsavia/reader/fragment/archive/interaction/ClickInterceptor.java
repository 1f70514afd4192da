package com.ralsavia.reader.fragment.archive.interaction;

import android.view.View;

/**
 * Sees a row's taps first; a tap it takes (true) goes no further.
 */
public interface ClickInterceptor {
    boolean intercept(View view);
}
