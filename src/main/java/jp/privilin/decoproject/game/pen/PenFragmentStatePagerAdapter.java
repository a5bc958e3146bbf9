/*
 * Each pager position maps to a pen type in PEN_TYPES for PenFragment.newInstance and to the title
 * at the same index. The page count comes from PEN_TYPES, so R.array.pen_type_titles needs at
 * least as many entries, or getPageTitle throws.
 */
package jp.privilin.decoproject.game.pen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;

/**
 * One PenFragment page per pen type that has palettes, titled from R.array.pen_type_titles in the
 * same order.
 */
public class PenFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This order sets both the page order and which title each page gets, so reordering it means
     * reordering the titles array too.
     */
    private static final int[] PEN_TYPES = {
            PenFragment.PEN_TYPE_NORMAL,
            PenFragment.PEN_TYPE_LINE,
            PenFragment.PEN_TYPE_GLOW,
            PenFragment.PEN_TYPE_SPRAY,
            PenFragment.PEN_TYPE_PATTERN,
            PenFragment.PEN_TYPE_DASH_LINE
    };

    private final String[] mTitles;

    public PenFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitles = context.getResources().getStringArray(R.array.pen_type_titles);
    }

    @Override
    public Fragment getItem(int position) {
        return PenFragment.newInstance(PEN_TYPES[position]);
    }

    @Override
    public int getCount() {
        return PEN_TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
