/*
 * Binds the twelve view fields of a StampView.ViewHolder to views found in a source by resource
 * id, and clears them again. inject looks up each id with findRequiredView and casts the result to
 * the field's type with castView. reset sets the same twelve fields back to null, so the holder no
 * longer refers to those views. Because the class is in StampView's package, it can also assign
 * the holder's package-private fields mCrownImageView and mRankingTextView.
 */
package jp.privilin.decoproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.privilin.decoproject.R;

public class StampView$ViewHolder$$ViewInjector<T extends StampView.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: the quoted string names the field in the error raised when the id is
   * missing from source, so a layout without any one of these ids fails here and no field is left
   * null. Each find is followed at once by its cast, so the order of the pairs does not matter.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ranking_text_view, "field 'mRankingTextView'");
    target.mRankingTextView = finder.castView(view, R.id.ranking_text_view, "field 'mRankingTextView'");
    view = finder.findRequiredView(source, R.id.crown_image_view, "field 'mCrownImageView'");
    target.mCrownImageView = finder.castView(view, R.id.crown_image_view, "field 'mCrownImageView'");
    view = finder.findRequiredView(source, R.id.stamp_image_view, "field 'mStampImageView'");
    target.mStampImageView = finder.castView(view, R.id.stamp_image_view, "field 'mStampImageView'");
    view = finder.findRequiredView(source, R.id.play_icon_image_view, "field 'mPlayIconImageView'");
    target.mPlayIconImageView = finder.castView(view, R.id.play_icon_image_view, "field 'mPlayIconImageView'");
    // The id is spelled avator_image_view while the field is mAvatarImageView, and the id has to
    // match the spelling used in the layout.
    view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.avator_image_view, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    target.mNationalFlagImageView = finder.castView(view, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    view = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
    target.mDownloadButton = finder.castView(view, R.id.download_button, "field 'mDownloadButton'");
    view = finder.findRequiredView(source, R.id.imageViewCarrier, "field 'imageViewCarrier'");
    target.imageViewCarrier = finder.castView(view, R.id.imageViewCarrier, "field 'imageViewCarrier'");
    view = finder.findRequiredView(source, R.id.previews_count_text_view, "field 'mPreviewsCountTextView'");
    target.mPreviewsCountTextView = finder.castView(view, R.id.previews_count_text_view, "field 'mPreviewsCountTextView'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'mCountryCode'");
    target.mCountryCode = finder.castView(view, R.id.country_code, "field 'mCountryCode'");
    view = finder.findRequiredView(source, R.id.usage_text_view, "field 'usage_text_view'");
    target.usage_text_view = finder.castView(view, R.id.usage_text_view, "field 'usage_text_view'");
  }

  /**
   * Clears exactly the fields that inject sets, so the holder has to be injected again before its
   * views are used.
   */
  @Override public void reset(T target) {
    target.mRankingTextView = null;
    target.mCrownImageView = null;
    target.mStampImageView = null;
    target.mPlayIconImageView = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mNationalFlagImageView = null;
    target.mDownloadButton = null;
    target.imageViewCarrier = null;
    target.mPreviewsCountTextView = null;
    target.mCountryCode = null;
    target.usage_text_view = null;
  }
}
