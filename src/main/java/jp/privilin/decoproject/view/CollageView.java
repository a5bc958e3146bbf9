package jp.privilin.decoproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.privilin.decoproject.model.Drawer;

/**
 * Canvas of a crop tool: drawing and touches are handed to its Drawer.
 */
public class CollageView extends View {

	private Drawer mDrawer;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawer(Drawer drawer) {
		mDrawer = drawer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDrawer.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDrawer.touch(event);
	}
}
