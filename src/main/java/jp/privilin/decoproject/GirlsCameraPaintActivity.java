package jp.privilin.decoproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.InjectView;
import java.util.ArrayList;
import java.util.HashSet;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.colorpicker.ColorPickerDialog;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.MySharePreferences;

public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener,
        ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {
    private static final String TAG = "GirlsCameraPaintActivity";

    // khai báo REQUEST_CODE
    private static final int REQUEST_CODE_GIRLS_CAMERA_PAINT_FRAME = 1;
    /**
     * Request codes must stay distinct so onActivityResult can tell which screen returned.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_PAINT_PEN = 2;
    private static final int REQUEST_CODE_GIRLS_CAMERA_PATTERN = 3;
    private static final int REQUEST_CODE_GIRLS_CAMERA_PEN_IMAGE = 4;
    private static final int REQUEST_CODE_GIRLS_CAMERA_DRAG_DROP = 5;
    private static final int REQUEST_CODE_CAMPAIGN_AGREEMENT = 6;
    private static final int REQUEST_CODE_CAMPAIGN_FORM = 7;
    private static final int REQUEST_CODE_MENU = 8;
    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 9;
    private static final int REQUEST_Confirm_Start_Pic = 10;
    private static final int REQUEST_CODE_GIRLS_CAMERA_TEMPLATE = 11;
    /**
     * Lies well outside 1 to 11, so it cannot collide with the other request codes.
     */
    private static final int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;

    private PaintView pView;
    private TextView zoomTextView;
    private String zoomText;
    private LinearLayout topBanner;
    private ImageView eraserTemp;
    private RelativeLayout spaceMenuBottomTemp;
    private String pathImage;
    private Bitmap bitmapPattern;
    private Bitmap bView1 = null;
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
    HashSet<Bitmap> bmpRefsForDrawPen = new HashSet<Bitmap>();
    /**
     * Static, so the value is shared by all instances and survives recreation of the activity.
     */
    private static int nextColor = 1;
    static int colorIncre = 0;

    @InjectView(R.id.root)
    FrameLayout root;
    private RelativeLayout girls_camera_shop;
    private Context context;
    SharedPreferences preferences;
    SeekBar seekbar;
    int rwidth;
    int rheight;
    private ProgressBar mProgressBar = null;

    private int width, height;
    private RelativeLayout rlMenu3, rlMenu4;

    // xoay sang phai
    private Animation animTranslateLeft2RightFrame;
    // xoay sang trai
    private Animation animTranslateRight2LeftFrame;

    private ImageView imageTemp;
    private Paint mPaint;
    private Paint mPaintOut;
    private Paint mPaintIn;
    private Paint paintInDiyLinePen;
    private Paint paintOutDiyLinePen;
    private boolean mouseSwiped;
    private ImageView back1, prev1;
    private ImageButton korokoroEraseButton;

    private MySharePreferences sharePre;

    private Paint mPaintCircle;
    private int sizeCircle = 18;
    /**
     * Paint alpha runs from 0 to 255; 255 is fully opaque.
     */
    private int selectAlpha2 = 255;
    // Go back the selecting eraser point
    private boolean isSelectEraseTemp = false;
    private boolean isWorkingEraser = false;

    // Select mode pen
    private int selectPenMode = 1;
    // Select mode pattern
    private int positionPattern = -1;
    // color of pen
    private int colorCodePen = 0xFF000000;
    private boolean isRandomColor = false;
    private boolean isSelectFourColor = false;
    private boolean isSelectIncreColor = false;
    private ImageView penGuideView;
    private SeekBar penSizeSeekBar;
    // process draw pattern

    private Paint pPaint, pPaint2;

    private boolean isStartPaint = false;
    private ImageView menu3Eraser;
    private ImageView menu3Pattern;
    private int w1;
    private int h1;

    private int selectMenuNumber = 1;
    private ImageView menu4SelectImage;
    private int positionPatternMenu3 = -1;
    private boolean isfirstSelectPenPattern = false;
    private int positionItemPenImage = -1;
    private HorizontalScrollView hrsView;
    private boolean isFirstClickMenu2 = false;

    private boolean isClickAble = true;
    private int seekBarInitValue = 150;
    private boolean isShortcutSave = false;
    private boolean boldLine = true;

    // Touch listener that never consumes the event
    View.OnTouchListener OnTouchView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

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
     * Must match the action tested in receiverPathUndo; register the two together.
     */
    IntentFilter filterDragDrop = new IntentFilter("ACTION_DRAG_DROP");
    /**
     * Handles ACTION_DRAG_DROP broadcasts: applies any frame first, then hands the drag-and-drop
     * list to the paint view on a later message-loop pass.
     */
    BroadcastReceiver receiverPathUndo = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again so that any other action reaching this receiver is ignored.
            if ("ACTION_DRAG_DROP".equals(intent.getAction())) {
                ArrayList<ImgUndo> dargdropBack = intent
                        .getParcelableArrayListExtra("arraydragdrop");
                String localFramePath = intent.getStringExtra("localFramePath");
                // A frame is drawn only when the sender supplied a path; otherwise the current
                // frame is kept.
                if (localFramePath != null) {
                    drawFrame(localFramePath);
                }

                // 0 is both the default for a missing extra and the "no template frame" value, so
                // the current frame stays as it is.
                int templateFrameId = intent.getIntExtra("templateFrameId", 0);
                if (templateFrameId != 0) {
                    MyTemplate.getInstance().setFrame(templateFrameId);
                }

                // The Handler binds to the looper of the thread running onReceive. Posting lets
                // setDragDrop run after the frame and template changes above and after onReceive
                // returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        pView.setDragDrop(dargdropBack);
                    }
                });
            }
        }
    };
}
