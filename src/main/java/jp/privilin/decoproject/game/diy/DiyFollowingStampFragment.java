/*
 * Fills the shared stamp grid with pages of stamps from the followed-users feed, newest first. The
 * base fragment's scroll listener calls loadStamp, which starts at most one FollowingStampsApi
 * request at a time. The callback appends each non-empty page to the adapter and advances the page
 * on the shared parameters object; an empty page marks the end. Clearing mApi in onApiCompleted is
 * what lets the next scroll start another request.
 */
package jp.privilin.decoproject.game.diy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.devspark.appmsg.AppMsg;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.FollowingStampsApi;
import jp.privilin.decoproject.jackson.Stamp;

public class DiyFollowingStampFragment extends DiyFragment {

    /**
     * Non-null only while a request is running, so it also serves as the in-flight guard for
     * loadStamp.
     */
    private FollowingStampsApi mApi;
    /**
     * Built once in onCreate and passed to every request, so nextPage on this object sets the page
     * that the next request asks for.
     */
    private FollowingStampsApi.Parameters mParameters;

    @Override
    protected void loadStamp() {
        // Scroll callbacks fire many times in a row; without this check each one would start a
        // duplicate request for the same page.
        if (mApi == null) {
            mApi = new FollowingStampsApi(new ApiCallBack(), mParameters);
            mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at page 1 for the uid returned by getUid(), sorted LATEST.
        mParameters = new FollowingStampsApi.Parameters(getUid(), null, FollowingStampsApi.SortType.LATEST, 1);
    }

    private class ApiCallBack implements ApiCallback<List<Stamp>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
            // The spinner is shown only for the first page; later pages load while the user is
            // still looking at earlier items.
            if(mParameters.getPage() == 1){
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
                // Keeps the largest page size seen for the scroll threshold, e.g. pages of 20 and
                // then 8 leave it at 20.
                if (mMaxLoadCount < resultCount) {
                    mMaxLoadCount = resultCount;
                }

                mStampListAdapter.addItems(result);
                mStampListAdapter.notifyDataSetChanged();
                mParameters.nextPage();
            } else {
                // An empty page stops all further scroll-triggered loads for this fragment.
                mReachedLast = true;
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<Stamp>> api, int resourceId) {
            if (isAdded()) {
                // Always shows the fixed SERVER_ERROR text; resourceId is not used.
                AppMsg appMsg = AppMsg.makeText(getActivity(), R.string.SERVER_ERROR, AppMsg.STYLE_ALERT);
                appMsg.setLayoutGravity(Gravity.BOTTOM);
                appMsg.show();
            }
        }

        @Override
        public void onApiCompleted(AbstractApi<List<Stamp>> api) {
            mProgressBar.setVisibility(View.GONE);
            mApi = null;
        }
    }

}
