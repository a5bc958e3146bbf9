/*
 * Binds PurchaseStampFragment's progress bar: it looks up the required view by id, casts it to
 * ProgressBar and stores it in the field, and reset clears the field again.
 */
package jp.privilin.decoproject.game.stamp;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class PurchaseStampFragment$$ViewInjector<T extends PurchaseStampFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override public void reset(T target) {
    target.mProgressBar = null;
  }
}
