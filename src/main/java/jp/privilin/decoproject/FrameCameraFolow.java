/*
 * A portrait camera control screen that takes no pictures itself: its buttons, countdown timer and
 * zoom keys send local broadcasts whose action names come from FrameCameraActivity, and a receiver
 * elsewhere acts on them. The frame picked in FrameListActivity comes back through
 * onActivityResult, is drawn as an overlay, and its group, position and on/off flag ride along
 * with every take-photo broadcast. A CLEAN_UP broadcast or the back key ends the screen through
 * finishUp. That method recycles every frame bitmap it kept, drops the receiver and finishes. On
 * Samsung tablets a RotationSensor runs between onResume and onPause, turning the buttons and
 * storing an image rotation preference.
 */
package jp.privilin.decoproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;

import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.CameraUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.Preferences;
import jp.privilin.decoproject.utils.PreviewImage;
import jp.privilin.decoproject.utils.ViewUtils;

public class FrameCameraFolow extends BaseActivity implements View.OnClickListener, RotationSensor.Listener {
    /**
     * Seconds shown by the self-timer: 5 at rest and counted down by onTick, so a value below 5
     * means a countdown was under way, which onResume uses to restart it.
     */
    private int mCountTimeDelay = 0;
    public static final String CLEAN_UP = "CLEAN_UP";

    /**
     * The frame group and position last returned by the frame list, sent with each take-photo
     * broadcast; both are 0 until a frame is chosen.
     */
    int mCurrentFrameGroup = 0;
    int mCurrentFrame = 0;

    /**
     * Read from the "camera_count" extra, 0 when absent; the camera switch button is shown only
     * when it is above 1 and the device has both a front and a rear camera.
     */
    private int mCameraCount = 0;

    private static final int SELECT_PHOTO_FROM_PHOTO_ALBUM = 2;
    private static final int SELECT_FRAME_FROM_LIST = 3;

    private CountDownTimer aCounter;

    /**
     * Set from the camera count in loadControl and onActivityResult and flipped by changeCamera,
     * which uses it to pick the front or rear icon.
     */
    boolean cameraSelfieMode;

    /**
     * Flipped by the eye button: true hides the overlay and false shows it; its value is also put
     * into each take-photo broadcast.
     */
    boolean onOffFrame;

    /**
     * Every frame bitmap put into the overlay is kept here so finishUp can recycle any of them
     * that are still alive.
     */
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

    private ImageView buttonChangeCamera;

    private TextView textViewTimeCountDown;

    private ImageView buttonDelay;

    private ImageView buttonCapture;

    private ImageView buttonMore;

    private ImageView buttonAlbum;
    private ImageView showFrameBtn;

    private ImageView imageViewFrame;

    private LocalBroadcastManager localBroadcastManager;

    private ProgressBar mProgressBar;

    private RotationSensor rotationSensor;

    private boolean isSumsungTablet = false;
    private LinearLayout root;
    int cachemCurrentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced, and onStateChanged turns the buttons on tablets rather than letting
        // the layout rotate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCountTimeDelay = 5;
        onOffFrame = true;
        setContentView(R.layout.frame_camera_folow);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // This receiver is unregistered in finishUp, on both the back and CLEAN_UP paths, and in onDestroy.
        localBroadcastManager.registerReceiver(cleanUpReceiver, new IntentFilter(CLEAN_UP));
        root = (LinearLayout) findViewById(R.id.frame_amera_flow_root1);
        // getExtras is null when the starting intent carries no extras, in which case the camera
        // count stays 0.
        final Bundle extras = getIntent().getExtras();
        if(extras != null){
            mCameraCount = extras.getInt("camera_count", 0);
        }
        setUpFrame();
        loadControl();
        // Only Samsung tablets get a rotation sensor; every other device stores a rotation of 0 so
        // a stale value from an earlier run is not reused.
        if (SamsungHelper.isSamsungTablet(this)) {
            this.isSumsungTablet = true;
            this.rotationSensor = new RotationSensor((SensorManager) getSystemService(SENSOR_SERVICE), getWindowManager());
        } else {
            Preferences.putInt("samsung-image-rotation", 0);
        }
        mProgressBar = (ProgressBar)findViewById(R.id.mProgressBar);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);
        // The bar starts hidden; onActivityResult shows it while a picked album photo is handed
        // on, and onPause hides it.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.rainbow))
                .build());
    }

    private void setUpFrame() {
        final Display display = getWindowManager().getDefaultDisplay();
        int rwidth = display.getWidth();
        int rheight = display.getHeight();
        // Keeps the shorter side of the display in rwidth.
        if (rwidth > rheight)
            rwidth = rheight;
        BitmapUtils.getHeightByRatio(rwidth);
        this.imageViewFrame = (ImageView) findViewById(R.id.imageViewFrame);
    }

    private void loadControl() {

        buttonChangeCamera = (ImageView) findViewById(R.id.buttonChangeCamera);
        // Switching needs both camera facings and a count above 1; only then is the button shown
        // and given a click listener, and selfie mode starts true.
        if (CameraUtils.hasFrontCamera(this)
                && CameraUtils.hasRearCamera(this)) {

            if (mCameraCount > 1) {
                cameraSelfieMode = true;
                this.buttonChangeCamera.setVisibility(View.VISIBLE);
                this.buttonChangeCamera.setOnClickListener(this);
            } else {
                cameraSelfieMode = false;
                this.buttonChangeCamera.setVisibility(View.GONE);
            }

        } else {
            cameraSelfieMode = false;
            this.buttonChangeCamera.setVisibility(View.GONE);
        }

        showFrameBtn = (ImageView) findViewById(R.id.showFrameBtn);
        showFrameBtn.setOnClickListener(this);

        buttonDelay = (ImageView) findViewById(R.id.buttonDelay);
        buttonDelay.setOnClickListener(this);

        buttonCapture = (ImageView) findViewById(R.id.buttonCapture);
        buttonCapture.setOnClickListener(this);

        buttonMore = (ImageView) findViewById(R.id.buttonMore);
        buttonMore.setOnClickListener(this);

        buttonAlbum = (ImageView) findViewById(R.id.buttonAlbum);
        buttonAlbum.setOnClickListener(this);

        textViewTimeCountDown = (TextView) findViewById(R.id.textViewTimeCountDown);
        // Seven seconds with one-second ticks shows 5, 4, 3, 2, 1, 0 (negative counts show as 0),
        // and then onFinish resets the count to 5 and takes the photo.
        aCounter = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(final long l) {
                textViewTimeCountDown.setVisibility(View.VISIBLE);
                textViewTimeCountDown.setText(""
                        + (mCountTimeDelay >= 0 ? mCountTimeDelay : 0));
                mCountTimeDelay--;
            }

            @Override
            public void onFinish() {
                textViewTimeCountDown.setVisibility(View.GONE);
                mCountTimeDelay = 5;
                takePhoto();
            }
        };
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.buttonChangeCamera:
                changeCamera();
                break;
            case R.id.buttonAlbum:
                StartActivityManager.gotoImagePickerActivity(this, SELECT_PHOTO_FROM_PHOTO_ALBUM);
                break;
            // The other buttons are made unclickable before the self-timer starts, and the count
            // is reset to 5 so the display always begins from 5.
            case R.id.buttonDelay:
                textViewTimeCountDown.setVisibility(View.VISIBLE);
                buttonChangeCamera.setClickable(false);
                buttonDelay.setClickable(false);
                buttonCapture.setClickable(false);
                buttonMore.setClickable(false);
                buttonAlbum.setClickable(false);
                mCountTimeDelay = 5;
                aCounter.start();
                break;
            case R.id.buttonCapture:
                buttonChangeCamera.setClickable(false);
                buttonDelay.setClickable(false);
                buttonCapture.setClickable(false);
                buttonMore.setClickable(false);
                buttonAlbum.setClickable(false);
                takePhoto();
                break;
            case R.id.buttonMore:
                // PreviewImage is reset before the frame list opens; the chosen frame comes back
                // under SELECT_FRAME_FROM_LIST.
                PreviewImage.reset(this);
                startActivityForResult(FrameListActivity.createIntent(this), SELECT_FRAME_FROM_LIST);
                break;
            case R.id.showFrameBtn:
                // The flag flips before the check, so a first tap from the starting true makes the
                // overlay visible and shows the open-eye icon.
                onOffFrame = !onOffFrame;
                showFrameBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (onOffFrame) {
                    imageViewFrame.setVisibility(View.INVISIBLE);
                    showFrameBtn.setImageDrawable(getResources().getDrawable(R.drawable.eyeclose));
                } else {
                    imageViewFrame.setVisibility(View.VISIBLE);
                    showFrameBtn.setImageDrawable(getResources().getDrawable(R.drawable.eyeopen));
                }
                break;
        }
    }

    private void takePhoto() {
        // The receiver needs the current frame group, position and on/off flag to build the photo,
        // so all three travel in the broadcast extras.
        final Intent intent = new Intent(FrameCameraActivity.ACTITON_TAKE_PHOTO);
        intent.putExtra("positionFrame", mCurrentFrame);
        intent.putExtra("groupFrame", mCurrentFrameGroup);
        intent.putExtra("onOffFrame", onOffFrame);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void changeCamera() {
        // The broadcast is sent before the local flag flips, so the icon shows the facing the
        // receiver is asked to switch to.
        final Intent intent = new Intent(FrameCameraActivity.ACTION_CHANGE_CAMERA);
        localBroadcastManager.sendBroadcast(intent);

        cameraSelfieMode = !cameraSelfieMode;
        if (cameraSelfieMode) {

            buttonChangeCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_front_white_48dp));
        } else {
            buttonChangeCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_rear_white_48dp));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This repeats the camera check from loadControl after any returning activity, so
        // cameraSelfieMode goes back to the same starting value; the click listener set in
        // loadControl stays attached.
        if (CameraUtils.hasFrontCamera(this)
                && CameraUtils.hasRearCamera(this)) {

            if (mCameraCount > 1) {
                cameraSelfieMode = true;
                this.buttonChangeCamera.setVisibility(View.VISIBLE);
            } else {
                cameraSelfieMode = false;
                this.buttonChangeCamera.setVisibility(View.GONE);
            }

        } else {
            cameraSelfieMode = false;
            this.buttonChangeCamera.setVisibility(View.GONE);
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO_FROM_PHOTO_ALBUM:
                    mProgressBar.setVisibility(View.VISIBLE);
                    StartActivityManager.handleSelectPhotoFromAlbum(this, data);
                    break;
                case SELECT_FRAME_FROM_LIST:
                    // Missing extras fall back to group 0, position 0 and onOffFrame false.
                    final Bundle returndata = data.getExtras();
                    mCurrentFrameGroup = returndata.getInt("mCurrentFrameGroup", 0);
                    mCurrentFrame = returndata.getInt("mCurrentFrame", 0);
                    onOffFrame = returndata.getBoolean("onOffFrame", false);
                    setImageViewFrame(mCurrentFrameGroup, mCurrentFrame, onOffFrame);
                    break;
            }
        }
    }

    private void setImageViewFrame(final int groupNo, final int position, final boolean onOffFrame) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTempStorage = new byte[16 * 1024];
        opts.inScaled = true;
        opts.inPurgeable = true;
        // ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the size of each
        // frame bitmap.
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

        try {
            // The previous overlay bitmap is recycled before a new one is loaded. If the view
            // holds no drawable or a non-bitmap drawable, the cast throws, the exception is
            // printed and loading goes on.
            if (this.imageViewFrame != null && ((BitmapDrawable) this.imageViewFrame.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) this.imageViewFrame.getDrawable()).getBitmap()
                        .recycle();
                this.imageViewFrame.setImageBitmap(null);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
        final Bitmap bmp = downloadFrameUtils.getFrameBitmap(groupNo, position, opts, onOffFrame);
        // The new bitmap is recorded so finishUp can recycle it even if a later frame replaces it.
        bmpRefs.add(bmp);
        imageViewFrame.setImageBitmap(bmp);
    }

    public String getPath(final Uri uri) {
        final String[] projection = {
                MediaStore.Images.Media.DATA
        };
        // Reads the file path from the MediaStore DATA column; when the query gives no cursor or
        // no rows, the path part of the URI is returned as it is.
        final Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } else {
            return uri.getPath();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here leaves mCountTimeDelay below 5 if a countdown was running, so onResume
        // restarts it.
        aCounter.cancel();
        if (rotationSensor != null) {
            rotationSensor.stopSensor();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A restarted timer runs a full 7 seconds again, but the display carries on from the count
        // saved before the pause.
        if (mCountTimeDelay < 5) {
            aCounter.start();
        }
        if (rotationSensor != null) {
            rotationSensor.startSensor(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back path ends with RESULT_CANCELED, while the CLEAN_UP path sets RESULT_OK.
        setResult(RESULT_CANCELED);
        finishUp();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent evnet) {
        // Zoom keys are forwarded as broadcasts and still passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
            localBroadcastManager.sendBroadcast(new Intent(FrameCameraActivity.ACTION_ZOOM_IN));
        } else if (keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
            localBroadcastManager.sendBroadcast(new Intent(FrameCameraActivity.ACTION_ZOOM_OUT));
        }
        return super.onKeyDown(keyCode, evnet);
    }

    public void finishUp() {
        // The root is hidden before the bitmaps are recycled, so recycled bitmaps are not drawn.
        findViewById(R.id.frame_amera_flow_root1).setVisibility(View.GONE);
        for (final Bitmap bmp : bmpRefs) {
            // Null entries and bitmaps already recycled by setImageViewFrame are skipped, and
            // errors from recycle are ignored so every remaining bitmap is tried.
            if (bmp != null && !bmp.isRecycled()) {
                try {
                    bmp.recycle();
                } catch (final Exception e) {
                }
            }
        }
        localBroadcastManager.unregisterReceiver(cleanUpReceiver);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(cleanUpReceiver);
        // Unbinding the drawables under the root frees view references on every destroy, including
        // ones that do not pass through finishUp.
        ViewUtils.unbindDrawables(root);
        System.gc();
    }

    private BroadcastReceiver cleanUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Another screen ends this one by sending CLEAN_UP, which reports RESULT_OK to the
            // caller.
            FrameCameraFolow.this.setResult(RESULT_OK);
            finishUp();
        }
    };

    @Override
    public void onStateChanged(final int oldState, final int newState) {
        // The stored rotation is the sensor state minus 90, and the buttons turn to the negated
        // (state − 180). For example, state 90 stores 0 and turns the buttons to 90 degrees, while
        // state 180 stores 90 and turns them to 0.
        Preferences.putInt("samsung-image-rotation", newState - 90);
        final Animation rotate = new RotateAnimation(oldState, (newState - 180) * (-1), Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(1);
        rotate.setFillAfter(true);
        // A zero duration with fillAfter makes the buttons jump to the new angle and stay there.
        rotate.setDuration(0);
        buttonChangeCamera.startAnimation(rotate);
        showFrameBtn.startAnimation(rotate);
        buttonDelay.startAnimation(rotate);
        buttonCapture.startAnimation(rotate);
        buttonMore.startAnimation(rotate);
        buttonAlbum.startAnimation(rotate);
    }
}
