/*
 * Hosts the text picker screen: a toolbar, a one-tab pager of TextFragment pages, and a colour
 * picker reached from the menu or from colour events on the bus. onCreate builds the pager and
 * restores the last tab index from preferences. onStop saves the index and leaves the event bus,
 * and onRestart joins the bus again. When onTextSelected is called, the text's path, colour, font
 * and size go back to the caller as the result and the screen closes.
 */
package jp.privilin.decoproject.game.text;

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
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.event.ColorPickerChangeEvent;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;

public class TextListActivity extends BaseActionBarActivity implements TextListActivityInterface {

    /**
     * Preference key shared by onCreate, which reads the tab index, and onStop, which writes it.
     */
    private final static String TEXT_TAB_CURRENT_POSITION_KEY = "TEXT_TAB_CURRENT_POSITION_KEY";

    @InjectView(R.id.view_pager) ViewPager mViewPager;
    @InjectView(R.id.tabs) PagerSlidingTabStrip mPagerSlidingTabStrip;

    private TextFragmentStatePagerAdapter mTextFragmentPagerAdapter;

    /**
     * Index of the selected tab, set by the page listener and saved in onStop.
     */
    private int currentPosition;
    /**
     * True while this screen posts a picked colour.
     */
    private boolean mPostingColor;


    /**
     * Carries no extras; the result comes back through setResult in onTextSelected.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TextListActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops Picasso's in-memory copy of the cached preview file, so a rewritten file is loaded
        // again instead of the old image being shown.
        Picasso.with(this).invalidate(new File(getCacheDir(), "preview_image.png"));
        // Zero resources mean the screen opens with no transition animation.
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_text_list);

        // Registration here is undone in onStop and redone in onRestart, so the screen receives
        // events only between those calls.
        EventBus.getDefault().register(this);

        // Must follow setContentView, since injection looks the pager and tab strip up in the
        // inflated layout.
        ButterKnife.inject(this);

        setToolbar();

        mTextFragmentPagerAdapter = new TextFragmentStatePagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mTextFragmentPagerAdapter);

        // The tab strip needs the pager's adapter to be set already, and page changes reach the
        // listener through the strip.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());

        currentPosition = Preferences.getInt(TEXT_TAB_CURRENT_POSITION_KEY);

        // ViewPager clamps an index outside its page range, so a stale stored value still lands on
        // a valid tab.
        mViewPager.setCurrentItem(currentPosition);
    }

    private void showColorPicker() {

        // The application object must be a MySharePreferences, or this cast throws; the picked
        // colour is read back from it.
        final MySharePreferences context = (MySharePreferences) getApplicationContext();

        ColorPickerPreference colorPicker = new ColorPickerPreference(this, context);

        // Starts the picker through its click handler, passing a new Preference that is not
        // attached to any screen.
        colorPicker.onPreferenceClick(new Preference(this));

        colorPicker.setAlphaSliderEnabled(true);

        colorPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // Ignores the value argument and reads the colour stored under ColorCode instead.
                int pickedColor = context.getColorCode("ColorCode");
                // When posting from the main thread, the bus calls onEventMainThread inside post,
                // so the flag is true exactly while this screen's own event is handled.
                mPostingColor = true;
                EventBus.getDefault().post(new ColorPickerChangeEvent(pickedColor));
                mPostingColor = false;
                // False tells the preference framework not to keep the new value.
                return false;
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.text_color));
        toolbar.setTitle(R.string.text);

        setSupportActionBar(toolbar);
        // Shows the up arrow; a tap on it arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on the main thread for colour events posted while the screen is registered, that is
     * between onCreate or onRestart and onStop.
     */
    public void onEventMainThread(ColorPickerChangeEvent event) {
        // Not for the colour this screen itself posts, or the picker would reopen after a pick.
        if (!mPostingColor) {
            showColorPicker();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and the palette item opens the picker; any other item returns
        // false so that it is handled elsewhere.
        switch (item.getItemId()) {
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
        // Saves the tab index before leaving the bus, so the next onCreate reopens the same tab.
        Preferences.putInt(TEXT_TAB_CURRENT_POSITION_KEY, currentPosition);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again after onStop, since onCreate is not called on a restart.
        EventBus.getDefault().register(this);
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public void onTextSelected(String path, int textColor, int textFont, int textSize) {
        // These extra keys are the result contract with the caller: pathPhoto, textColor, textFont
        // and textSize.
        Intent gcPaintResult = new Intent();
        gcPaintResult.putExtra("pathPhoto", path);
        gcPaintResult.putExtra("textColor", textColor);
        gcPaintResult.putExtra("textFont", textFont);
        gcPaintResult.putExtra("textSize", textSize);
        setResult(RESULT_OK, gcPaintResult);
        finish();
    }
}
