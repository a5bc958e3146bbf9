/*
 * Binds the selfie detail screen's layout views to the activity's fields and click handlers.
 * inject looks each id up with findRequiredView and casts it to the field's type with castView. It
 * attaches debouncing click listeners to the main photo and to the six hot-selfie thumbnails;
 * these call onPhotoViewPager and onClickHotSelfie. The hot-selfie and stamp-creator ids are also
 * gathered into lists in id order. reset nulls every bound field, but listeners already set on the
 * views stay attached.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.privilin.decoproject.R;

/**
 * T is bounded by SelfieDetailActivity so inject can assign the activity's package-visible fields
 * directly and call its click methods.
 */
public class SelfieDetailActivity$$ViewInjector<T extends jp.privilin.decoproject.new_girlscamera.girlscameraii.SelfieDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * source is what the views are searched in, here the activity passed by ButterKnife.inject.
   * finder decides how to search it. Each lookup must find its view, or injection stops with an
   * error naming the description string.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only appears in the error raised when the id is missing or the view
    // has the wrong type. It has no effect on binding.
    view = finder.findRequiredView(source, R.id.imageViewAvatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.imageViewAvatar, "field 'mAvatar'");
    // One lookup serves both the field and the click binding, so the description names both.
    view = finder.findRequiredView(source, R.id.selfie_image_view, "field 'mSelfieImageView' and method 'onPhotoViewPager'");
    target.mSelfieImageView = finder.castView(view, R.id.selfie_image_view, "field 'mSelfieImageView'");
    // DebouncingOnClickListener drops a further click that arrives before its re-enable step has
    // run on the main thread. A double tap therefore opens the photo viewer once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPhotoViewPager();
        }
      });
    view = finder.findRequiredView(source, R.id.selfie_like_overlay, "field 'mSelfieLikeOverLay'");
    target.mSelfieLikeOverLay = finder.castView(view, R.id.selfie_like_overlay, "field 'mSelfieLikeOverLay'");
    view = finder.findRequiredView(source, R.id.userNameLabel, "field 'mUserNameLabel'");
    target.mUserNameLabel = finder.castView(view, R.id.userNameLabel, "field 'mUserNameLabel'");
    view = finder.findRequiredView(source, R.id.country_image, "field 'mCountryImage'");
    target.mCountryImage = finder.castView(view, R.id.country_image, "field 'mCountryImage'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'mLikeCount'");
    target.mLikeCount = finder.castView(view, R.id.like_count, "field 'mLikeCount'");
    view = finder.findRequiredView(source, R.id.pv_count, "field 'mPvCount'");
    target.mPvCount = finder.castView(view, R.id.pv_count, "field 'mPvCount'");
    view = finder.findRequiredView(source, R.id.shareTagsLayout, "field 'mShareTagLayout'");
    target.mShareTagLayout = finder.castView(view, R.id.shareTagsLayout, "field 'mShareTagLayout'");
    // mFollowView is declared as a plain View, so no cast is needed. The same holds for
    // mTemplateLayout and mDownloadTemplateView below.
    view = finder.findRequiredView(source, R.id.follow_view, "field 'mFollowView'");
    target.mFollowView = view;
    view = finder.findRequiredView(source, R.id.post_date_text_view, "field 'mPostDateTextView'");
    target.mPostDateTextView = finder.castView(view, R.id.post_date_text_view, "field 'mPostDateTextView'");
    view = finder.findRequiredView(source, R.id.template_layout, "field 'mTemplateLayout'");
    target.mTemplateLayout = view;
    view = finder.findRequiredView(source, R.id.downloadTemplateView, "field 'mDownloadTemplateView'");
    target.mDownloadTemplateView = view;
    view = finder.findRequiredView(source, R.id.template_thumbnail, "field 'mTemplateThumbnail'");
    target.mTemplateThumbnail = finder.castView(view, R.id.template_thumbnail, "field 'mTemplateThumbnail'");
    view = finder.findRequiredView(source, R.id.tag, "field 'mTagLayout'");
    target.mTagLayout = finder.castView(view, R.id.tag, "field 'mTagLayout'");
    view = finder.findRequiredView(source, R.id.stamp, "field 'mStampLayout'");
    target.mStampLayout = finder.castView(view, R.id.stamp, "field 'mStampLayout'");
    view = finder.findRequiredView(source, R.id.selfie_footer, "field 'mSelfieFooter'");
    target.mSelfieFooter = finder.castView(view, R.id.selfie_footer, "field 'mSelfieFooter'");
    view = finder.findRequiredView(source, R.id.other_selfies_layout, "field 'mOtherSelfiesLayout'");
    target.mOtherSelfiesLayout = finder.castView(view, R.id.other_selfies_layout, "field 'mOtherSelfiesLayout'");
    // The six hot-selfie ids get identical listeners. Each one routes to the same activity method,
    // which tells the thumbnails apart by the tapped view.
    view = finder.findRequiredView(source, R.id.hot_selfie_1, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam casts the clicked View to ImageView. If it is not one, the error names
          // doClick's parameter 0 and onClickHotSelfie's parameter 0.
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.hot_selfie_2, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.hot_selfie_3, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.hot_selfie_4, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.hot_selfie_5, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.hot_selfie_6, "method 'onClickHotSelfie'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickHotSelfie(finder.<ImageView>castParam(p0, "doClick", 0, "onClickHotSelfie", 0));
        }
      });
    // The views are looked up again here for the list. Their order, hot_selfie_1 to hot_selfie_6,
    // becomes list indices 0 to 5, which setContent pairs with the selfie's hot selfies by index.
    target.mHotSelfies = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_1, "field 'mHotSelfies'"), 
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_2, "field 'mHotSelfies'"), 
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_3, "field 'mHotSelfies'"), 
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_4, "field 'mHotSelfies'"), 
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_5, "field 'mHotSelfies'"), 
        finder.<ImageView>findRequiredView(source, R.id.hot_selfie_6, "field 'mHotSelfies'"));
    // Five stamp-creator views, indices 0 to 4 in id order, which setContent fills from the
    // template's stamp creators.
    target.mStampCreators = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.stamp_creator_1, "field 'mStampCreators'"), 
        finder.<ImageView>findRequiredView(source, R.id.stamp_creator_2, "field 'mStampCreators'"), 
        finder.<ImageView>findRequiredView(source, R.id.stamp_creator_3, "field 'mStampCreators'"), 
        finder.<ImageView>findRequiredView(source, R.id.stamp_creator_4, "field 'mStampCreators'"), 
        finder.<ImageView>findRequiredView(source, R.id.stamp_creator_5, "field 'mStampCreators'"));
  }

  /**
   * Clears every field inject set, including both lists, so the activity no longer holds the
   * views. Click listeners on the views are not removed.
   */
  @Override public void reset(T target) {
    target.mAvatar = null;
    target.mSelfieImageView = null;
    target.mSelfieLikeOverLay = null;
    target.mUserNameLabel = null;
    target.mCountryImage = null;
    target.mLikeCount = null;
    target.mPvCount = null;
    target.mShareTagLayout = null;
    target.mFollowView = null;
    target.mPostDateTextView = null;
    target.mTemplateLayout = null;
    target.mDownloadTemplateView = null;
    target.mTemplateThumbnail = null;
    target.mTagLayout = null;
    target.mStampLayout = null;
    target.mSelfieFooter = null;
    target.mOtherSelfiesLayout = null;
    target.mHotSelfies = null;
    target.mStampCreators = null;
  }
}
