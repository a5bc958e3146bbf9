/*
 * Draws a tutorial spotlight: the whole view is dimmed and one rectangle, passed to
 * changeCanvasPoint, is cut out clear; each such call stores the rectangle and schedules a redraw.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CanvasTutorialView extends View{
    private RectF rectf;

    public CanvasTutorialView(Context context) {
        super(context);
    }

    public CanvasTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeCanvasPoint(String name, int sceen, RectF rectfx){
        rectf = rectfx;

        invalidate();
    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        // CLEAR makes pixels under the drawn shape fully transparent instead of painting them,
        // turning the rectangle into a hole in the dim layer, which at alpha 200 of 255 is about
        // 78% opaque.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // dim the whole view, then clear a hole at rectf
        canvas.drawARGB(200, 0, 0, 0);

        canvas.drawRect(rectf, mPaint);
    }
}
