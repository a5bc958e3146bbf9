/*
 * Runs looping colour animations on a view's background or text colour. Each method builds a
 * ValueAnimator that interpolates between two colours with ArgbEvaluator, pushes every
 * intermediate value to the view from an update listener, ping-pongs with REVERSE repeat mode, and
 * on end resets the view to colorFrom. The methods differ only in the target property, the
 * duration of one pass and the repeat count. Each starts at once and does not return the animator,
 * so callers cannot cancel it.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ColorAnimation {


    /**
     * Animate RelativeLayout Background Color
     */
    public static void drawableRlAnimation(final RelativeLayout rl, final Integer colorFrom,
                                                final Integer colorTo) {
        // ArgbEvaluator blends alpha, red, green and blue separately and yields an Integer colour,
        // which is why the update listener casts the animated value to Integer.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorFrom, colorTo);
        colorAnimation.setDuration(1500);
        // Repeat count 5 means 6 passes of 1500 ms, 9 s in total; passes alternate from-to and
        // to-from, so the sixth pass already ends on colorFrom and the reset in the end listener
        // matches the last frame.
        colorAnimation.setRepeatCount(5);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                rl.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rl.setBackgroundColor(colorFrom);
                Log.d("Animation", "drawableRlAnimation - END");
            }
        });

        colorAnimation.start();
    }

    /**
     * Animate Button's Background Color
     */
    public static void drawableBtnAnimation(final Button btn, final Integer colorFrom,
                                           final Integer colorTo) {
        // Same timing as the layout version: 6 passes of 1500 ms, ending on colorFrom, applied to
        // the button's background.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorFrom, colorTo);
        colorAnimation.setDuration(1500);
        colorAnimation.setRepeatCount(5);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                btn.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn.setBackgroundColor(colorFrom);
                Log.d("Animation", "drawableBtnAnimation - END");
            }
        });

        colorAnimation.start();
    }

    /**
     * Animate Button's Text Color
     */
    public static void textBtnAnimation(final Button btn, final Integer colorFrom,
                                           final Integer colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorFrom, colorTo);
        colorAnimation.setDuration(1500);
        // Repeat count 10 gives 11 passes, 16.5 s; with an odd number of passes the last one runs
        // forward and ends on colorTo, so the end listener snaps the text back to colorFrom.
        colorAnimation.setRepeatCount(10);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                btn.setTextColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn.setTextColor(colorFrom);
                Log.d("Animation", "textBtnAnimation - END");
            }
        });

        colorAnimation.start();
    }


    /**
     * Animate TextView's Text Color
     */
    public static void textViewAnimation(final TextView textView, final Integer colorFrom,
                                                final Integer colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorFrom, colorTo);
        // Shorter 1000 ms passes: 11 passes take 11 s and end on colorTo before the reset to
        // colorFrom.
        colorAnimation.setDuration(1000);
        colorAnimation.setRepeatCount(10);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textView.setTextColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textView.setTextColor(colorFrom);
                Log.d("Animation", "textViewAnimation - END");
            }
        });

        colorAnimation.start();
    }
}
