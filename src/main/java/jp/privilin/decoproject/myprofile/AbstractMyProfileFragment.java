/*
 * Base for the profile list pages: ButterKnife fills the list, swipe refresh and progress views,
 * and onActivityCreated wires them to the adapter and to the host activity. The host must
 * implement both MyProfileActivityInterface and View.OnTouchListener, since it is cast to each.
 * Top padding comes from the activity first and later from toolbar-move broadcasts, and
 * updatePadding applies it to the list, the refresh indicator and the progress bar together.
 * uidChanged and clear empty the adapter and redraw.
 */
package jp.privilin.decoproject.myprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import butterknife.InjectView;

import jp.privilin.decoproject.AbstractFragment;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.AbstractListAdapter;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;

/**
 * Fragmentの基底クラス
 */
public abstract class AbstractMyProfileFragment<X, Y extends AbstractListAdapter<X>>
        extends AbstractFragment
        implements MyProfileFragmentInterface, SwipeRefreshLayout.OnRefreshListener {

    // スワイプで更新するレイアウト
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    // listの表示
    @InjectView(R.id.abs_list_view)
    AbsListView mAbsListView;

    @InjectView(R.id.progress_bar_base)
    ViewGroup mProgressBarViewGroup;

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;

    protected Y mAdapter;
    /**
     * Last requested top padding, stored even when the fragment is not added and the views are
     * left unchanged.
     */
    protected int mPadding;

    // tool bar の位置更新を受け取るレシーバー
    private ToolbarMoveReceiver mToolbarMoveReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.rainbow));
        // Swipe refresh starts enabled or not as the activity says and is later switched by each
        // toolbar-move broadcast.
        mSwipeRefreshLayout.setEnabled(getActivityInterFace().isRefreshable());
        updateAbsListView();
        mAbsListView.setAdapter(mAdapter);
        mAbsListView.setOnTouchListener((View.OnTouchListener) getActivity());

        // reciever作成
        if (mToolbarMoveReceiver == null) {
            mToolbarMoveReceiver = new ToolbarMoveReceiver();
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .registerReceiver(mToolbarMoveReceiver,
                            MyProfileActivity.createIntentFilterForToolbarMove());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                getActivity());
        localBroadcastManager.unregisterReceiver(mToolbarMoveReceiver);
    }

    @Override
    public void onPageSelected() {
        trackerActivity();
    }

    /**
     * AbsListviewにpaddingを更新
     */
    private void updateAbsListView() {
        updatePadding(getActivityInterFace().getTopPadding());
    }

    @Override
    public void updatePadding(int padding) {
        mPadding = padding;
        // isAdded() guards the view updates, since a broadcast or call can arrive while the
        // fragment is detached.
        if (isAdded()) {
            // AbsListviewにpaddingを更新
            mAbsListView.setPadding(12,
                    mPadding,
                    12,
                    0);
            // The refresh indicator travels from the top padding to 200 pixels below it, e.g. from
            // 150 to 350 for a padding of 150.
            mSwipeRefreshLayout.setProgressViewOffset(false, mPadding, mPadding + 200);
            // update for progressBar
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mProgressBarViewGroup.getLayoutParams();
            marginLayoutParams.topMargin = mPadding;
            // requestLayout is needed because changing the LayoutParams object in place does not
            // lay the view out again by itself.
            mProgressBarViewGroup.requestLayout();
        }
    }

    private class ToolbarMoveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a ToolbarExtraInfo under EXTRA_INFO_KEY; its refreshable
            // flag and transition drive the swipe switch and the padding.
            ToolbarExtraInfo extraInfo = (ToolbarExtraInfo) intent.getSerializableExtra(
                    ToolbarExtraInfo.EXTRA_INFO_KEY);
            mSwipeRefreshLayout.setEnabled(extraInfo.isRefreshable());
            updatePadding(extraInfo.getTransition());
        }
    }

    protected MyProfileActivityInterface getActivityInterFace() {
        return (MyProfileActivityInterface) getActivity();
    }

    protected void uidChanged() {
        // 新しいuidに合わせて更新
        clear();
    }

    protected void clear() {
        // リストの項目をリセットする
        mAdapter.clearItems();
        // notifyDataSetChanged after clearItems makes the list redraw empty at once.
        mAdapter.notifyDataSetChanged();
    }
}
