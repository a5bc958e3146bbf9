/*
 * Binds the pager and its tab strip from BGListActivity's content view into its package-visible
 * fields, casting each required view to the field's type. reset nulls both fields again. The
 * activity needs them set before onCreate configures the adapter and the tabs.
 */
package jp.privilin.decoproject.game.background;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class BGListActivity$$ViewInjector<T extends jp.privilin.decoproject.game.background.BGListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
