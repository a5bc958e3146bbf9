/*
 * Binds AdsDialogActivity's layout views into its package-visible fields and wires its click
 * handlers, with one pattern per view: look the required view up in the source, cast it to the
 * field's type, and for clickable views attach a debouncing listener that calls the same-named
 * method on the target. inject must run after the layout is set, because every lookup is required.
 * reset clears the same eight fields so the target stops referencing the views.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class AdsDialogActivity$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description string, when the id is absent, so a layout
    // missing any of these ids fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.descTextView, "field 'descTextView'");
    target.descTextView = (TextView) finder.castView(view, R.id.descTextView, "field 'descTextView'");
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'okBtn'");
    target.okBtn = (Button) finder.castView(view, R.id.okBtn, "field 'okBtn'");
    // The listener goes on the looked-up view, which is the same object just stored in okBtn; the
    // debouncing base class drops rapid repeat clicks so a double tap does not run okBtn() twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.okBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.middleBtn, "field 'middleBtn' and method 'middleBtn'");
    target.middleBtn = (Button) finder.castView(view, R.id.middleBtn, "field 'middleBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.middleBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelBtn'");
    target.cancelBtn = (Button) finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancelBtn();
        }
      });
    // The logo and, further down, the custom middle image get fields only and no click handler.
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = (ImageView) finder.castView(view, R.id.logo, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.imageViewDIY, "field 'imageViewDIY' and method 'imageViewDIY'");
    target.imageViewDIY = (ImageView) finder.castView(view, R.id.imageViewDIY, "field 'imageViewDIY'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.imageViewDIY();
        }
      });
    view = finder.findRequiredView(source, R.id.imageViewMiddleCustom, "field 'imageViewMiddleCustom'");
    target.imageViewMiddleCustom = (ImageView) finder.castView(view, R.id.imageViewMiddleCustom, "field 'imageViewMiddleCustom'");
  }

  /**
   * Nulls exactly the fields that inject assigned; the click listeners remain attached to the
   * views themselves.
   */
  @Override public void reset(T target) {
    target.titleTextView = null;
    target.descTextView = null;
    target.okBtn = null;
    target.middleBtn = null;
    target.cancelBtn = null;
    target.mLogo = null;
    target.imageViewDIY = null;
    target.imageViewMiddleCustom = null;
  }
}
