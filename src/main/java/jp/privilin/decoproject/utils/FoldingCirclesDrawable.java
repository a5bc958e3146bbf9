/*
 * Draws four circles, each with a radius of a quarter of the bounds' shorter side, that make one
 * turn around the centre every DURATION ms while their distance from it shrinks to zero and grows
 * back. start() records the start time and schedules run(), and run() invalidates and schedules
 * itself again every FRAME_DELAY ms until stop() clears mRunning. draw() derives the phase from
 * the uptime elapsed since the start. The constructor is private, so instances come from Builder,
 * which fixes the intrinsic size.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress drawable: four circles, one colour each, that turn around the centre
 * while folding in to it and opening out again. A ProgressBar starts it as an Animatable.
 */
public class FoldingCirclesDrawable extends Drawable implements Animatable, Runnable {

    /**
     * One full turn in milliseconds; the phase t repeats with this period.
     */
    private static final long DURATION = 1200;
    /**
     * Milliseconds between frames, about 60 per second.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mColors;
    private final int mSize;
    private int mAlpha = 255;
    private long mStartTime;
    private boolean mRunning;

    private FoldingCirclesDrawable(int[] colors, int size) {
        mColors = colors;
        mSize = size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // At the widest point the circles sit one radius from the centre, so their outer edges
        // reach twice the radius, which is half the shorter side, and stay inside the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        // Runs 0..1 over one turn; the circles' distance from the centre goes radius, 0, radius.
        float t = mRunning ? (SystemClock.uptimeMillis() - mStartTime) % DURATION / (float) DURATION : 0;
        // For example, t = 0 gives cos 0 = 1 and full distance, t = 0.25 gives about 0.71 of the
        // radius, and t = 0.5 gives 0, so the circles overlap at the centre; abs makes the second
        // half grow back out.
        float distance = radius * Math.abs((float) Math.cos(Math.PI * t));

        canvas.save();
        canvas.rotate(360 * t, cx, cy);
        for (int i = 0; i < 4; i++) {
            // Colours repeat in turn, so two colours give the circles c0, c1, c0, c1.
            mPaint.setColor(mColors[i % mColors.length]);
            // setColor also replaces the paint's alpha with the colour's own, so the drawable's
            // alpha has to be applied after it.
            mPaint.setAlpha(mAlpha);
            // Before the canvas rotation, the circles sit at 0, 90, 180 and 270 degrees.
            double angle = Math.PI / 2 * i;
            canvas.drawCircle(cx + distance * (float) Math.cos(angle),
                    cy + distance * (float) Math.sin(angle), radius, mPaint);
        }
        // Undoes the rotation so that it does not carry over to later drawing on the same canvas.
        canvas.restore();
    }

    @Override
    public void start() {
        // A second start while running would otherwise reset the phase and begin a second callback
        // chain.
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            // scheduleSelf only takes effect when a Callback, usually the owning view, is
            // attached.
            scheduleSelf(this, mStartTime + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        // Removes the pending frame, and the next draw shows the t = 0 pose.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        invalidateSelf();
        // The chain of frames ends at the first run after mRunning turns false.
        if (mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private final Context mContext;
        private int[] mColors;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The circles' colours, used in turn; four give each circle its own.
         */
        public Builder colors(int[] colors) {
            mColors = colors;
            return this;
        }

        /**
         * The drawable, 48dp square by default.
         */
        public FoldingCirclesDrawable build() {
            // The size is 48dp rounded to pixels; for example, a density of 3 gives 144.
            return new FoldingCirclesDrawable(mColors,
                    Math.round(48 * mContext.getResources().getDisplayMetrics().density));
        }
    }
}
