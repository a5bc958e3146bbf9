package jp.privilin.decoproject.myprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import jp.privilin.decoproject.api.profile.ProfileFriendshipsParameters;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.FriendshipListAdapter;

/**
 * Base of the follower and following lists of the current user: pages through
 * ProfileFriendshipsParameters from page 1, reloads on pull-to-refresh, and reports a tapped user
 * to the host activity.
 */
public abstract class AbstractFriendshipFragment extends AbstractApiFragment<User, FriendshipListAdapter> {

    protected ProfileFriendshipsParameters mParameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FriendshipListAdapter(getActivity());
        mParameters = new ProfileFriendshipsParameters(getUid(), 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivityInterFace().onUserSelected((User) mAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull during a running request just stops the indicator.
        if (isApiReadyToFire()) {
            clear();
            mParameters.setPage(1);
            startApi();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts again from page 1 for the new uid; subclasses reload after calling this.
     */
    @Override
    protected void uidChanged() {
        super.uidChanged();
        mParameters = new ProfileFriendshipsParameters(getUid(), 1);
    }
}
