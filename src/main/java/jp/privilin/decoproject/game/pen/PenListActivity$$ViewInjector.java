/*
 * Binds the pen screen's pager and tab strip into PenListActivity. inject finds each required view
 * by id in the source, casts it and assigns it, and reset sets both fields back to null. The text
 * argument names the field when the lookup or cast fails.
 */
package jp.privilin.decoproject.game.pen;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

public class PenListActivity$$ViewInjector<T extends PenListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
