package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An icon button that shows its word (android:text, in android:textColor) after the icon: the
 * placeholder icons alone don't tell what the button does.
 */
public class LabelledImageButton extends ImageButton {
    /** Sorted by id, as obtainStyledAttributes needs them. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String word;
    private final int wordPaddingRight;

    public LabelledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setColor(a.getColor(0, Color.DKGRAY));
        CharSequence text = a.getText(1);
        a.recycle();
        word = text != null ? text.toString() : "";
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        // The word takes the room on the right of the icon.
        wordPaddingRight = getPaddingRight();
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        setPadding(getPaddingLeft(), getPaddingTop(),
                wordPaddingRight + gap + Math.round(paint.measureText(word)), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() - wordPaddingRight - paint.measureText(word);
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(word, x, y, paint);
    }
}
