/*
 * Draws the navigation icon as three stroked lines and animates it between the burger and the
 * arrow. A single progress value from 0 to 1 drives draw. The 300 ms animator sets that value from
 * its fraction, running forward toward ARROW or backward toward BURGER according to the target
 * state read at each frame, so setTargetState must come before start. Stroke width comes from the
 * Weight in dp, and the intrinsic size is 24 dp square.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The toolbar's navigation icon: three bars (the side menu) that turn into a back arrow and back.
 */
public class NavigationIconDrawable extends Drawable {

    public enum Weight {
        THIN(2), REGULAR(3);

        /**
         * Stroke width in dp, multiplied by density in the constructor: REGULAR at density 2 gives
         * 6 px.
         */
        final int strokeDp;

        Weight(int strokeDp) {
            this.strokeDp = strokeDp;
        }
    }

    public enum State {
        BURGER, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** 0 = burger, 1 = arrow. */
    private float progress;
    private State targetState = State.BURGER;
    private Animator.AnimatorListener animatorListener;

    public NavigationIconDrawable(Context context, int color, Weight weight) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(weight.strokeDp * density);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Toward ARROW, progress follows the fraction from 0 to 1; toward BURGER it runs
                // from 1 to 0. Each start therefore animates the whole way from the opposite
                // shape.
                progress = targetState == State.ARROW ? fraction : 1f - fraction;
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTargetState(State state) {
        targetState = state;
    }

    /** Told when the next animation starts and ends. */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        // Removes the previous listener so only one is attached at a time; passing null just
        // clears it.
        if (animatorListener != null) {
            animator.removeListener(animatorListener);
        }
        animatorListener = listener;
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    /** Animates to the target state. */
    public void start() {
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width();
        float h = getBounds().height();
        float left = getBounds().left + w * 0.2f;
        float right = getBounds().left + w * 0.8f;
        float centerY = getBounds().top + h / 2f;
        float gap = h * 0.2f;
        // The middle bar stays; the outer bars fold onto its left end to form the arrow head.
        float endX = right - (right - left) / 2f * progress;
        canvas.drawLine(left, centerY, right, centerY, paint);
        canvas.drawLine(left, centerY - gap * (1f - progress), endX, centerY - gap, paint);
        canvas.drawLine(left, centerY + gap * (1f - progress), endX, centerY + gap, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
