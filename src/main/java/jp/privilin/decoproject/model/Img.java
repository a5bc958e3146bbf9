package jp.privilin.decoproject.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A picture the crop tools show: drawn at its own size, centred on the canvas. A side larger than
 * the canvas is aligned to the top or left edge, as the freehand crop places its source.
 */
public class Img {
	private final Bitmap bitmap;
	private final Resources res;
	private BitmapDrawable drawable;

	public Img(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		this.res = res;
	}

	/**
	 * Must be called before the picture is drawn or tested.
	 */
	public void load() {
		drawable = new BitmapDrawable(res, bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	public void draw(Canvas canvas) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		int left = Math.max((canvas.getWidth() - width) / 2, 0);
		int top = Math.max((canvas.getHeight() - height) / 2, 0);
		drawable.setBounds(left, top, left + width, top + height);
		drawable.draw(canvas);
	}

	/**
	 * Whether the point lies on the picture where it was last drawn.
	 */
	public boolean containsPoint(float x, float y) {
		return drawable.getBounds().contains((int) x, (int) y);
	}

	/**
	 * The picture drawn as on screen onto a new width x height bitmap filled with color.
	 */
	public Bitmap getBitmapWithBackground(int width, int height, int color) {
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		canvas.drawColor(color);
		draw(canvas);
		return ret;
	}
}
