package jp.privilin.decoproject;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashSet;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Campaign;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.WindowUtils;

public class GirlsCameraPaintActivity extends BaseActivity implements
		View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {

	int rwidth, rheight;
	private String pathImage;
	private Paint mPaint, mPaintIn, mPaintOut, mPaintCircle;
	private Paint pPaint2;
	private Paint paintInDiyLinePen;
	private Paint paintOutDiyLinePen;

	private int width, height;
	private PaintView pView;
	private Bitmap bView1 = null;
	/**
	 * danh cho view menu duoi temp
	 */
	private RelativeLayout spaceMenuBottomTemp;
	private LinearLayout topBanner;
	private ImageButton korokoroEraseButton;

	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>(); // store bitmap reference

	private Context context;
	private MySharePreferences sharePre;
	SharedPreferences preferences;
	private ImageView menu3Pattern; // imageview cua so sanh pattern
	private ImageView menu4SelectImage; // imageview cua so sanh pattern
	/**
	 * kiem tra đang working tren eraser thi moi dc active (dau tien dang la
	 * false)
	 */
	private boolean isWorkingEraser = false;
	/**
	 * kiem tra bamt ren temp thi moi dc active (dau tien dang la false)
	 */
	private boolean isSelectEraseTemp = false;
	/**
	 * kiem tra co cho phep bam len pat tem dau
	 */
	private boolean isfirstSelectPenPattern = false; // dau tien la ko chon dc
	/**
	 * box dung cho viec active menu (custom horizon list view open close animation menu when touch)
	 */
	private HorizontalScrollView hrsView;
	private ImageView back1, prev1;
	private Animation animTranslateLeft2RightFrame, animTranslateRight2LeftFrame;
	private ProgressBar mProgressBar = null;// progressbar wait animation
	private RelativeLayout girls_camera_shop;

	private TextView zoomTextView;
	private String zoomText;
	private ImageView penGuideView;
	private SeekBar penSizeSeekBar;
	SeekBar seekbar;
	private int seekBarInitValue = 150;
	/**
	 * true on high density screens: pen sizes are tripled
	 */
	private boolean boldLine = true;
	
	/**
	 * Set size cho temp
	 */
	private int sizeCircle = 18;
	private boolean isStartPaint = false;

	/**
	 * elements of Menu 3
	 */
	private ImageView menu3Eraser;
	private RelativeLayout rlMenu3;
	private RelativeLayout rlMenu4;
	private ImageView eraserTemp;
	private ImageView imageTemp;

	IntentFilter filterDragDrop = new IntentFilter("ACTION_DRAG_DROP");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// register eventbus
		EventBus.getDefault().register(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_paint);
		// Views are injected from the layout, so this must follow setContentView.
		ButterKnife.inject(this);

		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
        .colors(getResources().getIntArray(R.array.rainbow))
        .build());
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// boldLine decides whether every pen width in this activity is tripled.
		if ("DENSITY_HIGH".equals(screenType)
				|| "DENSITY_XHIGH".equals(screenType)
				|| "DENSITY_XXHIGH".equals(screenType)
				|| "DENSITY_XXXHIGH".equals(screenType))
			boldLine = true;
		else
			boldLine = false;

		ImageButton backBt = (ImageButton) findViewById(R.id.girls_camera_paint_bt_back);
		backBt.setOnClickListener(this);
		ImageButton zoomBt = (ImageButton) findViewById(R.id.girls_camera_paint_bt_zoom);
		zoomBt.setOnClickListener(this);		

		zoomTextView = (TextView) findViewById(R.id.textViewZoom);
		// Keeps the label's initial text from the layout.
		zoomText = zoomTextView.getText().toString();

		hrsView = (HorizontalScrollView) findViewById(R.id.girls_camera_paint_menu_horizontal_scroll_view);
		back1 = (ImageView) findViewById(R.id.girls_camera_paint_back_1);
		prev1 = (ImageView) findViewById(R.id.girls_camera_paint_prev_1);
		animTranslateLeft2RightFrame = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_left2right_frame);
		animTranslateRight2LeftFrame = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_right2left_frame);

		ImageView menu0 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_0);
		// getMenu1
		ImageView menu1 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1);
		ImageView menu2 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_2);
		ImageView menu3 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_3);
		ImageView menu4 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_4);
		ImageView menu5 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_5);
		ImageView menu6 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_6);
		ImageView menuText = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_text);
		ImageView menu7 = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_7);
		ImageView menuCampaign = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_campaign);

		girls_camera_shop = (RelativeLayout) findViewById(R.id.girls_camera_shop);

		RelativeLayout girls_camera_pickup = (RelativeLayout) findViewById(R.id.girls_camera_pickup);
		RelativeLayout girls_camera_campaign = (RelativeLayout) findViewById(R.id.girls_camera_campaign);

		ImageButton menu8 = (ImageButton) findViewById(R.id.girls_camera_paint_menu_item_8);
		ImageButton menu_save = (ImageButton) findViewById(R.id.girls_camera_paint_menu_save);

		ImageView menu_template = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_template);

		/**
		 * menu 3 (menu brush | eraser | custom magic image)
		 */
		rlMenu3 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_2_menu_3);
		menu3Eraser = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_2_menu_3);
		ImageView menu3close = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3_menu_3);
		menu3Pattern = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_3);
		ImageView menu3PatternDummy = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_3_dummy);
		/**
		 * menu 4 (select image ) initial : ko hien thi tren vung hinh
		 */
		rlMenu4 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_2_menu_4);
		menu4SelectImage = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_4);
		ImageView menu4close = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3_menu_4);

		/**
		 * space menu is tren temp (close brush erase) initial : ko hien thi
		 * tren vung hinh
		 */
		topBanner = (LinearLayout) findViewById(R.id.topBanner);
		spaceMenuBottomTemp = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_2_temp);
		ImageView closeMenuTemp = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3_temp);
		eraserTemp = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_2_temp);
		imageTemp = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_temp);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_0_0);

		LinearLayout viewFlowContainer = (LinearLayout) findViewById(R.id.paint_Container);
		/**
		 * button xoa bong bong!
		 */
		korokoroEraseButton = (ImageButton) findViewById(R.id.korokoro_erase_button);
		korokoroEraseButton.setOnClickListener(this);
		/**
		 * close background/korokoro/pen
		 */
		ImageView closeBackgroundButton = (ImageView) findViewById(R.id.close_background_button);
		closeBackgroundButton.setOnClickListener(this);
		ImageView closeKoroKoroButton = (ImageView) findViewById(R.id.close_korokoro_button);
		closeKoroKoroButton.setOnClickListener(this);
		ImageView closePenButton = (ImageView) findViewById(R.id.close_pen_button);
		closePenButton.setOnClickListener(this);
		/**
		 * Seekbar for change Pen in View of menu 3 sub 2 custom size of pen 
		 */
		penSizeSeekBar = (SeekBar) findViewById(R.id.penSizeSeekBar);
		penSizeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
						// Maps progress to stroke widths before screen scaling: the outer width is
						// progress*24/100+5 and the inner is progress*15/100, floored at 1. For
						// example, progress 0 gives 5 and 1, progress 50 gives 17 and 7, and
						// progress 100 gives 29 and 15.
						int sizePenOut = seekBar.getProgress() * 24 / 100 + 5;
			            if(sizePenOut < 5) {
			            	sizePenOut = 5;
			            }
			            int sizePenIn = seekBar.getProgress()*15/100 ;
			            if(sizePenIn < 1) {
			            	sizePenIn = 1;
			            }
			    		// The unscaled sizes go to preferences before the boldLine tripling, so
			    		// stored values stay in the 5..29 and 1..15 ranges on every screen.
			    		sharePre.setSizePaintDiy("SizePaintDiyOut", sizePenOut);
						sharePre.setSizePaintDiy("SizePaintDiyIn", sizePenIn);						
			            // On high density screens both widths are tripled after saving. For
			            // example, progress 50 gives an outer width of 51 and an inner width of
			            // 21.
			            if(boldLine == true) {
			            	sizePenOut = sizePenOut * 3;
			    			sizePenIn = sizePenIn * 3;
			            }
			            if(mPaint != null) {
					   		mPaint.setStrokeWidth(sizePenOut);
			            }
			    		if(paintInDiyLinePen != null) {
			    			paintInDiyLinePen.setStrokeWidth(sizePenIn);
			    		}
			    		if(paintOutDiyLinePen != null) {
			    			paintOutDiyLinePen.setStrokeWidth(sizePenOut);
			    		}
			    		if(mPaintIn != null) {
			    			mPaintIn.setStrokeWidth(sizePenIn);
			    		}
			    		if(mPaintOut != null) {
			    			mPaintOut.setStrokeWidth(sizePenOut);
			    		}						
						
						// pView is created later in onCreate, so these callbacks rely on user
						// touches only arriving after it exists.
						pView.penGuideVisible(false);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						pView.penGuideVisible(true);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						
						
						// While dragging, only the preview size is updated, using the same outer
						// formula and tripling. Nothing is stored and no Paint changes until the
						// touch stops.
						int sizePenOut = seekBar.getProgress() * 24 / 100 + 5;
			            if(sizePenOut < 5) {
			            	sizePenOut = 5;
			            }
			            if(boldLine == true) 
		                	sizePenOut = sizePenOut * 3;
			            
			            pView.changePenSize(sizePenOut);
					}

				});

		/**
		 * Event for image pen guide
		 */
		back1.setVisibility(android.view.View.GONE);
		// Initial state matches scroll position 0: the back arrow is hidden and the forward arrow
		// is shown.
		back1.startAnimation(animTranslateRight2LeftFrame);
		prev1.setVisibility(android.view.View.VISIBLE);
		prev1.startAnimation(animTranslateLeft2RightFrame);

		penGuideView = (ImageView) findViewById(R.id.pen_guide);

		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The distance and size unit is three times the progress, and progress 0 is raised
				// to 3 so the value is never zero. For example, progress 40 gives 120.
				seekBarInitValue = seekbar.getProgress()*3;
				if (seekBarInitValue == 0)
					seekBarInitValue = 3;
				
				// All six static Constant values get the same number, so small, normal and big
				// selections no longer differ after this bar is moved.
				Constant.SELECT_SMALL_DISTANCE = seekBarInitValue;
				Constant.SELECT_NORMAL_DISTANCE = seekBarInitValue;
				Constant.SELECT_BIG_DISTANCE = seekBarInitValue;
				Constant.SELECT_SMALL_SIZE = seekBarInitValue;
				Constant.SELECT_NORMAL_SIZE = seekBarInitValue;
				Constant.SELECT_BIG_SIZE = seekBarInitValue;
			}
		});
		registerReceiver(receiverPathUndo, filterDragDrop);
		// instance of class Share Preference
		context = this;
		// The application object must be a MySharePreferences or this cast throws
		// ClassCastException. The seekbar callbacks above use sharePre, which works only because
		// they fire after onCreate has finished.
		sharePre = (MySharePreferences) context.getApplicationContext();
		// SET trang thai ok/cancel ko phai la ok
		this.sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);
		// SET trang thai close da close success
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard",
				true);// close (background | korokoro | brush)cho phep cho tat
						// ca (destroy view)
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard2",
				true);// close background
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard3",
				true);// close korokoro

		menu0.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		menu4.setOnClickListener(this);
		menu5.setOnClickListener(this);
		menu6.setOnClickListener(this);

		menuText.setOnClickListener(this);

		menu7.setOnClickListener(this);
		menuCampaign.setOnClickListener(this);

		menu8.setOnClickListener(this);
		menu_save.setOnClickListener(this);

		menu_template.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		// The paint area height excludes a 60dp bar and the title plus status bar height.
		height = display.getHeight()
				- BitmapUtils.convertDpToPixels(60, context)
				- (new WindowUtils(GirlsCameraPaintActivity.this).getHeightTilteStatus());
		
		// hide the shop on China360 / Amazon
		if (MarketInfo.IS_CHINA360 || MarketInfo.IS_AMAZON) {
			girls_camera_shop.setVisibility(android.view.View.GONE);
		} else if (MarketInfo.IS_AU) {
			// check isAu ẩn đi
			girls_camera_campaign.setVisibility(android.view.View.GONE);
			girls_camera_pickup.setVisibility(android.view.View.GONE);
		}

		/**
		 * thay the cac viec lieq quan den hrsView
		 * 
		 */
		hrsView
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// On China360 the shop stays hidden on every touch of the menu strip, in
						// addition to being hidden at start.
						if (MarketInfo.IS_CHINA360) {
							girls_camera_shop.setVisibility(android.view.View.GONE);

							/**
							 * Ds thiet bi moi Man hinh nho qua Animation size
							 * menu
							 */
							if (verrySmallScreen == true) {
								// Begin Delta hrsView
								int bd = (int) hrsView.getScrollX();
								// At scroll position 0 only the forward arrow shows. Past a
								// threshold only the back arrow shows, and in between both show.
								// Thresholds are 40 or 20 pixels here and 60 or 130 in the other
								// branch, depending on the market and screen size.
								if (bd == 0) {
									back1.setVisibility(android.view.View.GONE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.clearAnimation();

								} else if (bd > 40) {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1.setVisibility(android.view.View.GONE);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
									prev1.clearAnimation();

								} else {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
								}
								/**
								 * Ds thiet bi Man hinh to Animation menu
								 */
							} else {
								// Begin Delta hrsView
								int bd = (int) hrsView.getScrollX();
								if (bd == 0) {
									back1.setVisibility(android.view.View.GONE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.clearAnimation();

								} else if (bd > 20) {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1.setVisibility(android.view.View.GONE);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
									prev1.clearAnimation();

								} else {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
								}
							}
						} else {
							/**
							 * Ds thiet bi moi Man hinh nho qua Animation size
							 * menu
							 */
							if (verrySmallScreen == true) {
								// Begin Delta hrsView
								int bd = (int) hrsView.getScrollX();
								if (bd == 0) {
									back1.setVisibility(android.view.View.GONE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.clearAnimation();

								} else if (bd > 60) {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1.setVisibility(android.view.View.GONE);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
									prev1.clearAnimation();

								} else {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
								}
								/**
								 * Ds thiet bi Man hinh to Animation menu
								 */
							} else {
								// Begin Delta hrsView
								int bd = (int) hrsView.getScrollX();
								if (bd == 0) {
									back1.setVisibility(android.view.View.GONE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.clearAnimation();

								} else if (bd > 130) {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1.setVisibility(android.view.View.GONE);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
									prev1.clearAnimation();

								} else {
									back1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.setVisibility(android.view.View.VISIBLE);
									prev1
											.startAnimation(animTranslateLeft2RightFrame);
									back1
											.startAnimation(animTranslateRight2LeftFrame);
								}
							}
						}

						// Returning false lets the HorizontalScrollView still perform its own
						// scrolling.
						return false;
					}
				});

		/**
		 * menu 3
		 */
		rlMenu3.setOnClickListener(this);
		rlMenu3.setVisibility(View.GONE);
		menu3Eraser.setOnClickListener(this);
		menu3close.setOnClickListener(this);
		menu3PatternDummy.setOnClickListener(this);
		/**
		 * menu 4
		 */

		rlMenu4.setOnClickListener(this);
		rlMenu4.setVisibility(View.GONE);
		menu4SelectImage.setOnClickListener(this);
		menu4close.setOnClickListener(this);
		/**
		 * xu ly phan template
		 */
		spaceMenuBottomTemp.setOnClickListener(this);
		spaceMenuBottomTemp.setVisibility(View.GONE);
		closeMenuTemp.setOnClickListener(this);
		eraserTemp.setOnClickListener(this);
		imageTemp.setOnClickListener(this);
		isStartPaint = false;

		// default Paint brush
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// brash mau den! and size
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		if(boldLine == true) {
			mPaint.setStrokeWidth(18 * 3);
		} else {
			mPaint.setStrokeWidth(18);
		}
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// define other brush!

		/**** DEFINE BUTTON PEN ON EVENT CAPTURE *****/
		mPaintIn = new Paint();
		mPaintIn.setAntiAlias(true);
		mPaintIn.setDither(true);
		mPaintIn.setColor(0xFF0DD155);
		mPaintIn.setStyle(Paint.Style.STROKE);
		mPaintIn.setStrokeJoin(Paint.Join.ROUND);
		mPaintIn.setStrokeCap(Paint.Cap.ROUND);
		if(boldLine == true) {
			// The inner stroke is half the outer width, 9 against 18, or 27 against 54 when
			// tripled.
			mPaintIn.setStrokeWidth(9 * 3);
		} else {
			mPaintIn.setStrokeWidth(9);
		}
		mPaintIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		mPaintOut = new Paint();
		mPaintOut.setAntiAlias(true);
		mPaintOut.setDither(true);
		// mo ta color brash (mac dinh)
		mPaintOut.setColor(0xFF0DD155);
		mPaintOut.setStyle(Paint.Style.STROKE);
		mPaintOut.setStrokeJoin(Paint.Join.ROUND);
		mPaintOut.setStrokeCap(Paint.Cap.ROUND);
		if(boldLine == true) {
			mPaintOut.setStrokeWidth(18 * 3);
		} else {
			mPaintOut.setStrokeWidth(18);
		}
		mPaintOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setDither(true);
		// mo ta color brash (mac dinh)
		mPaintCircle.setColor(0xFF0DD155);
		// FILL style, so this paint draws solid dots rather than outlines.
		mPaintCircle.setStyle(Paint.Style.FILL);
		mPaintCircle.setStrokeJoin(Paint.Join.ROUND);
		mPaintCircle.setStrokeCap(Paint.Cap.ROUND);
		if(boldLine == true) {
			mPaintCircle.setStrokeWidth(18 * 3);
		} else {
			mPaintCircle.setStrokeWidth(18);
		}
		mPaintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
		/****END DEFINE BRUSH PEN ****/

		// set size cho mac dinh
		sizeCircle = 18;
		boolean bquick = false;
		
		Bundle extras = getIntent().getExtras();
		// check bundle for quick draw start
		if (extras != null) {
			bquick = extras.getBoolean("quick", false);
			// Quick draw starts with no photo: the template singleton is reset and the path is
			// emptied.
			if (bquick) {
				// reset template of quick draw
				MyTemplate.getInstance().init();
				pathImage = "";
			} else {
				// use camera
				pathImage = extras.getString("path");
				// Falls back to the "recovery" extra when no "path" was passed. With no extras at
				// all, pathImage stays null, new File(null) throws NullPointerException, and the
				// catch below takes over.
				if (pathImage == null) {
					pathImage = extras.getString("recovery");
				}
			}
		}
		Log
				.d("GirlsCameraPaintActivityonCreate pathImage ",
						String.valueOf(pathImage));

		Display wrkDisplay = getWindowManager().getDefaultDisplay();
		// On tablets, the shorter side is kept and the other side is derived from the BitmapUtils
		// ratio. On phones, the width is capped at the shorter side and the height always comes
		// from the ratio.
		if (ScreenUtils.isTablet(context) == true) {
			rwidth = wrkDisplay.getWidth();
			rheight = wrkDisplay.getHeight();
			if (rheight > rwidth) {
				rheight = BitmapUtils.getHeightByRatio(rwidth);
			} else {
				rwidth = BitmapUtils.getWidthByRatio(rheight);
			}

		} else {
			rwidth = wrkDisplay.getWidth();
			rheight = wrkDisplay.getHeight();
			if (rwidth > rheight) {
				rwidth = rheight;
			}
			rheight = BitmapUtils.getHeightByRatio(rwidth);
		}

		// load bitmap
		if (bquick) {
			Drawable d = context.getResources().getDrawable(
					R.drawable.camera_footer_2_2_1);
			bView1 = ((BitmapDrawable) d).getBitmap();
			// A 1x1 scaled copy serves as an empty base, and the repeating brush background shows
			// through around it.
			bView1 = Bitmap.createScaledBitmap(bView1, 1, 1, false);
			pView = new PaintView(this, bView1, null, mPaint);
			viewFlowContainer.addView(pView);
			pView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_brush_repeat));
			// width
			pView.getLayoutParams().height = rheight;
			pView.getLayoutParams().width = rwidth;

			// Alpha is 0, so this color is fully transparent despite the variable name.
			int white = Color.argb(0, 0, 0, 0);
			menu3Pattern.setImageDrawable(null);
			menu3Pattern.setBackgroundColor(white);
			// pPaint2 is not assigned anywhere in onCreate, so setPaintPattern2 must run first or
			// the next line throws NullPointerException.
			setPaintPattern2(70f, null);
			pPaint2.setColor(white);

			isfirstSelectPenPattern = true;
			isWorkingEraser = false;
			isSelectEraseTemp = false;
			menu3Eraser.setImageResource(R.drawable.ic_erase);
			pathImage = "";
		} else {
			try {

				bView1 = BitmapUtils
						.decodeFileImage2(new File(pathImage), rwidth, rheight);
				// The decoded bitmap is rotated by the orientation read from the same file, so
				// photos appear upright.
				bView1 = BitmapUtils.rotate(bView1, BitmapUtils
						.getOrientation(pathImage));

			} catch (Exception e) {
				// On any decode or rotate failure a 1x1 placeholder is used, so PaintView always
				// gets a non-null base bitmap.
				e.printStackTrace();
				Drawable d = context.getResources().getDrawable(
						R.drawable.camera_footer_2_2_1);
				bView1 = ((BitmapDrawable) d).getBitmap();
				bView1 = Bitmap.createScaledBitmap(bView1, 1, 1, false);
			}

			pView = new PaintView(this, bView1, null, mPaint);
			viewFlowContainer.addView(pView);

			pView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_brush_repeat));
			// width
			pView.getLayoutParams().height = rheight;
			pView.getLayoutParams().width = rwidth;
			// for GC bitmap
			bmpRefs.add(bView1);
		}

		rl.setOnTouchListener(OnTouchView);
		// Resets the campaign flag for each new image opened here.
		Campaign.sentThisImage = false;
		// check showcase
		setShowCase();
	}

	/**
	 * Returns false so touches on the container are never consumed here.
	 */
	View.OnTouchListener OnTouchView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

}
