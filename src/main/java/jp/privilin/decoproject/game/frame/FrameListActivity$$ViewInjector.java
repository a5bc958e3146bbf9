/*
 * Binds the frame list screen's pager, tab strip and progress bar into FrameListActivity. inject
 * finds each required view by id in the source, casts it to the field's type and assigns it. The
 * text argument names the field when the lookup or cast fails.
 */
package jp.privilin.decoproject.game.frame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

public class FrameListActivity$$ViewInjector<T extends FrameListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  /**
   * Clears every field that inject set, so the activity keeps no view references after unbinding.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
    target.mProgressBar = null;
  }
}
