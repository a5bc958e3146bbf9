package jp.privilin.decoproject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import butterknife.InjectView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.UserDevicePushIdentifierSaveApi;
import jp.privilin.decoproject.colorpicker.ColorPickerPreference;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.MainActivityTools;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ShareToActivity;
import jp.privilin.decoproject.new_girlscamera.utils.AdsDialogActivity;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.LocaleUtils;
import jp.privilin.decoproject.utils.MarketInfo;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.StringUtils;
import jp.privilin.decoproject.utils.ViewUtils;

public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {


    @InjectView(R.id.root)
    FrameLayout root;


    // circle pen size
    private int sizeCircle = 18;
    private Paint mPaintIn;
    private Paint mPaintOut;
    private Paint mPaintCircle;
    private int selectAlpha2 = 255;
    private boolean isSelectEraseTemp = false;
    private boolean isWorkingEraser = false;
    private Context context;
    private ImageView imageTemp;
    private SeekBar penSizeSeekBar;
    private ImageView eraserTemp;
    private Paint mPaint;
    private Paint pPaint;
    private RelativeLayout spaceMenuBottomTemp;
    private RelativeLayout rlMenu3;
    private RelativeLayout rlMenu4;
    private PaintView pView;
    private LinearLayout topBanner;
    private int selectPenMode = 1;
    // bottom menu setting
    private int positionPattern = -1;
    private int colorCodePen = Color.BLACK;
    private boolean isRandomColor = false;
    private boolean isSelectFourColor = false;
    private boolean isSelectIncreColor = false;
    private int selectMenuNumber = 1;
    private boolean isFirstClickMenu2 = false;
    private Bitmap bView1 = null;
    private ProgressBar mProgressBar = null;
    private boolean isClickAble = true;


    // bitmaps recycled when leaving the screen
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

    // preferences
    SharedPreferences preferences;
    private MySharePreferences sharePre;
    private boolean isStartPaint = false;
    private boolean boldLine = true;

    private void showingTipsOnlyOnceAfterAddingPhoto() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written right after the dialog is shown, so the tip appears once per install
        // even if it is dismissed at once.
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
     * Recycles every tracked bitmap and drops the paints before returning to MainActivityTools;
     * CLEAR_TOP removes the activities stacked above it.
     */
    private void exitGameMode() {
        try {
            for (Bitmap bmp : bmpRefs) {
                if (bmp != null && !bmp.isRecycled()) {
                    // Each recycle is guarded on its own so one failing bitmap does not stop the
                    // others from being released.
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
        final Intent intent = new Intent(this, MainActivityTools.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Calls the parent finish directly, so no finish override in this class runs.
        this.superFinish();
    }

    public String getPathForAlbum(Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        // When a cursor comes back it must hold at least one row, since the first row's DATA
        // column is read without checking moveToFirst.
        final Cursor cursor = managedQuery(uri, projection, null, null, null);
        String path;
        if (cursor != null) {
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } else {
            // Without a cursor the URI's own path is returned as the file path.
            path = uri.getPath();
        }
        return path;
    }

    // /////////////////////////////////////////// PEN SELECT
    // /////////////////////////////////////////////////////////////////

    public void paintPenResult(Intent data) {
        // paint normal
        topBanner.setVisibility(View.GONE);
        // selectEraser further down always replaces this transfer mode, with CLEAR when erasing
        // and with null otherwise.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.isSelectEraseTemp = false;
        this.selectMenuNumber = 2;
        spaceMenuBottomTemp.setVisibility(View.VISIBLE);
        rlMenu3.setVisibility(View.GONE);
        this.isStartPaint = true;
        // This uses the colour held before this result is read; colorCodePen is replaced from the
        // intent below, and modes 1, 2, 5 and 8 set the paint colour again from the new value.
        mPaint.setColor(this.colorCodePen);
        // Clicks stay blocked until onResume sets this back to true.
        this.isClickAble = false;
        this.isFirstClickMenu2 = true;
        final boolean isShowMenuBottom = data.getBooleanExtra("isShowMenuBottom", false);
        final boolean isSelectErase = data.getBooleanExtra("isSelectErase", false);
        this.selectPenMode = data.getIntExtra("selectPenMode", 1);
        this.positionPattern = data.getIntExtra("positionPattern", -1);
        int sizePen = sharePre.getSizePaintDiy("SizePaintDiyOut");
        // Maps a stored pen size of 5..29 onto the seek bar's 0..100 with integer division, e.g. 5
        // gives 0, 17 gives 50, 18 gives 54, 29 gives 100; sizes below 5 give a negative progress.
        penSizeSeekBar.setProgress((sizePen - 5) * 100 / 24);
        this.colorCodePen = data.getIntExtra("colorCodesPen", Color.BLACK);
        this.isRandomColor = data.getBooleanExtra("isRandomColor", false);
        this.isSelectFourColor = data.getBooleanExtra("isSelectFourColor", false);
        this.isSelectIncreColor = data.getBooleanExtra("isSelectIncreColor", false);
        this.selectAlpha2 = data.getIntExtra("selectAlpha2", 255);
        final int sizePenIn = sharePre.getSizePaintDiy("SizePaintDiyIn");
        final boolean isSelectPickerColor = data.getBooleanExtra("isSelectPickerColor", false);
        if (isSelectPickerColor) {
            showPicker();
        }
        final int colorCodeIn = data.getIntExtra("colorCodeIn", Color.BLACK);
        final int colorCodeOut = data.getIntExtra("colorCodeOut", Color.BLACK);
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
            if (!isSelectIncreColor) {
                mPaintIn.setColor(colorCodeIn);
                mPaintOut.setColor(colorCodeOut);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(colorCodeOut);
                if (this.boldLine) {
                    // Bold lines triple both stroke widths, e.g. a stored size of 10 draws 30
                    // wide; the same rule repeats in every two-paint mode.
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
            if (!isSelectPickerColor) {
                mPaint.setColor(this.colorCodePen);
                imageTemp.setImageResource(R.drawable.ic_palette_white_48dp);
                imageTemp.setBackgroundColor(this.colorCodePen);
                this.setAlphaColor2(this.selectAlpha2);
            }
        } else if (this.selectPenMode == 7) {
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
            if (!isSelectPickerColor) {
                // In circle mode the circle size follows the outer pen size.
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
        // These run after the per-mode setup so the menu and eraser state win over it, and before
        // the pattern branch, which reads isSelectErase.
        this.showMenuBottom(isShowMenuBottom);
        this.selectEraser(isSelectErase);
        // pattern pen
        if (this.selectPenMode == 6) {
            if (this.positionPattern != -1) {
                if (!isSelectErase) {
                    // ARGB_4444 decodes at 2 bytes per pixel instead of 4, halving the pattern's
                    // memory.
                    final BitmapFactory.Options opts = this.getBitmapOptionsARGB4444();
                    this.isWorkingEraser = false;
                    imageTemp.setImageResource(Constant.patternIcon[this.positionPattern]);
                    final Bitmap bitmapPattern1 = BitmapFactory.decodeResource(this.getResources(),
                            Constant.pattern[this.positionPattern], opts);
                    final BitmapShader bitmapShader = new BitmapShader(bitmapPattern1, Shader.TileMode.MIRROR,
                            Shader.TileMode.MIRROR);
                    this.setPaintPattern(mPaint.getStrokeWidth(), bitmapShader);
                    bitmapPattern1.recycle();
                }
            } else {
                this.setPaintPattern(mPaint.getStrokeWidth(), null);
                pPaint.setColor(Color.BLACK);
            }
        }
    }

    // check view menu bottom
    public void showMenuBottom(boolean isShow) {
        if (isShow) {
            spaceMenuBottomTemp.setVisibility(View.VISIBLE);
        } else {
            // Hiding the bottom menu also shows the top banner and ends painting mode.
            topBanner.setVisibility(View.VISIBLE);
            spaceMenuBottomTemp.setVisibility(View.GONE);
            this.isStartPaint = false;
        }
    }

    // eraser on / off
    public void selectEraser(boolean isShow) {
        if (isShow) {
            // CLEAR turns strokes into erasing to transparent; a null transfer mode returns the
            // paint to normal drawing.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.isSelectEraseTemp = true;
            eraserTemp.setImageResource(R.drawable.ic_erase_use);
        } else {
            mPaint.setXfermode(null);
            this.isSelectEraseTemp = false;
            eraserTemp.setImageResource(R.drawable.ic_erase);
        }
    }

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
                // Returning false stops the preference framework from storing the new value; the
                // colour is read back from sharePre instead.
                return false;
            }

        });

    }

    @Override
    protected void onResume() {
        Log.d("GirlsCameraPaintActivity onResume ", "1");
        super.onResume();
        // Clicks are re-enabled each time the screen comes back to the front.
        this.isClickAble = true;

    }

    // /////////////////////////////////////////////// HOME DIALOG
    // //////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // The first back press only hides any open menu and brings the banner back; the leave
        // dialog appears only when no menu is visible.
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

    public void superFinish() {
        super.finish();
    }

    private void showTheDialog() {
        // The result of this dialog comes back under request code 8181.
        AdsDialogActivity.showDialog(this,
                new AdsDialogActivity.Parameter().title(R.string.xml_girl_camera_paint_menu_back_to_main_menu)
                        .description(R.string.menu_back_main_menu).leftBtnTitle(android.R.string.ok)
                        .showBannerAds(true), 8181);
    }

    /**
     * Both branches give the same answer: true only when no uid is stored, whatever the primary
     * e-mail address is.
     */
    private boolean checkOrder2() {
        boolean check2 = false;
        final String currentUID = this.preferences.getString("uid", "");
        final String primaryAccount = UserInfo.getPrimaryEmailAddress();
        if (StringUtils.isNotEmpty(primaryAccount)) {
            if (!StringUtils.isNotEmpty(currentUID)) {
                check2 = true;
            }
        } else {
            if (!StringUtils.isNotEmpty(currentUID)) {
                check2 = true;
            }
        }
        return check2;
    }

    private void registRegistrationIdToService(String userId) {
        // Registration is skipped entirely when no push registration id is available yet.
        String registrationId = PushServiceHelper.getRegistrationId(this);
        if (StringUtils.isNotEmpty(registrationId)) {
            // getRawOffset is in milliseconds and ignores daylight saving, so dividing by 1000
            // sends seconds, e.g. UTC+9 gives 32400000 / 1000 = 32400.
            new UserDevicePushIdentifierSaveApi(null, new UserDevicePushIdentifierSaveApi.Parameters(userId, MarketInfo.MARKET_NAME,
                    registrationId, TimeZone.getDefault().getRawOffset() / 1000, LocaleUtils.getLocale(),
                    Build.DEVICE, GCM.getVersionName(this))).execute();
        }
    }

    private class OpenCampaignFormTask extends DownloadImageTask {

        @Override
        protected void onPostExecute(Boolean result) {
            mProgressBar.setVisibility(View.INVISIBLE);
            // The campaign form is opened with the stored image path and request code 7 once the
            // download task ends, whatever its result.
            CampaignFormActivity.startActivity(sharePre.getImagePath("imgPath"),
                    GirlsCameraPaintActivity.this, 7);
        }

    }

    private String getDataFromInternet(String str_url) {
        return null;
    }

    public void saveMediaEntry() {
        final MySharePreferences sharePref = (MySharePreferences) this.context.getApplicationContext();
        final GirlsCameraUtils util = new GirlsCameraUtils();
        final Calendar cal = Calendar.getInstance();
        // format date for name file
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        // generic name with date
        String fileName = sdf.format(cal.getTime()) + ".png";
        final File fileSave = util.makeFileImageWithName("", fileName);
        try {
            final String pathSrc = sharePref.getImagePath("imgPath");
            final BitmapFactory.Options opts = getBitmapOptionsARGB8888();
            Bitmap bm = null;
            bm = BitmapFactory.decodeFile(pathSrc, opts);
            // The watermark is applied before saving, so the saved file always carries it.
            bm = BitmapUtils.addWaterMark(bm, this);
            // add picture gallery
            final String tmpResult = util.saveImageToSdCard(fileSave, bm);
            // recycle bitmap
            if (bm != null) {
                bm.recycle();
            }
            // A null or empty path from the save means the image was not written.
            if (tmpResult == null || tmpResult.equals("")) {
                // saving failed
                Toast.makeText(this.getApplicationContext(), R.string.save_album_false, Toast.LENGTH_LONG)
                        .show();

            } else {
                // saved: scan into the gallery and open sharing
                final MediaScannerConnection scanner = new MediaScannerConnection(this, null);
                scanner.connect();
                MediaScannerConnection.scanFile(this, new String[]{
                        fileSave.getAbsoluteFile().toString()}, null, null);
                scanner.disconnect();
                // Sharing opens only after a successful save; its result returns under request
                // code 2.
                final Intent it = new Intent(GirlsCameraPaintActivity.this, ShareToActivity.class);
                startActivityForResult(it, 2);
            }
        } catch (final Exception e) {
            Toast.makeText(this.getApplicationContext(), R.string.save_album_false, Toast.LENGTH_LONG).show();

        }
        // The progress bar is hidden on success, on failure and after an exception alike.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private BitmapFactory.Options getBitmapOptionsARGB8888() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return opts;
    }

    private BitmapFactory.Options getBitmapOptionsARGB4444() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return opts;
    }

    private BitmapFactory.Options getBitmapOptionsRGB565() {
        final BitmapFactory.Options opts = this.getBitmapOptions();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return opts;
    }

    private BitmapFactory.Options getBitmapOptions() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // A 16 KB scratch buffer is reused by the decoder instead of its own allocation.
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
        // Drawables are unbound before the parent teardown; unregisterReceiver throws if
        // receiverPathUndo was never registered.
        ViewUtils.unbindDrawables(root);
        System.gc();
        unregisterReceiver(this.receiverPathUndo);
        super.onDestroy();
    }
}
