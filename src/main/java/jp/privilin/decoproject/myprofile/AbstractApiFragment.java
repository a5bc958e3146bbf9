/*
 * Adds paged loading to the profile list fragments: subclasses supply startApi and
 * isApiReadyToFire, and a scroll listener attached while the page is selected asks for the next
 * page as the list end nears. mReachedLast stops further scroll loads once set, and mMaxLoadCount,
 * the largest visible count or page size seen, sets how close to the end a load starts. A local
 * broadcast on uid change resets both along with the list through uidChanged.
 */
package jp.privilin.decoproject.myprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsListView;

import jp.privilin.decoproject.LoginActivity;
import jp.privilin.decoproject.utils.AbstractListAdapter;

public abstract class AbstractApiFragment<X, Y extends AbstractListAdapter<X>>
        extends AbstractMyProfileFragment<X, Y> {

    protected final static float STAMP_SCROLL_THRESHOLD_RATIO = 1.0f;

    // uidが変化を受け取るレシーバー
    private UidChangeReceiver mUidChangeReceiver;

    protected boolean mReachedLast;

    // 一回のロードで読み込む最大件数
    protected int mMaxLoadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 一番下まで行ったか
        mReachedLast = false;

        mMaxLoadCount = 0;

        // reciever作成
        mUidChangeReceiver = new UidChangeReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mUidChangeReceiver,
                        LoginActivity.createIntentFilterForUidChange());
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // The first load happens only for an empty adapter with no request running, so returning
        // to a page keeps its items.
        if (isApiReadyToFire() && mAdapter.getCount() == 0) {
            startApi();
        }
        mAbsListView.setOnScrollListener(
                new AbsListViewOnScrollListener());
    }

    @Override
    public void onPageUnSelected() {
        // Detaching the listener stops a page in the background from loading more.
        mAbsListView.setOnScrollListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(mUidChangeReceiver);
    }

    @Override
    protected void uidChanged() {
        // super.uidChanged() calls the overridden clear(), which already resets these fields as
        // well as the list.
        super.uidChanged();

        // ページ変化後の最後ページの判断をリセットする
        mReachedLast = false;

        // ロードの最大値をリセットする
        mMaxLoadCount = 0;

    }

    @Override
    protected void clear() {
        mReachedLast = false;
        mMaxLoadCount = 0;
        super.clear();
    }

    protected boolean isApiReadyToGoNext() {
        return !mReachedLast && isApiReadyToFire();
    }

    abstract protected void startApi();

    abstract protected boolean isApiReadyToFire();

    protected int getLoadNextThreshold() {
        // With the ratio 1.0 the threshold equals mMaxLoadCount; while that is 0 the first test in
        // onScroll can never hold.
        return (int) (mMaxLoadCount * STAMP_SCROLL_THRESHOLD_RATIO);
    }

    protected class AbsListViewOnScrollListener implements AbsListView.OnScrollListener {

        public AbsListViewOnScrollListener() {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(
                AbsListView view,
                int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount) {
            if (isApiReadyToGoNext()) {
                // Raising mMaxLoadCount to the visible count first makes the threshold at least
                // one screenful.
                if (mMaxLoadCount < visibleItemCount) {
                    mMaxLoadCount = visibleItemCount;
                }
                // Loads when fewer rows than the threshold remain below the screen, or the last
                // row is visible; e.g. 40 items, first 25 and 10 visible leaves 5, below a
                // threshold of 20. An empty list, with 0 total and 0 visible, matches the second
                // test and loads.
                if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < getLoadNextThreshold()
                        || totalItemCount == firstVisibleItem + visibleItemCount) {
                    startApi();
                }
            }
        }
    }

    private class UidChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            uidChanged();
        }
    }

}
