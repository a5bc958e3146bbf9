/*
 * Base for list adapters that own a private ArrayList of items. The mutators lock on the adapter
 * itself, while getCount and getItem read without the lock. None of the methods calls
 * notifyDataSetChanged, so callers must do that after a change. Subclasses supply getView.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mItems;

    protected AbstractListAdapter(final Context context) {
        super();
        this.mContext = context;
        this.mItems = new ArrayList<T>();
    }

    /**
     * Returns the adapter's own list, so changes made to it bypass the locking used by the
     * mutators.
     */
    public synchronized List<T> getItems() {
        return mItems;
    }

    /**
     * Copies the contents into the adapter's list, so later changes to the passed list are not
     * seen here.
     */
    public void setItems(final List<T> items) {
        synchronized (this) {
            this.mItems.clear();
            this.mItems.addAll(items);
        }
    }

    public void addItem(final T item) {
        synchronized (this) {
            this.mItems.add(item);
        }
    }

    public void addItem(final int position, final T item) {
        synchronized (this) {
            this.mItems.add(position, item);
        }
    }

    public void addItems(final List<T> items) {
        synchronized (this) {
            this.mItems.addAll(items);
        }
    }

    public void addItems(final int position, final List<T> items) {
        synchronized (this) {
            this.mItems.addAll(position, items);
        }
    }

    public void clearItems() {
        synchronized (this) {
            this.mItems.clear();
        }
    }

    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1.
        return -1;
    }

}
