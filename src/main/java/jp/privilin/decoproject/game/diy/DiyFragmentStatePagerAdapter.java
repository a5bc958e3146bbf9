/*
 * Supplies the six picker tabs: titles are read from string resources once in the constructor, and
 * getItem builds a new fragment for each position. getItem and getPageTitle both index by position
 * and getCount comes from the array length, so TITLES and the switch cases must stay in the same
 * order. Positions 0 and 1 use the recent and favourite fragments from the stamp package; 2 to 5
 * are the fragments in this package.
 */
package jp.privilin.decoproject.game.diy;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.game.stamp.FavoriteStampFragment;
import jp.privilin.decoproject.game.stamp.RecentStampFragment;

public class DiyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private String[] TITLES;

    public DiyFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        Resources resources = context.getResources();

        // Tab order: recent, favourite, official, new post, follower, random; reordering here
        // requires the same change in getItem.
        TITLES = new String[]{resources.getString(R.string.recently),
                resources.getString(R.string.favorite),
                resources.getString(R.string.official_tab),
                resources.getString(R.string.new_post),
                resources.getString(R.string.follower),
                resources.getString(R.string.random)};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = RecentStampFragment.newInstance();
                break;
            case 1:
                fragment = new FavoriteStampFragment();
                break;
            case 2:
                fragment = new DiyOfficialStampFragment();
                break;
            case 3:
                fragment = new DiyPopularStampFragment();
                break;
            case 4:
                fragment = new DiyFollowingStampFragment();
                break;
            case 5:
                fragment = new DiyRandomStampFragment();
                break;
            default:
                // Positions past 5 get an empty Fragment; with getCount at 6 the pager does not
                // ask for them.
                fragment = new Fragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check; relies on the pager passing only positions below getCount.
        return TITLES[position];
    }
}
