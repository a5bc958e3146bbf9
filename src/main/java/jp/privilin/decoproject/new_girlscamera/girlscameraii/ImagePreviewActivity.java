/*
 * Lets the user edit one photo and hand it on. It decodes the photo named by the intent into a
 * mutable full-size bitmap (originalBmp) and makes a screen-sized thumbnail from it. Either an
 * auto preset or a chain of manual adjustments is then applied to that thumbnail on a worker
 * thread for preview. The tool buttons, sliders and touch handlers only change shared fields:
 * slider values, tap-point lists, the acne mask and the color matrix concat. updatePreviewImage
 * and prepareForGameMode read those fields to build the image. On "next", prepareForGameMode runs
 * the same chain on originalBmp, writes a PNG to tmpFile, and then either returns that path or
 * opens the paint screen.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.devspark.appmsg.AppMsg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import jp.privilin.decoproject.CropViewActivity;
import jp.privilin.decoproject.GirlsCameraPaintActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.new_girlscamera.imageHelper.GPUImageHelper;
import jp.privilin.decoproject.new_girlscamera.imageHelper.MagnifierImageView;
import jp.privilin.decoproject.new_girlscamera.imageHelper.OpenCVHelper;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.new_girlscamera.utils.ColorAnimation;
import jp.privilin.decoproject.new_girlscamera.utils.DeviceInfo;
import jp.privilin.decoproject.penpath.Point;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.SourceImage;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ImagePreviewActivity extends BaseActionBarActivity {

    /**
     * Passed as the screen name with every Analytics button event sent from this activity.
     */
    private static final String TAG = "ImagePreview";
    @InjectView(R.id.tool_bar)
    Toolbar tool_bar;
    @InjectView(R.id.rlShare)
    RelativeLayout rl1;
    @InjectView(R.id.previewImageView)
    MagnifierImageView previewImageView;
    @InjectView(R.id.buttonCompare)
    Button buttonCompare;
    @InjectView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    @InjectView(R.id.rlMenuSlider)
    RelativeLayout rlMenuSlider;
    @InjectView(R.id.rlMenuSliderForFilter)
    RelativeLayout rlMenuSliderForFilter;
    @InjectView(R.id.rlMenuSliderForSkinColor)
    RelativeLayout rlMenuSliderForSkinColor;
    @InjectView(R.id.discreteSeekBar)
    DiscreteSeekBar discreteSeekBar;
    @InjectView(R.id.discreteSeekBarForSkin)
    SeekBar seekBarForSkin;
    @InjectView(R.id.buttonSlideDone)
    Button buttonSlideDone;
    @InjectView(R.id.buttonSlideSkinDone)
    Button buttonSlideSkinDone;
    @InjectView(R.id.buttonSlideFilterDone)
    Button buttonSlideFilterDone;
    @InjectView(R.id.imageButtonUndoForAcne)
    ImageButton imageButtonUndoForAcne;
    @InjectView(R.id.imageViewAcneSize)
    ImageView imageViewAcneSize;
    @InjectView(R.id.imageViewSeekBarIcon)
    ImageView imageViewSeekBarIcon;

    @InjectView(R.id.rlPreview)
    RelativeLayout rlPreview;

    //     Tutorial
    @InjectView(R.id.rlTutorial)
    RelativeLayout rlTutorial;
    @InjectView(R.id.imageViewTutorial)
    ImageView imageViewTutorial;
    @InjectView(R.id.llTutorial)
    LinearLayout llTutorial;

    @InjectView(R.id.imageButtonTutorial)
    ImageButton imageButtonTutorial;
    @InjectView(R.id.imageButtonTutoriall)
    ImageButton imageButtonTutoriall;
    @InjectView(R.id.imageButtonTutorialll)
    ImageButton imageButtonTutorialll;

    //     Original button
    @InjectView(R.id.imageButtonAuto)
    ImageButton imageButtonAuto;
    @InjectView(R.id.imageButtonCrop)
    ImageButton imageButtonCrop;
    @InjectView(R.id.imageButtonTrim)
    ImageButton imageButtonTrim;
    @InjectView(R.id.imageButtonBigEye)
    ImageButton imageButtonBigEye;
    @InjectView(R.id.imageButtonAcne)
    ImageButton imageButtonAcne;
    @InjectView(R.id.imageButtonBeauty)
    ImageButton imageButtonBeauty;
    @InjectView(R.id.imageButtonTone)
    ImageButton imageButtonTone;
    @InjectView(R.id.imageButtonColor)
    ImageButton imageButtonColor;
    @InjectView(R.id.imageButtonFreshTone)
    ImageButton imageButtonFreshTone;
    @InjectView(R.id.imageButtonSharpen)
    ImageButton imageButtonSharpen;
    @InjectView(R.id.imageButtonFilter)
    ImageButton imageButtonFilter;

    // Filter buttons
    @InjectView(R.id.imageButtonFilter1)
    ImageButton imageButtonFilter1;
    @InjectView(R.id.imageButtonFilter2)
    ImageButton imageButtonFilter2;
    @InjectView(R.id.imageButtonFilter3)
    ImageButton imageButtonFilter3;
    @InjectView(R.id.imageButtonFilter4)
    ImageButton imageButtonFilter4;
    @InjectView(R.id.imageButtonFilter5)
    ImageButton imageButtonFilter5;
    @InjectView(R.id.imageButtonFilter6)
    ImageButton imageButtonFilter6;
    @InjectView(R.id.imageButtonFilter7)
    ImageButton imageButtonFilter7;
    @InjectView(R.id.imageButtonFilter8)
    ImageButton imageButtonFilter8;
    @InjectView(R.id.imageButtonFilter9)
    ImageButton imageButtonFilter9;
    @InjectView(R.id.imageButtonFilter10)
    ImageButton imageButtonFilter10;
    @InjectView(R.id.imageButtonFilter11)
    ImageButton imageButtonFilter11;
    @InjectView(R.id.imageButtonFilter12)
    ImageButton imageButtonFilter12;
    @InjectView(R.id.imageButtonFilter13)
    ImageButton imageButtonFilter13;
    @InjectView(R.id.imageButtonFilter14)
    ImageButton imageButtonFilter14;
    @InjectView(R.id.imageButtonFilter15)
    ImageButton imageButtonFilter15;
    @InjectView(R.id.imageButtonFilter16)
    ImageButton imageButtonFilter16;

    // Check marks
    @InjectView(R.id.imageViewCheckAutomode)
    ImageView imageViewCheckAutomode;
    @InjectView(R.id.imageViewCheckBigEye)
    ImageView imageViewCheckBigEye;
    @InjectView(R.id.imageViewCheckBeauty)
    ImageView imageViewCheckBeauty;
    @InjectView(R.id.imageViewCheckWhitening)
    ImageView imageViewCheckWhitening;
    @InjectView(R.id.imageViewCheckSkin)
    ImageView imageViewCheckSkin;
    @InjectView(R.id.imageViewCheckFresh)
    ImageView imageViewCheckFresh;
    @InjectView(R.id.imageViewCheckSharp)
    ImageView imageViewCheckSharp;
    @InjectView(R.id.imageViewCheckFilter)
    ImageView imageViewCheckFilter;
    @InjectView(R.id.imageViewCheckAcne2)
    ImageView imageViewCheckAcne2;


    /**
     * Bitmaps that finishUp recycles. show adds the decoded bitmap and the two thumbnails, and
     * also skinColorImage and maskMoleImage, which may still be null there. The HashSet holds one
     * null entry, and finishUp skips it.
     */
    HashSet<Bitmap> bmpRefs = new HashSet<>();
    @InjectView(R.id.autoTextView)
    TextView autoTextView;
    /**
     * Blink animation that show starts on the trim button when the photo's aspect ratio is not the
     * expected one.
     */
    private Animation mAnimation;

    /**
     * True while an auto preset is selected. updatePreviewImage and prepareForGameMode then take
     * the preset branch and ignore every manual value. showSeekBar sets it back to false.
     */
    private boolean autoCorrection;
    /**
     * defaultThumbnaimImage is the unedited thumbnail: the base of every render and what the
     * compare button shows. modifyThubmImage is the latest render result. maskMoleImage is the
     * acne mask at thumbnail pixel size. skinColorImage is the tint layer made by the skin slider.
     */
    private Bitmap defaultThumbnaimImage, modifyThubmImage, maskMoleImage, skinColorImage;

    /**
     * Read from the intent extra "callingMode" and compared with equals, so the extra must be
     * present. The value "GirlsCameraPaintActivity" switches to the result-returning flow and a
     * timestamped cache file.
     */
    private String callingMode;

    /**
     * Full-resolution decoded photo, made mutable in show. It is the input of the final save, and
     * the trim save filters it in place.
     */
    private Bitmap originalBmp;
    private SharedPreferences preferences;

    // Undo
    private List<Point> bigEyeTapPoint = new ArrayList<>();
    /**
     * Guard for tap, dot and undo handling. It is set by updatePreviewImage and cleared only by
     * the handler of the newest render.
     */
    private boolean inProcessing = false;
    /**
     * Counts render requests; only the newest render's result is shown.
     */
    private int renderGeneration = 0;

    /**
     * inFile is the photo being edited. tmpFile is one cache file that the trim, crop and final
     * saves all overwrite.
     */
    private File inFile, tmpFile;

    private ViewGroup.LayoutParams photoLayoutParams;

    /**
     * Set to true once the trim screen returns. From then on, show decodes without EXIF rotation,
     * because the trimmed file is loaded instead of the original.
     */
    private boolean callBackFromCopView = false;

    /**
     * The request codes below are matched in onActivityResult. REQUEST_CODE_MODE_CHANGE and
     * REQUEST_CODE_NO_OPEN_CV come back from AdsDialogActivity dialogs.
     */
    private static final int REQUEST_CODE_CROP_VIEW_ACTIVITY = 2;
    private static final int REQUEST_CODE_MODE_CHANGE = 3;
    private static final int REQUEST_CODE_TRIM_VIEW_ACTIVITY = 4;
    private static final int REQUEST_CODE_NO_OPEN_CV = 10;
    private String pathImage;
    private int frameId;
    private int frameGroup;
    private boolean onOffFrame;
    /**
     * View id of the tool whose slider panel is open. It decides what the shared discreteSeekBar
     * writes to and which tutorial image is shown.
     */
    private int seekBarMode;
    /**
     * Set only by initRlUndoMenuSilder, which sets exactly one of the two. While either is true,
     * the preview's touch listener consumes touches and places dots or eye points.
     * checkUseFunction clears both.
     */
    private boolean acneViewIsActive = false;
    private boolean bigEyeIsActive = false;

    /**
     * Acne dots in dp on a 320-wide grid, each with a radius. drawNewDot and the undo button
     * rebuild maskMoleImage from this list.
     */
    private List<Point> dotPositionList = new ArrayList<>();
    /**
     * Hides the size indicator. Callers run it once, then post it again with a 3000 ms delay, so
     * the indicator disappears three seconds after the last change.
     */
    private Runnable finalizer;
    /**
     * Saturation matrix, rebuilt from scratch by the fresh-tone slider and by auto preset 3. The
     * renders apply it, and the trim and crop saves bake it into their output.
     */
    private ColorMatrix concat;

    /**
     * Slider values for each tool. Zero means off for beauty, tone, fresh tone, sharpen and
     * filter. Skin is neutral at 50, and big eye and acne hold a size rather than an on/off state.
     * resetAllCheckMarkAndValue puts the first seven of these back to the defaults shown here.
     */
    private int seekBarValueForBigEye = 10;
    private int seekBarValueForBeauty = 0;
    private int seekBarValueForTone = 0;
    private int seekBarValueForSkin = 50;
    private int seekBarValueForFreshTone = 0;
    /**
     * Sharpen strength passed to OpenCVHelper.sharpenOpenCV: 0 when off, otherwise 1.2 to 1.8 in
     * steps of 0.2.
     */
    private float seekBarValueForSharpen = 0;
    private int seekBarValueForFilter = 0;
    private int seekBarValueForAcne = 25;
    /**
     * RGB tint picked by the skin slider, in 0..255 per channel, and passed to
     * OpenCVHelper.setColor.
     */
    private float skinR, skinG, skinB;


    //AutoMode
    private int autoClickCount = 0;
    @InjectView(R.id.round1ImageView)
    ImageView round1ImageView;
    @InjectView(R.id.round2ImageView)
    ImageView round2ImageView;
    @InjectView(R.id.round3ImageView)
    ImageView round3ImageView;
    /**
     * Created on the main thread, so the finalizer posted here runs on the UI thread and may touch
     * views.
     */
    private Handler timeoutHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        // Must come before the next line and every other use of a bound view field.
        ButterKnife.inject(this);
        ColorAnimation.textViewAnimation(autoTextView, getResources().getColor(R.color.darkGray), getResources().getColor(R.color.lightGray));
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The spinner stays visible while the photo loads. show hides it once the thumbnails
        // exist.
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.VISIBLE);
        Drawable indeterminateDrawable = new FoldingCirclesDrawable.Builder(this)
                .colors(getResources()
                        .getIntArray(R.array.rainbow))
                .build();
        mProgressBar.setIndeterminateDrawable(indeterminateDrawable);

        // Puts every check mark, selection and slider value into the off state before any render
        // can read them.
        resetAllCheckMarkAndValue();
        showTutorial();
        setToolBar();
        // Only starts the load. The bitmaps are built later, when MyHandler runs show on the main
        // looper.
        loadPreviewImageFile(getIntent().getStringExtra("PATH_IMAGE"));
        setSeekBar();

        // Hides the dot size indicator
        finalizer = new Runnable() {
            @Override
            public void run() {
                imageViewAcneSize.setVisibility(View.INVISIBLE);
            }
        };

        // Pressing shows the unedited thumbnail and releasing shows the current result. Returning
        // false leaves the button's normal touch handling in place.
        buttonCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        previewImageView.setImageBitmap(defaultThumbnaimImage);
                        break;
                    case MotionEvent.ACTION_UP:
                        previewImageView.setImageBitmap(modifyThubmImage);
                        break;
                }
                return false;
            }
        });

        // Touches go to placement only in acne or big-eye mode. Otherwise false is returned and
        // the preview view handles them itself.
        previewImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (acneViewIsActive || bigEyeIsActive) {
                    int x = (int) e.getX();
                    // The y coordinate is moved up by 160 pixels before use. The indicator
                    // position and the stored dot or eye point both use this shifted value.
                    int y = (int) e.getY() - 160;
                    previewImageView.movingPoint(e);
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            imageViewAcneSize.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            updatePosition(x, y);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releases that arrive while a render is running are dropped, so a
                            // point is never added during a render.
                            if (!inProcessing) {
                                if (acneViewIsActive) {
                                    drawNewDot(x, y);
                                } else if (bigEyeIsActive) {
                                    bigEye(x, y);
                                }
                            }
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Restarts the three-second hide timer, then stores the tap in dp together with the current
     * strength. For example, at density 3 a tap at x=600 px is stored at x=200. The whole chain is
     * then re-rendered.
     */
    private void bigEye(int x, int y) {
        finalizer.run();
        timeoutHandler.postDelayed(finalizer, 3000);
        bigEyeTapPoint.add(new Point((x / DeviceInfo.getDensity(this)), (y / DeviceInfo.getDensity(this)), seekBarValueForBigEye));
        updatePreviewImage();
    }

    private void showTutorial() {
        // The full-screen auto tutorial is shown only on the first launch. The preference key is
        // set before the user has closed it.
        boolean showedGuide = preferences.getBoolean("auto_tutorial", false);
        if (!showedGuide) {
            rlTutorial.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("auto_tutorial", true).apply();
        }
    }

    /**
     * Each tool button's tag string is the preference key for its tutorial. The color and filter
     * tools have their own tutorial layouts, and every other tool uses imageButtonTutorial. commit
     * writes the flag synchronously, so it is shown once per install.
     */
    private void showManualTutorial() {
        String key = null;
        if (seekBarMode == R.id.imageButtonBigEye) {
            key = (String) imageButtonBigEye.getTag();
        }
        if (seekBarMode == R.id.imageButtonAcne) {
            key = (String) imageButtonAcne.getTag();
        }
        if (seekBarMode == R.id.imageButtonBeauty) {
            key = (String) imageButtonBeauty.getTag();
        }
        if (seekBarMode == R.id.imageButtonTone) {
            key = (String) imageButtonTone.getTag();
        }
        if (seekBarMode == R.id.imageButtonColor) {
            key = (String) imageButtonColor.getTag();
        }
        if (seekBarMode == R.id.imageButtonFreshTone) {
            key = (String) imageButtonFreshTone.getTag();
        }
        if (seekBarMode == R.id.imageButtonSharpen) {
            key = (String) imageButtonSharpen.getTag();
        }
        if (seekBarMode == R.id.imageButtonFilter) {
            key = (String) imageButtonFilter.getTag();
        }
        boolean showedGuide = preferences.getBoolean(key, false);
        if (!showedGuide) {
            if (key.equals("imageButtonColor")) {
                imageButtonTutoriall();
            } else if (key.equals("imageButtonFilter")) {
                imageButtonTutorialll();
            } else {
                imageButtonTutorial();
            }
            preferences.edit().putBoolean(key, true).commit();
        }
    }

    /**
     * Returns everything to the unedited state. It clears check marks, selections and faded
     * alphas, the slider values, the acne and eye modes, the mask, the auto preset dots and both
     * point lists. The caller must render or set a new image afterwards.
     */
    private void resetAllCheckMarkAndValue() {
        imageViewCheckAutomode.setVisibility(View.GONE);
        imageViewCheckBigEye.setVisibility(View.GONE);
        imageViewCheckBeauty.setVisibility(View.GONE);
        imageViewCheckWhitening.setVisibility(View.GONE);
        imageViewCheckSkin.setVisibility(View.GONE);
        imageViewCheckFresh.setVisibility(View.GONE);
        imageViewCheckSharp.setVisibility(View.GONE);
        imageViewCheckFilter.setVisibility(View.GONE);
        imageViewCheckAcne2.setVisibility(View.GONE);

        imageButtonAuto.setSelected(false);
        imageButtonBigEye.setSelected(false);
        imageButtonBeauty.setSelected(false);
        imageButtonTone.setSelected(false);
        imageButtonColor.setSelected(false);
        imageButtonFreshTone.setSelected(false);
        imageButtonSharpen.setSelected(false);
        imageButtonFilter.setSelected(false);
        imageButtonAcne.setSelected(false);

        imageButtonAuto.setAlpha(1.0f);
        imageButtonBigEye.setAlpha(1.0f);
        imageButtonBeauty.setAlpha(1.0f);
        imageButtonTone.setAlpha(1.0f);
        imageButtonColor.setAlpha(1.0f);
        imageButtonFreshTone.setAlpha(1.0f);
        imageButtonSharpen.setAlpha(1.0f);
        imageButtonFilter.setAlpha(1.0f);
        imageButtonAcne.setAlpha(1.0f);

        seekBarValueForBigEye = 10;
        seekBarValueForBeauty = 0;
        seekBarValueForTone = 0;
        seekBarValueForSkin = 50;
        seekBarValueForFreshTone = 0;
        seekBarValueForSharpen = 0;
        seekBarValueForFilter = 0;

        acneViewIsActive = false;
        bigEyeIsActive = false;
        maskMoleImage = null;

        autoClickCount = 0;
        round1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
        round2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
        round3ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));

        if (dotPositionList != null) {
            dotPositionList.clear();
        }
        if (bigEyeTapPoint != null) {
            bigEyeTapPoint.clear();
        }
    }

    /**
     * Creates concat before any listener can use it and wires both sliders. Each slider acts only
     * when the finger lifts, so a drag causes one render, not one per step.
     */
    private void setSeekBar() {

        concat = new ColorMatrix();
        // Identity transform, so the slider bubble shows the raw step index.
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });

        discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // For Beauty
                if (seekBarMode == R.id.imageButtonBeauty) {
                    seekBarValueForBeauty = discreteSeekBar.getProgress();
                }

                // For White whitening
                if (seekBarMode == R.id.imageButtonTone) {
                    seekBarValueForTone = discreteSeekBar.getProgress();
                }

                // For fresh tone (saturation)
                if (seekBarMode == R.id.imageButtonFreshTone) {
                    // Maps step k (0..4) to progress 50 + 5k, a saturation factor of progress/50.
                    // Step 2, for example, gives 60, which is 1.2. A value outside 0..4 keeps the
                    // default of 50, which is factor 1.
                    seekBarValueForFreshTone = discreteSeekBar.getProgress();
                    float[] matrix;
                    int progress = 50;

                    switch (seekBarValueForFreshTone) {
                        case 0:
                            progress = 50;
                            break;
                        case 1:
                            progress = 55;
                            break;
                        case 2:
                            progress = 60;
                            break;
                        case 3:
                            progress = 65;
                            break;
                        case 4:
                            progress = 70;
                            break;
                    }
                    // Luminance weights that sum to 1.0. Because of that, every matrix row sums to
                    // (1 - factor) * 1.0 + factor = 1, so grays stay unchanged while colors move
                    // away from their luminance. At factor 1.2, for example, the red-to-red entry
                    // is 1.2 - 0.2 * 0.212671, which is about 1.157.
                    float rwgt = 0.212671f;
                    float gwgt = 0.715160f;
                    float bwgt = 0.072169f;
                    float rf = progress / 50f;
                    float gf = progress / 50f;
                    float bf = progress / 50f;

                    float a = (1f - rf) * rwgt;
                    float b = (1f - rf) * rwgt;
                    float c = (1f - rf) * rwgt;
                    float d = (1f - gf) * gwgt;
                    float e = (1f - gf) * gwgt;
                    float f = (1f - gf) * gwgt;
                    float g = (1f - bf) * bwgt;
                    float h = (1f - bf) * bwgt;
                    float i = (1f - bf) * bwgt;

                    matrix = new float[]{
                            a + rf, d, g, 0, 0,
                            b, e + gf, h, 0, 0,
                            c, f, i + bf, 0, 0,
                            0, 0, 0, 1, 0};
                    ColorMatrix saturationMatrix = new ColorMatrix();
                    saturationMatrix.set(matrix);
                    // concat is reset first so it ends up holding only this matrix; without the
                    // reset each release would multiply onto the previous saturation. The same
                    // object is rebuilt by auto preset 3 and baked into originalBmp by the trim
                    // save and into the crop output, so whichever wrote it last wins.
                    concat.reset();
                    concat.postConcat(saturationMatrix);
                }

                // For Sharpen
                if (seekBarMode == R.id.imageButtonSharpen) {
                    // Step 0 turns sharpening off. Steps 1 to 4 give 1.0 + 0.2 * step, and
                    // showSeekBar turns the stored value back into a step.
                    switch (discreteSeekBar.getProgress()) {
                        case 0:
                            seekBarValueForSharpen = 0f;
                            break;
                        case 1:
                            seekBarValueForSharpen = 1.2f;
                            break;
                        case 2:
                            seekBarValueForSharpen = 1.4f;
                            break;
                        case 3:
                            seekBarValueForSharpen = 1.6f;
                            break;
                        case 4:
                            seekBarValueForSharpen = 1.8f;
                            break;
                    }
                }

                // In acne and big-eye mode the slider only sets the dot or eye size and resizes
                // the indicator. Nothing is rendered until the next tap.
                if (seekBarMode == R.id.imageButtonAcne || seekBarMode == R.id.imageButtonBigEye) {
                    int seekBarProgress = discreteSeekBar.getProgress();
                    showDotSizeForAcne(seekBarProgress);
                } else {
                    updatePreviewImage();
                }
            }
        });

        // 50 is the neutral middle, which matches seekBarValueForSkin's default.
        seekBarForSkin.setProgress(50);
        seekBarForSkin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A value of 1..39 gives a pure blue tint, B = 5.1 * (50 - p); p = 30 gives 102. A
            // value above 60 gives R = 255, G = 170 + 1.7 * (100 - p) and B = 5.1 * (100 - p); p =
            // 80 gives 255, 204, 102. Zero and 40..60 count as neutral: the value is stored as 50
            // and no tint layer is built.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                skinR = 0f;
                skinG = 0f;
                skinB = 0f;
                Float progressValue = (float) seekBar.getProgress();
                if (progressValue < 40 && progressValue > 0) {
                    skinR = 0f;
                    skinG = 0f;
                    skinB = 5.1f * (50f - progressValue);
                } else if (progressValue > 60) {
                    skinR = 255f;
                    skinG = 170f + 1.7f * (50f - (progressValue - 50f));
                    skinB = 5.1f * (50f - (progressValue - 50f));
                } else {
                    skinR = 0f;
                    skinG = 0f;
                    skinB = 0f;
                    seekBarValueForSkin = 50;
                    updatePreviewImage();
                    return;
                }
                seekBarValueForSkin = seekBar.getProgress();
                // The tint is made from the unedited thumbnail, so it has the same size as every
                // render it is combined with.
                skinColorImage = OpenCVHelper.setColor(defaultThumbnaimImage, skinR, skinG, skinB);
                updatePreviewImage();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_go_next, menu);
        return true;
    }

    /**
     * The menu is inflated on the toolbar here as well as in onCreateOptionsMenu. Selections
     * arrive in onOptionsItemSelected, where the home arrow is handled.
     */
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_go_next);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Also called again from onActivityResult with the trimmed file's path. The intent extras are
     * re-read each time.
     */
    private void loadPreviewImageFile(String path) {
        pathImage = path;
        callingMode = getIntent().getStringExtra("callingMode");
        onOffFrame = getIntent().getBooleanExtra("onOffFrame", false);
        // In the paint-caller flow the cache file name is a timestamp, so each visit writes a new
        // file. Otherwise the fixed file tmp.png is overwritten.
        if (callingMode.equals("GirlsCameraPaintActivity")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());
            tmpFile = new File(getCacheDir(), currentDateandTime + ".png");

        } else
            tmpFile = new File(getCacheDir(), "tmp.png");

        inFile = new File(pathImage);
        // get frame layer
        try {
            frameId = getIntent().getIntExtra("frameId", -1);
            frameGroup = getIntent().getIntExtra("frameGroup", -1);
            DownloadFrame downloadFrame = new DownloadFrameUtils(this).getDownloadFrame(frameGroup, frameId);
            // The template frame is set only when frames are not switched off and a matching
            // downloaded frame exists.
            if (!onOffFrame && downloadFrame != null) {
                MyTemplate.getInstance().setFrame(downloadFrame);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        loadPreviewImage();
    }

    /**
     * With an enabled frame, SourceImage draws first and then signals MyHandler(false), which
     * skips rotation. Otherwise a short thread waits 200 ms and signals MyHandler(true). Both
     * handlers are created here on the main thread, so show always runs on the UI thread.
     */
    private void loadPreviewImage() {
        photoLayoutParams = previewImageView.getLayoutParams();
        if (new DownloadFrameUtils(this).enableFrame(frameGroup, frameId))
            new SourceImage(onOffFrame, inFile.getPath(), frameGroup, frameId, this, new MyHandler(false)).draw();
        else {
            final MyHandler myHandler = new MyHandler(true);
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    myHandler.sendEmptyMessage(0);
                }
            };
            t.start();
        }
    }

    /**
     * Carries the rotate flag into show. Any message it receives starts the load, whatever its
     * what value.
     */
    class MyHandler extends Handler {
        private boolean rotate;

        MyHandler(boolean rotate) {
            this.rotate = rotate;
        }

        @Override
        public void handleMessage(Message msg) {
            show(rotate);
        }
    }

    /**
     * originalBmp is cleared first, so a failed decode leaves it null and leads to the
     * unsupported-format message below.
     */
    private void show(boolean rotate) {
        originalBmp = null;
        try {
            if (!callBackFromCopView) {
                originalBmp = getPhoto(rotate);
            } else {
                originalBmp = getPhoto(false);
            }

            // Bitmaps that are not mutable are copied as RGB_565. The copy can be drawn on, which
            // the trim save relies on.
            if (originalBmp != null && !originalBmp.isMutable()) {
                // 將圖片變成可修改的
                originalBmp = originalBmp.copy(Bitmap.Config.RGB_565, true);
            }
            bmpRefs.add(originalBmp);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (originalBmp == null) {
            AppMsg appMsg = AppMsg.makeText(ImagePreviewActivity.this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
        } else {
            Log.d("Bitmap", "---- originalBmp w " + originalBmp.getWidth() + " h " + originalBmp.getHeight());
            // A square photo gets a 320 dp square thumbnail. Both thumbnails are separate resized
            // copies, and the trim button stops blinking.
            if (originalBmp.getWidth() == originalBmp.getHeight()) {
                int w = (int) (320 * DeviceInfo.getDensity(ImagePreviewActivity.this));
                int h = (int) (320 * DeviceInfo.getDensity(ImagePreviewActivity.this));
                defaultThumbnaimImage = OpenCVHelper.resizedBitmap(originalBmp, w, h);
                modifyThubmImage = OpenCVHelper.resizedBitmap(originalBmp, w, h);
                imageButtonTrim.clearAnimation();
            } else if (originalBmp.getWidth() > originalBmp.getHeight()) {
                int width = originalBmp.getWidth();
                int height = originalBmp.getHeight();

                // scaleWidth is always 1 and scaleHeight is width/height, which is above 1. The
                // smaller one, 1, is chosen. A 4000x3000 photo, for example, gives scale 1, so
                // createBitmap returns an unscaled bitmap.
                float scaleWidth = ((float) width) / width;
                float scaleHeight = ((float) width) / height;
                // CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
                // RESIZE THE BIT MAP
                float scale = Float.compare(scaleWidth, scaleHeight) <= 0 ? scaleWidth : scaleHeight;
                matrix.postScale(scale, scale);
                originalBmp = Bitmap.createBitmap(originalBmp, 0, 0, width, height, matrix, true);

                // In the landscape case both thumbnails are originalBmp itself, and the user is
                // asked to trim.
                defaultThumbnaimImage = originalBmp;
                modifyThubmImage = originalBmp;
                AppMsg appMsg = AppMsg.makeText(ImagePreviewActivity.this, R.string.trim_your_photo, AppMsg.STYLE_CONFIRM);
                appMsg.setLayoutGravity(Gravity.BOTTOM);
                appMsg.show();
                mAnimation = AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.blink);
                imageButtonTrim.startAnimation(mAnimation);

            } else {
                // A portrait photo gets a 320x427 dp thumbnail. Its height/width ratio is rounded
                // to one decimal: 4:3 (1.33) rounds to 1.3 and needs no trim, while 16:9 (1.78)
                // rounds to 1.8 and starts the blinking prompt.
                int w = (int) (320 * DeviceInfo.getDensity(ImagePreviewActivity.this));
                int h = (int) (427 * DeviceInfo.getDensity(ImagePreviewActivity.this));
                defaultThumbnaimImage = OpenCVHelper.resizedBitmap(originalBmp, w, h);
                modifyThubmImage = OpenCVHelper.resizedBitmap(originalBmp, w, h);

                BigDecimal bd = new BigDecimal((float) originalBmp.getHeight() / originalBmp.getWidth());
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                Log.d("Bitmap", "ratio " + bd);
                if (Float.compare(bd.floatValue(), 1.3f) != 0) {
                    AppMsg appMsg = AppMsg.makeText(ImagePreviewActivity.this, R.string.trim_your_photo, AppMsg.STYLE_CONFIRM);
                    appMsg.setLayoutGravity(Gravity.BOTTOM);
                    appMsg.show();
                    mAnimation = AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.blink);
                    imageButtonTrim.startAnimation(mAnimation);
                } else {
                    imageButtonTrim.clearAnimation();
                }
            }

            bmpRefs.add(defaultThumbnaimImage);
            bmpRefs.add(modifyThubmImage);
            bmpRefs.add(skinColorImage);
            bmpRefs.add(maskMoleImage);
            mProgressBar.setVisibility(View.GONE);
            // show already runs on the main looper, so this block runs at once.
            ImagePreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewImageView.setImageBitmap(modifyThubmImage);
                    // When the OpenCV flag is off, a dialog opens. Its OK result leads through
                    // REQUEST_CODE_NO_OPEN_CV straight to the final save, without any edits.
                    if (!((MySharePreferences) getApplicationContext()).isEnableOpenCV()) {
                        AdsDialogActivity.showDialog(
                                ImagePreviewActivity.this,
                                new AdsDialogActivity.Parameter()
                                        .title(R.string.tips)
                                        .description(R.string.no_opencv_message)
                                        .hideCancelBtn(true)
                                        .leftBtnTitle(android.R.string.ok)
                                        .showRectangleAds(true),
                                REQUEST_CODE_NO_OPEN_CV
                        );
                    }
                }
            });
        }
    }

    /**
     * Opening any tool turns off auto correction and the acne tap mode, and hides the toolbar
     * until a Done or Back. The shared discreteSeekBar is set back to the stored value of the tool
     * being opened.
     */
    private void showSeekBar() {
        tool_bar.setVisibility(View.GONE);
        autoCorrection = false;
        acneViewIsActive = false;
        previewImageView.magnifierActive(acneViewIsActive);
        imageViewAcneSize.setVisibility(View.GONE);
        imageButtonUndoForAcne.setVisibility(View.INVISIBLE);
        //  Show Manual Tutorial
        showManualTutorial();
        // Acne and big eye use the slider with an undo button and the magnifier. Every other tool
        // gets the plain sliding panel.
        if (seekBarMode == R.id.imageButtonAcne || seekBarMode == R.id.imageButtonBigEye) {
            initRlUndoMenuSilder();
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
            animation.setDuration(250);
            rlMenuSlider.setAnimation(animation);

            if (seekBarMode == R.id.imageButtonBeauty) {
                discreteSeekBar.setProgress(seekBarValueForBeauty);
                rlMenuSlider.animate();
                rlMenuSlider.setVisibility(View.VISIBLE);
                imageViewSeekBarIcon.setImageResource(R.drawable.ic_face_unlock_gray_yellow_48dp);
            }
            if (seekBarMode == R.id.imageButtonTone) {
                discreteSeekBar.setProgress(seekBarValueForTone);
                rlMenuSlider.animate();
                rlMenuSlider.setVisibility(View.VISIBLE);
                imageViewSeekBarIcon.setImageResource(R.drawable.ic_face_unlock_gray_48dp);
            }
            // The skin tool uses its own panel and slider instead of discreteSeekBar.
            if (seekBarMode == R.id.imageButtonColor) {
                seekBarForSkin.setProgress(seekBarValueForSkin);
                rlMenuSlider.animate();
                rlMenuSliderForSkinColor.setVisibility(View.VISIBLE);
            }
            if (seekBarMode == R.id.imageButtonFreshTone) {
                discreteSeekBar.setProgress(seekBarValueForFreshTone);
                rlMenuSlider.animate();
                rlMenuSlider.setVisibility(View.VISIBLE);
                imageViewSeekBarIcon.setImageResource(R.drawable.ic_color_lens_grey_for_btn);
            }
            if (seekBarMode == R.id.imageButtonSharpen) {
                // Turns the stored strength back into a slider step. For example, 1.6 gives
                // round(0.6 * 5) = 3, and 0 stays 0.
                discreteSeekBar.setProgress(seekBarValueForSharpen == 0f ? 0 : Math.round((seekBarValueForSharpen - 1f) * 5f));
                rlMenuSlider.animate();
                rlMenuSlider.setVisibility(View.VISIBLE);
                imageViewSeekBarIcon.setImageResource(R.drawable.ic_exposure_grey_for_btn);
            }
            if (seekBarMode == R.id.imageButtonFilter) {
                rlMenuSliderForFilter.animate();
                rlMenuSliderForFilter.setVisibility(View.VISIBLE);
            }

            animation.start();
        }
    }

    /**
     * Opens the slider with undo, shows the size indicator for three seconds and turns on the
     * magnifier. Only one of the two tap modes is then active.
     */
    private void initRlUndoMenuSilder() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
        animation.setDuration(250);
        rlMenuSlider.setAnimation(animation);
        rlMenuSlider.animate();
        animation.start();
        rlMenuSlider.setVisibility(View.VISIBLE);
        imageButtonUndoForAcne.setVisibility(View.VISIBLE);
        finalizer.run();
        timeoutHandler.postDelayed(finalizer, 3000);
        imageViewAcneSize.setVisibility(View.VISIBLE);
        previewImageView.magnifierActive(true);
        // setProgress does not call onStopTrackingTouch. Big eye therefore keeps strength 10 while
        // the slider shows step 1, until the user moves and releases it.
        if (seekBarMode == R.id.imageButtonBigEye) {
            imageViewSeekBarIcon.setImageResource(R.drawable.ic_face_enlarger_gray_48dp);
            seekBarValueForBigEye = 10;
            discreteSeekBar.setProgress(1);
            acneViewIsActive = false;
            bigEyeIsActive = true;
        } else {
            // Opening acne mode starts a new list, discarding the dots from any earlier session.
            dotPositionList.clear();
            imageViewSeekBarIcon.setImageResource(R.drawable.ic_face_gray_48dp);
            seekBarValueForAcne = 25;
            discreteSeekBar.setProgress(1);
            acneViewIsActive = true;
            bigEyeIsActive = false;
        }
    }

    /**
     * Maps slider step k to an acne size of 20 + 5k pixels and an eye strength of 25 + 5k. The eye
     * indicator is scaled by density: at step 2 and density 2 it is 35 * 2 = 70 px. The array
     * lookup needs a step of 0..4.
     */
    private void showDotSizeForAcne(int seekBarProgress) {
        if (imageViewAcneSize.getVisibility() != View.VISIBLE) {
            imageViewAcneSize.setVisibility(View.VISIBLE);
        }
        switch (seekBarProgress) {
            case 0:
                seekBarValueForAcne = 20;
                break;
            case 1:
                seekBarValueForAcne = 25;
                break;
            case 2:
                seekBarValueForAcne = 30;
                break;
            case 3:
                seekBarValueForAcne = 35;
                break;
            case 4:
                seekBarValueForAcne = 40;
                break;
        }
        int[] enlargeEyeValue = {25, 30, 35, 40, 45};
        seekBarValueForBigEye = enlargeEyeValue[seekBarProgress];
        int circleSize = 0;
        if (acneViewIsActive) {
            circleSize = seekBarValueForAcne;
        } else if (bigEyeIsActive) {
            circleSize = (int) (DeviceInfo.getDensity(this) * seekBarValueForBigEye);
        }
        // The indicator is re-centred in its parent at the new size. updatePosition moves it to
        // the finger later.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(circleSize, circleSize);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageViewAcneSize.setLayoutParams(parms);
        finalizer.run();
        timeoutHandler.postDelayed(finalizer, 3000);
    }

    /**
     * Applies concat to originalBmp in place and saves it as PNG to tmpFile. On success it opens
     * the cropper in portrait mode, whose result comes back as REQUEST_CODE_TRIM_VIEW_ACTIVITY.
     * All edit values are reset before the cropper opens.
     */
    private void showTrimActivity() {
        mProgressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread() {
            // The handler is a field initializer, so it is built on the thread that constructs
            // this Thread, the main thread, and messages arrive there. A what value of 1 means the
            // PNG was written.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    resetAllCheckMarkAndValue();
                    if (msg.what == 1) {
                        Intent intent = new Intent(ImagePreviewActivity.this, ImageCropperActivity.class);
                        intent.putExtra("path", tmpFile.getPath());
                        intent.putExtra("callFrom", "ImagePreviewActivity");
                        intent.putExtra("useMode", "Portrait");
                        startActivityForResult(intent, REQUEST_CODE_TRIM_VIEW_ACTIVITY);
                    } else {
                        AppMsg appMsg = AppMsg.makeText(ImagePreviewActivity.this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
                        appMsg.setLayoutGravity(Gravity.CENTER);
                        appMsg.show();
                    }
                }
            };

            @Override
            public void run() {
                // 加上濾鏡效果
                Canvas canvas = new Canvas(originalBmp);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(concat));
                canvas.drawBitmap(originalBmp, new Matrix(), paint);
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(tmpFile);
                    saved = originalBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(saved ? 1 : -1);
            }
        };
        t.start();
    }

    /**
     * Saves a filtered copy to tmpFile and opens the crop screen. In the paint-caller flow it
     * waits for a result, which REQUEST_CODE_CROP_VIEW_ACTIVITY forwards. Otherwise the screen is
     * just started and this activity stays open.
     */
    private void showCropActivity() {
        mProgressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread() {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.what == 1) {
                        // G手繪 ＆＆ 會再回到  CropActivity
                        if (callingMode.equals("GirlsCameraPaintActivity")) {
                            Intent intent = new Intent(ImagePreviewActivity.this, CropViewActivity.class);
                            intent.putExtra("path", tmpFile.getPath());
                            intent.putExtra("callingMode", callingMode);
                            startActivityForResult(intent, REQUEST_CODE_CROP_VIEW_ACTIVITY);
                        } else {
                            Intent intent = new Intent(ImagePreviewActivity.this, CropViewActivity.class);
                            intent.putExtra("path", tmpFile.getPath());
                            intent.putExtra("callingMode", callingMode);
                            startActivity(intent);
                        }
                    } else {
                        AppMsg appMsg = AppMsg.makeText(ImagePreviewActivity.this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
                        appMsg.setLayoutGravity(Gravity.CENTER);
                        appMsg.show();
                    }

                }
            };

            @Override
            public void run() {
                // 加上濾鏡效果
                // The filtered copy is saved; originalBmp stays unfiltered for the final save.
                Bitmap cropBmp = Bitmap.createBitmap(originalBmp.getWidth(), originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cropBmp);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(concat));
                canvas.drawBitmap(originalBmp, new Matrix(), paint);

                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(tmpFile);
                    saved = cropBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(saved ? 1 : -1);
            }
        };
        t.start();
    }

    /**
     * Decodes inFile at a width equal to the shorter display side, with the height taken from
     * BitmapUtils.getHeightByRatio. It returns null if the file is missing. Rotation from the
     * file's orientation is applied only when rotate is true and the photo came from the album.
     */
    private Bitmap getPhoto(boolean rotate) {
        Bitmap bmpTmp;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        if (width > height) {
            width = height;
        }
        height = BitmapUtils.getHeightByRatio(width);
        try {
            bmpTmp = BitmapUtils.decodeFileImage2(inFile, width, height);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // If the decoded bitmap cannot be drawn on, it is converted to a mutable one through the
        // tmpFile path.
        if (!bmpTmp.isMutable()) {
            bmpTmp = BitmapUtils.convertToMutable(bmpTmp, tmpFile);
        }

        if (rotate) {
            boolean from_photo_album = preferences.getBoolean("SELECT_PHOTO_FROM_PHOTO_ALBUM", false);
            if (from_photo_album) {
                int degree = BitmapUtils.getOrientation(inFile.getPath());
                bmpTmp = BitmapUtils.rotate(bmpTmp, degree);
            }
        }

        return bmpTmp;
    }

    /**
     * Leaves auto mode without a render: values are reset and the unedited thumbnail is shown
     * directly.
     */
    private void disableAutoMode() {
        resetAllCheckMarkAndValue();
        modifyThubmImage = null;
        modifyThubmImage = defaultThumbnaimImage;
        previewImageView.setImageBitmap(modifyThubmImage);
    }

    /**
     * A tool's mode is stored only as its button's selected state. These two checks decide when
     * switching needs the mode-change dialog.
     */
    private boolean useAuto() {
        return imageButtonAuto.isSelected();
    }

    private boolean useManual() {
        return imageButtonBigEye.isSelected() || imageButtonBeauty.isSelected() || imageButtonColor.isSelected() || imageButtonFreshTone.isSelected() || imageButtonSharpen.isSelected() || imageButtonFilter.isSelected() || imageButtonAcne.isSelected();
    }

    /**
     * The message depends on which mode is active. The OK result comes back as
     * REQUEST_CODE_MODE_CHANGE, which performs the switch.
     */
    private void showModeSwitchDialog() {
        AdsDialogActivity.showDialog(
                ImagePreviewActivity.this,
                new AdsDialogActivity.Parameter()
                        .title(R.string.tips)
                        .description(useManual() ? R.string.manual2auto : R.string.auto2manual)
                        .leftBtnTitle(android.R.string.ok)
                        .showRectangleAds(false),
                REQUEST_CODE_MODE_CHANGE
        );
    }

    /**
     * While manual tools are in use, this asks before switching. Otherwise each tap moves to the
     * next preset: 1, 2, 3 and then off. A fourth tap, for example, makes the count 4, which
     * resets it to 0 and clears the selection and dots.
     */
    @OnClick(R.id.imageButtonAuto)
    void imageButtonAuto() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonAuto");
        if (useManual()) {
            showModeSwitchDialog();
        } else {
            autoClickCount++;
            if (autoClickCount != 1 && autoClickCount != 2 && autoClickCount != 3) {
                autoClickCount = 0;
                imageButtonAuto.setSelected(false);
                imageViewCheckAutomode.setVisibility(View.GONE);
                imageButtonAuto.setAlpha(1.0f);
                round1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                round2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                round3ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
            } else {
                imageButtonAuto.setSelected(true);
                imageViewCheckAutomode.setVisibility(View.VISIBLE);
                imageButtonAuto.setAlpha(0.3f);

                // The custom toast's view is inflated from a layout, and its image and text are
                // filled in for the chosen preset.
                LayoutInflater inflater = getLayoutInflater();
                //產生一個Toast視窗
                View view = inflater.inflate(R.layout.toast_with_image, (ViewGroup) findViewById(R.id.relativeLayout1));
                ImageView toastImageView = (ImageView) view.findViewById(R.id.toastImageView);
                TextView toastTextView = (TextView) view.findViewById(R.id.toastTextView);
                Toast toast = new Toast(this);
                toast.setView(view);
                switch (autoClickCount) {
                    case 1:
                        round1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_fill));
                        round2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        round3ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        toastImageView.setImageDrawable(getResources().getDrawable(R.drawable.beautify_guide));
                        toastTextView.setText(getResources().getText(R.string.beautify_guide));
                        break;
                    case 2:
                        round1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        round2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_fill));
                        round3ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        toastImageView.setImageDrawable(getResources().getDrawable(R.drawable.indoor_guide));
                        toastTextView.setText(getResources().getText(R.string.indoor_guide));
                        break;
                    case 3:
                        round1ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        round2ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_empty));
                        round3ImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_fill));
                        toastImageView.setImageDrawable(getResources().getDrawable(R.drawable.outdoor_guide));
                        toastTextView.setText(getResources().getText(R.string.outdoor_guide));
                        break;
                }
                toast.show();
            }

            // autoCorrection follows the button's selection, so turning the preset off renders the
            // manual chain again with the current values.
            autoCorrection = imageButtonAuto.isSelected();
            updatePreviewImage();
        }
    }

    @OnClick(R.id.imageButtonTrim)
    void imageButtonTrim() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonTrim");
        showTrimActivity();
    }

    @OnClick(R.id.imageButtonCrop)
    void imageButtonCrop() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonCrop");
        showCropActivity();
    }

    /**
     * The tool buttons below share one pattern. In auto mode they ask before switching. Otherwise
     * a tap toggles selection: selecting opens the tool's slider, and deselecting resets that
     * tool's value and renders again.
     */
    @OnClick(R.id.imageButtonBigEye)
    void imageButtonBigEye() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonBigEye");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonBigEye.setSelected(!imageButtonBigEye.isSelected());
            if (imageButtonBigEye.isSelected()) {
                seekBarMode = R.id.imageButtonBigEye;
                imageViewCheckBigEye.setVisibility(View.VISIBLE);
                showSeekBar();
            } else {
                // Turning big eye off drops every eye point and the strength.
                bigEyeTapPoint.clear();
                imageButtonBigEye.setAlpha(1.0f);
                seekBarValueForBigEye = 10;
                imageViewCheckBigEye.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonBeauty)
    void imageButtonBeauty() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonBeauty");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonBeauty.setSelected(!imageButtonBeauty.isSelected());
            if (imageButtonBeauty.isSelected()) {
                seekBarMode = R.id.imageButtonBeauty;
                showSeekBar();
            } else {
                imageButtonBeauty.setAlpha(1.0f);
                seekBarValueForBeauty = 0;
                imageViewCheckBeauty.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonTone)
    void imageButtonTone() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonTone");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonTone.setSelected(!imageButtonTone.isSelected());
            if (imageButtonTone.isSelected()) {
                seekBarMode = R.id.imageButtonTone;
                showSeekBar();
            } else {
                imageButtonTone.setAlpha(1.0f);
                seekBarValueForTone = 0;
                imageViewCheckWhitening.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonColor)
    void imageButtonColor() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonColor");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonColor.setSelected(!imageButtonColor.isSelected());
            if (imageButtonColor.isSelected()) {
                seekBarMode = R.id.imageButtonColor;
                showSeekBar();
            } else {
                imageButtonColor.setAlpha(1.0f);
                seekBarValueForSkin = 50;
                imageViewCheckSkin.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonFreshTone)
    void imageButtonFreshTone() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonFreshTone");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonFreshTone.setSelected(!imageButtonFreshTone.isSelected());
            if (imageButtonFreshTone.isSelected()) {
                seekBarMode = R.id.imageButtonFreshTone;
                showSeekBar();
            } else {
                imageButtonFreshTone.setAlpha(1.0f);
                seekBarValueForFreshTone = 0;
                imageViewCheckFresh.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }

    }

    @OnClick(R.id.imageButtonSharpen)
    void imageButtonSharpen() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonSharpen");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonSharpen.setSelected(!imageButtonSharpen.isSelected());
            if (imageButtonSharpen.isSelected()) {
                seekBarMode = R.id.imageButtonSharpen;
                showSeekBar();
            } else {
                imageButtonSharpen.setAlpha(1.0f);
                seekBarValueForSharpen = 0f;
                imageViewCheckSharp.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonFilter)
    void imageButtonFilter() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonFilter");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonFilter.setSelected(!imageButtonFilter.isSelected());
            if (imageButtonFilter.isSelected()) {
                seekBarMode = R.id.imageButtonFilter;
                showSeekBar();
            } else {
                imageButtonFilter.setAlpha(1.0f);
                seekBarValueForFilter = 0;
                imageViewCheckFilter.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    @OnClick(R.id.imageButtonAcne)
    void imageButtonAcne() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonAcne");
        if (useAuto()) {
            showModeSwitchDialog();
        } else {
            imageButtonAcne.setSelected(!imageButtonAcne.isSelected());
            if (imageButtonAcne.isSelected()) {
                seekBarMode = R.id.imageButtonAcne;
                imageViewCheckAcne2.setVisibility(View.VISIBLE);
                showSeekBar();
            } else {
                // Turning acne off drops the mask and all dots, so the next render skips
                // inpainting.
                maskMoleImage = null;
                dotPositionList.clear();
                imageButtonAcne.setAlpha(1.0f);
                imageViewCheckAcne2.setVisibility(View.GONE);
                updatePreviewImage();
            }
        }
    }

    /**
     * Works only when no render is running. In acne mode it removes the newest dot and rebuilds
     * the whole mask from the rest. In eye mode it removes the newest eye point. Either way it
     * renders again.
     */
    @OnClick(R.id.imageButtonUndoForAcne)
    void imageButtonUndoForAcne() {
        Analytics.sendButtonEvent(this, TAG, "imageButtonUndoForAcne");
        if (!inProcessing) {
            if (acneViewIsActive && dotPositionList.size() > 0) {
                dotPositionList.remove(dotPositionList.size() - 1);
                maskMoleImage = null;
                // The mask is rebuilt from the remaining dots on the same dp grid as drawNewDot,
                // then scaled to the thumbnail's pixel size.
                if (modifyThubmImage.getWidth() == modifyThubmImage.getHeight())
                    maskMoleImage = OpenCVHelper.drawDotArray(dotPositionList, 320, 320);
                else
                    maskMoleImage = OpenCVHelper.drawDotArray(dotPositionList, 320, 427);
                maskMoleImage = OpenCVHelper.resizedBitmap(maskMoleImage, modifyThubmImage.getWidth(), modifyThubmImage.getHeight());
                updatePreviewImage();
            } else if (bigEyeIsActive && bigEyeTapPoint.size() > 0) {
                bigEyeTapPoint.remove(bigEyeTapPoint.size() - 1);
                updatePreviewImage();
            }
        }
    }

    // 詳細請用manual
    @OnClick(R.id.imageButtonTutorial)
    void imageButtonTutorial() {
        rlTutorial.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.fadein));
        rlTutorial.setVisibility(View.VISIBLE);
        llTutorial.setVisibility(View.GONE);
        if (seekBarMode == R.id.imageButtonBigEye) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_enlarge_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_enlarge_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_enlarge_en);
            }
        }
        if (seekBarMode == R.id.imageButtonAcne) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_acne_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_acne_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_acne_en);
            }
        }
        if (seekBarMode == R.id.imageButtonBeauty) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihada_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihada_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihada_en);
            }
        }
        if (seekBarMode == R.id.imageButtonTone) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihaku_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihaku_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_bihaku_en);
            }
        }
        if (seekBarMode == R.id.imageButtonFreshTone) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_azayaka_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_azayaka_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_azayaka_en);
            }
        }
        if (seekBarMode == R.id.imageButtonSharpen) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_sharp_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_sharp_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_sharp_en);
            }
        }
    }

    @OnClick(R.id.imageButtonTutoriall)
    void imageButtonTutoriall() {
        rlTutorial.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.fadein));
        rlTutorial.setVisibility(View.VISIBLE);
        llTutorial.setVisibility(View.GONE);
        if (seekBarMode == R.id.imageButtonColor) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_hadairo_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_hadairo_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_hadairo_en);
            }
        }
    }

    @OnClick(R.id.imageButtonTutorialll)
    void imageButtonTutorialll() {
        rlTutorial.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.fadein));
        rlTutorial.setVisibility(View.VISIBLE);
        llTutorial.setVisibility(View.GONE);
        if (seekBarMode == R.id.imageButtonFilter) {
            if (DeviceInfo.getLocale().equals("zh-TW")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_filter_tw);
            } else if (DeviceInfo.getLocale().equals("zh-CN")) {
                imageViewTutorial.setImageResource(R.drawable.tutorial_filter_cn);
            } else {
                imageViewTutorial.setImageResource(R.drawable.tutorial_filter_en);
            }
        }
    }


    /**
     * Filter button 1 sets 0, which means no filter, so it removes any filter. Buttons 2 to 16
     * pass their own number to GPUImageHelper.ImageFilter, and the value 1 is never set.
     */
    @OnClick(R.id.imageButtonFilter1)
    void imageButtonFilter1() {
        seekBarValueForFilter = 0;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter2)
    void imageButtonFilter2() {
        seekBarValueForFilter = 2;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter3)
    void imageButtonFilter3() {
        seekBarValueForFilter = 3;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter4)
    void imageButtonFilter4() {
        seekBarValueForFilter = 4;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter5)
    void imageButtonFilter5() {
        seekBarValueForFilter = 5;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter6)
    void imageButtonFilter6() {
        seekBarValueForFilter = 6;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter7)
    void imageButtonFilter7() {
        seekBarValueForFilter = 7;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter8)
    void imageButtonFilter8() {
        seekBarValueForFilter = 8;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter9)
    void imageButtonFilter9() {
        seekBarValueForFilter = 9;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter10)
    void imageButtonFilter10() {
        seekBarValueForFilter = 10;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter11)
    void imageButtonFilter11() {
        seekBarValueForFilter = 11;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter12)
    void imageButtonFilter12() {
        seekBarValueForFilter = 12;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter13)
    void imageButtonFilter13() {
        seekBarValueForFilter = 13;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter14)
    void imageButtonFilter14() {
        seekBarValueForFilter = 14;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter15)
    void imageButtonFilter15() {
        seekBarValueForFilter = 15;
        updatePreviewImage();
    }

    @OnClick(R.id.imageButtonFilter16)
    void imageButtonFilter16() {
        seekBarValueForFilter = 16;
        updatePreviewImage();
    }


    /**
     * Each Done button hides its panel. checkUseFunction then works out the check marks from the
     * stored values.
     */
    @OnClick(R.id.buttonSlideDone)
    void buttonSlideDone() {
        rlMenuSlider.setVisibility(View.GONE);
        checkUseFunction();
    }

    @OnClick(R.id.buttonSlideSkinDone)
    void buttonSlideSkinDone() {
        rlMenuSliderForSkinColor.setVisibility(View.GONE);
        checkUseFunction();
    }

    @OnClick(R.id.buttonSlideFilterDone)
    void buttonSlideFilterDone() {
        rlMenuSliderForFilter.setVisibility(View.GONE);
        checkUseFunction();
    }

    @OnClick(R.id.rlTutorial)
    void rlTutorial() {
        rlTutorial.startAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.fadeout));
        rlTutorial.setVisibility(View.GONE);
    }

    /**
     * Restores the toolbar and marks a tool as used, by fading its button and showing its check,
     * only when its value is not neutral. A tool opened and left at neutral therefore ends up
     * deselected. Skin counts as neutral from 45 to 55. Both tap modes end here.
     */
    private void checkUseFunction() {
        tool_bar.setVisibility(View.VISIBLE);
        if (seekBarValueForBeauty != 0) {
            imageButtonBeauty.setAlpha(0.3f);
            imageButtonBeauty.setSelected(true);
            imageViewCheckBeauty.setVisibility(View.VISIBLE);
        } else {
            imageButtonBeauty.setAlpha(1.0f);
            imageButtonBeauty.setSelected(false);
            imageViewCheckBeauty.setVisibility(View.GONE);
        }
        if (seekBarValueForTone != 0) {
            imageButtonTone.setAlpha(0.3f);
            imageButtonTone.setSelected(true);
            imageViewCheckWhitening.setVisibility(View.VISIBLE);
        } else {
            imageButtonTone.setAlpha(1.0f);
            imageButtonTone.setSelected(false);
            imageViewCheckWhitening.setVisibility(View.GONE);
        }
        if (seekBarValueForSkin < 45 || seekBarValueForSkin > 55) {
            imageButtonColor.setAlpha(0.3f);
            imageButtonColor.setSelected(true);
            imageViewCheckSkin.setVisibility(View.VISIBLE);
        } else {
            imageButtonColor.setAlpha(1.0f);
            imageButtonColor.setSelected(false);
            imageViewCheckSkin.setVisibility(View.GONE);
        }
        if (seekBarValueForFreshTone != 0) {
            imageButtonFreshTone.setAlpha(0.3f);
            imageButtonFreshTone.setSelected(true);
            imageViewCheckFresh.setVisibility(View.VISIBLE);
        } else {
            imageButtonFreshTone.setAlpha(1.0f);
            imageButtonFreshTone.setSelected(false);
            imageViewCheckFresh.setVisibility(View.GONE);
        }
        if (seekBarValueForSharpen != 0) {
            imageButtonSharpen.setAlpha(0.3f);
            imageButtonSharpen.setSelected(true);
            imageViewCheckSharp.setVisibility(View.VISIBLE);
        } else {
            imageButtonSharpen.setAlpha(1.0f);
            imageButtonSharpen.setSelected(false);
            imageViewCheckSharp.setVisibility(View.GONE);
        }
        if (seekBarValueForFilter != 0) {
            imageButtonFilter.setAlpha(0.3f);
            imageButtonFilter.setSelected(true);
            imageViewCheckFilter.setVisibility(View.VISIBLE);
        } else {
            imageButtonFilter.setAlpha(1.0f);
            imageButtonFilter.setSelected(false);
            imageViewCheckFilter.setVisibility(View.GONE);
        }
        acneViewIsActive = false;
        if (dotPositionList != null) {
            if (dotPositionList.size() != 0) {
                imageButtonAcne.setAlpha(0.3f);
                imageButtonAcne.setSelected(true);
                imageViewCheckAcne2.setVisibility(View.VISIBLE);
            } else {
                imageButtonAcne.setAlpha(1.0f);
                imageButtonAcne.setSelected(false);
                imageViewCheckAcne2.setVisibility(View.GONE);
            }
        }
        bigEyeIsActive = false;
        if (bigEyeTapPoint.size() > 0) {
            imageButtonBigEye.setAlpha(0.3f);
            imageButtonBigEye.setSelected(true);
            imageViewCheckBigEye.setVisibility(View.VISIBLE);
        } else {
            imageButtonBigEye.setAlpha(1.0f);
            imageButtonBigEye.setSelected(false);
            imageViewCheckBigEye.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the thumbnail on a worker thread. The manual order is: eye points, smoothing plus
     * tone curve 0, whitening, skin tint, saturation, sharpen, filter, then acne inpainting. Eye
     * points are copied up front. The other values are read from fields while the thread runs.
     */
    private void updatePreviewImage() {

        // inProcessing stays true until the newest render's handler runs, and blocks new dots,
        // eye taps and undo in the meantime.
        inProcessing = true;
        buttonCompare.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Until the newest render finishes, modifyThubmImage is the unedited thumbnail. drawNewDot
        // and undo read its size during that time.
        modifyThubmImage = null;
        modifyThubmImage = defaultThumbnaimImage;
        // Each call gets the next number. For example, if renders 5 and 6 overlap, the handler
        // drops the result of 5 whatever order they finish in, and inProcessing stays true until 6
        // arrives.
        final int generation = ++renderGeneration;
        final List<Point> eyePoints = new ArrayList<>(bigEyeTapPoint);

        Thread t = new Thread() {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Results of older renders are dropped; only the newest one is shown.
                    if (generation != renderGeneration) {
                        return;
                    }
                    inProcessing = false;
                    mProgressBar.setVisibility(View.INVISIBLE);
                    modifyThubmImage = (Bitmap) msg.obj;
                    previewImageView.setImageBitmap(modifyThubmImage);
                }
            };

            @Override
            public void run() {
                // Each render works on its own bitmap and its own copy of the eye points.
                Bitmap modifyThubmImage = defaultThumbnaimImage;
                if (!autoCorrection) {
                    // For BigEye
                    if (eyePoints != null) {
                        for (Point point : eyePoints)
                            modifyThubmImage = OpenCVHelper.eyeDetect(modifyThubmImage, point);
                    }

                    // For Beauty
                    if (seekBarValueForBeauty != 0) {
                        modifyThubmImage = OpenCVHelper.setSmoothSkin(modifyThubmImage, seekBarValueForBeauty);
                        modifyThubmImage = OpenCVHelper.setToneCurve(ImagePreviewActivity.this, modifyThubmImage, 0);
                    }

                    // For White Whitening
                    if (seekBarValueForTone != 0) {
                        modifyThubmImage = OpenCVHelper.setToneCurve(ImagePreviewActivity.this, modifyThubmImage, seekBarValueForTone);
                    }

                    // For Skin Color
                    if (seekBarValueForSkin < 45 || seekBarValueForSkin > 55) {
                        modifyThubmImage = OpenCVHelper.combineAllShitOpenCV(modifyThubmImage, skinColorImage);
                    }

                    // For Fresh Tone
                    if (seekBarValueForFreshTone != 0) {
                        modifyThubmImage = OpenCVHelper.setFreshToneWithColorFilter(modifyThubmImage, concat);
                    }

                    // For Sharpen
                    if (seekBarValueForSharpen != 0f) {
                        modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, seekBarValueForSharpen);
                    }

                    // For Filter
                    if (seekBarValueForFilter != 0) {
                        modifyThubmImage = GPUImageHelper.ImageFilter(ImagePreviewActivity.this, modifyThubmImage, seekBarValueForFilter);
                    }

                    // For Acne
                    if (dotPositionList != null && dotPositionList.size() >= 0 && modifyThubmImage != null && maskMoleImage != null) {
                        modifyThubmImage = OpenCVHelper.inpaintOpenCV(modifyThubmImage, maskMoleImage);
                    }
                } else {
                    // Preset 1 auto-corrects, sharpens at 1.2 and inpaints any acne mask. Preset 2
                    // brightens, sharpens at 1.1 and raises contrast. Preset 3 rebuilds concat at
                    // progress 65, a saturation factor of 1.3, applies it and sharpens at 1.2.
                    switch (autoClickCount) {
                        case 1:
                            modifyThubmImage = OpenCVHelper.autoCorrectImage(ImagePreviewActivity.this, modifyThubmImage);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.2);
                            if (dotPositionList != null && dotPositionList.size() >= 0 && modifyThubmImage != null && maskMoleImage != null) {
                                modifyThubmImage = OpenCVHelper.inpaintOpenCV(modifyThubmImage, maskMoleImage);
                            }
                            break;
                        case 2:
                            modifyThubmImage = GPUImageHelper.ImageBrightenFilter(ImagePreviewActivity.this, modifyThubmImage);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.1);
                            modifyThubmImage = GPUImageHelper.ImageContrastFilter(ImagePreviewActivity.this, modifyThubmImage);
                            break;
                        case 3:
                            float rwgt = 0.212671f;
                            float gwgt = 0.715160f;
                            float bwgt = 0.072169f;

                            int progress = 65;
                            float rf = progress / 50f;
                            float gf = progress / 50f;
                            float bf = progress / 50f;
                            float a = (1f - rf) * rwgt;
                            float b = (1f - rf) * rwgt;
                            float c = (1f - rf) * rwgt;
                            float d = (1f - gf) * gwgt;
                            float e = (1f - gf) * gwgt;
                            float f = (1f - gf) * gwgt;
                            float g = (1f - bf) * bwgt;
                            float h = (1f - bf) * bwgt;
                            float i = (1f - bf) * bwgt;

                            float[] matrix = new float[]{
                                    a + rf, d, g, 0, 0,
                                    b, e + gf, h, 0, 0,
                                    c, f, i + bf, 0, 0,
                                    0, 0, 0, 1, 0};
                            ColorMatrix saturationMatrix = new ColorMatrix();
                            saturationMatrix.set(matrix);
                            concat.reset();
                            concat.postConcat(saturationMatrix);
                            modifyThubmImage = OpenCVHelper.setFreshToneWithColorFilter(modifyThubmImage, concat);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.2);
                            break;
                    }
                }
                // The result bitmap travels in the message's obj, and only the handler stores and
                // shows it.
                handler.sendMessage(handler.obtainMessage(1, modifyThubmImage));
            }
        };
        t.start();
    }

    /**
     * Centres the indicator on the finger. Removing the pending hide keeps it visible for the
     * whole drag, and the next tap posts the hide again.
     */
    private void updatePosition(int x, int y) {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(imageViewAcneSize.getWidth(), imageViewAcneSize.getHeight());
        parms.setMargins(x - imageViewAcneSize.getWidth() / 2, y - imageViewAcneSize.getHeight() / 2, 0, 0);
        imageViewAcneSize.setLayoutParams(parms);
        timeoutHandler.removeCallbacks(finalizer);
    }

    /**
     * Stores the dot in dp, moved 5 dp left, with radius seekBarValueForAcne / 5. For example, at
     * density 3 a tap at x=300 px with size 25 becomes x=95 and radius 5. The mask is drawn on the
     * 320-wide dp grid and then resized to the thumbnail's pixels.
     */
    private void drawNewDot(int x, int y) {
        finalizer.run();
        timeoutHandler.postDelayed(finalizer, 3000);
        Point p = new Point((x / DeviceInfo.getDensity(this)) - 5f, y / DeviceInfo.getDensity(this), seekBarValueForAcne / 5);
        dotPositionList.add(p);
        maskMoleImage = null;
        if (modifyThubmImage.getWidth() == modifyThubmImage.getHeight())
            maskMoleImage = OpenCVHelper.drawDotArray(dotPositionList, 320, 320);
        else
            maskMoleImage = OpenCVHelper.drawDotArray(dotPositionList, 320, 427);
        maskMoleImage = OpenCVHelper.resizedBitmap(maskMoleImage, modifyThubmImage.getWidth(), modifyThubmImage.getHeight());
        updatePreviewImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for home. Other items, including next, still go to the superclass.
        boolean b = false;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_next:
                prepareForGameMode();
                break;
            case android.R.id.home:
                finishUp();
                b = true;
                break;
            default:
                break;
        }
        return b || super.onOptionsItemSelected(item);
    }

    /**
     * Runs the same chain as updatePreviewImage on the full-size originalBmp, with maskMoleImage
     * first rescaled to that size. The result is written as PNG to tmpFile. The paint-caller flow
     * then gets the path as its result, other flows open the paint screen, and both finish through
     * finishUp.
     */
    private void prepareForGameMode() {
        mProgressBar.setVisibility(View.VISIBLE);

        modifyThubmImage = null;
        // This is the shared field, so the chain below writes each step into it from the worker
        // thread. Unlike the preview render, eye points are read from the live list.
        modifyThubmImage = originalBmp;

        if (maskMoleImage != null)
            maskMoleImage = OpenCVHelper.resizedBitmap(maskMoleImage, originalBmp.getWidth(), originalBmp.getHeight());
        Thread t = new Thread() {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // 手繪
                    if (callingMode.equals("GirlsCameraPaintActivity")) {
                        Intent gcPaintResult = new Intent();
                        gcPaintResult.putExtra("pathPhoto", tmpFile.getPath());
                        setResult(Activity.RESULT_OK, gcPaintResult);
                    } else {
                        Intent intent = new Intent(ImagePreviewActivity.this, GirlsCameraPaintActivity.class);
                        intent.putExtra("path", tmpFile.getPath());
                        startActivity(intent);
                    }
                    finishUp();
                }
            };

            @Override
            public void run() {
                // 用OpenCV修圖
                if (!autoCorrection) {
                    // For BigEye
                    if (bigEyeTapPoint != null) {
                        for (Point point : bigEyeTapPoint)
                            modifyThubmImage = OpenCVHelper.eyeDetect(modifyThubmImage, point);
                    }

                    // For Beauty
                    if (seekBarValueForBeauty != 0) {
                        modifyThubmImage = OpenCVHelper.setSmoothSkin(modifyThubmImage, seekBarValueForBeauty);
                        modifyThubmImage = OpenCVHelper.setToneCurve(ImagePreviewActivity.this, modifyThubmImage, 0);
                    }

                    // For White Whitening
                    if (seekBarValueForTone != 0) {
                        modifyThubmImage = OpenCVHelper.setToneCurve(ImagePreviewActivity.this, modifyThubmImage, seekBarValueForTone);
                    }

                    // For Skin Color
                    if (seekBarValueForSkin < 45 || seekBarValueForSkin > 55) {
                        modifyThubmImage = OpenCVHelper.combineAllShitOpenCV(modifyThubmImage, skinColorImage);
                    }

                    // For Fresh Tone
                    if (seekBarValueForFreshTone != 0) {
                        modifyThubmImage = OpenCVHelper.setFreshToneWithColorFilter(modifyThubmImage, concat);
                    }

                    // For Sharpen
                    if (seekBarValueForSharpen != 0f) {
                        modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, seekBarValueForSharpen);
                    }

                    // For Filter
                    if (seekBarValueForFilter != 0) {
                        modifyThubmImage = GPUImageHelper.ImageFilter(ImagePreviewActivity.this, modifyThubmImage, seekBarValueForFilter);
                    }

                    // For Acne
                    if (dotPositionList != null && dotPositionList.size() > 0 && modifyThubmImage != null && maskMoleImage != null) {
                        modifyThubmImage = OpenCVHelper.inpaintOpenCV(modifyThubmImage, maskMoleImage);
                    }
                } else {
                    switch (autoClickCount) {
                        case 1:
                            modifyThubmImage = OpenCVHelper.autoCorrectImage(ImagePreviewActivity.this, modifyThubmImage);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.2);
                            if (dotPositionList != null && dotPositionList.size() >= 0 && modifyThubmImage != null && maskMoleImage != null) {
                                modifyThubmImage = OpenCVHelper.inpaintOpenCV(modifyThubmImage, maskMoleImage);
                            }
                            break;
                        case 2:
                            modifyThubmImage = GPUImageHelper.ImageBrightenFilter(ImagePreviewActivity.this, modifyThubmImage);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.1);
                            modifyThubmImage = GPUImageHelper.ImageContrastFilter(ImagePreviewActivity.this, modifyThubmImage);
                            break;
                        case 3:
                            float rwgt = 0.212671f;
                            float gwgt = 0.715160f;
                            float bwgt = 0.072169f;

                            int progress = 65;
                            float rf = progress / 50f;
                            float gf = progress / 50f;
                            float bf = progress / 50f;
                            float a = (1f - rf) * rwgt;
                            float b = (1f - rf) * rwgt;
                            float c = (1f - rf) * rwgt;
                            float d = (1f - gf) * gwgt;
                            float e = (1f - gf) * gwgt;
                            float f = (1f - gf) * gwgt;
                            float g = (1f - bf) * bwgt;
                            float h = (1f - bf) * bwgt;
                            float i = (1f - bf) * bwgt;

                            float[] matrix = new float[]{
                                    a + rf, d, g, 0, 0,
                                    b, e + gf, h, 0, 0,
                                    c, f, i + bf, 0, 0,
                                    0, 0, 0, 1, 0};
                            ColorMatrix saturationMatrix = new ColorMatrix();
                            saturationMatrix.set(matrix);
                            concat.reset();
                            concat.postConcat(saturationMatrix);
                            modifyThubmImage = OpenCVHelper.setFreshToneWithColorFilter(modifyThubmImage, concat);
                            modifyThubmImage = OpenCVHelper.sharpenOpenCV(modifyThubmImage, (float) 1.2);
                            break;
                    }
                }

                Canvas canvas = new Canvas(modifyThubmImage);
                canvas.drawBitmap(modifyThubmImage, 0, 0, null);
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(tmpFile);
                    saved = modifyThubmImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(saved ? 1 : -1);
            }
        };
        t.start();
    }

    /**
     * Crop and trim both return the new file under the "pathPhoto" extra. After a crop this screen
     * closes, passing the path on in the paint-caller flow. After a trim the photo is loaded again
     * from the new path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CROP_VIEW_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String pathPhoto = extras.getString("pathPhoto");
                        if (callingMode.equals("GirlsCameraPaintActivity")) {
                            Intent gcPaintResult = new Intent();
                            gcPaintResult.putExtra("pathPhoto", pathPhoto);
                            setResult(Activity.RESULT_OK, gcPaintResult);
                        }
                        finishUp();
                    }
                }
                break;
            case REQUEST_CODE_MODE_CHANGE:
                if (resultCode == Activity.RESULT_OK) {
                    // useManual is still true here, so manual is reset and the first auto preset
                    // is applied. Otherwise auto mode is turned off.
                    if (useManual()) {
                        resetAllCheckMarkAndValue();
                        imageButtonAuto();
                    } else {
                        disableAutoMode();
                    }
                }
                break;
            case REQUEST_CODE_TRIM_VIEW_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Must be set before the reload, so show decodes the trimmed file without
                        // rotation.
                        callBackFromCopView = true;
                        String pathPhoto = extras.getString("pathPhoto");
                        loadPreviewImageFile(pathPhoto);
                    }
                }
                break;
            case REQUEST_CODE_NO_OPEN_CV:
                if (resultCode == Activity.RESULT_OK) {
                    Analytics.sendButtonEvent(this, "OpenCV", "No_OpenCV_Device");
                    prepareForGameMode();
                }
                break;
        }
    }

    /**
     * Recycles every tracked bitmap and then finishes. Exceptions from recycle are ignored, and no
     * tracked bitmap may be drawn after this.
     */
    private void finishUp() {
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
    public void onBackPressed() {
        // Back closes whichever panel is open and re-evaluates the check marks, then closes the
        // tutorial. Only with nothing open does it finish, and that path does not go through
        // finishUp.
        if (rlMenuSlider.getVisibility() == View.VISIBLE) {
            rlMenuSlider.setVisibility(View.GONE);
            checkUseFunction();
        } else if (rlMenuSliderForSkinColor.getVisibility() == View.VISIBLE) {
            rlMenuSliderForSkinColor.setVisibility(View.GONE);
            checkUseFunction();
        } else if (rlMenuSliderForFilter.getVisibility() == View.VISIBLE) {
            rlMenuSliderForFilter.setVisibility(View.GONE);
            checkUseFunction();
        } else if (rlTutorial.getVisibility() == View.VISIBLE) {
            rlTutorial.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Asks the VM for a collection after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 強制進行回收
        System.gc();
    }

}
