/*
 * Looks up the view with id root in source and assigns it to the activity's root field, failing if
 * it is absent; reset sets that field back to null.
 */
package jp.privilin.decoproject;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class GirlsCameraPaintActivity$$ViewInjector<T extends jp.privilin.decoproject.GirlsCameraPaintActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void reset(T target) {
    target.root = null;
  }
}
