/*
 * Adds the header cell for follower and following lists: the header is inflated from
 * mypage_user_header and bound with only the tab index the subclass reports, so the popularity
 * flag does not reach it. Content rows are left to the subclasses.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.MyUserHeaderViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public abstract class BaseFollowAdapter<T, V extends BaseViewHolder> extends BaseMyPageAdapter<T, V> {

    public BaseFollowAdapter(List<T> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    public abstract int getTabIndex();

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new MyUserHeaderViewHolder(LayoutUtils.inflate(parent, R.layout.mypage_user_header, false));
    }

    @Override
    public void bindHeaderData(RecyclerView.ViewHolder holder) {
        MyUserHeaderViewHolder headerViewHolder = (MyUserHeaderViewHolder) holder;
        // The cast holds because createHeaderViewHolder always builds a MyUserHeaderViewHolder.
        headerViewHolder.bindData(getTabIndex());
    }
}
