/*
 * Lists stamps under the content header with tab index 1. It replaces the base binding so that
 * each stamp holder gets the isMyContent flag before it binds its stamp.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.StampViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public class StampAdapter extends BaseContentAdapter<Stamp, StampViewHolder> {

    /**
     * Starts false; a change does not notify the adapter, so only holders bound after the change
     * see the new value.
     */
    private boolean isMyContent = false;

    public StampAdapter(List<Stamp> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    public void setIsMyContent(boolean isMyContent) {
        this.isMyContent = isMyContent;
    }

    @Override
    public BaseViewHolder<Stamp> createViewHolder(ViewGroup parent) {
        return new StampViewHolder(LayoutUtils.inflate(parent, R.layout.stamp_cell, false));
    }

    @Override
    public int getTabIndex() {
        // Fixed tab index 1 passed to the content header.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header here too, so data rows again read index position - 1.
        if (position == 0) {
            bindHeaderData(holder);
        } else {
            Stamp data = dataList.get(position - 1);
            StampViewHolder viewHolder = (StampViewHolder) holder;
            // Set before bindData so the binding sees the current flag, since a recycled holder
            // may still carry the value from an earlier bind.
            viewHolder.setIsMyContent(isMyContent);
            viewHolder.bindData(data);
        }
    }
}
