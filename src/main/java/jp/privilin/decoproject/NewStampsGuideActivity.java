/*
 * Runs a paged guide in a ViewFlipper that the user moves through by horizontal swipes or by
 * previous/next buttons, and reports the user id once when the screen is created. Swipes and
 * button taps both end in nextPage or previousPage, which set slide animations and attach a
 * listener to the incoming animation. That listener calls preFlipping when the slide starts and
 * postFlipping when it ends. Those two methods fade, blink, hide, enable or disable the button
 * groups by comparing the displayed index with the first and last page.
 */
package jp.privilin.decoproject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.utils.AsyncHttpRequestKickUrlFreePoint;

public class NewStampsGuideActivity extends Activity implements View.OnTouchListener {

    @InjectView(R.id.view_flipper) ViewFlipper mViewFlipper;
    @InjectView(R.id.previous_button_base) ViewGroup mPreviousButtonGroup;
    @InjectView(R.id.next_button_base) ViewGroup mNextButtonGroup;
    @InjectView(R.id.previous_button) Button mPreviousButton;
    @InjectView(R.id.next_button) Button mNextButton;
    private Animation mAnimation;
    /**
     * Raw X of the current ACTION_DOWN, or null when no swipe is in progress or the current one
     * has already flipped a page, so one gesture moves at most one page.
     */
    private Integer mFirstXPosition;
    private Boolean mPreviousButtonAvailable;
    private Boolean mNextButtonAvailable;

    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, NewStampsGuideActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_new_stamps);
        ButterKnife.inject(this);

        //IDを送信
        kickURL();

        mViewFlipper.setOnTouchListener(this);

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        // Called directly once so the buttons match page 0 before any flip: the previous group is
        // hidden, and the next group starts blinking when there is more than one page.
        postFlipping();
    }

    /**
     * UserID を送信
     */
    public void kickURL() {
        AsyncHttpRequestKickUrlFreePoint asyncHttpRequest = new AsyncHttpRequestKickUrlFreePoint(UserInfo.getUid());
        // The task is started with an empty Uri.Builder array; the user id reaches it through the
        // constructor instead.
        asyncHttpRequest.execute(new Uri.Builder[0]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mFirstXPosition = (int)event.getRawX();
            break;
        case MotionEvent.ACTION_UP:
            mFirstXPosition = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mFirstXPosition == null) {
                break;
            }
            final int currentPos = (int)event.getRawX();
            // A move of more than 50 pixels leftward goes forward and more than 50 rightward goes
            // back, each only inside the page range. For example, down at x=300 and a move to
            // x=240 gives -60, so nextPage runs unless the last page is shown. Clearing the start
            // point keeps later moves of the same gesture from flipping again.
            if (currentPos - mFirstXPosition < -50 && mViewFlipper.getDisplayedChild() < mViewFlipper.getChildCount() - 1) {
                mFirstXPosition = null;
                nextPage();
            } else if (50 < currentPos - mFirstXPosition && 0 < mViewFlipper.getDisplayedChild()) {
                mFirstXPosition = null;
                previousPage();
            }
            break;
        }
        return true;
    }

    @OnClick(R.id.close_button)
    void onCloseButtonClick(View view) {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @OnClick(R.id.previous_button)
    void onPreviousButtonClick(View view) {
        previousPage();
    }

    @OnClick(R.id.next_button)
    void onNextButtonClick(View view) {
        nextPage();
    }

    private void nextPage() {
        // The in-animation carries the listener, so preFlipping and postFlipping follow the
        // incoming page's slide; each flip loads new animations, so the listener is attached again
        // every time.
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        mViewFlipper.getInAnimation().setAnimationListener(new ViewFlipperAnimationListener());
        mViewFlipper.showNext();
    }

    private void previousPage() {
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
        mViewFlipper.getInAnimation().setAnimationListener(new ViewFlipperAnimationListener());
        mViewFlipper.showPrevious();
    }

    /**
     * Runs as the slide starts. A group that becomes needed fades in and is made visible at once.
     * A group that is no longer needed only starts fading out and has its button disabled;
     * postFlipping sets it invisible when the slide ends. The touch path checks page bounds
     * itself, while the buttons rely on this clickability.
     */
    private void preFlipping() {
        final int position = mViewFlipper.getDisplayedChild();

        // 一枚目のページ
        if (0 < position) {
            if (mPreviousButtonGroup.getVisibility() != View.VISIBLE) {
                mPreviousButtonGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
                mPreviousButtonGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPreviousButtonGroup.getVisibility() == View.VISIBLE) {
                mPreviousButtonGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
                mPreviousButton.setClickable(false);
            }
        }

        // 最後ページ
        if (position < mViewFlipper.getChildCount() - 1) {
            if (mNextButtonGroup.getVisibility() != View.VISIBLE) {
                mNextButtonGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
                mNextButtonGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNextButtonGroup.getVisibility() == View.VISIBLE) {
                mNextButtonGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
                mNextButton.setClickable(false);
            }
        }
    }

    /**
     * Runs when the slide ends, and once from onCreate. For a button that should be usable, it
     * enables the button and starts the shared blink animation only if the button was not already
     * available, so moving between middle pages does not restart the blink. Otherwise it hides the
     * group and stops its animation.
     */
    private void postFlipping() {
        final int position = mViewFlipper.getDisplayedChild();

        // 一枚目のページ
        if (0 < position) {
            if (mPreviousButtonAvailable == null || !mPreviousButtonAvailable) {
                mPreviousButtonGroup.startAnimation(mAnimation);
            }
            mPreviousButton.setClickable(true);
            mPreviousButtonAvailable = true;
        } else {
            mPreviousButtonGroup.setVisibility(View.INVISIBLE);
            mPreviousButtonGroup.clearAnimation();
            mPreviousButtonAvailable = false;
        }

        // 最後ページ
        if (position < mViewFlipper.getChildCount() - 1) {
            if (mNextButtonAvailable == null || !mNextButtonAvailable) {
                mNextButtonGroup.startAnimation(mAnimation);
            }
            mNextButton.setClickable(true);
            mNextButtonAvailable = true;
        } else {
            mNextButtonGroup.setVisibility(View.INVISIBLE);
            mNextButtonGroup.clearAnimation();
            mNextButtonAvailable = false;
        }
    }

    private class ViewFlipperAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            preFlipping();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            postFlipping();
        }
    }
}
