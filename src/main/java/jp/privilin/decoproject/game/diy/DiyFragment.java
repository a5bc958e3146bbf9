/*
 * Base fragment for the stamp-picker tabs: it inflates a grid with a progress spinner, attaches a
 * StampListAdapter and leaves fetching to subclasses through loadStamp. Subclasses fill
 * mStampListAdapter and update mMaxLoadCount and mReachedLast, and the scroll listener reads those
 * two fields to decide when to call loadStamp again. The scroll listener is attached only while
 * the fragment is visible to the user, so tabs kept alive offscreen by a pager do not load.
 * Tapping a stamp saves its middle-size image under the "gift" category and passes the saved file
 * path and the stamp to the host activity.
 */
package jp.privilin.decoproject.game.diy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.net.MalformedURLException;
import java.net.URL;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.ImageLoader;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.delegate.ImageLoaderCompletedDelegate;
import jp.privilin.decoproject.game.stamp.StampListActivityInterface;
import jp.privilin.decoproject.game.stamp.StampListAdapter;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;

public abstract class DiyFragment extends AbstractFragment {

    /**
     * Multiplier on mMaxLoadCount; at 1 the next page loads once fewer than one page's worth of
     * items remain below the visible ones.
     */
    private static final float STAMP_SCROLL_THRESHOLD_RATIO = 1f;
    /**
     * The same category is given to ImageLoader and FileCache, so the file is looked up in the
     * cache it was saved to.
     */
    private static final String CURRENT_CATEGORY = "gift";

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    protected GridView mGridView;

    protected StampListAdapter mStampListAdapter;

    /**
     * Largest page size returned so far; stays 0 until the first non-empty page arrives.
     */
    protected int mMaxLoadCount;
    /**
     * Once true, scrolling no longer calls loadStamp.
     */
    protected boolean mReachedLast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp, container, false);
        ButterKnife.inject(this, view);

        // Only the progress bar is injected; the grid is looked up by hand here.
        mGridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        mStampListAdapter = new StampListAdapter(getActivity());
        mGridView.setAdapter(mStampListAdapter);
        mGridView.setOnItemClickListener(new StampClickListener());

        // If the visibility hint was set before the grid existed, setUserVisibleHint skipped
        // attaching the listener, so it is attached here instead.
        if (getUserVisibleHint()) {
            mGridView.setOnScrollListener(new StampsOnScrollListener());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the grid is null and onActivityCreated handles the hint; hidden tabs
        // get a null listener so they stop triggering loads.
        if (mGridView != null) {
            mGridView.setOnScrollListener(isVisibleToUser ? new StampsOnScrollListener() : null);
        }
    }

    private class StampsOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Example: total 40, first visible 20, 12 visible leaves 8 items below; with mMaxLoadCount
         * 20, 8 < 20 triggers a load. On an empty grid with mMaxLoadCount 0 the first test fails,
         * but 0 == 0 + 0 meets the end test, which starts the first load. Repeated calls while a
         * request runs are ignored by each subclass's loadStamp.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Load the next page when the remaining items drop below the largest page size or the end is reached
            if (!mReachedLast && ((totalItemCount - (firstVisibleItem + visibleItemCount) < mMaxLoadCount * STAMP_SCROLL_THRESHOLD_RATIO) || totalItemCount == firstVisibleItem + visibleItemCount)) {
                loadStamp();
            }
        }
    }

    private class StampClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The spinner stays up while the image is saved; it is hidden here only on the failure
            // paths, while on success it is left as is and the activity takes over.
            mProgressBar.setVisibility(View.VISIBLE);

            // The host activity must implement StampListActivityInterface, or this cast throws
            // ClassCastException.
            final StampListActivityInterface activity = (StampListActivityInterface) getActivity();
            final Stamp stamp = (Stamp) mStampListAdapter.getItem(position);

            final ImageLoader imageLoader = new ImageLoader(getActivity(), CURRENT_CATEGORY);
            final FileCache fileCache = new FileCache(getActivity(), CURRENT_CATEGORY);

            try {
                // Only the path part of the middle-image URL is kept, and it serves as the key
                // both for saving and for reading the file back from FileCache.
                final String originalPath = new URL(stamp.getImage().getMiddle()).getPath();

                imageLoader.SaveOriginalImage(originalPath, new ImageLoaderCompletedDelegate() {

                    @Override
                    public void onCompleted(boolean result) {
                        if (!result) {
                            mProgressBar.setVisibility(View.GONE);
                            return;
                        }
                        // Resolves the same path that SaveOriginalImage was given, now within
                        // FileCache's storage for the category.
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


    /**
     * Called from the scroll listener each time the threshold test passes, often several times in
     * a row, so implementations must ignore calls while a request is in flight.
     */
    protected abstract void loadStamp();

}
