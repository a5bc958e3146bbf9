/*
 * Stand-in for HListView (it.sephiroth): a horizontally scrolling row of the views of a ListAdapter,
 * rebuilt when the adapter's data changes, with item clicks.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout mItems;
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    /** Item views with no click listener of their own report an item click. */
    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mItems.indexOfChild(v);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(HListView.this, v, position, mAdapter.getItemId(position));
            }
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        addView(mItems);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Rebuilds the row, handing each old item view back to the adapter for the same position. */
    private void fill() {
        View[] old = new View[mItems.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = mItems.getChildAt(i);
        }
        mItems.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, i < old.length ? old[i] : null, mItems);
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(mItemClick);
            }
            mItems.addView(view);
        }
    }
}
