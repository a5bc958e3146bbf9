/*
 * Binds the eight views of a ranking cell to the matching fields of a
 * UserRankingAdapter.ViewHolder by resource id, and is what ButterKnife.inject runs for that
 * holder type. inject finds each view as required and casts it to the field's type, using the
 * quoted field description in any error. reset sets all eight fields back to null so the holder no
 * longer keeps the views.
 */
package jp.privilin.decoproject.utils;

import android.view.View;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class UserRankingAdapter$ViewHolder$$ViewInjector<T extends jp.privilin.decoproject.utils.UserRankingAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Fields are set in order, so if a required view is missing, ButterKnife throws at that view and
   * any fields before it have already been set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local is reused for each lookup; only the cast result is stored in the target.
    view = (View) finder.findRequiredView(source, R.id.ranking_text_view, "field 'mRankingTextView'");
    target.mRankingTextView = (android.widget.TextView) finder.castView(view, R.id.ranking_text_view, "field 'mRankingTextView'");
    view = (View) finder.findRequiredView(source, R.id.crown_image_view, "field 'mCrownImageView'");
    target.mCrownImageView = (android.widget.ImageView) finder.castView(view, R.id.crown_image_view, "field 'mCrownImageView'");
    view = (View) finder.findRequiredView(source, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    target.mNationalFlagImageView = (android.widget.ImageView) finder.castView(view, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    view = (View) finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
    target.mAvatorImageView = (android.widget.ImageView) finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
    view = (View) finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.mNameTextView = (android.widget.TextView) finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    // The lookup uses the id followes_text_view while the field is mFollowersTextView; the two
    // must keep matching the holder's annotation.
    view = (View) finder.findRequiredView(source, R.id.followes_text_view, "field 'mFollowersTextView'");
    target.mFollowersTextView = (android.widget.TextView) finder.castView(view, R.id.followes_text_view, "field 'mFollowersTextView'");
    view = (View) finder.findRequiredView(source, R.id.likes_text_view, "field 'mLikesTextView'");
    target.mLikesTextView = (android.widget.TextView) finder.castView(view, R.id.likes_text_view, "field 'mLikesTextView'");
    view = (View) finder.findRequiredView(source, R.id.country_code, "field 'mCountryCode'");
    target.mCountryCode = (android.widget.TextView) finder.castView(view, R.id.country_code, "field 'mCountryCode'");
  }

  @Override public void reset(T target) {
    target.mRankingTextView = null;
    target.mCrownImageView = null;
    target.mNationalFlagImageView = null;
    target.mAvatorImageView = null;
    target.mNameTextView = null;
    target.mFollowersTextView = null;
    target.mLikesTextView = null;
    target.mCountryCode = null;
  }
}
