/*
 * Loads the current user's hot artworks page by page through ArtworksHotApi and appends each page
 * to a list adapter whose rows are drawn by CommentListViewHolder. mApi holds the running request
 * and is cleared when it completes or is cancelled, which is how isApiReadyToFire keeps a second
 * request from starting. mParameters holds the next page to fetch: it starts at 1, moves forward
 * after each non-empty page, and goes back to 1 on a refresh or a uid change. The progress bar and
 * the swipe indicator are hidden again when the request completes or is cancelled.
 */
package jp.privilin.decoproject.myprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.List;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.artwork.ArtworksHotApi;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.myprofilenew.adapter.viewholder.CommentListViewHolder;
import jp.privilin.decoproject.utils.AbstractListAdapter;

/**
 * The current user's artworks that have comments, page by page, with their unread counts. A tapped
 * row goes to the host activity's onMyHotArtworkSelected.
 */
public class MyHotArtworkFragment
        extends AbstractApiFragment<HotArtwork, AbstractListAdapter<HotArtwork>>
        implements ApiCallback<List<HotArtwork>> {

    private ArtworksHotApi.Parameters mParameters;
    private ArtworksHotApi mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new AbstractListAdapter<HotArtwork>(getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A row view is inflated and given its holder only once; a recycled view
                    // reuses the holder kept in its tag.
                    convertView = LayoutInflater.from(mContext)
                            .inflate(CommentListViewHolder.LAYOUT_RES_ID, parent, false);
                    convertView.setTag(new CommentListViewHolder(convertView));
                    // The holder makes the row its own click target; here the list's item click
                    // is used instead.
                    convertView.setClickable(false);
                }
                ((CommentListViewHolder) convertView.getTag()).bindData((HotArtwork) getItem(position));
                return convertView;
            }
        };
        // Starts at page 1 for the uid read at creation; uidChanged replaces it when the user
        // changes.
        mParameters = new ArtworksHotApi.Parameters(getUid(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_hot_artwork_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivityInterFace().onMyHotArtworkSelected((HotArtwork) mAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onApiPreExecute(AbstractApi<List<HotArtwork>> api) {
        // The progress bar shows only for the first page and only when the swipe indicator is not
        // already spinning, so a refresh shows just the swipe indicator and a later page shows no
        // progress bar.
        if (mParameters.getPage() == 1 && !mSwipeRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiCancelled(AbstractApi<List<HotArtwork>> api) {
        // startApi cancels the old request and then stores its replacement in mApi, so a cancel
        // callback from the old request arrives with api != mApi and must not clear the new
        // request or hide its indicators.
        if (api != mApi) {
            return;
        }
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onApiSucceeded(AbstractApi<List<HotArtwork>> api, List<HotArtwork> hotArtworks) {
        // An empty page marks the end; the page number is not advanced.
        if (hotArtworks.size() == 0) {
            mReachedLast = true;
        } else {
            // Keeps the largest page size seen so far; e.g. pages of 20 and then 7 items leave it
            // at 20.
            if (mMaxLoadCount < hotArtworks.size()) {
                mMaxLoadCount = hotArtworks.size();
            }
            mAdapter.addItems(hotArtworks);
            mAdapter.notifyDataSetChanged();
            // Only a non-empty page moves the page forward, so the next startApi asks for the
            // following page.
            mParameters.nextPage();
        }
    }

    @Override
    public void onApiFailed(AbstractApi<List<HotArtwork>> api, int resourceId) {
        // getActivity() is null once the fragment is detached, so the toast is shown only while
        // attached.
        if (isAdded()) {
            Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onApiCompleted(AbstractApi<List<HotArtwork>> api) {
        // Clearing mApi lets isApiReadyToFire allow the next request.
        mApi = null;
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void startApi() {
        if (mApi != null) {
            // The running request is cancelled with interruption; its later cancel callback is
            // ignored by the identity check in onApiCancelled.
            mApi.cancel(true);
        }
        mApi = new ArtworksHotApi(this, mParameters);
        mApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected boolean isApiReadyToFire() {
        return mApi == null;
    }

    @Override
    public void onRefresh() {
        // A pull during a running request just stops the indicator.
        if (isApiReadyToFire()) {
            clear();
            // Resetting the page to 1 before startApi makes the refresh fetch from the start
            // instead of the next page.
            mParameters.setPage(1);
            startApi();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts again from page 1 for the new uid, while attached.
     */
    @Override
    protected void uidChanged() {
        super.uidChanged();
        // A fresh Parameters object replaces the old one, so the page goes back to 1 for the new
        // uid.
        mParameters = new ArtworksHotApi.Parameters(getUid(), 1);
        // While detached no request starts here; the new parameters wait for the next startApi.
        if (isAdded()) {
            startApi();
        }
    }
}
