/*
 * Binds each view field of SelfieView.ViewHolder to its view in a layout, and later clears those
 * fields. inject looks up every id in the source through the finder as a required view, casts it
 * to the field's type and stores it in the target. reset sets the same nine fields back to null so
 * the holder no longer refers to the views.
 */
package jp.privilin.decoproject.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class SelfieView$ViewHolder$$ViewInjector<T extends jp.privilin.decoproject.view.SelfieView.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description lets the finder name the intended field when a view is missing
    // or a cast fails. mContentLayout is a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.selfie_image, "field 'mSelfieImage'");
    target.mSelfieImage = (ImageView) finder.castView(view, R.id.selfie_image, "field 'mSelfieImage'");
    view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
    target.mAvatorImageView = (ImageView) finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.country_image, "field 'mCountryImage'");
    target.mCountryImage = (ImageView) finder.castView(view, R.id.country_image, "field 'mCountryImage'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'mCountryCode'");
    target.mCountryCode = (TextView) finder.castView(view, R.id.country_code, "field 'mCountryCode'");
    view = finder.findRequiredView(source, R.id.like_button, "field 'mLikeButton'");
    target.mLikeButton = (Button) finder.castView(view, R.id.like_button, "field 'mLikeButton'");
    view = finder.findRequiredView(source, R.id.previews_count_text_view, "field 'previews_count_text_view'");
    target.previews_count_text_view = (TextView) finder.castView(view, R.id.previews_count_text_view, "field 'previews_count_text_view'");
    view = finder.findRequiredView(source, R.id.like_text_view, "field 'like_text_view'");
    target.like_text_view = (TextView) finder.castView(view, R.id.like_text_view, "field 'like_text_view'");
  }

  /**
   * Sets every field that inject filled back to null, in the same order. The holder needs another
   * inject before its fields can be used again.
   */
  @Override public void reset(T target) {
    target.mContentLayout = null;
    target.mSelfieImage = null;
    target.mAvatorImageView = null;
    target.mUserName = null;
    target.mCountryImage = null;
    target.mCountryCode = null;
    target.mLikeButton = null;
    target.previews_count_text_view = null;
    target.like_text_view = null;
  }
}
