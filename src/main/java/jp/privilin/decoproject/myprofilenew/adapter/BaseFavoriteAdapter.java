/*
 * Adds the header cell for favourite lists on top of the base adapter: the header is inflated from
 * mypage_favorite_header and bound with the popularity flag and the tab index the subclass
 * reports. Content rows are left to the subclasses.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.FavoriteHeaderViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public abstract class BaseFavoriteAdapter<T, V extends BaseViewHolder> extends BaseMyPageAdapter<T, V> {

    public BaseFavoriteAdapter(List<T> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new FavoriteHeaderViewHolder(LayoutUtils.inflate(parent, R.layout.mypage_favorite_header, false));
    }

    @Override
    public void bindHeaderData(RecyclerView.ViewHolder holder) {
        FavoriteHeaderViewHolder headerViewHolder = (FavoriteHeaderViewHolder) holder;
        // The cast holds because createHeaderViewHolder always builds a FavoriteHeaderViewHolder
        // for the header position.
        headerViewHolder.bindData(isPopular, getTabIndex());
    }

    /**
     * Tab index the favourite header is bound with; each subclass returns a fixed value.
     */
    public abstract int getTabIndex();
}
