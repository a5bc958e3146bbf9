/*
 * Shows pens in tabbed pages and returns the chosen pen to the caller. onCreate binds the views,
 * sets PenFragmentStatePagerAdapter on the pager with the tab strip over it, and reopens the tab
 * that onStop last wrote to Preferences. The page listener keeps currentPosition up to date in
 * between. When onPenSelect is called, the given Intent becomes the result and the activity
 * finishes.
 */
package jp.privilin.decoproject.game.pen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.Preferences;

public class PenListActivity extends BaseActionBarActivity implements PenListActivityInterface {
    private PenFragmentStatePagerAdapter mPenFragmentPagerAdapter;
    private static final String PEN_TAB_CURRENT_POSITION_KEY = "PEN_TAB_CURRENT_POSITION_KEY";
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    private int currentPosition;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PenListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops Picasso's cached copy of the preview file, so later loads of it read the current
        // file from disk.
        Picasso.with(this).invalidate(new File(getCacheDir(), "preview_image.png"));
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_pen_list);
        ButterKnife.inject(this);
        setToolbar();
        mPenFragmentPagerAdapter = new PenFragmentStatePagerAdapter(getSupportFragmentManager(),this);
        mViewPager.setAdapter(mPenFragmentPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener goes on the strip because the strip listens to the pager itself and
        // forwards the events.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPagerOnPageChangeListener());


        currentPosition  = Preferences.getInt(PEN_TAB_CURRENT_POSITION_KEY);
        mViewPager.setCurrentItem(currentPosition);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.pen_color));
        toolbar.setTitle(R.string.pen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = false ;
        // Only the up arrow is handled, by closing the screen; other items return false.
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
            // Tracks the shown page so that onStop can persist it under
            // PEN_TAB_CURRENT_POSITION_KEY.
            currentPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop, so the next onCreate reopens this tab.
        Preferences.putInt(PEN_TAB_CURRENT_POSITION_KEY, currentPosition);
    }

    /**
     * Passes the caller's Intent through unchanged as the result data with RESULT_OK, then closes.
     */
    @Override
    public void onPenSelect(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
