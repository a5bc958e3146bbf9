/*
 * Owns the two floating menu bars shown for a selected image in PhotoEditActivity. One bar has cut
 * and balance-filter buttons and the other has only up, down and trash. Both are inflated once in
 * prepare(), with this object as the click listener. showMenuBar waits 200ms on a background Timer
 * and then posts to mHandler, which swaps the chosen bar into the activity's main RelativeLayout.
 * hideMenuBar cancels any pending show, removes both bars and records the time, and showMenuBar
 * ignores calls made within 50ms of that. onClick acts on the activity's currently selected image,
 * through the activity's memento manager or through new activities.
 */
package jp.obralia.opencameraandroid.photocollage.menubar;

import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.util.CommonUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.StartActivityHelpers;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;

/**
 * イメージのメニューバーを管理する
 */
public class ImageMenuBarManager implements View.OnClickListener {

    // ******* CONSTS ************************************************
    private static final int WIDTH_DP_OF_MENU_BAR = 253;
    /**
     * The bar without filters is narrower, and showMenuBar gives it a larger left margin of 80dp
     * instead of 40dp.
     */
    private static final int WIDTH_DP_OF_MENU_BAR_NO_FILTERS = 160;
    private static final int HEIGHT_DP_OF_MENU_BAR = 43;
    private static final int MILLIS_OF_MENU_BAR_SHOW_DELAY = 200;

    // ******* MEMBERS ***********************************************
    private View mMenuBarNormal = null;
    private View mMenuBarNoFilters = null;
    private PhotoEditActivity mPhotoEditActivity = null;
    /**
     * Holds the pending delayed show, so that a newer show or a hide can cancel it.
     */
    private Timer mTimer = null;
    /**
     * Created on the constructing thread's looper, so timer callbacks can be moved back to that
     * thread before views are touched.
     */
    Handler mHandler = new Handler();
    /**
     * Wall-clock time of the last hide, in milliseconds, used to drop a show that arrives right
     * after a hide.
     */
    private long mLastHideMenuTime = 0;

    // ******* FUNCTION **********************************************
    public ImageMenuBarManager(PhotoEditActivity photoEditActivity) {
        mPhotoEditActivity = photoEditActivity;
        // Both bars are inflated here, so the no-argument getters never return null after
        // construction.
        this.prepare();
    }

    /**
     * レイアウトを用意
     */
    public void prepare() {
        LayoutInflater inflater = LayoutUtils.getSystemLayoutInflater(mPhotoEditActivity);
        mMenuBarNormal = inflater.inflate(R.layout.popup_menu_bar_normal, null, false);
        mMenuBarNoFilters = inflater.inflate(R.layout.popup_menu_bar_nofilters, null, false);

        mMenuBarNormal.findViewById(R.id.cutButton).setOnClickListener(this);
        mMenuBarNormal.findViewById(R.id.balanceFilterButton).setOnClickListener(this);
        mMenuBarNormal.findViewById(R.id.upButton).setOnClickListener(this);
        mMenuBarNormal.findViewById(R.id.downButton).setOnClickListener(this);
        mMenuBarNormal.findViewById(R.id.trashButton).setOnClickListener(this);
        mMenuBarNoFilters.findViewById(R.id.upButton).setOnClickListener(this);
        mMenuBarNoFilters.findViewById(R.id.downButton).setOnClickListener(this);
        mMenuBarNoFilters.findViewById(R.id.trashButton).setOnClickListener(this);
    }

    public View getMenuBarNormal() {
        return mMenuBarNormal;
    }

    public View getMenuBarNoFilters() {
        return mMenuBarNoFilters;
    }

    /**
      * 座標、サイズを設定したイメージメニューバー
      */
    public View getMenuBarNormal(Resources res, int leftPixcel, int topPixcel) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ScreenUtils.getPixel(res, WIDTH_DP_OF_MENU_BAR),
                ScreenUtils.getPixel(res, HEIGHT_DP_OF_MENU_BAR));
        // Only the left and top margins position the bar. The dp width and height are converted to
        // pixels for the given resources.
        lp.setMargins(leftPixcel, topPixcel, 0, 0);
        getMenuBarNormal().setLayoutParams(lp);
        return getMenuBarNormal();
    }

    /**
      * 座標、サイズを設定したイメージメニューバー(フィルタなし)
      */
    public View getMenuBarNoFilters(Resources res, int leftPixcel, int topPixcel) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ScreenUtils.getPixel(res, WIDTH_DP_OF_MENU_BAR_NO_FILTERS),
                ScreenUtils.getPixel(res, HEIGHT_DP_OF_MENU_BAR));
        lp.setMargins(leftPixcel, topPixcel, 0, 0);
        getMenuBarNoFilters().setLayoutParams(lp);
        return getMenuBarNoFilters();
    }


    /**
     * メニューを表示する
     * @param res Resources
     * @param topPixcel メニュー上部の位置
     * @param isNeedFilterMenu フィルタアイコンは必要か
     */
    public void showMenuBar(final Resources res, final int topPixcel, final boolean isNeedFilterMenu) {
        // A show requested less than 50ms after hideMenuBar is dropped, so a hide followed at once
        // by a show leaves the menu hidden.
        if (new Date().getTime() < mLastHideMenuTime + 50) {
            return;
        }

        if (mTimer != null) {
            // Cancelling the previous Timer discards its pending show, so only the latest request
            // within the 200ms window appears.
            mTimer.cancel();
        }
        // The Timer's thread is a daemon, so it does not keep the process alive.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask.run executes on the Timer thread, so the view changes are posted to
                // mHandler instead of being made here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both bars are removed first, so at most one is attached and re-adding
                        // the same view never finds it already attached.
                        mPhotoEditActivity.mMainRelativeLayout.removeView(getMenuBarNormal());
                        mPhotoEditActivity.mMainRelativeLayout.removeView(getMenuBarNoFilters());
                        View v = null;
                        // メニューが画面下部に行かないように抑制する
                        int menuTopPixel = topPixcel;
                        // The top is clamped to 250dp. For example, at density 3 a request of
                        // 900px becomes 750px.
                        if (topPixcel > ScreenUtils.getPixel(res, 250.0F)) {
                            menuTopPixel = ScreenUtils.getPixel(res, 250.0F);
                        }

                        if (isNeedFilterMenu) {
                            v = getMenuBarNormal(res, ScreenUtils.getPixel(res, 40.0F), menuTopPixel);
                        } else {
                            v = getMenuBarNoFilters(res,
                                    ScreenUtils.getPixel(res, 80.0F),
                                    menuTopPixel);
                        }
                        mPhotoEditActivity.mMainRelativeLayout.addView(v);
                    }
                });
            }
        }, MILLIS_OF_MENU_BAR_SHOW_DELAY);
    }

    /**
     * イメージメニューを非表示にする
     */
    public void hideMenuBar() {
        if (mTimer != null) {
            // Cancels a show that has not fired yet. A show already posted to mHandler can still
            // add its bar after this.
            mTimer.cancel();
        }
        mPhotoEditActivity.mMainRelativeLayout.removeView(getMenuBarNormal());
        mPhotoEditActivity.mMainRelativeLayout.removeView(getMenuBarNoFilters());

        mLastHideMenuTime = new Date().getTime();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cutButton) {
            // Cut and balance filter open another activity for the selected image, guarded by the
            // longer click check. The other buttons use isClickEvent.
            if (CommonUtils.isLongTimeConSumingClickEvent()) {
                StartActivityHelpers.startCutImageActivity(mPhotoEditActivity,
                        mPhotoEditActivity.mPhotoView.mCurrentSelectImage);
            }
        } else if (id == R.id.trashButton) {
            if (CommonUtils.isClickEvent()) {
                mPhotoEditActivity.mImageMementoManager.removeSortableImage(mPhotoEditActivity.mPhotoView.mCurrentSelectImage);
                mPhotoEditActivity.invalidate();
                // The removed image no longer has a menu to show, so the bar is hidden. Hiding
                // also starts the 50ms window that blocks a following show.
                this.hideMenuBar();
            }
        } else if (id == R.id.upButton) {
            if (CommonUtils.isClickEvent()) {
                // After changing the order, invalidate() redraws the activity. The bar stays
                // visible, so the user can move the image again.
                mPhotoEditActivity.mImageMementoManager.changeIndexUp(mPhotoEditActivity.mPhotoView.mCurrentSelectImage, true);
                mPhotoEditActivity.invalidate();
            }
        } else if (id == R.id.downButton) {
            if (CommonUtils.isClickEvent()) {
                mPhotoEditActivity.mImageMementoManager.changeIndexDown(mPhotoEditActivity.mPhotoView.mCurrentSelectImage, true);
                mPhotoEditActivity.invalidate();
            }
        } else if (id == R.id.balanceFilterButton) {
            if (CommonUtils.isLongTimeConSumingClickEvent()) {
                StartActivityHelpers.startBalanceFilterImageActivity(mPhotoEditActivity,
                        mPhotoEditActivity.mPhotoView.mCurrentSelectImage);
            }
        }
    }
}
