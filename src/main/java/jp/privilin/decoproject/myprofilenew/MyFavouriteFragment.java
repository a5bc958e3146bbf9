/*
 * Shows two paged grids of favourited content for the current uid, one for selfies and one for
 * stamps, each with its own API task, parameters object and adapter. initView builds the adapters
 * and page-1 parameters; initData then starts the first selfie load, and the stamp list loads only
 * once its tab is shown. Each successful callback appends the items and advances its page, while
 * an empty result marks that list as ended. Refresh and sort changes reset a list to page 1, clear
 * its adapter and load again.
 */
package jp.privilin.decoproject.myprofilenew;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.FollowingSelfiesApi;
import jp.privilin.decoproject.api.FollowingStampsApi;
import jp.privilin.decoproject.event.ContentTabChangeEvent;
import jp.privilin.decoproject.event.FavoriteSortChangeEvent;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.myprofilenew.adapter.BaseGridAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.FavoriteSelfieAdapter;
import jp.privilin.decoproject.myprofilenew.adapter.FavoriteStampAdapter;
import jp.privilin.decoproject.utils.DebugLog;

public class MyFavouriteFragment extends BaseGridLayoutFragment {

    // TAB
    public static final int TAB_SELFIE = 0;
    public static final int TAB_STAMP = 1;

    // ----------------------------------------
    // Fields
    // ----------------------------------------


    private FollowingSelfiesApi selfiesApi;
    private FollowingStampsApi stampsApi;
    private FollowingSelfiesApi.Parameters selfieApiParam;
    private FollowingStampsApi.Parameters stampApiParam;
    private FavoriteSelfieAdapter selfieAdapter;
    private FavoriteStampAdapter stampAdapter;


    /**
     * Set when a page comes back empty; only reloadSelfie / reloadStamp clear these flags.
     */
    private boolean isLastSelfie;
    private boolean isLastStamp;

    /**
     * Starts at 0 (TAB_SELFIE) by Java default, so the selfie adapter and selfie loads are used
     * until a tab event changes it.
     */
    private int currentTabIndex;

    // ----------------------------------------
    // 新しいインスタンスを作成
    // ----------------------------------------

    public static MyFavouriteFragment newInstance() {
        MyFavouriteFragment fragment = new MyFavouriteFragment();
        return fragment;
    }



    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Adapters and parameters must exist before loadSelfie, which reads selfieApiParam and
        // feeds selfieAdapter through its callback.
        initAdapter();
        initParams();
    }

    @Override
    protected void initData() {
        super.initData();
        loadSelfie();
    }

    private void initParams() {
        // Both lists start at page 1 with HOTTEST sort; the null argument is passed through
        // unchanged.
        selfieApiParam = new FollowingSelfiesApi.Parameters(getUid(), null, FollowingSelfiesApi.SortType.HOTTEST, 1);
        stampApiParam = new FollowingStampsApi.Parameters(getUid(), null, FollowingStampsApi.SortType.HOTTEST, 1);
    }

    private void initAdapter() {
        selfieAdapter = new FavoriteSelfieAdapter(new ArrayList<Selfie>(), true);
        stampAdapter = new FavoriteStampAdapter(new ArrayList<Stamp>(), true);
    }

    private void loadSelfie() {
        // Cancelling the running task first leaves only the newest request alive for this list, so
        // two overlapping loads are not both in flight.
        if (selfiesApi != null) selfiesApi.cancel(true);
        selfiesApi = new FollowingSelfiesApi(new SelfieApiCallBack(), selfieApiParam);
        // THREAD_POOL_EXECUTOR lets selfie and stamp tasks run in parallel instead of queuing on
        // AsyncTask's serial default executor.
        selfiesApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadStamp() {
        if (stampsApi != null) stampsApi.cancel(true);
        stampsApi = new FollowingStampsApi(new StampApiCallBack(), stampApiParam);
        stampsApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected BaseGridAdapter getAdapter() {
        // Any index other than TAB_SELFIE maps to the stamp adapter.
        return currentTabIndex == TAB_SELFIE ? selfieAdapter : stampAdapter;
    }

    // ----------------------------------------
    // SwipeRefreshLayout.OnRefreshListener
    // ----------------------------------------

    /**
     * スワイプでのリフレッシュ処理.
     * 取得済みのデータをクリアして、１ページ目を取得し直す.
     */
    @Override
    public void onRefresh() {
        if (currentTabIndex == TAB_SELFIE) {
            reloadSelfie();
        } else {
            reloadStamp();
        }
    }

    void reloadSelfie() {
        // Page 1 makes the callback's isFirstPage true for the next response.
        selfieApiParam.setPage(1);
        isLastSelfie = false;
        selfieAdapter.clearData();
        loadSelfie();
    }

    void reloadStamp() {
        stampApiParam.setPage(1);
        isLastStamp = false;
        stampAdapter.clearData();
        loadStamp();
    }

    private void loadDataIfNotYet() {
        if (currentTabIndex == TAB_SELFIE) {
            // A count of 0 or 1 counts as not loaded yet, so switching back to a tab that already
            // holds two or more items does not refetch.
            if (selfieAdapter.getItemCount() <= 1) loadSelfie();
            rvGrid.setBackgroundColor(Color.WHITE);
        } else {
            if (stampAdapter.getItemCount() <= 1) loadStamp();
            rvGrid.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }
    }

    /**
     * Selfie/Stampタブが切り替えられた時に呼び出される.
     *
     * @param event 切り替え後のタブを受け取るイベント
     */
    public void onEvent(ContentTabChangeEvent event) {
        // Reacts only while this fragment's menu is visible, and ignores an event naming the tab
        // already shown, so reselecting a tab rebuilds nothing.
        if (isMenuVisible() && currentTabIndex != event.getTabIndex()) {
            currentTabIndex = event.getTabIndex();
            setUpGridLayout();
            setUpGrid();
            loadDataIfNotYet();
        }
    }

    /**
     * 並び替え状態変更通知を受け取った.
     * 
     * @param event 変更後の状態を受け取るイベント
     */
    public void onEvent(FavoriteSortChangeEvent event) {
        // Only the selfie adapter's flag is compared; both lists are always switched together, so
        // their flags stay equal. Example: event popular=false, adapter popular=true, so both
        // lists switch to LATEST and reload from page 1.
        boolean isSameSortType = event.isPopular() == selfieAdapter.isPopular();
        // 並び替え状態が変わっていない場合は処理をしない.
        if (isMenuVisible() && !isSameSortType) {
            DebugLog.i(event.toString());
            changeSortSelfie(event.isPopular());
            changeSortStamp(event.isPopular());
        }
    }

    void changeSortSelfie(boolean isPopular) {
        // The result of setSort is assigned back and used from then on.
        selfieApiParam = selfieApiParam.setSort(isPopular ? FollowingSelfiesApi.SortType.HOTTEST
                : FollowingSelfiesApi.SortType.LATEST);
        reloadSelfie();
        selfieAdapter.setPopular(isPopular);
    }

    void changeSortStamp(boolean isPopular) {
        stampApiParam = stampApiParam.setSort(isPopular ? FollowingStampsApi.SortType.HOTTEST
                : FollowingStampsApi.SortType.LATEST);
        reloadStamp();
        stampAdapter.setPopular(isPopular);
    }

    @Override
    protected void onLoadMoreHandle(int currentPage) {
        // The page fetched comes from the parameters' own counter, not from currentPage.
        super.onLoadMoreHandle(currentPage);
        if (currentTabIndex == TAB_SELFIE) {
            loadSelfie();
        } else {
            loadStamp();
        }
    }

    // ----------------------------------------
    // Inner classes
    // ----------------------------------------

    private class StampApiCallBack extends BaseGridLayoutFragment.BaseCallBack<List<Stamp>> {

        @Override
        public boolean isFirstPage() {
            // The page only advances after a non-empty result, so this stays true until the first
            // page with items arrives.
            return stampApiParam.getPage() == 1;
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Stamp>> api, List<Stamp> result) {
            // The page is not advanced on an empty result, so any later load asks for the same
            // page again.
            if (result.isEmpty()) {
                isLastStamp = true;
            } else {
                stampAdapter.addData(result);
                stampApiParam.nextPage();
            }
        }
    }

    private class SelfieApiCallBack extends BaseGridLayoutFragment.BaseCallBack<List<Selfie>> {

        @Override
        public boolean isFirstPage() {
            return selfieApiParam.getPage() == 1;
        }

        @Override
        public void onApiSucceeded(AbstractApi<List<Selfie>> api, List<Selfie> result) {
            if (result.isEmpty()) {
                isLastSelfie = true;
            } else {
                selfieAdapter.addData(result);
                selfieApiParam.nextPage();
            }
        }
    }
}
