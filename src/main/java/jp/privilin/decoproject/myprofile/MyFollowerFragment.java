/*
 * Loads the profile's followers a page at a time with ProfileFollowersApi and fills the friendship
 * list from each result. startApi replaces any running request, and mApi stays non-null until
 * onApiCompleted or onApiCancelled clears it, which is what isApiReadyToFire checks. Each
 * non-empty page is appended and advances mParameters to the next page; an empty page sets
 * mReachedLast so scrolling stops loading.
 */
package jp.privilin.decoproject.myprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.ProfileFollowersApi;
import jp.privilin.decoproject.jackson.FollowersResult;
import jp.privilin.decoproject.utils.FriendshipListAdapter;

public class MyFollowerFragment
        extends AbstractFriendshipFragment
        implements ApiCallback<FollowersResult> {

    private ProfileFollowersApi mApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_friendship_fragment, container, false);
        // Injecting here fills the base class's view fields before onActivityCreated uses them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load when the fragment is created, not only when its page is selected,
        // and attaches the scroll listener at once.
        if (isApiReadyToFire() && mAdapter.getCount() == 0) {
            startApi();
        }
        mAbsListView.setOnScrollListener(
                new AbsListViewOnScrollListener());
    }

    @Override
    public void onApiPreExecute(AbstractApi<FollowersResult> api) {
        // Only the first page shows the centre progress bar, and not while the swipe indicator is
        // already spinning.
        if (mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiCancelled(AbstractApi<FollowersResult> api) {
        // A cancel from a request already replaced by startApi must not clear the newer one.
        if (api != mApi) {
            return;
        }
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSucceeded(AbstractApi<FollowersResult> api, FollowersResult entity) {
        if (entity.getFollowers().size() == 0) {
            mReachedLast = true;
        } else {
            if (mMaxLoadCount < entity.getFollowers().size()) {
                // The largest page size seen feeds the scroll threshold in AbstractApiFragment.
                mMaxLoadCount = entity.getFollowers().size();
            }
            mAdapter.addItems(entity.getFollowers());
            mAdapter.notifyDataSetChanged();
            mParameters.nextPage();
        }
    }

    @Override
    public void onApiFailed(AbstractApi<FollowersResult> api, int resourceId) {
        if (isAdded()) {
            Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onApiCompleted(AbstractApi<FollowersResult> api) {
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void startApi() {
        if (mApi != null) {
            mApi.cancel(true);
        }
        mApi = new ProfileFollowersApi(this, mParameters);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queuing on the serial executor.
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
            // super.uidChanged() has emptied the list, so this reloads it from the current
            // parameters.
            startApi();
        }
    }


}
