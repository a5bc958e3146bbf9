/*
 * Lets the user choose a pen mode, stroke size, transparency and a color or pattern, then returns
 * the choice to the calling activity as a result Intent. onCreate reads the launch extras and the
 * static fields kept from earlier visits, wires both seek bars and the pen icons, then simulates a
 * tap on the icon for the current mode. Each pen tap stores selectPenMode and rebuilds the
 * ViewFlow with a ViewFollowAdapter, whose pages each hold a GridView filled by a GridViewAdapter.
 * Tapping a grid cell updates the shared static color or pattern fields and calls dataResult,
 * which packs extras for that mode, sets RESULT_OK and finishes. Because most selection state is
 * static, it survives across instances in the same process until a launch without isShow resets
 * it.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.HashSet;

import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.utils.CustomFonts;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.viewfollow.CircleFlowIndicator;
import jp.privilin.decoproject.viewfollow.ViewFlow;
import jp.privilin.decoproject.viewfollow.ViewFlow.ViewSwitchListener;

public class DiyStampPenActivity extends BaseActivity implements
		OnClickListener {
	private final String TAG = DiyStampPenActivity.class.getSimpleName();
	private RelativeLayout linearLayoutDiyStampPen1, relativeLayout2;
	private RelativeLayout relativeLayout1, relativeLayout4;
	private ImageView smoothPen;
	private ImageView normalPen;
	private ImageView linePen;
	private ImageView glowPen;
	private ImageView sprayPen;
	private ImageView patternPen;
	private ImageView dashLinePen;
	private ImageView starPen;
	private ImageView prev, next, selectImageColor;
	private TextView titleBar;
	private ViewFlow viewFlow;
	/**
	 * Pen mode 1 to 8, matching the eight icons handled in onClick. It is static so the last mode
	 * is restored on the next launch; 2 is the default and the reset value.
	 */
	private static int selectPenMode = 2;
	/**
	 * Stroke alpha, kept in 1..255 by setImageAlpha and by the transparency seek bar handler.
	 */
	private static int selectAlpha2 = 255;
	/**
	 * Outer stroke size, kept in 5..29 by setImageSize and by the size seek bar mapping.
	 */
	private static int sizePen = 18;
	/**
	 * Inner stroke size sent for modes 3, 4 and 7, derived from the same seek bar as sizePen but
	 * on a 1..15 scale.
	 */
	private static int sizePenIn = 9;
	/**
	 * Baseline top used by moveMenuImageView. It is never reassigned in this class, so the
	 * selected icon sits at top 0 and the others 5 dp lower.
	 */
	private int penMenuImageIniTop = 0;

	private Resources res;
	private int countPage;

	private MySharePreferences sharePre;
	/**
	 * Flags for the special cells on the last page of modes 1 and 2. Each cell tap clears them
	 * before setting at most one, and dataResult sends them for modes 1, 2, 5 and 8.
	 */
	private static boolean isSelectPickerColor = false;
	private static boolean isRandomColor = false;
	private static boolean isSelectFourColor = false;
	/**
	 * Global pattern index for mode 6; -1 means no pattern has been tapped since the last reset.
	 */
	private static int positionPattern = -1;
	/**
	 * Inner and outer colors for the two-color modes 3, 4 and 7, plus the single pen color for the
	 * other modes. All reset to black on a launch without isShow.
	 */
	private static int colorCodeIn = Color.BLACK;
	private static int colorCodeOut = Color.BLACK;
	private static int colorCodesPen = Color.BLACK;
	private static boolean isSelectErase = false;

	private boolean isSelectBody;
	private boolean isSelectLine;
	private int colorBoder;
	private int colorBody;
	/**
	 * Remembered ViewFlow page: the first value serves modes 1 and 2 (four pages), the second
	 * serves the three-page modes. setTitleViewFlow writes them and onCreate reapplies them.
	 */
	private static int indexCurrentScreenViewFollow1 = 2,
			indexCurrentScreenViewFollow2 = 0;
	/**
	 * Instance copy of the current page for three-page modes, so each new activity starts it at 0
	 * until setTitleViewFlow runs.
	 */
	private int indexCurrentScreenViewFollow = 0;
	/**
	 * Sent as isSelectIncreColor for modes 3, 4 and 7. Within this class it is only ever assigned
	 * false.
	 */
	private static boolean isSelectIncreColorLinePenPosition3 = false;
	private boolean isSelectIncreColor = false;
	private boolean isShow = false;
	/**
	 * Size passed in by the caller (default 15). onCreate copies it into sizePen, and dataResult
	 * stores it back into preferences.
	 */
	private int sizeSelect2 = 15;
	private SeekBar sizeSeekBar;
	/**
	 * Seek bar progress right after the first setImageSize call, taken from whatever static
	 * sizePen was left over.
	 */
	private int seekBarInitValue;
	private SeekBar transSeekBar;
	int colorSelect;
	private Context context;
	private LinearLayout rootDiyStampPen;

	private Animation animationT, animation, animTranslateLeft2RightFrame,
			animTranslateRight2LeftFrame;


	/**
	 * Every bitmap decoded for a grid cell, so finishUP can recycle any still alive when the
	 * screen closes.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diy_stamp_pen);
		context = this;
		rootDiyStampPen = (LinearLayout) findViewById(R.id.rootDiyStampPen);
		rootDiyStampPen.setBackgroundColor(Color.TRANSPARENT);
		// Load animation
		this.animTranslateLeft2RightFrame = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_left2right_frame);
		this.animTranslateRight2LeftFrame = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_right2left_frame);

		animationT = AnimationUtils.loadAnimation(this, R.anim.splash_fade_1);
		animation = AnimationUtils.loadAnimation(this, R.anim.splash_fade);

		// The application object must be a MySharePreferences, otherwise this cast throws
		// ClassCastException.
		sharePre = (MySharePreferences) context.getApplicationContext();
		// A picker flag left set by an earlier instance is consumed here. The color the picker
		// saved under "ColorCode" becomes the pen color, and the flag is cleared so the load
		// happens only once.
		if (isSelectPickerColor) {
			isSelectPickerColor = false;
			colorCodesPen = sharePre.getColorCode("ColorCode");
		}
		isSelectBody = false;
		isSelectLine = false;
		colorBoder = 0;
		colorBody = 0;
		Bundle extras = getIntent().getExtras();

		isShow = false;
		// Missing extras fall back to mode 2, size 15 and alpha 255, while colorSelect and isShow
		// default to 0 and false.
		if (extras != null) {
			selectPenMode = extras.getInt("selectPenMode", 2);
			colorSelect = extras.getInt("colorSelect");
			isShow = extras.getBoolean("isShow");
			sizeSelect2 = extras.getInt("sizeSelect2", 15);
			selectAlpha2 = extras.getInt("selectAlpha2", 255);
		}

		res = getResources();
		// Border and body colors both come through getColorCodeOut, each under its own key. On a
		// launch without isShow, both keys are later overwritten with white.
		colorBoder = sharePre.getColorCodeOut("ColorCodeoOut");
		colorBody = sharePre.getColorCodeOut("ColorCodeoIn");

		selectImageColor = (ImageView) findViewById(R.id.imageViewDiyStampPenColor1);
	

		sizeSeekBar = (SeekBar) findViewById(R.id.size_seek_bar);
		// Syncs the size bar with the static sizePen left from a previous instance before the
		// listener is attached. For example, 18 gives progress (18-5)*100/24 = 54.
		setImageSize(sizePen);
		seekBarInitValue = sizeSeekBar.getProgress();
		

		sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				Log.d("DiyStampPenActivity onCreate ", "seekBar.getProgress() = " + seekBar.getProgress());
				// Maps progress 0..100 onto size 5..29 and inner size 0..15. Progress 50 gives
				// 50*24/100+5 = 17 and 50*15/100 = 7; progress 0 gives 5 and 0, and the inner
				// value is then raised to 1.
				sizePen = (seekBar.getProgress() * 24 / 100) + 5;
				if (sizePen < 5)
					sizePen = 5;
				sizePenIn = (seekBar.getProgress() * 15 / 100);
				if (sizePenIn < 1)
					sizePenIn = 1;

				// Both sizes are persisted as soon as the drag ends, separately from the result
				// Intent built in dataResult.
				sharePre.setSizePaintDiy("SizePaintDiyOut", sizePen);
				sharePre.setSizePaintDiy("SizePaintDiyIn", sizePenIn);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		
		transSeekBar = (SeekBar) findViewById(R.id.trans_seek_bar);
		// Moves the transparency bar to the incoming alpha; 255 maps to progress 100.
		setImageAlpha(selectAlpha2);
		
		transSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					
				Log.d("DiyStampPenActivity onCreate ", "seekBar.getProgress() = " + seekBar.getProgress());
				// Converts progress back to alpha. For example, 50 gives 50*255/100 = 127, and 0
				// gives 0, which is raised to 1 to match setImageAlpha's lower bound.
				selectAlpha2 = (seekBar.getProgress() * 255 / 100);
				if (selectAlpha2 < 1)
					selectAlpha2 = 1;
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		linearLayoutDiyStampPen1 = (RelativeLayout) findViewById(R.id.linearLayoutDiyStampPen1);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_5);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_4);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_3);

		prev = (ImageView) findViewById(R.id.diy_stamp_prev);
		next = (ImageView) findViewById(R.id.diy_stamp_next);

		next.setImageResource(R.drawable.rightarrow);
		titleBar = (TextView) findViewById(R.id.diy_stamp_bar_title);

		titleBar.setTypeface(CustomFonts.getTypeFace(this));

		smoothPen = (ImageView) findViewById(R.id.girls_camera_paint_smooth_pen);
		normalPen = (ImageView) findViewById(R.id.girls_camera_paint_normal_pen);
		linePen = (ImageView) findViewById(R.id.girls_camera_paint_line_pen);
		glowPen = (ImageView) findViewById(R.id.girls_camera_paint_glow_pen);
		sprayPen = (ImageView) findViewById(R.id.girls_camera_paint_spray_pen);
		patternPen = (ImageView) findViewById(R.id.girls_camera_paint_pattern_pen);
		dashLinePen = (ImageView) findViewById(R.id.girls_camera_paint_dash_line_pen);
		starPen = (ImageView) findViewById(R.id.girls_camera_paint_star_pen);
		FrameLayout smoothPenLayout = (FrameLayout) findViewById(R.id.girls_camera_paint_smooth_pen_layout);
		// The smooth and star icons sit inside these hidden layouts, so modes 1 and 8 are reached
		// only through the extras or the restored static mode.
		smoothPenLayout.setVisibility(View.GONE);
		FrameLayout starPenLayout = (FrameLayout) findViewById(R.id.girls_camera_paint_star_pen_layout);
		starPenLayout.setVisibility(View.GONE);

		countPage = getCountPage(selectPenMode);
		viewFlow = (ViewFlow) findViewById(R.id.viewflowDiy);
		// The first adapter uses the mode read from the extras. The simulated click near the end
		// of onCreate replaces it, including after the reset branch below switches to mode 2.
		viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
				countPage), 0);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

		// The caller's size overrides any leftover size; setImageSize clamps it, so 40 would
		// become 29.
		sizePen = sizeSelect2;
		setImageSize(sizePen);

		setImageAlpha(selectAlpha2);

		// With isShow set, the previous selection is kept and the icons are arranged for it.
		// Otherwise every static field goes back to its default and both stored colors become
		// white, so a plain launch starts fresh.
		if (isShow) {
			visibleArrow(selectPenMode);
		} else {
			relativeLayout1.setVisibility(View.GONE);
			relativeLayout2.setVisibility(View.GONE);
			selectPenMode = 2;
			sizePen = 18;
			sizePenIn = 9;
			setImageSize(sizePen);
			isSelectPickerColor = false;
			isRandomColor = false;
			isSelectFourColor = false;
			positionPattern = -1;
			colorCodeIn = Color.BLACK;
			colorCodeOut = Color.BLACK;
			colorCodesPen = Color.BLACK;
			isSelectErase = false;
			indexCurrentScreenViewFollow1 = 2;
			indexCurrentScreenViewFollow2 = 0;
			sharePre.setColorCodeOut("ColorCodeoOut", Color.WHITE);
			sharePre.setColorCodeIn("ColorCodeoIn", Color.WHITE);
		}
		// Arrow images and animations are set up here, then setTitleViewFlow adjusts them for the
		// actual page.
		prev.setVisibility(View.GONE);
		next.setVisibility(View.VISIBLE);
		next.startAnimation(animTranslateLeft2RightFrame);
		prev.startAnimation(animTranslateRight2LeftFrame);
		viewFlow.setFlowIndicator(indic);

		// Jumps to the remembered page of the current mode family and updates the title and arrows
		// to match.
		if (selectPenMode == 2) {
			viewFlow.setSelection(indexCurrentScreenViewFollow1);
			setTitleViewFlow(indexCurrentScreenViewFollow1);
		} else {
			viewFlow.setSelection(indexCurrentScreenViewFollow2);
			setTitleViewFlow(indexCurrentScreenViewFollow2);
		}
		// Each page swipe updates the title, the arrows and the remembered page index.
		viewFlow.setOnViewSwitchListener(new ViewSwitchListener() {
			public void onSwitched(View view, int position) {

				setTitleViewFlow(position);
			}
		});

		linearLayoutDiyStampPen1.setOnClickListener(this);
		selectImageColor.setOnClickListener(this);
		smoothPen.setOnClickListener(this);
		normalPen.setOnClickListener(this);
		linePen.setOnClickListener(this);
		glowPen.setOnClickListener(this);
		sprayPen.setOnClickListener(this);
		patternPen.setOnClickListener(this);
		dashLinePen.setOnClickListener(this);
		starPen.setOnClickListener(this);

		// The page is captured before the simulated click, because onClick installs a fresh
		// adapter at page 0. It is reapplied afterward so the user returns to the page they last
		// viewed.
		int restoredPage = (selectPenMode == 2) ? indexCurrentScreenViewFollow1 : indexCurrentScreenViewFollow2;
		// Replays a tap on the icon for the current mode, which applies its adapter, the seek bar
		// visibility and the icon offsets. A mode outside 1..8 matches no branch.
		if (selectPenMode == 2) {
			onClick(normalPen);
		} else if (selectPenMode == 3) {
			onClick(linePen);
		} else if (selectPenMode == 4) {
			onClick(glowPen);
		} else if (selectPenMode == 5) {
			onClick(sprayPen);
		} else if (selectPenMode == 6) {
			onClick(patternPen);
		} else if (selectPenMode == 7) {
			onClick(dashLinePen);
		} else if (selectPenMode == 8) {
			onClick(starPen);
		} else if (selectPenMode == 1) {
			onClick(smoothPen);
		}
		viewFlow.setSelection(restoredPage);
		setTitleViewFlow(restoredPage);
	}

	public void onClick(View v) {
		// Every view registered in onCreate, including the panel and the color preview, arrives
		// here; only the eight pen icons have cases.
		switch (v.getId()) {
		case R.id.girls_camera_paint_smooth_pen:

			// Smooth pen (mode 1): alpha is reset to 255, and the grid gets four pages, the last
			// holding the picker and random cells.
			selectAlpha2 = 255;
			selectPenMode = 1;
			isShow = true;
			visibleArrow(selectPenMode);
			countPage = 4;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.VISIBLE);
			visibleArrow(selectPenMode);
			break;

		case R.id.girls_camera_paint_normal_pen:

			// Normal pen (mode 2): four pages. This case leaves isShow unchanged and re-syncs the
			// transparency bar with the current alpha.
			selectPenMode = 2;

			countPage = 4;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.VISIBLE);
			setImageAlpha(selectAlpha2);
			visibleArrow(selectPenMode);
			break;

		case R.id.girls_camera_paint_line_pen:

			// Modes 3 to 8 all get three pages and hide the transparency bar. dataResult still
			// sends selectAlpha2 for modes 5 and 8, carrying the last value set.
			selectPenMode = 3;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;

		case R.id.girls_camera_paint_glow_pen:

			selectPenMode = 4;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;
		case R.id.girls_camera_paint_spray_pen:

			selectPenMode = 5;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;
		case R.id.girls_camera_paint_pattern_pen:
			selectPenMode = 6;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;
		case R.id.girls_camera_paint_dash_line_pen:
			selectPenMode = 7;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;
		case R.id.girls_camera_paint_star_pen:
			selectPenMode = 8;
			isShow = true;
			countPage = 3;
			viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
					countPage), 0);
			transSeekBar.setVisibility(SeekBar.GONE);
			visibleArrow(selectPenMode);
			break;
		// Taps on the panel or the color preview land here and change nothing.
		default:
			break;
		}
	}

	// class View Follow
	public class ViewFollowAdapter extends BaseAdapter {
		/**
		 * Pen mode that picks the page contents, and the page count returned by getCount.
		 */
		private int numPen;
		private int count;
		private LayoutInflater mInflater;

		private int convertViewWidth;
		private int marginPx;
		private int columnWidth;
		private int gridHeight;
		private int columnHeight;
		GridView gridView;
		private int gridWidth;

		/**
		 * Computes the page geometry once per adapter; GridViewAdapter repeats the same arithmetic
		 * for each cell.
		 */
		public ViewFollowAdapter(Context context, int numPen, int count) {
			this.numPen = numPen;
			this.count = count;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// display metrics
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			
			int w = displayMetrics.widthPixels;
			int h = displayMetrics.heightPixels;

			convertViewWidth = w;
			int marginDp = (int) getResources().getDimension(
					R.dimen.girls_camera_width_icon_back);
			// Half of the converted margin goes on each side of the grid.
			marginPx = ScreenUtils.convertDIPToPixels(context, marginDp) / 2;
			// For example, a 720-pixel-wide screen with marginPx 40 gives (720-80)/5 = 128 pixels
			// per column.
			columnWidth = (convertViewWidth - (marginPx * 2)) / 5;
			gridHeight = ScreenUtils.convertDIPToPixels(context, 160);
			// The grid height is capped at three square rows. With 128-pixel columns the cap is
			// 384, so a converted height of 320 stays, and each row is then 320/3 = 106 pixels.
			if (gridHeight >= columnWidth * 3) {
				gridHeight = columnWidth * 3;
			}


			columnHeight = gridHeight / 3;
			
			// Integer division can leave a few pixels unused. A 721-pixel width still gives
			// 128-pixel columns and a 640-pixel grid.
			gridWidth = columnWidth * 5;
			
			Log.d("DiyStampPenActivity", "ViewFollowAdapter displayMetrics.widthPixels " + convertViewWidth);
			Log.d("DiyStampPenActivity", "ViewFollowAdapter displayMetrics.heightPixels " + h);
			Log.d("DiyStampPenActivity", "ViewFollowAdapter columnWidth " + columnWidth);
			Log.d("DiyStampPenActivity", "ViewFollowAdapter columnHeight " + columnHeight);
			Log.d("DiyStampPenActivity", "ViewFollowAdapter gridWidth " + gridWidth);
			Log.d("DiyStampPenActivity", "ViewFollowAdapter gridHeight " + gridHeight);

		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled page view is reused, but its layout params and grid adapter are always
		 * replaced, so the page shows the contents for the requested position. The gridView field
		 * ends up holding the grid of the last page built.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.grid_view, null);

			} 

			gridView = (GridView) convertView.findViewById(R.id.my_grid);

			LinearLayout.LayoutParams paramsCV = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, gridHeight);
			
			paramsCV.setMargins(0, 0, 0, 0);
			
			
			convertView.setLayoutParams(paramsCV);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					 gridWidth,gridHeight);
			params.setMargins(marginPx, 0, marginPx, 0);

			gridView.setLayoutParams(params);
			gridView.setColumnWidth(columnWidth);

			// Pages 0 to 2 each hold fifteen cells (three rows of five). A thumbnail id of -1
			// means no image is drawn, so the cell shows the page background while the parallel
			// color arrays carry the value applied on tap. A position above 3 matches no case and
			// returns the page unchanged.
			switch (position) {
			
			case 0:
				gridView.setNumColumns(5);
				// Modes 1, 2 and 8 get a single color per cell; colorCodesOut stays null because
				// these modes only read colorCodes.
				if (this.numPen == 2
						|| this.numPen == 1
						|| this.numPen == 8) {
					int penbg = R.drawable.penbg_vivd_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = {Color.BLACK, Color.WHITE, -9934744,-3334334, -1748955, -813823, -1784832,-5590272, -11885803, -16679304, -16749421,-16755043, -12171367, -8833664, -5560731};

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 3) {
					int penbg = R.drawable.penbg_glow1;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -9646593, -820845, -10097318,-3404, -286027, -8195329, -11427841, -3987, -33882,-16711786, -3189, -8192002, -5313, -20030, -9830463 };
					Integer[] colorCodesOut = { -135153, -135153, -135153,-16727809, -16727809, -16727809, -16711786,-16711786, -16712042, -33626, -33626, -33626, -14390075, -14390075, -14390075 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				}

				else if (this.numPen == 4) {
					int penbg = R.drawable.penbg_vivid_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = { Color.BLACK, Color.WHITE, -9934744, -3334334, -1748955, -813823, -1784832,-5590272, -11885803, -16679304, -16749421, -16755043, -12171367, -8833664,-5560731 };


					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				} else if (this.numPen == 5) {
					int penbg = R.drawable.penbg_vivid_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = {Color.BLACK, Color.WHITE, -9934744, -3334334,-1748955, -813823, -1784832, -5590272, -11885803, -16679304,-16749421, -16755043, -12171367, -8833664, -5560731 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 6) {
					convertView.setBackgroundColor(Color.BLACK);
					Integer[] mThumbIds = { R.drawable.brush_bubble_1,R.drawable.brush_bubble_2, R.drawable.brush_bubble_3,R.drawable.brush_bubble_4, R.drawable.brush_bubble_5,R.drawable.brush_bubble_6,R.drawable.brush_bubble_7,R.drawable.brush_bubble_8,R.drawable.brush_bubble_9,R.drawable.brush_bubble_10,R.drawable.brush_bubble_11,R.drawable.brush_bubble_12,R.drawable.brush_bubble_13,R.drawable.brush_bubble_14,R.drawable.brush_bubble_15};
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, null, null));
				} else if (this.numPen == 7) {
					int penbg = R.drawable.penbg_whiteline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = {Color.BLACK, Color.WHITE, -9934744,-3334334, -1748955, -813823, -1784832, -5590272, -11885803,-16679304, -16749421, -16755043, -12171367, -8833664, -5560731 };
					Integer[] colorCodesOut = { -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1, -1 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				}
				break;
				
			case 1:

				gridView.setNumColumns(5);
				if (this.numPen == 2
						|| this.numPen == 1
						|| this.numPen == 8) {
					int penbg = R.drawable.penbg_bright_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK, Color.WHITE, -9934744,-4283997, -4283742, -3624034, -4082022, -4474727, -6967135,-6968140, -7033419, -7103317, -6579544, -6056027, -4676694 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 3) {
					int penbg = R.drawable.penbg_glow2;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -23367, -2647572, -8332545, -3148,-3372965, -15763713, -4628488, -644754, -12653432, -589971, -5862401, -9192977, -805409, -26997,-7744891 };
					Integer[] colorCodesOut = { -59592, -8315648, -6073140,-6606336, -6540800, -16763006, -11861628, -9764830,-15965161, -32743, -1, -1, -1, -1, -1 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				} else if (this.numPen == 4) {
					int penbg = R.drawable.penbg_bright_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = { Color.BLACK, Color.WHITE, -9934744,-4283997, -4283742, -3624034, -4082022, -4474727, -6967135,-6968140, -7033419, -7103317, -6579544, -6056027, -4676694 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				} else if (this.numPen == 5) {
					int penbg = R.drawable.penbg_bright_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK, Color.WHITE, -9934744,-4283997, -4283742, -3624034, -4082022, -4474727, -6967135,-6968140, -7033419, -7103317, -6579544, -6056027, -4676694 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 6) {
					convertView.setBackgroundColor(Color.BLACK);

					Integer[] mThumbIds = { R.drawable.brush_line_1,R.drawable.brush_line_2, R.drawable.brush_line_3,R.drawable.brush_line_4, R.drawable.brush_line_5,R.drawable.brush_line_6,R.drawable.brush_line_7,R.drawable.brush_line_8,R.drawable.brush_line_9,R.drawable.brush_line_10,R.drawable.brush_line_11,R.drawable.brush_line_12,R.drawable.brush_line_13,R.drawable.brush_line_14,R.drawable.brush_line_15 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, null, null));
				} else if (this.numPen == 7) {
					int penbg = R.drawable.penbg_blackline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = { Color.BLACK, Color.BLACK,Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,Color.BLACK };
					Integer[] colorCodesIn = { Color.BLACK, Color.WHITE,-9934744, -3334334, -1748955, -813823, -1784832,-5590272, -11885803, -16679304, -16749421, -16755043,-12171367, -8833664, -5560731 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				}
				break;
				
			case 2:

				gridView.setNumColumns(5);
				if (this.numPen == 2
						|| this.numPen == 1
						|| this.numPen == 8) {
					int penbg = R.drawable.penbg_light_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK, Color.WHITE, -9934744,-680030, -85611, -14201, -401013, -2500732, -7351378,-9190210, -9391927, -8544829, -6515263, -5009737, -2517588 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 3) {

					int penbg = R.drawable.penbg_glow3;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -1, -1, -1, -1, -1, -1, Color.BLACK,Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK};
					Integer[] colorCodesOut = { -5862401, -9192977, -1143088,-26997, -7744891, Color.BLACK, -1,-805409, -15763713, -589971,-3334334, -1748955, -1784832, -8833664, -9934744 };


					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				} else if (this.numPen == 4) {

					int penbg = R.drawable.penbg_light_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = { Color.BLACK, Color.WHITE,-9934744, -680030, -85611, -14201,-401013, -2500732, -7351378, -9190210, -9391927,-8544829, -6515263, -5009737, -2517588 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				} else if (this.numPen == 5) {


					int penbg = R.drawable.penbg_light_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK, Color.WHITE,-9934744, -680030, -85611, -14201,-401013, -2500732, -7351378, -9190210, -9391927,-8544829, -6515263, -5009737, -2517588 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodes, null));
				} else if (this.numPen == 6) {
					convertView.setBackgroundColor(Color.BLACK);

					Integer[] mThumbIds = { R.drawable.brush_checker_1,R.drawable.brush_checker_2, R.drawable.brush_checker_3,R.drawable.brush_checker_4, R.drawable.brush_checker_5,R.drawable.brush_checker_6, R.drawable.brush_checker_7,R.drawable.brush_checker_8, R.drawable.brush_checker_9,R.drawable.brush_checker_10, R.drawable.brush_checker_11,R.drawable.brush_checker_12, R.drawable.brush_checker_13,R.drawable.brush_checker_14, R.drawable.brush_checker_15 };
					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, null, null));
					
				} else if (this.numPen == 7) {


					int penbg = R.drawable.penbg_randomline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = { -277811, -933125, -4007429,-1869751, -273470, -3685072, -12690773, -5619541,-818535, -9256506, -136596, -65536, -14397232, -11225559,-2382914 };
					Integer[] colorCodesIn = { -1, -1, -1, -1, -1, -1, -1, -1, -1,-1, -30208, -7209625, -298869, -4131671, -5560731 };

					gridView.setAdapter(new GridViewAdapter(context,mThumbIds, colorCodesIn, colorCodesOut));
				}

				break;
			// The fourth page exists only for modes 1 and 2, whose page count is 4. Mode 2 shows
			// four special cells and mode 1 shows two; the tap handler tells them apart by array
			// length.
			case 3:
				if (this.numPen == 2) {
					gridView.setNumColumns(4);
					convertView.setBackgroundColor(Color.BLACK);
					Integer mThumbIds[] = {R.drawable.more_colors,R.drawable.rainbow_color,R.drawable.random_color,R.drawable.special_color};
					gridView.setAdapter(new GridViewAdapter(context, mThumbIds, null, null));
				} else {
					gridView.setNumColumns(2);
					Integer mThumbIds[] = {R.drawable.more_colors,R.drawable.rainbow_color};
					gridView.setAdapter(new GridViewAdapter(context, mThumbIds, null, null));
				}
				break;
			}

			return convertView;
		}
	}

	/**
	 * Backs one grid page, one ImageView per entry in mThumbIds. colorCodes and colorCodesOut are
	 * parallel to mThumbIds by position and may be null for modes that do not read them.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		Integer[] mThumbIds;
		Integer[] colorCodesOut;
		Integer[] colorCodes;

		public GridViewAdapter(Context c, Integer[] mThumbIds,
				Integer[] colorCodes, Integer[] colorCodesOut) {
			mContext = c;
			this.mThumbIds = mThumbIds;
			this.colorCodes = colorCodes;
			this.colorCodesOut = colorCodesOut;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {

			// get screen width
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int w = displayMetrics.widthPixels;
			int h = displayMetrics.heightPixels;
			

			int marginDp = (int) getResources().getDimension(
					R.dimen.girls_camera_width_icon_back);
			int marginPx = ScreenUtils.convertDIPToPixels(context, marginDp) / 2;
			int columnWidth = (w - (marginPx * 2)) / 5;
				
			int gridHeight = ScreenUtils.convertDIPToPixels(context, 160);
			
			if (gridHeight >= columnWidth * 3) {
				gridHeight = columnWidth * 3;
			}
			
			int columnHeight = gridHeight / 3;
			
			Log.d("DiyStampPenActivity", "GridViewAdapter displayMetrics.widthPixels " + w);
			Log.d("DiyStampPenActivity", "GridViewAdapter displayMetrics.heightPixels " + h);
			Log.d("DiyStampPenActivity", "GridViewAdapter columnWidth " + columnWidth);
			Log.d("DiyStampPenActivity", "GridViewAdapter columnHeight " + columnHeight);
			Log.d("DiyStampPenActivity", "GridViewAdapter gridHeight " + gridHeight);
			
			
			ImageView imageView;
			// A new cell gets fixed column-by-row params, center cropping and 8-pixel padding; a
			// recycled cell keeps the attributes it was given when created.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes

				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth,columnHeight));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			// Before reuse, the bitmap already shown in the view is recycled and cleared. If there
			// is no drawable, or it is not a BitmapDrawable, the call throws and the catch skips
			// this step.
			try {
				if(imageView != null){
					if (((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
						((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
						imageView.setImageBitmap(null);
					}
				}
				
			} catch (Exception e) {
			}
			// Only cells with a real drawable id are decoded. RGB_565 keeps two bytes per pixel,
			// and the decoded bitmap is tracked in bmpRefs before a scaled copy fitting the cell
			// is shown.
			if (mThumbIds[position] != -1) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16 * 1024];
				opts.inScaled = true;
				opts.inPurgeable = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), mThumbIds[position], opts);
				bmpRefs.add(b);
				
				imageView.setImageBitmap(Bitmap.createScaledBitmap(b, columnWidth, columnHeight, false));
				
				// Only the scaled copy stays displayed; the full-size decode is recycled right
				// after scaling.
				b.recycle();
			}
			// On any cell tap, all special-color flags are cleared, the fields for the current
			// mode are updated from this cell, and dataResult closes the screen with the result.
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);
					isSelectPickerColor = false;
					isRandomColor = false;
					isSelectFourColor = false;
					isSelectIncreColor = false;
					isSelectIncreColorLinePenPosition3 = false;
					if (selectPenMode == 1) {
						selectImageColor.setImageResource(R.drawable.transparent_image);
						// A two-cell page is mode 1's fourth page: cell 0 asks for the picker and
						// cell 1 for a random color. On the fifteen-cell pages the cell's color
						// becomes the pen color.
						if (mThumbIds.length == 2 && position == 0) {
							isSelectPickerColor = true;
						} else if (mThumbIds.length == 2 && position == 1) {
							isRandomColor = true;
						} else {
							try {
								colorCodesPen = (colorCodes[position]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else if (selectPenMode == 2) {
						selectImageColor.setImageResource(R.drawable.transparent_image);
						// A four-cell page is mode 2's fourth page, with picker, random,
						// four-color and increasing-color cells at positions 0 to 3. Any other
						// page takes the cell's color.
						if (mThumbIds.length == 4 && position == 0) {
							isSelectPickerColor = true;
						} else if (mThumbIds.length == 4 && position == 1) {
							isRandomColor = true;
						} else if (mThumbIds.length == 4 && position == 2) {
							isSelectFourColor = true;
						} else if (mThumbIds.length == 4 && position == 3) {
							isSelectIncreColor = true;
						} else {
							try {
								colorCodesPen = (colorCodes[position]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (selectPenMode == 3) {
						// Mode 3 pages always carry both arrays, so both colors are read directly.
						colorCodeIn = (colorCodes[position]);
						colorCodeOut = (colorCodesOut[position]);
					} else if (selectPenMode == 4) {
						// Mode 4 pages always have fifteen cells, so the length-2 tests never
						// match and colorCodesPen takes the same value as colorCodeIn.
						colorCodeIn = (colorCodes[position]);
						colorCodeOut = (colorCodesOut[position]);						
						if (mThumbIds.length == 2 && position == 0) {
							isSelectPickerColor = true;
						} else if (mThumbIds.length == 2 && position == 1) {
							isRandomColor = true;
						} else {
							try {
								colorCodesPen = (colorCodes[position]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (selectPenMode == 5) {
						selectImageColor.setImageResource(R.drawable.transparent_image);
						try {
							colorCodesPen = (colorCodes[position]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (selectPenMode == 6) {
						// Turns a page-local cell into a global pattern index with 15 per page.
						// For example, cell 4 on page 1 gives 19. The page index is set only by
						// setTitleViewFlow's branch for modes other than 1 and 2.
						if (indexCurrentScreenViewFollow == 0) {
							positionPattern = position;
						} else if (indexCurrentScreenViewFollow == 1) {
							positionPattern = position + 15;
						} else if (indexCurrentScreenViewFollow == 2) {
							positionPattern = position + 30;
						}
						// The preview shows the tapped pattern's own drawable instead of the
						// transparent image used by the color modes.
						selectImageColor.setImageResource(mThumbIds[position]);
					} else if (selectPenMode == 7) {
						// Mode 7 keeps its inner color both as colorCodeIn and as the pen color.
						colorCodeIn = (colorCodes[position]);
						colorCodeOut = (colorCodesOut[position]);
						try {
							colorCodesPen = (colorCodes[position]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (selectPenMode == 8) {
						selectImageColor.setImageResource(R.drawable.transparent_image);
						try {
							colorCodesPen = (colorCodes[position]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Any cell tap turns erase off and ends the screen.
					isSelectErase = false;
					dataResult(true);

				}
			}

			);
			return imageView;
		}
	}

	/**
	 * Clamps alpha to 1..255 and moves the transparency bar to match. For example, 128 gives
	 * progress 128*100/255 = 50, and 0 is first raised to 1.
	 */
	public void setImageAlpha(int alpha) {

		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 1) {
			alpha = 1;
		}

		selectAlpha2 = alpha;
		transSeekBar.setProgress(selectAlpha2 * 100 / 255);

		}

	/**
	 * Shows both option layouts and offsets the pen icons so that only the icon for the current
	 * mode sits at the baseline. It branches on the static selectPenMode; callers pass that same
	 * value.
	 */
	public void visibleArrow(int penType) {
		relativeLayout4.setBackgroundColor(Color.BLACK);
		if (selectPenMode == 2) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, true);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 3) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, true);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 6) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, true);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 1) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, true);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 4) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, true);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 5) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, true);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 7) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, true);
			moveMenuImageView(starPen, false);
		} else if (selectPenMode == 8) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, true);
		} else {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			moveMenuImageView(normalPen, false);
			moveMenuImageView(linePen, false);
			moveMenuImageView(patternPen, false);
			moveMenuImageView(smoothPen, false);
			moveMenuImageView(glowPen, false);
			moveMenuImageView(sprayPen, false);
			moveMenuImageView(dashLinePen, false);
			moveMenuImageView(starPen, false);
		}
	}

	/**
	 * Places an icon at the baseline top when mode is true, or 5 dp lower when it is false. At
	 * density 2.0 the offset is (int)(10 + 0.5) = 10 pixels. Calling layout directly sets the
	 * position only until the parent lays out its children again.
	 */
	private void moveMenuImageView(ImageView iv, boolean mode) {
		int up = (int) (5.0 * getResources().getDisplayMetrics().density + 0.5);// set
																				// 5
																				// dp
		int left = iv.getLeft();
		int top = penMenuImageIniTop;
		if (!mode)
			top += up;
		int right = left + iv.getWidth();
		int bottom = top + iv.getHeight();
		iv.layout(left, top, right, bottom);
	}

	/**
	 * Clamps the size to 5..29, stores it in sizePen and maps it onto 0..100 progress. For
	 * example, 5 gives 0, 29 gives 100 and 18 gives 54.
	 */
	public void setImageSize(int sizePen1) {
		if (sizePen1 > 29) {
			sizePen1 = 29;
		} else if (sizePen1 < 5) {
			sizePen1 = 5;
		}
		
		try {
			sizePen = sizePen1;

			sizeSeekBar.setProgress((sizePen - 5) * 100 / 24);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns four pages for modes 1, 2 and any unknown mode, and three for modes 3 to 8, matching
	 * the page counts set in onClick.
	 */
	public int getCountPage(int selectPenMode) {
		int count = 4;
		if (selectPenMode == 1) {
			count = 4;
		} else if (selectPenMode == 2) {
			count = 4;
		} else if (selectPenMode == 3) {
			count = 3;
		} else if (selectPenMode == 4) {
			count = 3;
		} else if (selectPenMode == 5) {
			count = 3;
		} else if (selectPenMode == 6) {
			count = 3;
		} else if (selectPenMode == 7) {
			count = 3;
		} else if (selectPenMode == 8) {
			count = 3;
		}
		return count;
	}

	/**
	 * Stores size and alpha in preferences, then builds the result. Erase, menu, size and isShow
	 * extras are always sent; the rest depend on the mode. Modes 3, 4 and 7 send a color pair and
	 * the inner size, mode 6 the pattern index, and modes 1, 2, 5 and 8 the single color, the
	 * special flags and alpha. A mode outside 1..8 adds no selectPenMode extra.
	 */
	public void dataResult(boolean isShowMenuBottom) {
		sharePre.setSizeSelect("sizeSelect2", sizeSelect2);
		sharePre.setSelectAlpha("selectAlpha2", selectAlpha2);
		Intent gcPaintResult = new Intent();
		gcPaintResult.putExtra("isSelectErase", isSelectErase);
		gcPaintResult.putExtra("isShowMenuBottom", isShowMenuBottom);
		gcPaintResult.putExtra("sizePen", sizePen);
		gcPaintResult.putExtra("isShow", isShow);

		if (selectPenMode == 6) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("positionPattern", positionPattern);

		} else if (selectPenMode == 3) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);
			gcPaintResult.putExtra("isSelectIncreColor",isSelectIncreColorLinePenPosition3);
			gcPaintResult.putExtra("sizePenIn", sizePenIn);
		} else if (selectPenMode == 4) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);
			gcPaintResult.putExtra("isSelectIncreColor",isSelectIncreColorLinePenPosition3);
			gcPaintResult.putExtra("sizePenIn", sizePenIn);
		} else if (selectPenMode == 7) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);
			gcPaintResult.putExtra("isSelectIncreColor",isSelectIncreColorLinePenPosition3);
			gcPaintResult.putExtra("sizePenIn", sizePenIn);
		} else if (selectPenMode == 5) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodesPen", colorCodesPen);
			gcPaintResult.putExtra("isRandomColor", isRandomColor);
			gcPaintResult.putExtra("isSelectFourColor", isSelectFourColor);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColor);
			gcPaintResult.putExtra("isSelectPickerColor", isSelectPickerColor);
			gcPaintResult.putExtra("selectAlpha2", selectAlpha2);
		} else if (selectPenMode == 2) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodesPen", colorCodesPen);
			gcPaintResult.putExtra("isRandomColor", isRandomColor);
			gcPaintResult.putExtra("isSelectFourColor", isSelectFourColor);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColor);
			gcPaintResult.putExtra("isSelectPickerColor", isSelectPickerColor);
			gcPaintResult.putExtra("selectAlpha2", selectAlpha2);
		} else if (selectPenMode == 1) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodesPen", colorCodesPen);
			gcPaintResult.putExtra("isRandomColor", isRandomColor);
			gcPaintResult.putExtra("isSelectFourColor", isSelectFourColor);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColor);
			gcPaintResult.putExtra("isSelectPickerColor", isSelectPickerColor);
			gcPaintResult.putExtra("selectAlpha2", selectAlpha2);
		} else if (selectPenMode == 8) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodesPen", colorCodesPen);
			gcPaintResult.putExtra("isRandomColor", isRandomColor);
			gcPaintResult.putExtra("isSelectFourColor", isSelectFourColor);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColor);
			gcPaintResult.putExtra("isSelectPickerColor", isSelectPickerColor);
			gcPaintResult.putExtra("selectAlpha2", selectAlpha2);
		}
		// The result must be set before finishUP calls finish so the caller receives it.
		setResult(RESULT_OK, gcPaintResult);
		finishUP();
		System.gc();
	}

	/**
	 * Updates the title, the arrows and the remembered page for the current mode. Modes 1 and 2
	 * use four-page titles and indexCurrentScreenViewFollow1. The rest use three-page titles and
	 * also set indexCurrentScreenViewFollow, which the pattern click reads. On the first and last
	 * pages, that side's arrow image is cleared and its animation stopped.
	 */
	public void setTitleViewFlow(int position) {

		if (selectPenMode == 2
				|| selectPenMode == 1) {

			// Positions beyond the last page of the mode family match no branch and leave the
			// title and arrows unchanged.
			if (position == 0) {
				next.setImageResource(R.drawable.rightarrow);
				indexCurrentScreenViewFollow1 = 0;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_1_1));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.startAnimation(animTranslateLeft2RightFrame);
				prev.clearAnimation();
				prev.setImageBitmap(null);

			} else if (position == 1) {
				prev.setImageResource(R.drawable.leftarrow);
				next.setImageResource(R.drawable.rightarrow);
				indexCurrentScreenViewFollow1 = 1;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_1_2));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.startAnimation(animTranslateLeft2RightFrame);
				prev.startAnimation(animTranslateRight2LeftFrame);
			} else if (position == 2) {
				next.setImageResource(R.drawable.rightarrow);
				prev.setImageResource(R.drawable.leftarrow);
				indexCurrentScreenViewFollow1 = 2;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_1_3));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.startAnimation(animTranslateLeft2RightFrame);
				prev.startAnimation(animTranslateRight2LeftFrame);
			} else if (position == 3) {
				next.setImageBitmap(null);
				prev.setImageResource(R.drawable.leftarrow);
				indexCurrentScreenViewFollow1 = 3;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_1_4));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				prev.startAnimation(animTranslateRight2LeftFrame);
				next.clearAnimation();

			}
		} else {

			if (position == 0) {
				next.setImageResource(R.drawable.rightarrow);
				indexCurrentScreenViewFollow2 = 0;
				indexCurrentScreenViewFollow = 0;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_2_1));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.startAnimation(animTranslateLeft2RightFrame);
				prev.clearAnimation();
				prev.setImageBitmap(null);
			} else if (position == 1) {
				prev.setImageResource(R.drawable.leftarrow);
				next.setImageResource(R.drawable.rightarrow);
				indexCurrentScreenViewFollow2 = 1;
				indexCurrentScreenViewFollow = 1;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_2_2));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.startAnimation(animTranslateLeft2RightFrame);
				prev.startAnimation(animTranslateRight2LeftFrame);
			} else if (position == 2) {
				next.setImageBitmap(null);
				prev.setImageResource(R.drawable.leftarrow);
				indexCurrentScreenViewFollow2 = 2;
				indexCurrentScreenViewFollow = 2;
				titleBar.setText(res.getString(R.string.title_bar_girls_camera_paint_2_3));
				prev.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				prev.startAnimation(animTranslateRight2LeftFrame);
				next.clearAnimation();
			}

		}

	}

	/**
	 * Opens the color picker for the border (1) or the body (2). The listener reads the color the
	 * picker saved under "ColorCode" rather than newValue, stores it in the matching field and
	 * preference key, and returns false.
	 */
	public void showPicker(final int selectLineOrBody) {
		ColorPickerPreference colorPicker = new ColorPickerPreference(context,sharePre);

		colorPicker.onPreferenceClick(new Preference(context));
		colorPicker.setAlphaSliderEnabled(true);

		colorPicker.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				int color;
				if (selectLineOrBody == 1) {
					isSelectLine = true;
					if (!isSelectBody) {
					}

					color = sharePre.getColorCode("ColorCode");
					colorBoder = color;
					sharePre.setColorCodeOut("ColorCodeoOut", color);

					if (true == isSelectBody && true == isSelectBody) {
					}

				} else if (selectLineOrBody == 2) {
					isSelectBody = true;
					if (!isSelectLine) {
					}

					color = sharePre.getColorCode("ColorCode");
					colorBody = color;
					sharePre.setColorCodeIn("ColorCodeoIn", color);

					if (true == isSelectBody && true == isSelectBody) {
					}

				}
				return false;
			}
		});

	}
	
	/**
	 * Recycles the tracked bitmaps before the default back handling. No result is set on this
	 * path, so the caller gets RESULT_CANCELED.
	 */
	public void onBackPressed() {
		finishUP();
		super.onBackPressed();
	};
	
	/**
	 * Recycles each tracked bitmap not yet recycled, then finishes. Each bitmap is recycled in
	 * GridViewAdapter.getView right after scaling, so the isRecycled test skips it unless scaling
	 * threw first.
	 */
	public void finishUP(){
		for (Bitmap bmp : bmpRefs) {
			if (bmp != null && !bmp.isRecycled()) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
			}
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root layout after the activity is torn down, so the
		// view tree does not keep its images alive.
		ViewUtils.unbindDrawables(rootDiyStampPen);
		System.gc();
	}
	
	
}
