/*
 * Binds the four view fields of a SelfieCardStackAdapter card holder from a card layout. Each view
 * is looked up by id in source, cast to the field's type and stored on the holder, and reset sets
 * those fields back to null.
 */
package jp.privilin.decoproject.new_girlscamera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class SelfieCardStackAdapter$CardHolder$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.adapter.SelfieCardStackAdapter.CardHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup: the quoted field name goes into the error raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.image, "field 'cardImage'");
    target.cardImage = (ImageView) finder.castView(view, R.id.image, "field 'cardImage'");
    view = finder.findRequiredView(source, R.id.userNameLabel, "field 'userNameLabel'");
    target.userNameLabel = (TextView) finder.castView(view, R.id.userNameLabel, "field 'userNameLabel'");
    view = finder.findRequiredView(source, R.id.userImageView, "field 'userImageView'");
    target.userImageView = (ImageView) finder.castView(view, R.id.userImageView, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.user_view, "field 'userView'");
    // userView is kept as a plain View, so it needs no cast.
    target.userView = view;
  }

  @Override public void reset(T target) {
    target.cardImage = null;
    target.userNameLabel = null;
    target.userImageView = null;
    target.userView = null;
  }
}
