/*
 * Connects the thirteen view fields of a stamp row holder to views in its layout, and hooks the
 * download button to the holder's download handler. inject runs the lookups in a fixed sequence;
 * each one requires the id to be present and the view to match the field's type. reset sets the
 * same thirteen fields back to null. The holder's bindData and click handlers depend on these
 * fields being filled before they run.
 */
package jp.privilin.decoproject.myprofilenew.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

public class StampViewHolder$$ViewInjector<T extends StampViewHolder> implements ButterKnife.Injector<T> {

   @Override
   public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView throws when the id is missing from source, and the quoted text names the
      // field in the message, so every id used here must exist in the layout passed as source.
      view = finder.findRequiredView(source, R.id.user_layout, "field 'rlUserLayout'");
      target.rlUserLayout = finder.castView(view, R.id.user_layout, "field 'rlUserLayout'");
      view = finder.findRequiredView(source, R.id.ranking_text_view, "field 'mRankingTextView'");
      target.mRankingTextView = finder.castView(view, R.id.ranking_text_view, "field 'mRankingTextView'");
      view = finder.findRequiredView(source, R.id.crown_image_view, "field 'mCrownImageView'");
      target.mCrownImageView = finder.castView(view, R.id.crown_image_view, "field 'mCrownImageView'");
      view = finder.findRequiredView(source, R.id.stamp_image_view, "field 'mStampImageView'");
      target.mStampImageView = finder.castView(view, R.id.stamp_image_view, "field 'mStampImageView'");
      view = finder.findRequiredView(source, R.id.play_icon_image_view, "field 'mPlayIconImageView'");
      target.mPlayIconImageView = finder.castView(view, R.id.play_icon_image_view, "field 'mPlayIconImageView'");
      view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatarImageView'");
      target.mAvatarImageView = finder.castView(view, R.id.avator_image_view, "field 'mAvatarImageView'");
      view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
      target.mNameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
      view = finder.findRequiredView(source, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
      target.mNationalFlagImageView = finder.castView(view, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
      // The error text names both the field and the method because this one view is stored as a
      // field and is also a click target.
      view = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'stampDownloadClick'");
      target.mDownloadButton = finder.castView(view, R.id.download_button, "field 'mDownloadButton'");
      // Clicks on the download button run stampDownloadClick through a debouncing listener that
      // ignores rapid repeats; the holder's layoutDownloadButton may later make this same view not
      // clickable.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.stampDownloadClick();
          }
        });
      view = finder.findRequiredView(source, R.id.imageViewCarrier, "field 'imageViewCarrier'");
      target.imageViewCarrier = finder.castView(view, R.id.imageViewCarrier, "field 'imageViewCarrier'");
      // This id is also used by the selfie row; each lookup searches only within its own source
      // view, so the two do not collide.
      view = finder.findRequiredView(source, R.id.previews_count_text_view, "field 'mPreviewsCountTextView'");
      target.mPreviewsCountTextView = finder.castView(view, R.id.previews_count_text_view, "field 'mPreviewsCountTextView'");
      view = finder.findRequiredView(source, R.id.usage_text_view, "field 'usage_text_view'");
      target.usage_text_view = finder.castView(view, R.id.usage_text_view, "field 'usage_text_view'");
      view = finder.findRequiredView(source, R.id.country_code, "field 'mCountryCode'");
      target.mCountryCode = finder.castView(view, R.id.country_code, "field 'mCountryCode'");
   }

   /**
    * Nulling the fields drops the holder's references to the views; after this, a bind or click
    * finds null in each of these fields.
    */
   @Override
   public void reset(T target) {
      target.rlUserLayout = null;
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
      target.usage_text_view = null;
      target.mCountryCode = null;
   }
}
