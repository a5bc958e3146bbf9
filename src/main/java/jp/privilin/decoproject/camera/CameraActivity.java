/*
 * Runs a portrait camera screen that captures one, four or nine preview frames. It tiles them into
 * a single portrait bitmap, can lay a downloaded frame image over the result, and saves it as a
 * JPEG. A shot starts from the capture button, a touch on the preview, or the auto-selfie sensor.
 * startTimer queues the single preview buffer once per shot. onPreviewFrame copies each delivered
 * frame and hands it to combine on a new thread; combine draws it into the shared picture and
 * canvas. After the last shot the UI switches to the retake/done view, and done runs saveImage,
 * which writes the file, registers it with MediaStore and finishes with its path.
 */
package jp.privilin.decoproject.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.privilin.decoproject.AutoSelfieSensor;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.RotationSensor;
import jp.privilin.decoproject.SamsungHelper;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.FoldingCirclesDrawable;
import jp.privilin.decoproject.utils.Preferences;
import jp.privilin.decoproject.utils.PreviewImage;

/**
 * Serves as the click listener for its bound buttons and as the listener for both sensors. The
 * one-argument onStateChanged drives auto shots; the two-argument overload does nothing.
 */
public class CameraActivity extends Activity implements View.OnClickListener, AutoSelfieSensor.Listener, RotationSensor.Listener {

	/**
	 * Read by showCameraGuide with a default of true. When it is false, the intro guide is hidden
	 * as soon as the screen opens.
	 */
	static public final String PREFERENE_KEY_SHOW_CAMERA_GUIDE = "PREFERENE_KEY_SHOW_CAMERA_GUIDE";

	/**
	 * Every annotated field is filled by ButterKnife.inject in onCreate, so none of them may be
	 * touched before that call.
	 */
	@InjectView(R.id.timer_label)
	TextView timerLabel;
	@InjectView(R.id.header_layout)
	View headerLayout;
	@InjectView(R.id.shutter_view)
	View shutterView;

	@InjectView(R.id.camera_preview)
	FrameLayout previewLayout;

	@InjectView(R.id.autoSelfieButton)
	ImageView autoSelfieButton;
	@InjectView(R.id.selfieGuideButton)
	ImageView selfieGuideButton;

	@InjectView(R.id.buttonChangeCamera)
	ImageView changeButton;
	@InjectView(R.id.buttonCapture)
	ImageView captureButton;
	@InjectView(R.id.showFrameBtn)
	ImageView frameButton;
	@InjectView(R.id.buttonAlbum)
	ImageView albumButton;

	@InjectView(R.id.buttonMore)
	ImageView layoutButton;
	@InjectView(R.id.buttonDelay)
	ImageView timerButton;

	@InjectView(R.id.retake_photo)
	ImageView retakeButton;
	@InjectView(R.id.done)
	ImageView doneButton;

	@InjectView(R.id.combine)
	ImageView combineImageView;
	@InjectView(R.id.footer_layout)
	View footerLayout;
	@InjectView(R.id.photo_select_layout)
	View photoSelectLayout;

	@InjectView(R.id.layout_guide_view)
	ImageView layoutGuideView;
	@InjectView(R.id.timer_select_view)
	View timerSelectView;
	@InjectView(R.id.sensor_guide)
	ImageView sensorGuide;
	@InjectView(R.id.face_guide_image)
	ImageView faceGuideImage;
	@InjectView(R.id.frame_guide)
	ImageView frameGuide;
	@InjectView(R.id.camera_guide_view)
	ViewGroup cameraGuide;
	@InjectView(R.id.camera_guide_image_view)
	ImageView cameraGuideImageView;
	@InjectView(R.id.camera_best_position_view)
	View cameraBestPositionView;
	@InjectView(R.id.camera_best_position_image_view)
	ImageView cameraBestPositionImageView;
	@InjectView(R.id.footer_overlay)
	View footerOverlay;
	@InjectView(R.id.timer_0)
	View timer0;
	@InjectView(R.id.timer_3)
	View timer3;
	@InjectView(R.id.timer_5)
	View timer5;
	@InjectView(R.id.layout_1)
	View layout1;
	@InjectView(R.id.layout_4)
	View layout4;
	@InjectView(R.id.layout_9)
	View layout9;

	/**
	 * Request codes told apart in onActivityResult: 2 for album picks and 3 for frame picks.
	 * REQUEST_CODE_CAMERA is passed to finishActivity when a save completes.
	 */
	final static public int REQUEST_CODE_CAMERA = 1;
	final static private int SELECT_PHOTO_FROM_PHOTO_ALBUM = 2;
	final static private int SELECT_FRAME_FROM_LIST = 3;

	/**
	 * Countdown lengths in seconds; zero means the shot is taken as soon as it is triggered.
	 */
	final static private int TIMER_COUNT_ZERO = 0;
	final static private int TIMER_COUNT_THREE = 3;
	final static private int TIMER_COUNT_FIVE = 5;

	Camera camera;

	CameraPreview cameraPreview;
	final Camera.PictureCallback mCall = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/**
	 * A frameGroup of -1 means no frame is selected. showFrameBtn switches on this value, and
	 * combine passes both values on when looking up the overlay.
	 */
	int frameGroup = -1;
	int frameIndex = -1;
	/**
	 * Chooses between the upright and sideways guide image tables in setLayoutGuideIndex.
	 */
	boolean deviceVertical = true;

	/**
	 * This is the requested facing. getCameraInstance overwrites it with the facing of the camera
	 * it actually opens.
	 */
	int cameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * Counts preview frames delivered since the last resetCaptureDate. Each new value becomes the
	 * 1-based slot number passed to combine.
	 */
	int counter = 0;

	boolean isTimerRunning = false;

	/**
	 * Must be 1, 4 or 9. It sizes the capture arrays and selects both the tile list and the guide
	 * image table.
	 */
	private int takeCount = 1;

	private boolean isSumsungTablet = false;

	/**
	 * The only buffer handed to the camera. Each addCallbackBuffer lets exactly one preview frame
	 * through to previewCallback. It is sized in surfaceChanged.
	 */
	byte[] mFrameBuffer;

	/**
	 * The preview size in the sensor's landscape order, chosen in surfaceChanged. The combined
	 * picture is imageHeight wide and imageWidth tall.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * picture and canvas are shared by all capture threads. The first combine call creates them,
	 * and resetBitmapData releases them.
	 */
	private Bitmap picture;

	private Canvas canvas;
	private Paint paint;

	/**
	 * Destination rectangles in picture coordinates, one per shot. They are built by
	 * initLayoutRectPattern once the preview size is known.
	 */
	private List<Rect> rectList1;
	private List<Rect> rectList4;
	private List<Rect> rectList9;

	/**
	 * Indexed by shot number. The sideways table lists the same nine images in a different order:
	 * shot 0 shows layer_9_7, shot 1 layer_9_4 and shot 2 layer_9_1.
	 */
	private static final int[] layoutGuide9Horizontal = {R.drawable.layer_9_7, R.drawable.layer_9_4, R.drawable.layer_9_1, R.drawable.layer_9_8, R.drawable.layer_9_5, R.drawable.layer_9_2, R.drawable.layer_9_9, R.drawable.layer_9_6, R.drawable.layer_9_3};
	private static final int[] layoutGuide9 = {R.drawable.layer_9_1, R.drawable.layer_9_2, R.drawable.layer_9_3, R.drawable.layer_9_4, R.drawable.layer_9_5, R.drawable.layer_9_6, R.drawable.layer_9_7, R.drawable.layer_9_8, R.drawable.layer_9_9};

	private static final int[] layoutGuide4Horizontal = {R.drawable.layer_4_3, R.drawable.layer_4_1, R.drawable.layer_4_4, R.drawable.layer_4_2};
	private static final int[] layoutGuide4 = {R.drawable.layer_4_1, R.drawable.layer_4_2, R.drawable.layer_4_3, R.drawable.layer_4_4};

	private static final String PREFERENCE_KEY_CAMERA_BEST_POSITION = "PREFERENCE_KEY_CAMERA_BEST_POSITION";

	private static final String PREFERENE_KEY_USING_AUTO_SELFIE = "PREFERENE_KEY_USING_AUTO_SELFIE";
	private static final String PREFERENE_KEY_USING_FACE_GUIDE = "PREFERENE_KEY_USING_FACE_GUIDE";
	/**
	 * Shots triggered in the current session. It is incremented at each shutter animation and
	 * picks the guide image for the next shot.
	 */
	private int tapedCount;
	private ProgressBar mProgressBar;

	private void initLayoutGuideView() {
		setLayoutGuideIndex(counter);
	}

	/**
	 * Shows the guide for the shot after the one just triggered, clamped to the last slot. With
	 * takeCount 4 and tapedCount 3, nextIndex becomes 4 and is cut back to 3.
	 */
	private void nextLayoutGuideView() {
		int nextIndex = tapedCount + 1;
		if (takeCount <= nextIndex)
			nextIndex = takeCount - 1;
		setLayoutGuideIndex(nextIndex);
	}

	/**
	 * For a single shot the guide is cleared and hidden. For 4 or 9 the image at index is shown,
	 * so index must be below takeCount. Any other takeCount leaves the view unchanged.
	 */
	private void setLayoutGuideIndex(int index) {
		switch (takeCount) {
			case 1:
				layoutGuideView.setImageBitmap(null);
				layoutGuideView.setVisibility(View.GONE);
				break;

			case 4:
				layoutGuideView.setImageResource(deviceVertical ? layoutGuide4[index] : layoutGuide4Horizontal[index]);
				layoutGuideView.setVisibility(View.VISIBLE);
				break;

			case 9:
				layoutGuideView.setImageResource(deviceVertical ? layoutGuide9[index] : layoutGuide9Horizontal[index]);
				layoutGuideView.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void showFooterOverlay(boolean visible) {
		footerOverlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void showHeaderLayout(boolean visible) {
		headerLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Draws shot number index (1-based, from onPreviewFrame) into its tile of the shared picture.
	 * It runs on a separate worker thread for each frame. The call for the last slot also adds the
	 * frame overlay, logs the session and shows the result.
	 */
	private void combine(int index) {
		// Shots can overlap: the first one here makes the one picture and canvas they all share.
		synchronized (this) {
			if (picture == null) {
				// Width and height are swapped because every frame is rotated upright before
				// drawing. A 1280×960 preview gives a picture 960 wide and 1280 tall.
				picture = Bitmap.createBitmap(imageHeight, imageWidth, Bitmap.Config.RGB_565);
			}

			if (canvas == null) {
				canvas = new Canvas(picture);
			}
		}

		if (paint == null) {
			paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}

		// For a takeCount other than 1, 4 or 9 the list stays empty. rectList.get then throws, and
		// the catch below only logs it.
		List<Rect> rectList = new ArrayList<>();
		switch (takeCount) {

			case 1:
				rectList = rectList1;
				break;

			case 4:
				rectList = rectList4;
				break;

			case 9:
				rectList = rectList9;
				break;
		}

		// Converts to the 0-based array and tile index.
		index -= 1;

		try {
			Bitmap b = createBitmap(captureImageData[index], captureFacingData[index]);
			// Clearing the slot tells waitCombine that this frame has been drawn, and lets its
			// buffer be freed early.
			captureImageData[index] = null;

			Rect srcRect = new Rect(0, 0, b.getWidth(), b.getHeight());
			synchronized (this) {
				canvas.drawBitmap(b, srcRect, rectList.get(index), paint);
			}

			b.recycle();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		// Only the thread holding the last slot finishes the picture. Earlier threads may still be
		// drawing, so it waits for their slots to clear first.
		if (index == takeCount - 1) {
			waitCombine();

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inTempStorage = new byte[16 * 1024];
			o.inScaled = true;
			o.inPurgeable = true;
			o.outHeight = imageHeight;
			o.outWidth = imageWidth;

			// When getFrameBitmap returns null, no overlay is drawn and the log below records NO
			// for the frame.
			Bitmap frame = new DownloadFrameUtils(this).getFrameBitmap(frameGroup, frameIndex, o, false);
			if (frame != null) {
				// The frame is scaled to imageWidth×imageHeight, then drawn stretched into the
				// full imageHeight×imageWidth picture.
				frame = Bitmap.createScaledBitmap(frame, imageWidth, imageHeight, false);
				Rect srcRect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
				Rect dstRect = new Rect(0, 0, imageHeight, imageWidth);
				synchronized (this) {
					canvas.drawBitmap(frame, srcRect, dstRect, paint);
				}
				frame.recycle();
			}

			stateLog("layout" + takeCount);
			stateLog("timer" + userSelectedTimerCount);
			stateLog("use frame" + (frame != null ? "YES" : "NO"));
			stateLog("use auto selfie " + (autoSelfieSensor.getState() == AutoSelfieSensor.STATE_SHOOT ? "YES" : "NO"));
			// combine runs off the UI thread, so every view change for the result screen is posted
			// to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFooterOverlay(false);

					// stopTimer also resets the capture arrays and counter, which ends the
					// session. The finished picture is kept for display and for saving.
					stopTimer();
					stopAutoSelfieSensor();

					showHeaderLayout(false);

					combineImageView.setImageBitmap(picture);
					combineImageView.setClickable(true);
					footerLayout.setVisibility(View.GONE);
					photoSelectLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void stopAutoSelfieSensor() {
		if (autoSelfieSensor != null) {
			autoSelfieSensor.stopSensor();
		}
	}

	/**
	 * Polls up to five times at one-second intervals, so it returns after about five seconds even
	 * if a slot never clears. combine then goes on with whatever has been drawn.
	 */
	private void waitCombine() {
		for (int i = 0; i < 5; i++) {
			boolean finished = true;
			for (byte[] data : captureImageData) {
				if (data != null)
					finished = false;
			}

			if (finished)
				break;

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * The id picks the countdown length through changeTimer. The analytics tag then reports the
	 * new timerCount.
	 */
	@OnClick({R.id.timer_0, R.id.timer_3, R.id.timer_5})
	public void onClickTimer(View v) {
		timerCount = 0;
		switch (v.getId()) {
			case R.id.timer_0:
				changeTimer(TIMER_COUNT_ZERO);
				break;

			case R.id.timer_3:
				changeTimer(TIMER_COUNT_THREE);
				break;

			case R.id.timer_5:
				changeTimer(TIMER_COUNT_FIVE);
				break;
		}

		buttonEvent("timer " + timerCount);
	}

	/**
	 * A count other than 0, 3 or 5 leaves timerCount at 0 with the zero icon.
	 * userSelectedTimerCount keeps the user's choice, so a manual shot can restore it after an
	 * auto shot has forced 3.
	 */
	private void changeTimer(int count) {
		timerCount = 0;

		int resId = R.drawable.ic_timer_0_white_48dp;
		switch (count) {
			case TIMER_COUNT_ZERO:
				timerCount = TIMER_COUNT_ZERO;
				resId = R.drawable.ic_timer_0_white_48dp;
				break;

			case TIMER_COUNT_THREE:
				timerCount = TIMER_COUNT_THREE;
				resId = R.drawable.ic_timer_3_white_48dp;
				break;

			case TIMER_COUNT_FIVE:
				timerCount = TIMER_COUNT_FIVE;
				resId = R.drawable.ic_timer_5_white_48dp;
				break;
		}

		userSelectedTimerCount = timerCount;

		timerButton.setImageResource(resId);
		timerSelectView.setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);
	}

	private int userSelectedTimerCount;

	/**
	 * Changing the layout resizes the capture arrays through resetCaptureDate, so any partly
	 * captured session is discarded.
	 */
	@OnClick({R.id.layout_1, R.id.layout_4, R.id.layout_9})
	public void onClickLayout(View v) {
		int resId = R.drawable.layer_1;
		switch (v.getId()) {
			case R.id.layout_1:
				takeCount = 1;
				resId = R.drawable.layer_1;
				break;

			case R.id.layout_4:
				takeCount = 4;
				resId = R.drawable.layer_4;
				break;

			case R.id.layout_9:
				takeCount = 9;
				resId = R.drawable.layer_9;
				break;

			default:
				takeCount = 1;
				break;
		}

		layoutButton.setImageResource(resId);
		resetCaptureDate();

		initLayoutGuideView();

		findViewById(R.id.layout_select_view).setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);

		buttonEvent("layout " + takeCount);
	}

	/**
	 * Set while saveImage is working; takePicture ignores new shots until it is cleared.
	 */
	boolean inProcessing;

	/**
	 * Does the rotation, JPEG write and MediaStore insert on a new thread. The progress bar is
	 * updated and the activity finished through runOnUiThread.
	 */
	private void saveImage(final Bitmap bitmap) {
		mProgressBar.setVisibility(View.VISIBLE);
		inProcessing = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Matrix matrix = new Matrix();
				// The angle was stored by saveOrientation at the last shot. It is 0 unless
				// SamsungHelper reported a tablet.
				matrix.postRotate(Preferences.getInt("samsung-image-rotation"));
				final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				// The file goes in the external storage root, named camera_preview followed by a
				// 17-digit timestamp and .jpg. The timestamp runs down to milliseconds, so saves a
				// millisecond apart get distinct names.
				final String path = Environment.getExternalStorageDirectory().getPath() + "/camera_preview" + getNowDateStr() + ".jpg";
				try {
					FileOutputStream fos = new FileOutputStream(path);
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();

					// The shared picture is recycled only after compress has written the file; on
					// the done path it is the same bitmap that was passed in.
					resetBitmapData();

				} catch (Exception e) {
					Crashlytics.logException(e);
					inProcessing = false;
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					});
					// On failure nothing is registered, the result is not set, and the activity
					// stays open so done can be pressed again.
					return;
				}
				registAndroidDB(path);

				inProcessing = false;

				runOnUiThread(new Runnable() {
					public void run() {

						mProgressBar.setVisibility(View.INVISIBLE);
						Intent intent = new Intent();
						intent.putExtra("pathImage", path);
						setResult(Activity.RESULT_OK, intent);
						// finishActivity closes any activity this one started with
						// REQUEST_CODE_CAMERA. finish then delivers RESULT_OK with the saved path
						// under "pathImage".
						finishActivity(REQUEST_CODE_CAMERA);
						finish();
					}
				});
			}
		}).start();

	}

	private void resetBitmapData() {
		if (picture != null && !picture.isRecycled()) {
			picture.recycle();
			picture = null;
		}
		canvas = null;
		paint = null;

		System.gc();
	}

	/**
	 * Turns one preview buffer into an upright bitmap, or returns null if decoding failed. data
	 * must hold a full preview frame of imageWidth×imageHeight.
	 */
	private Bitmap createBitmap(byte[] data, int facing) {
		Bitmap rotated = null;
		Bitmap decodeBitmap = null;

		try {
			// One int per pixel: a 1280×960 preview needs 1,228,800 ints.
			int[] rgb = new int[imageWidth * imageHeight];
			BitmapUtils.decodeYUV420SP(rgb, data, imageWidth, imageHeight);
			decodeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
			decodeBitmap.setPixels(rgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		if (decodeBitmap != null) {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			int degrees = 0;
			switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
			}

			// With isSumsungTablet set, 90 is added, so back-camera frames at ROTATION_0 get a
			// rotation of 0 instead of 90.
			if (isSumsungTablet) {
				degrees += 90;
			}

			Matrix m = new Matrix();
			// Front-camera frames use a fixed 270-degree rotation followed by a horizontal flip (x
			// negated). The display rotation is not used for them.
			if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Matrix matrixMirrorY = new Matrix();
				float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
				matrixMirrorY.setValues(mirrorY);

				m.setRotate(270);
				m.postConcat(matrixMirrorY);
			} else {
				// At ROTATION_0 on a phone, degrees is 0 and the back-camera frame turns by 90.
				m.setRotate(90 - degrees);
			}

			rotated = Bitmap.createBitmap(decodeBitmap, 0, 0, decodeBitmap.getWidth(), decodeBitmap.getHeight(), m, true);
			decodeBitmap.recycle();
		} else {
			// Returning null makes the caller's getWidth throw, and combine's catch logs it.
			Log.d("", "onPreviewFrame bitmap decode error");
		}

		return rotated;
	}

	/**
	 * Each slot records the facing that was active when its frame arrived. A camera switch in the
	 * middle of a session therefore still rotates each frame for its own camera.
	 */
	int[] captureFacingData;
	byte[][] captureImageData;

	/**
	 * Picks the first camera whose facing matches cameraPosition. If none matches, the loop ends
	 * on the last camera and cameraPosition takes that camera's facing. Any exception, including
	 * from Camera.open, is logged, a toast is shown, and null is returned.
	 */
	public Camera getCameraInstance() {
		Camera c = null;

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int cameraId = -1;
			int numberOfCamera = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCamera; i++) {
				Camera.getCameraInfo(i, info);
				cameraId = i;

				if (info.facing == cameraPosition)
					break;
			}

			cameraPosition = info.facing;

			c = Camera.open(cameraId);
		} catch (Exception e) {
			Crashlytics.logException(e);
			Toast.makeText(this, R.string.camera_error, Toast.LENGTH_LONG).show();
		}

		return c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen is locked to portrait before the layout is set. createBitmap and
		// surfaceChanged still read the display rotation at run time.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_camera);

		// Must come before any bound field is used. The calls that follow all touch injected
		// views.
		ButterKnife.inject(this);

		// Creates the capture arrays before any preview frame can arrive; onPreviewFrame indexes
		// into them.
		resetCaptureDate();

		combineImageView.setClickable(false);

		// Gives these overlay views the same 4:3 box as the preview, so guides and the result line
		// up with it.
		sizeChange(frameGuide);
		sizeChange(shutterView);
		sizeChange(combineImageView);
		sizeChange(faceGuideImage);

		showCameraGuide();

		autoSelfieSensor = new AutoSelfieSensor((SensorManager) getSystemService(SENSOR_SERVICE), getWindowManager());
		isSumsungTablet = SamsungHelper.isSamsungTablet(this);

		rotationSensor = new RotationSensor((SensorManager) getSystemService(SENSOR_SERVICE), getWindowManager());

		// Clears any rotation left over from an earlier session, so saveImage uses 0 until a shot
		// stores a new value.
		Preferences.putInt("samsung-image-rotation", 0);
		setupProgressBar();
	}

	private void setupProgressBar() {
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
				.colors(getResources().getIntArray(R.array.rainbow))
				.build());
	}

	/**
	 * Unlike CameraPreview's own previewCamera, this one also queues the buffer, so a frame would
	 * be delivered as soon as the preview starts.
	 */
	public void previewCamera() {
		try {
			camera.setPreviewCallbackWithBuffer(previewCallback);
			camera.addCallbackBuffer(mFrameBuffer);
			camera.startPreview();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * The camera reuses mFrameBuffer once it is queued again, so the bytes are cloned before a
	 * worker thread takes them. The counter is incremented in the callback before the thread
	 * starts, so each frame gets its own slot. Frames beyond takeCount fail the length check and
	 * are dropped.
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, final Camera camera) {
			final int cnt = ++counter;
			final byte[] frameData = data.clone();
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (captureImageData.length > cnt - 1) {
						captureImageData[cnt - 1] = frameData;
						captureFacingData[cnt - 1] = cameraPosition;
						combine(cnt);
					}
				}
			}).start();
		}
	};

	/**
	 * onPause released the camera, so a new preview and camera are created on every resume. Auto
	 * selfie restarts only if it was on.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		createCameraPreview();
		refreshSelfieFunctionButtons();

		if (autoSelfieSensor != null && enableAutoSelfieSensor) {
			autoSelfieSensor.startSensor(this);
		}
		if (rotationSensor != null) {
			rotationSensor.startSensor(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		buttonEvent("onBackPressed");
	}

	/**
	 * Starts a new session: slot numbering restarts at 1, and the arrays are rebuilt at the
	 * current takeCount. Any frames still held are dropped.
	 */
	private void resetCaptureDate() {
		counter = 0;
		tapedCount = 0;
		captureImageData = new byte[takeCount][];
		captureFacingData = new int[takeCount];

		System.gc();
	}

	/**
	 * CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1, so subtracting from 1 toggles between
	 * them. getCameraInstance may still settle on a different facing.
	 */
	private void switchCamera() {
		cameraPosition = 1 - cameraPosition;
		changeButton.setImageResource((cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) ? R.drawable.ic_camera_rear_white_48dp : R.drawable.ic_camera_front_white_48dp);
		createCameraPreview();

		if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
			boolean tmpSelfieSensorState = enableAutoSelfieSensor;
			boolean tmpSelfieGuide = enableSelfieGuide;

			// These calls also write false into Preferences. Only the in-memory flags are restored
			// afterwards, so the next front-camera switch can bring the features back.
			useAutoSelfie(false);
			showSelfieGuide(false);

			enableAutoSelfieSensor = tmpSelfieSensorState;
			enableSelfieGuide = tmpSelfieGuide;
		} else {
			resumeAutoSelfieSensor();
			resumeSelfieGuide();
		}
		refreshSelfieFunctionButtons();
	}

	private void resumeSelfieGuide() {
		showSelfieGuide(enableSelfieGuide);
	}

	/**
	 * Both selfie buttons are shown only for the front camera. The stored preferences, which
	 * default to true, can switch features on here but never off.
	 */
	private void refreshSelfieFunctionButtons() {
		boolean front = cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT;
		selfieGuideButton.setVisibility(front ? View.VISIBLE : View.INVISIBLE);
		autoSelfieButton.setVisibility(front ? View.VISIBLE : View.INVISIBLE);

		if (front) {
			boolean selfieEnabled = Preferences.getBoolean(PREFERENE_KEY_USING_AUTO_SELFIE, true);
			if (selfieEnabled) {
				useAutoSelfie(true);
			}

			boolean faceGuideEnabled = Preferences.getBoolean(PREFERENE_KEY_USING_FACE_GUIDE, true);
			if (faceGuideEnabled) {
				showSelfieGuide(true);
			}
		}
	}

	/**
	 * Always tears down the old preview first. If no camera opens, the preview area is left empty
	 * and camera stays null.
	 */
	private void createCameraPreview() {
		removeCameraPreview();

		camera = getCameraInstance();

		if (camera != null) {
			cameraPreview = new CameraPreview(CameraActivity.this, camera);

			// Every touch event on the preview calls takePicture. Shots are still ignored while a
			// save or countdown is running.
			cameraPreview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					takePicture(false);

					return false;
				}
			});

			previewLayout.addView(cameraPreview);

			sizeChange(previewLayout);
		}
	}

	private boolean enableAutoSelfieSensor = false;

	private boolean enableSelfieGuide = false;

	/**
	 * Removing the SurfaceView destroys its surface, which also reaches stopPreviewAndFreeCamera
	 * through surfaceDestroyed. Its null check on mCamera keeps the second call from releasing
	 * twice.
	 */
	private void removeCameraPreview() {
		previewLayout.removeAllViews();

		if (cameraPreview != null) {
			cameraPreview.stopPreviewAndFreeCamera();
			cameraPreview = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels any countdown and discards the partial session before the camera is released.
		stopTimer();

		removeCameraPreview();

		if (autoSelfieSensor != null) {
			autoSelfieSensor.stopSensor();
		}
		if (rotationSensor != null) {
			rotationSensor.stopSensor();
		}

		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Sets the view to a 3:4 box as wide as the display's shorter side. A 1080×1920 display gives
	 * 1080 wide and 1080×4/3 = 1440 tall.
	 */
	private void sizeChange(View view) {
		Display display = getWindowManager().getDefaultDisplay();
		int rwidth = display.getWidth();
		int rheight = display.getHeight();

		if (rwidth > rheight)
			rwidth = rheight;

		rheight = rwidth * 4 / 3;

		view.getLayoutParams().height = rheight;
		view.getLayoutParams().width = rwidth;
	}

	private boolean hasFeatureAutoFocus(Context context) {
		boolean hasAutoFocus = context.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.autofocus");
		return hasAutoFocus;
	}

	private String getNowDateStr() {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		return simpleDateFormat.format(date);
	}

	private void registAndroidDB(String path) {

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();

		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put("_data", path);
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Bound to thirteen ids; each branch acts on one button. Most branches also send a tap
	 * analytics event.
	 */
	@Override
	@OnClick({R.id.autoSelfieButton, R.id.selfieGuideButton, R.id.buttonChangeCamera, R.id.buttonAlbum, R.id.buttonDelay, R.id.buttonCapture, R.id.buttonMore, R.id.showFrameBtn, R.id.retake_photo, R.id.done, R.id.combine, R.id.camera_best_position_view, R.id.camera_guide_view})
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.autoSelfieButton:
				switchAutoSelfie();

				buttonEvent("switch selfie sensor " + (enableAutoSelfieSensor ? "ON" : "OFF"));
				break;

			case R.id.selfieGuideButton:
				switchSelfieGuide();

				buttonEvent("switch selfie guide " + (enableSelfieGuide ? "ON" : "OFF"));
				break;

			case R.id.buttonChangeCamera:
				switchCamera();

				buttonEvent("Switch camera " + (cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT ? "FRONT" : "BACK"));
				break;

			case R.id.buttonAlbum:
				buttonEvent("show album");
				StartActivityManager.gotoImagePickerActivity(CameraActivity.this, SELECT_PHOTO_FROM_PHOTO_ALBUM);
				break;

			case R.id.buttonDelay:
				buttonEvent("timer");
				showTimerSelectView();
				break;

			case R.id.buttonCapture:
				takePicture(false);
				break;

			case R.id.buttonMore:
				buttonEvent("layout");
				showLayoutSelectView();
				break;

			// Acts as a toggle. With a frame selected it clears the selection and the guide image;
			// otherwise it opens the frame list, whose result arrives in onActivityResult.
			case R.id.showFrameBtn:
				buttonEvent("show frame");
				if (frameGroup != -1) {
					frameIndex = -1;
					frameGroup = -1;
					frameButton.setImageResource(R.drawable.ic_photo_white_48dp);
					frameGuide.setImageBitmap(null);
				} else {
					showFrameListActivity();
				}
				break;

			// stopTimer already reset the capture arrays when the result appeared. Here only the
			// finished picture is freed and the capture controls shown again.
			case R.id.retake_photo:
				buttonEvent("retake");
				resumeAutoSelfieSensor();
				resetBitmapData();
				combineImageView.setImageBitmap(null);
				combineImageView.setClickable(false);
				footerLayout.setVisibility(View.VISIBLE);
				photoSelectLayout.setVisibility(View.GONE);

				showHeaderLayout(true);
				break;

			case R.id.done:
				buttonEvent("done");
				// saveImage receives the shared picture, which is null if resetBitmapData has
				// already run.
				saveImage(picture);
				break;

			case R.id.camera_best_position_view:
				cameraBestPositionView.setVisibility(View.GONE);
				cameraBestPositionImageView.setImageBitmap(null);
				break;

			// Dismissing the intro guide leads straight to the best-position tutorial, the first
			// time only.
			case R.id.camera_guide_view:
				cameraGuide.setVisibility(View.GONE);
				cameraGuide.removeAllViewsInLayout();

				showAutoDegreeTutorialAtOnce();
				break;
		}
	}

	/**
	 * Re-applies the saved auto-selfie flag only while the front camera is active.
	 */
	private void resumeAutoSelfieSensor() {
		if (autoSelfieSensor != null) {
			if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				useAutoSelfie(enableAutoSelfieSensor);
			}
		}
	}

	/**
	 * Shown at most once: the preference flag is set to false the first time it appears.
	 */
	private void showAutoDegreeTutorialAtOnce() {
		boolean needToShowAutoDegreeTutorial = Preferences.getBoolean(PREFERENCE_KEY_CAMERA_BEST_POSITION, true);
		if (needToShowAutoDegreeTutorial) {
			cameraBestPositionView.setVisibility(View.VISIBLE);

			Preferences.putBoolean(PREFERENCE_KEY_CAMERA_BEST_POSITION, false);
		}
	}

	private void showFrameListActivity() {
		PreviewImage.reset(this);

		startActivityForResult(FrameListActivity.createIntent(this), SELECT_FRAME_FROM_LIST);
	}

	private void showTimerSelectView() {
		footerLayout.setVisibility(View.GONE);
		timerSelectView.setVisibility(View.VISIBLE);
	}

	private void showLayoutSelectView() {
		View view = findViewById(R.id.layout_select_view);
		footerLayout.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Manual shots restore the user's chosen countdown first, because an auto shot leaves
	 * timerCount at 3. The orientation is stored at every shot, so the last shot's value is the
	 * one saveImage uses.
	 */
	private void takePicture(boolean auto) {
		if (inProcessing || isTimerRunning) {
			return;
		}

		if (!auto) {
			changeTimer(userSelectedTimerCount);
		}

		startTimer();
		saveOrientation();
	}

	/**
	 * Auto shots always count down three seconds, whatever the user picked. takePicture(true)
	 * skips the changeTimer call that would overwrite this.
	 */
	private void autoTakePicture() {
		timerCount = TIMER_COUNT_THREE;

		takePicture(true);
	}

	/**
	 * Maps the rotation sensor state to an image rotation only on tablets: 0→180, 90→270, 180→0,
	 * 270→90, anything else 0. Every other device stores 0.
	 */
	private void saveOrientation() {
		int degree = 0;
		if (SamsungHelper.isSamsungTablet(this)) {
			switch (rotationSensor.getState()) {
				case 0:
					degree = 180;
					break;

				case 90:
					degree = 270;
					break;

				case 180:
					degree = 0;
					break;

				case 270:
					degree = 90;
					break;

				default:
					degree = 0;
			}
		}

		Preferences.putInt("samsung-image-rotation", degree);
	}

	/**
	 * Queuing the buffer is the whole capture step. The next preview frame then reaches
	 * previewCallback.
	 */
	private void capturePreview() {
		if(camera != null) {
			camera.addCallbackBuffer(mFrameBuffer);
		}
	}

	int timerCount = 0;

	private CountDownTimer timer;

	/**
	 * With no countdown, each trigger takes exactly one shot, so a 4- or 9-shot layout needs that
	 * many triggers. With a countdown, one trigger takes every shot in turn, hiding the header and
	 * showing the footer overlay until the last one.
	 */
	private void startTimer() {
		if (timerCount == TIMER_COUNT_ZERO) {
			animateShutter();
			nextLayoutGuideView();
			capturePreview();

			tapedCount++;
		} else {
			showFooterOverlay(true);
			showHeaderLayout(false);

			int millis = timerCount * 1000;
			timerLabel.setVisibility(View.VISIBLE);
			isTimerRunning = true;
			// The 500-second length only bounds the run. The first tick comes right away, and with
			// timerCount 3 the label shows 3, 2, 1 before the fourth tick takes the shot and
			// starts again at 3. Shots are therefore about four seconds apart.
			timer = new CountDownTimer(500 * 1000, 1000) {
				int countDownCounter = timerCount;
				int takedCount = 0;

				@Override
				public void onTick(long millisUntilFinished) {
					if (countDownCounter == 0) {
						takedCount++;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								animateShutter();
								nextLayoutGuideView();

								tapedCount++;
							}
						});

						capturePreview();

						// After the last shot the label hides and new shots are allowed, but the
						// timer keeps ticking. stopTimer, reached from combine once the picture is
						// done, cancels it.
						if (takedCount == takeCount) {
							timerLabel.setVisibility(View.GONE);
							isTimerRunning = false;
						}

						countDownCounter = timerCount;
					}

					timerLabel.setText(countDownCounter + "");
					countDownCounter--;
				}

				@Override
				public void onFinish() {
				}
			}.start();
		}
	}

	private void animateShutter() {
		shutterView.setVisibility(View.VISIBLE);
		shutterView.startAnimation(AnimationUtils.loadAnimation(CameraActivity.this, R.anim.alpha));
	}

	/**
	 * Cancels any countdown and resets the session state, the guide and the header/footer.
	 * onPause, combine, sensor state changes and disabling auto selfie all call it.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}

		isTimerRunning = false;
		timerLabel.setVisibility(View.GONE);
		resetCaptureDate();
		initLayoutGuideView();
		showFooterOverlay(false);
		showHeaderLayout(true);
	}

	private void switchAutoSelfie() {
		useAutoSelfie(!autoSelfieButton.isSelected());
	}

	/**
	 * Disabling auto selfie also restores the user's countdown and stops any running countdown.
	 * The choice is stored in Preferences either way.
	 */
	private void useAutoSelfie(boolean enable) {
		enableAutoSelfieSensor = enable;

		autoSelfieButton.setSelected(enable);
		autoSelfieButton.setAlpha(enable ? 1.0f : 0.3f);

		if (enable) {
			autoSelfieSensor.startSensor(this);
		} else {
			changeTimer(userSelectedTimerCount);
			autoSelfieSensor.stopSensor();
			stopTimer();
		}
		sensorGuide.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

		Preferences.putBoolean(PREFERENE_KEY_USING_AUTO_SELFIE, enable);
	}

	private void switchSelfieGuide() {
		showSelfieGuide(!selfieGuideButton.isSelected());
	}

	private void showSelfieGuide(boolean enable) {
		enableSelfieGuide = enable;
		selfieGuideButton.setSelected(enable);
		selfieGuideButton.setAlpha(enable ? 1.0f : 0.3f);

		faceGuideImage.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

		Preferences.putBoolean(PREFERENE_KEY_USING_FACE_GUIDE, enable);
	}

	AutoSelfieSensor autoSelfieSensor;

	/**
	 * On STATE_SHOOT the face guide switches to the OK image and an auto shot starts. STATE_DOWN
	 * and STATE_UP stop any countdown and show the matching animation. Any other state keeps the
	 * default images.
	 */
	@Override
	public void onStateChanged(int state) {
		int faceResId = R.drawable.posing1;
		int sensorGuideRes = R.drawable.auto_selfie_dummy_animation;

		switch (state) {
			case AutoSelfieSensor.STATE_SHOOT:
				faceResId = R.drawable.posing1_ok;

				autoTakePicture();
				break;

			case AutoSelfieSensor.STATE_DOWN:
				sensorGuideRes = R.drawable.auto_selfie_down_animation;

				stopTimer();
				break;

			case AutoSelfieSensor.STATE_UP:
				sensorGuideRes = R.drawable.auto_selfie_up_animation;

				stopTimer();
				break;
		}

		faceGuideImage.setImageResource(faceResId);
		sensorGuide.setBackgroundResource(sensorGuideRes);

		// The cast requires every sensorGuideRes resource above to be an animation drawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) sensorGuide.getBackground();
		animationDrawable.start();
	}

	@Override
	public void onStateChanged(int oldState, int newState) {

	}

	/**
	 * Tiles use picture coordinates, imageHeight across and imageWidth down. With 1280×960 the
	 * four tiles are each 480×640. The nine-tile bottom row starts at 1280 − 426 − 2 = 852, the
	 * same line where the middle row ends. The right two columns of that row start one pixel left
	 * of their upper neighbours.
	 */
	private void initLayoutRectPattern() {
		rectList1 = Arrays.asList(new Rect(0, 0, imageHeight, imageWidth));

		rectList4 = Arrays.asList(new Rect(0, 0, imageHeight / 2, imageWidth / 2),
				new Rect(imageHeight / 2, 0, imageHeight, imageWidth / 2),
				new Rect(0, imageWidth / 2, imageHeight / 2, imageWidth),
				new Rect(imageHeight / 2, imageWidth / 2, imageHeight, imageWidth));

		rectList9 = Arrays.asList(new Rect(0, 0, imageHeight / 3, imageWidth / 3),
				new Rect(imageHeight / 3, 0, imageHeight / 3 * 2, imageWidth / 3),
				new Rect(imageHeight / 3 * 2, 0, imageHeight, imageWidth / 3),

				new Rect(0, imageWidth / 3, imageHeight / 3, imageWidth / 3 * 2),
				new Rect(imageHeight / 3, imageWidth / 3, imageHeight / 3 * 2, imageWidth / 3 * 2),
				new Rect(imageHeight / 3 * 2, imageWidth / 3, imageHeight, imageWidth / 3 * 2),

				new Rect(0, imageWidth - imageWidth / 3 - 2, imageHeight / 3, imageWidth),
				new Rect(imageHeight / 3 - 1, imageWidth - imageWidth / 3 - 2, imageHeight / 3 * 2, imageWidth),
				new Rect(imageHeight / 3 * 2 - 1, imageWidth - imageWidth / 3 - 2, imageHeight, imageWidth));
	}

	/**
	 * Hosts the preview surface and owns one opened camera. It configures the camera when the
	 * surface changes size, and releases it when the surface is destroyed or the activity removes
	 * it.
	 */
	private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

		private Camera mCamera;
		private SurfaceHolder mHolder;

		public CameraPreview(Context context, Camera camera) {
			super(context);
			mCamera = camera;

			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopPreviewAndFreeCamera();
		}

		/**
		 * Chooses the preview and picture sizes, sets focus and format, and allocates the frame
		 * buffer. It then rebuilds the tiles and restarts the preview. The camera must be stopped
		 * before its parameters change, so a failing stopPreview ends the method.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mHolder.getSurface() == null) {
				return;
			}

			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				Crashlytics.logException(e);
				return;
			}

			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);

			// 連続オートフォーカスを優先
			List<String> supportedFocusMode = parameters.getSupportedFocusModes();
			if(supportedFocusMode.size() > 0) {
				if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			}

			List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();

			// 取得したサイズリストの中から4:3のサイズのみを抜き出してループ
			// その中から一番大きいサイズを採用する

			int defaultImageWidth = 0;
			int defaultImageHeight = 0;
			for (Camera.Size size : previewSizeList) {
				// 4:3以外を除外
				BigDecimal ratio = new BigDecimal((float) size.width / size.height);
				ratio = ratio.setScale(1, BigDecimal.ROUND_HALF_UP);

				float ratioFloat = ratio.floatValue();
				if (Float.compare(ratioFloat, 1.3f) == 0) {
					if (defaultImageWidth <= size.width) {
						defaultImageWidth = size.width;
						defaultImageHeight = size.height;
					}
				}
			}
			// If no 4:3 preview size is listed, both values stay 0.
			imageWidth = defaultImageWidth;
			imageHeight = defaultImageHeight;

			int realWidth = imageWidth;
			int realHeight = imageHeight;

			List<Camera.Size> picSizeList = parameters.getSupportedPictureSizes();

			// Starting from the preview size means only a 4:3 picture size at least as wide as the
			// preview can replace it.
			int defaultPictureWidth = realWidth;
			int defaultPictureHeight = realHeight;
			for (Camera.Size size : picSizeList) {
				// 4:3以外を除外
				BigDecimal ratio = new BigDecimal((float) size.width / size.height);
				ratio = ratio.setScale(1, BigDecimal.ROUND_HALF_UP);

				float ratioFloat = ratio.floatValue();
				if (Float.compare(ratioFloat, 1.3f) == 0) {
					if (defaultPictureWidth <= size.width) {
						defaultPictureWidth = size.width;
						defaultPictureHeight = size.height;
					}
				}
			}

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

			// At ROTATION_0 and ROTATION_180 the sizes are set in sensor order. At 90 and 270 they
			// are set swapped, and the display orientation follows each case.
			if (display.getRotation() == Surface.ROTATION_0) {
				parameters.setPreviewSize(imageWidth, imageHeight);
				parameters.setPictureSize(defaultPictureWidth, defaultPictureHeight);
				mCamera.setDisplayOrientation(90);
			}

			if (display.getRotation() == Surface.ROTATION_90) {
				parameters.setPreviewSize(imageHeight, imageWidth);
				parameters.setPictureSize(defaultPictureHeight, defaultPictureWidth);
				mCamera.setDisplayOrientation(90);
			}

			if (display.getRotation() == Surface.ROTATION_180) {
				parameters.setPreviewSize(imageWidth, imageHeight);
				parameters.setPictureSize(defaultPictureWidth, defaultPictureHeight);
				mCamera.setDisplayOrientation(180);
			}

			if (display.getRotation() == Surface.ROTATION_270) {
				parameters.setPreviewSize(imageHeight, imageWidth);
				parameters.setPictureSize(defaultPictureHeight, defaultPictureWidth);
				mCamera.setDisplayOrientation(270);
			}

			// On a tablet this replaces whatever the rotation checks chose, with sensor-order
			// sizes and a display orientation of 90.
			if (isSumsungTablet) {
				parameters.setPreviewSize(imageWidth, imageHeight);
				parameters.setPictureSize(defaultPictureWidth, defaultPictureHeight);

				mCamera.setDisplayOrientation(90);
			}

			try {
				mCamera.setParameters(parameters);
			} catch (RuntimeException e) {
				// A rejected size combination is logged together with the sizes tried. The camera
				// keeps its previous parameters, and setup goes on.
				Crashlytics.setInt("preview size width", imageWidth);
				Crashlytics.setInt("preview size height", imageHeight);
				Crashlytics.setInt("picture size width", defaultPictureWidth);
				Crashlytics.setInt("picture size height", defaultPictureHeight);
				Crashlytics.logException(e);
			}

			// NV21 uses 12 bits per pixel, so a 1280×960 preview needs 1280 × 960 × 12 / 8 =
			// 1,843,200 bytes.
			int bufSize = imageWidth * imageHeight * ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat()) / 8;
			mFrameBuffer = new byte[bufSize];
			try {
				// Must run after imageWidth and imageHeight are set, since the tiles are computed
				// from them.
				initLayoutRectPattern();

				mCamera.setPreviewDisplay(mHolder);
				previewCamera();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		/**
		 * surfaceChanged calls this inner method, which does not queue a buffer. With a buffered
		 * callback no frame is delivered until capturePreview adds mFrameBuffer.
		 */
		public void previewCamera() {
			try {
				mCamera.setPreviewCallbackWithBuffer(previewCallback);
				mCamera.startPreview();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		/**
		 * Safe to call twice: the camera reference is cleared after release, so a second call
		 * skips it. Runtime errors from the camera are only logged.
		 */
		private void stopPreviewAndFreeCamera() {
			try {
				if (mHolder != null) {
					if (cameraPreview != null) {
						mHolder.removeCallback(cameraPreview);
					}
				}

				if (mCamera != null) {
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
			} catch (RuntimeException e) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Only successful results are handled. A chosen frame sets frameGroup and frameIndex, which
	 * the frame button's toggle and combine's overlay then use.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_PHOTO_FROM_PHOTO_ALBUM:
					mProgressBar.setVisibility(View.VISIBLE);
					StartActivityManager.handleSelectPhotoFromAlbum(this, data);
					break;

				case SELECT_FRAME_FROM_LIST:
					Bundle returndata = data.getExtras();
					frameGroup = returndata.getInt("mCurrentFrameGroup", 0);
					frameIndex = returndata.getInt("mCurrentFrame", 0);
					boolean onOffFrame = returndata.getBoolean("onOffFrame", false);
					setImageViewFrame(frameGroup, frameIndex, onOffFrame);

					frameButton.setImageResource(R.drawable.ic_photo_white_frame48dp);
					break;
			}
		}
	}

	/**
	 * Returns the DATA column of the first matching row, or the Uri's own path when the query
	 * gives no row.
	 */
	public String getPath(Uri uri) {
		String[] projection = new String[]{MediaStore.Images.Media.DATA,};

		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String string;
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			string = cursor.getString(column_index);
		} else {
			string = uri.getPath();
		}
		return string;
	}

	private void gotoImageColorFilter(String pathImage, int typeStar) {
		Intent intent = new Intent(CameraActivity.this, ImagePreviewActivity.class);
		intent.putExtra("PATH_IMAGE", pathImage);
		intent.putExtra("callingMode", "FrameCameraActivity");
		intent.putExtra("onOffFrame", false);
		startActivity(intent);
		finish();
	}

	/**
	 * Recycles the bitmap of the frame currently shown before loading the new one. Any exception
	 * there, such as an empty or non-bitmap drawable, is logged, and loading continues.
	 */
	private void setImageViewFrame(int groupNo, int position, boolean onOffFrame) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTempStorage = new byte[16 * 1024];
		opts.inScaled = true;
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

		try {
			if (frameGuide != null) {
				if (((BitmapDrawable) frameGuide.getDrawable()).getBitmap() != null) {
					((BitmapDrawable) frameGuide.getDrawable()).getBitmap().recycle();
					frameGuide.setImageBitmap(null);
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		Bitmap bmp = downloadFrameUtils.getFrameBitmap(groupNo, position, opts, onOffFrame);
		frameGuide.setImageBitmap(bmp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The combined picture may still exist if the activity is closed without saving.
		BitmapUtils.recycle(picture);
	}

	private void showCameraGuide() {
		boolean showCameraGuide = Preferences.getBoolean(PREFERENE_KEY_SHOW_CAMERA_GUIDE, true);
		if (showCameraGuide) {
			// Picks one of the five guide images at random; nextInt(5) returns 0 to 4, matching
			// the array.
			int r = new Random().nextInt(5);

			int[] guideImages = {R.drawable.camera_guide_0, R.drawable.camera_guide_1, R.drawable.camera_guide_2, R.drawable.camera_guide_3, R.drawable.camera_guide_4};

			cameraGuideImageView.setImageResource(guideImages[r]);
		} else {
			cameraGuide.setVisibility(View.GONE);
			cameraGuideImageView.setImageBitmap(null);
		}
	}

	/**
	 * buttonEvent logs taps under one analytics category, and stateLog logs completed captures
	 * under another.
	 */
	private void buttonEvent(String tag) {
		Analytics.sendButtonEvent(this, "Camera Tap Log", tag);
	}

	private void stateLog(String tag) {
		Analytics.sendButtonEvent(this, "Camera Taked Picture Log", tag);
	}

	private RotationSensor rotationSensor;
}
