/*
 * Lists the users the profile owner follows, under the user header, with
 * MyUserFragment.TAB_FOLLOWING as its tab index.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.view.ViewGroup;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.myprofilenew.MyUserFragment;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.BaseViewHolder;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.UserViewHolder;
import jp.privilin.decoproject.utils.LayoutUtils;

public class FollowingAdapter extends BaseFollowAdapter<User, UserViewHolder> {

    public FollowingAdapter(List<User> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public int getTabIndex() {
        // The header is bound with this value, which also matches the tab MyUserFragment shows
        // this adapter on.
        return MyUserFragment.TAB_FOLLOWING;
    }

    @Override
    public BaseViewHolder<User> createViewHolder(ViewGroup parent) {
        // Same row layout and holder as FollowerAdapter; only the tab index differs.
        return new UserViewHolder(LayoutUtils.inflate(parent, R.layout.my_page_user_item, false));
    }
}
