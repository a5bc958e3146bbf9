/*
 * Controls a crop menu panel. It wires three buttons and a one-row grid of shape thumbnails to a
 * single OnClickListener, switches which buttons are shown for each crop state, and slides the
 * panel in and out. Shape drawables are found by name at construction. The adapter greys the
 * selected shape, and a shape tap stores its position in the tapped view's tag before forwarding
 * the view. isOpen starts true, so show only acts after a hide.
 */
package jp.privilin.decoproject.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.privilin.decoproject.R;

public class CropMenuViewHelper implements View.OnClickListener {

	private View layout;
	private OnClickListener listener;
	private ImageButton startBtn, cancelBtn, cutBtn;
	private Context context;
	/**
	 * Set as soon as an animation starts, so repeated show or hide calls while already in that
	 * state do nothing.
	 */
	private boolean isOpen;
	/** GONEに変更するリスナ **/
	Animation.AnimationListener collapseListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		// The panel stays VISIBLE while it slides down and becomes GONE only at the end; show
		// makes it VISIBLE again before sliding it up.
		@Override
		public void onAnimationEnd(Animation animation) {
			// アニメーションが終わったら畳んで非表示に
			layout.setVisibility(View.GONE);
		}
	};
	private BitmapAdapter adapter;
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_READY_TO_START = 2;
	public static final int STATE_READY_TO_CROP = 1;

	public CropMenuViewHelper(View layout, OnClickListener listener) {
		this.layout = layout;
		this.listener = listener;
		context = layout.getContext();
		cancelBtn = (ImageButton) layout.findViewById(R.id.btnUndo);
		startBtn = (ImageButton) layout.findViewById(R.id.btnOK);
		cutBtn = (ImageButton) layout.findViewById(R.id.btnCut);
		cancelBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		cutBtn.setOnClickListener(this);
		isOpen = true;
		createShapeMenu();
	}

	/**
	 * Any state other than STATE_READY_TO_START or STATE_READY_TO_CROP, STATE_DEFAULT included,
	 * hides all three buttons. Buttons set INVISIBLE keep their space in the layout; GONE ones do
	 * not.
	 */
	public void updateUI(int state) {
		if (state == STATE_READY_TO_START) {
			startBtn.setVisibility(View.VISIBLE);
			cutBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);

		} else if (state == STATE_READY_TO_CROP) {
			startBtn.setVisibility(View.GONE);
			cutBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);

		} else {
			startBtn.setVisibility(View.GONE);
			cutBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);

		}
	}

	private static final int SHAPE_THUMBNAIL_WIDTH_DP = 64;
	private static final int SHAPE_THUMBNAIL_HEIGHT_DP = 85;

	private int shapeIndex = 0;

	private void createShapeMenu() {
		Resources r = context.getResources();
		GridView gridview = (GridView) this.layout.findViewById(R.id.shapeList);
		ArrayList<Integer> shapeResId = new ArrayList<Integer>();
		// Looks up shape0, shape1 and so on, stopping at the first name that getIdentifier cannot
		// find, where it returns 0. The numbering must be gapless, or every shape after a gap is
		// left out.
		for (int i = 0;; ++i) {
			String packageName = context.getPackageName();
			int shape_image_id = context.getResources().getIdentifier(
					"shape" + i, "drawable", packageName);
			if (shape_image_id == 0) {
				break;
			} else {
				shapeResId.add(shape_image_id);
			}
		}
		this.adapter = new BitmapAdapter(context, R.layout.list_item_image,
				shapeResId);
		gridview.setAdapter(this.adapter);
		gridview.setOnItemClickListener(new ShapeOnClickListener());
		gridview.setNumColumns(shapeResId.size());
		float dip = r.getDisplayMetrics().density;
		// The per-thumbnail width is truncated before multiplying, so it matches the item width in
		// getView. For example, 5 shapes at density 2.0 give (int)(64 * 2.0) * 5 = 640 pixels.
		int width = (int) (SHAPE_THUMBNAIL_WIDTH_DP * dip) * shapeResId.size();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridview.setLayoutParams(param);
	}

	/**
	 * 画像タイルを開く
	 * 
	 */
	public void show() {
		if (!this.isOpen) {
			// 画像タイルを表示する
			this.layout.setVisibility(View.VISIBLE);

			// Starts one panel height below its resting place and slides up to it.
			TranslateAnimation anim = new TranslateAnimation(0, 0, layout.getHeight(), 0);
			move(anim);
			isOpen = true;
		}
	}

	public void hide() {
		if (isOpen) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					layout.getHeight());
			anim.setAnimationListener(collapseListener);
			move(anim);
			isOpen = false;
		}
	}

	/**
	 * 画像タイルを上下するアニメーション
	 * 
	 * @param anim
	 */
	private void move(TranslateAnimation anim) {
		anim.setDuration(300);
		// 加速を追加
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
		// アニメーションを開始
		layout.startAnimation(anim);
	}

	public class BitmapAdapter extends ArrayAdapter<Integer> {
		/**
		 * This holds the item layout resource id and shadows the outer layout view inside the
		 * adapter.
		 */
		private int layout;

		public BitmapAdapter(Context context, int textViewResourceId,
				List<Integer> objects) {
			super(context, textViewResourceId, objects);
			this.layout = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			Resources r = context.getResources();
			float dip = r.getDisplayMetrics().density;

			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(this.layout, null);

				// The size is set only when a view is newly inflated; recycled views keep the size
				// they already have.
				int width = (int) (SHAPE_THUMBNAIL_WIDTH_DP * dip);
				int height = (int) (SHAPE_THUMBNAIL_HEIGHT_DP * dip);
				v.setLayoutParams(new AbsListView.LayoutParams(width, height));
			}
			ImageView imageView = (ImageView) v;
			int drawableId = getItem(position);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, which is one sixteenth of the pixels,
			// each time an item is drawn.
			options.inSampleSize = 4;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inScaled = false;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					drawableId, options);

			imageView.setImageBitmap(bmp);
			// The selected shape is darkened by a grey multiply filter. Other items clear the
			// filter, because a recycled view may still carry it.
			if (shapeIndex == position) {
				PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(
						Color.GRAY, PorterDuff.Mode.MULTIPLY);
				imageView.setColorFilter(greyFilter);
			} else {
				imageView.setColorFilter(null);
			}

			return v;

		}
	}

	public interface OnClickListener {
		public void onClick(View v);
	}

	private class ShapeOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adaper, View view, int position,
				long id) {

			// Stored before the refresh, and even with no listener, so the redraw greys the new
			// selection.
			shapeIndex = position;
			if (listener != null) {
				// 位置をタグに埋め込む
				view.setTag(position);
				listener.onClick(view);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Forwards button clicks. Unlike shape taps, this path has no null check, so listener must
		// not be null.
		listener.onClick(v);
	}

}
