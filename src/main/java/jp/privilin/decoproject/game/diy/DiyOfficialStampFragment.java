/*
 * Two-level browser: a horizontal list of official users sits above the stamp grid, and the grid
 * shows the selected user's stamps. The first loadStamp with no user selected fetches up to 100
 * official profiles; on success the first profile is selected and loadStamp runs again, this time
 * fetching that user's stamps page by page. Tapping another user clears the grid, resets the page,
 * the end flag and mApi, and loads page 1 for the new uid. An older stamp request can still finish
 * after such a switch, so the stamp callbacks compare the api with mApi and ignore stale ones.
 */
package jp.privilin.decoproject.game.diy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.OfficialStampsApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.jackson.OfficialProfile;
import jp.privilin.decoproject.jackson.Stamp;

public class DiyOfficialStampFragment extends DiyFragment {

    @InjectView(R.id.userIconListView)
    HListView mOfficialUserListView;

    /**
     * Holds the official profiles; its highlight position marks the user chosen by tapping.
     */
    private OfficialUserAdapter mAdapter;
    private ProfileStampsApi.Parameters mParameters;
    private ProfileStampsApi mApi;

    private OfficialStampsApi mOfficialStampsApi;

    /**
     * Null until a profile is selected; loadStamp takes null as the signal to fetch the profile
     * list first.
     */
    private String selectedOfficialUserUid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectedOfficialUserUid is still null at this point; loadStamp sets the uid on these
        // parameters before each request.
        mParameters = new ProfileStampsApi.Parameters(selectedOfficialUserUid, true, ProfileStampsApi.SortType.LATEST, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new OfficialUserAdapter(getActivity());
        mOfficialUserListView.setAdapter(mAdapter);

        mOfficialUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialProfile officialProfile = (OfficialProfile) mAdapter.getItem(position);
                // The highlight moves before the reload so the tapped icon is marked at once.
                mAdapter.setHighlightPosition(position);
                mAdapter.notifyDataSetChanged();

                mStampListAdapter.clearItems();
                mStampListAdapter.notifyDataSetChanged();

                // All of these resets must precede loadStamp: page 1 so the list starts from the
                // top, mApi null so the guard allows a new request even if the old one is still
                // running, and mReachedLast false so scrolling loads again for the new user. The
                // old request is not cancelled; its callbacks are dropped by the api != mApi
                // checks.
                mParameters.setPage(1);
                mApi = null;
                selectedOfficialUserUid = officialProfile.getUid();
                mParameters.setUid(selectedOfficialUserUid);
                mReachedLast = false;
                loadStamp();
            }
        });
    }

    @Override
    protected void loadStamp() {
        // The profile callback selects a user and calls loadStamp again, which then takes the next
        // branch.
        if (selectedOfficialUserUid == null) {
            loadOfficialUser();

        } else if (mApi == null) {
            // The uid is applied again on every request, which also replaces the null set in
            // onCreate.
            mParameters.setUid(selectedOfficialUserUid);
            mApi = new ProfileStampsApi(new ApiCallBack(), mParameters);
            mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void loadOfficialUser() {
        if (mOfficialStampsApi == null) {
            mOfficialUserListView.setVisibility(View.VISIBLE);
            // A single request for page 1 with 100 per page; this list is not paged further.
            OfficialStampsApi.Parameters parameters = new OfficialStampsApi.Parameters(null, 0, 1);
            parameters.setPerPage(100);
            mOfficialStampsApi = new OfficialStampsApi(new OfficialStampApiCallback(), parameters);
            mOfficialStampsApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class OfficialStampApiCallback implements ApiCallback<List<OfficialProfile>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<OfficialProfile>> api) {

        }

        @Override
        public void onApiCancelled(AbstractApi<List<OfficialProfile>> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<List<OfficialProfile>> api, List<OfficialProfile> result) {
            // On a null or empty result no user is selected, so the next loadStamp asks for the
            // profiles again.
            if (result != null && !result.isEmpty()) {
                mAdapter.setItems(result);
                mAdapter.notifyDataSetChanged();
                selectedOfficialUserUid = result.get(0).getUid();
                loadStamp();
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<OfficialProfile>> api, int resourceId) {

        }

        @Override
        public void onApiCompleted(AbstractApi<List<OfficialProfile>> api) {
            // Clearing this lets loadOfficialUser start a new request, e.g. when the uid is still
            // null after a failure.
            mOfficialStampsApi = null;
        }
    }

    private class ApiCallBack implements ApiCallback<List<Stamp>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
            if (mParameters.getPage() == 1) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiCancelled(AbstractApi<List<Stamp>> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> result) {
            // A response for a previously selected user is dropped; appending it would mix that
            // user's stamps into the new grid.
            if (api != mApi) {
                return;
            }
            int resultCount = result.size();
            if (resultCount != 0) {
                if (mMaxLoadCount < resultCount) {
                    mMaxLoadCount = resultCount;
                }

                mStampListAdapter.addItems(result);
                mStampListAdapter.notifyDataSetChanged();
                mParameters.nextPage();
            } else {
                mReachedLast = true;
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<Stamp>> api, int resourceId) {
            if (isAdded()) {
                // Shows the message that the api passes as resourceId.
                Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onApiCompleted(AbstractApi<List<Stamp>> api) {
            // A stale request must not hide the spinner or clear mApi, which now belongs to the
            // request for the new user.
            if (api != mApi) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            mApi = null;
        }
    }
}
