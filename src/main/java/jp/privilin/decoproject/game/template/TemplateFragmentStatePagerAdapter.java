/*
 * Gives the template screen's pager one page holding a new TemplateFragment, titled with the
 * random frame string.
 */
package jp.privilin.decoproject.game.template;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.privilin.decoproject.R;

public class TemplateFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private String title;
	
	public TemplateFragmentStatePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		title = context.getString(R.string.random_frame);
	}

	@Override
	public Fragment getItem(int position) {
		return TemplateFragment.newInstance();
	}

	@Override
	public int getCount() {
		// Only one page exists, so getItem and getPageTitle ignore position.
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title;
	}
}
