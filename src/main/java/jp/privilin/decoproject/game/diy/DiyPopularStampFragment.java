/*
 * Fills the shared stamp grid with posts sorted HOTTEST, one page per request. The base fragment's
 * scroll listener calls loadStamp, which starts a PostListApi request only when none is running.
 * Each non-empty page is appended and moves the shared parameters to the next page; an empty page
 * sets mReachedLast so scrolling stops loading. onApiCompleted clears mApi so the next scroll can
 * load again.
 */
package jp.privilin.decoproject.game.diy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.PostListApi;
import jp.privilin.decoproject.jackson.Stamp;

public class DiyPopularStampFragment extends DiyFragment {

    private PostListApi mApi;
    /**
     * Built once in onCreate with page 1 and reused for every request, so nextPage here decides
     * which page comes next.
     */
    private PostListApi.Parameters mParameter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParameter = new PostListApi.Parameters(null, null, PostListApi.SortType.HOTTEST, 1);
    }

    @Override
    protected void loadStamp() {
        // Ignores scroll callbacks while a request is in flight, so the same page is not requested
        // twice.
        if (mApi == null) {
            mApi = new PostListApi(new ApiCallBack(), mParameter);
            mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class ApiCallBack implements ApiCallback<List<Stamp>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
            // The spinner is only for the first page; later pages load below items already on
            // screen.
            if (mParameter.getPage() == 1) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiCancelled(AbstractApi<List<Stamp>> api) {

        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> result) {
            int resultCount = result.size();
            if (resultCount != 0) {
                // Keeps the largest page size, which the scroll threshold compares against the
                // items left below.
                if (mMaxLoadCount < resultCount) {
                    mMaxLoadCount = resultCount;
                }

                mStampListAdapter.addItems(result);
                mStampListAdapter.notifyDataSetChanged();
                mParameter.nextPage();
            } else {
                // An empty page ends loading for this fragment.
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
            // Clearing mApi re-enables loadStamp for the next scroll.
            mProgressBar.setVisibility(View.GONE);
            mApi = null;
        }
    }
}
