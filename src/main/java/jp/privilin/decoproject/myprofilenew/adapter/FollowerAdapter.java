/*
 * Lists the users who follow the profile owner, under the user header, with
 * MyUserFragment.TAB_FOLLOWER as its tab index.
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

public class FollowerAdapter extends BaseFollowAdapter<User, UserViewHolder> {

    public FollowerAdapter(List<User> dataList, boolean isPopular) {
        super(dataList, isPopular);
    }

    @Override
    public int getTabIndex() {
        // The header is bound with this value, which also matches the tab MyUserFragment shows
        // this adapter on.
        return MyUserFragment.TAB_FOLLOWER;
    }

    @Override
    public BaseViewHolder<User> createViewHolder(ViewGroup parent) {
        // Same row layout and holder as FollowingAdapter; only the tab index differs.
        return new UserViewHolder(LayoutUtils.inflate(parent, R.layout.my_page_user_item, false));
    }
}
