/*
 * Passes each change of the scroll offset, after the base class has handled it, to one optional
 * listener. The listener receives this view and the new and old x and y.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll change to its ScrollViewListener.
 */
public class GCHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener mScrollViewListener;

	public GCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, the view scrolls as usual and reports nothing.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
