/*
 * Activity for cropping a photo whose path arrives in intent extras, then either returning the
 * crop to the caller as a cached PNG or saving it to the gallery. onCreate reads path, callFrom
 * and useMode, sets the initial crop ratio and loads a scaled, orientation-corrected bitmap. The
 * buttons change ratio or rotation, and Done picks the save path from callFrom. Each save runs on
 * a background thread and posts its outcome to a Handler, which updates the UI and calls finishUp.
 * bmpRefs holds the bitmaps that finishUp recycles before finishing.
 */
package jp.privilin.decoproject.new_girlscamera.girlscameraii;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devspark.appmsg.AppMsg;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

import jp.privilin.decoproject.BaseActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.ViewUtils;

public class ImageCropperActivity extends BaseActivity {

    /**
     * Message code for a successful save; every failure is posted as -1.
     */
    private static final int SAVED_OK = 1;
    private static final int ROTATE_NINETY_DEGREES = 90;
    private String pathImage;
    private String callFrom;
    private String useMode;

    /**
     * Same cache file on every save, so each crop overwrites the previous one; its path is what
     * the caller receives.
     */
    private File tmpFile;
    private Bitmap sourceBitmap;

    @InjectView(R.id.root) RelativeLayout root;
    @InjectView(R.id.rlShare) RelativeLayout rl1;
    @InjectView(R.id.cropImageView) CropImageView cropImageView;
    @InjectView(R.id.imageButtonRotate) ImageButton imageButtonRotate;
    @InjectView(R.id.imageButtonSquare) ImageButton imageButtonSquare;
    @InjectView(R.id.imageButtonPortrait) ImageButton imageButtonPortrait;
    @InjectView(R.id.imageButtonClose) ImageButton imageButtonClose;
    @InjectView(R.id.imageButtonDone) ImageButton imageButtonDone;
    @InjectView(R.id.mProgressBar) ProgressBar mProgressBar;

    /**
     * Bitmaps this activity owns and recycles in finishUp; a set, so the same bitmap is recycled
     * once.
     */
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_cropper);
        // Must follow setContentView, because the injector looks the ids up in the inflated
        // layout.
        ButterKnife.inject(this);

        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());

        tmpFile = new File(getCacheDir(), "tmp.png");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pathImage = extras.getString("path");
            callFrom = extras.getString("callFrom");
            useMode = extras.getString("useMode");

            // A missing path only shows an alert; the screen still opens and loading falls through
            // to the fallback bitmap in setLoadImageFromCache.
            if (pathImage == null) {
                AppMsg appMsg = AppMsg.makeText(this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
                appMsg.setLayoutGravity(Gravity.CENTER);
                appMsg.show();
            }

            // "ShareToActivity" hides the rlShare panel and, on Done, saves to the album instead
            // of returning a result.
            if (callFrom.equals("ShareToActivity")) {
                rl1.setVisibility(View.INVISIBLE);
            } else {
                rl1.setVisibility(View.VISIBLE);
            }

            // Portrait fixes a 3:4 frame, Square fixes 1:1, and any other mode allows a free frame
            // that starts at 1:1.
            if (useMode.equals("Portrait")) {
                cropImageView.setAspectRatio(3, 4);
                cropImageView.setFixedAspectRatio(true);
            } else if (useMode.equals("Square")) {
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(true);
            } else {
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setFixedAspectRatio(false);
            }
            cropImageView.setGuidelines(1);

            setLoadImageFromCache();
        } else {
            AppMsg appMsg = AppMsg.makeText(this, R.string.select_photo_not_support_format, AppMsg.STYLE_ALERT);
            appMsg.setLayoutGravity(Gravity.CENTER);
            appMsg.show();
        }
    }

    /**
     * Target width is the screen's shorter side, for example 1080 on a 1080x1920 display; height
     * is then taken from BitmapUtils.getHeightByRatio for that width.
     */
    private void setLoadImageFromCache() {
        try {
            int width = 0;
            @SuppressWarnings("deprecation")
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            int height = display.getHeight();
            if (width > height) {
                width = height;
            }
            height = BitmapUtils.getHeightByRatio(width);

            sourceBitmap = BitmapUtils.decodeFileImage2(new File(pathImage), width, height);
            // Applies the rotation reported by getOrientation for the file so the image is shown
            // upright.
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, BitmapUtils.getOrientation(pathImage));
            cropImageView.setImageBitmap(sourceBitmap);

        } catch (Exception e) {
            e.printStackTrace();

            Resources res = getResources();

            Drawable d = res.getDrawable(R.drawable.camera_footer_2_2_1);
            sourceBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), 1, 1, false);
            d.setCallback(null);
        }
        // Runs on both paths, so whichever bitmap was made is recycled in finishUp.
        bmpRefs.add(sourceBitmap);
    }

    @OnClick(R.id.imageButtonRotate)
    void imageButtonRotate() {
        // Only changes the label sent with the Done event; the crop ratio is untouched.
        useMode = "Rorate";
        Analytics.sendEventWithRepeatDays(this, "click", "ImageCropper-RotateImage");
        cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
    }

    @OnClick(R.id.imageButtonSquare)
    void imageButtonSquare() {
        useMode = "Square";
        Analytics.sendEventWithRepeatDays(this, "click", "ImageCropper-Square");
        // Changes the ratio only; whether it is fixed stays as onCreate set it.
        cropImageView.setAspectRatio(1, 1);
    }

    @OnClick(R.id.imageButtonPortrait)
    void imageButtonPortrait() {
        useMode = "Portrait";
        Analytics.sendEventWithRepeatDays(this, "click", "ImageCropper-Portrait");
        cropImageView.setAspectRatio(3, 4);
    }

    @OnClick(R.id.imageButtonClose)
    void imageButtonClose() {
        finishUp();
    }

    @OnClick(R.id.imageButtonDone)
    void imageButtonDone() {
        // The label carries the last mode, for example "ImageCropper-Done-Portrait".
        Analytics.sendEventWithRepeatDays(this, "click", "ImageCropper-Done-" + useMode);
        if (callFrom.equals("ShareToActivity")) {
            SaveImageTask();
        } else {
            saveImageAndReturn();
        }
    }

    private void saveImageAndReturn() {

        mProgressBar.setVisibility(View.VISIBLE);

        Thread background = new Thread(new Runnable() {
            public void run() {
                // Works on a mutable ARGB_8888 copy of the cropped region.
                Bitmap bmpResult = Bitmap.createBitmap(cropImageView.getCroppedImage());
                bmpResult = bmpResult.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bmpResult);
                canvas.drawBitmap(bmpResult, new Matrix(), null);

                boolean result = false;

                // write bitmap to a file
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(tmpFile);
                    // PNG is lossless, so the quality argument has no effect; result stays false
                    // if the file could not be opened.
                    result = bmpResult.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fOut != null) {
                            fOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Posted from finally so the progress bar is always hidden, even when writing
                    // failed.
                    handler.sendEmptyMessage(result ? SAVED_OK : -1);
                }
            }
            // Built while the Runnable is created on the UI thread, so handleMessage runs there
            // and may touch views.
            private final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (msg.what == SAVED_OK) {
                        Intent returnIntent = new Intent();
                        // The caller reads the crop from the "pathPhoto" extra; finishUp then
                        // recycles the source bitmap.
                        returnIntent.putExtra("pathPhoto", tmpFile.getPath());
                        setResult(RESULT_OK, returnIntent);
                        finishUp();
                    } else {
                        Toast.makeText(ImageCropperActivity.this, "write drawing cache failed", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        });
        background.start();
    }

    private void SaveImageTask() {

        mProgressBar.setVisibility(View.VISIBLE);

        Thread background = new Thread(new Runnable() {
            public void run() {
                GirlsCameraUtils util = new GirlsCameraUtils();
                Calendar cal = Calendar.getInstance();
                // The name is the current time down to the second, so two saves within the same
                // second produce the same file name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");			
                String fileName = sdf.format(cal.getTime()) + ".png";
                File fileSave = util.makeFileImageWithName("", fileName);
                String tmpResult = null;

                try {
                    Bitmap bm = Bitmap.createBitmap(cropImageView.getCroppedImage());
                    bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                    // A null or empty returned path is treated as failure below.
                    tmpResult = util.saveImageToSdCard(fileSave, bm);
                    if (bm != null) {
                        // This copy is not in bmpRefs, so it is recycled here once saved.
                        bm.recycle();
                    }

                    if (tmpResult != null && !tmpResult.equals("")) {
                        MediaScannerConnection scanner = new MediaScannerConnection(ImageCropperActivity.this, null);
                        scanner.connect();
                        // Asks the media scanner to index the new file so the gallery lists it.
                        MediaScannerConnection.scanFile(ImageCropperActivity.this,
                                new String[] {fileSave.getAbsoluteFile().toString()}, null, null);
                        scanner.disconnect();
                        handler.sendEmptyMessage(SAVED_OK);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    // Any exception during cropping or saving is reported to the user as a failed
                    // save.
                    handler.sendEmptyMessage(-1);
                }
            }

            private final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    mProgressBar.setVisibility(View.INVISIBLE);

                    if (msg.what == SAVED_OK) {
                        Toast.makeText(ImageCropperActivity.this, R.string.save_album_success, Toast.LENGTH_LONG).show();
                        finishUp();
                    } else {
                        Toast.makeText(ImageCropperActivity.this, R.string.save_album_false, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        });
        background.start();
    }

    /**
     * Clears the view's bitmap first so it cannot draw one that is about to be recycled; null or
     * already recycled bitmaps are skipped, and recycle errors are ignored before finish.
     */
    public void finishUp() {
        cropImageView.setImageBitmap(null);
        for(Bitmap bmp : bmpRefs){
            if(bmp != null && !bmp.isRecycled()){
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
        // Unbinds the drawables of the whole layout once the activity is destroyed, then requests
        // a garbage collection.
        ViewUtils.unbindDrawables(root);
        System.gc();
    }
}
