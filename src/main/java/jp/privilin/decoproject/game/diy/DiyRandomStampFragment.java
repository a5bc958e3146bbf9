/*
 * Fills the shared stamp grid with random stamps from StampsRandomApi. There is no page parameter:
 * each request is made afresh and its results are appended, so scrolling keeps adding batches
 * until one comes back empty. mFirstLoad takes the place of the page-1 check used by the other
 * tabs for showing the spinner, and it is cleared after the first request completes.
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
import jp.privilin.decoproject.api.stamp.StampsRandomApi;
import jp.privilin.decoproject.jackson.Stamp;

public class DiyRandomStampFragment extends DiyFragment {

    private StampsRandomApi mApi;

    /**
     * True until the first request completes; later batches load without the spinner.
     */
    private boolean mFirstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirstLoad = true;
    }

    @Override
    protected void loadStamp() {
        if (mApi == null) {
            // No parameters object is passed, so nothing advances between requests.
            mApi = new StampsRandomApi(new ApiCallBack());
            mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class ApiCallBack implements ApiCallback<List<Stamp>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
            if (mFirstLoad) {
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
                if (mMaxLoadCount < resultCount) {
                    mMaxLoadCount = resultCount;
                }

                // There is no nextPage here; each batch is simply appended after the items already
                // shown.
                mStampListAdapter.addItems(result);
                mStampListAdapter.notifyDataSetChanged();
            } else {
                // An empty batch stops further scroll-triggered loads.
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
            // Later requests run without the spinner from now on.
            mFirstLoad = false;
        }
    }
}
