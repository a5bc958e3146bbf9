/*
 * Screen that takes an image path and a start type from its launching intent, builds a
 * display-sized PNG copy of that image on a background thread, shows it, and then lets the user go
 * on to the paint screen or apply one of three brightness levels. onCreate reads the extras and
 * sizes the preview, and onPostCreate starts SetImage only for the three known start types. The
 * worker thread replaces pathImage with the saved PNG's path, so every later click works on that
 * resized file. Both back and destroy walk the root layout to detach drawables.
 */
package jp.privilin.decoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.privilin.decoproject.bussiness.BrightNess;
import jp.privilin.decoproject.bussiness.DrawFrame;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.WindowUtils;

public class ImageColorFilter extends BaseActivity implements View.OnClickListener {

	private final String TAG = "ImageColorFilter";
	
	/**
	 * Start-type codes checked in onPostCreate and in SetImage's handler; any other value,
	 * including the default -1, loads no image at all.
	 */
	public static final int TYPE_CAMERA_DEFAULT = 1;
	public static final int TYPE_CAMERA_FRAME = 2;
	public static final int TYPE_PHOTO_ALBUM = 3;
	/**
	 * Brightness amounts: NORMAL (0) goes to the paint screen as the "bright" extra, while the
	 * other three are passed to BrightNess.
	 */
	private static final int WHITENING_OPTION_NORMAL = 0;
	private static final int WHITENING_OPTION_LIGHTISH = 20;
	private static final int WHITENING_OPTION_BRIGHT = 50;
	private static final int WHITENING_OPTION_ULTRA_BRIGHT = 80;
	/** Loại xử lý ảnh nhận được. có thể là chụp + khung hình hoặc camaera or ảnh trong bộ nhớ. mặc định là -1 **/
	private int typeStart;
	/** Thông tin bức ảnh, khung hình vv... **/
	private int positionFrame, groupFrame;
	/** Danh sách các nút chức năng **/
	private Button buttonWhitening, buttonNormal;
	private Button buttonWhiteningLightish, buttonWhiteningBright,
			buttonWhiteningUltraBright, buttonWhiteningCancel;
	/** Đường dẫn ảnh. **/
	private String pathImage = "";
	/** Hiệu ứng hiện và ẩn menu chức năng bright **/
	private Animation animTranslateBottom2Top, animTranslateTop2Bottom;
	/** Các biến view **/
	private ImageView imageViewResultClose, imageViewResultPhoto;
	private LinearLayout linearLayoutWhiteningMenu, root1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		pathImage = getIntent().getStringExtra("PATH_IMAGE");

		// Falls back to -1 when the extra is missing, which matches no start type, so onPostCreate
		// then skips loading.
		typeStart = getIntent().getIntExtra("typeStart", -1);

		Log.d(TAG, typeStart + " |||  " + pathImage);
		try {
			positionFrame = getIntent().getIntExtra("positionFrame", -1);
			groupFrame = getIntent().getIntExtra("groupFrame", -1);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.game_start_image_colorfiler);

		// Các hiệu ứng
		animTranslateBottom2Top = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_bottom2top);
		animTranslateTop2Bottom = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_top2bottom);

		/** định nghĩa các view **/
		linearLayoutWhiteningMenu = (LinearLayout) findViewById(R.id.linearLayoutWhiteningMenu);
		linearLayoutWhiteningMenu.setOnClickListener(this);

		buttonWhiteningLightish = (Button) findViewById(R.id.buttonWhiteningLightish);
		buttonWhiteningLightish.setOnClickListener(this);

		buttonWhiteningBright = (Button) findViewById(R.id.buttonWhiteningBright);
		buttonWhiteningBright.setOnClickListener(this);

		buttonWhiteningUltraBright = (Button) findViewById(R.id.buttonWhiteningUltraBright);
		buttonWhiteningUltraBright.setOnClickListener(this);

		buttonWhiteningCancel = (Button) findViewById(R.id.buttonWhiteningCancel);
		buttonWhiteningCancel.setOnClickListener(this);

		buttonNormal = (Button) findViewById(R.id.buttonNormal);
		buttonNormal.setOnClickListener(this);

		buttonWhitening = (Button) findViewById(R.id.buttonWhitening);
		buttonWhitening.setOnClickListener(this);

		imageViewResultClose = (ImageView) findViewById(R.id.imageViewResultClose);
		imageViewResultClose.setOnClickListener(this);

		imageViewResultPhoto = (ImageView) findViewById(R.id.imageViewResultPhoto);
		
		
		// The preview width is the smaller screen side, and the height is derived from that width
		// by BitmapUtils' ratio; on a 1920x1080 landscape display, rwidth becomes 1080 before the
		// ratio is applied.
		Display display = getWindowManager().getDefaultDisplay();
		rwidth = display.getWidth();
		rheight = display.getHeight();

		if (rwidth > rheight)
			rwidth = rheight;

		rheight = BitmapUtils.getHeightByRatio(rwidth);

		// Sets the ImageView to exactly rwidth x rheight, the same size as the bitmap that
		// reSizeImage writes out.
		imageViewResultPhoto.getLayoutParams().height = rheight;
		imageViewResultPhoto.getLayoutParams().width = rwidth;
		
		root1 = (LinearLayout) findViewById(R.id.game_start_image_colorfilter_root_1);
	}

	/**
	 * Set in onCreate on the main thread and read later by SetImage's worker thread in
	 * reSizeImage.
	 */
	int rwidth, rheight;

	/**
	 * Runs after onCreate, so rwidth and rheight already hold the preview size when the worker
	 * thread reads them.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		switch (typeStart) {
		case TYPE_CAMERA_DEFAULT:
		case TYPE_CAMERA_FRAME:
		case TYPE_PHOTO_ALBUM:
			new SetImage(this).loadImage();
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buttonNormal:
			// Passes the current pathImage, which points at the resized PNG once loading has
			// finished.
			Intent intentPaint = new Intent(this,GirlsCameraPaintActivity.class);
			
			intentPaint.putExtra("path", pathImage);
			intentPaint.putExtra("bright", ImageColorFilter.WHITENING_OPTION_NORMAL);
			
			startActivity(intentPaint);
			
			// The photo bitmap is recycled and the close icon and button backgrounds are detached as
			// this screen is left.
			finish();
			
			recycleImageView();
			
			break;

		case R.id.buttonWhitening:
			// Slides the whitening menu up and shows it; the cancel case below reverses this.
			linearLayoutWhiteningMenu.startAnimation(animTranslateBottom2Top);
			linearLayoutWhiteningMenu.setVisibility(View.VISIBLE);
			break;

		case R.id.buttonWhiteningLightish:

			// Each level first closes the menu through the cancel button's own click handling,
			// then runs BrightNess on the current path with that level and the progress text.
			buttonWhiteningCancel.performClick();
			
			new BrightNess(this, pathImage,
					WHITENING_OPTION_LIGHTISH,
					getResources().getString(R.string.do_bringht)).doBrightNess();
			
			break;

		case R.id.buttonWhiteningBright:

			buttonWhiteningCancel.performClick();
			
			new BrightNess(this, pathImage, WHITENING_OPTION_BRIGHT,
					getResources().getString(R.string.do_bringht)).doBrightNess();
			
			break;

		case R.id.buttonWhiteningUltraBright:

			buttonWhiteningCancel.performClick();
			
			new BrightNess(this, pathImage,
					WHITENING_OPTION_ULTRA_BRIGHT,
					getResources().getString(R.string.do_bringht)).doBrightNess();
			
			break;
		case R.id.buttonWhiteningCancel:
			linearLayoutWhiteningMenu.startAnimation(animTranslateTop2Bottom);
			linearLayoutWhiteningMenu.setVisibility(View.GONE);
			break;
		case R.id.imageViewResultClose:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Constructing SetImage shows a progress dialog at once; loadImage does the resize off the
	 * main thread and signals the handler, which shows the result and dismisses the dialog.
	 */
	private class SetImage {

		private Context context;
		private ProgressDialog progressDialog;
		private DrawFrame drawFrame;

		public SetImage(Context context) {
			this.context = context;
			init();
		}

		private void init() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Waitting...");
			progressDialog.show();
		}

		/**
		 * A Handler built without a Looper binds to the thread that builds SetImage, which is the
		 * main thread here, so handleMessage may touch views.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Default-camera and album images decode the saved PNG directly; frame captures
				// are drawn by DrawFrame using the group and position extras.
				switch (typeStart) {
				case TYPE_CAMERA_DEFAULT:
				case TYPE_PHOTO_ALBUM:
					imageViewResultPhoto.setImageBitmap(BitmapFactory
							.decodeFile(pathImage));
					break;
				case TYPE_CAMERA_FRAME:
					drawFrame = new DrawFrame(ImageColorFilter.this, imageViewResultPhoto,
							pathImage, groupFrame, positionFrame);
					drawFrame.draw();
					break;
				}

				// When nothing could be shown, the main thread pauses 500 ms before the dialog is
				// dismissed.
				if (imageViewResultPhoto.getDrawable() == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				progressDialog.dismiss();
			}
		};

		public void loadImage() {
			Thread thread = new Thread() {

				@Override
				public void run() {
					// reSizeImage already assigns pathImage itself, so this assignment stores the
					// same path again.
					pathImage = reSizeImage();
					handler.sendEmptyMessage(0);
				}

			};

			thread.start();
		}

		private String reSizeImage() {

			WindowUtils windowUtils = new WindowUtils(ImageColorFilter.this);
			
			int widthImageDisplay = rwidth;
			int heightImageDisplay = rheight;

			// The display size is stored through WindowUtils before the decode, which is bounded
			// by the same size.
			windowUtils.writeWidthImageDisplay(widthImageDisplay);
			windowUtils.writeHeightImageDisplay(heightImageDisplay);

			Bitmap bm = BitmapUtils.decodeFileImage(new File(pathImage),
					widthImageDisplay, heightImageDisplay);

			boolean isHorizontal;
			int orient;
			// Frame captures are always turned 90 degrees and judged horizontal by the rotated
			// bitmap's shape; other images are turned by their own orientation, and only 0 or 180
			// counts as horizontal.
			if (typeStart == TYPE_CAMERA_FRAME) {
				orient = 90;
				Log.d("ImageColorFilter", "orient " + orient);
				bm = BitmapUtils.rotate(bm, orient);
				isHorizontal = (bm.getWidth() > bm.getHeight()) ? true : false;
			} else {
				orient = BitmapUtils.getOrientation(pathImage);
				bm = BitmapUtils.rotate(bm, orient);
				isHorizontal = (orient == 0 | orient == 180);
			}

			float widthWantToScale, heightWantToScale;

			// Horizontal: scales to the display width while keeping the aspect ratio, e.g. a
			// 1600x1200 bitmap on a 1080-wide display gives a height of 1080*1200/1600 = 810, then
			// overlays it on a blank RGB_565 bitmap of the display size.
			if (isHorizontal) {
				widthWantToScale = widthImageDisplay;
				heightWantToScale = (widthWantToScale * bm.getHeight()) / bm.getWidth();
				bm = BitmapUtils.scaleBitmapByWidth(bm, widthWantToScale,heightWantToScale);

				Bitmap croppedImage = Bitmap.createBitmap(widthImageDisplay,heightImageDisplay, Bitmap.Config.RGB_565);
				BitmapUtils.drawOverlayBitmap(croppedImage, bm);

				bm.recycle();
				bm = croppedImage;
			} else {
				heightWantToScale = heightImageDisplay;
				widthWantToScale = (heightWantToScale * bm.getWidth()) / bm.getHeight();
				bm = BitmapUtils.scaleBitmapByHeight(bm, widthWantToScale,heightWantToScale);
				bm = Bitmap.createScaledBitmap(bm, widthImageDisplay,heightImageDisplay, true);
			}

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// The file name is the current time down to seconds, with a .png suffix.
			String fileName = sdf.format(cal.getTime()) + ".png";

			File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/FramePhoto");

			if (!directory.exists()) {
				directory.mkdirs();
			}

			File file = new File(directory, fileName);

			// Once written, the bitmap is recycled, so only the file path leaves this method.
			BitmapUtils.writeBitmapToFile(bm, file);
			pathImage = file.getPath();
			bm.recycle();

			return pathImage;
		}
	}

	/**
	 * A null or non-BitmapDrawable makes a cast fail; the exception is swallowed, so any steps
	 * after the failing one are skipped.
	 */
	public void recycleImageView() {

		try {
			((BitmapDrawable) imageViewResultPhoto.getDrawable()).getBitmap().recycle();
			imageViewResultClose.setImageDrawable(null);

			buttonNormal.setBackgroundResource(0);
			buttonWhitening.setBackgroundResource(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the cleanup after it still detaches
		// drawables and recycles the preview bitmap.
		super.onBackPressed();
		unbindDrawables(root1);
		System.gc();
		recycleImageView();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Also detaches drawables here, so the cleanup runs however the activity ends.
		unbindDrawables(root1);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Hàm hủy các view
	 * 
	 * @param view
	 */
	private void unbindDrawables(View view) {
		// Clears each background's callback so the drawable stops pointing back at its view, then
		// recurses into children before emptying the group; AdapterView is skipped because it does
		// not support removeAllViews, and any other failure while removing is ignored.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				if (!(view instanceof AdapterView))
					((ViewGroup) view).removeAllViews();
			} catch (Exception e) {

			}
		}

	}
}
