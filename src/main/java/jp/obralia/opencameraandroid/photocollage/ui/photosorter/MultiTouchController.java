package jp.obralia.opencameraandroid.photocollage.ui.photosorter;

import android.view.MotionEvent;

/**
 * Moves the object under the first finger: one finger drags it, two fingers also scale it by
 * their span and rotate it by the angle of the line between them. The centre follows the
 * midpoint of the fingers.
 */
public class MultiTouchController<T> {

	private static final int MODE_NOTHING = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_PINCH = 2;
	/** Spans below this (px) at the start of a pinch do not scale. */
	private static final float MIN_SPAN = 30f;

	private final MultiTouchObjectCanvas<T> mCanvas;
	private final PointInfo mCurrPt = new PointInfo();
	private final PositionAndScale mStartPos = new PositionAndScale();
	private final PositionAndScale mNewPos = new PositionAndScale();
	private T mSelectedObject;
	private int mMode = MODE_NOTHING;
	private int mAnchorPoints;
	private float mStartX, mStartY, mStartDx, mStartDy;

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
		mCanvas = canvas;
	}

	/**
	 * 0 when no object is held, 1 while dragging, 2 while pinching.
	 */
	public int getMode() {
		return mMode;
	}

	public boolean onTouchEvent(MotionEvent event) {
		mCurrPt.set(event);
		int action = mCurrPt.action;
		if (action == MotionEvent.ACTION_DOWN) {
			mSelectedObject = mCanvas.getDraggableObjectAtPoint(mCurrPt);
			if (mSelectedObject == null) {
				mMode = MODE_NOTHING;
				mCanvas.notSelectObject(null, mCurrPt);
			} else {
				mCanvas.selectObject(mSelectedObject, mCurrPt);
				anchor();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSelectedObject = null;
			mMode = MODE_NOTHING;
		} else if (mSelectedObject != null) {
			// The lifted finger is still in a pointer-up event, so the next move anchors again.
			if (action == MotionEvent.ACTION_POINTER_UP) mAnchorPoints = 0;
			else if (action == MotionEvent.ACTION_POINTER_DOWN || Math.min(mCurrPt.numPoints, 2) != mAnchorPoints) anchor();
			else move();
		}
		return true;
	}

	/** Takes the object's pose and the fingers' geometry as the start of a drag or pinch. */
	private void anchor() {
		mCanvas.getPositionAndScale(mSelectedObject, mStartPos);
		mAnchorPoints = Math.min(mCurrPt.numPoints, 2);
		mMode = mAnchorPoints == 2 ? MODE_PINCH : MODE_DRAG;
		mStartX = mCurrPt.getX();
		mStartY = mCurrPt.getY();
		mStartDx = mCurrPt.dx();
		mStartDy = mCurrPt.dy();
	}

	private void move() {
		PositionAndScale s = mStartPos;
		float dx = mCurrPt.dx(), dy = mCurrPt.dy();
		float startSpan = (float) Math.hypot(mStartDx, mStartDy);
		float ratio = startSpan < MIN_SPAN ? 1 : (float) Math.hypot(dx, dy) / startSpan;
		float ratioX = Math.abs(mStartDx) < MIN_SPAN ? 1 : Math.abs(dx / mStartDx);
		float ratioY = Math.abs(mStartDy) < MIN_SPAN ? 1 : Math.abs(dy / mStartDy);
		float turn = mMode == MODE_PINCH ? (float) (Math.atan2(dy, dx) - Math.atan2(mStartDy, mStartDx)) : 0;
		mNewPos.set(s.xOff + mCurrPt.getX() - mStartX, s.yOff + mCurrPt.getY() - mStartY,
				s.updateScale, s.updateScale ? s.scale * ratio : s.scale,
				s.updateScaleXY, s.updateScaleXY ? s.scaleX * ratioX : s.scaleX, s.updateScaleXY ? s.scaleY * ratioY : s.scaleY,
				s.updateAngle, s.updateAngle ? s.angle + turn : s.angle);
		mCanvas.setPositionAndScale(mSelectedObject, mNewPos, mCurrPt);
		if (mMode == MODE_PINCH) mCanvas.pinchingObject(mSelectedObject, mCurrPt);
		else mCanvas.draggingObject(mSelectedObject, mCurrPt);
	}

	/**
	 * The touch points of one event.
	 */
	public static class PointInfo {
		private static final int MAX_POINTS = 10;
		private final float[] xs = new float[MAX_POINTS];
		private final float[] ys = new float[MAX_POINTS];
		private final float[] pressures = new float[MAX_POINTS];
		private int numPoints;
		private int action;
		private boolean isDown;

		private void set(MotionEvent event) {
			numPoints = Math.min(event.getPointerCount(), MAX_POINTS);
			for (int i = 0; i < numPoints; i++) {
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
				pressures[i] = event.getPressure(i);
			}
			action = event.getActionMasked();
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			numPoints = other.numPoints;
			action = other.action;
			isDown = other.isDown;
		}

		private float dx() {
			return numPoints > 1 ? xs[1] - xs[0] : 0;
		}

		private float dy() {
			return numPoints > 1 ? ys[1] - ys[0] : 0;
		}

		public boolean isDown() {
			return isDown;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public void setNumTouchPoints(int numPoints) {
			this.numPoints = numPoints;
		}

		/** The single point, or the midpoint of the first two. */
		public float getX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		/** The masked action, e.g. MotionEvent.ACTION_DOWN. */
		public int getAction() {
			return action;
		}
	}

	/**
	 * An object's centre, scale and angle (radians), with flags telling which of them a pinch may change.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.updateScale = updateScale;
			this.updateScaleXY = updateScaleXY;
			this.updateAngle = updateAngle;
			set(xOff, yOff, scale, scaleX, scaleY, angle);
		}

		public void set(float xOff, float yOff, float scale, float scaleX, float scaleY, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	/**
	 * The view that holds the objects the controller moves.
	 */
	public interface MultiTouchObjectCanvas<T> {

		/** Returns the object under the point, or null. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** Writes the object's current pose into objPosAndScaleOut. */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Moves the object; returns false if the pose was refused. */
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** Called on touch-down on an object. */
		void selectObject(T obj, PointInfo touchPoint);

		/** Called after each one-finger move of an object. */
		default void draggingObject(T obj, PointInfo touchPoint) {
		}

		/** Called after each two-finger move of an object. */
		default void pinchingObject(T obj, PointInfo touchPoint) {
		}

		/** Called on touch-down where there is no object (obj is null). */
		default void notSelectObject(T obj, PointInfo touchPoint) {
		}
	}
}
