/*
 * Hosts the tabbed stamp picker and returns the chosen stamp to the activity that started it.
 * onCreate reads the mode extra, styles the toolbar, attaches the pager adapter and tab strip, and
 * restores the last tab from Preferences. The page listener tracks the selected tab and onStop
 * saves it, so the next launch opens on the same tab. StampFragment calls onStampSelected, which
 * sets the result and finishes. onResume can show a new-stamp dialog; an OK from it marks the
 * dialog as seen and jumps to that stamp's tab.
 */
package jp.privilin.decoproject.game.stamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.Preferences;

public class StampListActivity extends BaseActionBarActivity implements StampListActivityInterface {
    private static String MODE = "MODE";
    private String mode;

    /**
     * Mode "drawstamp" selects the draw-stamp title and colours; any other value gets the plain
     * stamp styling.
     */
    public static Intent createIntent(Context context, String mode) {
        Intent intent = new Intent(context, StampListActivity.class);
        intent.putExtra(MODE, mode);
        return intent;
    }

    private static final String STAMP_TAB_CURRENT_POSITION_KEY = "STAMP_TAB_CURRENT_POSITION_KEY";
    private static final int REQUEST_CODE_NEW_STAMP_DIALOG = 100;
    /**
     * Preference key recording that the new-stamp dialog was confirmed; it is also looked up as a
     * stamp key to find the tab to open.
     */
    private static final String NEW_STAMP_KEY = "stamp_item_20151222";
    private boolean enableNewStampDialog = false;
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    private StampFragmentStatePagerAdapter mFragmentPagerAdapter;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_stamp_list);
        ButterKnife.inject(this);

        // Without extras the mode falls back to "stamp". With extras, a missing MODE gives null,
        // and mode.equals in setToolbar would then throw.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mode = getIntent().getExtras().getString(MODE);
        } else {
            mode = "stamp";
        }

        // setToolbar reads mode and the injected tab strip, so it must follow the mode lookup and
        // ButterKnife.inject.
        setToolbar();

        mFragmentPagerAdapter = new StampFragmentStatePagerAdapter(getSupportFragmentManager(), this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The saved tab is applied after the adapter is set, so setCurrentItem has pages to choose
        // from.
        currentPosition = Preferences.getInt(STAMP_TAB_CURRENT_POSITION_KEY);
        // The listener goes on the tab strip, which passes page changes on to it; setting it on
        // the pager directly would replace the strip's own listener.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
        mViewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNewStampDialogIfNeeded();
    }

    private void showNewStampDialogIfNeeded() {
        // The dialog shows only while enableNewStampDialog is true and no OK was recorded, and it
        // is checked on every resume.
        if (enableNewStampDialog && !Preferences.getBoolean(NEW_STAMP_KEY, false)) {
            AdsDialogActivity.Parameter parameter = new AdsDialogActivity.Parameter()
                    .middleBanner(R.drawable.new_stamp_banner)
                    .title(R.string.new_stamp_title)
                    .description(R.string.new_stamp_description)
                    .leftBtnTitle(android.R.string.ok)
                    .hideCancelBtn(true)
                    .showRectangleAds(true);

            AdsDialogActivity.showDialog(
                    this, parameter, REQUEST_CODE_NEW_STAMP_DIALOG);
        }
    }

    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The tab strip gets the toolbar's colour so both read as one bar; the toolbar must be
     * installed before getSupportActionBar() can be used.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (mode.equals("drawstamp")) {
            toolbar.setTitle(R.string.drawstamp);
            toolbar.setBackgroundColor(getResources().getColor(R.color.draw_stamp_color));
            mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.draw_stamp_color));
        } else {
            toolbar.setTitle(R.string.stamp);
            toolbar.setBackgroundColor(getResources().getColor(R.color.stamp_color));
            mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.stamp_color));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stamp_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_add:
                // Results from this request code 0 reach onActivityResult, which only acts on
                // REQUEST_CODE_NEW_STAMP_DIALOG.
                startActivityForResult(new Intent(StampListActivity.this, DownloadWebView.class), 0);
                return true;

            default:
                return false;
        }

    }

    @Override
    public void onStampSelected(String originalStampPath, Stamp stamp) {
        Intent intent = new Intent();
        intent.putExtra("callServer", "YES");
        intent.putExtra("pathImageDragDrop", originalStampPath);
        intent.putExtra("stamp", stamp);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop, so the tab is also kept when the activity is finished by a stamp
        // selection.
        Preferences.putInt(STAMP_TAB_CURRENT_POSITION_KEY, currentPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK from the new-stamp dialog is acted on; the flag stops the dialog from showing
        // again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NEW_STAMP_DIALOG) {
            Preferences.putBoolean(NEW_STAMP_KEY, true);
            mViewPager.setCurrentItem(mFragmentPagerAdapter.getStampIndex(NEW_STAMP_KEY));
        }
    }

}
