/*
 * Binds the view pager and the tab strip of a StampListActivity from its content view by id, and
 * clears both in reset. Each view is required, so a layout missing either id fails during inject.
 */
package jp.privilin.decoproject.game.stamp;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

public class StampListActivity$$ViewInjector<T extends jp.privilin.decoproject.game.stamp.StampListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    // The tab strip is cast to PagerSlidingTabStrip, so the layout's tabs view has to be that
    // widget.
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  @Override public void reset(T target) {
    // Both references are released so the activity's views are not kept alive.
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
