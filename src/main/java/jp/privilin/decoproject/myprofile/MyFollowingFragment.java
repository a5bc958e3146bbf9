/*
 * Loads the list of users the profile follows a page at a time with ProfileFollowingListApi, using
 * the same request, paging and progress handling as the followers page but with a plain List<User>
 * result. Its first request comes from AbstractApiFragment's onPageSelected when the page is shown
 * with an empty list, or from uidChanged.
 */
package jp.privilin.decoproject.myprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileFollowingListApi;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.FriendshipListAdapter;

public class MyFollowingFragment
        extends AbstractFriendshipFragment
        implements ApiCallback<List<User>> {

    private ProfileFollowingListApi mApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_friendship_fragment, container, false);
        // Injection must happen here, before the base onActivityCreated reads the views.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<User>> api) {
        // The centre progress bar appears only for page 1 and only when the swipe indicator is not
        // already showing.
        if (mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiCancelled(AbstractApi<List<User>> api) {
        // A request that has already been replaced leaves the current one alone.
        if (api != mApi) {
            return;
        }
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<User>> api, List<User> entity) {
        if (entity.size() == 0) {
            // An empty page marks the end, so the scroll listener stops asking for more.
            mReachedLast = true;
        } else {
            if (mMaxLoadCount < entity.size()) {
                mMaxLoadCount = entity.size();
            }
            mAdapter.addItems(entity);
            mAdapter.notifyDataSetChanged();
            // The page advances only after items are added, so the next request fetches the page
            // after these.
            mParameters.nextPage();
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<User>> api, int resourceId) {
        if (isAdded()) {
            Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onApiCompleted(AbstractApi<List<User>> api) {
        // Clearing mApi here makes isApiReadyToFire true again for the next scroll load.
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void startApi() {
        if (mApi != null) {
            // Cancelling the old request first means only the newest one is held in mApi.
            mApi.cancel(true);
        }
        mApi = new ProfileFollowingListApi(this, mParameters);
        mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected boolean isApiReadyToFire() {
        return mApi == null;
    }

    @Override
    protected void uidChanged() {
        super.uidChanged();
        if (isAdded()) {
            startApi();
        }
    }
}
