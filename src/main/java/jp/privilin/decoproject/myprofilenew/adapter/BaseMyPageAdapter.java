/*
 * Backs a grid with one header cell at position 0 followed by the entries of dataList, so every
 * data position is shifted by one. Subclasses create and bind the header and create the holder for
 * data rows, which this class binds from the list. clearData and addData change the list in place
 * and redraw the whole grid.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;

public abstract class BaseMyPageAdapter<T, V extends BaseViewHolder>
        extends BaseGridAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;

    protected List<T> dataList;

    protected boolean isPopular;

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean isPopular) {
        this.isPopular = isPopular;
        // The header at position 0 is redrawn so it shows the new flag.
        notifyItemChanged(0);
    }

    public BaseMyPageAdapter(List<T> dataList, boolean isPopular) {
        this.dataList = dataList;
        this.isPopular = isPopular;
    }

    /**
     * isPopular keeps its default of false here.
     */
    public BaseMyPageAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public void clearData() {
        // The list passed to the constructor is stored as given, so this empties the caller's list
        // as well.
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        dataList.addAll(data);
        // Appends without checking for duplicates; loading the same page twice shows its items
        // twice.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // One extra cell for the header; an empty list gives 1, which MyUserFragment treats as
        // nothing loaded.
        return dataList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createHeaderViewHolder(parent) : createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindHeaderData(holder);
        } else {
            // Position 1 maps to dataList index 0, position 5 to index 4.
            T data = dataList.get(position - 1);
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.bindData(data);
        }
    }

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract BaseViewHolder<T> createViewHolder(ViewGroup parent);

    public abstract void bindHeaderData(RecyclerView.ViewHolder holder);
}
