/*
 * Lists HotArtwork entries under the content header, with each row inflated from
 * mypage_comment_list_item.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.CommentListViewHolder;

public class CommentListAdapter extends BaseContentAdapter<HotArtwork, CommentListViewHolder> {

    public CommentListAdapter(List<HotArtwork> dataList) {
        // The popularity flag is always true for this adapter.
        super(dataList, true);
    }

    @Override
    public BaseViewHolder<HotArtwork> createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mypage_comment_list_item, parent, false);
        return new CommentListViewHolder(view);
    }

    @Override
    public int getTabIndex() {
        // Fixed tab index 2 passed to the content header, next to 0 in SelfieAdapter and 1 in
        // StampAdapter.
        return 2;
    }
}
