/*
 * Feeds the text screen's tab pager with one page only, built as a new TextFragment, and the same
 * title on every tab, read from resources once in the constructor.
 */
package jp.privilin.decoproject.game.text;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;

public class TextFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private String title;

    public TextFragmentStatePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        title = context.getString(R.string.text);
    }

    @Override
    public Fragment getItem(int position) {
        return TextFragment.newInstance();
    }

    @Override
    public int getCount() {
        // With one page, the pager asks only for position 0.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title;
    }
}
