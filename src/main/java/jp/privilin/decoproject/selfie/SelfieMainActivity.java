/*
 * Hosts the selfie gallery: a toolbar with an up button, a two-page pager of SelfieNewFragment
 * pages titled from sort_arrays, and a tab strip. The activity keeps track of the selected page.
 * onPageSelected tells the old page it lost selection and the new page it gained it. That call
 * comes from the tab strip's listener on page changes, and once from a posted runnable for the
 * starting page.
 */
package jp.privilin.decoproject.selfie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;

/**
 * Selfie gallery: one selfie grid page per sort (hottest, latest). A finished post opens the
 * latest page, where the new selfie is.
 */
public class SelfieMainActivity extends BaseActionBarActivity
        implements SelfieMainActivityInterface, ViewPager.OnPageChangeListener {
    /**
     * Intent key for the index of the starting page, written by createIntent and read in onCreate.
     */
    private static final String TAB_KEY = "tab";

    private ViewPager mViewPager;
    private SelfiePagerAdapter mPagerAdapter;
    /**
     * The page last told it was selected. It is null until the first onPageSelected and receives
     * onPageUnSelected when another page is chosen.
     */
    private AbstractSelfieFragment mCurrentFragment;

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, SelfieMainActivity.class);
        intent.putExtra(TAB_KEY, tab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_main_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.selfie);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new SelfiePagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.sort_arrays));
        mViewPager.setAdapter(mPagerAdapter);
        // The postFinished flag overrides the tab extra. For example, an intent with postFinished
        // true and tab 0 opens page TODAY_SELFIE_SORT_TYPE_LATEST, and an intent with neither
        // extra opens page 0.
        int tab = getIntent().getBooleanExtra("postFinished", false)
                ? SelfieNewFragment.TODAY_SELFIE_SORT_TYPE_LATEST : getIntent().getIntExtra(TAB_KEY, 0);
        mViewPager.setCurrentItem(tab);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(mViewPager);
        // Page changes reach this activity through the tab strip, which is given the pager just
        // above.
        tabStrip.setOnPageChangeListener(this);
        // The first page is not reported to the listener, so it is selected once the pages exist.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Reads the pager's current item, so the page chosen in onCreate is the one
                // selected.
                onPageSelected(mViewPager.getCurrentItem());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button only finishes, returning to whatever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page itself opens or likes the selfie.
     */
    @Override
    public void onSelfieSelected(Selfie selfie) {
    }

    @Override
    public void onPageSelected(int position) {
        // Null on the first call, when no page has been selected yet.
        if (mCurrentFragment != null) {
            mCurrentFragment.onPageUnSelected();
        }
        // Looks the page up through the adapter so that the fragment already held for this
        // position is reused rather than duplicated. The cast requires every page from getItem to
        // be an AbstractSelfieFragment.
        mCurrentFragment = (AbstractSelfieFragment) mPagerAdapter.instantiateItem(mViewPager, position);
        mCurrentFragment.onPageSelected();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Page i sorts by SelfieNewFragment sort type i and takes its title from the same sort name.
     */
    private static class SelfiePagerAdapter extends FragmentPagerAdapter {
        private final String[] mTitles;

        SelfiePagerAdapter(FragmentManager fm, String[] sortNames) {
            super(fm);
            mTitles = sortNames;
        }

        @Override
        public Fragment getItem(int position) {
            return SelfieNewFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so sort_arrays must hold at least two names or getPageTitle
            // throws.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
