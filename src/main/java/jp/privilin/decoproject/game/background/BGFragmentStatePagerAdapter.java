/*
 * Each pager position maps to a group name in GROUPS for BGFragment.newInstance and to the title
 * at the same index. The page count comes from GROUPS alone, so R.array.bg_group_titles needs at
 * least six entries, or getPageTitle throws for the later pages.
 */
package jp.privilin.decoproject.game.background;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;

/**
 * One BGFragment page per pattern group, titled from R.array.bg_group_titles in the same order.
 */
public class BGFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] GROUPS = {"heart", "bubble", "line", "checker", "style", "harajuku"};

    private final String[] mTitles;

    public BGFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitles = context.getResources().getStringArray(R.array.bg_group_titles);
    }

    @Override
    public Fragment getItem(int position) {
        return BGFragment.newInstance(GROUPS[position]);
    }

    @Override
    public int getCount() {
        return GROUPS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
