/*
 * Footer bar for one Selfie that shows its like and comment counts. It forwards taps on the like,
 * comment, template and other areas to an OnFooterClickListener. setSelfie stores the selfie and
 * rebinds the child views through layoutView, which also re-runs after each like tap to refresh
 * from the same object. The like area is drawn at half opacity when the selfie is liked, and the
 * template area when its template is already stored.
 */
package jp.privilin.decoproject.new_girlscamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.jackson.Selfie;
import jp.privilin.decoproject.template.TemplateStore;

public class SelfieFooterView extends RelativeLayout {

	private OnFooterClickListener mListener;

	public void setOnFooterClickListener(OnFooterClickListener listener) {
		mListener = listener;
	}

	public SelfieFooterView(Context context) {
		super(context);
		init();
	}

	public SelfieFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelfieFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflates selfie_footer with this view as parent, so findViewById in layoutView finds its
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.selfie_footer, this);
	}

	private Selfie mSelfie;

	public Selfie getSelfie() {
		return mSelfie;
	}

	/**
	 * Click listeners are attached only here, via layoutView, so the footer areas have no
	 * listeners until a selfie is set.
	 */
	public void setSelfie(Selfie selfie) {
		this.mSelfie = selfie;
		layoutView();
	}

	private void layoutView() {
		// A NullPointerException, such as from a null selfie, stops the binding at that point and
		// is ignored. Views after that point keep their earlier state.
		try {

			final ViewGroup heartLayout = (ViewGroup) findViewById(R.id.heartLayout);
			final ImageView heartImage = (ImageView)findViewById(R.id.heartImage);
			final ImageView downloadImage = (ImageView)findViewById(R.id.downloadImage);
			
			heartLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						// The scale animation plays only when a listener is set.
						Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
						heartImage.startAnimation(anim);
						mListener.onLikeClickListener(view, mSelfie);
					}
					// Rebinding reads mSelfie again, so the like alpha and count change only if
					// the listener updated that object.
					layoutView();
				}
			});
			// A liked selfie shows the like area at half opacity.
			semiTransparentView(heartLayout, mSelfie.getLike());

			ViewGroup commentLayout = (ViewGroup) findViewById(R.id.commentView);
			commentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onCommentClickListener(view, mSelfie);
					}
				}
			});

			TextView likeCount = (TextView) findViewById(R.id.likeCount);
			likeCount.setText(String.valueOf(mSelfie.getLikeCount()));
			TextView commentCount = (TextView) findViewById(R.id.commentCount);
			commentCount.setText(String.valueOf(mSelfie.getCommentCount()));

			final ViewGroup templateLayout = (ViewGroup) findViewById(R.id.templateLayout);
			// Looked up by artwork id before the template's ready check below.
			final boolean hasTemplate = TemplateStore.hasTemplate(
					getContext(), mSelfie.getArtwork().getId());
			// Template button shows only for a ready template. A template already stored is shown
			// dimmed and its click listener is cleared.
			if (mSelfie.getTemplate() != null
					&& mSelfie.getTemplate().getIsReady()) {
				templateLayout.setVisibility(View.VISIBLE);
				if (!hasTemplate) {
					templateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mListener != null) {
								Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
								downloadImage.startAnimation(anim);
								mListener.onTemplateClickListener(view, mSelfie);
							}
							// Dims the template area right after the tap, whether or not a
							// listener is set, without checking the store again.
							semiTransparentView(templateLayout, true);
						}
					});
				} else {
					templateLayout.setOnClickListener(null);
				}
				semiTransparentView(templateLayout, hasTemplate);
			} else {
				templateLayout.setVisibility(View.INVISIBLE);
			}

			ViewGroup otherLayout = (ViewGroup) findViewById(R.id.other_layout);
			otherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onOtherClickListener(view, mSelfie);
					}
				}
			});

		} catch (NullPointerException ex) {
		}
	}

	private void semiTransparentView(ViewGroup viewGroup, boolean on) {
		// true gives alpha 0.5, and false gives full opacity 1.0.
		viewGroup.setAlpha(on ? 0.5f : 1.0f);
	}

	/**
	 * Each callback gets the tapped area and the footer's current selfie.
	 */
	public interface OnFooterClickListener {

		void onLikeClickListener(View view, Selfie selfie);

		void onTemplateClickListener(View view, Selfie selfie);

		void onCommentClickListener(View view, Selfie selfie);

		void onOtherClickListener(View view, Selfie selfie);

	}


}
