/*
 * Binds three views from a BGFragment's inflated layout into its package-visible fields, and
 * clears them again. inject looks each view up by id as a required view and casts it where the
 * field is narrower than View; rlDownloadView is a plain View, so it is assigned without a cast.
 * reset nulls the same three fields.
 */
package jp.privilin.decoproject.game.background;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class BGFragment$$ViewInjector<T extends jp.privilin.decoproject.game.background.BGFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.rlDownloadView, "field 'rlDownloadView'");
    target.rlDownloadView = view;
    view = finder.findRequiredView(source, R.id.rlProgressView, "field 'rlProgressView'");
    target.rlProgressView = finder.castView(view, R.id.rlProgressView, "field 'rlProgressView'");
  }

  @Override public void reset(T target) {
    target.mProgressBar = null;
    target.rlDownloadView = null;
    target.rlProgressView = null;
  }
}
