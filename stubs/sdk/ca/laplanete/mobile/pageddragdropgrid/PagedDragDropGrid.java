/*
 * Stand-in for PagedDragDropGrid: a horizontally paged grid, one screen-wide page per adapter page,
 * each row holding columnCount cells. It snaps to pages and passes item taps to the click listener.
 * Items are not dragged: no caller shows the remove zone or rearranges its items.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PagedDragDropGrid extends HorizontalScrollView {

    private final LinearLayout mPages;
    private PagedDragDropGridAdapter mAdapter;
    private View.OnClickListener mClickListener;
    private OnPageChangedListener mPageChangedListener;
    private int mPage;

    /** Item views with no click listener of their own report to the grid's click listener. */
    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    };

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mPages = new LinearLayout(context);
        addView(mPages);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mPageChangedListener = listener;
    }

    /** Rebuilds every page from the adapter. */
    public void notifyDataSetChanged() {
        mPages.removeAllViews();
        int columns = mAdapter.columnCount();
        for (int p = 0; p < mAdapter.pageCount(); p++) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            for (int i = 0; i < mAdapter.itemCountInPage(p); i++) {
                if (i % columns == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(columns);
                    page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                View item = mAdapter.view(p, i);
                if (!item.hasOnClickListeners()) {
                    item.setOnClickListener(mItemClick);
                }
                row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mPages.addView(page, new LinearLayout.LayoutParams(getWidth(), LayoutParams.WRAP_CONTENT));
        }
    }

    public void scrollToPage(int page) {
        showPage(page, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is as wide as the grid.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < mPages.getChildCount(); i++) {
            mPages.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void fling(int velocityX) {
        showPage(mPage + (velocityX > 0 ? 1 : -1), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int page = mPage;
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A release without a fling settles on the nearest page.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && page == mPage) {
            showPage(Math.round((float) getScrollX() / getWidth()), true);
        }
        return handled;
    }

    private void showPage(int page, boolean smooth) {
        page = Math.max(0, Math.min(page, mPages.getChildCount() - 1));
        if (smooth) {
            smoothScrollTo(page * getWidth(), 0);
        } else {
            scrollTo(page * getWidth(), 0);
        }
        if (page != mPage) {
            mPage = page;
            if (mPageChangedListener != null) {
                mPageChangedListener.onPageChanged(this, page);
            }
        }
    }
}
