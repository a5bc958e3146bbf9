/*
 * Crops a source image to the shape of a mask bitmap inside a CollageView and draws the result.
 * setSourceImage loads the picture and drops any earlier result, and setMaskImage scales the mask
 * to the view's layout size. crop() renders the source at the mask's size, cuts it with the mask
 * and keeps it as the result, calling the start and finish listeners around the work. draw() shows
 * the result once there is one, otherwise the source with the mask on top; cancel() returns to
 * that second view.
 */
package jp.privilin.decoproject.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;

import jp.privilin.decoproject.draw.symbol.MultiTouchController;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.view.CollageView;

public class ShapeCrop extends Crop implements Drawer {

	private Img src;
	private Bitmap mask;
	private Img dst;

	public ShapeCrop(CollageView view, Display display) {
		super(view, display);
		// Registers itself as the view's drawer, so the view calls draw() on this object.
		this.view.setDrawer(this);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (dst != null) {
			dst.draw(canvas);
		} else {
			// Requires setSourceImage to have run, since src is null until then.
			src.draw(canvas);
			if (mask != null) {
				canvas.drawBitmap(mask, 0, 0, null);
			}
		}

	}

	@Override
	public boolean touch(MotionEvent event) {
		return false;
	}

	@Override
	public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		// Hit-tests whichever image draw() is showing.
		Img obj = dst != null ? dst : src;
		if (obj.containsPoint(pt.getX(), pt.getY())) return obj;
		else return null;
	}

	@Override
	public void selectObject(Img obj, MultiTouchController.PointInfo touchPoint) {
	}
	@Override
	public void setSourceImage(Bitmap bmp) {
		src = new Img(bmp, this.view.getResources());
		src.load();
		dst = null;
	}
	@Override
	public Bitmap getSourceImage() {
		return null;
	}

	@Override
	public Bitmap getCroppedImage() {
		return dst == null ? null : dst.getBitmapWithBackground(view.getLayoutParams().width, view.getLayoutParams().height, Color.TRANSPARENT);
	}
	
	@Override
	public void setMaskImage(Bitmap bmp) {
		// A new mask makes any earlier result stale, so it is dropped.
		dst = null;
		mask = BitmapUtils.scaleCenterCrop(bmp, view.getLayoutParams().height, view.getLayoutParams().width);
	}
	
	@Override
	public void crop() {
		if (mOnCropStartEventListener != null) mOnCropStartEventListener.onCropStart(this);
		// Needs both a source and a mask; the source is rendered at the mask's size on a
		// transparent background so the two line up pixel for pixel.
		Bitmap tmp = src.getBitmapWithBackground(mask.getWidth(), mask.getHeight(), Color.TRANSPARENT);
		tmp = BitmapUtils.cropBitmapWithMask(tmp, mask);
		dst = new Img(tmp, view.getResources());
		dst.load();
		view.invalidate();
		if (mOnCropFinishedEventListener != null) mOnCropFinishedEventListener.onCropFinished(this);
	}
	
	@Override
	public void cancel() {
		dst = null;
		view.invalidate();
	}
	
	@Override
	public boolean readyToCrop() {
		// True once setSourceImage has run.
		return src != null;
	}

	@Override
	public boolean readyToStart() {
		// True only after crop() and before cancel() or a new source or mask.
		return dst != null;
	}
}
