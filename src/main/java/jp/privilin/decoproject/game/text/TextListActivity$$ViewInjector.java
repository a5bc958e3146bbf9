/*
 * Binds the activity's pager and tab strip views once its layout is set, and clears both
 * references on reset.
 */
package jp.privilin.decoproject.game.text;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

// Generated code from Butter Knife. Do not modify!
public class TextListActivity$$ViewInjector<T extends TextListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id; castView then
    // checks that the view has the expected type.
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
  }

  /**
   * Nulls both fields so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
