/*
 * Extends the base binder: after the superclass binds the progress bar, it binds the horizontal
 * userIconListView into mOfficialUserListView, and on reset it clears both fields, the
 * superclass's first.
 */
package jp.privilin.decoproject.game.diy;

import android.view.View;

import butterknife.ButterKnife;

import it.sephiroth.android.library.widget.HListView;

import jp.privilin.decoproject.R;

/**
 * DiyOfficialStampFragment$$ViewInjector
 */
public class DiyOfficialStampFragment$$ViewInjector<T extends DiyOfficialStampFragment> extends DiyFragment$$ViewInjector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The superclass call must come first so mProgressBar is bound too; without it that field
    // stays null.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.userIconListView, "field 'mOfficialUserListView'");
    target.mOfficialUserListView = (HListView) finder.castView(view, R.id.userIconListView, "field 'mOfficialUserListView'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);
    target.mOfficialUserListView = null;
  }
}
