/*
 * Shows one selfie as a card inside this RelativeLayout, with an avatar, name, country, preview
 * and like counts, a like button and the picture, all taken from the selfie_cell layout. Each
 * constructor inflates that layout and binds a ViewHolder through ButterKnife. setSelfie then
 * fills those views from a Selfie. The like state in isLiked is shared by setSelfie, the like
 * button handler and onLayout, which sets the button background again on every layout pass. Taps
 * on the card and on the like button go to the optional OnClickSelfieListener along with the
 * current selfie.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.utils.CircleTransform;
import jp.privilin.decoproject.utils.CountryImageHelper;

public class SelfieView extends RelativeLayout {

	// --------------------------------------------------------------------------------------------
	// Listener
	// --------------------------------------------------------------------------------------------

	public interface OnClickSelfieListener {
		/**
		 * Called after the like button is tapped, with whatever selfie is bound at that moment;
		 * this is null if setSelfie was never called.
		 */
		void onLikeClick(View v, Selfie selfie);
		/**
		 * Called when the inflated card content is tapped.
		 */
		void onClick(View v, Selfie selfie);
	}

	// --------------------------------------------------------------------------------------------
	// Variables
	// --------------------------------------------------------------------------------------------

	private ViewHolder viewHolder;
	private OnClickSelfieListener mSelfieListener;
	private Selfie selfie;
	/**
	 * Chooses which like background is shown. setSelfie sets it from the selfie, a tap on the
	 * button forces it to true, and onLayout reads it back.
	 */
	private boolean isLiked = false;
	// --------------------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------------------

	public SelfieView(Context context) {
		super(context);
		init();
	}

	public SelfieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelfieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// --------------------------------------------------------------------------------------------
	// Method
	// --------------------------------------------------------------------------------------------

	public void setOnClickSelfieListener( OnClickSelfieListener listener ) {
		this.mSelfieListener = listener;
	}

	public Selfie getSelfie() {
		return this.selfie;
	}

	public void setSelfie(final Selfie selfie) {
		this.selfie = selfie;
		// A null selfie only resets isLiked, and the views keep whatever the previous selfie put
		// in them.
		this.isLiked = selfie != null && selfie.getLike();
		if (this.selfie != null) {
			// Any exception while binding is caught and printed, and the text and image views are
			// then cleared so none of them keep values from a previous selfie.
			try {
				// An unknown profile gets the fixed unknown-user text and a stock face icon, and
				// its name and avatar URL are never read.
				if (this.selfie.getUser().getProfile().isUnknown()) {
					// Unknown User
					viewHolder.mUserName.setText(R.string.unknown_user);
					Picasso.with(getContext())
						.load(R.drawable.ic_face_unlock_black_48dp)
						.fit()
						.into(viewHolder.mAvatorImageView);
				} else {
					viewHolder.mUserName.setText(this.selfie.getUser().getProfile().getName());
					Picasso.with(getContext())
						.load(this.selfie.getUser().getProfile().getImage().getSmall())
						.placeholder(R.drawable.ic_face_unlock_black_48dp)
						.transform(new CircleTransform())
						.fit()
						.into(viewHolder.mAvatorImageView);
				}
				// プレビュー数の追加
				viewHolder.previews_count_text_view.setText(
					NumberFormat.getInstance().format(this.selfie.getArtwork().getPreviewsCount())
				);
				// Both counts go through the default locale's NumberFormat, so 12345 shows as
				// 12,345 in an English locale.
				viewHolder.like_text_view.setText(
					NumberFormat.getInstance().format(this.selfie.getLikeCount())
				);

				viewHolder.mLikeButton.setBackgroundResource(this.isLiked
					? R.drawable.ic_favorite_outline_pick600_48dp
					: R.drawable.ic_favorite_outline_grey600_48dp
				);

				// A reported density of 320 or more loads the middle WebP image, and anything
				// lower loads the thumbnail. For example, 480 takes the middle image and 240 the
				// thumbnail.
				if (DeviceInfo.getScreenDensity(getContext()) >= 320) {
					Picasso.with(getContext()).load(this.selfie.getImage().getMiddleWebp())
							.into(viewHolder.mSelfieImage);
				}else {
					Picasso.with(getContext()).load(this.selfie.getImage().getThumbnailWebp())
							.into(viewHolder.mSelfieImage);
				}
				// The country code text and the flag image both come from the same profile country
				// value.
				viewHolder.mCountryCode.setText(this.selfie.getUser().getProfile().getCountry());
				CountryImageHelper.injectImage(viewHolder.mCountryImage, this.selfie.getUser().getProfile().getCountry());
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.mUserName.setText(null);
				viewHolder.previews_count_text_view.setText(null);
				viewHolder.like_text_view.setText(null);
				viewHolder.mCountryCode.setText(null);
				Picasso.with(getContext()).cancelRequest(viewHolder.mAvatorImageView);
				viewHolder.mAvatorImageView.setImageDrawable(null);
				Picasso.with(getContext()).cancelRequest(viewHolder.mSelfieImage);
				viewHolder.mSelfieImage.setImageDrawable(null);
				viewHolder.mCountryImage.setImageDrawable(null);
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	// Protected Method
	// --------------------------------------------------------------------------------------------

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The like background is applied again after each layout. This is how a tap on the like
		// button, which only flips isLiked and calls requestLayout, gets its new background drawn.
		super.onLayout(changed, l, t, r, b);
		viewHolder.mLikeButton.setBackgroundResource(this.isLiked
			? R.drawable.ic_favorite_outline_pick600_48dp
			: R.drawable.ic_favorite_outline_grey600_48dp
		);
	}

	// --------------------------------------------------------------------------------------------
	// Private Method
	// --------------------------------------------------------------------------------------------

	private void init() {
		// Inflating with this view as the root attaches the selfie_cell content to it and returns
		// this view. As a result, the click listener below is set on the whole card.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.selfie_cell, this);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelfieListener != null ) {
					mSelfieListener.onClick(v, getSelfie());
				}
			}
		});
		viewHolder = new ViewHolder();
		// Binding has to happen before the like button listener is set below, because mLikeButton
		// stays null until it is injected.
		ButterKnife.inject(viewHolder, view);

		viewHolder.mLikeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The scale animation plays only on the first tap. Later taps still report
				// onLikeClick, but nothing here ever turns the like back off.
				if ( !isLiked ) {
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
					viewHolder.mLikeButton.startAnimation(anim);
				}
				isLiked = true;
				requestLayout();
				if ( mSelfieListener != null ) {
					mSelfieListener.onLikeClick(view, getSelfie());
				}
			}
		});
	}

	// --------------------------------------------------------------------------------------------
	// Inner Class
	// --------------------------------------------------------------------------------------------

	public static class ViewHolder {
		@InjectView(R.id.content_layout) View mContentLayout;
		@InjectView(R.id.selfie_image) ImageView mSelfieImage;
		@InjectView(R.id.avator_image_view) ImageView mAvatorImageView;
		@InjectView(R.id.user_name) TextView mUserName;
		@InjectView(R.id.country_image) ImageView mCountryImage;
		@InjectView(R.id.country_code) TextView mCountryCode;
		@InjectView(R.id.like_button) Button mLikeButton;
		@InjectView(R.id.previews_count_text_view) TextView previews_count_text_view;
		@InjectView(R.id.like_text_view) TextView like_text_view;
	}
}
