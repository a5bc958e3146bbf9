/*
 * Presents a pen-picking menu with eight pen modes (1–8); each mode shows a swipeable ViewFlow of
 * pages whose GridViews hold color swatches, pattern thumbnails or, on a fourth page for modes 1
 * and 2, four special options. onCreate reads the launching Intent, restores or resets the
 * selection kept in static fields, and wires up the size and transparency seek bars, the pen
 * buttons and the ViewFlow. ViewFollowAdapter builds each page and hands its cell arrays to a
 * GridViewAdapter. Tapping a cell or the first menu item stores the choice in the statics and
 * calls dataResult, which packs the extras for the current mode into a RESULT_OK Intent and
 * finishes through finishUP. The statics survive into the next launch in the same process unless
 * the caller leaves isFirstClickMenu2 false, which resets them.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.viewfollow.CircleFlowIndicator;
import jp.privilin.decoproject.viewfollow.ViewFlow;
import jp.privilin.decoproject.viewfollow.ViewFlow.ViewSwitchListener;

public class GirlsCameraPaintPenActivity extends BaseActivity implements OnClickListener{
	private final String TAG = GirlsCameraPaintPenActivity.class.getSimpleName();

	/**
	 * Page last shown for modes 1 and 2 (0–3). setTitleViewFlow writes it and onCreate reopens
	 * that page; being static, it outlives the activity instance.
	 */
	private static int indexCurrentScreenViewFollow1 = 0;
	/**
	 * Page last shown for modes 3–8 (0–2), written together with the instance field
	 * indexCurrentScreenViewFollow.
	 */
	private static int indexCurrentScreenViewFollow2 = 0;
	/**
	 * Eraser toggle. The second menu item flips it, any grid-cell tap clears it, and dataResult
	 * sends it as the isSelectErase extra.
	 */
	private static boolean isSelectErase = false;
	/**
	 * Current pen mode, 1 to 8, set by the pen buttons. It decides the page count, the grid
	 * contents, how a cell tap is handled and which extras dataResult sends.
	 */
	private static int selectPenMode = 2;
	/**
	 * Pattern index across all pattern pages for mode 6, computed as page × 15 + cell. It is -1
	 * when no pattern has been chosen, including after a fresh launch.
	 */
	private static int positionPattern = -1;
	/**
	 * Outer stroke size, kept within 5–29 by the seek-bar formula and by setImageSize.
	 */
	private static int sizePen = 18;
	/**
	 * Single pen color sent for modes 1, 2, 5 and 8. setselectImageColor resets it to black on a
	 * fresh launch.
	 */
	private static int colorCodesPen = Color.BLACK;
	/**
	 * Special-option flags. Every grid tap clears all four before setting at most one, so at most
	 * one is true at any time; isSelectPickerColor is also consumed by setselectImageColor.
	 */
	private static boolean isSelectPickerColor = false;
	private static boolean isRandomColor = false;
	private static boolean isSelectFourColor = false;
	private static boolean isSelectIncreColor = false;
	/**
	 * Chooses whether mode 3's preview shows colorCodeIn or colorCodeOut. dataResult sends it for
	 * modes 3, 4 and 7 under the extra key isSelectIncreColor.
	 */
	private static boolean isSelectIncreColorLinePenPosition3 = false;
	/**
	 * Transparency, 1–255, for modes 1, 2, 5 and 8. The transparency bar maps its progress 0–100
	 * onto this range.
	 */
	private static int selectAlpha2 = 255;
	/**
	 * Inner and outer colors taken from the same index of the parallel colorCodes and
	 * colorCodesOut arrays in modes 3, 4 and 7.
	 */
	private static int colorCodeIn = Color.BLACK;
	private static int colorCodeOut = Color.BLACK;
	/**
	 * Inner stroke size, 1–15, derived from the same size seek bar as sizePen.
	 */
	private static int sizePenIn = 9;
	
	private Animation animation, animationT ;
	private RelativeLayout root;
	private Context context;
	/**
	 * Slide animations started on the page arrows whenever the page changes.
	 */
	private Animation animTranslateLeft2RightFrame, animTranslateRight2LeftFrame ;
	private  ImageView normalPen, erase1, selectImageColor, close, linePen, patternPen,
	smoothPen, glowPen, sprayPen,dashLinePen,starPen;
	private MySharePreferences sharePre;
	private TextView titleBar;
	private Resources res;
	private SeekBar sizeSeekBar, transSeekBar;
	private RelativeLayout spaceSubMenu;
	/**
	 * countPage is the number of pages in the current ViewFlow: 4 for modes 1 and 2, 3 otherwise.
	 * seekBarInitValue holds the size bar's progress right after onCreate positioned it.
	 */
	private int countPage, seekBarInitValue;
	private ImageView back, prev;
	private ViewFlow viewFlow;
	/**
	 * penMenuImageIniTop is the unshifted top for the pen buttons in moveMenuImageView, read from
	 * normalPen during onCreate. indexCurrentScreenViewFollow is the per-instance page for modes
	 * 3–8; a mode 6 tap uses it to offset positionPattern.
	 */
	private int  penMenuImageIniTop = 0,indexCurrentScreenViewFollow = 0;
	/**
	 * Read from the Intent. When false, the menu starts from defaults (mode 2, first page, size
	 * 18, alpha 255, black) instead of restoring the statics.
	 */
	private boolean isFirstClickMenu2 = false;
	/**
	 * Thumbnails decoded by GridViewAdapter. They are recycled in finishUP and after a cell tap,
	 * and entries already recycled are skipped.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
	Handler mHandler = new Handler();
	
	/**
	 * Builds the menu in a fixed order. The Intent extras and the fresh-launch reset must come
	 * first, because the preview, seek bars, title and ViewFlow that follow are all set from the
	 * statics they settle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate ");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_paint_pen);
		animationT = AnimationUtils.loadAnimation(this, R.anim.splash_fade_1);
		animation = AnimationUtils.loadAnimation(this, R.anim.splash_fade);
		root = (RelativeLayout)findViewById(R.id.girls_camera_paint_pen_root);
		context = GirlsCameraPaintPenActivity.this;
		animTranslateLeft2RightFrame = AnimationUtils.loadAnimation(this, R.anim.anim_translate_left2right_frame);
		animTranslateRight2LeftFrame = AnimationUtils.loadAnimation(this, R.anim.anim_translate_right2left_frame);

		res = getResources();
		// The application object is cast to MySharePreferences, so the app must use that class as
		// its Application or this line throws ClassCastException.
		sharePre = (MySharePreferences) context.getApplicationContext();
		erase1 = (ImageView)findViewById(R.id.girls_camera_paint_menu_item_1_2);

		erase1.setOnClickListener(this);
		// With no extras, isFirstClickMenu2 stays false and the eraser image stays as laid out,
		// while isSelectErase keeps whatever the previous instance left in the static.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirstClickMenu2 = extras.getBoolean("isFirstClickMenu2", false);
			// A missing key reads as false, which turns the eraser off.
			boolean isSelectEraseTemp = extras.getBoolean("isSelectEraseTemp");
			if (isSelectEraseTemp) {
				isSelectErase = true;
				erase1.setImageResource(R.drawable.eraser1on);
			} else {
				isSelectErase = false;
				erase1.setImageResource(R.drawable.eraser1);
			}
			
			// Falls back to the normal pen (2) when no mode is sent; a false isFirstClickMenu2
			// then forces 2 again just below.
			selectPenMode = extras.getInt("selectPenMode", 2);

		}
		// A fresh launch discards the remembered page, mode and pattern. Size, alpha and color are
		// reset later by setImageSize, setImageAlpha and setselectImageColor, which check the same
		// flag.
		if (!isFirstClickMenu2) {
			indexCurrentScreenViewFollow1 = 0;
			selectPenMode = 2;
			positionPattern = -1;
		}
		// The stored sizes are reset to 18 and 9 on every launch, even when the statics are
		// restored. They change again only when the user releases the size bar.
		sharePre.setSizePaintDiy("SizePaintDiyOut", 18);
		sharePre.setSizePaintDiy("SizePaintDiyIn", 9);
		close = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3);

		close.setOnClickListener(this);

		spaceSubMenu = (RelativeLayout)findViewById(R.id.girls_camera_paint_main_2_2);
		spaceSubMenu.setOnClickListener(this);

		selectImageColor = (ImageView)findViewById(R.id.girls_camera_paint_menu_item_1_1);

		selectImageColor.setOnClickListener(this);
		// Must run after the mode and pattern are settled, because it picks the preview from them.
		setselectImageColor(selectPenMode, positionPattern);
		sizeSeekBar = (SeekBar)findViewById(R.id.size_seek_bar);
		// Positions the bar from sizePen. setProgress does not call onStopTrackingTouch, so this
		// does not rewrite sizePen or the stored sizes.
		setImageSize(sizePen);
		this.seekBarInitValue = sizeSeekBar.getProgress();
		sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d(TAG + " onCreate ", "seekBar.getProgress() = " + seekBar.getProgress());
					
					// Sizes are computed only when the thumb is released. Progress 50 gives
					// 50*24/100 + 5 = 17 outer and 50*15/100 = 7 inner. Progress 100 gives 29 and
					// 15. Progress 0 gives 5 and 0, and the 0 is raised to 1.
					sizePen = seekBar.getProgress()*24 / 100 + 5 ;
					if (sizePen < 5) {
						sizePen = 5;
					}
					sizePenIn = seekBar.getProgress() * 15 / 100 ;
					if(sizePenIn < 1){
						sizePenIn = 1;
					}
					// Both sizes are written to preferences here, while only sizePen is sent back
					// by dataResult for every mode.
					sharePre.setSizePaintDiy("SizePaintDiyOut", sizePen);
					sharePre.setSizePaintDiy("SizePaintDiyIn", sizePenIn);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}
		});

		back = (ImageView)findViewById(R.id.girls_camera_paint_back);
		prev = (ImageView)findViewById(R.id.girls_camera_paint_prev);
		// Starts with the back arrow hidden and the prev arrow shown. setTitleViewFlow adjusts
		// both once the starting page is known.
		back.setVisibility(View.GONE);
		prev.setVisibility(View.VISIBLE);
		prev.startAnimation(animTranslateLeft2RightFrame);
		back.startAnimation(animTranslateRight2LeftFrame);
		
		transSeekBar = (SeekBar)findViewById(R.id.trans_seek_bar);
		
		// Positions the transparency bar from the static alpha, or resets it to 255 on a fresh
		// launch.
		setImageAlpha(selectAlpha2);
		transSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d(TAG + " onCreate ", "seekBar.getProgress() = " + seekBar.getProgress());

					// Progress 40 gives 40*255/100 = 102. Progress 0 gives 0, which is raised to
					// 1, so alpha never reaches 0.
					selectAlpha2 = seekBar.getProgress()*255 / 100 ;
					if (selectAlpha2 < 1) {
						selectAlpha2 = 1;
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});
		titleBar = (TextView)findViewById(R.id.girls_camera_paint_bar_title);
		// Sets the mode's title; setTitleViewFlow further down replaces it with the title of the
		// starting page.
		setTitleBar(selectPenMode);
		smoothPen = (ImageView)findViewById(R.id.girls_camera_paint_smooth_pen);
		normalPen = (ImageView)findViewById(R.id.girls_camera_paint_normal_pen);

		linePen = (ImageView)findViewById(R.id.girls_camera_paint_line_pen);
		glowPen = (ImageView)findViewById(R.id.girls_camera_paint_glow_pen);

		sprayPen = (ImageView)findViewById(R.id.girls_camera_paint_spray_pen);
		patternPen = (ImageView)findViewById(R.id.girls_camera_paint_pattern_pen);
		dashLinePen = (ImageView)findViewById(R.id.girls_camera_paint_dash_line_pen);
		starPen = (ImageView)findViewById(R.id.girls_camera_paint_star_pen);
		// The smooth and star buttons' frames are hidden here, but their click listeners are still
		// attached and oprUi can still route to them.
		FrameLayout smoothPenLayout = (FrameLayout)findViewById(R.id.girls_camera_paint_smooth_pen_layout);
		smoothPenLayout.setVisibility(View.GONE);
		FrameLayout starPenLayout = (FrameLayout)findViewById(R.id.girls_camera_paint_star_pen_layout);
		starPenLayout.setVisibility(View.GONE);
		smoothPen.setOnClickListener(this);
		normalPen.setOnClickListener(this);

		linePen.setOnClickListener(this);
		glowPen.setOnClickListener(this);

		sprayPen.setOnClickListener(this);
		patternPen.setOnClickListener(this);
		dashLinePen.setOnClickListener(this);
		starPen.setOnClickListener(this);

		// Read during onCreate; moveMenuImageView treats this value as the top of the selected
		// button.
		penMenuImageIniTop = normalPen.getTop();
		countPage = getCountPage(selectPenMode);
		// The adapter gets one page for each of countPage and starts at page 0 before setSelection
		// below moves to the remembered page.
		viewFlow = (ViewFlow)findViewById(R.id.viewflow);
		viewFlow.setAdapter(new ViewFollowAdapter(context, selectPenMode,
				countPage), 0);
		CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		// Modes 1 and 2 restore their page from indexCurrentScreenViewFollow1; every other mode
		// restores it from indexCurrentScreenViewFollow2.
		if (selectPenMode == 2 || selectPenMode == 1) {
			viewFlow.setSelection(indexCurrentScreenViewFollow1);
			setTitleViewFlow(indexCurrentScreenViewFollow1);
		} else {
			viewFlow.setSelection(indexCurrentScreenViewFollow2);
			setTitleViewFlow(indexCurrentScreenViewFollow2);
		}
		// Each swipe updates the title and arrows and records the page for the next launch.
		viewFlow.setOnViewSwitchListener(new ViewSwitchListener() {
				public void onSwitched(View view, int position) {
					setTitleViewFlow(position);
				}
			});

	}

	/**
	 * Replays the pen-button click for the current mode, so the adapter, transparency bar and
	 * button offsets match it. A mode outside 1–8 does nothing.
	 */
	public void oprUi() {
		if (selectPenMode == 1) {
			onClick(smoothPen);

		} else if (selectPenMode == 2) {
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
		}

	}

	/**
	 * Sets the title and arrows for a page and records the page in the static index for the mode,
	 * so onCreate can reopen it. back carries the left arrow and prev the right arrow. The first
	 * page blanks back's image, the last page (3 in mode 2, 2 in modes 3–8) blanks prev's image,
	 * and middle pages show both. Modes 1 and 2 use the 1_x titles and
	 * indexCurrentScreenViewFollow1. Every other mode uses the 2_x titles and writes both
	 * indexCurrentScreenViewFollow2 and the instance field.
	 */
	public void setTitleViewFlow(int position) {

		if (selectPenMode == 2) {
			if (position == 0) {

				indexCurrentScreenViewFollow1 = 0;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_1));

				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);
				// The slide just started on back is cleared at once, so only prev animates on the
				// first page.
				back.clearAnimation();
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageBitmap(null);

			} else if (position == 1) {
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageResource(R.drawable.leftarrow);
				prev.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);

				indexCurrentScreenViewFollow1 = 1;

				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_2));

			} else if (position == 2) {
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageResource(R.drawable.leftarrow);

				indexCurrentScreenViewFollow1 = 2;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_3));
				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);

			} else if (position == 3) {

				prev.setImageBitmap(null);
				back.setImageResource(R.drawable.leftarrow);
				indexCurrentScreenViewFollow1 = 3;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_4));

				back.startAnimation(animTranslateRight2LeftFrame);
				// On the last page prev's slide is cleared, leaving only back animated.
				prev.clearAnimation();
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);

			} 

		} else if (selectPenMode == 1) {

			if (position == 0) {
				indexCurrentScreenViewFollow1 = 0;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_1));

				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);
				back.clearAnimation();
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageBitmap(null);

			} else if (position == 1) {
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageResource(R.drawable.leftarrow);
				prev.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);

				indexCurrentScreenViewFollow1 = 1;

				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_1_2));

			}

		} else {

			if (position == 0) {
				indexCurrentScreenViewFollow2 = 0;
				// The instance copy is what a mode 6 tap reads to add 0, 15 or 30 to the tapped
				// cell.
				indexCurrentScreenViewFollow = 0;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_2_1));
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);
				prev.startAnimation(animTranslateLeft2RightFrame);
				back.clearAnimation();
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageBitmap(null);
			} else if (position == 1) {
				prev.setImageResource(R.drawable.rightarrow);
				back.setImageResource(R.drawable.leftarrow);
				back.setImageResource(R.drawable.leftarrow);

				indexCurrentScreenViewFollow2 = 1;
				indexCurrentScreenViewFollow = 1;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_2_2));
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);

				prev.startAnimation(animTranslateLeft2RightFrame);
				back.startAnimation(animTranslateRight2LeftFrame);
			} else if (position == 2) {

				prev.setImageBitmap(null);
				back.setImageResource(R.drawable.leftarrow);

				indexCurrentScreenViewFollow2 = 2;
				indexCurrentScreenViewFollow = 2;
				titleBar.setText(res
						.getString(R.string.title_bar_girls_camera_paint_2_3));
				back.setVisibility(View.VISIBLE);
				prev.setVisibility(View.VISIBLE);

				back.startAnimation(animTranslateRight2LeftFrame);
				prev.clearAnimation();

			}

		}

	}

	/**
	 * On a fresh launch this forces full opacity; otherwise the value is clamped to 1–255. The bar
	 * shows alpha*100/255, so 255 gives 100 and 128 gives 12800/255 = 50.
	 */
	public void setImageAlpha(int alpha) {

		if (!isFirstClickMenu2) {
			selectAlpha2 = 255;
			transSeekBar.setProgress(selectAlpha2 * 100 / 255);
		} else {
			if (alpha > 255) {
				alpha = 255;
			} else if (alpha < 1) {
				alpha = 1;
			}
			selectAlpha2 = alpha;
			transSeekBar.setProgress(selectAlpha2 * 100 / 255);
		}
	}

	/**
	 * Modes 1 and 2, and any value outside 1–8, get 4 pages, the last being the special-options
	 * page. Modes 3–8 get 3.
	 */
	public int getCountPage(int selectPenMode) {
		int countPage = 4;
		if (selectPenMode == 1 || selectPenMode == 2) {
			countPage = 4;
		} else if (selectPenMode == 3) {
			countPage = 3;
		} else if (selectPenMode == 4) {
			countPage = 3;
		} else if (selectPenMode == 5) {
			countPage = 3;
		} else if (selectPenMode == 6) {
			countPage = 3;
		} else if (selectPenMode == 7) {
			countPage = 3;
		} else if (selectPenMode == 8) {
			countPage = 3;
		}else{
			countPage = 4;
		}
		return countPage;
	}

	/**
	 * Modes 3 and 7 use title 2_1 and the other modes from 1 to 8 use 1_1. A value outside that
	 * range leaves the text unchanged.
	 */
	public void setTitleBar(int selectPenMode) {

		if (selectPenMode == 1) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		} else if (selectPenMode == 2) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		} else if (selectPenMode == 3) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_2_1));
		} else if (selectPenMode == 4) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		} else if (selectPenMode == 5) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		} else if (selectPenMode == 6) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		} else if (selectPenMode == 7) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_2_1));
		} else if (selectPenMode == 8) {
			titleBar.setText(res
					.getString(R.string.title_bar_girls_camera_paint_1_1));
		}
	}
	
	/**
	 * Puts the button of the given mode at the base top and lowers the other seven by 5dp, so the
	 * active pen stands apart. A value outside 1–8 lowers all eight.
	 */
	public void visibleArrow(int selectPenMode){
		if (selectPenMode == 2) {
			moveMenuImageView(normalPen,true);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if (selectPenMode == 3) {
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,true);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if (selectPenMode == 6) {
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,true);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if(selectPenMode == 1){
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,true);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if(selectPenMode == 4){
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,true);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if(selectPenMode == 5){
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,true);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}else if(selectPenMode == 7){
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,true);
			moveMenuImageView(starPen,false);
		}else if(selectPenMode == 8){
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,true);
		}else{
			moveMenuImageView(normalPen,false);
			moveMenuImageView(linePen,false);
			moveMenuImageView(patternPen,false);
			moveMenuImageView(smoothPen,false);
			moveMenuImageView(glowPen,false);
			moveMenuImageView(sprayPen,false);
			moveMenuImageView(dashLinePen,false);
			moveMenuImageView(starPen,false);
		}
	}
	
	// The selected pen stays at the initial top; the others are shifted down by 5dp.
	private void moveMenuImageView(ImageView iv,boolean mode){
		// Converts 5dp to pixels with rounding: density 2.0 gives 10.5, truncated to 10; density
		// 1.5 gives 8.0, which is 8.
		int offset = (int) (5.0 * getResources().getDisplayMetrics().density + 0.5);
		int left = iv.getLeft();
		int top = penMenuImageIniTop;
		if(!mode){
			top +=offset;
		}
		int right = left + iv.getWidth();
		int bottom = top + iv.getHeight();
		// layout() places the view directly. It keeps the current left, width and height and
		// changes only the vertical position.
		iv.layout(left, top, right, bottom);
	}
	
	/**
	 * Like setImageAlpha, a fresh launch forces 18, and otherwise the value is clamped to 5–29.
	 * The bar then shows (size-5)*100/24, so 18 gives 1300/24 = 54 and 29 gives 100. Any exception
	 * is only printed.
	 */
	public void setImageSize(int sizePen1) {
		try {
			if (!isFirstClickMenu2) {
				sizePen = 18;
				sizeSeekBar.setProgress((sizePen - 5) * 100 / 24);
			} else {
				if (sizePen1 > 29) {
					sizePen1 = 29;
				} else if (sizePen1 < 5) {
					sizePen1 = 5;
				}
				sizePen = sizePen1;
				sizeSeekBar.setProgress((sizePen - 5) * 100 / 24);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the preview swatch. A true IsSelectOkOrCancel preference wins and shows the stored
	 * ColorCodeoOut color. Otherwise mode 6 shows the icon at positionPattern, mode 3 shows the
	 * inner or outer color, and every other mode clears the image and shows a background color. An
	 * exception is printed and leaves the swatch as it was.
	 */
	public void setselectImageColor(int selectPenMode, int positionPattern) {
		try {

			if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
				selectImageColor.setBackgroundColor(sharePre
						.getColorCodeOut("ColorCodeoOut"));
			} else {
				if (selectPenMode == 6) {

					selectImageColor
							.setImageResource(Constant.patternIcon[positionPattern]);
				} else if (selectPenMode == 3) {
					if(!isSelectIncreColorLinePenPosition3){
						selectImageColor.setBackgroundColor(colorCodeOut);	
					}else{
						selectImageColor.setBackgroundColor(colorCodeIn);								
					}
				} else {
					selectImageColor
							.setImageResource(R.drawable.transparent_image);
					// A picker color is applied once: the flag is cleared and the stored color is
					// copied into colorCodesPen, so later calls show it through the else branch.
					if (isSelectPickerColor) {

						selectImageColor.setBackgroundColor(sharePre
								.getColorCode("ColorCode"));
						isSelectPickerColor = false;
						colorCodesPen = sharePre
								.getColorCode("ColorCode");
					} else {
						// Without a fresh launch, the color remembered from the previous instance
						// is shown.
						if (!isFirstClickMenu2) {

							colorCodesPen = Color.BLACK;
						}
						selectImageColor.setBackgroundColor(colorCodesPen);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pen buttons switch the mode, rebuild the ViewFlow with a new adapter and page count, and
	 * re-offset the buttons. The first and third menu items return the result, with
	 * isShowMenuBottom true and false respectively, and the second toggles the eraser. Any other
	 * id does nothing.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.girls_camera_paint_smooth_pen: {

				// Modes 1 and 2 reset alpha to 255 without moving transSeekBar. Modes 1 and 2 show
				// the bar, and modes 3–8 hide it.
				selectAlpha2 = 255;
				selectPenMode = 1;
				visibleArrow(selectPenMode);
				countPage = 4;

				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);

				transSeekBar.setVisibility(View.VISIBLE);
				
				visibleArrow(selectPenMode);

			}
			break;
			case R.id.girls_camera_paint_normal_pen: {

				selectAlpha2 = 255;
				selectPenMode = 2;
				countPage = 4;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.VISIBLE);
				visibleArrow(selectPenMode);

			}
			break;

			case R.id.girls_camera_paint_line_pen: {

				// Modes 3 to 8 leave selectAlpha2 as it was.
				selectPenMode = 3;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);
			}
			break;
			case R.id.girls_camera_paint_glow_pen: {

				selectPenMode = 4;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);
			}
			break;
			case R.id.girls_camera_paint_spray_pen: {

				selectPenMode = 5;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);
			}
			break;
			case R.id.girls_camera_paint_pattern_pen: {
				selectPenMode = 6;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);
			}
			break;
			case R.id.girls_camera_paint_dash_line_pen: {
				selectPenMode = 7;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);
			}
			break;
			case R.id.girls_camera_paint_star_pen: {
				selectPenMode = 8;
				countPage = 3;
				viewFlow.setAdapter(new ViewFollowAdapter(context,
						selectPenMode, countPage), 0);
				transSeekBar.setVisibility(View.GONE);
				visibleArrow(selectPenMode);

			}
			break;
			case R.id.girls_camera_paint_menu_item_1_1: {
				dataResult(true);
				break;
			}
			case R.id.girls_camera_paint_menu_item_1_2: {
				// The toggle changes only the static and the image; the caller sees it when
				// dataResult sends isSelectErase.
				if (isSelectErase) {
					isSelectErase = false;
					erase1.setImageResource(R.drawable.eraser1);
				} else {
					erase1.setImageResource(R.drawable.eraser1on);
					isSelectErase = true;
				}
				break;
			}
			case R.id.girls_camera_paint_menu_item_1_3: {

				dataResult(false);
				break;

			}
			default:
			break;

		}

	}

	/**
	 * Always sends isSelectErase, isShowMenuBottom and sizePen, then the group for the mode. Mode
	 * 6 sends the pattern index. Modes 3, 4 and 7 send the inner and outer colors, sizePenIn and
	 * the inner/outer choice under isSelectIncreColor. Modes 1, 2, 5 and 8 send colorCodesPen, the
	 * four special-option flags and selectAlpha2. A mode outside 1–8 sends no selectPenMode at
	 * all.
	 */
	public void dataResult(boolean isShowMenuBottom) {
		Intent gcPaintResult = new Intent();

		gcPaintResult.putExtra("isSelectErase", isSelectErase);
		gcPaintResult.putExtra("isShowMenuBottom", isShowMenuBottom);
		gcPaintResult.putExtra("sizePen", sizePen);

		if (selectPenMode == 6) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("positionPattern", positionPattern);

		} else if (selectPenMode == 3) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColorLinePenPosition3);
			gcPaintResult.putExtra("sizePenIn", sizePenIn);
		} else if (selectPenMode == 4) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColorLinePenPosition3);
			gcPaintResult.putExtra("sizePenIn", sizePenIn);
		} else if (selectPenMode == 7) {
			gcPaintResult.putExtra("selectPenMode", selectPenMode);
			gcPaintResult.putExtra("colorCodeIn", colorCodeIn);
			gcPaintResult.putExtra("colorCodeOut", colorCodeOut);	
			gcPaintResult.putExtra("isSelectIncreColor", isSelectIncreColorLinePenPosition3);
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
		
		// The result is set before finishUP calls finish, so the launching activity receives it
		// with RESULT_OK.
		setResult(RESULT_OK, gcPaintResult);
		finishUP();
		System.gc();
	}

	/**
	 * Recycles the bitmaps behind the menu and pen button images. The first drawable that is null
	 * or not a BitmapDrawable throws, the exception is printed, and the remaining bitmaps stay as
	 * they are.
	 */
	public void recycleImageView() {
		try {
			((BitmapDrawable) erase1.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) selectImageColor.getDrawable()).getBitmap()
					.recycle();
			((BitmapDrawable) close.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) normalPen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) linePen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) patternPen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) smoothPen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) glowPen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) sprayPen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) dashLinePen.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) starPen.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles the thumbnails and finishes without calling setResult, so the caller gets the
	 * platform's default canceled result.
	 */
	@Override
	public void onBackPressed(){
		finishUP();
		super.onBackPressed();
	}

	/**
	 * Recycles each tracked thumbnail that is not yet recycled, ignoring errors, then finishes.
	 * bmpRefs is not cleared, so a second call only skips recycled entries.
	 */
	public void  finishUP(){
        for(Bitmap bmp : bmpRefs)
        {
        	if(bmp !=null && (!bmp.isRecycled())){
        		try {
        			bmp.recycle();
				} catch (Exception e) {
				}
        		
        	}
        }
        finish();
	}
	
	/**
	 * Hands the root view to ViewUtils.unbindDrawables after the framework's teardown, then
	 * requests a collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewUtils.unbindDrawables(root);
		System.gc();
	}

	/**
	 * Supplies the cells of one page grid. mThumbIds sets the cell count and holds a drawable id
	 * per cell, or -1 for a cell without an image, whose look comes from the page background.
	 * colorCodes and colorCodesOut are parallel arrays indexed by cell position, and they may be
	 * null, as on pattern pages and the special-options page.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		private int mPenbg = 0;
		Integer[] mThumbIds;
		Integer[] colorCodes;
		Integer[] colorCodesOut;

		public GridViewAdapter(Context c, int penbg, Integer[] mThumbIds,
				Integer[] colorCodes, Integer[] colorCodesOut) {
			mContext = c;
			mPenbg = penbg;
			this.mThumbIds = mThumbIds;
			this.colorCodes = colorCodes;
			this.colorCodesOut = colorCodesOut;
		}

		public GridViewAdapter(Context c, Integer[] mThumbIds,
				Integer[] colorCodes, Integer[] colorCodesOut) {
			mContext = c;
			mPenbg = 0;
			this.mThumbIds = mThumbIds;
			this.colorCodes = colorCodes;
			this.colorCodesOut = colorCodesOut;
		}

		/**
		 * Equals mThumbIds.length: 15 for color and pattern pages and 4 for the special-options
		 * page. The click listener tells that page apart by this length.
		 */
		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sizes each cell from the screen width. marginPx is half the converted back-icon width,
		 * five columns share w - 2*marginPx, and three rows share 160dp capped at three column
		 * widths. With w = 1080 and marginPx = 60, columnWidth is 192; if 160dp is 480px, 480 <
		 * 576, so the cap does not apply and each row is 160px.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int w = displayMetrics.widthPixels;
			int h = displayMetrics.heightPixels;

			int marginDp = (int) getResources().getDimension(R.dimen.girls_camera_width_icon_back);
			int marginPx = ScreenUtils.convertDIPToPixels(context, marginDp)/2;
			int columnWidth = (w-marginPx*2)/5;
			int gridHeight = ScreenUtils.convertDIPToPixels(context, 160);
			if (gridHeight >= (columnWidth * 3)) {
				gridHeight = columnWidth * 3;
			}
			int columnHeight = gridHeight / 3;

			Log.d(TAG, "GridViewAdapter displayMetrics.widthPixels " + w);
			Log.d(TAG, "GridViewAdapter displayMetrics.heightPixels " + h);
			Log.d(TAG, "GridViewAdapter columnWidth " + columnWidth);
			Log.d(TAG, "GridViewAdapter columnHeight " + columnHeight);
			Log.d(TAG, "GridViewAdapter gridHeight " + gridHeight);
			// New cells get the computed size, center-crop scaling and 8px padding; reused cells
			// keep the settings they already have.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				if (ScreenUtils.isTablet(mContext)) {
					Log.d(TAG, "GridViewAdapter isTablet");
					imageView.setLayoutParams(new GridView.LayoutParams(
							columnWidth, columnHeight));
				} else {
					Log.d(TAG, "GridViewAdapter not isTablet");
					imageView.setLayoutParams(new GridView.LayoutParams(
							columnWidth, columnHeight));
				}
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);

			} else 
			{
				imageView = (ImageView) convertView;
			}
			// A reused cell's old bitmap is recycled and cleared before a new one is set. A cell
			// without a bitmap drawable throws here, and the exception is ignored.
			try {
				if (imageView != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
						((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
						imageView.setImageBitmap(null);
				}
			} catch (Exception e) {
			}
			// -1 marks a cell with no thumbnail, so only pattern and special-option cells decode
			// an image.
			if (!(mThumbIds[position] == -1)) {
				// RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so
				// the decoded thumbnails are opaque.
				Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16*1024];
				opts.inScaled = true;
				opts.inPurgeable= true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap b = null;
				try { 
					b = BitmapFactory.decodeResource(mContext.getResources(), 
							mThumbIds[position],opts); 
					bmpRefs.add(b);
				} catch (OutOfMemoryError e) { 
					e.printStackTrace(); 
					System.gc();
					try { 
						b = BitmapFactory.decodeResource(mContext.getResources(), 
								mThumbIds[position],opts); 
						bmpRefs.add(b);
					} catch (OutOfMemoryError e1) { 
						e1.printStackTrace(); 
					}
				} 
				// The cell shows a copy scaled to its size, and the decoded original is recycled
				// at once. The entry in bmpRefs is therefore already recycled when finishUP
				// reaches it.
				if (b != null) {
				if (ScreenUtils.isTablet(mContext)) {
					imageView.setImageBitmap(Bitmap.createScaledBitmap(b,
							columnWidth, columnHeight, false));
				} else {
					imageView.setImageBitmap(Bitmap.createScaledBitmap(b,
							columnWidth, columnHeight, false));
				}
				b.recycle();
				}
			}

			// Each tap clears the special-option flags and the OK/cancel preference, stores the
			// choice for the current mode, turns the eraser off and returns the result through
			// dataResult, which finishes the activity.
			OnClickListener listener = new OnClickListener() {
				public void onClick(View v) {

					sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);
					isSelectPickerColor = false;
					isRandomColor = false;
					isSelectFourColor = false;
					isSelectIncreColor = false;
					isSelectIncreColorLinePenPosition3 = false;
					if (selectPenMode == 1) {
						selectImageColor
								.setImageResource(R.drawable.transparent_image);

						// On the four-entry page the first two cells set the picker and random
						// flags. Any other cell, including every cell of a 15-entry page, takes
						// its color from colorCodes at the same position.
						if (mThumbIds.length == 4 && position == 0) {
							isSelectPickerColor = true;

						} else if (mThumbIds.length == 4 && position == 1) {
							isRandomColor = true;
						} else {

							try {
								selectImageColor
										.setBackgroundColor(colorCodes[position]);
								colorCodesPen = colorCodes[position];

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else if (selectPenMode == 2) {

						selectImageColor
								.setImageResource(R.drawable.transparent_image);

						// In mode 2 the four special cells map in order to isSelectPickerColor,
						// isRandomColor, isSelectFourColor and isSelectIncreColor.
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
								selectImageColor
										.setBackgroundColor(colorCodes[position]);
								colorCodesPen = colorCodes[position];

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} else if (selectPenMode == 3) {
						
						// Mode 3 stores the inner and outer colors from the same index of the two
						// arrays and leaves the swatch alone. Cell 3 of the first page, for
						// example, pairs colorCodes[3] with colorCodesOut[3].
						colorCodeIn = colorCodes[position];
						colorCodeOut = colorCodesOut[position];
						
					} else if (selectPenMode == 4) {

						// Mode 4 stores both colors first; the special-cell checks after that can
						// only match on a four-entry page.
						colorCodeIn = colorCodes[position];
						colorCodeOut = colorCodesOut[position];

						if (mThumbIds.length == 4 && position == 0) {
							isSelectPickerColor = true;

						} else if (mThumbIds.length == 4 && position == 1) {
							isRandomColor = true;
						} else {

							try {
								selectImageColor
										.setBackgroundColor(colorCodes[position]);
								colorCodesPen = colorCodes[position];

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} else if (selectPenMode == 5) {

						selectImageColor
								.setImageResource(R.drawable.transparent_image);

						try {
							selectImageColor
									.setBackgroundColor(colorCodes[position]);
							colorCodesPen = colorCodes[position];

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (selectPenMode == 6) {

						// Each pattern page holds 15 patterns.
						if (indexCurrentScreenViewFollow == 0) {
							positionPattern = position;
						} else if (indexCurrentScreenViewFollow == 1) {
							// For example, cell 4 on page 1 gives 4 + 15 = 19, the index
							// setselectImageColor later looks up in Constant.patternIcon.
							positionPattern = position + 15;
						} else if (indexCurrentScreenViewFollow == 2) {
							positionPattern = position + 30;
						}
						// The preview shows the tapped thumbnail's drawable directly.
						selectImageColor.setImageResource(mThumbIds[position]);

					} else if (selectPenMode == 7) {

						// Mode 7 stores the inner and outer colors as modes 3 and 4 do, and also
						// updates the swatch.
						colorCodeIn = colorCodes[position];
						colorCodeOut = colorCodesOut[position];
						try {
							selectImageColor.setBackgroundColor(colorCodes[position]);
							colorCodesPen = colorCodes[position];

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (selectPenMode == 8) {
						selectImageColor.setImageResource(R.drawable.transparent_image);
						try {
							selectImageColor.setBackgroundColor(colorCodes[position]);
							colorCodesPen = colorCodes[position];

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Any color or pattern choice turns the eraser off before the result is sent.
					erase1.setImageResource(R.drawable.eraser1);
					isSelectErase = false;
					dataResult(true);

					for(Bitmap bmp : bmpRefs)
			        {
			        	if(bmp !=null && (!bmp.isRecycled())){
			        		try {
			        			bmp.recycle();
							} catch (Exception e) {
							}
			        		
			        	}
			        }
				}

			};

			imageView.setOnClickListener(listener);

			return imageView;
		}

	}

	/**
	 * Supplies one page per ViewFlow position, and numPen picks which palette or pattern set each
	 * page uses. The constructor computes the sizes once with the same formula as
	 * GridViewAdapter.getView.
	 */
	public class ViewFollowAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int numPen;
		private int count;
		private int convertViewWidth;
		private int columnWidth;
		private int columnHeight;
		private int gridHeight;
		private int gridWidth;
		private int marginPx;
		/**
		 * Overwritten on every getView, so it holds the grid of the page built last.
		 */
		GridView gridView;

		/**
		 * context here is the parameter, while GridViewAdapter later receives the activity's own
		 * context field.
		 */
		public ViewFollowAdapter(Context context, int numPen, int count) {
			this.numPen = numPen;
			this.count = count;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			int w = displayMetrics.widthPixels;
			int h = displayMetrics.heightPixels;
			convertViewWidth = w;
			int marginDp = (int) getResources().getDimension(R.dimen.girls_camera_width_icon_back);
			marginPx = ScreenUtils.convertDIPToPixels(context, marginDp)/2;
			columnWidth = (convertViewWidth-marginPx*2)/ 5;
			gridHeight = ScreenUtils.convertDIPToPixels(context, 160);
			if (gridHeight >= (columnWidth * 3)) {
				gridHeight = columnWidth * 3;
			}

			columnHeight = gridHeight / 3;
			// The grid is exactly five columns wide. With marginPx on each side its total,
			// 5*((w-2m)/5) + 2m, never exceeds the screen width.
			gridWidth = columnWidth * 5;
			Log.d(TAG, "ViewFollowAdapter displayMetrics.widthPixels " + convertViewWidth);
			Log.d(TAG, "ViewFollowAdapter displayMetrics.heightPixels " + h);
			Log.d(TAG, "ViewFollowAdapter columnWidth " + columnWidth);
			Log.d(TAG, "ViewFollowAdapter columnHeight " + columnHeight);
			Log.d(TAG, "ViewFollowAdapter gridWidth " + gridWidth);
			Log.d(TAG, "ViewFollowAdapter gridHeight " + gridHeight);
		}

		/**
		 * Equals the count passed in, which callers take from getCountPage or set directly in
		 * onClick.
		 */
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
		 * Reuses the inflated page, resets its layout, then picks the page's background and cell
		 * arrays by position and numPen. Pages 0–2 hold 15-cell, 5-column grids. Page 3 is the
		 * same 4-cell, 4-column grid for every mode. A numPen with no branch on a page sets no
		 * adapter there.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_view, null);
			}

			gridView = (GridView) convertView.findViewById(R.id.my_grid);
			android.widget.LinearLayout.LayoutParams paramsCV = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsCV.setMargins(0, 0, 0, 0);
			// The page fills the ViewFlow's width and wraps its height, while the grid inside gets
			// the fixed computed size.
			convertView.setLayoutParams(paramsCV);

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					gridWidth, gridHeight);
			params.setMargins(marginPx, 0, marginPx, 0);
			gridView.setLayoutParams(params);
			gridView.setColumnWidth(columnWidth);
			switch (position) {

			case 0: {
				gridView.setNumColumns(5);
				// Modes 1, 2 and 8 share one palette. Mode 3 pairs colorCodes with colorCodesOut.
				// Mode 4 gives every inner entry the same value and varies only the outer one.
				// Mode 5 reuses the mode-1 values with its own background. Mode 6 shows pattern
				// thumbnails on black. Mode 7 gives every outer entry the same value.
				if (numPen == 2 || numPen == 1 || numPen == 8) {

					final int penbg = R.drawable.penbg_vivd_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -3334334,
							-1748955, -813823, -1784832, -5590272,
							-11885803, -16679304, -16749421, -16755043,
							-12171367, -8833664, -5560731 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));

				} else if (numPen == 3) {
					final int penbg = R.drawable.penbg_glow1;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1 };

					Integer[] colorCodes = { -9646593,
							-820845, -10097318, -3404,
							-286027, -8195329, -11427841, -3987,
							-33882, -16711786, -3189, -8192002,
							-5313, -20030, -9830463 };

					// colorCodesOut lines up with colorCodes by index; a tap reads both at the
					// tapped position.
					Integer[] colorCodesOut = new Integer[]{ 
							-135153, -135153,
							-135153, -16727809,
							-16727809, -16727809, -16711786,
							-16711786, -16712042, -33626, -33626,
							-33626, -14390075, -14390075,
							-14390075 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				}
				else if (numPen == 4) {
					final int penbg = R.drawable.penbg_vivid_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { -1, -1,
							-1, -1,
							-1, -1, -1, -1,
							-1, -1, -1, -1,
							-1, -1, -1 };

					Integer[] colorCodesOut = new Integer[]{ Color.BLACK,
							Color.WHITE, -9934744, -3334334,
							-1748955, -813823, -1784832, -5590272,
							-11885803, -16679304, -16749421, -16755043,
							-12171367, -8833664, -5560731 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				}
				else if (numPen == 5) {
					final int penbg = R.drawable.penbg_vivid_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -3334334,
							-1748955, -813823, -1784832, -5590272,
							-11885803, -16679304, -16749421, -16755043,
							-12171367, -8833664, -5560731 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));
				} else if (numPen == 6) {
					// Pattern pages pass no colors, because a mode 6 tap reads only mThumbIds.
					final int penbg = 0;
					convertView.setBackgroundColor(Color.BLACK);
					Integer[] mThumbIds = { R.drawable.brush_bubble_1,
							R.drawable.brush_bubble_2,
							R.drawable.brush_bubble_3,
							R.drawable.brush_bubble_4,
							R.drawable.brush_bubble_5,
							R.drawable.brush_bubble_6,
							R.drawable.brush_bubble_7,
							R.drawable.brush_bubble_8,
							R.drawable.brush_bubble_9,
							R.drawable.brush_bubble_10,
							R.drawable.brush_bubble_11,
							R.drawable.brush_bubble_12,
							R.drawable.brush_bubble_13,
							R.drawable.brush_bubble_14,
							R.drawable.brush_bubble_15 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, null, null));
				} else if (numPen == 7) {
					final int penbg = R.drawable.penbg_whiteline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodesIn = { Color.BLACK,
							Color.WHITE, -9934744, -3334334,
							-1748955, -813823, -1784832, -5590272,
							-11885803, -16679304, -16749421, -16755043,
							-12171367, -8833664, -5560731 };
					Integer[] colorCodesOut = { -1, -1, -1,
							-1, -1, -1,
							-1, -1, -1,
							-1, -1, -1, -1, -1,
							-1 };

					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodesIn, colorCodesOut));

				} 

			}
				break;
			// Page 1 follows the page-0 layout for each mode with a second set of backgrounds and
			// colors.
			case 1: {
				gridView.setNumColumns(5);
				if (numPen == 2 || numPen == 1 || numPen == 8) {
					final int penbg = R.drawable.penbg_bright_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -4283997,
							-4283742, -3624034, -4082022, -4474727,
							-6967135, -6968140, -7033419, -7103317,
							-6579544, -6056027, -4676694 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));
				} else if (numPen == 3) {
					final int penbg = R.drawable.penbg_glow2;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };

					Integer[] colorCodes = { -23367,
							-2647572, -8332545, -3148,
							-3372965, -15763713, -4628488, -644754,
							-12653432, -589971, -5862401, -9192977,
							-805409, -26997, -7744891 };

					Integer[] colorCodesOut = new Integer[] { -59592,
							-8315648, -6073140, -6606336,
							-6540800, -16763006, -11861628, -9764830,
							-15965161, -32743, -1, -1,
							-1, -1, -1 };

					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));

				} else if (numPen == 4) {
					final int penbg = R.drawable.penbg_bright_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = {-1, -1,
							-1, -1,
							-1, -1, -1, -1,
							-1, -1, -1, -1,
							-1, -1, -1 };

					Integer[] colorCodesOut = new Integer[] { Color.BLACK,
							Color.WHITE, -9934744, -4283997,
							-4283742, -3624034, -4082022, -4474727,
							-6967135, -6968140, -7033419, -7103317,
							-6579544, -6056027, -4676694 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				} else if (numPen == 5) {
					final int penbg = R.drawable.penbg_bright_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -4283997,
							-4283742, -3624034, -4082022, -4474727,
							-6967135, -6968140, -7033419, -7103317,
							-6579544, -6056027, -4676694 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));
				} else if (numPen == 6) {
					final int penbg = 0;
					convertView.setBackgroundColor(Color.BLACK);
					// Second set of 15 pattern thumbnails; a tap here offsets positionPattern by
					// 15.
					Integer[] mThumbIds = { R.drawable.brush_line_1,
							R.drawable.brush_line_2, R.drawable.brush_line_3,
							R.drawable.brush_line_4, R.drawable.brush_line_5,
							R.drawable.brush_line_6, R.drawable.brush_line_7,
							R.drawable.brush_line_8, R.drawable.brush_line_9,
							R.drawable.brush_line_10,
							R.drawable.brush_line_11,
							R.drawable.brush_line_12,
							R.drawable.brush_line_13,
							R.drawable.brush_line_14, R.drawable.brush_line_15 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, null, null));
				} else if (numPen == 7) {

					final int penbg = R.drawable.penbg_blackline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = new Integer[]{ Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK};
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744,
							-3334334,
							-1748955, -813823, -1784832, -5590272,
							-11885803, -16679304, -16749421, -16755043,
							-12171367, -8833664, -5560731 };

					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				}



			}
				break;
			// Page 2 follows the same layout with a third set of backgrounds and colors; it is the
			// last page for modes 3–8.
			case 2: {
				gridView.setNumColumns(5);
				if (numPen == 2 || numPen == 1 || numPen == 8) {
					final int penbg = R.drawable.penbg_light_plate;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -680030,
							-85611, -14201, -401013, -2500732, -7351378,
							-9190210, -9391927, -8544829, -6515263,
							-5009737, -2517588 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));
				} else if (numPen == 3) {
					final int penbg = R.drawable.penbg_glow3;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.WHITE,
							Color.WHITE, Color.WHITE, Color.WHITE,
							Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK,
							Color.BLACK, Color.BLACK, Color.BLACK };

					Integer[] colorCodesOut = new Integer[] { -5862401,
							-9192977, -1143088, -26997, -7744891,
							Color.BLACK, Color.WHITE, -805409, -15763713,
							-589971, -3334334, -1748955, -1784832, -8833664,
							-9934744 };

					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				} else if (numPen == 4) {
					final int penbg = R.drawable.penbg_light_glow;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { -1, -1,
							-1, -1,
							-1, -1, -1, -1,
							-1, -1, -1, -1,
							-1, -1, -1 };

					Integer[] colorCodesOut = new Integer[] { Color.BLACK,
							Color.WHITE, -9934744, -680030,
							-85611, -14201, -401013, -2500732, -7351378,
							-9190210, -9391927, -8544829, -6515263,
							-5009737, -2517588 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, colorCodesOut));
				} else if (numPen == 5) {
					final int penbg = R.drawable.penbg_light_blur;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodes = { Color.BLACK,
							Color.WHITE, -9934744, -680030,
							-85611, -14201, -401013, -2500732, -7351378,
							-9190210, -9391927, -8544829, -6515263,
							-5009737, -2517588 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodes, null));
				} else if (numPen == 6) {
					final int penbg = 0;
					convertView.setBackgroundColor(Color.BLACK);
					// Third set of 15 pattern thumbnails; a tap here offsets positionPattern by
					// 30.
					Integer[] mThumbIds = { R.drawable.brush_checker_1,
							R.drawable.brush_checker_2,
							R.drawable.brush_checker_3,
							R.drawable.brush_checker_4,
							R.drawable.brush_checker_5,
							R.drawable.brush_checker_6,
							R.drawable.brush_checker_7,
							R.drawable.brush_checker_8,
							R.drawable.brush_checker_9,
							R.drawable.brush_checker_10,
							R.drawable.brush_checker_11,
							R.drawable.brush_checker_12,
							R.drawable.brush_checker_13,
							R.drawable.brush_checker_14,
							R.drawable.brush_checker_15 };
					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, null, null));
				} else if (numPen == 7) {
					
					final int penbg = R.drawable.penbg_randomline;
					convertView.setBackgroundResource(penbg);
					Integer[] mThumbIds = { -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1 };
					Integer[] colorCodesOut = new Integer[]{ -277811,
							-933125, -4007429, -1869751,
							-273470, -3685072, -12690773, -5619541,
							-818535, -9256506, -136596, -65536,
							-14397232, -11225559, -2382914 };
					Integer[] colorCodesIn = { -1, -1, -1,
							-1, -1, -1,
							-1, -1, -1,
							-1, -30208, -7209625, -298869, -4131671,
							-5560731 };

					gridView.setAdapter(new GridViewAdapter(context, penbg,
							mThumbIds, colorCodesIn, colorCodesOut));

				} 

			}
				break;

			// Reached only when the ViewFlow has four pages, which onClick and getCountPage give
			// to modes 1 and 2. The click listener recognizes these cells by the array length 4,
			// and all four decode a drawable.
			case 3: {
				gridView.setNumColumns(4);
				final int penbg = 0;
				convertView.setBackgroundColor(Color.BLACK);
				Integer[] mThumbIds = { R.drawable.more_colors,
						R.drawable.rainbow_color,
						R.drawable.random_color, R.drawable.special_color };
				gridView.setAdapter(new GridViewAdapter(context, penbg,
						mThumbIds, null, null));

			}

				break;
			}

			// The page view is returned with its background and grid adapter set for the current
			// position.
			return convertView;
		}
	}

}
