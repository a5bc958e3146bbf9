/*
 * Binds the progress bar of a StampFragment from its inflated layout and clears it again. inject
 * resolves the view by id and casts it into the field, and reset nulls that field so the view is
 * not held after teardown.
 */
package jp.privilin.decoproject.game.stamp;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class StampFragment$$ViewInjector<T extends jp.privilin.decoproject.game.stamp.StampFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing progress_bar view fails here rather than leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override public void reset(T target) {
    target.mProgressBar = null;
  }
}
