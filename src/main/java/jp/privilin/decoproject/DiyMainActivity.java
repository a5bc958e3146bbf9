/*
 * Builds the toolbar, the tab strip and a ViewPager whose adapter makes one fragment per tab
 * title. It then opens the requested tab and fetches stamp tags in the background. A page-change
 * listener remembers the selected page, so it can tell the old page it was left and the new page
 * it was chosen. Results from the detail screen come back through onActivityResult, which either
 * opens the creator's profile or switches to the search tab and searches the tag. Pages are looked
 * up with instantiateItem, which returns the fragment already held for a position, or creates one.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import java.util.List;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.stamp.StampsTagsApi;
import jp.privilin.decoproject.game.diy.DiyFollowingStampFragment;
import jp.privilin.decoproject.game.diy.DiyOfficialStampFragment;
import jp.privilin.decoproject.game.diy.DiyPopularStampFragment;
import jp.privilin.decoproject.game.diy.DiyRandomStampFragment;
import jp.privilin.decoproject.game.stamp.StampListActivityInterface;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.base.StampTag;
import jp.privilin.decoproject.model.StampTagList;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.utils.LocaleUtils;

/**
 * The DIY stamp browser. Tabs: 0 search, 1 official users, 2 popular posts, 3 official stamps,
 * 4 following, 5 random. A tapped stamp opens its detail; a tag chosen there is searched in tab 0.
 */
public class DiyMainActivity extends BaseActionBarActivity
        implements DiyMainActivityInterface, StampListActivityInterface {

    /**
     * Intent extra holding the starting tab index. onCreate reads it with 0 (search) as the
     * default.
     */
    private static final String EXTRA_TAB = "tab";
    private static final int TAB_POPULAR_POST = 2;
    /**
     * Matched in onActivityResult to pick out results from the stamp detail screen.
     */
    private static final int REQUEST_CODE_STAMP_DETAIL = 1;
    /**
     * The number of titles sets the number of pages. A new tab needs a title here and a case in
     * getItem.
     */
    private static final int[] TITLES = {R.string.search, R.string.official_users, R.string.new_post,
            R.string.official_tab, R.string.follower, R.string.random};

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;
    /**
     * The page last told it was selected. It is null before any page change, or when that page is
     * not an AbstractDiyFragment.
     */
    private AbstractDiyFragment mSelectedPage;

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, DiyMainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_list);

        int color = getResources().getColor(R.color.draw_stamp_color);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.drawstamp);
        toolbar.setBackgroundColor(color);
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new DiyPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter must be set before the strip is bound, because setViewPager throws when the
        // pager has no adapter.
        mViewPager.setAdapter(mAdapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setBackgroundColor(color);
        tabs.setViewPager(mViewPager);

        // A finished post opens the list of popular posts.
        mViewPager.setCurrentItem(getIntent().getBooleanExtra("postFinished", false)
                ? TAB_POPULAR_POST : getIntent().getIntExtra(EXTRA_TAB, 0));
        // The search page's tag grid lists the stamps' tags, fetched here and stored where it reads them.
        new StampsTagsApi(new StampsTagsApiCallback(),
                new StampsTagsApi.Parameters(null, null, LocaleUtils.getLocale(), null, 1)).execute();
        // Set after the first page, so only pages the user turns to are told.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mSelectedPage != null) {
                    mSelectedPage.onPageUnSelected();
                }
                Object page = mAdapter.instantiateItem(mViewPager, position);
                // Pages that are not AbstractDiyFragment leave mSelectedPage null, so they get no
                // select or unselect calls.
                mSelectedPage = page instanceof AbstractDiyFragment ? (AbstractDiyFragment) page : null;
                if (mSelectedPage != null) {
                    mSelectedPage.onPageSelected();
                }
            }
        });
    }

    private Object currentPage() {
        return mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the search results for the tag list.
        Object page = currentPage();
        // If the search page returns true, back is consumed and the activity stays open. On other
        // tabs, or when it returns false, back is handled as usual.
        if (page instanceof DiyStampSearchFragment && ((DiyStampSearchFragment) page).initSearchState()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStampSelected(Stamp stamp) {
        // Opened for a result, so a tapped creator or tag can be handled on return.
        startActivityForResult(StampDetailActivity.createIntent(this, stamp), REQUEST_CODE_STAMP_DETAIL);
    }

    @Override
    public void onStampSelected(String pathImageDragDrop, Stamp stamp) {
        // The drag-and-drop path is ignored here; both overloads open the same detail screen.
        onStampSelected(stamp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data carries neither a creator uid nor a tag, so it is ignored whatever
        // the result code.
        if (requestCode != REQUEST_CODE_STAMP_DETAIL || data == null) {
            return;
        }
        if (resultCode == StampDetailActivity.RESULT_CREATOR) {
            startActivity(UserProfileActivity.createIntent(this, data.getStringExtra("creator_uid"), getUid()));
        } else if (resultCode == StampDetailActivity.RESULT_TAG) {
            // The cast below relies on tab 0 always being DiyStampSearchFragment, as in getItem,
            // and on the current item now being 0.
            mViewPager.setCurrentItem(0);
            ((DiyStampSearchFragment) currentPage()).search(data.getStringExtra("TAG"));
        }
    }

    private class StampsTagsApiCallback implements ApiCallback<List<StampTag>> {
        @Override public void onApiPreExecute(AbstractApi<List<StampTag>> api) {
        }

        @Override public void onApiCancelled(AbstractApi<List<StampTag>> api) {
        }

        @Override public void onApiSucceeded(AbstractApi<List<StampTag>> api, List<StampTag> tags) {
            // Stores the tags where the search page reads them, then refreshes each search
            // fragment already created, so pages built before the response show the tags too.
            StampTagList.setStampTagList(tags);
            List<Fragment> pages = getSupportFragmentManager().getFragments();
            // The null check guards getFragments returning null. instanceof also skips null slots
            // in the list.
            for (int i = 0; pages != null && i < pages.size(); i++) {
                if (pages.get(i) instanceof DiyStampSearchFragment) {
                    ((DiyStampSearchFragment) pages.get(i)).showStampTags();
                }
            }
        }

        /**
         * A failed fetch is ignored, and the stored tag list stays as it was.
         */
        @Override public void onApiFailed(AbstractApi<List<StampTag>> api, int resourceId) {
        }

        @Override public void onApiCompleted(AbstractApi<List<StampTag>> api) {
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state, so
     * getItem must always build a fresh fragment for a position.
     */
    private class DiyPagerAdapter extends FragmentStatePagerAdapter {

        DiyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DiyStampSearchFragment();
                case 1:
                    return new DiyOfficialUserFragment();
                case 2:
                    return new DiyPopularStampFragment();
                case 3:
                    return new DiyOfficialStampFragment();
                case 4:
                    return new DiyFollowingStampFragment();
                // With six titles, only position 5 reaches this branch.
                default:
                    return new DiyRandomStampFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions index TITLES directly, so they must stay below getCount.
            return getString(TITLES[position]);
        }
    }
}
