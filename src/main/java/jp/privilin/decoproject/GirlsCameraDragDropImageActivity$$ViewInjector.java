/*
 * Binds the editing screen's eight move, rotate and scale buttons to fields of the target activity
 * and routes taps on the close-stamp view to its handler method. inject runs after the layout is
 * set; reset later clears the button fields.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GirlsCameraDragDropImageActivity$$ViewInjector<T extends GirlsCameraDragDropImageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids fails here, and the
   * description string names the field or method in that failure. castView turns the found view
   * into the field's ImageButton type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moveUp, "field 'moveUpButton'");
    target.moveUpButton = finder.castView(view, R.id.moveUp, "field 'moveUpButton'");
    view = finder.findRequiredView(source, R.id.moveDown, "field 'moveDownButton'");
    target.moveDownButton = finder.castView(view, R.id.moveDown, "field 'moveDownButton'");
    view = finder.findRequiredView(source, R.id.moveLeft, "field 'moveLeftButton'");
    target.moveLeftButton = finder.castView(view, R.id.moveLeft, "field 'moveLeftButton'");
    view = finder.findRequiredView(source, R.id.moveRight, "field 'moveRightButton'");
    target.moveRightButton = finder.castView(view, R.id.moveRight, "field 'moveRightButton'");
    view = finder.findRequiredView(source, R.id.rotateLeft, "field 'rotateLeftButton'");
    target.rotateLeftButton = finder.castView(view, R.id.rotateLeft, "field 'rotateLeftButton'");
    view = finder.findRequiredView(source, R.id.rotateRight, "field 'rotateRightButton'");
    target.rotateRightButton = finder.castView(view, R.id.rotateRight, "field 'rotateRightButton'");
    view = finder.findRequiredView(source, R.id.scaleUp, "field 'scaleUpButton'");
    target.scaleUpButton = finder.castView(view, R.id.scaleUp, "field 'scaleUpButton'");
    view = finder.findRequiredView(source, R.id.scaleDown, "field 'scaleDownButton'");
    target.scaleDownButton = finder.castView(view, R.id.scaleDown, "field 'scaleDownButton'");
    view = finder.findRequiredView(source, R.id.close_stamp_button, "method 'onClickCloseStampButton'");
    // The close view keeps no field; its click goes through doClick to onClickCloseStampButton, so
    // reset has nothing to clear for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClickCloseStampButton();
          }
        });
  }

  /**
   * Nulls exactly the eight fields that inject set; the close view's listener stays attached.
   */
  @Override public void reset(T target) {
    target.moveUpButton = null;
    target.moveDownButton = null;
    target.moveLeftButton = null;
    target.moveRightButton = null;
    target.rotateLeftButton = null;
    target.rotateRightButton = null;
    target.scaleUpButton = null;
    target.scaleDownButton = null;
  }
}
