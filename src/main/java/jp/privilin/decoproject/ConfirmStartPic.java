/*
 * Shows a photo from the path in the intent, lets the user tune or filter it, and then saves it as
 * a PNG in the cache directory for the next screen. onCreate reads the extras, sets up the cut
 * button, builds the seek-bar colour matrices and loads the photo; preparePhoto ends in show,
 * which fills the shared bmp field. The seek bars only change the ImageView's colour filter
 * through concat, while filter and tint buttons reload the file through Picasso into bmp.
 * buttonStartGame and the cut button both bake concat into a copy of bmp on a worker thread, write
 * tmpFile, and pass its path on.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.devspark.appmsg.AppMsg;
import com.picassotransformations.jhlabs.DitherTransformation;
import com.picassotransformations.jhlabs.EdgeTransformation;
import com.picassotransformations.jhlabs.EqualizeTransformation;
import com.picassotransformations.jhlabs.LookupTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.BaseActionBarActivity;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.SourceImage;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.wasabeef.picasso.transformations.ColorFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.KuwaharaFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.ToonFilterTransformation;

/**
 * ConfirmStartPic.java : GirlS Camera Ⅱに渡す写真を確認させる。
 */
public class ConfirmStartPic extends BaseActionBarActivity {

	/** 保存成功 */
	protected static final int SAVED_OK = 1;

	/**
	 * ButterKnife fills these fields from the layout, so they are package-private and stay null
	 * until ButterKnife.inject runs in onCreate.
	 */
	@InjectView(R.id.rlBright)
	RelativeLayout rlBright;
	@InjectView(R.id.rlFilter)
	RelativeLayout rlFilter;
	@InjectView(R.id.seekBarSat)
	SeekBar seekBarSat;
	@InjectView(R.id.seekBarContrast)
	SeekBar seekBarContrast;
	@InjectView(R.id.seekBarAlpha)
	SeekBar seekBarAlpha;

	@InjectView(R.id.llBright)
	LinearLayout llBright;
	/**
	 * onRlBright, onRlFilter and onRlColor make exactly one of llBright, llFilter and llColor
	 * visible at a time.
	 */
	@InjectView(R.id.llFilter)
	RelativeLayout llFilter;
	@InjectView(R.id.llColor)
	RelativeLayout llColor;

	@InjectView(R.id.buttonStartGame)Button buttonStartGame;

	/**
	 * These are the three tab buttons: the selected one gets the light background and text colour,
	 * and the other two turn transparent.
	 */
	@InjectView(R.id.buttonBright)Button buttonBright;
	@InjectView(R.id.buttonFilter)Button buttonFilter;
	@InjectView(R.id.buttonColor)Button buttonColor;

	/**
	 * Swatch views for the eight tints; imageViewColor0, which restores the plain photo, has only
	 * a click binding and no field.
	 */
	@InjectView(R.id.imageViewColor1)ImageView imageViewColor1;
	@InjectView(R.id.imageViewColor2)ImageView imageViewColor2;
	@InjectView(R.id.imageViewColor3)ImageView imageViewColor3;
	@InjectView(R.id.imageViewColor4)ImageView imageViewColor4;
	@InjectView(R.id.imageViewColor5)ImageView imageViewColor5;
	@InjectView(R.id.imageViewColor6)ImageView imageViewColor6;
	@InjectView(R.id.imageViewColor7)ImageView imageViewColor7;
	@InjectView(R.id.imageViewColor8)ImageView imageViewColor8;

	/**
	 * Ten filter buttons: 0 loads the photo unfiltered and 1 to 9 each apply one Picasso
	 * transformation.
	 */
	@InjectView(R.id.imageButton0)ImageButton imageButton0;
	@InjectView(R.id.imageButton1)ImageButton imageButton1;
	@InjectView(R.id.imageButton2)ImageButton imageButton2;
	@InjectView(R.id.imageButton3)ImageButton imageButton3;
	@InjectView(R.id.imageButton4)ImageButton imageButton4;
	@InjectView(R.id.imageButton5)ImageButton imageButton5;
	@InjectView(R.id.imageButton6)ImageButton imageButton6;
	@InjectView(R.id.imageButton7)ImageButton imageButton7;
	@InjectView(R.id.imageButton8)ImageButton imageButton8;
	@InjectView(R.id.imageButton9)ImageButton imageButton9;

	@InjectView(R.id.imageButtonReset)ImageButton imageButtonReset;

	/**
	 * tmpFile is where both save flows write the adjusted PNG, and its path is what gets handed
	 * on; inFile is the source photo that the first load and every filter reload read.
	 */
	private File tmpFile;
	private File inFile;

	/** ロード時の基準となるSeekBarの値　*/
	private int seekBarInitValue;

	/**
	 * Request code used only when the cut flow starts CropViewActivity for a result in paint mode;
	 * onActivityResult matches on it.
	 */
	private final int REQUEST_CODE_CROP_VIEW_ACTIVITY = 2;

	/** 表示ImageView */
	private ImageView photoView;

	/** レイアウトパラメータ */
	private ViewGroup.LayoutParams photoLayoutParams;

	/** 画像パス */
	private String pathImage = "";

	/** 呼び出し元 */
	private String callingMode = "";

	/** 枠の表示非表示フラグ */
	private Boolean onOffFrame = false;

	/** プログレスバー */
	private ProgressBar mProgressBar = null;

	/**
	 * Frame group and id come from the intent and are -1 when absent; both go to
	 * DownloadFrameUtils and SourceImage.
	 */
	private int frameGroup;
	private int frameId;

	/** 選択画像回転させるか */
	private boolean photoRotate;

	/**
	 * Full-resolution working bitmap. show and picassoTarget set it, and the two save threads read
	 * it, drawing it through concat into a new bitmap without changing it.
	 */
	private Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_start_pic);
		// inject must follow setContentView because the injector looks the views up in the
		// inflated layout; initSeekBar below relies on the seek bars it fills.
		ButterKnife.inject(this);
		setToolBar();
		this.root0 = (RelativeLayout) this.findViewById(R.id.root0);
		this.mProgressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);
		this.mProgressBar.setMax(100);
		this.mProgressBar.setVisibility(View.VISIBLE);
		// The bar stays visible until show puts a bitmap on screen, so it covers the initial load.
		this.mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(getResources().getIntArray(R.array.rainbow)).build());
		// callingMode is compared with equals here and in the save, crop and result handlers, so
		// the caller has to supply it. PATH_IMAGE names the file that the photo and every filter
		// reload come from.
		this.pathImage = this.getIntent().getStringExtra("PATH_IMAGE");
		this.callingMode = this.getIntent().getStringExtra("callingMode");
		this.onOffFrame = this.getIntent().getBooleanExtra("onOffFrame", false);

		// In paint mode each visit writes a file named from the current time in yyyyMMdd_HHmmss
		// form, so visits in different seconds produce different paths; other modes reuse a single
		// tmp.png.
		if(callingMode.equals("GirlsCameraPaintActivity")){
			// 一時保存用ファイルのパス指定
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			this.tmpFile = new File(this.getCacheDir(), currentDateandTime + ".png");
		}else{
			// 一時保存用ファイルのパス指定
			this.tmpFile = new File(this.getCacheDir(), "tmp.png");
		}

		this.inFile = new File(this.pathImage);

		// Downloadテンプレート
		try {
			// The defaults of -1 apply when the caller sends no frame.
			this.frameId = this.getIntent().getIntExtra("frameId", -1);
			this.frameGroup = this.getIntent().getIntExtra("frameGroup", -1);
			DownloadFrame downloadFrame = new DownloadFrameUtils(this).getDownloadFrame(frameGroup, frameId);
			// The downloaded frame is installed in the shared MyTemplate only when onOffFrame is
			// false and a frame was found for this group and id.
			if (!onOffFrame && downloadFrame != null) {
				MyTemplate.getInstance().setFrame(downloadFrame);
			}
		} catch (Exception e) {
			// Any failure while looking up the frame is reported to Crashlytics, and the screen
			// continues without it.
			Crashlytics.logException(e);
		}

		// 切り抜き
		this.cutBtn = (ImageButton) this.findViewById(R.id.cutBtn);
		this.cutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bar stays up until the handler receives the save result.
				mProgressBar.setVisibility(View.VISIBLE);
				// キャッシュに画像を保存
				new Thread() {
					// Instance initializers of the anonymous Thread run in its constructor, which
					// is called here on the UI thread. This Handler is therefore bound to the main
					// looper, and handleMessage may touch views and start activities.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							mProgressBar.setVisibility(View.INVISIBLE);
							if(msg.what == SAVED_OK) {
								// In paint mode the crop screen is started for a result, so
								// onActivityResult can pass the cropped path back. Otherwise the
								// crop screen is started plainly, and this screen stays open
								// beneath it.
								if(callingMode.equals("GirlsCameraPaintActivity")){
									Intent intent = new Intent(ConfirmStartPic.this, CropViewActivity.class);
									intent.putExtra("path", tmpFile.getPath());
									intent.putExtra("callingMode", callingMode);
									startActivityForResult(intent, REQUEST_CODE_CROP_VIEW_ACTIVITY);
								}else{
									Intent intent = new Intent(ConfirmStartPic.this, CropViewActivity.class);
									intent.putExtra("path", tmpFile.getPath());
									intent.putExtra("callingMode", callingMode);
									startActivity(intent);
								}
							} else {
								// A save failure, meaning the file could not be opened or compress
								// returned false, only shows a short toast; the screen is left as
								// it was.
								Toast.makeText(ConfirmStartPic.this, "write drawing cache failed", Toast.LENGTH_SHORT).show();
							}
						};
					};
					@Override
					public void run() {
						// Drawing bmp through the concat filter into a new bitmap writes the
						// on-screen brightness, saturation and contrast into the pixels that get
						// saved, and leaves bmp as it is for a return from the crop.
						Bitmap adjusted = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(adjusted);
						Paint paint = new Paint();
						paint.setColorFilter(new ColorMatrixColorFilter(concat));
						canvas.drawBitmap(bmp, new Matrix(), paint);
						boolean ret = false;
						FileOutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(tmpFile);
							// PNG is lossless, so the quality argument of 100 has no effect;
							// compress returns false when encoding fails.
							ret = adjusted.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							// Once opened, the stream is closed on every path; if the open fails,
							// the stream stays null and ret stays false.
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// -1 is the failure code, and only SAVED_OK counts as success in the
						// handler.
						handler.sendEmptyMessage((ret ? SAVED_OK : -1));			}
				}.start();
			}
		});

		// initSeekBar must run first: it creates bright, cont, sat and concat, which the
		// listeners, the reset button and both save threads read.
		this.initSeekBar();

		this.preparePhoto();

	}

	/**
	 * reset
	 */
	@OnClick(R.id.imageButtonReset)
	void onImageButtonReset(){
		// Moving each bar to its midpoint fires its listener only if the value actually changes.
		// The explicit resets that follow make all four matrices the identity even when a bar was
		// already at 50 and no listener ran.
		seekBarSat.setProgress(50);
		seekBarAlpha.setProgress(50);
		seekBarContrast.setProgress(50);
		bright.reset();
		cont.reset();
		sat.reset();

		concat.reset();
		// An identity concat leaves colours unchanged both on screen and in the next save; any
		// filter or tint already loaded into bmp stays applied.
		photoView.setColorFilter(new ColorMatrixColorFilter(concat));
	}
	/**
	 * brightButton
	 */
	@OnClick(R.id.buttonBright)
	void onRlBright(View v){
		// Highlights the Bright tab and shows its panel. The two sibling handlers below set the
		// same six colours and three visibilities, each selecting its own tab.
		buttonBright.setBackgroundColor(this.getResources().getColor(R.color.button_select_white));
		buttonBright.setTextColor(this.getResources().getColor(R.color.text_gray_light));

		buttonFilter.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonFilter.setTextColor(this.getResources().getColor(R.color.text_gray));

		buttonColor.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonColor.setTextColor(this.getResources().getColor(R.color.text_gray));

		llBright.setVisibility(View.VISIBLE);
		llFilter.setVisibility(View.INVISIBLE);
		llColor.setVisibility(View.INVISIBLE);
	}
	/**
	 * filter
	 */
	@OnClick(R.id.buttonFilter)
	void onRlFilter(View v){
		buttonBright.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonBright.setTextColor(this.getResources().getColor(R.color.text_gray));

		buttonFilter.setBackgroundColor(this.getResources().getColor(R.color.button_select_white));
		buttonFilter.setTextColor(this.getResources().getColor(R.color.text_gray_light));

		buttonColor.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonColor.setTextColor(this.getResources().getColor(R.color.text_gray));

		llBright.setVisibility(View.INVISIBLE);
		llFilter.setVisibility(View.VISIBLE);
		llColor.setVisibility(View.INVISIBLE);
	}
	/**
	 * color
	 */
	@OnClick(R.id.buttonColor)
	void onRlColor(View v){
		buttonBright.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonBright.setTextColor(this.getResources().getColor(R.color.text_gray));

		buttonFilter.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		buttonFilter.setTextColor(this.getResources().getColor(R.color.text_gray));

		buttonColor.setBackgroundColor(this.getResources().getColor(R.color.button_select_white));
		buttonColor.setTextColor(this.getResources().getColor(R.color.text_gray_light));

		llBright.setVisibility(View.INVISIBLE);
		llFilter.setVisibility(View.INVISIBLE);
		llColor.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.imageButton0)
	void imageButton0(){
		// Reloads the untouched source file, and picassoTarget replaces bmp with it, discarding
		// any earlier filter or tint. The seek-bar settings stay, because they live in the view's
		// colour filter and in concat.
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.into(picassoTarget);
	}

	/**
	 * Each filter button reloads from inFile rather than from bmp, so filters never stack:
	 * choosing one after another shows only the last.
	 */
	@OnClick(R.id.imageButton1)
	void imageButton1() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new SepiaFilterTransformation(this))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton2)
	void imageButton2() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new LookupTransformation())
				.into(picassoTarget);
	}

	/**
	 * Buttons 3 and 4 use the same Kuwahara transformation, with arguments 4 and 10.
	 */
	@OnClick(R.id.imageButton3)
	void imageButton3() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new KuwaharaFilterTransformation(this,4))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton4)
	void imageButton4() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new KuwaharaFilterTransformation(this,10))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton5)
	void imageButton5() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new DitherTransformation())
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton6)
	void imageButton6() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new EqualizeTransformation())
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton7)
	void imageButton7() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ToonFilterTransformation(this))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton8)
	void imageButton8() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new SketchFilterTransformation(this))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageButton9)
	void imageButton9() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new EdgeTransformation())
				.into(picassoTarget);
	}

	/**
	 * Makes the same request as imageButton0, giving the tint row a way back to the plain photo.
	 */
	@OnClick(R.id.imageViewColor0)
	void imageViewColor0() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor1)
	void imageViewColor1() {
		// The tints differ only in colour: all use ColorFilterTransformation with alpha 100 of
		// 255, and this one uses red 255, green 255, blue 0.
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 255, 255, 0)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor2)
	void imageViewColor2() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 255, 127, 0)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor3)
	void imageViewColor3() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 255, 0, 0)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor4)
	void imageViewColor4() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 255, 0, 255)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor5)
	void imageViewColor5() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 127, 0, 255)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor6)
	void imageViewColor6() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 0, 0, 255)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor7)
	void imageViewColor7() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 0, 255, 255)))
				.into(picassoTarget);
	}

	@OnClick(R.id.imageViewColor8)
	void imageViewColor8() {
		Picasso.with(this)
				.load(inFile)
				.placeholder(R.drawable.ic_loading)
				.transform(new ColorFilterTransformation(Color.argb(100, 0, 255, 0)))
				.into(picassoTarget);
	}

	/**
	 * 次へボタン押下時の処理
	 */
	@OnClick(R.id.buttonStartGame)
	void buttonStartGame() {
		// The bar shows until the save result arrives; the thread below performs the same
		// bake-and-write as the cut button.
		mProgressBar.setVisibility(View.VISIBLE);
		// キャッシュに画像を保存
		new Thread() {
			// Like the cut button's handler, this one is created in the thread's constructor on
			// the UI thread, so the result is handled on the main thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					mProgressBar.setVisibility(View.INVISIBLE);
					if(msg.what == SAVED_OK) {
						// Paint mode returns the saved path as this activity's result under
						// pathPhoto, while other modes open GirlsCameraPaintActivity with it under
						// path. In both cases finishUp then recycles the tracked bitmaps and
						// closes this screen.
						if(callingMode.equals("GirlsCameraPaintActivity")){
							Intent intent = new Intent();
							intent.putExtra("pathPhoto", tmpFile.getPath());
							setResult(Activity.RESULT_OK, intent);
						}else{
							Intent intent = new Intent(ConfirmStartPic.this, GirlsCameraPaintActivity.class);
							intent.putExtra("path", tmpFile.getPath());
							startActivity(intent);
						}
						finishUp();
					} else {
						// 失敗した場合
						Vibrator vibrator = (Vibrator) ConfirmStartPic.this.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
						AppMsg appMsg = AppMsg.makeText(ConfirmStartPic.this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
						appMsg.setLayoutGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
						appMsg.show();
					}
				};
			};
			@Override
			public void run() {
				// The new ARGB_8888 bitmap has bmp's own size and is drawn with an identity
				// Matrix, so a 1080x1440 bmp saves as a 1080x1440 PNG with concat's brightness,
				// saturation and contrast applied.
				Bitmap adjusted = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(adjusted);
				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(concat));
				canvas.drawBitmap(bmp, new Matrix(), paint);
				boolean ret = false;
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(tmpFile);
					ret = adjusted.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				handler.sendEmptyMessage((ret ? SAVED_OK : -1));
			}
		}.start();
	}

	private void setToolBar(){
		final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setBackgroundColor(this.getResources().getColor(R.color.base_pink));
		setSupportActionBar(toolbar);

		toolbar.inflateMenu(R.menu.menu_photo_confirm);
		getSupportActionBar().setTitle(getResources().getString(R.string.preview));
		// The up arrow shown here is delivered to onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * All four matrices start as the identity, so the photo shows unchanged until a bar moves.
	 */
	private void initSeekBar() {
		this.bright = new ColorMatrix();
		this.cont = new ColorMatrix();
		this.sat = new ColorMatrix();
		this.concat = new ColorMatrix();

		// 画像情報の初期値保持
		this.seekBarInitValue = this.seekBarAlpha.getProgress();

		// ColorMatrixの順番は、SetBrightness⇒SetSaturation⇒SetContrast
		this.seekBarSat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// ツマミがドラッグされると呼ばれる
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Luminance weights for red, green and blue. They sum to 1, so a fully desaturated
				// pixel becomes a single grey level.
				float rwgt = 0.212671f;
				float gwgt = 0.715160f;
				float bwgt = 0.072169f;
				// change is 1 at progress 50, which gives the identity. At 0 every row equals the
				// weights and the photo turns grey. At 100, change is 2, so each channel moves
				// twice as far from that grey.
				float change = progress / 50f;
				float irer = (1f - change) * rwgt;
				float ireg = (1f - change) * gwgt;
				float ireb = (1f - change) * bwgt;

				// Only the three colour rows vary; the 1 in the fourth row passes alpha through
				// unchanged.
				sat.set(new float[] { irer + change, ireg, ireb, 0, 0, irer, ireg + change, ireb, 0, 0, irer, ireg, ireb + change, 0, 0, 0, 0, 0, 1, 0 });

				// concat is rebuilt from the identity on every change, so the three matrices
				// combine once instead of compounding over repeated drags. postConcat applies each
				// matrix after the previous one, giving brightness, then saturation, then
				// contrast.
				concat.reset();
				concat.postConcat(bright);
				concat.postConcat(sat);
				concat.postConcat(cont);
				// A new filter object is set each time so the view redraws with the new matrix;
				// the bitmap itself is not changed.
				photoView.setColorFilter(new ColorMatrixColorFilter(concat));
			}
			// ツマミがタッチされた時に呼ばれる
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// ツマミがリリースされた時に呼ばれる
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		// ColorMatrixの順番は、SetBrightness⇒SetSaturation⇒SetContrast
		this.seekBarContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// ツマミがドラッグされると呼ばれる
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Contrast scales around mid grey 127.5. At 50 the scale is 1 and the offset 0. At
				// 100 the scale is 2 and the offset -127.5, so a channel value of 200 maps to
				// 272.5 and is clamped to 255. At 0 every channel becomes 127.5.
				float scale = progress / 50f;
				float translate = (-.5f * scale + .5f) * 255f;
				cont.set(new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0, translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 });

				concat.reset();
				concat.postConcat(bright);
				concat.postConcat(sat);
				concat.postConcat(cont);
				photoView.setColorFilter(new ColorMatrixColorFilter(concat));
			}
			// ツマミがタッチされた時に呼ばれる
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// ツマミがリリースされた時に呼ばれる
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		// ColorMatrixの順番は、SetBrightness⇒SetSaturation⇒SetContrast
		this.seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// ツマミがドラッグされると呼ばれる
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The starting position (50) leaves the photo unchanged. Above it RGB is scaled up,
				// to double at 100; below it every channel is shifted down, by 127.5 at 0.
				float contrast = Math.abs(progress - seekBarInitValue) / 50f;
				// Example with the bar starting at 50: progress 75 gives 0.5 and a scale of 1.5,
				// while progress 25 also gives 0.5 but an offset of -63.75 on each channel.
				if (progress >= seekBarInitValue) {
					// Only bright is rebuilt here; sat and cont keep their last values and are
					// recombined below.
					setContrastScaleOnly(bright, contrast);
				} else {
					setContrastTranslateOnly(bright, contrast);
				}

				concat.reset();
				concat.postConcat(bright);
				concat.postConcat(sat);
				concat.postConcat(cont);
				photoView.setColorFilter(new ColorMatrixColorFilter(concat));
			}
			// ツマミがタッチされた時に呼ばれる
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// ツマミがリリースされた時に呼ばれる
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	private void setContrastTranslateOnly(ColorMatrix cm, float contrast) {
		// The formula simplifies to -127.5 times contrast, so red, green and blue are shifted down
		// together while alpha is left unchanged.
		float translate = ((-.5f * (contrast + 1f)) + .5f) * 255f;
		cm.set(new float[] { 1f, 0, 0, 0, translate, 0, 1f, 0, 0, translate, 0, 0, 1f, 0, translate, 0, 0, 0, 1f, 0 });
	}

	private void setContrastScaleOnly(ColorMatrix cm, float contrast) {
		// scale is 1 plus the distance from the start position, e.g. 2 when the bar is 50 steps
		// above it. No offset is added, so black stays black.
		float scale = contrast + 1.f;
		cm.set(new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0 });
	}

	// ************************************
	// ライフサイクル
	// ************************************
	/** ビットマップRef */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
	/**
	 * root0 is passed to ViewUtils.unbindDrawables in onDestroy.
	 */
	private RelativeLayout root0;
	/**
	 * bright, cont and sat each hold one adjustment, and concat holds their product. All four are
	 * created in initSeekBar and read by the listeners on the UI thread and by the save threads.
	 */
	private ColorMatrix bright;
	private ColorMatrix cont;
	private ColorMatrix sat;
	private ColorMatrix concat;
	/**
	 * The cut button is found and wired by hand in onCreate rather than through ButterKnife.
	 */
	private ImageButton cutBtn;

	/**
	 * photoView must be found before show runs, since show and every seek-bar listener set its
	 * bitmap or filter.
	 */
	private void preparePhoto() {
		this.photoView = (ImageView) findViewById(R.id.photo);
		this.photoLayoutParams = this.photoView.getLayoutParams();
		// When a frame is enabled for this group and id, SourceImage receives a MyHandler(false),
		// so any message that handler gets runs show without orientation rotation.
		if (new DownloadFrameUtils(this).enableFrame(this.frameGroup, this.frameId)) {
			new SourceImage(this.onOffFrame, this.inFile.getPath(), this.frameGroup, this.frameId, this, new MyHandler(false)).draw();
		} else {
			// Otherwise show(true) is reached after a 200 ms wait on a worker thread. myHandler is
			// created here on the UI thread, so show still runs on the main thread.
			final MyHandler myHandler = new MyHandler(true);
			new Thread() {
				public void run() {
					try {
						// An interrupt only cuts the wait short; the message is still sent.
						Thread.sleep(200);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					myHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Because it is constructed on the UI thread, the default constructor binds it to the main
	 * looper. Every message it receives, whatever its what value, calls show with the rotate flag
	 * fixed at construction.
	 */
	class MyHandler extends Handler {
		private boolean rotate;
		MyHandler(boolean rotate) {
			super();
			this.rotate = rotate;
		}

		@Override
		public void handleMessage(Message msg) {
			ConfirmStartPic.this.show(this.rotate);
		}
	}

	/**
	 * An immutable result is copied as ARGB_8888. A NullPointerException
	 * during loading leaves bmp as it was, so on first load the format alert shows and the
	 * progress bar stays visible. A null bmp is also added to bmpRefs, and finishUp skips it.
	 */
	private void show(boolean rotate) {
		this.photoRotate = rotate;
		try {
			this.bmp = this.getPhoto(this.photoRotate);
			if (this.bmp != null && !this.bmp.isMutable()) {
				this.bmp = this.bmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			this.bmpRefs.add(this.bmp);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (bmp == null) {
			AppMsg appMsg = AppMsg.makeText(ConfirmStartPic.this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
			appMsg.setLayoutGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			appMsg.show();
		} else {
			this.photoView.setImageBitmap(this.bmp);
			this.mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * targetWidth is the shorter display side, e.g. 1080 on a 1080x1920 screen. A
	 * FileNotFoundException returns null.
	 */
	private Bitmap getPhoto(boolean rotate) {
		Display display = getWindowManager().getDefaultDisplay();
		int targetWidth = display.getWidth();
		if (targetWidth > display.getHeight()) {
			targetWidth = display.getHeight();
		}
		// The height comes from BitmapUtils.getHeightByRatio for that width, and both values go to
		// decodeFileImage2 as the target size.
		int targetHeight = BitmapUtils.getHeightByRatio(targetWidth);
		Bitmap bmpTmp = null;
		try {
			if(callingMode.equals("GirlsCameraPaintActivity")){
				bmpTmp = BitmapUtils.decodeFileImage2(this.inFile, targetWidth, targetHeight);
			}else{
				bmpTmp = BitmapUtils.decodeFileImage2(this.inFile, targetWidth, targetHeight);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Mutableに変換する
		if (!bmpTmp.isMutable()) {
			// convertToMutable also receives tmpFile; a bitmap that is already mutable skips this
			// step.
			bmpTmp = BitmapUtils.convertToMutable(bmpTmp, this.tmpFile);
		}
		if (rotate) {
			// Rotation by the orientation that BitmapUtils.getOrientation reads from the file
			// happens only on the path without a frame.
			return BitmapUtils.rotate(bmpTmp, BitmapUtils.getOrientation(this.inFile.getPath()));
		} else {
			return bmpTmp;
		}
	}

	/**
	 * Picasso holds targets only weakly, so this field keeps the target alive for the whole load,
	 * and onDestroy can cancel the request by this same object.
	 */
	private Target picassoTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mProgressBar.setVisibility(View.GONE);

			// bmp keeps the full decoded size and becomes what the save threads draw. An immutable
			// result is copied to a mutable ARGB_8888 bitmap, the same form that show produces.
			if (!bitmap.isMutable()) {
				bmp = null;
				bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				bmp = null;
				bmp = bitmap;
			}
			// The view shows a copy at half the width and height, using integer division, so
			// 1080x1440 becomes 540x720, while bmp keeps full resolution for saving.
			Bitmap bmpTmp = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 2), (bitmap.getHeight() / 2), false);
			photoView.setImageBitmap(bmpTmp);		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// On failure the bar is hidden, and bmp and the displayed image stay as they were.
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			// Called with the placeholder when a load starts, so the bar is visible while the file
			// is decoded and transformed.
			mProgressBar.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_CROP_VIEW_ACTIVITY:
				// Only a successful crop that carries extras acts; a cancel or missing extras
				// leaves this screen open.
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						String pathPhoto = extras.getString("pathPhoto");
						// In paint mode the cropped path is passed back under the same pathPhoto
						// key the crop screen used; in every mode this screen then closes.
						if(callingMode.equals("GirlsCameraPaintActivity")){
							Intent intent = new Intent();
							intent.putExtra("pathPhoto", pathPhoto);
							setResult(Activity.RESULT_OK, intent);
						}
						finishUp();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * バックボタン押下時の処理
	 */
	@Override
	public void onBackPressed() {
		// バックボタン用
		this.finishUp();
		// finishUp has already called finish and recycled the bitmaps by the time the default back
		// handling runs.
		super.onBackPressed();
	}

	/*
	 * 終了時の処理
	 */
	private void finishUp() {
		// The view is cleared first so it no longer draws a bitmap that is about to be recycled.
		this.photoView.setImageBitmap(null);
		// Recycles each tracked bitmap, skipping null entries and bitmaps already recycled.
		// Exceptions from recycle are ignored, so the loop always reaches finish.
		for (Bitmap b : this.bmpRefs) {
			if (b != null && !b.isRecycled()) {
				try {
					b.recycle();
				} catch (Exception e) {
				}
			}
		}
		this.finish();
	}

	/*
	 * 端末のﾘｿｰｽ解放処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending Picasso load, so picassoTarget is not called back on a destroyed
		// screen.
		Picasso.with(this).cancelRequest(this.picassoTarget);
		// Walks the view tree from root0 through ViewUtils.unbindDrawables and then requests a
		// garbage collection from the VM.
		ViewUtils.unbindDrawables(this.root0);
		System.gc();
	}

	// ************************************
	// ライフサイクル
	// ************************************

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photo_confirm, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		int id = item.getItemId();
		switch(id){
			// The toolbar's up arrow closes the screen with finish alone; every other item goes to
			// the superclass.
			case android.R.id.home:
				finish(); //上矢印が押された場合の処理
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
