/*
 * Darkens an ImageView with a translucent black filter while a finger is pressed on it, and clears
 * the filter on release, on cancel, or when the finger moves outside the view. setDimmer installs
 * the touch handler together with the caller's click listener. onTouch returns false, so clicks
 * still fire. A layout listener treats a root height difference of more than 100 pixels as an open
 * keyboard; it clears the dim and suspends dimming while the keyboard is shown.
 */
package jp.privilin.decoproject.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public final class Dimmer implements View.OnTouchListener {

	private boolean isKeyboardShown;

	public static void setDimmer(Activity act, View v, View.OnClickListener listener) {
		v.setOnTouchListener(new Dimmer(act, v));
		v.setOnClickListener(listener);
	}

	private Dimmer(Activity act, final View v) {
		final View activityRootView = act.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// For example, a root 1920 high with content 1200 high gives 720, which
						// counts as the keyboard being shown.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						// キーボードが表示されたイベント
						if (heightDiff > 100) {
							ImageView imageview = (ImageView) v;
							imageview.setColorFilter(0);
							isKeyboardShown = true;
						} else {
							isKeyboardShown = false;
						}
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isKeyboardShown) {
			ImageView imageview = (ImageView) v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imageview.setColorFilter(0x99000000);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				imageview.setColorFilter(0);
			} else {
				// Raw screen coordinates are compared with the view's on-screen rectangle.
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				if (rect.contains(x, y)) {
					imageview.setColorFilter(0x99000000);
				} else {
					imageview.setColorFilter(0);
				}
			}
		}
		return false;
	}
}
