/*
 * Pages through one child view per adapter item, each laid out as wide as this view, by scrolling
 * its own content horizontally. Touches are intercepted once a horizontal move passes the touch
 * slop, or at once while a snap is animating. A drag then scrolls directly. On release a Scroller
 * animates to a page chosen by fling speed or by the nearest position. computeScroll drives that
 * animation; when it ends, it commits next into current and reports the page to the indicator and
 * the switch listener. current is the page shown, and next is the snap target, or -1 when none is
 * pending.
 */
package jp.privilin.decoproject.viewfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter's views, one screen wide each. A drag or fling moves to the
 * next or previous page; each page change is reported to the switch listener and the indicator.
 */
public class ViewFlow extends ViewGroup {

    /**
     * Told which page is now shown.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Pixels per second a release must exceed to page by swipe direction rather than to the
     * nearest page.
     */
    private static final int SNAP_VELOCITY = 1000;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private ViewSwitchListener switchListener;
    private FlowIndicator indicator;
    private int current;
    /**
     * -1 means no snap is pending; computeScroll commits and reports only while next is set.
     */
    private int next = -1;
    private float lastX;
    private boolean dragging;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows one page per adapter item and opens on the given page.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        // Every page is created up front from the adapter with no recycling, so the child count
        // equals the adapter's item count.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // Before the first layout getWidth is 0, so this scrolls to 0. onLayout later scrolls to
        // current * width once the width is known.
        setSelection(initialPosition);
    }

    /**
     * Jumps to a page (kept within the pages) and reports it.
     */
    public void setSelection(int position) {
        // Stopping the animation and dropping its target keeps a later computeScroll from
        // overwriting current.
        scroller.forceFinished(true);
        next = -1;
        // Clamped to the pages: with 3 pages, 5 gives 2 and -1 gives 0. With no pages, min gives
        // -1 and max raises it to 0.
        current = Math.max(0, Math.min(position, getChildCount() - 1));
        scrollTo(current * getWidth(), 0);
        switched();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // The indicator is told about this flow at once so it can read the page count;
        // flowIndicator must not be null.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    private void switched() {
        if (indicator != null) {
            indicator.onSwitched(getChildAt(current), current);
        }
        if (switchListener != null) {
            switchListener.onSwitched(getChildAt(current), current);
        }
    }

    private void snapTo(int page) {
        next = Math.max(0, Math.min(page, getChildCount() - 1));
        // Animates from the present offset by the distance to the target page: at width 480,
        // scroll 600 and page 1, dx = 480 - 600 = -120.
        scroller.startScroll(getScrollX(), 0, next * getWidth() - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (next != -1) {
            // Only a real page change is reported; snapping back to the same page stays silent.
            boolean changed = next != current;
            current = next;
            next = -1;
            if (changed) {
                switched();
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            indicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            // A touch that lands during a snap animation is taken at once, so the user can catch
            // the moving pages.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal movement beyond the slop starts a drag; until then the children
            // receive the events.
            if (Math.abs(ev.getX() - lastX) > touchSlop) {
                dragging = true;
                lastX = ev.getX();
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives from the first event of a gesture until release, when it is recycled
        // and cleared.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stopping the scroller leaves next set, so the next computeScroll commits the
            // interrupted target as current.
            scroller.forceFinished(true);
            lastX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            int max = (getChildCount() - 1) * getWidth();
            // Moving the finger left scrolls right. The offset is clamped to 0 through (pages - 1)
            // * width, for example 0 to 960 for 3 pages at 480 px.
            scrollTo(Math.max(0, Math.min(getScrollX() + (int) (lastX - ev.getX()), max)), 0);
            lastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            // Positive velocity is a rightward swipe, which goes back a page; snapTo clamps -1 to
            // 0, and a page past the end to the last page.
            if (velocity > SNAP_VELOCITY) {
                snapTo(current - 1);
            } else if (velocity < -SNAP_VELOCITY) {
                snapTo(current + 1);
            } else {
                // Otherwise snaps to the nearest page: scroll 700 at width 480 is 1.46, which
                // rounds to page 1.
                snapTo(Math.round((float) getScrollX() / getWidth()));
            }
            velocityTracker.recycle();
            velocityTracker = null;
            dragging = false;
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is forced to this view's full width; the tallest child sets the height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
        }
        // While a snap is animating, the offset is left to the Scroller. Otherwise the view is
        // realigned to current, which also corrects the offset after a width change.
        if (scroller.isFinished()) {
            scrollTo(current * width, 0);
        }
    }
}
