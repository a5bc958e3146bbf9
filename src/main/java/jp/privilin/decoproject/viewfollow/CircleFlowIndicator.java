/*
 * Draws one grey outlined circle per child page of the attached ViewFlow, the centres four radii
 * apart, plus a white filled circle placed by the flow's horizontal scroll offset. The ViewFlow
 * pushes updates through the FlowIndicator methods. setViewFlow and onSwitched request a new
 * layout because the page count may have changed. onScrolled only stores the offset and redraws.
 */
package jp.privilin.decoproject.viewfollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of its ViewFlow, with a filled circle that follows the scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4 dp converted to pixels once, at construction.
     */
    private final float radius;
    private ViewFlow viewFlow;
    private int currentScroll;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setColor(Color.GRAY);
        activePaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        currentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        requestLayout();
        invalidate();
    }

    private int count() {
        return viewFlow == null ? 0 : viewFlow.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle gets a slot four radii wide: 3 pages at radius 8 px need 96 px plus padding.
        // The extra 2 px of height give the 1 px margin above and below the circles that onDraw
        // uses for y.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count() * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + 2 * radius;
        float y = getPaddingTop() + radius + 1;
        for (int i = 0; i < count(); i++) {
            canvas.drawCircle(left + i * 4 * radius, y, radius, inactivePaint);
        }
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            // A scroll of one full page width moves the filled circle four radii, one slot. With
            // width 480 and scroll 240 it sits halfway between the first two circles. The width
            // check avoids dividing by zero before layout.
            canvas.drawCircle(left + currentScroll * 4 * radius / viewFlow.getWidth(), y, radius, activePaint);
        }
    }
}
