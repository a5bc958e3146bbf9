/*
 * Header of the follower and following list. bindData records the tab, shows its check mark and
 * writes each count followed by its localized description. A tab click updates the tab, moves the
 * check mark at once and posts a ContentTabChangeEvent on the default EventBus. The constructor
 * binds views only; the texts and check marks are set by bindData.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofilenew.MyUserFragment;

public class MyUserHeaderViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT_RES_ID = R.layout.mypage_user_header;

    @InjectView(R.id.tv_user_follower)
    TextView tvFollower;
    @InjectView(R.id.tv_user_following)
    TextView tvFollowing;
    @InjectView(R.id.ic_check1)
    View icCheck1;
    @InjectView(R.id.ic_check2)
    View icCheck2;

    /**
     * Holds MyUserFragment.TAB_FOLLOWER or TAB_FOLLOWING as set by a click, or whatever bindData
     * received.
     */
    private int currentTab;

    public MyUserHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);

    }

    @OnClick(R.id.tab1)
    void onClickTab1() {
        currentTab = MyUserFragment.TAB_FOLLOWER;
        // The check mark is restyled before the event is posted, so the header is already correct
        // when a listener reacts.
        fillTabStatus();
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    @OnClick(R.id.tab2)
    void onClickTab2() {
        currentTab= MyUserFragment.TAB_FOLLOWING;
        fillTabStatus();
        EventBus.getDefault().post(new ContentTabChangeEvent(currentTab));
    }

    private void fillTabStatus() {
        icCheck1.setVisibility(View.INVISIBLE);
        icCheck2.setVisibility(View.INVISIBLE);
        // Both check marks are hidden first, so a value that matches neither case leaves both
        // hidden.
        switch (currentTab) {
            case MyUserFragment.TAB_FOLLOWER: icCheck1.setVisibility(View.VISIBLE); break;
            case MyUserFragment.TAB_FOLLOWING: icCheck2.setVisibility(View.VISIBLE); break;
        }
    }

    public void bindData(int tabState) {
        currentTab = tabState;
        fillTabStatus();

        // The count texts are written only when both views are bound and a user is signed in;
        // otherwise they keep their earlier text.
        if (tvFollower != null && tvFollowing != null && UserInfo.getInstance().getUser() != null) {
            // The format is "%s " followed by the description string, so the count comes first;
            // for example, 12 followers gives "12 " and then the follower description. This count
            // comes from the profile.
            tvFollower
                    .setText(String
                            .format("%s " + itemView
                                    .getContext()
                                    .getResources()
                                    .getString(R.string.follower_description),
                                    String.valueOf(UserInfo.getInstance()
                                                            .getUser()
                                                            .getProfile()
                                                            .getFollowersCount())));
            // Unlike the follower count, the following count is read from getFolloweesCount on the
            // user rather than on the profile.
            tvFollowing
                    .setText(String
                            .format("%s " + itemView
                                    .getContext()
                                    .getResources()
                                    .getString(R.string.following_description),
                                    String.valueOf(UserInfo.getInstance()
                                                            .getUser()
                                                            .getFolloweesCount())));
        }
    }
}
