/*
 * Keeps the colour as HSV floats plus a separate 0–255 alpha. onLayout splits the view into three
 * rectangles, onDraw paints gradients and markers from the current values, and onTouchEvent maps a
 * touch back onto hsv or alpha. A drag stays with the rectangle it began in. Each move redraws the
 * view and passes getColor() to the listener.
 */
package jp.privilin.decoproject.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour chooser: a saturation/value square, a hue bar on its right and, when enabled, an alpha
 * bar below. Each change is reported to the listener.
 */
public class ColorPickerView extends View {

    /**
     * These run top to bottom through red, magenta, blue, cyan, green, yellow and red, so hue
     * falls from 360 at the top to 0 at the bottom, matching how onDraw and onTouchEvent compute
     * it.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
            0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    private final float[] hsv = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float bar;
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    /**
     * Set only on ACTION_DOWN, so a move that leaves the rectangle still adjusts the value picked
     * at the start of the drag.
     */
    private RectF touched;
    private int alpha;
    private boolean alphaSliderVisible;
    private ColorPickerDialog.OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        bar = 30 * getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Without the alpha bar every picked colour is opaque.
     */
    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        if (!visible) {
            alpha = 255;
        }
        requestLayout();
        invalidate();
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 600 and density 2, bar is 60, so the height is 540 without the alpha bar and
        // 630 with it.
        int height = (int) (width - bar + (alphaSliderVisible ? 1.5f * bar : 0));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float w = right - left;
        float h = bottom - top;
        float svBottom = alphaSliderVisible ? h - 1.5f * bar : h;
        // A half-bar gap separates the square from the hue bar. With w 600 and bar 60, the square
        // ends at 510 and the hue bar spans 540 to 600.
        svRect.set(0, 0, w - 1.5f * bar, svBottom);
        hueRect.set(w - bar, 0, w, svBottom);
        alphaRect.set(0, h - bar, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // White-to-hue across, multiplied by white-to-black downward, so saturation rises to the
        // right and value falls toward the bottom.
        paint.setShader(new ComposeShader(
                new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP),
                new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
                PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // The marker sits at saturation along x and 1 − value along y, the inverse of the touch
        // mapping.
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), bar / 4, paint);
        float hueY = hueRect.top + (1 - hsv[0] / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left, hueY - 2, hueRect.right, hueY + 2, paint);
        if (alphaSliderVisible) {
            int opaque = Color.HSVToColor(hsv);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(alphaX - 2, alphaRect.top, alphaX + 2, alphaRect.bottom, paint);
        }
        // The paint is shared between draws, so it is reset to FILL before the next onDraw paints
        // gradients.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = svRect.contains(x, y) ? svRect : hueRect.contains(x, y) ? hueRect
                    : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
        }
        // Returning false for a down outside all rectangles means the view gets no further events
        // from that gesture.
        if (touched == null) {
            return false;
        }
        if (touched == svRect) {
            hsv[1] = clamp((x - svRect.left) / svRect.width());
            hsv[2] = 1 - clamp((y - svRect.top) / svRect.height());
        } else if (touched == hueRect) {
            hsv[0] = 360f * (1 - clamp((y - hueRect.top) / hueRect.height()));
        } else {
            // A touch three quarters across gives 255 × 0.75, truncated to 191.
            alpha = (int) (255 * clamp((x - alphaRect.left) / alphaRect.width()));
        }
        invalidate();
        // A listener must be set before the first touch, because the field starts as null.
        listener.colorChanged(getColor());
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(f, 1f));
    }
}
