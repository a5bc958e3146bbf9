/*
 * Profile content screen with three tabs (selfies, stamps and a hot-artwork list indexed as the
 * comment tab) that share one grid. Each tab has its own list, adapter, request parameters with a
 * page counter, and API task. Their callbacks append each returned page and advance the counter,
 * or record the end when a page comes back empty. EventBus events switch the tab, which rebuilds
 * the layout, swaps the adapter and loads the tab if it is empty, or change the sort order, which
 * reloads from page 1. Pull-to-refresh, scrolling to the end and resuming on the comment tab each
 * trigger a load for the current tab.
 */
package jp.privilin.decoproject.myprofilenew;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.artwork.ArtworksHotApi;
import jp.privilin.decoproject.api.profile.ProfileSelfiesApi;
import jp.privilin.decoproject.api.profile.ProfileShowApi;
import jp.privilin.decoproject.api.profile.ProfileStampsApi;
import jp.privilin.decoproject.event.ContentSortChangeListener;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.jackson.HotArtwork;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.myprofilenew.adapter.BaseContentAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.BaseGridAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.CommentListAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.SelfieAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.StampAdapter;

public class MyContentFragment extends BaseGridLayoutFragment {

    /**
     * Tab indices, compared against the values carried by ContentTabChangeEvent.
     */
    static final int TAB_SELFIE = 0;

    static final int TAB_STAMP = 1;

    static final int TAB_COMMENT_LIST = 2;

    private List<Selfie> selfies = new ArrayList<>();
    private List<HotArtwork> artworks = new ArrayList<>();
    private List<Stamp> stamps = new ArrayList<>();
    private int currentTabIndex;
    private boolean isLastSelfiePage;
    /**
     * Each end flag is set when its tab receives an empty page and cleared when that tab reloads.
     */
    private boolean isLastStamp;
    private boolean isLastComment;

    /**
     * The running task is kept so that the next load of the same tab can cancel it.
     */
    private ProfileSelfiesApi selfieApi;

    private ProfileSelfiesApi.Parameters selfieApiParams;
    private SelfieAdapter selfieAdapter;
    private StampAdapter stampAdapter;
    private CommentListAdapter commentListAdapter;
    private ProfileStampsApi stampApi;
    private ProfileStampsApi.Parameters stampApiParam;
    private ArtworksHotApi commentApi;
    private ArtworksHotApi.Parameters commentApiParam;

    public static MyContentFragment newInstance() {
        return new MyContentFragment();
    }

    /**
     * An empty response marks the last page. Otherwise the data is appended and the page advanced,
     * so the next load requests the following page. isFirstPage reads the page before that
     * advance: the first request sees page 1 and shows the top bar, and after a success the page
     * is 2, so the next request shows the centre bar.
     */
    class SelfieApiCallBack extends BaseCallBack<List<Selfie>> {

        @Override
        public void onApiSucceeded(AbstractApi<List<Selfie>> api, List<Selfie> data) {
            if (data.isEmpty()) {
                isLastSelfiePage = true;
            } else {
                selfieAdapter.addData(data);
                selfieApiParams.nextPage();
            }
        }

        @Override
        public boolean isFirstPage() {
            return selfieApiParams.getPage() == 1;
        }
    }

    class StampApiCallBack extends BaseCallBack<List<Stamp>> {

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> data) {
            if (data.isEmpty()) {
                isLastStamp = true;
            } else {
                stampAdapter.addData(data);
                stampApiParam.nextPage();
            }
        }

        @Override
        public boolean isFirstPage() {
            return stampApiParam.getPage() == 1;
        }
    }

    class CommentListApiCallBack extends BaseCallBack<List<HotArtwork>> {

        @Override
        public boolean isFirstPage() {
            return commentApiParam.getPage() == 1;
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<HotArtwork>> api, List<HotArtwork> hotArtworks) {
            if (hotArtworks.isEmpty()) {
                isLastComment = true;
            } else {
                commentListAdapter.addData(hotArtworks);
                commentApiParam.nextPage();
            }
        }
    }

    @Override
    protected boolean isHasHeader() {
        return true;
    }

    /**
     * Any index outside the three tabs falls back to the selfie adapter.
     */
    @Override
    protected BaseGridAdapter getAdapter() {
        BaseContentAdapter adapter;
        switch (currentTabIndex) {
            case TAB_SELFIE: {
                adapter = selfieAdapter;
                break;
            }
            case TAB_STAMP: {
                adapter = stampAdapter;
                break;
            }
            case TAB_COMMENT_LIST: {
                adapter = commentListAdapter;
                break;
            }
            default: {
                adapter = selfieAdapter;
                break;
            }
        }
        return adapter;
    }

    @Override
    protected int getColNumber() {
        // Only the comment tab uses one column; the header still spans the full width, which here
        // is that single column.
        int colNumber = 2;
        switch (currentTabIndex) {
            case TAB_COMMENT_LIST: {
                colNumber = 1;
                break;
            }
        }
        return colNumber;
    }

    @Override
    protected void initView(View parent) {
        // The base view setup runs first, then parameters and adapters are created, so getAdapter
        // can return them when initData runs setUpGrid.
        super.initView(parent);
        initParams();
        initAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is always selfies, matching currentTabIndex's default of 0.
        loadSelfie();
    }

    private void initParams() {
        // Every tab starts on page 1 and sorts by HOTTEST where a sort exists.
        selfieApiParams = new ProfileSelfiesApi.Parameters(getUid(), true, ProfileSelfiesApi.SortType.HOTTEST, 1, UserInfo.getUid());
        stampApiParam = new ProfileStampsApi.Parameters(getUid(), true, ProfileStampsApi.SortType.HOTTEST, 1);
        commentApiParam = new ArtworksHotApi.Parameters(getUid(), 1);
    }

    private void initAdapter() {
        selfieAdapter = new SelfieAdapter(selfies, true);
        stampAdapter = new StampAdapter(stamps, true);
        stampAdapter.setIsMyContent(true);
        commentListAdapter = new CommentListAdapter(artworks);
    }

    void loadSelfie() {
        // The previous task for this tab is cancelled before a new one is made, because an
        // AsyncTask can run only once. The thread-pool executor lets loads for different tabs run
        // in parallel.
        if (selfieApi != null) {
            selfieApi.cancel(true);
        }
        selfieApi = new ProfileSelfiesApi(new SelfieApiCallBack(), selfieApiParams);
        selfieApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadStamp() {
        if (stampApi != null) {
            stampApi.cancel(true);
        }
        stampApi = new ProfileStampsApi(new StampApiCallBack(), stampApiParam);
        stampApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadCommentList() {
        if (commentApi != null) {
            commentApi.cancel(true);
        }
        commentApi = new ArtworksHotApi(new CommentListApiCallBack(), commentApiParam);
        commentApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the visible tab is reloaded; other tabs keep their data.
     */
    @Override
    public void onRefresh() {
        switch (currentTabIndex) {
            case TAB_SELFIE: {
                reloadSelfie();
                break;
            }
            case TAB_STAMP: {
                reloadStamp();
                break;
            }
            case TAB_COMMENT_LIST: {
                reloadCommentList();
                break;
            }
        }
    }

    /**
     * Resetting the page and end flag and clearing the adapter before loading makes the reload
     * start from page 1 with an empty grid.
     */
    private void reloadSelfie() {
        selfieApiParams.setPage(1);
        isLastSelfiePage = false;
        selfieAdapter.clearData();
        loadSelfie();
    }

    private void reloadStamp() {
        stampApiParam.setPage(1);
        isLastStamp = false;
        stampAdapter.clearData();
        loadStamp();
    }

    /**
     * The user profile is fetched first and stored in UserInfo. Only when that succeeds is the
     * comment list reset and reloaded; on failure a toast is shown if the activity exists, and the
     * list is left unchanged.
     */
    private void reloadCommentList() {
        new ProfileShowApi(new ApiCallback<User>() {
            @Override
            public void onApiPreExecute(AbstractApi<User> api) {}

            @Override
            public void onApiCancelled(AbstractApi<User> api) {}

            @Override
            public void onApiSucceeded(AbstractApi<User> api, User user) {
                UserInfo.getInstance().setUser(user);
                commentApiParam.setPage(1);
                isLastComment = false;
                commentListAdapter.clearData();
                loadCommentList();
            }

            @Override
            public void onApiFailed(AbstractApi<User> api, int resourceId) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onApiCompleted(AbstractApi<User> api) {}
        }, new ProfileShowApi.Parameters(getUid(), 0, 0, null)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The event is ignored when the fragment is not visible, when it targets another tab, or when
     * the sort already matches the selfie adapter's. Both selfies and stamps are re-sorted
     * together, so they stay in step. For example, if the selfie adapter is popular and the event
     * says not popular on the current tab, both tabs reload with LATEST.
     */
    public void onEvent(ContentSortChangeListener event) {
        boolean isSameSortType = event.isPopular() == selfieAdapter.isPopular();
        boolean isAnotherTab = currentTabIndex != event.getCurrentTab();
        if (!isMenuVisible() || isAnotherTab || isSameSortType) {
            return;
        }
        changeSelfieSort(event.isPopular());
        changeStampSort(event.isPopular());
    }

    private void changeStampSort(boolean isPopular) {
        // The stamp setSort result is assigned back to stampApiParam, whereas the selfie version
        // below ignores the return value.
        stampApiParam = stampApiParam.setSort(isPopular ? ProfileStampsApi.SortType.HOTTEST : ProfileStampsApi.SortType.LATEST);
        reloadStamp();
        stampAdapter.setPopular(isPopular);
    }

    private void changeSelfieSort(boolean isPopular) {
        selfieApiParams.setSort(isPopular ? ProfileSelfiesApi.SortType.HOTTEST : ProfileSelfiesApi.SortType.LATEST);
        reloadSelfie();
        selfieAdapter.setPopular(isPopular);
    }

    /**
     * Tab switches are ignored when the fragment is not visible or when the tab is unchanged. The
     * index is updated first so that getColNumber and getAdapter see the new tab, then the layout
     * is rebuilt before the adapter is swapped.
     */
    public void onEvent(ContentTabChangeEvent event) {
        if (!isMenuVisible() || currentTabIndex == event.getTabIndex()) {
            return;
        }
        currentTabIndex = event.getTabIndex();
        setUpGridLayout();
        setUpGrid();
        loadDataIfNotYet();
    }

    private void loadDataIfNotYet() {
        switch (currentTabIndex) {
            case TAB_SELFIE: {
                rvGrid.setBackgroundColor(Color.WHITE);
                // A count of at most 1 is taken to mean nothing has loaded yet, so a tab is
                // fetched only when it shows no loaded items.
                if (selfieAdapter.getItemCount() <= 1) {
                    loadSelfie();
                }
                break;
            }
            case TAB_STAMP: {
                // The stamp tab uses a light grey background; the other two use white.
                rvGrid.setBackgroundColor(Color.parseColor("#F1F1F1"));
                if (stampAdapter.getItemCount() <= 1) {
                    loadStamp();
                }
                break;
            }
            case TAB_COMMENT_LIST: {
                rvGrid.setBackgroundColor(Color.WHITE);
                if (commentListAdapter.getItemCount() <= 1) {
                    loadCommentList();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check skips the reload until initAdapter has run; on the comment tab, each
        // resume refetches the profile and the list.
        if (commentListAdapter != null && currentTabIndex == TAB_COMMENT_LIST) {
            reloadCommentList();
        }
    }

    @Override
    protected void onLoadMoreHandle(int current_page) {
        super.onLoadMoreHandle(current_page);
        switch (currentTabIndex) {
            case TAB_SELFIE: {
                loadSelfie();
                break;
            }
            case TAB_STAMP: {
                loadStamp();
                break;
            }
            case TAB_COMMENT_LIST: {
                loadCommentList();
                break;
            }
        }
    }
}
