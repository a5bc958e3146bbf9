/*
 * Binds the guide screen's views and click handlers into a NewStampsGuideActivity. inject looks up
 * each view by id in the given source, casts it into the matching field and, for the previous,
 * next and close buttons, attaches a debouncing click listener that forwards to the activity's
 * handler. reset clears those fields again. The close button gets only a listener, so reset has no
 * field to clear for it.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class NewStampsGuideActivity$$ViewInjector<T extends NewStampsGuideActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what the finder reports when the id is absent from the layout, so
    // a renamed or removed view fails here at bind time rather than later.
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'mViewFlipper'");
    target.mViewFlipper = finder.castView(view, R.id.view_flipper, "field 'mViewFlipper'");
    view = finder.findRequiredView(source, R.id.previous_button_base, "field 'mPreviousButtonGroup'");
    target.mPreviousButtonGroup = finder.castView(view, R.id.previous_button_base, "field 'mPreviousButtonGroup'");
    view = finder.findRequiredView(source, R.id.next_button_base, "field 'mNextButtonGroup'");
    target.mNextButtonGroup = finder.castView(view, R.id.next_button_base, "field 'mNextButtonGroup'");
    view = finder.findRequiredView(source, R.id.previous_button, "field 'mPreviousButton' and method 'onPreviousButtonClick'");
    target.mPreviousButton = finder.castView(view, R.id.previous_button, "field 'mPreviousButton'");
    // The listener goes on the looked-up view itself, and the anonymous class reads target, which
    // the language requires to be final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, R.id.next_button, "field 'mNextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseButtonClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; listeners already set on the views stay attached.
   */
  @Override public void reset(T target) {
    target.mViewFlipper = null;
    target.mPreviousButtonGroup = null;
    target.mNextButtonGroup = null;
    target.mPreviousButton = null;
    target.mNextButton = null;
  }
}
