package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for word art: the glyphs can get a coloured outline, a white border around that
 * outline and a drop shadow.
 */
public class CustomTextView extends TextView {

    private int outLineColor = Color.RED;
    private int outLine;
    private int border;
    private float shadow;
    private int shadowRadius = 1;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void CustomTextViewOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    /**
     * Outline width in pixels; 0 draws none.
     */
    public void CustomTextViewOutLine(int width) {
        outLine = width;
        invalidate();
    }

    /**
     * Width in pixels of the white border outside the outline; 0 draws none.
     */
    public void CustomTextViewBorder(int width) {
        border = width;
        invalidate();
    }

    /**
     * Shadow offset in pixels, right and down; 0 draws none.
     */
    public void CustomTextViewShadow(float offset) {
        shadow = offset;
        updateShadow();
    }

    /**
     * Blur radius of the shadow.
     */
    public void CustomTextViewShadowRadius(int radius) {
        shadowRadius = radius;
        updateShadow();
    }

    private void updateShadow() {
        if (shadow > 0) {
            setShadowLayer(Math.max(shadowRadius, 1), shadow, shadow, Color.argb(128, 0, 0, 0));
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null && (outLine > 0 || border > 0)) {
            // The strokes go under the text, which super.onDraw then fills in its own colour.
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            if (border > 0) {
                drawStroke(canvas, Color.WHITE, 2 * (outLine + border));
            }
            if (outLine > 0) {
                drawStroke(canvas, outLineColor, 2 * outLine);
            }
            canvas.restore();
            getPaint().setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    private void drawStroke(Canvas canvas, int color, float width) {
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        getLayout().draw(canvas);
    }
}
