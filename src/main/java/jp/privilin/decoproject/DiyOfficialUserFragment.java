/*
 * Loads official users into a one-column grid page by page. The scroll listener starts an
 * OfficialUserListApi when the last row is in view, nothing is loading and the end has not been
 * seen. The callbacks then either append a non-empty page and advance the page number, or mark the
 * end on an empty page. mApi is the only guard against overlapping requests, so it has to be
 * cleared when a request completes.
 */
package jp.privilin.decoproject;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.profile.OfficialUserListApi;
import jp.privilin.decoproject.api.profile.ProfileOfficialUserParameters;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.utils.OfficialUserGridAdapter;

/**
 * Official users, one row each with their first stamps, fetched page by page as the list scrolls
 * to its end. A tapped row opens that user's profile.
 */
public class DiyOfficialUserFragment extends AbstractDiyFragment implements ApiCallback<List<User>> {

    /**
     * OfficialUserGridAdapter shows this many stamps of each user.
     */
    private static final int STAMPS_PER_USER = 5;

    private ProgressBar mProgressBar;
    private OfficialUserGridAdapter mAdapter;
    private ProfileOfficialUserParameters mParameters;
    /**
     * Non-null while a page is loading.
     */
    private OfficialUserListApi mApi;
    /**
     * Set when a page comes back empty; from then on the scroll listener never requests again.
     */
    private boolean mReachedLast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new OfficialUserGridAdapter(getActivity(), this);
        // Paging starts at page 1 for the viewer's uid and moves on only after a non-empty result,
        // so a failed page is asked for again on the next scroll to the end.
        mParameters = new ProfileOfficialUserParameters(getUid(), 1, STAMPS_PER_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(1);
        gridView.setAdapter(mAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no items yet, 0 + 0 == 0 holds, so the first page is requested as soon as
                // the grid reports its scroll state; later, e.g. 3 rows visible from index 7 of
                // 10, 7 + 3 == 10 loads the next page.
                if (!mReachedLast && mApi == null && firstVisibleItem + visibleItemCount == totalItemCount) {
                    mApi = new OfficialUserListApi(DiyOfficialUserFragment.this, mParameters);
                    mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        return view;
    }

    @Override
    public void onPageUnSelected() {
    }

    /**
     * Called by OfficialUserGridAdapter when a row is tapped.
     */
    public void callBackFromAdapter(int position) {
        User user = (User) mAdapter.getItem(position);
        startActivity(UserProfileActivity.createIntent(getActivity(), user.getUid(), getUid()));
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<User>> api) {
        // Only the first page shows the spinner; later pages append below rows already on screen.
        if (mParameters.getPage() == 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiCancelled(AbstractApi<List<User>> api) {
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<User>> api, List<User> result) {
        if (result.isEmpty()) {
            mReachedLast = true;
        } else {
            mAdapter.addItems(result);
            // Without this notification the grid would not draw the appended rows.
            mAdapter.notifyDataSetChanged();
            mParameters.nextPage();
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<User>> api, int resId) {
        // The fragment may be detached by the time the request fails, and then it has no activity
        // to show the toast in.
        if (isAdded()) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onApiCompleted(AbstractApi<List<User>> api) {
        mProgressBar.setVisibility(View.GONE);
        // Clearing the in-flight marker lets the next scroll to the end start a request.
        mApi = null;
    }
}
