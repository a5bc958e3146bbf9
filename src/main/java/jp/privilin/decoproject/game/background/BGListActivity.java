/*
 * Hosts a tabbed pager of background pattern pages and returns the user's choice as the activity
 * result. onCreate binds the views, sets up the toolbar, adapter and tab strip, and reopens the
 * tab stored in Preferences; onStop writes the current tab back. A page reports a chosen pattern
 * through onImageSelected, while the palette menu item opens a colour picker whose change leads to
 * onColorSelected. Both build a result Intent, set RESULT_OK and finish, so a pick ends the
 * screen. The page-change listener keeps currentPosition and mFragmentInterface current, telling
 * the old page it is unselected before telling the new page it is selected.
 */
package jp.privilin.decoproject.game.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;

public class BGListActivity extends BaseActionBarActivity implements BGListActivityInterface {

    /**
     * Preferences key holding the index of the last open tab between launches.
     */
    private static final String BG_TAB_CURRENT_POSITION_KEY = "BG_TAB_CURRENT_POSITION_KEY";
    /**
     * The page that was last told it is selected; it stays null until the first page change.
     */
    private BGFragmentInterface mFragmentInterface;
    private BGFragmentStatePagerAdapter mBGFragmentPagerAdapter;
    private int currentPosition;
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    public static Intent createIntent(Context cxt) {
        Intent intent = new Intent(cxt, BGListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the enter transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_frame_list);
        // Must run before the pager and tab strip are touched below, because it fills those
        // fields.
        ButterKnife.inject(this);
        setToolbar();
        mBGFragmentPagerAdapter = new BGFragmentStatePagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mBGFragmentPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener goes on the tab strip, which gets page changes after setViewPager and
        // relays them.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
        mPagerSlidingTabStrip.setBackgroundResource(R.color.bg_color);
        mPagerSlidingTabStrip.setTextColorResource(R.color.bg_tab_btn_color);
        // currentPosition starts as the stored value, so onStop writes it back even if the user
        // never changes tab.
        currentPosition = Preferences.getInt(BG_TAB_CURRENT_POSITION_KEY);
        mViewPager.setCurrentItem(currentPosition);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color));
        toolbar.setTitle(R.string.background);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bg_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_palette:
                showColorPicker();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop means a later launch reopens on the same tab.
        Preferences.putInt(BG_TAB_CURRENT_POSITION_KEY, currentPosition);
    }

    @Override
    public void onImageSelected(String groupName, String filename, int position) {
        Intent gcPaintResult = new Intent();
        gcPaintResult.putExtra("fileName", filename);
        gcPaintResult.putExtra("colorBackground", false);
        gcPaintResult.putExtra("positionPattern", position);
        gcPaintResult.putExtra("brushTitle", groupName);
        gcPaintResult.putExtra("isfirstSelectPenPattern", true);
        setResult(RESULT_OK, gcPaintResult);
        finish();
    }

    @Override
    public void onColorSelected(int colorCode) {
        // For a colour pick, positionPattern and brushTitle are empty Strings rather than an int,
        // so a receiver should check colorBackground before reading them.
        Intent gcPaintResult = new Intent();
        gcPaintResult.putExtra("colorBackground", true);
        gcPaintResult.putExtra("positionPattern", "");
        gcPaintResult.putExtra("brushTitle", "");
        gcPaintResult.putExtra("isfirstSelectPenPattern", true);
        setResult(RESULT_OK, gcPaintResult);
        finish();
    }

    /**
     * The application context must be a MySharePreferences, or the cast throws. Calling
     * onPreferenceClick with a throwaway Preference opens the picker. The change listener reads
     * the code stored under "ColorCode", and returning false tells the Preference framework not to
     * apply the new value itself.
     */
    private void showColorPicker() {
        final MySharePreferences context = (MySharePreferences) getApplicationContext();
        final ColorPickerPreference backColorPicker = new ColorPickerPreference(this, context);
        backColorPicker.onPreferenceClick(new Preference(this));
        backColorPicker.setAlphaSliderEnabled(true);
        backColorPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onColorSelected(context.getColorCode("ColorCode"));
                return false;
            }
        });
    }

    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mFragmentInterface != null) {
                mFragmentInterface.onPageUnSelected();
            }
            // Gets the page object at the new position from the adapter; every page it returns
            // must implement BGFragmentInterface or this cast throws.
            mFragmentInterface = (BGFragmentInterface) mBGFragmentPagerAdapter.instantiateItem(mViewPager, position);
            mFragmentInterface.onPageSelected();
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
