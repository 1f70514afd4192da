/*
 * Stand-in for Google Play services (com.google.android.gms), which can't be had here: only the members the
 * app's sign-in code calls, under the real library's names. Play services report themselves missing
 * (ConnectionResult.SERVICE_MISSING), so the app's own error paths run.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The "Sign in with Google" button: a plain clickable frame with its label. */
public final class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;

    private final TextView label;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xDD, 0x4B, 0x39));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 16, 24, 16);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setSize(SIZE_STANDARD);
    }

    public void setSize(int buttonSize) {
        label.setText("Sign in with Google");
    }
}
