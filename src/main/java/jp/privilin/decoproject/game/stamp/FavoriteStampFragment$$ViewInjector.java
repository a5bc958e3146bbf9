/*
 * Binds FavoriteStampFragment's views from a source view. It finds the tips panel and the
 * no-favorites label by id, casts the label to TextView, and wires the hide-tips button to the
 * fragment's click method. reset clears the two field references, but the button keeps its
 * listener.
 */
package jp.privilin.decoproject.game.stamp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class FavoriteStampFragment$$ViewInjector<T extends FavoriteStampFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // in that error.
    view = (View) finder.findRequiredView(source, R.id.howto_remove_favorite_stamp, "field 'mHowtoRemoveFavoriteStamp'");
    target.mHowtoRemoveFavoriteStamp = view;
    view = (View) finder.findRequiredView(source, R.id.no_favorite_stamp_label, "field 'mNoFavoriteStampLabel'");
    target.mNoFavoriteStampLabel = (TextView) finder.castView(view, R.id.no_favorite_stamp_label, "field 'mNoFavoriteStampLabel'");
    view = (View) finder.findRequiredView(source, R.id.hide_remove_stamp_tips_button, "method 'OnClickHideRemoveStampTipsButton'");
    // The debouncing listener drops clicks that arrive too close together, so a double tap calls
    // the fragment method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClickHideRemoveStampTipsButton();
        }
      });
  }

  @Override public void reset(T target) {
    target.mHowtoRemoveFavoriteStamp = null;
    target.mNoFavoriteStampLabel = null;
  }
}
