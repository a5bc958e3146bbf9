/*
 * Binds the views of a PhotoViewPagerActivity layout to its fields by resource id, casting each
 * one to the field's type. It also wires the close button and the user-profile area to the
 * activity's handler methods through debouncing click listeners. inject must run after the layout
 * has been set, because every lookup is a required one. reset later clears each field that inject
 * assigned.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.new_girlscamera.view.SelfieFooterView;

public class PhotoViewPagerActivity$$ViewInjector<T extends PhotoViewPagerActivity> implements ButterKnife.Injector<T> {
  /**
   * One local view is reused for every lookup. Each click listener is attached to the view just
   * found, right after its cast and before view is reassigned to the next id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (PhotoViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.rlFunction, "field 'rlFunction'");
    target.rlFunction = (RelativeLayout) finder.castView(view, R.id.rlFunction, "field 'rlFunction'");
    view = finder.findRequiredView(source, R.id.rlUserProfile, "field 'rlUserProfile' and method 'rlUserProfile'");
    target.rlUserProfile = (RelativeLayout) finder.castView(view, R.id.rlUserProfile, "field 'rlUserProfile'");
    // target is final and captured here, so a click calls rlUserProfile on the same activity that
    // was injected; the debouncing listener drops repeated rapid clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View view
        ) {
          target.rlUserProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.selfie_footer, "field 'mSelfieFooter'");
    target.mSelfieFooter = (SelfieFooterView) finder.castView(view, R.id.selfie_footer, "field 'mSelfieFooter'");
    view = finder.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewAvatar'");
    target.imageViewAvatar = (ImageView) finder.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'");
    view = finder.findRequiredView(source, R.id.imageButtonClose, "field 'imageButtonClose' and method 'imageButtonClose'");
    target.imageButtonClose = (ImageButton) finder.castView(view, R.id.imageButtonClose, "field 'imageButtonClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View view
        ) {
          target.imageButtonClose();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewName, "field 'textViewName'");
    target.textViewName = (TextView) finder.castView(view, R.id.textViewName, "field 'textViewName'");
  }

  /**
   * Nulls exactly the seven fields that inject assigns, so the target stops referring to views;
   * listeners already set on the views are not removed here.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.rlFunction = null;
    target.rlUserProfile = null;
    target.mSelfieFooter = null;
    target.imageViewAvatar = null;
    target.imageButtonClose = null;
    target.textViewName = null;
  }
}
