/*
 * Binds the views of a MenuActionSheetActivity to its fields, attaches click handlers to its three
 * buttons, and clears those fields again in reset. inject looks up each id under source through
 * the finder and casts the view to the field's type. For buttons, it then attaches a debouncing
 * listener that calls the method of the same name on target. reset nulls every field that inject
 * set.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MenuActionSheetActivity$$ViewInjector<T extends MenuActionSheetActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails during inject instead
   * of leaving a null field. The string passed with each lookup names the field and method for
   * that failure message. Each field is assigned before its listener is attached.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonMenu01, "field 'buttonMenu01' and method 'buttonMenu01'");
    target.buttonMenu01 = finder.castView(view, R.id.buttonMenu01, "field 'buttonMenu01'");
    // The debouncing listener keeps rapid repeated taps from each calling buttonMenu01 on the
    // target.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buttonMenu01();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonMenu02, "field 'buttonMenu02' and method 'buttonMenu02'");
    target.buttonMenu02 = finder.castView(view, R.id.buttonMenu02, "field 'buttonMenu02'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buttonMenu02();
        }
      });
    // Text and image views get no listener; only their fields are set.
    view = finder.findRequiredView(source, R.id.textView01, "field 'textView01'");
    target.textView01 = finder.castView(view, R.id.textView01, "field 'textView01'");
    view = finder.findRequiredView(source, R.id.textView02, "field 'textView02'");
    target.textView02 = finder.castView(view, R.id.textView02, "field 'textView02'");
    view = finder.findRequiredView(source, R.id.buttonMenuExit, "field 'buttonMenuExit' and method 'buttonMenuExit'");
    target.buttonMenuExit = finder.castView(view, R.id.buttonMenuExit, "field 'buttonMenuExit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buttonMenuExit();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView01, "field 'imageView01'");
    target.imageView01 = finder.castView(view, R.id.imageView01, "field 'imageView01'");
    view = finder.findRequiredView(source, R.id.imageView02, "field 'imageView02'");
    target.imageView02 = finder.castView(view, R.id.imageView02, "field 'imageView02'");
    view = finder.findRequiredView(source, R.id.rootMenu, "field 'rootMenu'");
    target.rootMenu = finder.castView(view, R.id.rootMenu, "field 'rootMenu'");
    view = finder.findRequiredView(source, R.id.linearLayoutMenuAction, "field 'linearLayoutMenuAction'");
    target.linearLayoutMenuAction = finder.castView(view, R.id.linearLayoutMenuAction, "field 'linearLayoutMenuAction'");
  }

  /**
   * Nulls the same nine fields that inject assigned, dropping the activity's references to the
   * views. The listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.buttonMenu01 = null;
    target.buttonMenu02 = null;
    target.textView01 = null;
    target.textView02 = null;
    target.buttonMenuExit = null;
    target.imageView01 = null;
    target.imageView02 = null;
    target.rootMenu = null;
    target.linearLayoutMenuAction = null;
  }
}
