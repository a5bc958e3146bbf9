/*
 * Shows the profile owner's followers or followed users as a three-column grid with a header cell,
 * and switches between the two lists when a ContentTabChangeEvent arrives. Each list has its own
 * adapter, its own parameter object holding the page number, and its own running request.
 * loadFollower and loadFollowing cancel that list's running request and start a new one with the
 * current parameters; the success callbacks append results and advance the page. A refresh first
 * reloads the user through ProfileShowApi, stores it in UserInfo, then resets and reloads only the
 * current tab. initView creates the adapters and parameters that every loader and callback reads,
 * so it has to run before initData or any event.
 */
package jp.privilin.decoproject.myprofilenew;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileFollowersApi;
import jp.privilin.decoproject.api.profile.ProfileFollowingListApi;
import jp.privilin.decoproject.api.profile.ProfileFriendshipsParameters;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.jackson.FollowersResult;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofilenew.adapter.BaseGridAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.FollowerAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.FollowingAdapter;

/**
 * Tab 1
 * Tab Followee, Follower list
 */

public class MyUserFragment extends BaseGridLayoutFragment {

    /**
     * Tab indexes compared with ContentTabChangeEvent.getTabIndex(); every branch below treats any
     * value other than TAB_FOLLOWER as the following tab.
     */
    public static final int TAB_FOLLOWER = 0;
    public static final int TAB_FOLLOWING = 1;

    /**
     * Starts at 0, which is TAB_FOLLOWER, so getAdapter and initData work on the follower list
     * until an event changes it.
     */
    private int currentTabIndex;

    FollowerAdapter followerAdapter;
    FollowingAdapter followingAdapter;

    /**
     * Kept so the next loadFollower call can cancel a request that is still running.
     */
    ProfileFollowersApi profileFollowersApi;
    /**
     * Page state shared with FollowerApiCallBack, which reads the page to detect page 1 and
     * advances it after a non-empty result.
     */
    ProfileFriendshipsParameters profileFollowersApiParams;

    ProfileFollowingListApi profileFollowingListApi;
    ProfileFriendshipsParameters profileFollowingListApiParams;

    public static MyUserFragment newInstance() {
        return new MyUserFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initAdapter();
        initParams();
    }

    @Override
    protected int getColNumber() {
        // Three cells per grid row.
        return 3;
    }

    @Override
    protected void initData() {
        super.initData();
        loadFollower();
    }

    private void initParams() {
        // Both lists start at page 1 for the same uid from getUid().
        profileFollowersApiParams = new ProfileFriendshipsParameters(getUid(), 1);
        profileFollowingListApiParams = new ProfileFriendshipsParameters(getUid(), 1);
    }

    private void initAdapter() {
        followerAdapter = new FollowerAdapter(new ArrayList<User>(), false);
        followingAdapter = new FollowingAdapter(new ArrayList<User>(), false);
    }

    @Override
    protected BaseGridAdapter getAdapter() {
        // The grid shows whichever adapter matches the selected tab, each with its own header and
        // data.
        return currentTabIndex == TAB_FOLLOWER ? followerAdapter : followingAdapter;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Reloads the user before the list, so UserInfo is updated first; nothing is reloaded if the
     * user request fails.
     */
    void refresh() {
        ApiCallback<User> loadUserCallBack = new ApiCallback<User>() {
            @Override
            public void onApiPreExecute(AbstractApi<User> api) {

            }

            @Override
            public void onApiCancelled(AbstractApi<User> api) {

            }

            @Override
            public void onApiSucceeded(AbstractApi<User> api, User result) {
                UserInfo.getInstance().setUser(result);
                if (currentTabIndex == TAB_FOLLOWER) {
                    // Page goes back to 1 and the adapter is emptied so the reload replaces the
                    // list instead of appending to it; for example page 4 becomes page 1.
                    profileFollowersApiParams.setPage(1);
                    followerAdapter.clearData();
                    loadFollower();
                } else {
                    profileFollowingListApiParams.setPage(1);
                    followingAdapter.clearData();
                    loadFollowing();
                }

            }

            @Override
            public void onApiFailed(AbstractApi<User> api, int resourceId) {
                // resourceId is used as a string resource id for the message.
                Toast.makeText(getContext(), resourceId, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onApiCompleted(AbstractApi<User> api) {

            }
        };
        new ProfileShowApi(loadUserCallBack,
                new ProfileShowApi.Parameters(getUid(), 0, 0, null))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadFollower() {
        // Cancelling keeps at most one followers request running, so two requests cannot both
        // append results for the same page.
        if (profileFollowersApi != null) {
            profileFollowersApi.cancel(true);
        }
        profileFollowersApi = new ProfileFollowersApi(new FollowerApiCallBack(), profileFollowersApiParams);
        profileFollowersApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadFollowing() {
        if (profileFollowingListApi != null) {
            profileFollowingListApi.cancel(true);
        }
        profileFollowingListApi = new ProfileFollowingListApi(new FollowingApiCallBack(), profileFollowingListApiParams);
        profileFollowingListApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onEvent(ContentTabChangeEvent event) {
        // Only acts when this fragment is the visible page, so other fragments do not react to the
        // same event.
        if (isMenuVisible()) {
            currentTabIndex = event.getTabIndex();
            setUpGridLayout();
            setUpGrid();
            loadDataIfNotYet();
        }
    }

    private void loadDataIfNotYet() {
        if (currentTabIndex == TAB_FOLLOWER) {
            // getItemCount includes the header cell, so a count of 1 or less means no users are
            // loaded yet; a tab that already has data is not reloaded.
            if (followerAdapter.getItemCount() <= 1) {
                loadFollower();
            }
        } else {
            if (followingAdapter.getItemCount() <= 1) {
                loadFollowing();
            }
        }
    }

    @Override
    protected void onLoadMoreHandle(int page) {
        // The page argument does not pick the page; the parameter object's own counter decides
        // which page is fetched.
        super.onLoadMoreHandle(page);
        if (currentTabIndex == TAB_FOLLOWER) {
            loadFollower();
        } else {
            loadFollowing();
        }
    }

    private class FollowerApiCallBack extends BaseCallBack<FollowersResult> {
        @Override
        public boolean isFirstPage() {
            // The page advances only after a non-empty success, so this stays true until page 1
            // has returned users.
            return profileFollowersApiParams.getPage() == 1;
        }

        @Override
        public void onApiSucceeded(AbstractApi<FollowersResult> api, FollowersResult result) {
            // An empty result leaves the page unchanged, so the next load-more asks for the same
            // page again.
            if (!result.getFollowers().isEmpty()) {
                followerAdapter.addData(result.getFollowers());
                profileFollowersApiParams.nextPage();
            }
        }
    }

    private class FollowingApiCallBack extends BaseCallBack<List<User>> {
        @Override
        public boolean isFirstPage() {
            return profileFollowingListApiParams.getPage() == 1;
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<User>> api, List<User> result) {
            // Same rule as the followers callback: only a non-empty result is appended and moves
            // the page forward.
            if (!result.isEmpty()) {
                followingAdapter.addData(result);
                profileFollowingListApiParams.nextPage();
            }
        }
    }
}
