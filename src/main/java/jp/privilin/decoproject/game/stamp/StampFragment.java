/*
 * Shows one tab of remote stamps as a grid, loads them page by page, and hands a tapped stamp back
 * to the host activity. onCreateView inflates and binds the views, and onActivityCreated builds
 * the request parameters and the adapter, so both must run before any scrolling. Only the visible
 * tab has a scroll listener, and that listener calls loadRemoteStamp near the end of the grid.
 * PostListApiCallback appends each page, advances the page number and clears the running request.
 * A tap saves the stamp's full image into a cache and passes its local path to the activity
 * through StampListActivityInterface.
 */
package jp.privilin.decoproject.game.stamp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.ImageLoader;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.PostListApi;
import jp.privilin.decoproject.delegate.ImageLoaderCompletedDelegate;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.LocaleUtils;

public class StampFragment extends AbstractFragment {
    private static final String STAMP_KEY = "STAMP_KEY";
    private static final String TAB_POSITION = "TAB_POSITION";
    /**
     * Category under which tapped images are saved and looked up; ImageLoader and FileCache must
     * get the same value so the saved file is found again.
     */
    private static final String CURRENT_CATEGORY = "gift";
    private static final float STAMP_SCROLL_THRESHOLD_RATIO = 1;
    private String stampKey;
    private PostListApi.Parameters parameters;
    private StampListAdapter mStampListAdapter;
    private GridView mGridView;
    private PostListApi postListApi;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Set when a page comes back empty; from then on scrolling requests no more pages.
     */
    private boolean mReachedLast;
    /**
     * Largest page size seen so far, used as the look-ahead distance in onScroll; it stays 0 until
     * the first page arrives.
     */
    private int mMaxLoadCount;

    /**
     * Arguments go into a Bundle so they are restored after the fragment is recreated;
     * TAB_POSITION is stored but not read in this class.
     */
    public static StampFragment newInstance(String stampKey, int positionInList) {
        StampFragment fragment = new StampFragment();
        Bundle bundle = new Bundle();
        bundle.putString(STAMP_KEY, stampKey);
        bundle.putInt(TAB_POSITION, positionInList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        ButterKnife.inject(this, view);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stampKey = getArguments().getString(STAMP_KEY);
        // The generic Chinese key is replaced by a regional one: "zh-TW" selects "tw_2013" and any
        // other locale selects "cn_2013".
        if (stampKey.equals("chinesestamp")) {
            stampKey = LocaleUtils.getLocale().equals("zh-TW") ? "tw_2013" : "cn_2013";
        }

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        // Requests start at page 1; onApiPreExecute shows the spinner only for that page, and
        // nextPage advances the number after each non-empty result.
        parameters = new PostListApi.Parameters(
                stampKey,
                null,
                null,
                1
        );

        mStampListAdapter = new StampListAdapter(getActivity());
        mGridView.setAdapter(mStampListAdapter);
        mGridView.setOnItemClickListener(new StampClickListener());
        // The pager may create this fragment off-screen, so the scroll listener that triggers
        // loading is attached only when this tab is visible.
        if (getUserVisibleHint()) {
            mGridView.setOnScrollListener(new StampsOnScrollListener());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mGridView != null) {
            mGridView.setOnScrollListener(isVisibleToUser ? new StampsOnScrollListener() : null);
        }
    }

    /**
     * At most one request runs at a time: postListApi stays set until onApiCompleted clears it, so
     * repeated scroll events during a load are ignored.
     */
    private void loadRemoteStamp() {
        if (postListApi == null) {
            postListApi = new PostListApi(new PostListApiCallback(), parameters);
            postListApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The spinner stays visible until the image is saved; on success the activity takes over, and
     * on a failed save or a bad URL it is hidden again.
     */
    private class StampClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The host activity has to implement StampListActivityInterface, or this cast throws.
            StampListActivityInterface activity = (StampListActivityInterface) getActivity();
            final Stamp stamp = (Stamp) mStampListAdapter.getItem(position);
            final ImageLoader imageLoader = new ImageLoader(getActivity(), CURRENT_CATEGORY);
            final FileCache fileCache = new FileCache(getActivity(), CURRENT_CATEGORY);
            try {
                URL imageUrl = new URL(stamp.getImage().getMiddle());
                // Only the URL path is used, as the key for both the saved image and the FileCache
                // lookup in the callback.
                final String originalPath = imageUrl.getPath();

                imageLoader.SaveOriginalImage(originalPath, new ImageLoaderCompletedDelegate() {
                    @Override
                    public void onCompleted(boolean result) {
                        if (!result) {
                            mProgressBar.setVisibility(View.GONE);
                            return;
                        }
                        String path = fileCache.getFile(originalPath).getAbsolutePath();
                        activity.onStampSelected(path, stamp);
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }

    private class PostListApiCallback implements ApiCallback<List<Stamp>> {

        @Override
        public void onApiPreExecute(AbstractApi<List<Stamp>> api) {
            if (parameters.getPage() == 1) {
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
                mStampListAdapter.addItems(result);
                mStampListAdapter.notifyDataSetChanged();
                parameters.nextPage();
            } else {
                mReachedLast = true;
            }
        }

        @Override
        public void onApiFailed(AbstractApi<List<Stamp>> api, int resourceId) {
            // The request can finish after the fragment is detached, when getActivity() would
            // return null, so the toast is shown only while it is added.
            if (StampFragment.this.isAdded()) {
                Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onApiCompleted(AbstractApi<List<Stamp>> api) {
            mProgressBar.setVisibility(View.GONE);
            postListApi = null;
        }
    }

    private class StampsOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!mReachedLast && (((totalItemCount - (firstVisibleItem + visibleItemCount)) < (mMaxLoadCount * STAMP_SCROLL_THRESHOLD_RATIO)) || (totalItemCount == (firstVisibleItem + visibleItemCount)))) {
                loadRemoteStamp();
            }
        }
    }
}
