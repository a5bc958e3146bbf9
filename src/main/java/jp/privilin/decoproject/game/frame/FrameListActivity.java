/*
 * Shows downloadable frames in tabbed pages and returns the user's choice to the caller. onCreate
 * binds the views, puts FrameFragmentStatePagerAdapter on the pager with the tab strip over it,
 * and reopens the tab that onStop last wrote to Preferences. When onFrameSelected is called, it
 * records the tab and item positions and opens a confirmation dialog. An OK result from that
 * dialog reaches onActivityResult, which returns those positions and finishes. The positions
 * survive recreation through the saved instance state, and onResume keeps offering a new-frame
 * dialog until the user confirms it.
 */
package jp.privilin.decoproject.game.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.Preferences;

public class FrameListActivity extends BaseActionBarActivity implements FrameListActivityInterface {
    private FrameFragmentStatePagerAdapter mFrameFragmentPagerAdapter;
    /**
     * Preferences key for the last selected tab; it is written in onStop and read in onCreate.
     */
    private static final String FRAME_TAB_CURRENT_POSITION_KEY = "FRAME_TAB_CURRENT_POSITION_KEY";
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    private int currentPosition;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private int mTabPosition;
    private int mItemPosition;
    /**
     * Request code for the frame confirmation dialog; it keeps that dialog's result apart from the
     * new-frame dialog's code 100 in onActivityResult.
     */
    private int REQUEST_CODE_FROM_DIALOG = 1;
    /**
     * Preferences key whose true value records that the new-frame dialog was confirmed.
     */
    private final static String NEW_FRAME_DATE = "frame_bobble_20151225";
    private final static int NEW_FRAME_INDEX = 0;
    private final static int REQUEST_CODE_NEW_FRAME_DIALOG = 100;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FrameListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops Picasso's cached copy of the preview file, so FrameListAdapter's cell backgrounds
        // load the file as it is now on disk.
        Picasso.with(this).invalidate(new File(getCacheDir(), "preview_image.png"));

        // Turns off the opening transition animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_frame_list);
        // Must follow setContentView so the views exist; the injected fields used below are null
        // until this runs.
        ButterKnife.inject(this);
        setToolbar();
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
        mFrameFragmentPagerAdapter = new FrameFragmentStatePagerAdapter(getSupportFragmentManager(),this);
        mViewPager.setAdapter(mFrameFragmentPagerAdapter);
        // The tab strip builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener goes on the strip rather than the pager, because the strip listens to the
        // pager itself and forwards the events.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());

        // Restores the tab saved by onStop, so the screen reopens where the user left it.
        currentPosition  = Preferences.getInt(FRAME_TAB_CURRENT_POSITION_KEY);
        mViewPager.setCurrentItem(currentPosition);
        // The bundle is null on a first launch, so both positions stay 0 until a frame is
        // selected.
        if (savedInstanceState != null) {
            mTabPosition = savedInstanceState.getInt("mTabPosition");
            mItemPosition = savedInstanceState.getInt("mItemPosition");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //ポップアップダイアログ表示判定
        showNewFrameDialogIfNeeded();
    }

    /**
     * Runs on every resume, so the dialog comes back each time until an OK result sets the flag in
     * onActivityResult; the cancel button is hidden.
     */
    private void showNewFrameDialogIfNeeded() {
        // Uses false as the default, so the dialog shows when the flag has never been stored.
        if (!Preferences.getBoolean(NEW_FRAME_DATE, false)) {
            AdsDialogActivity.showDialog(
                    this,
                    new AdsDialogActivity.Parameter()
                            .middleBanner(R.drawable.frame_bobble_banner)
                            .title(R.string.new_frame_title)
                            .description(R.string.new_frame_description)
                            .leftBtnTitle(android.R.string.ok)
                            .hideCancelBtn(true)
                            .showRectangleAds(true),
                    REQUEST_CODE_NEW_FRAME_DIALOG
            );
        }
    }

    private void setToolbar() {
        //初期化
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        //背景色をつける
        toolbar.setBackgroundColor(getResources().getColor(R.color.frame_color));
        toolbar.setTitle(R.string.frame);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = false ;
        // Only the toolbar's up arrow is handled; it closes the screen. Every other item returns
        // false.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }
        return handled ;
    }

    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Tracks the shown page so that onStop can persist it.
            currentPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Stores the positions in fields because the dialog's answer arrives later, in
     * onActivityResult, which needs them to build the result.
     */
    @Override
    public void onFrameSelected(int tabPosition,int itemPosition, DownloadFrame downloadFrame) {
        mTabPosition = tabPosition;
        mItemPosition = itemPosition;
        String url;
        // On API 19 and above the dialog shows the small image; older versions show the thumbnail.
        if(DeviceInfo.getAndroidVersion() >= 19){
            url = downloadFrame.getSmall();
        }else{
            url = downloadFrame.getThumbnail();
        }
        // The request code routes the OK answer to the first branch of onActivityResult.
        AdsDialogActivity.showDialog(
                this,
                new AdsDialogActivity.Parameter()
                        .middleImageURL(url)
                        .title(R.string.selected_frame)
                        .description(R.string.sure_to_use_frame)
                        .leftBtnTitle(R.string.ok),
                REQUEST_CODE_FROM_DIALOG
        );

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("mTabPosition", mTabPosition);
        outState.putInt("mItemPosition", mItemPosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here stores the tab whenever the screen leaves view, not only when it is
        // finished.
        Preferences.putInt(FRAME_TAB_CURRENT_POSITION_KEY, currentPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK from the frame dialog returns the item position as mCurrentFrame and the tab
        // position as mCurrentFrameGroup, then closes. Any other result code leaves the screen
        // open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FROM_DIALOG) {
            Intent intent = new Intent();
            intent.putExtra("mCurrentFrame", mItemPosition);
            intent.putExtra("mCurrentFrameGroup", mTabPosition);
            setResult(RESULT_OK,intent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NEW_FRAME_DIALOG) {
            Preferences.putBoolean(NEW_FRAME_DATE, true);
            mViewPager.setCurrentItem(NEW_FRAME_INDEX);
        }
    }

}
