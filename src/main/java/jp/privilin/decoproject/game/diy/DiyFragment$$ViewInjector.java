/*
 * Binds the progress_bar view from the inflated layout into the target's mProgressBar, going
 * through the finder's required lookup and cast, and sets the field back to null on reset.
 */
package jp.privilin.decoproject.game.diy;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

/**
 * DiyFragment$$ViewInjector
 */
public class DiyFragment$$ViewInjector<T extends DiyFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override
  public void reset(T target) {
    target.mProgressBar = null;
  }
}
