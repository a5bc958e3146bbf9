/*
 * Fills a horizontal row of image-button banners from a resource array, chosen by market flags or
 * by a mode string. Call setHighlightAnimation before load. load shows the row, adds every banner
 * except the highlighted one and clicks the first. If a highlight is set, load shows a toast and,
 * 4 seconds later, inserts the highlight banner at its array position with an animation. Clicks
 * forward to the listener. select marks children whose id equals a resource id.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.MarketInfo;

public class BannersViewHelper implements View.OnClickListener {

	/**
	 * バナークリックリスナー
	 */
	public interface OnClickListener {
		public void onClick(View v);
	}

	/** コンテキスト */
	private Context context;
	/** バナー配置スクロールビュー */
	private HorizontalScrollView scrollView;
	/** バナー配置レイアウト */
	private LinearLayout layout;
	/** バナー */
	private TypedArray labels;
	/** バナークリックリスナー */
	private OnClickListener listener;
	/** ハイライト表示ID */
	private int highlightResId = -1;
	/** ロード済み判定 */
	private boolean loaded = false;
	/** スクロールフラグ */
	private boolean scroll;

	public BannersViewHelper(Context context, ViewGroup layout, OnClickListener listener) {
		this.context = context;
		this.scrollView = (HorizontalScrollView) layout.findViewById(R.id.bannerScrollView);
		this.layout = (LinearLayout) layout.findViewById(R.id.bannerList);
		this.listener = listener;
		// The IS_ONEMOBILE flag is checked before IS_CHINA360, so it wins if both are set.
		if (MarketInfo.IS_ONEMOBILE) {
			labels = context.getResources().obtainTypedArray(R.array.banners_onemobile);
		} else if (MarketInfo.IS_CHINA360) {
			labels = context.getResources().obtainTypedArray(R.array.banners_360);
		} else {
			labels = context.getResources().obtainTypedArray(R.array.banners);
		}
		// Hidden until load() makes it visible.
		this.layout.setVisibility(View.INVISIBLE);
	}

	public BannersViewHelper(Context context, ViewGroup layout, String mode, OnClickListener listener) {
		this.context = context;
		this.scrollView = (HorizontalScrollView) layout.findViewById(R.id.bannerScrollView);
		this.layout = (LinearLayout) layout.findViewById(R.id.bannerList);
		this.listener = listener;
		// Exact, case-sensitive match; any other mode falls back to the plain banners array.
		if (mode.equals("GirlsCameraPatternActivity")) {
			labels = context.getResources().obtainTypedArray(R.array.segs);
		} else if (mode.equals("FrameListViewActivity")) {
			labels = context.getResources().obtainTypedArray(R.array.tabs);
		} else {
			labels = context.getResources().obtainTypedArray(R.array.banners);
		}
		this.layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 新規作成時のアニメーション参照IDを設定
	 * @param resId 新規作成時のアニメーション参照ID
	 * @param scroll スクロールフラグ
	 */
	public void setHighlightAnimation(int resId, boolean scroll) {
		this.highlightResId = resId;
		this.scroll = scroll;
	}

	/**
	 * ロード
	 */
	public void load() {
		loaded = true;

		layout.setVisibility(View.VISIBLE);

		View firstBanner = null;
		int i = 0;
		while (i < labels.length()) {
			int resId = labels.getResourceId(i, -1);
			if (resId != highlightResId) {
				View banner = createBanner(resId);
				layout.addView(banner);
				// If the highlight sits at index 0, firstBanner stays null and nothing is clicked.
				if (i == 0) {
					firstBanner = banner;
				}
			}
			i++;
		}

		if (firstBanner != null) {
			// performClick goes through onClick to the listener, as if the user had tapped the
			// first banner.
			firstBanner.performClick();
		}

		if (highlightResId != -1) {
			final View newBanner = createBanner(highlightResId);
			// Array position of the highlight among the skipped children: for [a,b,c] with b
			// highlighted, children are [a,c], index is 1, and insertion gives [a,b,c]. If the
			// highlight is not in the array, the index is 0.
			final int index = getInsertIndex();

			BannerToast.show(context, highlightResId);

			int toastLength = 4000;
			layout.postDelayed(new Runnable() {
				public void run() {
					// Added invisible, then shown and animated 100 ms later, after the optional
					// scroll to the right end.
					newBanner.setVisibility(View.INVISIBLE);
					layout.addView(newBanner, index);

					layout.postDelayed(new Runnable() {
						public void run() {
							if (scroll) {
								scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
							}
							newBanner.setVisibility(View.VISIBLE);
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.banners);
							newBanner.startAnimation(anim);
						}
					}, 100);
				}
			}, toastLength);
		}
	}

	/**
	 * 最後にスクロール
	 */
	public void scrollToEnd() {
		// Runs 100 ms later on the layout's queue rather than immediately.
		layout.postDelayed(new Runnable() {
			public void run() {
				scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 100);
	}

	/**
	 * 選択表示
	 * @param resId 表示ビュー参照ID
	 */
	public void select(int resId) {
		// Every child whose id matches is selected and all others are deselected, so duplicate
		// resources in the array are selected together.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			boolean selected = (child.getId() == resId);
			child.setSelected(selected);
		}
	}

	/**
	 * ロード済み判定
	 * @return ロード済み判定
	 */
	public boolean hasLoaded() {
		return loaded;
	}

	// =============================================================================
	// Private methods
	// =============================================================================

	/**
	 * バナー作成
	 * @param resId バナー画像リソースID
	 * @return バナー
	 */
	private View createBanner(int resId) {
		ImageButton banner = new ImageButton(context);
		banner.setImageResource(resId);
		banner.setPadding(0, 0, 0, 0);
		banner.setAdjustViewBounds(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		float dpValue = 0.5f;
		float d = context.getResources().getDisplayMetrics().density;
		// A 0.5 dp right margin, truncated: density 1.0 gives 0 px, density 2.0 or 3.0 gives 1 px.
		int pxValue = (int) (dpValue * d);
		layoutParams.setMargins(0, 0, pxValue, 0);
		banner.setLayoutParams(layoutParams);
		// The id is the drawable resource id, which select() compares against.
		banner.setId(resId);
		banner.setOnClickListener(this);
		return banner;
	}

	private int getInsertIndex() {
		int i = 0;
		while (i < labels.length()) {
			int resId = labels.getResourceId(i, -1);
			if (resId == highlightResId) {
				return i;
			}
			i++;
		}
		return 0;
	}

	// =============================================================================
	// Override methods
	// =============================================================================

	public void onClick(View v) {
		listener.onClick(v);
	}

}
