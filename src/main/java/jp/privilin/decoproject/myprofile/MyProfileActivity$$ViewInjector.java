/*
 * Binds each view field of MyProfileActivity to the view with the matching resource id, and clears
 * those fields again. inject looks up each id through the Finder in the given source, casts the
 * view to the field's declared type and assigns it to the target. reset sets the same nineteen
 * fields back to null. Callers run inject once the views exist and reset when the views are going
 * away, so the activity keeps no stale view references.
 */
package jp.privilin.decoproject.myprofile;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import jp.privilin.decoproject.R;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * Works for MyProfileActivity and any subclass through T. It writes the activity's fields
 * directly, which is possible because those fields have no access modifier and this class is in
 * the same package.
 */
public class MyProfileActivity$$ViewInjector<T extends MyProfileActivity> implements ButterKnife.Injector<T> {

  /**
   * For each field, findRequiredView looks up the id in source and castView converts the result to
   * the field's type. The quoted description names the field in the error ButterKnife raises when
   * the id is absent or the view has the wrong type, so one missing view stops the whole
   * injection. The single local view is reused for every lookup, so only the field assignment
   * keeps each result.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background_image_view, "field 'mBackgroundImageView'");
    target.mBackgroundImageView = (GifImageView) finder.castView(view, R.id.background_image_view, "field 'mBackgroundImageView'");
    view = finder.findRequiredView(source, R.id.avator_image_view, "field 'mAvatorImageView'");
    target.mAvatorImageView = (ImageView) finder.castView(view, R.id.avator_image_view, "field 'mAvatorImageView'");
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.mNameTextView = (TextView) finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.gender_image_view, "field 'mGenderImageView'");
    target.mGenderImageView = (ImageView) finder.castView(view, R.id.gender_image_view, "field 'mGenderImageView'");
    view = finder.findRequiredView(source, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    target.mNationalFlagImageView = (ImageView) finder.castView(view, R.id.national_flag_image_view, "field 'mNationalFlagImageView'");
    view = finder.findRequiredView(source, R.id.country_text_view, "field 'mCountoryTextView'");
    target.mCountoryTextView = (TextView) finder.castView(view, R.id.country_text_view, "field 'mCountoryTextView'");
    // mProfileMaskView is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.profile_mask_view, "field 'mProfileMaskView'");
    target.mProfileMaskView = view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mPagerSlidingTabStrip'");
    view = finder.findRequiredView(source, R.id.tab_label_view_group, "field 'mTabLabelViewGroup'");
    target.mTabLabelViewGroup = (ViewGroup) finder.castView(view, R.id.tab_label_view_group, "field 'mTabLabelViewGroup'");
    view = finder.findRequiredView(source, R.id.follower_text_view, "field 'mFollowerTextView'");
    target.mFollowerTextView = (TextView) finder.castView(view, R.id.follower_text_view, "field 'mFollowerTextView'");
    view = finder.findRequiredView(source, R.id.following_text_view, "field 'mFollowingTextView'");
    target.mFollowingTextView = (TextView) finder.castView(view, R.id.following_text_view, "field 'mFollowingTextView'");
    view = finder.findRequiredView(source, R.id.favorite_text_view, "field 'mFavoriteTextView'");
    target.mFavoriteTextView = (TextView) finder.castView(view, R.id.favorite_text_view, "field 'mFavoriteTextView'");
    view = finder.findRequiredView(source, R.id.selfie_text_view, "field 'mSelfieTextView'");
    target.mSelfieTextView = (TextView) finder.castView(view, R.id.selfie_text_view, "field 'mSelfieTextView'");
    view = finder.findRequiredView(source, R.id.stamp_text_view, "field 'mStampTextView'");
    target.mStampTextView = (TextView) finder.castView(view, R.id.stamp_text_view, "field 'mStampTextView'");
    view = finder.findRequiredView(source, R.id.hot_artwork_text_view, "field 'mHotArtworkTextView'");
    target.mHotArtworkTextView = (TextView) finder.castView(view, R.id.hot_artwork_text_view, "field 'mHotArtworkTextView'");
    // The PhotoView bound here is the view MyProfileActivity wraps in a PhotoViewAttacher for
    // zooming, so its type must match exactly.
    view = finder.findRequiredView(source, R.id.preview_photo_view, "field 'mPreviewPhotoView'");
    target.mPreviewPhotoView = (PhotoView) finder.castView(view, R.id.preview_photo_view, "field 'mPreviewPhotoView'");
    view = finder.findRequiredView(source, R.id.preview_view_group, "field 'mPreviewViewGroup'");
    target.mPreviewViewGroup = (ViewGroup) finder.castView(view, R.id.preview_view_group, "field 'mPreviewViewGroup'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  /**
   * Nulls every field that inject assigned, in the same order. After this call, any code that
   * touches these fields sees null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mBackgroundImageView = null;
    target.mAvatorImageView = null;
    target.mNameTextView = null;
    target.mGenderImageView = null;
    target.mNationalFlagImageView = null;
    target.mCountoryTextView = null;
    target.mProfileMaskView = null;
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
    target.mTabLabelViewGroup = null;
    target.mFollowerTextView = null;
    target.mFollowingTextView = null;
    target.mFavoriteTextView = null;
    target.mSelfieTextView = null;
    target.mStampTextView = null;
    target.mHotArtworkTextView = null;
    target.mPreviewPhotoView = null;
    target.mPreviewViewGroup = null;
    target.mProgressBar = null;
  }
}
