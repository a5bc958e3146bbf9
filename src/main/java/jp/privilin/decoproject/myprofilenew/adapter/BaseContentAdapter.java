/*
 * Adds the header cell for content lists on top of the base adapter: the header is inflated from
 * mypage_content_header and bound with the popularity flag and the tab index the subclass reports.
 * Content rows are left to the subclasses.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.MyPageContentHeaderViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public abstract class BaseContentAdapter<T, V extends BaseViewHolder> extends BaseMyPageAdapter<T, V> {

    public BaseContentAdapter(List<T> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new MyPageContentHeaderViewHolder(LayoutUtils.inflate(parent, R.layout.mypage_content_header, false));
    }

    @Override
    public void bindHeaderData(RecyclerView.ViewHolder holder) {
        MyPageContentHeaderViewHolder headerViewHolder = (MyPageContentHeaderViewHolder) holder;
        // The cast holds because createHeaderViewHolder is the only place header holders are
        // created and it always builds this type.
        headerViewHolder.bindData(isPopular, getTabIndex());
    }

    /**
     * Tab index the header is bound with; each subclass returns a fixed value.
     */
    public abstract int getTabIndex();
}
