/*
 * Supplies the six profile tab pages to a ViewPager in a fixed order: followers, following,
 * favourites, selfies, stamps and hot artwork. getItem creates a new fragment for each position it
 * is asked for. The adapter reports every page as changed, so a data-set change rebuilds them.
 */
package jp.privilin.decoproject.myprofile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.security.InvalidParameterException;

public class MyProfileFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int TABS = 6;

    public MyProfileFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new MyFollowerFragment();
                break;
            case 1:
                fragment = new MyFollowingFragment();
                break;
            case 2:
                fragment = new MyFavoriteFragment();
                break;
            case 3:
                fragment = new MySelfieFragment();
                break;
            case 4:
                fragment = new MyStampFragment();
                break;
            case 5:
                fragment = new MyHotArtworkFragment();
                break;
            default:
                // Any position outside 0 to 5, negatives included, throws; with six tabs the
                // message reads "Parameter position must be < 6."
                throw new InvalidParameterException(String.format("Parameter position must be < %d.", getCount()));
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TABS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so each page is instantiated again.
        return POSITION_NONE;
    }

    /**
     * For each position, gets or creates the page's fragment, destroys it (a detach in
     * FragmentPagerAdapter), then instantiates it again so that its view is rebuilt.
     */
    public void clearAll(ViewGroup container) {
        for (int i = 0; i < getCount(); i++) {
            Object object = instantiateItem(container, i);
            destroyItem(container, i, object);
            instantiateItem(container, i);
        }
    }
}
