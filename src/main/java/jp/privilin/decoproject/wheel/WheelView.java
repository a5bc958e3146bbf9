/*
 * Draws every adapter item in a vertical column shifted by position, and turns touches into
 * changes of that offset. The GestureDetector changes position directly on drags and starts a
 * Scroller fling on flings. computeScroll passes the scroller's values through setPosition, which
 * clamps the offset, rounds it to currentItem and notifies the change listeners. When a gesture or
 * fling stops off-centre, settle animates to currentItem * itemHeight. An adapter must be set
 * before measure, draw or a tap, since those read it unchecked.
 */
package jp.privilin.decoproject.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. Dragging or flinging turns it, and it settles with one item in
 * the highlighted centre row; that item is the current one.
 */
public class WheelView extends View {

    /**
     * The default height, in rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector detector;
    private final int itemHeight;
    private WheelAdapter adapter;
    private int currentItem;
    /** Distance in pixels from item 0 to the item in the centre row. */
    private int position;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size: 20 sp at a scaled density of 2 is 40 px of text in rows
        // of 80 px.
        itemHeight = (int) (paint.getTextSize() * 2);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any fling or settle in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging upward gives a
                // positive value and moves toward later items.
                setPosition(position + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityY is negated, so an upward fling raises position; the fling is bounded
                // to 0 through maxPosition.
                scroller.fling(0, position, 0, (int) -velocityY, 0, 0, 0, maxPosition());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap's offset from the centre into an item index: position 160 and a
                // tap 40 px below the centre with 80 px rows give round(200 / 80) = 3. Taps above
                // the first item or below the last are ignored.
                int index = Math.round((position + e.getY() - getHeight() / 2f) / itemHeight);
                if (index >= 0 && index < adapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the adapter's items, with the first one current.
     */
    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        position = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int maxPosition() {
        // With an empty adapter this is -itemHeight, and setPosition's clamp still yields 0.
        return (adapter.getItemsCount() - 1) * itemHeight;
    }

    /**
     * Turns the wheel to p (kept within the items) and tells the changing listeners when another
     * item reaches the centre.
     */
    private void setPosition(int p) {
        position = Math.max(0, Math.min(p, maxPosition()));
        // Nearest row: position 130 with 80 px rows is 1.625, which rounds to item 2. Listeners
        // fire during a drag each time the nearest row changes, not only when the wheel stops.
        int item = Math.round((float) position / itemHeight);
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    /**
     * Scrolls the current item exactly into the centre row.
     */
    private void settle() {
        // Animates from the present offset to the current item's offset; computeScroll applies
        // each step.
        scroller.startScroll(0, position, 0, currentItem * itemHeight - position);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The detector's onFling runs on this same UP event and starts the scroller, so after a
        // fling nothing is settled here; computeScroll settles once the fling ends.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each animation step goes through the same clamp and listener notice as a drag.
            setPosition(scroller.getCurrY());
            // A fling stops anywhere, so it ends with a settle.
            if (scroller.isFinished() && position != currentItem * itemHeight) {
                settle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the longest item plus two characters, each character counted as one text size
        // wide.
        int width = (int) ((adapter.getMaximumLength() + 2) * paint.getTextSize());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getHeight() / 2f;
        paint.setColor(0x33000000);
        // A translucent black band marks the centre row.
        canvas.drawRect(0, centre - itemHeight / 2f, getWidth(), centre + itemHeight / 2f, paint);
        paint.setColor(Color.BLACK);
        // drawText takes a baseline, so this offset centres the text vertically on y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Item i sits i rows below item 0, and item 0 sits position pixels above the centre.
            float y = centre + i * itemHeight - position;
            // Items more than a row beyond either edge are not drawn.
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                canvas.drawText(adapter.getItem(i), getWidth() / 2f, y + baseline, paint);
            }
        }
    }
}
