/*
 * An ImageView that plays optional fade-in and fade-out animations when its visibility changes,
 * and hides itself again 2000 ms after each switch to VISIBLE. setVisibility(VISIBLE) starts the
 * fade, then autoInvisible cancels any pending task and schedules a new one on the shared Timer.
 * That task posts back through the Handler, so the hide runs on the handler's thread.
 * setHandlerAndTimer must be called before the view is first made visible, because autoInvisible
 * uses both without a null check.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoInvisibleImageView extends ImageView {

	/**
	 * Delay in milliseconds before autoInvisible hides the view.
	 */
	private long DELAY_TIME = 2000;

	private Handler	mHandler;
	private Timer mTimer;
	private TimerTask mTask;
	private Animation mAnimFadein;
	private Animation mAnimFadeout;
	private ImageView mImageView;

	public AutoInvisibleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		mHandler = null;
		mTimer = null;
		mTask = null;
		mAnimFadein = null;
		mAnimFadeout = null;
		mImageView = this;
	}

	/**
	 * Handlerとタイマー(Thread)を設定
	 * 
	 * @param handler
	 * @param timer
	 * @return void
	 */
	public void setHandlerAndTimer(Handler handler, Timer timer) {

		mHandler = handler;
		mTimer = timer;
	}

	/**
	 * フェードインするアニメーションを登録<br>
	 * 
	 * @return void
	 */
	public void setFadeinAnimation(Animation anim) {

		mAnimFadein = anim;
	}

	public void setFadeoutAnimation(Animation anim) {

		mAnimFadeout = anim;
	}

	/**
	 * ビューの表示・非表示を制御<br>
	 * 
	 * フェードインとその2秒後のフェードアウトまで自動的に行います。
	 * 
	 * @param viewVisibilityValue
	 *            Visibilityの値；
	 * <b>View.VISIBLE, View.INVISIBLE, or View.GONE in value</b><br>
	 * 
	 */
	@Override
	public void setVisibility(int viewVisibilityValue) {

		// If you need animation on.
		if (viewVisibilityValue == VISIBLE) {
			if (mAnimFadein != null) {
				// The fade plays only on a real change from hidden to visible, so repeated VISIBLE
				// calls do not restart it.
				if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
					mImageView.startAnimation(mAnimFadein);
				}
			}
		} else {
			if (mAnimFadeout != null) {
				if (getVisibility() == VISIBLE) {
					mImageView.startAnimation(mAnimFadeout);
				}
			}
		}
		super.setVisibility(viewVisibilityValue); // Toggle visibility.

		// 画像表示時を2秒後に非表示にする
		if (viewVisibilityValue == VISIBLE) {
			// Every VISIBLE call, even when the view is already visible, restarts the 2000 ms
			// countdown.
			autoInvisible();
		}

		return;
	}

	/**
	 * 自動的に２秒後に非表示にします。
	 * 
	 * @return void
	 */
	public void autoInvisible() {

		// タイマーを止める
		stopAutoInvisible();

		mTask = new TimerTask() {

			@Override
			public void run() {

				// The TimerTask runs on the Timer's thread, so the view change is posted through
				// mHandler.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// This goes back through the overridden setVisibility, so the fade-out
						// plays if one is set.
						mImageView.setVisibility(GONE);
					}
				});
			}
		};

		mTimer.schedule(mTask, DELAY_TIME); // Set TimerTask.
	}

	/**
	 * 自動非表示を止めます。
	 * 
	 * @return void
	 */
	public void stopAutoInvisible() {

		// タイマーを切る
		if (mTask != null) {
			mTask.cancel();
			// Removes cancelled tasks from the timer queue, so frequent restarts do not pile them
			// up.
			mTimer.purge();
			mTask = null;
		}
	}
}
