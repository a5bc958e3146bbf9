/*
 * Runs a drawing screen: the user paints on a CanvasDrawingView, chooses pens on a separate pen
 * screen, erases or undoes, and saves the drawing as PNG files before a menu screen opens. Every
 * returning screen reports back through onActivityResult, which turns the returned pen mode and
 * flags into a numeric type and sets up the canvas paint. drawContinue and eraseAndUndo replay
 * that type after erase mode ends or the canvas is rebuilt. A worker thread stores popular tags in
 * preferences, and bmpRefs tracks scaled pattern bitmaps so they can be recycled.
 */
package jp.privilin.decoproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.drawing.CanvasDrawingView;
import jp.privilin.decoproject.event.LoadingChangeEvent;
import jp.privilin.decoproject.internet.TagToken;
import jp.privilin.decoproject.model.RegisterProfile;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.FileUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;
import jp.privilin.decoproject.utils.TagTokenXMLParser;
import jp.privilin.decoproject.utils.ViewUtils;

import org.json.JSONArray;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as the click listener for the pen-colour icon and the four bottom panels; the pen-guide
 * layout gets its own anonymous listener.
 */
public class DiyStampActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by showGuidePenIfNeeded. The guide shows while the value is true, which is the default,
     * and the first tap on the guide sets it to false.
     */
    public static final String PREFERENCE_KEY_DIYSTAMP_PEN_GUIDE = "DIYSTAMP_penGuide";

    private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Request code for the login screen, matched by the PROFILE_FORM_ACTIVITY case in
     * onActivityResult.
     */
    private static final int PROFILE_FORM_ACTIVITY = 1001;
    /**
     * Passed when checkCampaignJoin starts the campaign form.
     */
    private static final int REQUEST_CODE_CAMPAIGN_FORM = 1002;

    private Context context;

    private ImageView imageViewDiyStampPenColor;
    private CanvasDrawingView diyPaintView;
    private FrameLayout frameLayout;
    /**
     * Pattern bitmap scaled to the display size for pen mode 6. The recycle loop in onClick leaves
     * it alone, and drawContinue reuses it for type 6.
     */
    private Bitmap drawBitmap;
    private Paint mPaint;
    private Display display;
    /**
     * Display size read in onCreate. It sets the canvas size and the size pattern bitmaps are
     * scaled to.
     */
    private int width;
    private int height;
    /**
     * True on high and higher density screens; passed to every paint setter on the canvas.
     */
    private boolean boldLine;
    /**
     * While true, panel 3 clears the whole canvas instead of undoing, and the pen and save panels
     * are hidden.
     */
    private boolean isErase;
    /**
     * Flipped by panel 3 before eraseAndUndo runs, and reset to false when the canvas is rebuilt.
     */
    private boolean isEraseAll;
    private RelativeLayout linearLayoutDiyStamp1;
    private LinearLayout linearLayoutDiyStamp2;
    private LinearLayout linearLayoutDiyStamp3;
    private LinearLayout linearLayoutDiyStamp4;
    private TextView textViewDiyStampText3;
    /**
     * The application object, cast in onCreate. It carries pen size, opacity, picker colours, the
     * confirm flag and the saved image path between screens.
     */
    private MySharePreferences sharePre;

    private RelativeLayout root;

    @InjectView(R.id.colorPreviewImageView)
    CircleImageView colorPreviewImageView;
    @InjectView(R.id.eraseImageView)
    ImageView eraseImageView;
    @InjectView(R.id.undoImageView)
    ImageView undoImageView;
    @InjectView(R.id.pen_guide)
    ImageView penGuideView;
    @InjectView(R.id.pen_guide_layout)
    ViewGroup penGuideLayout;
    @InjectView(R.id.pen_guide_image_view)
    ImageView penGuideImageView;


    /**
     * Last pen mode returned by the pen screen, and sent back to it as the starting mode. The
     * default 2 with no colour flags maps to type 1 in onActivityResult.
     */
    private int selectPenMode = 2;
    /**
     * Index into Constant.pattern. -1 means no pattern, and mode 6 applies a pattern only when the
     * index is not -1.
     */
    private int positionPattern = -1;
    /**
     * Stays -1 until a pen result or the colour picker sets it.
     */
    private int colorCodePen = -1;
    private boolean isRandomColor = false;
    private boolean isSelectFourColor = false;
    private boolean isSelectIncreColor = false;
    private int selectAlpha = -1;

    private boolean isShow = false;

    /**
     * Current pen width. It defaults to 15, is restored from extras or sharePre in onCreate, and
     * is replaced by each pen result's sizePen.
     */
    private int sizeSelect2 = 15;
    /**
     * REQUEST_CODE_MENU matches the menu opened after saving. Pen screen results have no switch
     * case and reach the shared pen handling below the switch.
     */
    private final int REQUEST_CODE_MENU = 1;
    private final int REQUEST_CODE_PEN = 2;
    /**
     * Opacity from 0 to 255, passed to most line setters. A stored 0 counts as unset and becomes
     * 255 in onCreate.
     */
    private int alpha = 255;

    /**
     * Paint style code from 1 to 19, set in onActivityResult and replayed by drawContinue. For
     * example, mode 9 with the picker flag gives 9, and replaying 9 reopens the picker instead of
     * setting a paint.
     */
    private int type = 1;
    /**
     * Inner width and the inner and outer colours of the two-colour pens (types 7, 13, 14, 16, 17
     * and 18). They are kept so drawContinue can restore those pens.
     */
    private int _sizePenIn = 1;
    private int _colorCodeIn = 1;
    private int _colorCodeOut = 1;
    /**
     * Single colour for the one-colour pens. It starts black and is sent to the pen screen as the
     * current colour.
     */
    private int colorSelect;

    /**
     * Lets panel 4 save and open the menu only once until a result arrives; onActivityResult
     * resets it to 0.
     */
    private int countMenu = 0;
    private boolean isCampaign = false;
    private String currentUID = null;

    /**
     * Default shared preferences, holding the uid and the campaign keys.
     */
    SharedPreferences preferences;

    /**
     * Restored in onCreate. Its registration flag decides between the profile prompt and the
     * campaign offer.
     */
    private RegisterProfile registerProfile = null;
    /**
     * The campaign dialog. onActivityResult and onDestroy dismiss it if it is showing.
     */
    private AlertDialog alertDialog = null;

    /**
     * Loading spinner, shown and hidden by LoadingChangeEvent.
     */
    private ProgressBar mProgressBar = null;

    /**
     * Holds each scaled pattern bitmap created in mode 6. Because it is a set, a bitmap is held
     * once, and entries remain after they are recycled.
     */
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

    /**
     * Request code for the profile prompt. RESULT_OK opens the login screen; any other result
     * finishes this activity.
     */
    private static int REQUEST_CODE_GIRLS_CAMERA_Alert = 8181;

    /**
     * Filled by loadPopularTags on the worker thread and never cleared.
     */
    private ArrayList<TagToken> allList = new ArrayList<TagToken>();

    // Run on the UI thread once the popular tags have been loaded; does nothing.
    private Runnable onPopularTagsLoaded = new Runnable() {
        public void run() {
        }
    };

    /**
     * The intent carries no extras, so onCreate restores size and opacity from sharePre.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, DiyStampActivity.class);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.diy_stamp);

        root = (RelativeLayout) findViewById(R.id.diy_stamp_root);

        // Fills the @InjectView fields. It must follow setContentView so the ids resolve, and it
        // must precede the uses of colorPreviewImageView and penGuideView below.
        ButterKnife.inject(this);

        // Registration lets onEventMainThread receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        // The indeterminate drawable cycles through the colours of the rainbow array.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        // Only the four high-density labels turn boldLine on; any other label leaves it off.
        if (screenType.equals("DENSITY_HIGH") || screenType.equals("DENSITY_XHIGH") || screenType.equals("DENSITY_XXHIGH") || screenType.equals("DENSITY_XXXHIGH")) {
            boldLine = true;
        } else {
            boldLine = false;
        }

        context = this;
        drawBitmap = null;
        // The application object also serves as the shared store. Clearing its image path stops a
        // path saved earlier from being reused.
        sharePre = (MySharePreferences) context.getApplicationContext();
        sharePre.clearImagePath();

        // With extras, isShow and size come from the intent, and alpha keeps its default of 255.
        // Without extras, size and alpha come from sharePre, where 0 means nothing was stored: a
        // stored size of 0 becomes 15 and a stored alpha of 0 becomes 255.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShow = extras.getBoolean("isShow", false);
            sizeSelect2 = extras.getInt("sizeSelect2", 15);
        } else {
            sizeSelect2 = sharePre.getSizeSelect("sizeSelect2");
            if (sizeSelect2 == 0) {
                sizeSelect2 = 15;
            }
            alpha = sharePre.getSelectAlpha("selectAlpha2");
            if (alpha == 0) {
                alpha = 255;
            }
        }

        isErase = false;
        isEraseAll = false;

        imageViewDiyStampPenColor = (ImageView) findViewById(R.id.imageViewDiyStampPenColor);
        // Drawing starts in black, and the preview matches.
        colorSelect = Color.BLACK;
        colorPreviewImageView.setBackgroundColor(Color.BLACK);

        linearLayoutDiyStamp1 = (RelativeLayout) findViewById(R.id.linearLayoutDiyStamp1);
        linearLayoutDiyStamp2 = (LinearLayout) findViewById(R.id.linearLayoutDiyStamp2);
        linearLayoutDiyStamp3 = (LinearLayout) findViewById(R.id.linearLayoutDiyStamp3);
        linearLayoutDiyStamp4 = (LinearLayout) findViewById(R.id.linearLayoutDiyStamp4);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayoutDiyStamp);

        // The display size in pixels becomes the canvas size.
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        textViewDiyStampText3 = (TextView) findViewById(R.id.textViewDiyStampText3);

        imageViewDiyStampPenColor.setOnClickListener(this);
        linearLayoutDiyStamp1.setOnClickListener(this);
        linearLayoutDiyStamp2.setOnClickListener(this);
        linearLayoutDiyStamp3.setOnClickListener(this);
        linearLayoutDiyStamp4.setOnClickListener(this);

        mPaint = new Paint();

        // The canvas gets the same mPaint object this activity later changes in onClick and
        // onActivityResult. Its size is the full display.
        diyPaintView = new CanvasDrawingView(this, 0, mPaint, width, height, imageViewDiyStampPenColor, penGuideView, verrySmallScreen);
        // Initial paint: black, width 18, current alpha.
        diyPaintView.setPaintLine(Color.BLACK, 18, alpha, boldLine);
        frameLayout.addView(diyPaintView);

        // Looks up the same id ButterKnife bound above.
        penGuideView = (ImageView) findViewById(R.id.pen_guide);

        registerProfile = new RegisterProfile(this);
        registerProfile.restore();

        // Unregistered users see the profile prompt first; registered users get the campaign
        // check.
        if (!registerProfile.getRegistFlag()) {
            showTheDialog();
        } else {
            checkCampaignJoin();
        }

        // Tag loading runs on a new thread because it opens a network stream. loadPopularTags also
        // catches its own exceptions.
        new Thread(new Runnable() {
            public void run() {
                try {
                    loadPopularTags();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        showGuidePenIfNeeded();
    }

    /**
     * Shows the guide overlay until the user taps it once. The tap plays the pen animation,
     * empties and hides the layout, and stores false, so later visits skip the guide; once it has
     * been seen, the guide image is released.
     */
    private void showGuidePenIfNeeded() {
        boolean showGuideDIYStamp = Preferences.getBoolean(PREFERENCE_KEY_DIYSTAMP_PEN_GUIDE, true);

        if (showGuideDIYStamp) {
            penGuideLayout.setVisibility(View.VISIBLE);
            penGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    diyPaintView.showPenAnimation();
                    penGuideLayout.removeAllViewsInLayout();
                    Preferences.putBoolean(PREFERENCE_KEY_DIYSTAMP_PEN_GUIDE, false);
                    penGuideLayout.setVisibility(View.GONE);
                }
            });
        } else {
            penGuideLayout.setVisibility(View.GONE);
            penGuideImageView.setImageBitmap(null);
        }
    }

    /**
     * Acts only when the stored CampaignActivating value is "200". If the campaign key reads
     * submit, a toast is shown. Otherwise a dialog that cannot be cancelled offers to join, cancel
     * or view details.
     */
    private void checkCampaignJoin() {
        String campaign_state = this.preferences.getString("CampaignActivating", "");
        if (campaign_state.equals("200")) {
            String vote = this.preferences.getString(MarketInfo.CAMPAIGN_NAME, "");
            if (vote.equals("submit")) {
                Toast.makeText(getApplicationContext(), R.string.campaign_submit_online, Toast.LENGTH_LONG).show();

            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setIcon(R.mipmap.ic_launcher);
                adb.setMessage(R.string.join_campaing_now).setCancelable(false).setTitle(R.string.campaignTitle).setPositiveButton(R.string.join_campaing, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // A failure to start the form is printed, and the dialog still closes.
                            CampaignFormActivity.startActivityForDIY("model0", DiyStampActivity.this, REQUEST_CODE_CAMPAIGN_FORM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.share_every_one_post_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNeutralButton(R.string.campaign_details, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SummerPartyInfoActivity.startActivity(DiyStampActivity.this, 0);
                    }
                });
                // Kept in alertDialog so onActivityResult and onDestroy can dismiss it.
                this.alertDialog = adb.create();
                this.alertDialog.show();
            }
        }
    }

    /**
     * Reads the current uid, then opens the banner dialog screen for a result under
     * REQUEST_CODE_GIRLS_CAMERA_Alert.
     */
    private void showTheDialog() {

        currentUID = this.preferences.getString("uid", "");

        AdsDialogActivity.Parameter param = new AdsDialogActivity.Parameter().middleBanner(R.drawable.ic_drawing_banner).title(R.string.profile_dialog_title).description(R.string.profile_dialog_alert_message).leftBtnTitle(R.string.profile_dialog_signup);

        AdsDialogActivity.showDialog(this, param , REQUEST_CODE_GIRLS_CAMERA_Alert);
    }

    /**
     * The pen icon and panel 1 both open the pen screen with the same bundle. Panel 2 toggles
     * erase mode, panel 3 flips isEraseAll and then undoes or clears, and panel 4 saves once per
     * menu round trip.
     */
    @Override
    public void onClick(View v) {
        Bundle bd;
        Intent gcpPen;
        switch (v.getId()) {
            case R.id.imageViewDiyStampPenColor:
                // Clears any transfer mode on the shared paint before a new pen is chosen.
                isErase = false;
                mPaint.setXfermode(null);
                // Frees the pattern bitmaps collected in bmpRefs, except the one the canvas still
                // draws with, before leaving for the pen screen. The set is not cleared; entries
                // already recycled are skipped by the isRecycled check.
                for (final Bitmap bmp : bmpRefs) {
                    if (bmp != null && bmp != drawBitmap && !bmp.isRecycled()) {
                        try {
                            bmp.recycle();
                        } catch (Exception e) {
                        }
                    }
                }
                // The bundle carries the current pen state so the pen screen starts from it. Size
                // and alpha also go to sharePre, which onCreate reads when started without extras.
                gcpPen = new Intent(this, DiyStampPenActivity.class);

                bd = new Bundle();

                bd.putBoolean("isShow", isShow);
                bd.putInt("selectPenMode", selectPenMode);
                bd.putInt("colorSelect", colorSelect);
                bd.putInt("sizeSelect2", sizeSelect2);
                bd.putInt("selectAlpha2", alpha);

                sharePre.setSizeSelect("sizeSelect2", sizeSelect2);
                sharePre.setSelectAlpha("selectAlpha2", alpha);

                gcpPen.putExtras(bd);
                startActivityForResult(gcpPen, REQUEST_CODE_PEN);
                break;
            case R.id.linearLayoutDiyStamp1:
                isErase = false;
                mPaint.setXfermode(null);
                for (final Bitmap bmp : bmpRefs) {
                    if (bmp != null && bmp != drawBitmap && !bmp.isRecycled()) {
                        try {
                            bmp.recycle();
                        } catch (Exception e) {
                        }
                    }
                }
                gcpPen = new Intent(this, DiyStampPenActivity.class);

                bd = new Bundle();

                bd.putBoolean("isShow", isShow);
                bd.putInt("selectPenMode", selectPenMode);
                bd.putInt("colorSelect", colorSelect);
                bd.putInt("sizeSelect2", sizeSelect2);
                bd.putInt("selectAlpha2", alpha);

                sharePre.setSizeSelect("sizeSelect2", sizeSelect2);
                sharePre.setSelectAlpha("selectAlpha2", alpha);

                gcpPen.putExtras(bd);
                startActivityForResult(gcpPen, REQUEST_CODE_PEN);

                break;
            // Entering erase mode hides the pen and save panels and relabels panel 3 as erase-all.
            // Leaving restores them and reapplies the paint for the current type.
            case R.id.linearLayoutDiyStamp2:
                if (!isErase) {
                    isErase = true;
                    eraseImageView.setImageResource(R.drawable.eraser_use);
                    linearLayoutDiyStamp1.setVisibility(View.INVISIBLE);
                    linearLayoutDiyStamp4.setVisibility(View.INVISIBLE);
                    undoImageView.setImageResource(R.drawable.clean);
                    textViewDiyStampText3.setText(R.string.diy_earase_all);
                    diyPaintView.changeMode();
                } else {
                    isErase = false;

                    eraseImageView.setImageResource(R.drawable.eraser);
                    linearLayoutDiyStamp1.setVisibility(View.VISIBLE);
                    linearLayoutDiyStamp4.setVisibility(View.VISIBLE);
                    undoImageView.setImageResource(R.drawable.undo1);
                    textViewDiyStampText3.setText(R.string.diy_back);

                    // Types 5 and 9 are picker pens. Here they reapply the last colour, without
                    // alpha for 5 and with alpha for 9, instead of reopening the picker as
                    // drawContinue would.
                    if (type == 5) {
                        diyPaintView.setPaintLine(colorSelect, sizeSelect2, boldLine);
                    } else if (type == 9) {
                        diyPaintView.setPaintLineWater(colorSelect, sizeSelect2, alpha, boldLine);
                    } else {
                        drawContinue();
                    }
                }
                break;
            // isEraseAll is flipped here, but eraseAndUndo chooses its action from isErase.
            case R.id.linearLayoutDiyStamp3:
                if (isEraseAll) {
                    isEraseAll = false;
                } else {
                    isEraseAll = true;
                }
                eraseAndUndo();
                break;
            case R.id.textViewDiyStampText3:
                eraseAndUndo();
                break;
            case R.id.linearLayoutDiyStamp4:
                // Saving also opens the menu. countMenu stays at 1 until onActivityResult resets
                // it, so repeated taps do nothing.
                if (countMenu == 0) {
                    saveImageToSdCard(diyPaintView, sharePre);
                    countMenu++;
                }
                break;
        }
    }

    /**
     * Outside erase mode, undoes on the current canvas. In erase mode, replaces the canvas with a
     * new one of the same size and paint, which clears all drawing, then restores the panels and
     * reapplies the current pen.
     */
    private void eraseAndUndo() {
        if (!isErase) {
            diyPaintView.undo();
        } else {

            // The old view is dropped before removeAllViews, so only the new one stays in the
            // frame.
            diyPaintView = null;

            frameLayout.removeAllViews();
            diyPaintView = new CanvasDrawingView(this, 0, mPaint, width, height, imageViewDiyStampPenColor, penGuideView, verrySmallScreen);
            frameLayout.addView(diyPaintView);

            eraseImageView.setImageResource(R.drawable.eraser);
            linearLayoutDiyStamp1.setVisibility(View.VISIBLE);
            linearLayoutDiyStamp4.setVisibility(View.VISIBLE);
            undoImageView.setImageResource(R.drawable.undo1);
            textViewDiyStampText3.setText(R.string.diy_back);

            isErase = false;
            isEraseAll = false;

            if (type == 5) {
                diyPaintView.setPaintLine(colorSelect, sizeSelect2, boldLine);
            } else if (type == 9) {
                diyPaintView.setPaintLineWater(colorSelect, sizeSelect2, alpha, boldLine);
            } else {
                drawContinue();
            }
        }
    }

    /**
     * Resetting countMenu lets panel 4 save again after any screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        countMenu = 0;

        // Any open campaign dialog closes before the result is handled; the profile branch below
        // may then show a new one.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        // The profile prompt is handled alone; every other request code goes to the branch below.
        if (requestCode == REQUEST_CODE_GIRLS_CAMERA_Alert) {
            if (resultCode == Activity.RESULT_OK) {
                openRegistPage();
            } else {
                finish();
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_MENU:
                    // Menu result 2 rebuilds the stack with DiyMainActivity and sets postFinished.
                    // Results 3 and 0 pass the code up and finish through finishUp. Other values
                    // do nothing here.
                    if (resultCode == 2) {
                        Intent intent = new Intent(this,
                                DiyMainActivity.class);
                        intent.putExtra("postFinished", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        TaskStackBuilder.create(this)
                                .addParentStack(DiyMainActivity.class)
                                .addNextIntent(intent).startActivities();
                    } else if (resultCode == 3) {
                        setResult(3);
                        finishUp();
                    } else if (resultCode == 0) {
                        setResult(0);
                        finishUp();
                    }
                    break;
                case PROFILE_FORM_ACTIVITY:
                    switch (resultCode) {
                        case Activity.RESULT_CANCELED:
                            this.finish();
                            break;
                        // Code 100 counts as a completed profile upload: the flag is restored, set
                        // and saved, a welcome toast shows the name, and the campaign offer
                        // follows.
                        case 100:
                            Log.d(getClass().getSimpleName(), "Profile Image Uploaded.");
                            registerProfile.restore();
                            registerProfile.setRegistFlag(true);
                            registerProfile.save();

                            String message = getResources().getString(R.string.profile_welcom_message) + " " + registerProfile.getName();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                            checkCampaignJoin();
                            break;
                    }
                    break;
            }


            // This block runs for every request except the profile prompt, menu and profile
            // results included. If the store says a colour choice was confirmed, the two stored
            // colours set the preview and, when data is present, type 13.
            if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {

                int colorCodeIn = sharePre.getColorCodeOut("ColorCodeoIn");
                int colorCodeOut = sharePre.getColorCodeOut("ColorCodeoOut");

                colorPreviewImageView.setBackgroundColor(colorCodeOut);

                // Without a returned intent, only the preview colour changes.
                if (data != null) {
                    int sizePen = data.getIntExtra("sizePen", 18);
                    sizeSelect2 = sizePen;
                    int sizePenIn = data.getIntExtra("sizePenIn", -1);
                    type = 13;
                    _colorCodeIn = colorCodeIn;
                    _colorCodeOut = colorCodeOut;
                    _sizePenIn = sizePenIn;

                    diyPaintView.setPaintMulti(colorCodeIn, colorCodeOut, sizePenIn, sizePen, false, boldLine);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                selectPenMode = data.getIntExtra("selectPenMode", 1);
                positionPattern = data.getIntExtra("positionPattern", -1);
                int sizePen = data.getIntExtra("sizePen", 18);
                sizeSelect2 = sizePen;
                this.mPaint.setStrokeWidth(sizePen);
                colorCodePen = data.getIntExtra("colorCodesPen", Color.BLACK);
                isRandomColor = data.getBooleanExtra("isRandomColor", false);
                isSelectFourColor = data.getBooleanExtra("isSelectFourColor", false);
                isSelectIncreColor = data.getBooleanExtra("isSelectIncreColor", false);
                isShow = data.getBooleanExtra("isShow", false);
                selectAlpha = data.getIntExtra("selectAlpha", -1);

                alpha = data.getIntExtra("selectAlpha2", 255);

                int sizePenIn = data.getIntExtra("sizePenIn", -1);
                boolean isSelectPickerColor = data.getBooleanExtra("isSelectPickerColor", false);
                int colorCodeIn = data.getIntExtra("colorCodeIn", Color.BLACK);
                int colorCodeOut = data.getIntExtra("colorCodeOut", Color.BLACK);

                // Branches are tried in order and the first match sets type. For example, mode 2
                // with isSelectIncreColor gives type 2 even if isRandomColor is also true, and
                // mode 2 with no flags gives type 1 with a plain line in the pen colour.
                if (selectPenMode == 2 && !isSelectPickerColor && !isSelectIncreColor && !isSelectFourColor && !isRandomColor && !isSelectPickerColor) {
                    mPaint.setColor(colorCodePen);
                    colorPreviewImageView.setBackgroundColor(colorCodePen);
                    colorSelect = colorCodePen;
                    type = 1;
                    diyPaintView.setPaintLine(colorSelect, sizePen, alpha, boldLine);
                } else if (selectPenMode == 2 && isSelectIncreColor) {
                    type = 2;
                    diyPaintView.setPaintLineSpecial(sizePen, boldLine);
                } else if (selectPenMode == 2 && isSelectFourColor) {
                    // The four-colour pens show a fixed preview colour instead of a returned
                    // colour.
                    colorPreviewImageView.setBackgroundColor(-9326137);
                    type = 3;
                    diyPaintView.setPaintLineFourColor(sizePen, false, alpha, boldLine);
                } else if (selectPenMode == 2 && isRandomColor) {
                    type = 4;
                    diyPaintView.setPaintLineRandomColor(sizePen, false, alpha, boldLine);
                } else if (selectPenMode == 2 && isSelectPickerColor) {
                    // Picker pens set no paint here; the listener in showPicker applies the chosen
                    // colour.
                    type = 5;
                    showPicker();
                } else if (selectPenMode == 6 && positionPattern != -1) {
                    // Scales the pattern drawable's bitmap to the display size, points drawBitmap
                    // at the result and records it in bmpRefs for recycling.
                    Drawable drawable = context.getResources().getDrawable(
                            Constant.pattern[positionPattern]);
                    drawBitmap = ((BitmapDrawable) drawable).getBitmap();
                    drawBitmap = Bitmap.createScaledBitmap(drawBitmap, width,
                            height, true);
                    bmpRefs.add(drawBitmap);
                    colorPreviewImageView
                            .setBackgroundResource(Constant.pattern[positionPattern]);
                    type = 6;
                    diyPaintView.setPaintPattern(drawBitmap, sizePen, boldLine);
                    // The drawable is detached from its callback once its bitmap has been taken.
                    drawable.setCallback(null);
                } else if (selectPenMode == 3 && !isSelectIncreColor) {
                    colorPreviewImageView.setBackgroundColor(colorCodeOut);

                    _sizePenIn = sizePenIn;
                    _colorCodeIn = colorCodeIn;
                    _colorCodeOut = colorCodeOut;

                    type = 7;
                    diyPaintView.setPaintMulti(colorCodeIn, colorCodeOut, sizePenIn, sizePen, false, boldLine);
                } else if (selectPenMode == 3 && isSelectIncreColor) {
                    colorPreviewImageView.setBackgroundColor(colorCodeOut);

                    type = 14;
                    _sizePenIn = sizePenIn;
                    _colorCodeIn = colorCodeIn;
                    _colorCodeOut = colorCodeOut;

                    diyPaintView.setPaintMulti(colorCodeIn, colorCodeOut, sizePenIn, sizePen, true, boldLine);
                } else if (selectPenMode == 9 && !isSelectPickerColor && !isSelectFourColor && !isSelectIncreColor && !isRandomColor && !isSelectIncreColor) {
                    colorSelect = colorCodePen;
                    mPaint.setColor(colorCodePen);
                    colorPreviewImageView.setBackgroundColor(colorCodePen);
                    colorSelect = colorCodePen;
                    type = 8;
                    diyPaintView.setPaintLineWater(colorSelect, sizePen, alpha, boldLine);
                } else if (selectPenMode == 9 && isSelectPickerColor) {
                    type = 9;
                    showPicker();
                } else if (selectPenMode == 9 && isSelectFourColor) {
                    colorPreviewImageView.setBackgroundColor(-9326137);
                    type = 10;
                    diyPaintView.setPaintLineFourColor(sizePen, true, alpha, boldLine);
                } else if (selectPenMode == 9 && isRandomColor) {
                    type = 11;
                    diyPaintView.setPaintLineRandomColor(sizePen, true, alpha, boldLine);
                } else if (selectPenMode == 9 && isSelectIncreColor) {
                    type = 12;
                    diyPaintView.setPaintLineSpecial(sizePen, boldLine);
                } else if (selectPenMode == 5) {
                    mPaint.setColor(colorCodePen);
                    colorPreviewImageView.setBackgroundColor(colorCodePen);
                    colorSelect = colorCodePen;
                    type = 15;
                    diyPaintView.setPaintBlur(colorSelect, sizePen, boldLine);
                } else if (selectPenMode == 4) {
                    colorPreviewImageView.setBackgroundColor(colorCodeOut);

                    _sizePenIn = sizePenIn;
                    _colorCodeIn = colorCodeIn;
                    _colorCodeOut = colorCodeOut;

                    type = 16;
                    diyPaintView.setPaintGlow(colorCodeIn, colorCodeOut, sizePenIn, sizePen, false, boldLine);
                } else if (selectPenMode == 7) {
                    colorPreviewImageView.setBackgroundColor(colorCodeOut);
                    _sizePenIn = sizePenIn;
                    _colorCodeIn = colorCodeIn;
                    _colorCodeOut = colorCodeOut;

                    type = 17;
                    diyPaintView.setPaintDashLine(colorCodeIn, colorCodeOut, sizePenIn, sizePen, false, boldLine);
                } else if (selectPenMode == 8) {
                    // The star pen uses the pen colour as both inner and outer colour and stores
                    // it in both saved colour fields, so drawContinue reproduces it for type 18.
                    mPaint.setColor(colorCodePen);
                    colorPreviewImageView.setBackgroundColor(colorCodePen);
                    _sizePenIn = sizePenIn;
                    colorSelect = colorCodePen;
                    _colorCodeIn = colorCodePen;
                    _colorCodeOut = colorCodePen;

                    type = 18;
                    diyPaintView.setPaintStar(colorCodePen, colorCodePen, sizePenIn, sizePen, false, boldLine);
                } else if (selectPenMode == 1) {
                    mPaint.setColor(colorCodePen);
                    colorPreviewImageView.setBackgroundColor(colorCodePen);
                    colorSelect = colorCodePen;
                    type = 19;
                    diyPaintView.setPaintLineSmooth(colorSelect, sizePen, alpha, boldLine);
                }
            }
        }
    }

    /**
     * The login result returns under PROFILE_FORM_ACTIVITY: a cancel finishes this screen, and 100
     * marks the profile registered.
     */
    private void openRegistPage() {
        Intent intent = new Intent(this, jp.privilin.decoproject.new_girlscamera.girlscameraii.LoginActivity.class);
        startActivityForResult(intent, PROFILE_FORM_ACTIVITY);
    }


    /**
     * Opens a colour picker backed by sharePre. The listener is attached after onPreferenceClick
     * and takes effect when a change is reported.
     */
    public void showPicker() {
        final ColorPickerPreference colorPicker = new ColorPickerPreference(
                context,
                sharePre);
        colorPicker.onPreferenceClick(new Preference(context));
        colorPicker.setAlphaSliderEnabled(true);
        colorPicker
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(final Preference preference,
                                                      final Object newValue) {

                        // The chosen colour is read back from sharePre under ColorCode, not from
                        // newValue.
                        colorCodePen = sharePre.getColorCode("ColorCode");
                        colorSelect = colorCodePen;
                        colorPreviewImageView.setBackgroundColor(colorSelect);

                        // Mode 2 gets a plain line; every other mode, mode 9 included, gets a
                        // water line.
                        if (selectPenMode == 2) {
                            diyPaintView.setPaintLine(colorSelect, sizeSelect2, alpha, boldLine);
                        } else {
                            diyPaintView.setPaintLineWater(colorSelect, sizeSelect2, alpha, boldLine);
                        }

                        // Returning false keeps the change from being saved as the Preference's
                        // own value; the colour has already been applied above.
                        return false;
                    }
                });
    }

    /**
     * Levels 1 to 4 give alphas 25, 51, 76 and 127 out of 255, about 10, 20, 30 and 50 percent.
     * Any other level, including 0 and -1, gives 178, about 70 percent.
     */
    public int getAlphaColor(int selectAlpha) {
        int alpha;
        if (selectAlpha == 1) {
            alpha = 25;
        } else if (selectAlpha == 2) {
            alpha = 51;
        } else if (selectAlpha == 3) {
            alpha = 76;
        } else if (selectAlpha == 4) {
            alpha = 127;
        } else {
            alpha = 178;
        }
        return alpha;
    }

    /**
     * EventBus delivers each LoadingChangeEvent on the main thread; saveImageToSdCard posts one
     * with true before saving.
     */
    public void onEventMainThread(LoadingChangeEvent loadingChangeEvent) {
        if (loadingChangeEvent.getShowLoading()) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back does not finish directly. It saves the drawing and opens the menu, and the menu's
     * result decides whether to finish.
     */
    @Override
    public void onBackPressed() {
        saveImageToSdCard(diyPaintView, sharePre);
    }

    /**
     * Recycles every tracked pattern bitmap, drawBitmap included, deletes the PenMode folder and
     * nulls mPaint, then finishes. The canvas must not draw after this.
     */
    public void finishUp() {
        for (final Bitmap bmp : bmpRefs) {
            if (bmp != null && !bmp.isRecycled()) {
                try {
                    bmp.recycle();
                } catch (Exception e) {
                }
            }
        }
        deleteFile();
        mPaint = null;
        finish();
    }


    /**
     * Dismisses the dialog, deletes the folder again, unregisters from EventBus to pair with
     * onCreate, unbinds the drawables under root, and requests garbage collection before the super
     * call.
     */
    @Override
    protected void onDestroy() {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        deleteFile();
        EventBus.getDefault().unregister(this);
        ViewUtils.unbindDrawables(root);
        System.gc();
        super.onDestroy();
    }

    /**
     * Removes the PenMode folder under external storage. Both finishUp and onDestroy call it, so
     * on the finishUp path it runs twice.
     */
    public void deleteFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/GirlsCamera/FramePhoto/PenMode");
        FileUtils.deleteDir(dir);
    }

    /**
     * Reapplies the paint for the stored type at the current width, and reopens the picker for
     * types 5 and 9. For example, type 16 calls setPaintGlow with the saved inner and outer
     * colours and inner width. Any other value leaves the paint unchanged.
     */
    public void drawContinue() {
        int sizePen = sizeSelect2;
        if (type == 1) {
            diyPaintView.setPaintLine(colorSelect, sizePen, alpha, boldLine);
        } else if (type == 2) {
            diyPaintView.setPaintLineSpecial(sizePen, boldLine);
        } else if (type == 3) {
            diyPaintView.setPaintLineFourColor(sizePen, false, alpha, boldLine);
        } else if (type == 4) {
            diyPaintView.setPaintLineRandomColor(sizePen, false, alpha, boldLine);
        } else if (type == 5) {
            showPicker();
        } else if (type == 6) {
            diyPaintView.setPaintPattern(drawBitmap, sizePen, boldLine);
        } else if (type == 7) {
            diyPaintView.setPaintMulti(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, false, boldLine);
        } else if (type == 14) {
            diyPaintView.setPaintMulti(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, true, boldLine);
        } else if (type == 8) {
            diyPaintView.setPaintLineWater(colorSelect, sizePen, alpha, boldLine);
        } else if (type == 9) {
            showPicker();
        } else if (type == 10) {
            diyPaintView.setPaintLineFourColor(sizePen, true, alpha, boldLine);
        } else if (type == 11) {
            diyPaintView.setPaintLineRandomColor(sizePen, true, alpha, boldLine);
        } else if (type == 12) {
            diyPaintView.setPaintLineSpecial(sizePen, boldLine);
        } else if (type == 13) {
            diyPaintView.setPaintMulti(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, false, boldLine);
        } else if (type == 15) {
            diyPaintView.setPaintBlur(colorSelect, sizePen, boldLine);
        } else if (type == 16) {
            diyPaintView.setPaintGlow(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, false, boldLine);
        } else if (type == 17) {
            diyPaintView.setPaintDashLine(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, false, boldLine);
        } else if (type == 18) {
            diyPaintView.setPaintStar(_colorCodeIn, _colorCodeOut, _sizePenIn, sizePen, false, boldLine);
        } else if (type == 19) {
            diyPaintView.setPaintLineSmooth(colorSelect, sizePen, alpha, boldLine);
        }
    }

    /**
     * Parses the day's tag list for the current locale from a remote XML feed. When the parser's
     * list has entries, it appends them to allList and stores the distinct tag strings as a JSON
     * array under PopularTagToken. An exception is logged, and the UI runnable is posted either
     * way.
     */
    private void loadPopularTags() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // External entities in the downloaded XML are never resolved.
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            // The locale is inserted into the query unchanged.
            String locale = LocaleUtils.getLocale();
            String sUrl = "http://api.stamp-service.example/api/stamps/tags?locale=" + locale + "&period=day";
            Log.d(getClass().getSimpleName(), "loadPopularTags() sUrl " + sUrl);
            URL sourceUrl = new URL(sUrl);

            TagTokenXMLParser parser = new TagTokenXMLParser();
            xr.setContentHandler(parser);
            xr.parse(new InputSource(sourceUrl.openStream()));

            // Reads the parser's static list. If it is empty, nothing is stored and the earlier
            // saved value stays.
            if (TagTokenXMLParser.sitesAllList.size() > 0) {
                allList.addAll(TagTokenXMLParser.sitesAllList);
                // The set drops duplicate tags, so the stored array follows HashSet order, not the
                // server's order.
                Set<String> set = new HashSet<String>();
                for (int i = 0; i < allList.size(); i++) {
                    TagToken t = allList.get(i);
                    set.add(t.getTag());
                }

                JSONArray jsonArray2 = new JSONArray(set);
                String str = jsonArray2.toString();

                SharedPreferences refs = getSharedPreferences("PopularTagToken", 0);
                SharedPreferences.Editor editor = refs.edit();
                // commit blocks until the value is written; this method runs on the worker thread.
                editor.putString("PopularTagToken", str).commit();
            }
        } catch (Exception e) {
            Log.e(getClass().getCanonicalName(), String.valueOf(e.getMessage()));
        }
        runOnUiThread(this.onPopularTagsLoaded);
    }

    /**
     * Posts the loading event, then saves the canvas to two PNG files and opens the menu. Callers
     * run on the UI thread, where runOnUiThread runs the save at once, so the files are written
     * before the menu starts.
     */
    public void saveImageToSdCard(final CanvasDrawingView pView, final MySharePreferences sp) {

        EventBus.getDefault().post(new LoadingChangeEvent(true));

        DiyStampActivity.this.runOnUiThread(new Runnable() {
            public void run() {

                GirlsCameraUtils util = new GirlsCameraUtils();

                Calendar cal = Calendar.getInstance();
                // Names follow yyyy_MM_dd_HH_mm_ss plus ".png"; HH is the 24-hour field.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String fileName = sdf.format(cal.getTime()) + ".png";

                File fileTransparent = util.makeFileImageWithName("Share/Transparent", fileName);
                File fileNormal = util.makeFileImageWithName("Share/Normal", fileName);

                // The background is set transparent before the cache is built, so the captured
                // image has no background fill.
                pView.setDrawingCacheEnabled(true);
                pView.setBackgroundColor(Color.TRANSPARENT);
                pView.buildDrawingCache();

                // A bitmap is made from the cache for each file and recycled after writing. The
                // same cache feeds both the Transparent and the Normal file.
                Bitmap bm = Bitmap.createBitmap(pView.getDrawingCache());
                util.saveImageToSdCard(fileTransparent, bm);
                if (bm != null) {
                    bm.recycle();
                }
                bm = Bitmap.createBitmap(pView.getDrawingCache());
                String imagePath = util.saveImageToSdCard(fileNormal, bm);

                // Only the Normal file's path is stored, under imgPath.
                sharePre.setImagePath("imgPath", imagePath);

                if (bm != null) {
                    bm.recycle();
                }

                pView.destroyDrawingCache();
            }
        });
        // Results 2, 3 and 0 are handled in the REQUEST_CODE_MENU case.
        startActivityForResult(MenuActivity.createIntent(this, MenuActivity.MenuModeDiy), REQUEST_CODE_MENU);
    }

}
