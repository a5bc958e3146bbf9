/*
 * Runs a photo-decorating paint screen: the activity loads a photo, or a blank canvas for quick
 * draw, into the inner PaintView, sends the user to list activities for frames, pens, patterns,
 * stamps and text, and applies their replies in onActivityResult by changing shared Paint objects
 * and mode fields. On each touch PaintView reads those fields, such as selectMenuNumber,
 * selectPenMode and isStartPaint, to choose the routine that draws into its off-screen bitmap, and
 * records strokes in a CommandManager that onDraw replays after an undo. Saving goes through
 * DownloadImageTask, which captures and watermarks the view before the gallery save or the menu
 * opens.
 */
package jp.privilin.decoproject;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.ButterKnife;
import butterknife.InjectView;
import com.crashlytics.android.Crashlytics;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.colorpicker.ColorPickerDialog;
import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.game.background.BGListActivity;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.game.pen.PenListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.Campaign;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SettingsActivity;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ShareToActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.penpath.CommandManager;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.penpath.Point;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.FileUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.LayoutImageGenerator;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.PreviewImage;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.utils.WindowUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Paint screen. It handles clicks, colour picker results and User API callbacks.
 * Activity for painting over an image. Pen mode 3 is the line pen, 4 the glow pen and 7 the dash
 * pen. Pen-image stamping runs only while positionItemPenImage is not -1.
 */
public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener,
        ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {
    /**
     * Log tag for the lifecycle messages; most other log calls in this file build their own tag
     * strings instead.
     */
    private static final String TAG = "GirlsCameraPaintActivity";

    // khai báo REQUEST_CODE
    private static final int REQUEST_CODE_GIRLS_CAMERA_PAINT_FRAME = 1;
    /**
     * Pen list request; a RESULT_OK reply goes to paintPenResult, and any other result closes the
     * stamp footer through closeKorokoroFooter.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_PAINT_PEN = 2;
    /**
     * Background pattern list request, sent from menu item 3 and from the menu-3 pattern button;
     * the reply either sets a flat colour or names a pattern file that is decoded into
     * bitmapPattern.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_PATTERN = 3;
    /**
     * Stamp list request for pen-image stamping; a reply either carries a downloaded file path
     * ("callServer" is "YES") or an index into a JSON list of local files.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_PEN_IMAGE = 4;
    /**
     * Shared by local stamps, rank stamps, text and added photos; the reply's "arraydragdrop" list
     * is handed to PaintView.setDragDrop.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP = 5;
    /**
     * Campaign agreement request; on RESULT_OK the agreement is stored and the campaign form task
     * starts.
     */
    private static final int REQUEST_CODE_CAMPAIGN_AGREEMENT = 6;
    /**
     * Campaign form request; result code 100 marks this image as posted and 101 clears that mark.
     */
    private static final int REQUEST_CODE_CAMPAIGN_FORM = 7;
    /**
     * Menu opened after DownloadImageTask finishes without the shortcut-save flag; its return only
     * brings the top banner back.
     */
    private static final int REQUEST_CODE_MENU = 8;
    /**
     * Album picker request; a RESULT_OK reply is turned into a layout image asynchronously and
     * then shown in the preview screen.
     */
    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 9;
    /**
     * Preview confirmation request; on RESULT_OK the confirmed photo path opens the drag-drop
     * screen in "addPhoto" mode.
     */
    private static final int REQUEST_Confirm_Start_Pic = 10;
    /**
     * Template screen request; the reply carries drag-drop items and a frame group and index to
     * redraw.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_TEMPLATE = 11;
    /**
     * Exit dialog request raised by showTheDialog; RESULT_OK leaves through exitGameMode, anything
     * else only restores the top banner.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;

    /**
     * The drawing view built in onCreate; most click handlers and results call into it, and
     * exitGameMode drops the reference.
     */
    private PaintView pView;
    /**
     * Zoom label; its text is replaced by "x1" or "x2" when zoomed and restored from zoomText
     * whenever zoom is reset.
     */
    private TextView zoomTextView;
    /**
     * Original text of the zoom label, captured in onCreate so every zoom reset can put it back.
     */
    private String zoomText;
    private LinearLayout topBanner;
    /**
     * Eraser toggle in the pen footer; its image shows whether erasing is on.
     */
    private ImageView eraserTemp;
    /**
     * danh cho view menu duoi temp
     */
    private RelativeLayout spaceMenuBottomTemp;
    /**
     * Path of the photo being decorated, taken from the "path" extra or, when that is null, the
     * "recovery" extra; set to "" for quick draw.
     */
    private String pathImage;
    /**
     * Decoded background pattern for menu 3; recycled by clearBitmapAndRecycleForPenPartten before
     * a new pattern is decoded into it.
     */
    private Bitmap bitmapPattern;
    /**
     * Source image handed to PaintView; a 1x1 scaled placeholder in quick draw or when the photo
     * fails to decode, and recycled in exitGameMode.
     */
    private Bitmap bView1 = null;
    // bitmaps recycled when leaving the screen
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>(); // store bitmap reference
    /**
     * Stamp bitmaps used by pen-image mode; clearBitmapAndRecycleForDrawPen recycles the ones in
     * it before a new stamp is added.
     */
    HashSet<Bitmap> bmpRefsForDrawPen = new HashSet<Bitmap>();
    /**
     * Which of the four colours setFourColorForPaint hands out next, cycling 1 to 4; being static,
     * the cycle carries over between strokes and between instances of this activity.
     */
    private static int nextColor = 1;
    /**
     * Hue in degrees for getIncreColor; advanced by one on each call and wrapped back to 0 when it
     * reaches 359.
     */
    static int colorIncre = 0;

    /**
     * Root layout injected by ButterKnife in onCreate; onDestroy unbinds its drawables.
     */
    @InjectView(R.id.root)
    FrameLayout root;
    /**
     * Shop entry, hidden for some market flags in onCreate and again on menu-bar touches.
     */
    private RelativeLayout girls_camera_shop;
    /**
     * Set to this activity in onCreate; used to reach the application object and to build the
     * colour picker.
     */
    private Context context;
    // preferences
    SharedPreferences preferences;
    /**
     * Stamp size seek bar; when released it writes three times its progress into seekBarInitValue
     * and into six shared Constant sizes.
     */
    SeekBar seekbar;
    // resize option
    int rwidth, rheight; //キャンバス全体のサイズ
    // Progress status
    private ProgressBar mProgressBar = null;// progressbar wait animation

    /**
     * Screen width, and screen height minus 60 dp and the title and status bar height, both read
     * in onCreate.
     */
    private int width, height;
    /**
     * Footers for background-pattern painting (menu 3) and pen-image stamping (menu 4);
     * onBackPressed hides them before it offers to exit.
     */
    private RelativeLayout rlMenu3, rlMenu4;

    // xoay sang phai
    private Animation animTranslateLeft2RightFrame;
    // xoay sang trai
    private Animation animTranslateRight2LeftFrame;

    /**
     * Palette button in the pen footer; its background colour is kept in step with the current pen
     * colour.
     */
    private ImageView imageTemp;
	/*****************************************自定义画笔*******************************************/
	/***************************变量**********************************/
    private Paint mPaint; // brush for normal
    /**
     * Outer stroke paint for the line, glow and dash pens; its stroke width also sets the pen
     * guide diameter in movePenGuide.
     */
    private Paint mPaintOut;
    /**
     * Inner stroke paint for the line, glow and dash pens, drawn over the outer stroke.
     */
    private Paint mPaintIn;
    /**
     * Inner paint for the DIY line pen; null until onActivityResult sees the DIY flag set, which
     * startLinePenDiy relies on.
     */
    private Paint paintInDiyLinePen;
    private Paint paintOutDiyLinePen;
    /**
     * False on ACTION_DOWN and true after any ACTION_MOVE; in stamp mode ACTION_UP uses it to tell
     * a tap from a drag.
     */
    private boolean mouseSwiped;
    /**
     * Left and right scroll hints for the horizontal menu; the menu-bar touch listener shows or
     * hides them by scroll position.
     */
    private ImageView back1, prev1;
    /**
     * Eraser toggle in the stamp footer.
     */
    private ImageButton korokoroEraseButton;

    /**
     * The application object cast to MySharePreferences, holding pen colours, pen sizes, the DIY
     * flag and the saved image path.
     */
    private MySharePreferences sharePre;

    /**
     * Filled paint for drawCircle1; the star pen copies its colour and stroke width.
     */
    private Paint mPaintCircle; // brush for circle
    // circle pen size
    /**
     * Set size cho temp
     */
    private int sizeCircle = 18;
    /**
     * Paint alpha runs from 0 to 255; 255 is fully opaque.
     * 255 is fully opaque, used by every pen except emboss.
     */
    private int selectAlpha2 = 255;
    // Go back the selecting eraser point
    /**
     * kiem tra bamt ren temp thi moi dc active (dau tien dang la false)
     * When this is true, none of the pen branches below draw.
     */
    private boolean isSelectEraseTemp = false;
    /**
     * kiem tra đang working tren eraser thi moi dc active (dau tien dang la
     * false)
     */
    private boolean isWorkingEraser = false;

    // bottom menu setting
    // Select mode pen
    // 1 smoothpen 2 normal pen 5 blur pen 8 starPen
    private int selectPenMode = 1;
    // Select mode pattern
    private int positionPattern = -1;
    // color of pen
    private int colorCodePen = 0xFF000000;
    /**
     * isRandomColor, isSelectFourColor and isSelectIncreColor come from the pen list; each pen
     * routine branch tests for exactly one of them being true, so a reply with two set matches no
     * colour branch.
     */
    private boolean isRandomColor = false;
    private boolean isSelectFourColor = false;
    private boolean isSelectIncreColor = false;
    /**
     * Circle that marks the brush position; shown during strokes and while the size seek bar is
     * dragged.
     */
    private ImageView penGuideView;
    /**
     * Pen size seek bar; progress p maps to an outer width of p*24/100+5 and an inner width of
     * p*15/100, at least 1.
     */
    private SeekBar penSizeSeekBar;
    // process draw pattern

    private Paint pPaint, pPaint2; // brush for pattern

    /**
     * When true, touches draw; when false and the view is at the mid or max zoom, touches pan
     * instead.
     */
    private boolean isStartPaint = false;
    /**
     * elements of Menu 3
     */
    private ImageView menu3Eraser;
    /**
     * Preview of the chosen background pattern or colour in the menu-3 footer.
     */
    private ImageView menu3Pattern; // imageview cua so sanh pattern
    /**
     * Canvas width and height, set in the PaintView constructor and used to size mBitmap and the
     * background layout.
     */
    private int w1; //キャンバスの幅
    private int h1; //キャンバスの高さ

    /**
     * Selects the onDraw branch and the touch routing: 1 frame, 2 pen, 3 background pattern, 4 pen
     * image, 5 drag drop, 7 saving, -1 campaign.
     */
    private int selectMenuNumber = 1;
    /**
     * Thumbnail of the current stamp in the menu-4 footer, set to a 100x100 scaled copy.
     */
    private ImageView menu4SelectImage; // imageview cua so sanh pattern
    /**
     * -1 means no pattern has been chosen.
     * -1 is the only value that lets a menu-3 stroke end through touch_up.
     */
    private int positionPatternMenu3 = -1;
    /**
     * kiem tra co cho phep bam len pat tem dau
     */
    private boolean isfirstSelectPenPattern = false; // dau tien la ko chon dc
    /**
     * 0 for a downloaded stamp, otherwise the index from the stamp list; penImageStart and
     * penImageMove do nothing while it is -1.
     */
    private int positionItemPenImage = -1;
    /**
     * box dung cho viec active menu (custom horizon list view open close animation menu when touch)
     */
    private HorizontalScrollView hrsView;
    /**
     * Passed to the pen list and set to true after the pen list has been opened from the footer or
     * after a pen result.
     */
    private boolean isFirstClickMenu2 = false;

    /**
     * Blocks a second launch while a list activity is opening; several click cases clear it, and
     * onActivityResult and onResume set it back to true.
     */
    private boolean isClickAble = true;
    /**
     * Stamp size and stamp spacing in pixels; the stamp seek bar sets it to progress*3 with 3 as
     * the floor.
     */
    private int seekBarInitValue = 150;
    /**
     * Set by saveImage so DownloadImageTask.onPostExecute runs saveMediaEntry instead of opening
     * the menu; cleared there.
     */
    private boolean isShortcutSave = false;
    /**
     * true on high density screens: pen sizes are tripled
     */
    private boolean boldLine = true;

    // Touch listener that never consumes the event
    View.OnTouchListener OnTouchView = new View.OnTouchListener() {
        // Returning false leaves the event to the view's own handling.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * The lifecycle overrides here only log; the per-visit reset of isClickAble happens in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");
    }

    /**
     * Must carry the same action string that onReceive checks.
     */
    IntentFilter filterDragDrop = new IntentFilter("ACTION_DRAG_DROP");
    /**
     * Applies a drag-drop result that arrives as a broadcast instead of through onActivityResult;
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiverPathUndo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against other actions reaching this receiver.
            if ("ACTION_DRAG_DROP".equals(intent.getAction())) {
                ArrayList<ImgUndo> dargdropBack = intent
                        .getParcelableArrayListExtra("arraydragdrop");
                // An optional frame file to draw before the items are placed.
                String localFramePath = intent.getStringExtra("localFramePath");
                // Only a non-null path is drawn; drawFrame(String) itself posts its work to the
                // main thread.
                if (localFramePath != null) {
                    drawFrame(localFramePath);
                }

                // 0 is the extra's default and means no template frame was chosen.
                int templateFrameId = intent.getIntExtra("templateFrameId", 0);
                if (templateFrameId != 0) {
                    MyTemplate.getInstance().setFrame(templateFrameId);
                }

                // The Handler is created on the main thread, so the post runs after onReceive
                // returns and after the frame runnable posted by drawFrame, which puts the items
                // after the frame.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        pView.setDragDrop(dargdropBack);
                    }
                });
            }
        }
    };

	
	/**
	 * Builds the screen: window and layout, views and listeners, default paints, canvas size, the
	 * PaintView with the loaded image, and finally the one-time tutorial; the receiver and
	 * EventBus registrations made here are undone in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// register eventbus
		EventBus.getDefault().register(this);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_paint);
		// Injection needs the inflated layout, so it follows setContentView.
		ButterKnife.inject(this);

		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		// Hidden until a save or campaign task starts; its indeterminate drawable is the
		// folding-circles animation.
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
        .colors(getResources().getIntArray(R.array.rainbow))
        .build());
		
		// Default preferences hold the "uid" that needsUidRegistration and onApiSucceeded read and
		// write.
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// screenType comes from the base activity; high density and above turn on boldLine, which
		// triples every default and user-chosen stroke width.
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
		// Saved before any zoom changes the label.
		zoomText = zoomTextView.getText().toString();

		// The horizontal menu; its touch listener drives the back1 and prev1 hints.
		hrsView = (HorizontalScrollView) findViewById(R.id.girls_camera_paint_menu_horizontal_scroll_view);
		back1 = (ImageView) findViewById(R.id.girls_camera_paint_back_1);
		prev1 = (ImageView) findViewById(R.id.girls_camera_paint_prev_1);
		// These animations slide the scroll hints; the listener restarts or clears them as the
		// scroll position changes.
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
		// Menu-3 footer: eraser toggle, close button, pattern preview and a dummy view that
		// reopens the pattern list.
		menu3Eraser = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_2_menu_3);
		ImageView menu3close = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3_menu_3);
		menu3Pattern = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_3);
		ImageView menu3PatternDummy = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_3_dummy);
		/**
		 * menu 4 (select image ) initial : ko hien thi tren vung hinh
		 */
		rlMenu4 = (RelativeLayout) findViewById(R.id.girls_camera_paint_main_2_2_menu_4);
		// Menu-4 footer: stamp thumbnail that reopens the stamp list, and a close button.
		menu4SelectImage = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_1_menu_4);
		ImageView menu4close = (ImageView) findViewById(R.id.girls_camera_paint_menu_item_1_3_menu_4);

		/**
		 * space menu is tren temp (close brush erase) initial : ko hien thi
		 * tren vung hinh
		 */
		topBanner = (LinearLayout) findViewById(R.id.topBanner);
		// Pen footer: close button, eraser toggle and palette button that reopens the pen list.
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
		// Clicks go to onClick, which toggles erasing for stamp mode.
		korokoroEraseButton.setOnClickListener(this);
		/**
		 * close background/korokoro/pen
		 */
		ImageView closeBackgroundButton = (ImageView) findViewById(R.id.close_background_button);
		// The three close buttons also undo the strokes made since the last click before closing
		// their footer.
		closeBackgroundButton.setOnClickListener(this);
		ImageView closeKoroKoroButton = (ImageView) findViewById(R.id.close_korokoro_button);
		closeKoroKoroButton.setOnClickListener(this);
		ImageView closePenButton = (ImageView) findViewById(R.id.close_pen_button);
		closePenButton.setOnClickListener(this);
		/**
		 * Seekbar for change Pen in View of menu 3 sub 2 custom size of pen 
		 */
		penSizeSeekBar = (SeekBar) findViewById(R.id.penSizeSeekBar);
		// Moving the thumb only previews the size through the pen guide; the paints change when
		// the thumb is released.
		penSizeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
						// Example: progress 50 gives an outer width of 50*24/100+5 = 17 and an
						// inner width of 50*15/100 = 7.
						int sizePenOut = seekBar.getProgress() * 24 / 100 + 5;
			            if(sizePenOut < 5) {
			            	sizePenOut = 5;
			            }
			            int sizePenIn = seekBar.getProgress()*15/100 ;
			            if(sizePenIn < 1) {
			            	sizePenIn = 1;
			            }
			    		// Stored before tripling, so the preferences keep base sizes;
			    		// paintPenResult reads them back and triples them again when boldLine is
			    		// set.
			    		sharePre.setSizePaintDiy("SizePaintDiyOut", sizePenOut);
						sharePre.setSizePaintDiy("SizePaintDiyIn", sizePenIn);						
			            // With boldLine the 17 and 7 of the example become 51 and 21.
			            if(boldLine == true) {
			            	sizePenOut = sizePenOut * 3;
			    			sizePenIn = sizePenIn * 3;
			            }
			            // Each paint is checked for null because the DIY paints exist only after a
			            // DIY result and exitGameMode nulls the others.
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
						
						// The guide is shown only while dragging the thumb.
						pView.penGuideVisible(false);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						pView.penGuideVisible(true);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						
						
						// Same outer-width mapping as on release, so the guide shows the width the
						// pen will get.
						int sizePenOut = seekBar.getProgress() * 24 / 100 + 5;
			            if(sizePenOut < 5) {
			            	sizePenOut = 5;
			            }
			            if(boldLine == true) 
		                	sizePenOut = sizePenOut * 3;
			            
			            // The guide is centred in its parent with the outer width as its diameter.
			            pView.changePenSize(sizePenOut);
					}

				});

		/**
		 * Event for image pen guide
		 */
		back1.setVisibility(android.view.View.GONE);
		// Starting state matches a scroll offset of 0: the back hint hidden and the forward hint
		// animated.
		back1.startAnimation(animTranslateRight2LeftFrame);
		prev1.setVisibility(android.view.View.VISIBLE);
		prev1.startAnimation(animTranslateLeft2RightFrame);

		penGuideView = (ImageView) findViewById(R.id.pen_guide);

		// Stamp size seek bar.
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

				// Example: progress 20 gives 60; progress 0 gives 0, which is replaced by 3
				// because Bitmap.createScaledBitmap rejects a zero size and penImageMove divides
				// by this value.
				seekBarInitValue = seekbar.getProgress()*3;
				if (seekBarInitValue == 0)
					seekBarInitValue = 3;
				
				// These Constant fields are static, so the new size is seen by any other code
				// reading them.
				Constant.SELECT_SMALL_DISTANCE = seekBarInitValue;
				Constant.SELECT_NORMAL_DISTANCE = seekBarInitValue;
				Constant.SELECT_BIG_DISTANCE = seekBarInitValue;
				Constant.SELECT_SMALL_SIZE = seekBarInitValue;
				Constant.SELECT_NORMAL_SIZE = seekBarInitValue;
				Constant.SELECT_BIG_SIZE = seekBarInitValue;
			}
		});
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiverPathUndo, filterDragDrop);
		// instance of class Share Preference
		context = this;
		// Requires the application class to be MySharePreferences; the cast throws otherwise.
		sharePre = (MySharePreferences) context.getApplicationContext();
		// SET trang thai ok/cancel ko phai la ok
		this.sharePre.setIsSelectOkOrCancel("IsSelectOkOrCancel", false);
		// SET trang thai close da close success
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard",
				true);// close (background | korokoro | brush)cho phep cho tat
						// ca (destroy view)
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard2",
				true);// close background
		// The three "IsFinishSaveImageToSdCard" keys are all set to true on entry, and the DIY
		// flag is cleared just above.
		this.sharePre.setIsFinishSaveImageToSdCard("IsFinishSaveImageToSdCard3",
				true);// close korokoro

		// Every menu view shares onClick, which dispatches on the view id.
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

		// Read from the default display; Display.getWidth and getHeight give the whole screen
		// size.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight()
				- BitmapUtils.convertDpToPixels(60, context)
				- (new WindowUtils(GirlsCameraPaintActivity.this).getHeightTilteStatus());
		
		// hide the shop on China360 / Amazon
		if (MarketInfo.IS_CHINA360 || MarketInfo.IS_AMAZON) {
			// Market flags decide which shop, campaign and pickup entries are shown.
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
					// On each touch the scroll offset picks the hints: 0 shows only the forward
					// hint, above a threshold only the back hint, and in between both. Thresholds
					// are 40 or 20 under one market flag and 60 or 130 otherwise, the first of
					// each pair for very small screens; for example, a scroll of 100 on a normal
					// screen outside that market shows both.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// This market branch also hides the shop on every touch.
						if (MarketInfo.IS_CHINA360) {
							girls_camera_shop.setVisibility(android.view.View.GONE);

							/**
							 * Ds thiet bi moi Man hinh nho qua Animation size
							 * menu
							 */
							if (verrySmallScreen == true) {
								// Begin Delta hrsView
								int bd = hrsView.getScrollX();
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
								int bd = hrsView.getScrollX();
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
								int bd = hrsView.getScrollX();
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
								int bd = hrsView.getScrollX();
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

						// Returning false lets the scroll view keep scrolling.
						return false;
					}
				});

		/**
		 * menu 3
		 */
		rlMenu3.setOnClickListener(this);
		// The menu-3, menu-4 and pen footers start hidden; the matching list results show them.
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
		// Nothing is drawn until a pen, pattern or stamp result turns painting on.
		isStartPaint = false;

		// default Paint brush
		mPaint = new Paint();
		// Default brush: black, round joins and caps, width 18 or 54 with boldLine, drawn with
		// SRC_OVER. Eraser toggles switch mPaint to CLEAR and most menu actions switch it back.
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
		// Inner paint default: width 9 or 27, half the outer width, so the inner line sits inside
		// the outer one.
		mPaintIn.setAntiAlias(true);
		mPaintIn.setDither(true);
		mPaintIn.setColor(0xFF0DD155);
		mPaintIn.setStyle(Paint.Style.STROKE);
		mPaintIn.setStrokeJoin(Paint.Join.ROUND);
		mPaintIn.setStrokeCap(Paint.Cap.ROUND);
		if(boldLine == true) {
			mPaintIn.setStrokeWidth(9 * 3);
		} else {
			mPaintIn.setStrokeWidth(9);
		}
		mPaintIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		// Outer paint default: width 18 or 54, same colour as the inner paint until a pen result
		// replaces it.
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
		
		// FILL style, so drawCircle1 paints solid dots rather than rings.
		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setDither(true);
		// mo ta color brash (mac dinh)
		mPaintCircle.setColor(0xFF0DD155);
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
		// Quick draw starts from a blank canvas instead of a photo.
		boolean bquick = false;
		
		Bundle extras = getIntent().getExtras();
		// check bundle for quick draw start
		if (extras != null) {
			// A quick start resets the shared template and leaves no image path.
			bquick = extras.getBoolean("quick", false);
			if (bquick) {
				// reset template of quick draw
				MyTemplate.getInstance().init();
				pathImage = "";
			} else {
				// use camera
				pathImage = extras.getString("path");
				// Falls back to the "recovery" extra when no "path" extra is given.
				if (pathImage == null) {
					pathImage = extras.getString("recovery");
				}
			}
		}
		Log
				.d("GirlsCameraPaintActivityonCreate pathImage ",
						String.valueOf(pathImage));

		// Canvas size: on a tablet the shorter side is kept and the other is derived by the
		// BitmapUtils ratio; on a phone the width is capped at the height and the height is
		// derived from the width. The PaintView constructor repeats this and writes the same
		// fields again.
		Display wrkDisplay = getWindowManager().getDefaultDisplay();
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
			// Quick draw uses a drawable scaled to 1x1 as its image, so the canvas is effectively
			// empty.
			Drawable d = context.getResources().getDrawable(
					R.drawable.camera_footer_2_2_1);
			bView1 = ((BitmapDrawable) d).getBitmap();
			bView1 = Bitmap.createScaledBitmap(bView1, 1, 1, false);
			// The view keeps this same mPaint object, so colour and transfer-mode changes made by
			// the activity reach it without being passed again.
			pView = new PaintView(this, bView1, null, mPaint);
			viewFlowContainer.addView(pView);
			pView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_brush_repeat));
			// width
			pView.getLayoutParams().height = rheight;
			// The view is forced to the canvas size computed above.
			pView.getLayoutParams().width = rwidth;

			// Quick draw starts the background painter with a transparent, unshaded pPaint2 at
			// width 70.
			int transparent = Color.argb(0, 0, 0, 0);
			menu3Pattern.setImageDrawable(null);
			menu3Pattern.setBackgroundColor(transparent);
			setPaintPattern2(70f, null);
			pPaint2.setColor(transparent);

			// Marking the pattern as already chosen stops a later pattern result from resetting
			// pPaint2 to black.
			isfirstSelectPenPattern = true;
			isWorkingEraser = false;
			isSelectEraseTemp = false;
			menu3Eraser.setImageResource(R.drawable.ic_erase);
			pathImage = "";
		} else {
			// A missing or unreadable file is caught, and the 1x1 placeholder is used instead.
			try {

				bView1 = BitmapUtils
						.decodeFileImage2(new File(pathImage), rwidth, rheight);
				// The decoded image is rotated by the value BitmapUtils.getOrientation returns for
				// the same file.
				bView1 = BitmapUtils.rotate(bView1, BitmapUtils
						.getOrientation(pathImage));

			} catch (Exception e) {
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
			// The image is added to bmpRefs below so exitGameMode can recycle it.
			pView.getLayoutParams().width = rwidth;
			// for GC bitmap
			bmpRefs.add(bView1);
		}

		// The listener returns false, so touches on this container are not consumed.
		rl.setOnTouchListener(OnTouchView);
		// A newly opened image counts as not yet posted to the campaign.
		Campaign.sentThisImage = false;
		// check showcase
		setShowCase();
	}

	
	/**
	 * Inherits doInBackground from DownloadImageTask, so the canvas is captured, watermarked and
	 * saved under "imgPath" before the form opens with that path.
	 */
	private class OpenCampaignFormTask extends DownloadImageTask {
		@Override
		protected void onPostExecute(Boolean result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			CampaignFormActivity.startActivity(sharePre.getImagePath("imgPath"), GirlsCameraPaintActivity.this, REQUEST_CODE_CAMPAIGN_FORM);
		}
	}

	/**
	 * Shows the tutorial once per class: the simple class name is the preference key and "done"
	 * marks it shown.
	 */
	private void setShowCase() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String className = this.getClass().getSimpleName();
		String str = sp.getString(className, "");
		if (!"done".equals(str)) {
			Intent intent= new Intent(this, TutorialActivity.class);
			intent.putExtra( "class", this.getClass().getSimpleName());
			startActivity(intent);
			// The key is written right after starting the tutorial, so a second visit skips it
			// even if the tutorial was closed at once.
			sp.edit().putString(className, "done").apply();
		}
	}

	/**
	 * No action is needed before the registration call.
	 */
	@Override
	public void onApiPreExecute(AbstractApi<User> api) {
		
	}

	@Override
	public void onApiCancelled(AbstractApi<User> api) {
		
	}

    
    /**
     * Stores the new uid, sends the push registration id for it, and then opens the web view the
     * menu button was after, with request code 0, which has no case of its own in
     * onActivityResult.
     */
    @Override
	public void onApiSucceeded(AbstractApi<User> api, User user) {
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString("uid", user.getUid());
    	editor.apply();
    	registRegistrationIdToService(user.getUid());
    	Intent it = new Intent(this, DownloadWebView.class);
        it.putExtra("class", "GirlsCameraPaintActivity");
        startActivityForResult(it, 0);
	}

	/**
	 * Only informs the user; isClickAble stays false until onActivityResult or onResume sets it
	 * again.
	 */
	@Override
	public void onApiFailed(AbstractApi<User> api, int resourceId) {
		Toast.makeText(getApplicationContext(), "UID failed...", Toast.LENGTH_LONG).show();
		return;
	}

	@Override
	public void onApiCompleted(AbstractApi<User> api) {
		
	}

    
	/**
	 * Each click first captures a preview image, then dispatches on the view id, and last resets
	 * the per-function undo counter; a close button therefore undoes only strokes made since the
	 * click before it.
	 */
	@Override
	public void onClick(View v) {
		//プレビューイメージの生成
		createPreviewImage();

		switch (v.getId()) {
			// Rebuilds pPaint2 at width 50 with no shader before reopening the pattern list.
			case R.id.girls_camera_paint_menu_item_1_1_menu_3_dummy:
				setPaintPattern2(50, null);
				if(isClickAble){
					isClickAble = false;
					Intent gcPattern1 = new Intent(this, BGListActivity.class);
					startActivityForResult(gcPattern1, REQUEST_CODE_GIRLS_CAMERA_PATTERN);
				}
				
				break;
			// Menu-3 eraser toggle; it changes only the flags and icon, because eraser strokes get
			// their own CLEAR paint in onTouchEvent.
			case R.id.girls_camera_paint_menu_item_1_2_menu_3:
				if (isSelectEraseTemp) {
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					menu3Eraser.setImageResource(R.drawable.ic_erase);
				} else {
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					menu3Eraser.setImageResource(R.drawable.ic_erase_use);
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_menu_3:
			// The background close button also clears the pattern background and undoes the
			// strokes since the last click; the menu-3 close button only closes.
			case R.id.close_background_button:
				if (v.getId() == R.id.close_background_button) {
					pView.setBackgroundResource(R.drawable.bg_brush_repeat);
					pView.undoAllForFunction();
				}
				closeBackgroundFooter();
				break;
			// Reopens the stamp list from the menu-4 footer.
			case R.id.girls_camera_paint_menu_item_1_1_menu_4:
				if(isClickAble){
					isClickAble = false;
					Intent gcpi1 = new Intent(this, StampListActivity.class);
					startActivityForResult(gcpi1, REQUEST_CODE_GIRLS_CAMERA_PEN_IMAGE); // call menu 4 stamp
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_menu_4:
			// Like the background case: the stamp close button undoes strokes made since the last
			// click, the footer close button only closes.
			case R.id.close_korokoro_button:
				if (v.getId() == R.id.close_korokoro_button) {
					pView.undoAllForFunction();
				}
				closeKorokoroFooter();
				break;
			// Stamp-mode eraser toggle; turning it on also puts mPaint into CLEAR mode.
			case R.id.korokoro_erase_button:
				if(isSelectEraseTemp){
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					korokoroEraseButton.setImageResource(R.drawable.ic_erase);
				} else {
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					korokoroEraseButton.setImageResource(R.drawable.ic_erase_use);
				}
				break;
			// Starts the capture-and-save task; selectMenuNumber 7 sends onDraw to its final
			// branch during the capture, and onPostExecute opens the menu.
			case R.id.girls_camera_paint_menu_item_8:
				if(isClickAble){
					isClickAble = false;
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					selectMenuNumber = 7;
					mProgressBar.setVisibility(View.VISIBLE);
					new DownloadImageTask().execute();
				}
				break;
			// Reopens the pen list from the pen footer with the current pen state so the list can
			// show it.
			case R.id.girls_camera_paint_menu_item_1_1_temp:
				if(isClickAble){
					isClickAble = false;
					Intent gcpPen1= new Intent(this, PenListActivity.class);
					gcpPen1.putExtra( "isSelectEraseTemp", isSelectEraseTemp);
					gcpPen1.putExtra( "isFirstClickMenu2", isFirstClickMenu2);
					gcpPen1.putExtra( "selectPenMode", selectPenMode);
					startActivityForResult(gcpPen1, REQUEST_CODE_GIRLS_CAMERA_PAINT_PEN); 
					isFirstClickMenu2 = true;
				}
				break;
			// Pen-footer eraser toggle; it sets mPaint to CLEAR when turned on.
			case R.id.girls_camera_paint_menu_item_1_2_temp:
				if(isSelectEraseTemp){
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					eraserTemp.setImageResource(R.drawable.ic_erase);
				} else {
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					eraserTemp.setImageResource(R.drawable.ic_erase_use);
					
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_temp:
			// Closing the pen footer resets zoom and clamps the view, stops painting and turns the
			// eraser off; the close_pen_button variant first undoes the strokes since the last
			// click.
			case R.id.close_pen_button:
				if (v.getId() == R.id.close_pen_button) {
					pView.undoAllForFunction();
				}
				topBanner.setVisibility(View.VISIBLE);
				spaceMenuBottomTemp.setVisibility(View.GONE);
				pView.defaultZoomTo();
				pView.cutting();
				zoomTextView.setText(zoomText);
				isStartPaint = false;
				isSelectEraseTemp = false;
				eraserTemp.setImageResource(R.drawable.ic_erase);
				break;
			// Undoes the last recorded stroke through PaintView.undo.
			case R.id.girls_camera_paint_bt_back:
				pView.undo();
				break;
			// switchZoom steps through fitted, mid and max scale, and the label follows: mid shows
			// "x1", max shows "x2", anything else the original text.
			case R.id.girls_camera_paint_bt_zoom:
				pView.switchZoom();
				zoomTextView = (TextView) findViewById(R.id.textViewZoom);
				if (pView.getScale() == pView.MID_SCALE) {
					zoomTextView.setText("x1");
				}else if (pView.getScale() == pView.MAX_SCALE) {
					zoomTextView.setText("x2");
				} else {
					zoomTextView.setText(zoomText);
				}
				break;
				
			case R.id.girls_camera_paint_menu_save:
				// Shortcut save: capture, watermark and save to the gallery without opening the
				// menu.
				saveImage();
				break;
				
			// Opens the album; selectMenuNumber 5 and isStartPaint false leave the canvas in
			// drag-drop display until a reply arrives.
			case R.id.girls_camera_paint_menu_item_0:
				StartActivityManager.gotoImagePickerActivity(this, SELECT_PHOTO_FROM_PHOTO_ALBUM);
				topBanner.setVisibility(View.GONE);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;

			// The template screen receives the current scale and translation so it can match the
			// zoomed canvas.
			case R.id.girls_camera_paint_menu_item_template:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				Intent intentTemplate = new Intent(this, GirlsCameraDragDropImageActivity.class);
				intentTemplate.putExtra( "openMode", "template");
				intentTemplate.putExtra("scale" , pView.getScale());
				intentTemplate.putExtra("tranX" , pView.getTranslateX());
				intentTemplate.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(intentTemplate, REQUEST_CODE_GIRLS_CAMERA_TEMPLATE);
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
				
			// Checked but not cleared here, unlike the other guarded cases.
			case R.id.girls_camera_paint_menu_item_1:
				if(isClickAble){
					startActivityForResult(FrameListActivity.createIntent(this), REQUEST_CODE_GIRLS_CAMERA_PAINT_FRAME);
				}
				break;
			// Opens the pen list without the isClickAble guard.
			case R.id.girls_camera_paint_menu_item_2:
				Intent gcpPen= new Intent(this, PenListActivity.class);
				gcpPen.putExtra( "isSelectEraseTemp", isSelectEraseTemp);
				gcpPen.putExtra( "isFirstClickMenu2", isFirstClickMenu2);
				gcpPen.putExtra( "selectPenMode", selectPenMode);
				startActivityForResult(gcpPen, REQUEST_CODE_GIRLS_CAMERA_PAINT_PEN); 
				break;
			case R.id.girls_camera_paint_menu_item_3:
				Intent gcPattern = new Intent(this, BGListActivity.class);
				startActivityForResult(gcPattern, REQUEST_CODE_GIRLS_CAMERA_PATTERN);
				break;

			// Stamp list in "drawstamp" mode; its reply is handled under the pen-image request
			// code.
			case R.id.girls_camera_paint_menu_item_4:
				startActivityForResult(StampListActivity.createIntent(this, "drawstamp"), REQUEST_CODE_GIRLS_CAMERA_PEN_IMAGE);
				break;
				
			// Scale and translation are passed so placed stamps line up with the canvas at its
			// current zoom.
			case R.id.girls_camera_paint_menu_item_5:
				Intent itMenu5 = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenu5.putExtra( "openMode", "localStamp");
				itMenu5.putExtra("scale" , pView.getScale());
				itMenu5.putExtra("tranX" , pView.getTranslateX());
				itMenu5.putExtra("tranY" , pView.getTranslateY());
				// Local stamps, rank stamps and text all use the drag-and-drop request code.
				startActivityForResult(itMenu5, REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP); // call menu 5 stamp
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;

			case R.id.girls_camera_paint_menu_item_6:
				Intent itMenu6 = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenu6.putExtra( "openMode", "rankStamp");
				itMenu6.putExtra("scale" , pView.getScale());
				itMenu6.putExtra("tranX" , pView.getTranslateX());
				itMenu6.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(itMenu6, REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP); // call menu 6 stamp
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
			case R.id.girls_camera_paint_menu_item_text:
				Intent itMenuText = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenuText.putExtra( "openMode", "drawText");
				itMenuText.putExtra("scale" , pView.getScale());
				itMenuText.putExtra("tranX" , pView.getTranslateX());
				itMenuText.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(itMenuText, REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
			// Three outcomes: ask for agreement first, refuse a second post of the same image, or
			// capture the image and open the campaign form.
			case R.id.girls_camera_paint_menu_item_campaign:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				selectMenuNumber = -1;

				if (!Campaign.isAgreed(this)) {
					CampaignAgreementActivity.startActivity(this, REQUEST_CODE_CAMPAIGN_AGREEMENT);
				} else if(Campaign.sentThisImage){
					Toast.makeText(this, R.string.msg_duplicated_post, Toast.LENGTH_LONG).show(); //同じ画像は投稿できないって言うメッセージ
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					new OpenCampaignFormTask().execute();
				}
				
				break;
				
			// When needsUidRegistration is true, a new UID is registered off the UI thread, and the result
			// comes back through onApiSucceeded or onApiFailed. Otherwise the web view opens
			// directly with the same request code 0.
			case R.id.girls_camera_paint_menu_item_7:
				// When needsUidRegistration is true, a new UID is requested on a worker thread and
				// the reply comes through onApiSucceeded or onApiFailed, since this activity is
				// passed as the callback.
				if (isClickAble) {
					isClickAble  = false;
		    		if(needsUidRegistration()){
						Toast.makeText(getApplicationContext(), "新UID発行中...", Toast.LENGTH_LONG).show();
						// The registration call does network work, so it runs off the main thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									new RegistAndroidApi(GirlsCameraPaintActivity.this, new RegistAndroidApi.Parameters(UserInfo.getPrimaryEmailAddress(), UserInfo.getDeviceId(), UserInfo.getCarrier(), UserInfo.getCountry(), null, null)).execute();
								} catch (Exception e) {
					            	System.out.println("XML Pasing Excpetion = " + e);
					            	Log.e(getClass().getName(), "onCreate", e);
								}
							}
						}).start();
		    		} else {
		    			// With a uid already stored the web view opens directly with request code
		    			// 0.
		    			Intent itHowTo = new Intent(this, DownloadWebView.class);
	    	        	itHowTo.putExtra("class", "GirlsCameraPaintActivity");
	    	        	startActivityForResult(itHowTo, 0);
		    		}
				}
				break;
				
			default:
				break;
		}
		
		// Runs after every click, so the per-function undo count covers only strokes made since
		// the latest click.
		pView.resetUndoStackForFunction();
	}

	/**
	 * Closes the stamp footer: banner back, zoom reset and clamped, label restored and painting
	 * stopped.
	 */
	private void closeKorokoroFooter() {
		topBanner.setVisibility(View.VISIBLE);
		rlMenu4.setVisibility(View.GONE);
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		isStartPaint = false;
	}

	/**
	 * Closes the background-pattern footer the same way as closeKorokoroFooter and leaves
	 * isSelectEraseTemp set to true.
	 */
	private void closeBackgroundFooter() {
		topBanner.setVisibility(View.VISIBLE);
		rlMenu3.setVisibility(View.GONE);
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		isStartPaint = false;
		isSelectEraseTemp = true;
	}

	/**
	 * Captures the current drawing cache into PreviewImage; failures are only reported to
	 * Crashlytics so the click still goes through.
	 */
	private void createPreviewImage() {
		try {
			pView.buildDrawingCache(); 
			PreviewImage.create(this, pView.getDrawingCache()); 
			pView.destroyDrawingCache();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Resets zoom before capturing so the saved image is the whole canvas at the fitted scale;
	 * isShortcutSave makes onPostExecute save to the gallery.
	 */
	private void saveImage() {
		Analytics.sendEventWithRepeatDays(this, "click", "GirlsCameraPaintActivity-SaveImage");
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		selectMenuNumber = 7;
		isShortcutSave = true;
		mProgressBar.setVisibility(View.VISIBLE);
		new DownloadImageTask().execute();
	}

	/**
	 * Recycles and drops the current background pattern; exceptions from recycle are ignored.
	 */
	private void clearBitmapAndRecycleForPenPartten() {
		if (bitmapPattern != null && !bitmapPattern.isRecycled()) {
			try {
				bitmapPattern.recycle();
				bitmapPattern = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Recycles each still-live stamp bitmap in bmpRefsForDrawPen before a new stamp replaces them.
	 */
	private void clearBitmapAndRecycleForDrawPen() {
		for (Iterator<Bitmap> iterator = bmpRefsForDrawPen.iterator(); iterator.hasNext();) {
	        Bitmap bmp = iterator.next();
	        if (bmp != null && !bmp.isRecycled()) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
	        }
	    }
	}

	/**
	 * Draws a frame from a local file: decodes it as ARGB_8888, then on the main thread crops it
	 * to the canvas size and hands it to setPaintImage2, which stamps it into the canvas and
	 * records it.
	 */
	private void drawFrame(final String localFramePath) {
		final int widthNew = rwidth;
		final int heightNew = rheight;

		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		final Bitmap bitmap = downloadFrameUtils.getFrameBitmap(localFramePath, getBitmapOptionsARGB8888());
		if (bitmap != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					Bitmap bmoverlay = BitmapUtils.scaleCenterCrop(bitmap, heightNew , widthNew);
					pView.setPaintImage2(bmoverlay, 0, true, widthNew, heightNew);
					// The scaled frame is released once setPaintImage2 has drawn it into mBitmap
					// and written mBitmap to a file.
					bmoverlay.recycle();
					System.gc();
				}
			}); 
		} 
	}

	/**
	 * Draws a frame chosen by group and index, only when DownloadFrameUtils reports it enabled; a
	 * worker thread sends message 1 and the main-thread handler scales the frame to the canvas
	 * size and applies it.
	 */
	@SuppressLint("HandlerLeak")
	private void drawFrame(final int mCurrentFrameGroup, final int mCurrentFrame) {
		final int widthNew = rwidth;
		final int heightNew = rheight;

		//check exists frame
		final DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		if(downloadFrameUtils.enableFrame(mCurrentFrameGroup, mCurrentFrame)) {
			final Bitmap bitmap =  downloadFrameUtils.getFrameBitmap(mCurrentFrameGroup, mCurrentFrame, getBitmapOptionsARGB8888());
			Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.what == 1)
					{
						// A plain scale to the canvas size, unlike the centre crop used for frames
						// from a file path.
						Bitmap bmoverlay = Bitmap.createScaledBitmap(bitmap, widthNew, heightNew, false);
						if (bmoverlay != null) {
							pView.setPaintImage2(bmoverlay, 0, true, widthNew, heightNew);
							bmoverlay.recycle();
							System.gc();
						}
					}
				}
			};
			new Thread(){
				public void run()
				{
					try{
						Thread.sleep(0);
						handler.sendEmptyMessage(1);
					}catch(InterruptedException e){e.printStackTrace();}
				}
			}.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Paint.setColor replaces the alpha too, so callers apply this after each colour change to
	 * keep the chosen transparency.
	 */
	public void setAlphaColor2(int alpha)
	{
		mPaint.setAlpha(alpha);
		mPaintCircle.setAlpha(alpha);
		
	}

	/**
	 * -1 is reported as 0; other values pass through unchanged.
	 */
	public int getAlphaColor2(){
		return selectAlpha2 != -1 ? selectAlpha2 : 0;
	}

    /**
     * The colour picker in showPicker reports through its own listener instead of this callback.
     */
    @Override
    public void colorChanged(int color) {

    }

    
    /**
     * Hands out the four given colours in turn, one per stroke start, and shows the current one on
     * the palette button. Example: with nextColor at 4 the fourth colour is used and the cycle
     * wraps to 1.
     */
    private void setFourColorForPaint(int color1, int color2, int color3, int color4){
		if (nextColor == 1) {
			imageTemp.setBackgroundColor(color1);
			mPaint.setColor(color1);
			mPaintCircle.setColor(color1);
			nextColor = 2;
		} else if (nextColor == 2) {
			imageTemp.setBackgroundColor(color2);
			mPaint.setColor(color2);
			mPaintCircle.setColor(color2);
			nextColor = 3;
		} else if (nextColor == 3) {
			imageTemp.setBackgroundColor(color3);
			mPaint.setColor(color3);
			mPaintCircle.setColor(color3);
			nextColor = 4;
		} else if (nextColor == 4) {
			imageTemp.setBackgroundColor(color4);
			mPaint.setColor(color4);
			mPaintCircle.setColor(color4);
			nextColor = 1;
		}
		setAlphaColor2(selectAlpha2);
    }

    /**
     * Returns a fully saturated, full-value colour whose hue is colorIncre, then advances it.
     * Example: at 358 it returns hue 358 and the counter becomes 359, which is reset to 0, so hues
     * run from 0 to 358.
     */
    public int getIncreColor(){
       float[] f =  new float[] {colorIncre++, 1, 1};
       int color = Color.HSVToColor(f);
       if (colorIncre == 359) {
    	 colorIncre = 0;  
       }
       return color;

    }

    
    /**
     * CLEAR makes the stroked pixels of mCanvas transparent, so the red colour is never visible;
     * only the width matters.
     */
    public Paint getEraserPaint(float scaleStoke) {
        Log.d("MODE            ", "isEraser");
        Paint ePaint = new Paint();
        ePaint.setColor(Color.RED);
        ePaint.setStyle(Paint.Style.STROKE);
        ePaint.setStrokeJoin(Paint.Join.ROUND);
        ePaint.setStrokeCap(Paint.Cap.ROUND);
        ePaint.setStrokeWidth(scaleStoke);
        ePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return ePaint;
    }

    
    /**
     * Builds a new Paint per call, so a stroke keeps its own colour, width and alpha even after
     * mPaint changes.
     */
    public Paint getSmoothPen(int color, float w) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(w);
        paint.setAlpha(selectAlpha2);

        return paint;
    }

	/**
	 * Routing: isClickAble is restored first; a result code of 10 from any child shows the exit
	 * dialog; the exit dialog's own reply is handled next; otherwise, when the DIY flag is set,
	 * the DIY paints are reloaded and the per-request switch is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isClickAble=true;
		// Result code 10 is checked before the request code, so any child can ask for the exit
		// dialog.
		if (10 == resultCode) {
			showTheDialog();
		} else if (requestCode == REQUEST_CODE_GIRLS_CAMERA_Alert) {
			if (resultCode == RESULT_OK) {
				exitGameMode();
			} else {
				topBanner.setVisibility(View.VISIBLE);
			}

		}
		else {
			// Any ordinary result turns off the working-eraser state.
			isWorkingEraser = false;
			// DIY line pen: colours and sizes saved by the pen editor are copied into both the
			// regular and the DIY paints.
			if (sharePre
					.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
				mPaintOut.setColor(sharePre
						.getColorCodeOut("ColorCodeoOut"));
				mPaintIn.setColor(sharePre
						.getColorCodeOut("ColorCodeoIn"));

				setPaintOutDiyLinePen(
						sharePre.getColorCodeOut("ColorCodeoOut"),
						sharePre.getSizePaintDiy("SizePaintDiyOut"));
				setPaintInDiyLinePen(
						sharePre.getColorCodeOut("ColorCodeoIn"),
						sharePre.getSizePaintDiy("SizePaintDiyIn"));

				imageTemp
						.setImageResource(R.drawable.ic_palette_white_48dp);
				imageTemp.setBackgroundColor(sharePre.getColorCodeOut("ColorCodeoOut"));
				mPaintOut.setStrokeWidth(sharePre
						.getSizePaintDiy("SizePaintDiyOut"));
				mPaintIn.setStrokeWidth(sharePre
						.getSizePaintDiy("SizePaintDiyIn"));
				eraserTemp.setImageResource(R.drawable.ic_erase);
				isSelectEraseTemp = false;
			} else {
				// The default label comes first but the switch still matches the later cases by
				// value.
				switch (requestCode) {

				default:
					break;
				// Frame result: the footer state is reset and, on RESULT_OK, the chosen frame is
				// drawn and recorded in the template; a failure to record is only reported.
				case REQUEST_CODE_GIRLS_CAMERA_PAINT_FRAME:
					topBanner.setVisibility(View.VISIBLE);
					isClickAble = false;
					pView.defaultZoomTo();
					pView.cutting();
					zoomTextView.setText(zoomText);
					mPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_OVER));
					isStartPaint = false;
					sharePre.setIsSelectOkOrCancel(
							"IsSelectOkOrCancel", false);
					selectMenuNumber = 1;
					if (resultCode == RESULT_OK) {
						int mCurrentFrame = data.getIntExtra(
								"mCurrentFrame", 0);
						int mCurrentFrameGroup = data.getIntExtra(
								"mCurrentFrameGroup", 0);
						// drawFrame returns before the frame is drawn, because the drawing is
						// queued on the main thread.
						drawFrame(mCurrentFrameGroup,mCurrentFrame);
						
						try {
							
							DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
							DownloadFrame downloadFrame = downloadFrameUtils.getDownloadFrame(mCurrentFrameGroup, mCurrentFrame);
							if(downloadFrame != null)
								MyTemplate.getInstance().setFrame(downloadFrame);
							
						} catch (Exception ex) {
							Crashlytics.logException(ex);
						}
					}
					break;
				
				// The pen list's cancel path also closes the stamp footer.
				case REQUEST_CODE_GIRLS_CAMERA_PAINT_PEN:
					if (resultCode == RESULT_OK) {
						paintPenResult(data);
					} else {
						closeKorokoroFooter();
					}
					break;
				// Background-pattern result: painting turns on in menu-3 mode and the footer
				// opens; the reply is either a flat colour or a pattern file named in the extras.
				case REQUEST_CODE_GIRLS_CAMERA_PATTERN:
					if (resultCode == RESULT_OK) {
						topBanner.setVisibility(View.GONE);
						sharePre.setIsSelectOkOrCancel(
								"IsSelectOkOrCancel", false);
						selectMenuNumber = 3;
						isStartPaint = true;
						// pPaint2 is rebuilt at width 50 in black unless a pattern was already
						// chosen earlier.
						if (isfirstSelectPenPattern == false) {
							setPaintPattern2(50, null);
							pPaint2.setColor(Color.BLACK);
						}
						menu3Eraser.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_erase));
						isSelectEraseTemp = false;

						rlMenu3.setVisibility(View.VISIBLE);
						spaceMenuBottomTemp.setVisibility(View.GONE);
						
						pPaint2.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.SRC_OVER));
						// The old background is removed first; the colour or pattern branch sets
						// the new one.
						pView.setBackgroundDrawable(null);
						// Flat colour: the colour saved under "ColorCode" becomes the view
						// background, the preview and a plain width-70 pPaint2.
						if(data.getBooleanExtra("colorBackground", false)){
							int colorCode = sharePre.getColorCode("ColorCode");
								menu3Pattern.setImageDrawable(null);
								menu3Pattern.setBackgroundColor(colorCode);
								pView.setBackgroundColor(colorCode);
								setPaintPattern2(70, null);
								pPaint2.setColor(colorCode);
							}else{
							positionPatternMenu3 = data.getIntExtra(
									"positionPattern", -1);
							String brushTitle = data
									.getStringExtra("brushTitle");
							// Pattern files are read from the external storage directory, under
							// one folder when the medium is mounted and another when it is not.
							String fileName = Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED) ? Environment
									.getExternalStorageDirectory()
									+ "/GirlsCamera/GCBackgoundList/"
									+ data.getStringExtra("fileName")
									: Environment.getExternalStorageDirectory()
											+ "/xmls/GCBackgoundList/"
											+ data.getStringExtra("fileName");
							// -1 means the reply named no pattern, which falls back to a plain
							// black width-70 brush.
							if (positionPatternMenu3 != -1) {
								clearBitmapAndRecycleForPenPartten();
								
								BitmapFactory.Options opts = getBitmapOptionsRGB565();

								// The preview icon comes from the icon array matching the brush
								// title; any other title uses the heart icons, with the same
								// position index.
								if ("bubble".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternBubbleIcon[positionPatternMenu3]);
								else if ("line".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternLineIcon[positionPatternMenu3]);
								else if ("checker".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternCheckerIcon[positionPatternMenu3]);
								else if ("style".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternStyleIcon[positionPatternMenu3]);
								else if ("harajuku".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternHarajukuIcon[positionPatternMenu3]);
								else
									menu3Pattern
											.setImageResource(Constant
													.patternHeartIcon[positionPatternMenu3]);
								// RGB_565 options are used, so the pattern has no alpha channel.
								bitmapPattern = BitmapFactory.decodeFile(
										fileName, opts);
								Drawable dr = new BitmapDrawable(bitmapPattern);
								pView.setBackgroundDrawable(dr);
								// MIRROR tiling lets the small pattern fill strokes of any length
								// without seams.
								BitmapShader bitmapShader = new BitmapShader(
										bitmapPattern, Shader.TileMode.MIRROR,
										Shader.TileMode.MIRROR);
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(dm);
								// Screens reporting 120 dpi get a 30-pixel pattern brush; all
								// others get 70.
								if (dm.densityDpi == 120) {
									setPaintPattern2(30, bitmapShader);
								} else {
									setPaintPattern2(70, bitmapShader);
								}
							} else {
								setPaintPattern2(70, null);
								pPaint2.setColor(Color.BLACK);
							}
						}
						
						// The reply decides whether a later pattern result resets pPaint2.
						isfirstSelectPenPattern = data.getBooleanExtra("isfirstSelectPenPattern",false);
						isWorkingEraser = false;
						isSelectEraseTemp = false;
						menu3Eraser.setImageResource(R.drawable.ic_erase);
					} else {
						closeBackgroundFooter();
					}
					break;
				// Pen-image result: stamping turns on in menu-4 mode with SRC_OVER, and a new
				// stamp bitmap is decoded and handed to PaintView.
				case REQUEST_CODE_GIRLS_CAMERA_PEN_IMAGE:
					// The previous pen images are released only once a new one has been decoded
					// to replace them.
					if (resultCode == RESULT_OK) {
						topBanner.setVisibility(View.GONE);
						mPaint.setXfermode(new PorterDuffXfermode(
								(PorterDuff.Mode.SRC_OVER)));
						isStartPaint = true;
						selectMenuNumber = 4;
						rlMenu4.setVisibility(View.VISIBLE);
						Bundle extras = data.getExtras();
						String callServer = extras.getString("callServer");

						// A downloaded stamp is read from its file path and always uses index 0.
						if ("YES".equals(callServer)) {
							positionItemPenImage = 0;
							String pathImageDragDrop = extras.getString("pathImageDragDrop");

							// ARGB_4444 keeps transparency at half the memory of ARGB_8888.
							BitmapFactory.Options opts = getBitmapOptionsARGB4444();
                            Bitmap bitmap = BitmapFactory.decodeFile(pathImageDragDrop, opts);
							// The new stamp is decoded before the old ones are recycled, so the
							// view is never left with only a recycled stamp.
							clearBitmapAndRecycleForDrawPen();

							pView.setPaintImage(bitmap, positionItemPenImage, true, true);

							// A 100x100 copy serves as the footer thumbnail.
							menu4SelectImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
							bmpRefsForDrawPen.add(bitmap);

							isSelectEraseTemp = false;

						} else {
							// A local stamp only loads in point mode; other replies set the index
							// but decode nothing.
							positionItemPenImage = data.getIntExtra(
									"positionItemDragDropImage51",
									-1);
							if (positionItemPenImage != -1) {

								BitmapFactory.Options opts = getBitmapOptionsARGB4444();

								boolean inPointMode = data
										.getBooleanExtra("inPointMode", false);
								int pointModeIndex = data.getIntExtra("pointModeIndex",0);
								
								if (inPointMode) {
									
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
									
									try {
										
										String keyName = "key"+pointModeIndex;
										// The file list is a JSON array saved under "key" plus the
										// point-mode index; a missing key yields "[]", where
										// getString on the index throws JSONException, which is
										// caught.
										JSONArray arr = new JSONArray(sp.getString(keyName, "[]"));
										
										Bitmap bitmap = BitmapFactory.decodeFile(arr.getString(positionItemPenImage), opts);
										clearBitmapAndRecycleForDrawPen();
										
										pView.setPaintImage(bitmap, positionItemPenImage, true, true);
										menu4SelectImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
										bmpRefsForDrawPen.add(bitmap);
										isSelectEraseTemp = false;
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					break;
				// Drag-drop result: the banner returns and the placed items are applied on the
				// next onDraw in menu-5 mode.
				case REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP:
					topBanner.setVisibility(View.VISIBLE);
					if (resultCode == RESULT_OK) {
						ArrayList<ImgUndo> dargdropBack = data
								.getParcelableArrayListExtra("arraydragdrop");
						pView.setDragDrop(dargdropBack);
					}
					break;

				// Agreement is stored first, so the next campaign click skips this step.
				case REQUEST_CODE_CAMPAIGN_AGREEMENT:
					if (resultCode == RESULT_OK) {
						Campaign.setAgreed(this, true);
						
                        mProgressBar.setVisibility(View.VISIBLE);
						new OpenCampaignFormTask().execute(new Integer[0]);
					}
					break;
				// Other result codes leave the posted flag unchanged and show nothing.
				case REQUEST_CODE_CAMPAIGN_FORM:
					if (resultCode == 100) {
						Campaign.sentThisImage = true;
						Toast.makeText(this,
								R.string.msg_campaign_post_success,
								Toast.LENGTH_LONG).show();
					} else if (resultCode == 101) {
						Campaign.sentThisImage = false;
						Toast.makeText(this,
								R.string.msg_campaign_post_failure,
								Toast.LENGTH_LONG).show();
					}
					break;
				case REQUEST_CODE_MENU:
					topBanner.setVisibility(View.VISIBLE);
					break;

				// The confirmed photo opens the drag-drop screen in "addPhoto" mode with the
				// current zoom, under the drag-drop request code so its reply places the photo.
				case REQUEST_Confirm_Start_Pic:
					if (resultCode == RESULT_OK) {

						Bundle extras = data.getExtras();
						if (extras != null) {
							String pathPhoto = extras
									.getString("pathPhoto");
							Intent addPhotoIntent = new Intent(
									GirlsCameraPaintActivity.this,
									GirlsCameraDragDropImageActivity.class);
							addPhotoIntent.putExtra("openMode",
									"addPhoto");
							addPhotoIntent.putExtra(
									"pathPhoto",
									pathPhoto);
							addPhotoIntent.putExtra("scale",
									pView.getScale());
							addPhotoIntent.putExtra("tranX",
									pView.getTranslateX());
							addPhotoIntent.putExtra("tranY",
									pView.getTranslateY());
							startActivityForResult(addPhotoIntent, REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP);
						}
						
						// The tip dialog runs on the first confirmed photo only, as tracked by its
						// preference key.
						showingTipsOnlyOnceAfterAddingPhoto();
						
					}
					break;

				// The chosen album photo is turned into a layout image asynchronously; the
				// progress bar covers the wait and the callback opens the preview for
				// confirmation.
				case SELECT_PHOTO_FROM_PHOTO_ALBUM:

					if (resultCode == RESULT_OK) {
						
                        mProgressBar.setVisibility(View.VISIBLE);
						
						StartActivityManager.handleSelectPhotoFromAlbum(this, data, new LayoutImageGenerator.OnGenerateListener() {
							
							@Override
							public void onFinished(String path) {
								
								GirlsCameraPaintActivity.this.mProgressBar.setVisibility(View.INVISIBLE);
								
								Intent pictureInCamera = new Intent(GirlsCameraPaintActivity.this, ImagePreviewActivity.class);
					        	pictureInCamera.putExtra("PATH_IMAGE", path);
					        	pictureInCamera.putExtra("callingMode", GirlsCameraPaintActivity.class.getSimpleName());
					    		startActivityForResult(pictureInCamera, REQUEST_Confirm_Start_Pic);
							}
						});
					
					}
					else{
						topBanner.setVisibility(View.VISIBLE);
					}
					break;

				// Template result: items are applied like a drag-drop reply, then the frame group
				// and index in the reply are drawn and recorded, with failures only reported.
				case REQUEST_CODE_GIRLS_CAMERA_TEMPLATE:
					topBanner.setVisibility(View.VISIBLE);
					if (resultCode == RESULT_OK) {
						ArrayList<ImgUndo> dargdropBack = data
								.getParcelableArrayListExtra("arraydragdrop");
						pView.setDragDrop(dargdropBack);
						
						try {
							
							int mCurrentFrame = data.getIntExtra("mCurrentFrame", 0);
							int mCurrentFrameGroup = data.getIntExtra("mCurrentFrameGroup", 0);
							drawFrame(mCurrentFrameGroup,mCurrentFrame);
							
								DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
								DownloadFrame downloadFrame = downloadFrameUtils.getDownloadFrame(mCurrentFrameGroup, mCurrentFrame);
								if(downloadFrame != null) {
								    MyTemplate.getInstance().setFrame(downloadFrame);
                                }
								
						} catch (Exception ex) {
							Crashlytics.logException(ex);
						}
						
					}
					break;
				}
			}
		}
	}

	/**
	 * Stroke snapshot used by most pens: a fresh Paint with the given colour and width and the
	 * current alpha, so later changes to shared paints do not alter strokes already made.
	 */
	public Paint getNormailPen(int colorCode, float size) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);
		return paint;
	}

	/**
	 * Like getNormailPen with a blur mask of the given radius and style; the glow, blur and star
	 * pens use it.
	 */
	public Paint getBlurPen(int colorCode, float size, float radius, BlurMaskFilter.Blur style) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);

		MaskFilter mBlur = new BlurMaskFilter(radius, style);
		paint.setMaskFilter(mBlur);
		return paint;
	}

	/**
	 * No alpha is set, so the emboss pen stays fully opaque; the filter lights from direction (1,
	 * 1, 1) with ambient 0.4, specular 6 and blur radius 3.5.
	 */
	public Paint getEmbossPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		MaskFilter mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		paint.setMaskFilter(mEmboss);
		return paint;
	}

	public Paint getWatterPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);

		return paint;
	}

	public Paint getStarPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);
		return paint;
	}

	/**
	 * Brush for pen mode 6; a white colour under the shader, with a null shader leaving a plain
	 * white brush until a caller sets another colour.
	 */
	public void setPaintPattern(float size, BitmapShader paintBitmap) {
		pPaint = new Paint();
		pPaint.setAntiAlias(true);
		pPaint.setDither(true);
		pPaint.setShader(paintBitmap);
		pPaint.setColor(Color.WHITE);
		pPaint.setStyle(Paint.Style.STROKE);
		pPaint.setStrokeJoin(Paint.Join.ROUND);
		pPaint.setStrokeCap(Paint.Cap.ROUND);
		pPaint.setStrokeWidth(size);
	}

	/**
	 * Brush for background painting in menu 3; a new Paint replaces pPaint2 each time, so strokes
	 * already recorded keep the old object.
	 */
	public void setPaintPattern2(float size, BitmapShader paintBitmap) {
		pPaint2 = new Paint();
		pPaint2.setAntiAlias(true);
		pPaint2.setDither(true);
		pPaint2.setShader(paintBitmap);
		pPaint2.setColor(Color.BLACK);
		pPaint2.setStyle(Paint.Style.STROKE);
		pPaint2.setStrokeJoin(Paint.Join.ROUND);
		pPaint2.setStrokeCap(Paint.Cap.ROUND);
		pPaint2.setStrokeWidth(size);
	}

	/**
	 * Inner DIY paint; onActivityResult rebuilds it from saved colours and sizes when the DIY flag
	 * is set.
	 */
	public void setPaintInDiyLinePen(int colorCode, float size) {
		paintInDiyLinePen = new Paint();
		paintInDiyLinePen.setAntiAlias(true);
		paintInDiyLinePen.setDither(true);
		paintInDiyLinePen.setColor(colorCode);
		paintInDiyLinePen.setStyle(Paint.Style.STROKE);
		paintInDiyLinePen.setStrokeJoin(Paint.Join.ROUND);
		paintInDiyLinePen.setStrokeCap(Paint.Cap.ROUND);
		paintInDiyLinePen.setStrokeWidth(size);
	}

	public void setPaintOutDiyLinePen(int colorCode, float size) {
		paintOutDiyLinePen = new Paint();
		paintOutDiyLinePen.setAntiAlias(true);
		paintOutDiyLinePen.setDither(true);
		paintOutDiyLinePen.setColor(colorCode);
		paintOutDiyLinePen.setStyle(Paint.Style.STROKE);
		paintOutDiyLinePen.setStrokeJoin(Paint.Join.ROUND);
		paintOutDiyLinePen.setStrokeCap(Paint.Cap.ROUND);
		paintOutDiyLinePen.setStrokeWidth(size);
	}

	/**
	 * greenrobot EventBus delivers events to a method with this name on the main thread; an
	 * EventHandler event hides the top banner.
	 */
	public void onEventMainThread(EventHandler event) {
		topBanner.setVisibility(View.GONE);
	}

    /**
     * Shows the auto-HD tip once; the preference flag is set right after the dialog starts.
     */
    private void showingTipsOnlyOnceAfterAddingPhoto() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sp.getBoolean("showingTipsOnlyOnceAfterAddingPhoto", false)) {
            AdsDialogActivity
                    .showDialog(
                            this,
                            new AdsDialogActivity.Parameter().title(R.string.tips).description(R.string.notice_photo_auto_hd)
                                    .leftBtnTitle(android.R.string.ok));
            sp.edit().putBoolean("showingTipsOnlyOnceAfterAddingPhoto", true).apply();
        }

    }

    /**
     * Leaves the screen: recycles the tracked bitmaps and the source image, drops the paints and
     * the view, then opens MainActivityTools with CLEAR_TOP and finishes; errors while releasing
     * are printed and do not stop the exit.
     */
    private void exitGameMode() {
        try {
            for (Bitmap bmp : bmpRefs) {
                if (bmp != null && !bmp.isRecycled()) {
                    try {
                        bmp.recycle();
                    } catch (Exception e) {
                    }
                }
            }
            mPaint = null;
            mPaintCircle = null;
            mPaintIn = null;
            mPaintOut = null;
            pView = null;
            if (bView1 != null && !bView1.isRecycled()) {
                bView1.recycle();
                bView1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CLEAR_TOP returns to an existing MainActivityTools instead of stacking a new one.
        final Intent intent = new Intent(this, MainActivityTools.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.superFinish();
    }

    /**
     * Resolves an album Uri to a file path through the media DATA column, falling back to the
     * Uri's own path when the query returns no row.
     */
    public String getPathForAlbum(Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        final Cursor cursor = managedQuery(uri, projection, null, null, null);
        String path;
        if (cursor != null && cursor.moveToFirst()) {
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        } else {
            path = uri.getPath();
        }
        return path;
    }

    // /////////////////////////////////////////// PEN SELECT
    // /////////////////////////////////////////////////////////////////

    public void paintPenResult(Intent data) {
        // paint normal
        topBanner.setVisibility(View.GONE);
        // Applies the pen list reply: painting turns on in pen mode (2) with SRC_OVER, the pen
        // footer opens, and the mode, colours, alpha and flags from the extras configure the
        // paints for the chosen pen.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.isSelectEraseTemp = false;
        this.selectMenuNumber = 2;
        spaceMenuBottomTemp.setVisibility(View.VISIBLE);
        rlMenu3.setVisibility(View.GONE);
        this.isStartPaint = true;
        mPaint.setColor(this.colorCodePen);
        this.isClickAble = false;
        this.isFirstClickMenu2 = true;
        final boolean isShowMenuBottom = data.getBooleanExtra("isShowMenuBottom", false);
        final boolean isSelectErase = data.getBooleanExtra("isSelectErase", false);
        this.selectPenMode = data.getIntExtra("selectPenMode", 1);
        this.positionPattern = data.getIntExtra("positionPattern", -1);
        int sizePen = sharePre.getSizePaintDiy("SizePaintDiyOut");
        // The inverse of the seek bar mapping; a saved base width of 17 gives (17-5)*100/24 = 50.
        penSizeSeekBar.setProgress((sizePen - 5) * 100 / 24);
        this.colorCodePen = data.getIntExtra("colorCodesPen", Color.BLACK);
        this.isRandomColor = data.getBooleanExtra("isRandomColor", false);
        this.isSelectFourColor = data.getBooleanExtra("isSelectFourColor", false);
        this.isSelectIncreColor = data.getBooleanExtra("isSelectIncreColor", false);
        // 255 is the default, so an omitted alpha means fully opaque.
        this.selectAlpha2 = data.getIntExtra("selectAlpha2", 255);
        final int sizePenIn = sharePre.getSizePaintDiy("SizePaintDiyIn");
        final boolean isSelectPickerColor = data.getBooleanExtra("isSelectPickerColor", false);
        // The picker reports its colour through its own listener; the mode branches below skip
        // their colour setup when the picker is in use.
        if (isSelectPickerColor) {
            showPicker();
        }
        final int colorCodeIn = data.getIntExtra("colorCodeIn", Color.BLACK);
        final int colorCodeOut = data.getIntExtra("colorCodeOut", Color.BLACK);
        // Smooth pen: the saved base width goes straight into mPaint, without the boldLine
        // tripling used by the line, glow and dash pens below.
        if (this.selectPenMode == 1) {
            if (!isSelectPickerColor) {
                mPaint.setStrokeWidth(sizePen);
                mPaint.setColor(this.colorCodePen);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(this.colorCodePen);
                this.setAlphaColor2(this.selectAlpha2);
            }
        } else if (this.selectPenMode == 2) {
            if (!isSelectPickerColor) {
                mPaint.setColor(this.colorCodePen);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(this.colorCodePen);
                this.setAlphaColor2(this.selectAlpha2);

            }
        } else if (this.selectPenMode == 3) {
            // Line pen: outer and inner colours and widths come from the reply and the saved
            // sizes; with gradual colour only the inner colour is set, since the outer stroke
            // changes hue as it is drawn.
            if (!isSelectIncreColor) {
                mPaintIn.setColor(colorCodeIn);
                mPaintOut.setColor(colorCodeOut);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeOut);
                // Example: saved sizes 17 and 7 become widths 51 and 21 with boldLine.
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            } else {
                mPaintIn.setColor(colorCodeIn);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeIn);
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            }
        } else if (this.selectPenMode == 4) {
            // Glow pen: same set-up as the line pen; the blur is added per stroke in startGlowPen.
            if (!isSelectIncreColor) {
                mPaintIn.setColor(colorCodeIn);
                mPaintOut.setColor(colorCodeOut);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeOut);
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            } else {
                mPaintIn.setColor(colorCodeIn);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeIn);
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            }
        } else if (this.selectPenMode == 5) {
            // Blur pen: only the colour and alpha change here; the blur radius is set per stroke.
            if (!isSelectPickerColor) {
                mPaint.setColor(this.colorCodePen);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(this.colorCodePen);
                this.setAlphaColor2(this.selectAlpha2);
            }
        } else if (this.selectPenMode == 7) {
            // Dash pen: same set-up as the line pen; the dash effect is added per stroke in
            // startDashLinePen.
            if (!isSelectIncreColor) {
                mPaintIn.setColor(colorCodeIn);
                mPaintOut.setColor(colorCodeOut);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeOut);
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            } else {
                mPaintIn.setColor(colorCodeIn);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeIn);
                if (this.boldLine) {
                    mPaintIn.setStrokeWidth(sizePenIn * 3);
                    mPaintOut.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintIn.setStrokeWidth(sizePenIn);
                    mPaintOut.setStrokeWidth(sizePen);
                }
            }
        } else if (this.selectPenMode == 8) {
            // Star pen: the saved size sets the dot size and the width of mPaintCircle, which the
            // star strokes copy.
            if (!isSelectPickerColor) {
                this.sizeCircle = sizePen;
                mPaint.setColor(this.colorCodePen);
                mPaintCircle.setColor(this.colorCodePen);
                if (this.boldLine) {
                    mPaintCircle.setStrokeWidth(sizePen * 3);
                } else {
                    mPaintCircle.setStrokeWidth(sizePen);
                }
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(this.colorCodePen);
                this.setAlphaColor2(this.selectAlpha2);

            }
        }
        // These run after the mode set-up, so the reply's eraser choice overrides the
        // isSelectEraseTemp value set earlier in this method.
        this.showMenuBottom(isShowMenuBottom);
        this.selectEraser(isSelectErase);
        // pattern pen
        if (this.selectPenMode == 6) {
            if (this.positionPattern != -1) {
                if (!isSelectErase) {
                    final BitmapFactory.Options opts = this.getBitmapOptionsARGB4444();
                    this.isWorkingEraser = false;
                    imageTemp.setImageResource(Constant.patternIcon[this.positionPattern]);
                    final Bitmap bitmapPattern1 = BitmapFactory.decodeResource(this.getResources(),
                            Constant.pattern[this.positionPattern], opts);
                    final BitmapShader bitmapShader = new BitmapShader(bitmapPattern1, Shader.TileMode.MIRROR,
                            Shader.TileMode.MIRROR);
                    this.setPaintPattern(mPaint.getStrokeWidth(), bitmapShader);
                }
            } else {
                this.setPaintPattern(mPaint.getStrokeWidth(), null);
                pPaint.setColor(Color.BLACK);
            }
        }
    }

    // check view menu bottom
    public void showMenuBottom(boolean isShow) {
        // Hiding the footer also restores the top banner and stops painting.
        if (isShow) {
            spaceMenuBottomTemp.setVisibility(View.VISIBLE);
        } else {
            topBanner.setVisibility(View.VISIBLE);
            spaceMenuBottomTemp.setVisibility(View.GONE);
            this.isStartPaint = false;
        }
    }

    // eraser on / off
    public void selectEraser(boolean isShow) {
        // Eraser on puts mPaint into CLEAR; off removes the transfer mode, which Android treats as
        // SRC_OVER.
        if (isShow) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.isSelectEraseTemp = true;
            eraserTemp.setImageResource(R.drawable.ic_erase_use);
        } else {
            mPaint.setXfermode(null);
            this.isSelectEraseTemp = false;
            eraserTemp.setImageResource(R.drawable.ic_erase);
        }
    }

    /**
     * Opens the colour picker at once and, when it reports a change, applies the colour saved
     * under "ColorCode" to mPaint, mPaintCircle and the palette button.
     */
    public void showPicker() {
        final ColorPickerPreference colorPicker = new ColorPickerPreference(context, sharePre);
        colorPicker.onPreferenceClick(new Preference(context));
        colorPicker.setAlphaSliderEnabled(true);
        colorPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mPaint.setColor(sharePre.getColorCode("ColorCode"));
                mPaintCircle.setColor(sharePre.getColorCode("ColorCode"));
                imageTemp.setBackgroundColor(sharePre.getColorCode("ColorCode"));
                setAlphaColor2(selectAlpha2);
                // Returning false tells the preference framework not to store the value itself.
                return false;
            }

        });

    }

    @Override
    protected void onResume() {
        Log.d("GirlsCameraPaintActivity onResume ", "1");
        super.onResume();
        // Re-enables clicks each time the screen returns to the front.
        this.isClickAble = true;

    }

    // /////////////////////////////////////////////// HOME DIALOG
    // //////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // The first back press hides any open footer and restores the banner; with no footer open
        // it asks about leaving.
        if (spaceMenuBottomTemp.getVisibility() == View.VISIBLE || rlMenu3.getVisibility() == View.VISIBLE
                || rlMenu4.getVisibility() == View.VISIBLE) {
            spaceMenuBottomTemp.setVisibility(View.INVISIBLE);
            rlMenu3.setVisibility(View.INVISIBLE);
            rlMenu4.setVisibility(View.INVISIBLE);
            topBanner.setVisibility(View.VISIBLE);
        } else {
            showTheDialog();
        }
    }

    /**
     * Calls Activity.finish directly; exitGameMode uses it once its cleanup is done.
     */
    public void superFinish() {
        super.finish();
    }

    /**
     * The dialog's reply comes back under REQUEST_CODE_GIRLS_CAMERA_Alert.
     */
    private void showTheDialog() {
        // The result of this dialog comes back under REQUEST_CODE_GIRLS_CAMERA_Alert.
        AdsDialogActivity.showDialog(this,
                new AdsDialogActivity.Parameter().title(R.string.xml_girl_camera_paint_menu_back_to_main_menu)
                        .description(R.string.menu_back_main_menu).leftBtnTitle(android.R.string.ok)
                        .showBannerAds(true), REQUEST_CODE_GIRLS_CAMERA_Alert);
    }

    /**
     * Both branches apply the same test, so the result is true exactly when no uid is stored,
     * whatever the account lookup returns.
     */
    private boolean needsUidRegistration() {
        boolean needsRegistration = false;
        final String currentUID = this.preferences.getString("uid", "");
        final String primaryAccount = UserInfo.getPrimaryEmailAddress();
        if (StringUtils.isNotEmpty(primaryAccount)) {
            if (!StringUtils.isNotEmpty(currentUID)) {
                needsRegistration = true;
            }
        } else {
            if (!StringUtils.isNotEmpty(currentUID)) {
                needsRegistration = true;
            }
        }
        return needsRegistration;
    }

    /**
     * Sends the push registration id for a uid only when one is stored locally; the time zone
     * offset goes in seconds, so a raw offset of 32400000 ms is sent as 32400.
     */
    private void registRegistrationIdToService(String userId) {
        String registrationId = PushServiceHelper.getRegistrationId(this);
        if (StringUtils.isNotEmpty(registrationId)) {
            new UserDevicePushIdentifierSaveApi(null, new UserDevicePushIdentifierSaveApi.Parameters(userId, MarketInfo.MARKET_NAME,
                    registrationId, TimeZone.getDefault().getRawOffset() / 1000, LocaleUtils.getLocale(),
                    Build.DEVICE, GCM.getVersionName(this))).execute();
        }
    }

    private String getDataFromInternet(String str_url) {
        return null;
    }

    /**
     * Saves the last captured image to the gallery: decodes the file saved under "imgPath", adds
     * the watermark, writes it under a timestamp-based .png name, asks the media scanner to index
     * it and opens the share screen.
     */
    public void saveMediaEntry() {
        final MySharePreferences sharePref = (MySharePreferences) this.context.getApplicationContext();
        final GirlsCameraUtils util = new GirlsCameraUtils();
        final Calendar cal = Calendar.getInstance();
        // format date for name file
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // generic name with date
        String fileName = sdf.format(cal.getTime()) + ".png";
        // The name follows the pattern year_month_day_hour_minute_second.png, so two saves in the
        // same second would share a name.
        final File fileSave = util.makeFileImageWithName("", fileName);
        try {
            final String pathSrc = sharePref.getImagePath("imgPath");
            final BitmapFactory.Options opts = getBitmapOptionsARGB8888();
            Bitmap bm = null;
            // This path is the one DownloadImageTask stored, so this method runs after that task
            // finishes.
            bm = BitmapFactory.decodeFile(pathSrc, opts);
            bm = BitmapUtils.addWaterMark(bm, this);
            // add picture gallery
            final String tmpResult = util.saveImageToSdCard(fileSave, bm);
            // recycle bitmap
            if (bm != null) {
                bm.recycle();
            }
            // A null or empty path from saveImageToSdCard means the write failed.
            if (tmpResult == null || tmpResult.equals("")) {
                // saving failed
                Toast.makeText(this.getApplicationContext(), R.string.save_album_false, Toast.LENGTH_LONG)
                        .show();

            } else {
                // saved: scan into the gallery and open sharing
                final MediaScannerConnection scanner = new MediaScannerConnection(this, null);
                // scanFile is the static call that does the scanning; the connected instance is
                // closed straight after it.
                scanner.connect();
                MediaScannerConnection.scanFile(this, new String[]{
                        fileSave.getAbsoluteFile().toString()}, null, null);
                scanner.disconnect();
                final Intent it = new Intent(GirlsCameraPaintActivity.this, ShareToActivity.class);
                startActivityForResult(it, 2);
            }
        } catch (final Exception e) {
            Toast.makeText(this.getApplicationContext(), R.string.save_album_false, Toast.LENGTH_LONG).show();

        }
        // Reached after both success and failure, so the progress bar is hidden in every case.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * ARGB_8888 keeps full colour and alpha; used for frames and saved images.
     */
    private BitmapFactory.Options getBitmapOptionsARGB8888() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return opts;
    }

    /**
     * ARGB_4444 halves memory at lower colour depth; used for stamps and the pattern pen.
     */
    private BitmapFactory.Options getBitmapOptionsARGB4444() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return opts;
    }

    /**
     * RGB_565 drops alpha; used for background patterns and drag-drop images.
     */
    private BitmapFactory.Options getBitmapOptionsRGB565() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return opts;
    }

    /**
     * Shared decode options: a 16 KB scratch buffer, density scaling on, and purgeable pixels,
     * which newer Android versions ignore.
     */
    private BitmapFactory.Options getBitmapOptions() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTempStorage = new byte[16 * 1024];
        opts.inScaled = true;
        // specifies whether the bitmap is purgeable if its Bitmap.isMutable()
        // bit is false
        opts.inPurgeable = true;
        return opts;
    }

    /**
     * Release memory protection
     */
    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: view drawables are unbound, then the receiver and the
        // EventBus registration are released.
        ViewUtils.unbindDrawables(root);
        System.gc();
        unregisterReceiver(this.receiverPathUndo);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Captures the PaintView, watermarks it and saves it, storing the path under "imgPath";
     * onPostExecute then either saves to the gallery or opens the menu. OpenCampaignFormTask
     * reuses the capture and replaces only the follow-up.
     */
    private class DownloadImageTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            System.gc();
            GirlsCameraUtils util = new GirlsCameraUtils();
            File file = FileUtils.makeFileImage("FramePhoto");

            Bitmap createBm;
            // Drawing-cache mode is forced on for the capture and restored to the saved value
            // afterwards.
            boolean willNotCache = pView.willNotCacheDrawing();
            pView.setWillNotCacheDrawing(false);
            try {
                pView.buildDrawingCache();
                // On OutOfMemoryError the capture is retried once after a garbage collection.
                createBm = pView.getDrawingCache();
            } catch (OutOfMemoryError e) {
                System.gc();
                pView.buildDrawingCache();
                createBm = pView.getDrawingCache();
            }

            Bitmap bmPaint = null;
            // A copy is taken because the cache bitmap belongs to the view and is destroyed below.
            bmPaint = Bitmap.createBitmap(createBm);
            bmPaint = BitmapUtils.addWaterMark(bmPaint, GirlsCameraPaintActivity.this);

            String urlImage = util.saveImageToSdCard(file, bmPaint);
            // Later steps, saveMediaEntry and the campaign form, read the image from this
            // preference key.
            sharePre.setImagePath("imgPath", urlImage); // save image path

            try {
                pView.destroyDrawingCache();
                pView.setWillNotCacheDrawing(willNotCache);
            } catch (NullPointerException e) {
                Crashlytics.logException(e);
            }

            // The cache bitmap and the copy are recycled together, and only when both exist.
            if (createBm != null && bmPaint != null) {
                createBm.recycle();
                bmPaint.recycle();
            }
            System.gc();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The shortcut flag is cleared before saving so the next capture opens the menu unless
            // saveImage sets it again.
            if (isShortcutSave) {
                isShortcutSave = false;
                saveMediaEntry();

            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                Intent intent = MenuActivity.createIntent(GirlsCameraPaintActivity.this, MenuActivity.MenuModeGame);
                startActivityForResult(intent, REQUEST_CODE_MENU);
            }
        }
    }

    /**
     * Image view that either draws strokes and stamps onto mCanvas or pans mMatrix, depending on
     * the zoom and on isStartPaint.
     * This holds the drawing bitmap mBitmap, with mCanvas drawing straight into it. Finished
     * strokes are kept in commandManager so the bitmap can be rebuilt on redraw.
     */
    public class PaintView extends ImageView {

        /**
         * Items placed by the drag-drop screen; drawn into mBitmap on the next onDraw in menu-5
         * mode.
         */
        private ArrayList<ImgUndo> arrayDragDrop = null;
        /**
         * Decoded image of the last drag-drop item, kept while consecutive items share the same
         * path and recycled when the path changes.
         */
        private Bitmap bm = null;
        private Matrix matrixx;
        private Paint paint;// 画笔
        /**
         * Filtering paint for drag-drop bitmaps, rebuilt in onDraw before use.
         */
        private Paint paintdd;
        /**
         * Draws straight into mBitmap; every pen routine writes here, and onDraw copies mBitmap to
         * the screen.
         */
        private Canvas mCanvas;// 画布
        private Path mPath;
        private Bitmap mBitmap;
        /**
         * Keeps the recorded strokes that onDraw replays after an undo.
         */
        private CommandManager commandManager;
        /**
         * Counter used to name frame snapshot files, frame1.png, frame2.png and so on.
         */
        private int frameCount = 0;
        /**
         * Time of the last accepted smooth-pen point, used to turn distance into velocity.
         */
        private long mEventTime;
        /**
         * End of the last drawn segment, where the next short segment starts in the multi-segment
         * pens.
         */
        private float rx, ry;
        private String lastDragDropPath;
        /**
         * Stamp index stored with each pen-image stroke.
         */
        private int bimapIDin;
        // value of undostack for functions
        private int undoCountForFunction = 0;
        private Rect circleArea;
        /**
         * When true, the next onDraw clears mBitmap and replays the recorded commands, then resets
         * it; undo sets it.
         */
        private boolean isDrawPath = false;
        /**
         * Set by setDragDrop so the next onDraw in menu-5 mode draws the new items once.
         */
        private boolean isdragdrop = false;
        // zoom variables
        private float MAX_SCALE = 4f;
        /**
         * Mid and max zoom steps; the fitted scale from setFrame is the lowest step.
         */
        private float MID_SCALE = 2f;
        /**
         * Fitted scale from setFrame; zoomTo never goes below it, and defaultZoomTo returns to it.
         */
        private float mMinScale;
        private int mWidth;
        private int mHeight;
        private int mIntrinsicWidth;
        private int mIntrinsicHeight;
        /**
         * Scale computed in setFrame to fit the image into the view.
         */
        private float mScale;
        /**
         * Scratch array reused by getValue so reading the matrix allocates nothing.
         */
        private final float mMatrixValues[] = new float[9];
        /**
         * Image matrix for the background; its scale and translation also convert touches to
         * canvas coordinates and place mBitmap in onDraw.
         */
        private Matrix mMatrix;
        /**
         * Read once when the view is built, so a changed setting applies from the next screen.
         */
        private boolean penGuideEnable = SettingsActivity.getPenGuideSetting();

        /**
         * Stroke flags copied from setPaintImage into each pen-image stroke.
         */
        boolean isRotate = false;
        boolean inPointStamp = false; // check in point stamp or not
        /**
         * Flips on each stamp so stamps alternate between 0 and -45 degrees.
         */
        boolean isRotate1 = false;
        /**
         * Last touch point in panning mode, used to compute the scroll delta.
         */
        private int mPrevMoveX;
        private int mPrevMoveY;
        Context context;
        private Bitmap stamp;
        /**
         * Distance since the last stamp anchor, and stamp spacing, which penImageMove sets to
         * seekBarInitValue.
         */
        float dPenImage = 0f;
        float d1PenImage = 40f;

        public DrawingPath currentDrawingPath;// 当前绘制的路径，
        private float mStrokeWidth;
        private Matrix matrix;

        private float mX, mY;
        private float mX1, mY1;
        /**
         * Moves shorter than 4 canvas pixels on both axes do not add a curve segment.
         */
        private static final float TOUCH_TOLERANCE = 4;
        /**
         * Weight of the newest velocity sample; the previous value keeps 0.9.
         */
        private static final float VELOCITY_FILTER_WEIGHT = 0.1f;
        private float mVelocity;

        /**
         * Sizes the canvas, composes the image centred on a canvas-sized bitmap as the view's
         * image, and creates the transparent drawing bitmap mBitmap with its canvas and the
         * command manager.
         */
        public PaintView(Context c, Bitmap bg, Bitmap bitmapIcon, Paint mPaint) {
            super(c);
            paint = mPaint;
            context = c;
            new WindowUtils(context);
            Display wrkDisplay = getWindowManager().getDefaultDisplay();
            if (ScreenUtils.isTablet(context)) {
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
            w1 = rwidth;
            h1 = rheight;

            // -1 sizes fall back to a 320x427 canvas.
            if (w1 == -1 || h1 == -1) {
                w1 = 320;
                h1 = 427;
            }
            int bWidth = bg.getWidth();
            int bHeight = bg.getHeight();
            // Centring margins; for the 1x1 quick-draw placeholder on a 720x960 canvas they are
            // 359 and 479.
            int leftMargin = (w1 - bWidth) / 2;
            int topMargin = (h1 - bHeight) / 2;
            changeBackground(getCanvasLayoutBitmap(bg, leftMargin, topMargin));

            // Very small screens use ARGB_4444 to halve the drawing bitmap's memory.
            if (verrySmallScreen) {
                mBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_4444);
            } else {
                mBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            }

            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            commandManager = new CommandManager();
        }

        /**
         * Every new image resets the matrix and reads its intrinsic size, which setFrame needs
         * before it can fit the image.
         */
        @Override
        public void setImageBitmap(Bitmap bm) {
            Log.d("GirlsCameraPaintActivity setImageBitmap ", "1");
            super.setImageBitmap(bm);
            initialize();
        }

        @Override
        public void setImageResource(int resId) {
            Log.d("GirlsCameraPaintActivity setImageResource ", "1");
            super.setImageResource(resId);
            initialize();
        }

        /**
         * Switches to matrix scaling with a fresh identity matrix and records the drawable's
         * intrinsic size for the fit computation.
         */
        private void initialize() {
            setScaleType(ScaleType.MATRIX);
            mMatrix = new Matrix();
            Log.d("GirlsCameraPaintActivity initialize ", "getScale() = " + getScale());
            Drawable d = getDrawable();
            if (d != null) {
                mIntrinsicWidth = d.getIntrinsicWidth();
                mIntrinsicHeight = d.getIntrinsicHeight();
            }

            Log.d("GirlsCameraPaintActivity initialize ", "mIntrinsicWidth = " + mIntrinsicWidth);
            Log.d("GirlsCameraPaintActivity initialize ", "mIntrinsicHeight = " + mIntrinsicHeight);
            d.setCallback(null);
        }


        /**
         * Fits the image to the new view size and resets the matrix, except when the view is
         * zoomed in and its size has not changed, so a relayout keeps the zoom.
         */
        @Override
        protected boolean setFrame(int l, int t, int r, int b) {
            Log.d("GirlsCameraPaintActivity setFrame l,t,r,b", l + "," + t + "," + r + "," + b);


            int nextWidth = r - l;
            int nextHeight = b - t;
            Log.d("GirlsCameraPaintActivity setFrame before mMatrix.reset() ", "getScale() = " + getScale());

            // keep the current zoom unless the view was resized or is not zoomed in
            if (!(getScale() > 1 && nextWidth == mWidth && nextHeight == mHeight)) {

                mWidth = r - l;
                mHeight = b - t;

                mMatrix.reset();
                Log.d("GirlsCameraPaintActivity setFrame after mMatrix.reset() ", "getScale() = " + getScale());

                int dX = 0;
                int dY = 0;

                int r_norm = r - l;

                // Width fit first, then height fit if the width fit would be too tall. Example:
                // image 720x960 in a 1080x1300 view gives 1.5, but 960*1.5 = 1440 exceeds 1300, so
                // the scale becomes 1300/960, about 1.354. When the view has the canvas size, as
                // onCreate requests, the fit is 1.
                mScale = r_norm / (float) mIntrinsicWidth;
                if (mScale * mIntrinsicHeight > mHeight) {
                    mScale = mHeight / (float) mIntrinsicHeight;
                    mMatrix.postScale(mScale, mScale);
                    dX = (r - mWidth) / 2;
                } else {
                    mMatrix.postScale(mScale, mScale);
                    dY = (b - mHeight) / 2;
                }

                mMatrix.postTranslate(dX, dY);
                setImageMatrix(mMatrix);
                // The fitted scale becomes the lower zoom limit.
                mMinScale = mScale;
                zoomTo(mScale, mWidth / 2, mHeight / 2);
                cutting();
            }

            return super.setFrame(l, t, r, b);
        }

        /**
         * Fills the shared scratch array and returns one entry; not safe for use from two threads
         * at once.
         */
        protected float getValue(Matrix matrix, int whichValue) {
            matrix.getValues(mMatrixValues);
            return mMatrixValues[whichValue];
        }

        /**
         * The X scale entry; no rotation is applied to mMatrix here, so it equals the Y scale.
         */
        protected float getScale() {
            return getValue(mMatrix, Matrix.MSCALE_X);
        }

        public float getTranslateX() {
            return getValue(mMatrix, Matrix.MTRANS_X);
        }

        protected float getTranslateY() {
            return getValue(mMatrix, Matrix.MTRANS_Y);
        }

        /**
         * Steps the zoom about the view centre, then clamps the translation.
         */
        public void switchZoom() {

            maxZoomTo(mWidth / 2, mHeight / 2);
            cutting();

            Log.d("GirlsCameraPaintActivity switchZoom ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity switchZoom ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity switchZoom ", "getTranslateY() = " + getTranslateY());

            Log.d("GirlsCameraPaintActivity switchZoom ", "mWidth = " + mWidth);
            Log.d("GirlsCameraPaintActivity switchZoom ", "mHeight = " + mHeight);
        }

        /**
         * Cycles fitted, mid, max by relative factors: at the mid scale 2 the factor is 4/2 = 2,
         * at max 4 it is mMinScale/4, back to fitted; any other scale is multiplied towards the
         * mid scale.
         */
        protected void maxZoomTo(int x, int y) {
            float scale = 0.0f;
            if (getScale() == MAX_SCALE) {
                scale = mMinScale / getScale();
                zoomTo(scale, x, y);

            } else if (getScale() == MID_SCALE) {
                scale = MAX_SCALE / getScale();
                zoomTo(scale, x, y);
            } else {
                scale = MID_SCALE / getScale();
                zoomTo(scale, x, y);
            }
        }

        /**
         * Returns to the fitted scale about the view centre; callers follow with cutting to clamp
         * the translation.
         */
        public void defaultZoomTo() {
            float scale = mMinScale / getScale();
            int x = mWidth / 2;
            int y = mHeight / 2;
            zoomTo(scale, x, y);
        }

        /**
         * Refuses a factor that would end below the fitted scale or, when enlarging, above
         * MAX_SCALE; otherwise scales about the origin, shifts so the view centre stays put and
         * then offsets by the focus point's distance from the centre. Example: width 720 and
         * factor 2 shift by -(1440-720)/2 = -360.
         */
        public void zoomTo(float scale, int x, int y) {
            if ((getScale() * scale < mMinScale) || (scale >= 1 && getScale() * scale > MAX_SCALE)) {
                return;
            }

            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(-(mWidth * scale - mWidth) / 2, -(mHeight * scale - mHeight) / 2);

            mMatrix.postTranslate(-(x - mWidth / 2) * scale, 0);
            mMatrix.postTranslate(0, -(y - mHeight / 2) * scale);
            setImageMatrix(mMatrix);
        }

        /**
         * Applies the image matrix to the canvas so mBitmap drawn at (0,0) lines up with the
         * background: a point x lands at scale*x + tranX. Example: scale 2 and tranX -360 put
         * canvas x 400 at screen x 440.
         */
        public void canvasZoomTo(Canvas canvas, boolean isOnlyZoom) {
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getTranslateY() = " + getTranslateY());

            float tmpScale = getScale();
            float tranX = getTranslateX();
            float tranY = getTranslateY();

            canvas.scale(tmpScale, tmpScale);
            canvas.translate(tranX / tmpScale, tranY / tmpScale);
        }

        /**
         * Clamps the translation so the scaled image does not leave a gap at any edge, and centres
         * it on an axis where it is smaller than the view. Example: scaled width 1440 in a 720
         * view with tranX -800 is moved by 80 to -720.
         */
        public void cutting() {
            int width = (int) (mIntrinsicWidth * getScale());
            int height = (int) (mIntrinsicHeight * getScale());

            if (getTranslateX() < -(width - mWidth)) {
                mMatrix.postTranslate(-(getTranslateX() + width - mWidth), 0);
            }
            if (getTranslateX() > 0) {
                mMatrix.postTranslate(-getTranslateX(), 0);
            }
            if (getTranslateY() < -(height - mHeight)) {
                mMatrix.postTranslate(0, -(getTranslateY() + height - mHeight));
            }
            if (getTranslateY() > 0) {
                mMatrix.postTranslate(0, -getTranslateY());
            }
            if (width < mWidth) {
                mMatrix.postTranslate((mWidth - width) / 2, 0);
            }
            if (height < mHeight) {
                mMatrix.postTranslate(0, (mHeight - height) / 2);
            }

            setImageMatrix(mMatrix);
        }

        /**
         * Keeps the list and marks it for drawing; the zoom reset matters because drawDragDrop
         * converts item matrices using the current scale and translation.
         */
        public void setDragDrop(ArrayList<ImgUndo> array) {

            Log.d("GirlsCameraPaintActivity setDragDrop ", "1");

            arrayDragDrop = array;
            isDrawPath = false;
            isdragdrop = true;

            invalidate();
            pView.defaultZoomTo();
            pView.cutting();
            zoomTextView.setText(zoomText);
        }

        /**
         * Draws one placed item into the canvas: decodes it only when its path differs from the
         * previous item's, maps its stored matrix into canvas space through the current zoom, and
         * records its angle, centre and size in the shared template.
         */
        private void drawDragDrop(ImgUndo imgIn, Canvas canvas) {
            Log.d("GirlsCameraPaintActivity drawDragDrop ", "1");

            if (!imgIn.pathImage.equals(lastDragDropPath)) {

                if (bm != null) {
                    bm.recycle();
                }

                // typeDecode 2 stores a resource id as text, 1 a file path; other values keep the
                // previously decoded bitmap.
                if (imgIn.typeDecode == 2) {
                    BitmapFactory.Options opts = getBitmapOptionsRGB565();
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(imgIn.pathImage), opts);
                    bmpRefs.add(bm);
                } else if (imgIn.typeDecode == 1) {
                    BitmapFactory.Options opts = getBitmapOptionsRGB565();
                    bm = BitmapFactory.decodeFile(imgIn.pathImage, opts);
                    bmpRefs.add(bm);
                }
                lastDragDropPath = imgIn.pathImage;
            }

            if (bm != null) {
                float tmpScale;
                matrixx = imgIn.getMatrix(bm);
                float tranX = getTranslateX();
                float tranY = getTranslateY();

                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getScale() = " + getScale());
                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getTranslateX() = " + getTranslateX());
                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getTranslateY() = " + getTranslateY());

                tmpScale = mMinScale / getScale();

                // Items placed while the drag-drop screen was zoomed are scaled down by their base
                // scale when this view is at scale 1, and shifted by their base translation as
                // well.
                if (getScale() == 1 && imgIn.baseScale > 1) {
                    tmpScale = tmpScale / imgIn.baseScale;
                }

                matrixx.postScale(tmpScale, tmpScale);

                if (getScale() == 1 && imgIn.baseScale > 1) {
                    matrixx.postTranslate(-(tranX + imgIn.baseTranX) * tmpScale, -(tranY + imgIn.baseTranY) * tmpScale);
                } else {
                    matrixx.postTranslate(-tranX * tmpScale, -tranY * tmpScale);
                }

                canvas.drawBitmap(bm, matrixx, paintdd);


                float[] f = new float[9];
                matrixx.getValues(f);

                TemplateStamp templateStamp = imgIn.templateStamp;
                if (templateStamp != null) {
                    // atan2 of the skew-Y and scale-X entries gives the rotation in radians; a
                    // 90-degree turn has 0 and a positive skew, giving pi/2.
                    templateStamp.setAngle((float) Math.atan2(f[Matrix.MSKEW_Y], f[Matrix.MSCALE_X]));

                    // Centre as a fraction of the canvas size; minX 100 and maxX 300 on an
                    // 800-wide canvas give 0.25.
                    templateStamp.setCenterX((imgIn.minX + (imgIn.maxX - imgIn.minX) / 2) / (float) canvas.getWidth());
                    templateStamp.setCenterY((imgIn.minY + (imgIn.maxY - imgIn.minY) / 2) / (float) canvas.getHeight());
                    // Width of the item as a fraction of the view width.
                    templateStamp.setScale((imgIn.maxX - imgIn.minX) / (float) pView.getWidth());

                    MyTemplate.getInstance().addStamp(templateStamp);
                }

            }
        }

        @Override
        protected void onFinishInflate() {
            Log.d("GirlsCameraPaintActivity onFinishInflate", "1");
            super.onFinishInflate();
        }

        @Override
        public void onFinishTemporaryDetach() {
            Log.d("GirlsCameraPaintActivity onFinishTemporaryDetach", "1");
            super.onFinishTemporaryDetach();
        }

        /**
         * Creates a canvas-sized transparent bitmap and draws the source into it at the given
         * offsets, so small images end up centred with transparent borders.
         */
        private Bitmap getCanvasLayoutBitmap(Bitmap bg, int l, int t) {
            Bitmap newbitmap;
            if (verrySmallScreen) {
                newbitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_4444);
            } else {
                newbitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            }

            Canvas tmpCanvas = new Canvas(newbitmap);
            tmpCanvas.drawBitmap(bg, l, t, null);

            return newbitmap;
        }

        /**
         * The black background shows wherever the image bitmap is transparent.
         */
        public void changeBackground(Bitmap bg) {
            Log.d("GirlsCameraPaintActivity changeBackground", "1");
            setImageBitmap(bg);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            Log.d("GirlsCameraPaintActivity onSizeChanged", "w, h, oldw, oldh = " + w + "," + h + "," + oldw + "," + oldh);
            super.onSizeChanged(w, h, oldw, oldh);
        }


        /**
         * The base class draws the background image through mMatrix; each branch then draws
         * mBitmap with the same transform. A pending undo clears mBitmap and replays the recorded
         * commands into it first.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            Log.d("GirlsCameraPaintActivity onDraw", "getScale() = "
                    + getScale());
            Log.d("GirlsCameraPaintActivity onDraw", "getTranslateX = "
                    + getTranslateX());
            Log.d("GirlsCameraPaintActivity onDraw", "getTranslateY = "
                    + getTranslateY());

            super.onDraw(canvas);
            if (selectMenuNumber == 1) {
                Log.d("GirlsCameraPaintActivity onDraw", "1:Frame" + " isDrawPath "
                        + isDrawPath);
                // Without a pending undo the bitmap is shown as it is.
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }

                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                }

            } else if (selectMenuNumber == 5) {
                // drag drop
                Log.d("GirlsCameraPaintActivity onDraw", "2");
                if (!isDrawPath) {// 无操作，非绘制时
                    // New drag-drop items are drawn into mBitmap once and each is recorded as a
                    // mode-6 command so later replays redraw it.
                    if (isdragdrop) {
                        paintdd = new Paint();
                        paintdd.setFilterBitmap(true);
                        paintdd.setAntiAlias(true);
                        paintdd.setDither(true);
                        matrixx = new Matrix();
                        Canvas temp2 = new Canvas(mBitmap);
                        for (int i = 0; i < arrayDragDrop.size(); i++) {
                            currentDrawingPath = new DrawingPath();
                            currentDrawingPath.imgDragDrop = arrayDragDrop.get(i);
                            currentDrawingPath.inContext = GirlsCameraPaintActivity.this;
                            currentDrawingPath.mode = 6;
                            drawDragDrop(arrayDragDrop.get(i), temp2);
                            addDrawingPath(currentDrawingPath);
                        }
                        isdragdrop = false;
                    }
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, paintdd);
                } else if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    paintdd = new Paint();
                    paintdd.setFilterBitmap(true);
                    paintdd.setAntiAlias(true);
                    paintdd.setDither(true);
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, paintdd);
                    isDrawPath = false;
                }

            } else if (selectMenuNumber == 4) {
                Log.d("GirlsCameraPaintActivity onDraw", "3");
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }

                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    // undo clears isSelectEraseTemp, so an eraser that was working is switched
                    // back on after the replay.
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }

                }
            } else if (selectMenuNumber == 3) {
                Log.d("GirlsCameraPaintActivity onDraw", "4");
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }
                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }
                }

            } else {
                Log.d("GirlsCameraPaintActivity onDraw", "5");
                // With the eraser on, this branch shows mBitmap without replaying, even if an undo
                // is pending.
                if (isSelectEraseTemp) {
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                } else if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }
                } else {
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    } else if (selectPenMode != 3 || isSelectIncreColor) {
                    } else if (selectPenMode == 3 && isSelectIncreColor) {
                    }
                }
            }

        }

        // Shifts the y coordinate up when the pen guide is enabled
        private float positionCorrection(float yCode) {
            // With the pen guide on, strokes land 180 canvas pixels above the finger so the guide
            // is not hidden; y 500 becomes 320.
            return yCode - (penGuideEnable ? 180 : 0);
        }

        /**
         * drawFrame, drawBack and drawPattern each draw a full bitmap at the canvas origin and
         * redraw the view.
         */
        public void drawFrame(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawFrame", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawBack(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawBack", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawPattern(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawPattern", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawImageDragDrop(Bitmap frameBitmap, float xx, float yy) {
            Log.d("GirlsCameraPaintActivity drawImageDragDrop", "1");
            try {
                mCanvas.drawBitmap(frameBitmap, xx, yy, null);
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Radius is half the circle size by integer division, so 18 gives 9.
         */
        public void drawCircle1(float x, float y) {
            mCanvas.drawCircle(x, y, sizeCircle / 2, mPaintCircle);
        }

        /**
         * Starts the stroke path and remembers the point as the control for the next curve.
         */
        private void touch_start(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Adds a quadratic curve to the midpoint between the previous and current points, with the
         * previous point as control; from (10,10) to (20,14) the curve ends at (15,12).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
            // The whole path is redrawn on every move, even when the move was under the tolerance.
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
        }

        /**
         * Finishes the path with a straight line to the last accepted point, draws it, records it,
         * then calls undo.
         */
        private void touch_up() {
            currentDrawingPath.path.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
            addDrawingPath(currentDrawingPath);
            undo();
        }

		/*************************正常笔刷动画（有变化）****************************/
        private void touch_start(float x, float y, long eventTime) {
            // Smooth-pen start: besides the path, it resets the segment list, the segment start,
            // the time stamp and the velocity, and notes the starting width.
            currentDrawingPath.path.moveTo(x, y);
            currentDrawingPath.mode = 20;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;
            mEventTime = eventTime;
            // Starting velocity of 0.5 makes the first segments half the base width.
            mVelocity = 0.5f;
            mStrokeWidth = currentDrawingPath.paint.getStrokeWidth();
        }

        /**
         * Smooth pen: stroke width follows drawing speed. Velocity is pixels per millisecond,
         * smoothed as 0.1 times the new sample plus 0.9 times the old and capped at 1.2; a sample
         * of 2.0 after 0.5 gives 0.65, so a base width of 18 draws 11.7.
         */
        private void touch_move(float x, float y, long eventTime) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            float velocity = distance / (eventTime - mEventTime);
            Log.d("GirlsCameraPaintActivity", "touch_move velocity1="
                    + velocity);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // smooth the velocity and cap it, then scale the stroke width by it
                velocity = VELOCITY_FILTER_WEIGHT * velocity + 0.9f * mVelocity;
                if (velocity > 1.2f) {
                    velocity = 1.2f;
                }

                mVelocity = velocity;

                Log.d("GirlsCameraPaintActivity", "touch_move velocity2=" + velocity);
                currentDrawingPath.paint.setStrokeWidth(mPaint.getStrokeWidth()
                        * velocity);

                Path temppath = new Path();
                // Each segment is stored with its colour and width so a replay can redraw it with
                // the same width.
                Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                        currentDrawingPath.paint.getColor());
                temp.strokeWidth = currentDrawingPath.paint.getStrokeWidth();
                currentDrawingPath.arrayPoint.add(temp);

                // Only the newest segment is drawn, from the last midpoint, so earlier segments
                // keep their own widths.
                temppath.moveTo(rx, ry);
                temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

                mCanvas.drawPath(temppath, currentDrawingPath.paint);
                rx = (x + mX) / 2;
                ry = (y + mY) / 2;

                mX = x;
                mY = y;
                mEventTime = eventTime;

            }

        }

        /**
         * Draws the final segment and records it with width 0, then records the stroke and calls
         * undo.
         */
        private void touch_up(float x, float y, long eventTime) {
            Path temppath = new Path();
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            temp.strokeWidth = 0;
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            currentDrawingPath.arrayPoint.add(temp);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            addDrawingPath(currentDrawingPath);

            undo();
        }

        /**
         * Line-pen helpers track the curve without drawing; callers draw the paths themselves.
         */
        private void touch_start_line_pen(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move_line_pen(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;

            }
        }

        private void touch_up_line_pen() {
            currentDrawingPath.path.lineTo(mX, mY);
            if (selectPenMode == 2) {
                mCanvas.drawPath(currentDrawingPath.path, mPaintOut);
            }
        }

		/*****************逐渐变色笔刷********************************/
        private void touch_start_increColor1(float x, float y) {
            // Gradual-colour start: mode 3 with an empty segment list, since each segment gets its
            // own colour.
            currentDrawingPath.mode = 3;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;

        }

        /**
         * No tolerance check here, so every move event advances the hue by one degree; 60 moves
         * sweep 60 degrees.
         */
        private void touch_move_increColor1(float x, float y) {
            Path temppath = new Path();
            currentDrawingPath.paint.setColor(getIncreColor());
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            currentDrawingPath.arrayPoint.add(temp);
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            rx = (x + mX) / 2;
            ry = (y + mY) / 2;

            mX = x;
            mY = y;

        }

        /**
         * Random-colour start; same set-up as the gradual-colour start.
         */
        private void touch_start_changeColor1(float x, float y) {
            currentDrawingPath.mode = 3;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;

        }

        private void touch_move_changeColor1(float x, float y) {
            Path temppath = new Path();
            // The colour comes with the chosen alpha, but the alpha is then forced to 255, so
            // random-colour segments are opaque.
            currentDrawingPath.paint.setColor(getRandomColorWithAlpha());
            currentDrawingPath.paint.setAlpha(255);
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            currentDrawingPath.arrayPoint.add(temp);
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            rx = (x + mX) / 2;
            ry = (y + mY) / 2;

            mX = x;
            mY = y;

        }

		/*****************************自由曲线pattern笔刷********************************/
        public void startPatternPen(float x, float y) {
            // Pattern pen (mode 6): starts a pPaint stroke; both branches build the same path.
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = pPaint;
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.path = new Path();
                    touch_start(x, y);
                } else if (positionPattern == -1) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = pPaint;
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.path = new Path();
                    touch_start(x, y);
                }
            }

        }

        public void movePatternPen(float x, float y) {
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                    touch_move(x, y);
                } else if (positionPattern == -1) {
                    touch_move(x, y);
                }
            }

        }

        /**
         * Only a stroke without a chosen pattern is finished through touch_up.
         */
        public void endPatternPen() {
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                } else if (positionPattern == -1) {
                    touch_up();
                }
            }

        }

		/************************笔刷（普通笔刷、变色笔刷、逐渐变色笔刷、4种混合笔刷）*************************/
        public void startNormalPen(float xx, float yy) {

            // Normal pen (mode 2): the eraser and colour flags pick one of four branches: plain,
            // random, four-colour or gradual colour; the plain branch also requires the DIY flag
            // to be off.
            if (selectPenMode == 2) {
				/*****************************普通笔刷************************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor
                        && !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    touch_start(xx, yy);
                }
				/*************************不规则色彩变化笔刷***********************************/
                if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = mPaint;
                    currentDrawingPath.path = new Path();
                    touch_start_changeColor1(xx, yy);
                }

				/*****************多色彩笔刷***********************************************/
                if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
                        && !isSelectIncreColor) {
                    // Each stroke start takes the next colour in the four-colour cycle.
                    setFourColorForPaint(0xff71b1c7, 0xfff8c18c, 0xfff59fa0,
                            0xff9c95c1);
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    touch_start(xx, yy);
                }

				/*****************逐渐色彩变化笔刷***********************************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    touch_start_increColor1(xx, yy);

                }

            }// 普通笔刷IF结束
        }

        /**
         * Moves go to the routine that matches the branch chosen at the start.
         */
        public void moveNormalPen(float xx, float yy) {

			/*****************************普通笔刷***********************************/

            if (selectPenMode == 2) {
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor
                        && !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    touch_move(xx, yy);

                }
				/***********************不规则色彩变化笔刷************************************/
                if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor) {
                    touch_move_changeColor1(xx, yy);
                }
				/*****************多色笔刷*******************************/
                if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
                        && !isSelectIncreColor) {
                    touch_move(xx, yy);

                }
				/*****************逐渐色彩变化笔刷**************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && isSelectIncreColor) {
                    touch_move_increColor1(xx, yy);
                }

            }
        }

		/**
		 * Plain and four-colour strokes finish and are recorded here; random and gradual-colour
		 * strokes end with a straight segment in the next gradual hue. onTouchEvent records
		 * currentDrawingPath again after all end routines return.
		 */
		public void endNormalPen(float x, float y) {
			if (selectPenMode == 2) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {

					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {

					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);

				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {

					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}

			}

		}

		/**
		 * Smooth pen (mode 1): the plain branch uses the velocity-width routines; the
		 * random-colour branch uses the random-colour segments.
		 */
		public void startSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = getNormailPen(
							mPaint.getColor(), mPaint.getStrokeWidth());
					currentDrawingPath.path = new Path();
					touch_start(x, y, eventTime);// 触发按下的消息

				}
				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = mPaint;
					currentDrawingPath.path = new Path();
					touch_start_changeColor1(x, y);

				}

			}

		}

		public void moveSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_move(x, y, eventTime);// 移动时触发

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move_changeColor1(x, y);
				}
			}

		}

		/**
		 * The random-colour branch ends with a gradual-hue segment, like the normal pen.
		 */
		public void endSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_up(x, y, eventTime);// 放开压下的触屏的时候

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}
			}
		}

		/**
		 * Blur pen (mode 5): the same four colour branches as the normal pen, drawn with a blur of
		 * radius 16, or 8 for gradual colour.
		 */
		public void startBlurPen(float x, float y) {
			if (selectPenMode == 5) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 16, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start(x, y);

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = mPaint;
					currentDrawingPath.path = new Path();
					touch_start_changeColor1(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					// The four-colour cycle here uses four colours given as decimal ARGB values.
					setFourColorForPaint(-9326137, -474740, -680032, -6515263);
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 16, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 8, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start_increColor1(x, y);
				}

			}

		}

		public void moveBlurPen(float x, float y) {
			if (selectPenMode == 5) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_move(x, y);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move_changeColor1(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					touch_move_increColor1(x, y);
				}

			}

		}

		/**
		 * The four-colour branch ends through touch_up, which records the stroke and calls undo.
		 */
		public void endBlurPen(float x, float y) {
			if (selectPenMode == 5) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					touch_up();
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);
				}

			}

		}

		/**
		 * Random hue from 0 to 359 at full saturation and value, with the chosen alpha.
		 */
		public int getRandomColorWithAlpha() {
			float hue;
			Random ran = new Random();
			hue = (float) ran.nextInt(360);
			float[] f = { hue, 1, 1 };
			int color = Color.HSVToColor(getAlphaColor2(), f);
			return color;
		}

		/**
		 * Star pen (mode 8): a half-transparent blurred trail (alpha 127, radius 40) plus white
		 * circles whose diameter is the circle paint's width.
		 */
		public void startStarPen(float x, float y) {
			if (selectPenMode == 8) {

				currentDrawingPath = new DrawingPath();
				currentDrawingPath.mode = 2;
				currentDrawingPath.paint = getBlurPen(
						mPaintCircle.getColor(),
						mPaintCircle.getStrokeWidth(), 40, BlurMaskFilter.Blur.NORMAL);
				currentDrawingPath.paint.setAlpha(127);
				currentDrawingPath.path = new Path();
				currentDrawingPath.path.moveTo(x, y);

				currentDrawingPath.paint2 = getStarPen(Color.WHITE,
						mPaintCircle.getStrokeWidth());
				currentDrawingPath.path2 = new Path();
				currentDrawingPath.path2.moveTo(x, y);
				currentDrawingPath.path2.addCircle(x, y,
						mPaintCircle.getStrokeWidth() / 2, Path.Direction.CW);

				mX = x;
				mY = y;

			}
		}

		public void moveStarPen(float x, float y) {
			if (selectPenMode == 8) {
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				// Trail and circles advance only after 50 pixels on either axis, which spaces the
				// circles apart.
				if (dx >= 50 || dy >= 50) {
					currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2,
							(y + mY) / 2);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);

					currentDrawingPath.path2.moveTo(x, y);
					currentDrawingPath.path2.addCircle(x, y,
							mPaintCircle.getStrokeWidth() / 2, Path.Direction.CW);
					mCanvas.drawPath(currentDrawingPath.path2,
							currentDrawingPath.paint2);

					mX = x;
					mY = y;
				}

			}
		}

		/**
		 * Closes the trail and redraws the circles at the release point, records the stroke and
		 * calls undo.
		 */
		public void endStarPen(float x, float y) {

			if (selectPenMode == 8) {

				currentDrawingPath.path.lineTo(x, y);
				mCanvas.drawPath(currentDrawingPath.path,
						currentDrawingPath.paint);

				currentDrawingPath.path2.moveTo(x, y);
				mCanvas.drawPath(currentDrawingPath.path2,
						currentDrawingPath.paint2);

				addDrawingPath(currentDrawingPath);

				undo();
			}
		}

		/**
		 * DIY line pen: outer and inner strokes snapshot the DIY paints; those paints are null
		 * until a DIY result has been applied.
		 */
		public void startLinePenDiy(float x, float y) {
			currentDrawingPath = new DrawingPath();
			currentDrawingPath.paint = getNormailPen(
					paintOutDiyLinePen.getColor(),
					paintOutDiyLinePen.getStrokeWidth());
			currentDrawingPath.mode = 2;
			currentDrawingPath.path = new Path();

			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = getNormailPen(
					paintInDiyLinePen.getColor(),
					paintInDiyLinePen.getStrokeWidth());
			currentDrawingPath.mode = 2;
			currentDrawingPath.path2.moveTo(x, y);

			touch_start_line_pen(x, y);
		}

		/**
		 * Both paths follow the same curve; the outer path is drawn first so the inner line sits
		 * on top.
		 */
		public void moveLinePenDiy(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2,
						(y + mY) / 2);
				currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2,
						(y + mY) / 2);
				mX = x;
				mY = y;
			}
			mCanvas.drawPath(currentDrawingPath.path,
					currentDrawingPath.paint);

			mCanvas.drawPath(currentDrawingPath.path2,
					currentDrawingPath.paint2);
		}

		/**
		 * Draws the closed paths without recording them; onTouchEvent records currentDrawingPath
		 * afterwards.
		 */
		public void endLinePenDiy() {
			currentDrawingPath.path.lineTo(mX, mY);
			currentDrawingPath.path2.lineTo(mX, mY);

			mCanvas.drawPath(currentDrawingPath.path,
					currentDrawingPath.paint);
			mCanvas.drawPath(currentDrawingPath.path2,
					currentDrawingPath.paint2);

		}

        /**
         * This section is drawing.
         * draw normal pen
         */
        public void startLinePen(float x, float y) {
            // Line pen (mode 3): two paths, outer and inner; with gradual colour the outer stroke
            // becomes per-segment hues (mode 5) and the inner stays a single path.
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 2;
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.paint = getNormailPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth());
                    currentDrawingPath.path.moveTo(x, y);
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(), mPaint.getStrokeWidth());
                    currentDrawingPath.arrayPoint = new ArrayList<Point>();
                    rx = x;
                    ry = y;
                    currentDrawingPath.constantx = x;
                    currentDrawingPath.constanty = y;
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
            }
        }

        /**
         * No tolerance check here, so each move event adds a curve; both whole paths are redrawn
         * each time.
         */
        public void moveLinePen(float x, float y) {
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    Path temppath = new Path();
                    currentDrawingPath.paint.setColor(getIncreColor());
                    // The gradual-colour outer stroke is stored segment by segment with its hue
                    // for replay.
                    Point temp = new Point(mX, mY, ((mX + x) / 2), ((mY + y) / 2), currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    temppath.moveTo(rx, ry);
                    temppath.quadTo(mX, mY, (mX + x) / 2, (y + mY) / 2);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    rx = (x + mX) / 2;
                    ry = (y + mY) / 2;
                    currentDrawingPath.path2.quadTo(mX, mY, ((mX + x) / 2), ((mY + y) / 2));
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
            }
        }

        /**
         * Ends both strokes at the release point itself, not the last accepted point.
         */
        public void endLinePen(float x, float y) {
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.lineTo(x, y);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath.paint.setColor(getIncreColor());
                    Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    Path temppath = new Path();
                    temppath.moveTo(mX, mY);
                    temppath.lineTo(x, y);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
            }
        }

        /**
         * This section is drawing.
         * draw glow pen
         */
        public void startGlowPen(float x, float y) {
            // Glow pen (mode 4): an outer stroke blurred with radius 16 under a lightly blurred
            // inner stroke (radius 2); with gradual colour the outer stroke uses radius 8
            // per-segment hues.
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 2;
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.paint = getBlurPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth(),
                            16f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path.moveTo(x, y);
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getBlurPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth(),
                            2f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = getBlurPen(mPaint.getColor(), mPaint.getStrokeWidth(),
                            8f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.arrayPoint = new ArrayList<Point>();
                    rx = x;
                    ry = y;
                    currentDrawingPath.constantx = x;
                    currentDrawingPath.constanty = y;
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
            }
        }

        public void moveGlowPen(float x, float y) {
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    Path temppath = new Path();
                    currentDrawingPath.paint.setColor(getIncreColor());
                    Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    temppath.moveTo(rx, ry);
                    temppath.quadTo(mX, mY, (mX + x) / 2, (y + mY) / 2);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    rx = (x + mX) / 2;
                    ry = (y + mY) / 2;
                    currentDrawingPath.path2.quadTo(mX, mY, ((mX + x) / 2), ((mY + y) / 2));
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
            }
        }

        /**
         * The plain glow stroke is recorded here and again by onTouchEvent after the end routines
         * return.
         */
        public void endGlowPen(float x, float y) {
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.lineTo(x, y);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    addDrawingPath(currentDrawingPath);
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath.paint.setColor(getIncreColor());
                    Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    Path temppath = new Path();
                    temppath.moveTo(mX, mY);
                    temppath.lineTo(x, y);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
            }
        }

        /**
         * This section is drawing.
         * draw dash line pen
         */
        public void startDashLinePen(float x, float y) {
            // Dash pen (mode 7): a solid outer stroke with a dashed inner stroke; dashes are 1.2
            // times the inner width with gaps of 1.6 times, so width 9 gives 10.8 on and 14.4 off.
            if (selectPenMode == 7) {
                currentDrawingPath = new DrawingPath();
                currentDrawingPath.mode = 2;
                currentDrawingPath.arrayPoint = new ArrayList<Point>();
                rx = x;
                ry = y;
                currentDrawingPath.constantx = x;
                currentDrawingPath.constanty = y;
                currentDrawingPath.path = new Path();
                currentDrawingPath.paint = getNormailPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth());
                currentDrawingPath.path.moveTo(x, y);
                currentDrawingPath.path2 = new Path();
                currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                currentDrawingPath.paint2.setPathEffect(new DashPathEffect(new float[]{0.6f * 2 * mPaintIn.getStrokeWidth(), 0.8f * 2 * mPaintIn.getStrokeWidth()}, 0f));
                currentDrawingPath.path2.moveTo(x, y);

                mX = x;
                mY = y;
            }
        }

        public void moveDashLinePen(float x, float y) {
            if (selectPenMode == 7) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                mX = x;
                mY = y;
            }
        }

        public void endDashLinePen(float x, float y) {
            if (selectPenMode == 7) {
                currentDrawingPath.path.lineTo(x, y);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                currentDrawingPath.path2.lineTo(x, y);
                mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
            }
        }

        /**
         * This section is drawing.
         * draw pen image
         */
        public void setPaintImage(Bitmap stampPaintImage, int idImage, boolean Rotate) {
            // Sets the stamp for pen-image strokes; the four-argument form also sets whether the
            // stamp came in point mode.
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            isDrawPath = false;
        }

        public void setPaintImage(Bitmap stampPaintImage, int idImage, boolean Rotate, boolean inStampPoint) {
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            inPointStamp = inStampPoint;
            isDrawPath = false;
        }

        /**
         * Used for frames: stores the bitmap and immediately stamps it into the canvas through
         * penPattern.
         */
        public void setPaintImage2(Bitmap stampPaintImage, int idImage, boolean Rotate, int w, int h) {
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            isDrawPath = false;
            penPattern(w, h);
        }

        /**
         * Stamps the current image into the canvas offset by the negative translation, writes the
         * whole of mBitmap to frameN.png in external storage and records a mode-7 command holding
         * that file path, or "" when the write fails.
         */
        public void penPattern(int w, int h) {
            Log.d("GirlsCameraPaintActivity penPattern", "1");
            currentDrawingPath = new DrawingPath();
            currentDrawingPath.width = w;
            currentDrawingPath.height = h;
            currentDrawingPath.path = new Path();
            currentDrawingPath.mode = 7;
            currentDrawingPath.inContext = context;

            Log.d("GirlsCameraPaintActivity penPattern ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity penPattern ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity penPattern ", "getTranslateY() = " + getTranslateY());

            float tranX = getTranslateX();
            float tranY = getTranslateY();

            mCanvas.drawBitmap(stamp, -tranX, -tranY
                    , null);
            invalidate();

            frameCount++;
            Thread saveImage = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/FramePhoto");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File photo = new File(dir, "frame" + frameCount + ".png");
                            if (BitmapUtils.writeBitmapToFileNoRecycle(mBitmap, photo)) {
                                currentDrawingPath.bitmapFramePath = photo.getPath();
                            } else {
                                currentDrawingPath.bitmapFramePath = "";
                            }
                            addDrawingPath(currentDrawingPath);
                        }
                    }
            );
            // run() executes on the calling thread, so the file is written and the command
            // recorded before penPattern returns.
            saveImage.run();
        }

        /**
         * Begins a pen-image stroke (mode 4) that records the stamp, its index, its size and the
         * anchor where stamping starts.
         */
        public void penImageStart(float x, float y) {
            if (positionItemPenImage != -1) {
                currentDrawingPath = new DrawingPath();
                currentDrawingPath.paint = mPaint;
                currentDrawingPath.path = new Path();
                currentDrawingPath.mode = 4;
                currentDrawingPath.selectSize = seekBarInitValue;
                currentDrawingPath.arrayPoint = new ArrayList<Point>();
                currentDrawingPath.constantx = x;
                currentDrawingPath.constanty = y;
                currentDrawingPath.inContext = context;
                currentDrawingPath.rotate = true;
                matrix = new Matrix();
                currentDrawingPath.bitmapID = bimapIDin;
                currentDrawingPath.inPointStamp = inPointStamp;
                currentDrawingPath.stamp = stamp;
                mX1 = x;
                mY1 = y;
            }
        }

        /**
         * Places stamps along the line from the anchor towards the touch, one per stamp size of
         * distance, starting at the anchor. Example: size 150, anchor (0,0) and touch (0,320) give
         * two stamps, at y 0 and 150, and the anchor moves to (0,320). Under one size nothing is
         * drawn and the anchor stays, so distance builds up.
         */
        public void penImageMove(float x, float y) {
            if (positionItemPenImage != -1) {
                float x1 = mX1;
                float y1 = mY1;
                float x0 = x1;
                float y0 = y1;
                x1 = x;
                y1 = y;
                float dx = x1 - x0;
                float dy = y1 - y0;
                d1PenImage = seekBarInitValue;
                dPenImage = (float) Math.sqrt((x - mX1) * (x - mX1) + (y - mY1) * (y - mY1));
                int k = (int) ((int) dPenImage / d1PenImage);
                for (int i = 0; i < k; i++) {
                    float temp_m;
                    if (isRotate1) {
                        temp_m = 0;
                        isRotate1 = false;
                    } else {
                        temp_m = -45;
                        isRotate1 = true;
                    }
                    // Unit vector from the anchor to the touch, scaled by the spacing and step
                    // number.
                    float x_new = (float) (dx / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2))) * d1PenImage * i + x0;
                    float y_new = (float) (dy / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2))) * d1PenImage * i + y0;
                    Point temp = new Point(x_new, y_new, temp_m, 0, 0);
                    currentDrawingPath.arrayPoint.add(temp);
                    matrix.reset();
                    // Rotates about the centre of the scaled stamp before moving it into place.
                    matrix.postRotate(temp_m, seekBarInitValue / 2, seekBarInitValue / 2);
                    matrix.postTranslate(x_new, y_new);
                    // A scaled copy is made for every stamp and recycled right after drawing, so
                    // the source stamp is never scaled in place. At the stamp's own size the
                    // "copy" is the stamp itself, which is kept.
                    Bitmap bmTemp = Bitmap.createScaledBitmap(stamp, seekBarInitValue, seekBarInitValue, true);
                    mCanvas.drawBitmap(bmTemp, matrix, null);
                    if (bmTemp != stamp) {
                        bmTemp.recycle();
                    }
                }
                if (k != 0) {
                    mX1 = x;
                    mY1 = y;
                }
            }
        }

        /**
         * Eraser strokes: the path gets the CLEAR paint from onTouchEvent and is drawn on each
         * accepted move.
         */
        private void touch_start_er(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move_er(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                mX = x;
                mY = y;
            }
        }

        private void touch_up_er() {
            currentDrawingPath.path.lineTo(mX, mY);
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
        }

        /**
         * Only calls the superclass; the canvas, command manager and matrix stay null, so drawing
         * needs the four-argument constructor.
         */
        public PaintView(Context context) {
            super(context);
        }

		/**
		 * Shows or hides the pen guide image.
		 */
		private void penGuideVisible(boolean isVisible){
			penGuideView.setVisibility(isVisible? VISIBLE : GONE);
		}

		/**
		 * At the mid or max zoom without painting, touches pan the image; otherwise they are
		 * converted to canvas coordinates and routed by the eraser flag and selectMenuNumber to
		 * the start, move and end routines. Painting steps also require isStartPaint.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
            Log.d("GirlsCameraPaintActivity onTouchEvent", "1");
			float x, y;
			long eventTime;
            // && binds tighter than ||, so this reads (scale not max and not mid) or painting.
            if (getScale() != MAX_SCALE && getScale()!= MID_SCALE || isStartPaint) {
                x = event.getX();
                y = event.getY();
                eventTime = event.getEventTime();

                float tmpScale = getScale(); // 座標補正用の拡大値
                float tranX = getTranslateX(); // 座標補正用の変位X
                float tranY = getTranslateY(); // 座標補正用の変位Y
                // Inverse of the image matrix: with scale 2 and translation (-360,-480), a touch
                // at (400,600) becomes canvas point (380,540).
                x = (x - tranX) / tmpScale; // 拡大時に座標を補正
                y = (y - tranY) / tmpScale; // 拡大時に座標を補正


                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (isStartPaint) {
                            // The y shift is applied once the painting check passes, so strokes
                            // start where the guide shows.
                            y = positionCorrection(y);

                            // Counts strokes since the last click so a close button can undo them.
                            undoCountForFunction++;

                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_DOWN isStartPaint = true");
                            mouseSwiped = false;
                            currentDrawingPath = new DrawingPath();
                            // Erasing uses the background brush's width in menu 3 and mPaint's
                            // width elsewhere.
                            if (isSelectEraseTemp) {
                                if (selectMenuNumber == 3) {
                                    currentDrawingPath.paint = getEraserPaint(pPaint2.getStrokeWidth());
                                } else {
                                    currentDrawingPath.paint = getEraserPaint(mPaint.getStrokeWidth());
                                }
                                currentDrawingPath.path = new Path();
                                currentDrawingPath.mode = 1;
                                touch_start_er(x, y);

                            } else if (selectMenuNumber != 5) {
                                // Menu 5 falls through with no drawing; drag-drop items are placed
                                // from the other screen.
                                if (selectMenuNumber == 4) {
                                    undoCountForFunction++;
                                    penImageStart(x, y);

                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    if (positionPatternMenu3 != -1) {
                                        currentDrawingPath = new DrawingPath();
                                        currentDrawingPath.paint = pPaint2;
                                        currentDrawingPath.mode = 1;
                                        currentDrawingPath.path = new Path();
                                        touch_start(x, y);
                                    } else {
                                        currentDrawingPath = new DrawingPath();
                                        currentDrawingPath.paint = pPaint2;
                                        currentDrawingPath.mode = 1;
                                        currentDrawingPath.path = new Path();
                                        touch_start(x, y);
                                    }
                                } else {
                                    // With the DIY flag set, the DIY line pen replaces the
                                    // mode-based pens.
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        startLinePenDiy(x, y);
                                    } else {
                                        // Each of these checks its own selectPenMode value, so at
                                        // most one starts a stroke.
                                        startSmoothPen(x, y, eventTime);
                                        startNormalPen(x, y);
                                        startLinePen(x, y);
                                        startGlowPen(x, y);
                                        startBlurPen(x, y);
                                        startPatternPen(x, y);
                                        startDashLinePen(x, y);
                                        startStarPen(x, y);

                                    }
                                }

                            }
                            // The guide is moved and shown at touch-down and hidden at release.
                            movePenGuide();
                            penGuideVisible(true);
                            invalidate();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        y = positionCorrection(y);

                        // The guide follows mX and mY, the last accepted stroke point, rather than
                        // the raw touch.
                        movePenGuide();
                        if (isStartPaint) {
                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_MOVE isStartPaint = true");
                            mouseSwiped = true;
                            if (isSelectEraseTemp) {
                                touch_move_er(x, y);

                            } else if (selectMenuNumber != 5) {
                                if (selectMenuNumber == 4) {
                                    penImageMove(x, y);

                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    if (positionPatternMenu3 != -1) {
                                        touch_move(x, y);
                                    } else {
                                        touch_move(x, y);

                                    }
                                } else {
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        moveLinePenDiy(x, y);
                                    } else {
                                        moveSmoothPen(x, y, eventTime);
                                        moveNormalPen(x, y);
                                        moveLinePen(x, y);
                                        moveGlowPen(x, y);
                                        moveBlurPen(x, y);
                                        movePatternPen(x, y);
                                        moveDashLinePen(x, y);
                                        moveStarPen(x, y);

                                    }
                                }
                            }
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isStartPaint) {
                            y = positionCorrection(y);
                            penGuideVisible(false);
                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_UP isStartPaint = true");
                            if (isSelectEraseTemp) {
                                touch_up_er();

                            } else if (selectMenuNumber != 5) {
                                // Stamp mode: a tap without movement places one stamp at the
                                // release point.
                                if (selectMenuNumber == 4) {
                                    // a tap without moving stamps the image once
                                    if (!mouseSwiped) {

                                        matrix.reset();
                                        matrix.postRotate(0, 0, 0);
                                        matrix.postTranslate(x, y);
                                        Bitmap bmTemp = Bitmap.createScaledBitmap(stamp, seekBarInitValue, seekBarInitValue, true);
                                        mCanvas.drawBitmap(bmTemp, matrix, null);
                                        // The scaled copy is only needed for this one draw, so its
                                        // pixels are freed straight away, unless it is the stamp.
                                        if (bmTemp != stamp) {
                                            bmTemp.recycle();
                                        }

                                    }
                                    // The stamp stroke is recorded here and again after the
                                    // branches.
                                    addDrawingPath(currentDrawingPath);


                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    if (positionPatternMenu3 == -1) {
                                        touch_up();
                                    }
                                } else {
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        endLinePenDiy();
                                        System.out.println("---------endLinePenDiy---------");
                                    } else {
                                        // As with the start routines, only the end routine
                                        // matching selectPenMode acts.
                                        endSmoothPen(x, y, eventTime);
                                        endNormalPen(x, y);
                                        endLinePen(x, y);
                                        endGlowPen(x, y);
                                        endBlurPen(x, y);
                                        endPatternPen();
                                        endDashLinePen(x, y);
                                        endStarPen(x, y);
                                    }
                                }
                            }
                            addDrawingPath(currentDrawingPath);
                            invalidate();
                        }
                        break;
                }
                // The event is consumed in both modes, so the parent never receives it.
                return true;
            } else {
                // Panning: each move shifts the matrix by the finger's delta, and cutting keeps
                // the image covering the view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPrevMoveX = (int) event.getX();
                        mPrevMoveY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // スクロール量を算出
                        int dx = mPrevMoveX - (int) event.getX();
                        int dy = mPrevMoveY - (int) event.getY();

                        // タッチ座標を保存
                        mPrevMoveX = (int) event.getX();
                        mPrevMoveY = (int) event.getY();

                        getScale();
                        // 画像をスクロール
                        mMatrix.postTranslate(-dx, -dy);
                        cutting();

                        break;
                }

                return true;


            }
		 }

        /**
         * Sizes the guide to the outer paint width and centres it on the last stroke point; width
         * 54 gives radius 27 and a top-left corner at (mX-27, mY-27).
         */
        private void movePenGuide() {

            int wid = (int) mPaintOut.getStrokeWidth(); // 直径
            int rad = wid / 2; // 半径
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 画像の位置を指定
            params.leftMargin = (int) mX - rad;
            params.topMargin = (int) mY - rad;
            params.width = wid;
            params.height = wid;
            penGuideView.setLayoutParams(params);
        }

        /**
         * Centres the guide in its parent with the preview width as its diameter.
         */
        public void changePenSize(int sizePenOut) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.width = sizePenOut;
            params.height = sizePenOut;

            penGuideView.setLayoutParams(params);


        }

        /**
         * Every finished stroke, stamp, frame and drag-drop item goes through here.
         */
        public void addDrawingPath(DrawingPath drawingPath) {
            commandManager.addCommand(drawingPath);
        }

        public boolean hasMoreRedo() {
            return commandManager.hasMoreRedo();
        }

        public void redo() {
            commandManager.redo();
        }

        /**
         * Turns the eraser flag off, removes the last command and asks onDraw to clear mBitmap and
         * replay what remains.
         */
        public void undo() {
            isSelectEraseTemp = false;
            isDrawPath = true;
            commandManager.undo();
            invalidate();
        }

        public void zoom() {
        }

        public boolean hasMoreUndo() {
            return commandManager.hasMoreRedo();
        }

        /**
         * Calls undo once per stroke counted since the last click, so a count of 3 undoes three
         * commands, then resets the count.
         */
        public void undoAllForFunction() {
            for (int i = 0; i < undoCountForFunction; i++) {
                undo();
            }
            resetUndoStackForFunction();
        }

        /**
         * Called at the end of each onClick and by undoAllForFunction.
         */
        public void resetUndoStackForFunction() {
            undoCountForFunction = 0;
        }
    }
}
