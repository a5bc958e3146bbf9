/*
 * Supplies the three profile pages to a ViewPager: users at position 0, content at 1 and
 * favourites at 2. getItem builds a new fragment when the pager needs one, while instantiateItem
 * records the instance the pager actually shows in one of three fields. setCanRefresh reaches the
 * pages only through those fields. Page titles are read from a string array resource.
 */
package jp.privilin.decoproject.myprofilenew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.security.InvalidParameterException;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.myprofilenew.BaseGridLayoutFragment;
import jp.privilin.decoproject.myprofilenew.MyContentFragment;
import jp.privilin.decoproject.myprofilenew.MyFavouriteFragment;
import jp.privilin.decoproject.myprofilenew.MyUserFragment;
import jp.privilin.decoproject.utils.DebugLog;

public class MyProfileAdapter extends FragmentPagerAdapter {

    /**
     * Null until instantiateItem runs for the matching position.
     */
    MyUserFragment userFragment;
    MyContentFragment contentFragment;
    MyFavouriteFragment favouriteFragment;

    Context context;
    /**
     * Matches the three cases handled in getItem and instantiateItem.
     */
    private static final int TABS = 3;
    private String[] TAB_TITLES;

    public MyProfileAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        context = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        BaseGridLayoutFragment fragment;
        switch (position) {
            case 0:
                fragment = MyUserFragment.newInstance();
                break;
            case 1:
                fragment = MyContentFragment.newInstance();
                break;
            case 2:
                fragment = MyFavouriteFragment.newInstance();
                break;
            default:
                // Any position other than 0, 1 or 2 throws; with getCount 3 the message reads
                // "must be < 3".
                throw new InvalidParameterException(String.format("Parameter position must be < %d.", getCount()));
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment already held by the FragmentManager instead of
        // calling getItem, so the fields are set here to point at the instance really on screen.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                userFragment = (MyUserFragment) createdFragment;
                break;
            case 1:
                contentFragment = (MyContentFragment) createdFragment;
                break;
            case 2:
                favouriteFragment = (MyFavouriteFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

    /**
     * The page at position must already be instantiated, because the three fragment fields are
     * null until then.
     * Positions outside 0 to 2 are ignored.
     */
    public void setCanRefresh(int position, boolean canRefresh) {
        DebugLog.i("position: " + position + " canRefresh: " + canRefresh);
        switch (position) {
            case 0:
                userFragment.setCanRefresh(canRefresh);
                break;
            case 1:
                contentFragment.setCanRefresh(canRefresh);
                break;
            case 2:
                favouriteFragment.setCanRefresh(canRefresh);
                break;
        }
    }

    @Override
    public int getCount() {
        return TABS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is loaded again on every call, and a position at or beyond its length throws.
        TAB_TITLES = context.getResources().getStringArray(R.array.my_page_tab_title);
        return TAB_TITLES[position];
    }
}
