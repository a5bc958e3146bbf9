/*
 * Binds ImageCropperActivity's layout views to its fields and wires its button handlers. inject
 * resolves each id inside source through the Finder, requires it to exist, and casts it to the
 * field's type. Five of the buttons also get a debouncing click listener that calls the target's
 * method of the same name. reset nulls all nine fields so the target no longer holds the views.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class ImageCropperActivity$$ViewInjector<T extends ImageCropperActivity> implements ButterKnife.Injector<T> {
  /**
   * The descriptive strings are only used to name the field or method in the error raised when a
   * required view is missing or of the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    // The rl1 field is bound to the R.id.rlShare view, so the message names the field, not the id.
    view = finder.findRequiredView(source, R.id.rlShare, "field 'rl1'");
    target.rl1 = finder.castView(view, R.id.rlShare, "field 'rl1'");
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
    // The message names both the field and the click method because this view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.imageButtonRotate, "field 'imageButtonRotate' and method 'imageButtonRotate'");
    target.imageButtonRotate = finder.castView(view, R.id.imageButtonRotate, "field 'imageButtonRotate'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap calls the target once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("all")
        public void doClick(android.view.View p0) {
          // Calls the package-private handler directly, which is why T is bounded by
          // ImageCropperActivity.
          target.imageButtonRotate();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonSquare, "field 'imageButtonSquare' and method 'imageButtonSquare'");
    target.imageButtonSquare = finder.castView(view, R.id.imageButtonSquare, "field 'imageButtonSquare'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("all")
        public void doClick(android.view.View p0) {
          target.imageButtonSquare();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonPortrait, "field 'imageButtonPortrait' and method 'imageButtonPortrait'");
    target.imageButtonPortrait = finder.castView(view, R.id.imageButtonPortrait, "field 'imageButtonPortrait'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("all")
        public void doClick(android.view.View p0) {
          target.imageButtonPortrait();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonClose, "field 'imageButtonClose' and method 'imageButtonClose'");
    target.imageButtonClose = finder.castView(view, R.id.imageButtonClose, "field 'imageButtonClose'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("all")
        public void doClick(android.view.View p0) {
          target.imageButtonClose();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButtonDone, "field 'imageButtonDone' and method 'imageButtonDone'");
    target.imageButtonDone = finder.castView(view, R.id.imageButtonDone, "field 'imageButtonDone'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("all")
        public void doClick(android.view.View p0) {
          target.imageButtonDone();
        }
      });
    view = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.mProgressBar, "field 'mProgressBar'");
  }

  /**
   * Clears only the field references; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.root = null;
    target.rl1 = null;
    target.cropImageView = null;
    target.imageButtonRotate = null;
    target.imageButtonSquare = null;
    target.imageButtonPortrait = null;
    target.imageButtonClose = null;
    target.imageButtonDone = null;
    target.mProgressBar = null;
  }
}
