/*
 * A TextView that shrinks its text after each layout until one line of it fits the view's width
 * and height. resize measures with a separate Paint using the current typeface and size. It lowers
 * the size one pixel at a time, down to a floor of 10 pixels, and applies the result in pixels.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ResizeTextView extends TextView {
	public ResizeTextView(Context context) {
		super(context);
	}

	public ResizeTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		resize();
	}

	private void resize() {
		int viewHeight = this.getHeight();
		int viewWidth = this.getWidth();
		float textSize = this.getTextSize();
		Typeface textTypeface = this.getTypeface();
		Paint paint = new Paint();
		paint.setTypeface(textTypeface);
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height is the magnitude of the font's top plus its descent.
		float textHeight = (fm.top < 0 ? -fm.top : fm.top) + Math.abs(fm.descent);
		float textWidth = paint.measureText(this.getText().toString());
		float minTextSize = 10;
		// shrink the text until it fits the view, but not below the minimum size
		while ((viewHeight < textHeight) | (viewWidth < textWidth)) {
			// A size that drops below 10 is set back to exactly 10, and the loop stops even if the
			// text still does not fit.
			if (minTextSize >= textSize) {
				textSize = minTextSize;
				break;
			}
			textSize = textSize - 1;
			paint.setTextSize(textSize);
			fm = paint.getFontMetrics();
			textHeight = (fm.top < 0 ? -fm.top : fm.top) + Math.abs(fm.descent);
			textWidth = paint.measureText(this.getText().toString());
		}
		// Shrinking starts from the current size and never grows it, so text stays small even if
		// the view later widens.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

}
