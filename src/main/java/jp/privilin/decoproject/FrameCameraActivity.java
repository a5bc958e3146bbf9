/*
 * Shows a portrait camera preview and captures a photo, optionally with a decorative frame drawn
 * on it, then returns the result to the caller. onCreate sizes a Preview surface, registers a
 * local receiver and a screen on/off receiver, and starts FrameCameraFolow for result. Local
 * broadcasts for take photo, switch camera and zoom reach BroadcastTakePhoto, which drives the
 * camera held by whichever Preview is current. jpegCallback writes the image either to the
 * caller's EXTRA_OUTPUT target, framed by rotareAndFrame, or to a new file whose path it returns.
 * finishUp unregisters the receivers, recycles kept bitmaps and nulls the receiver fields that
 * onDestroy later checks.
 */
package jp.privilin.decoproject;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;

import jp.privilin.decoproject.model.camera.ZoomController;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.CameraUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.FileUtils;
import jp.privilin.decoproject.utils.ViewUtils;

public class FrameCameraActivity extends BaseActivity {

	/**
	 * Action names handled by BroadcastTakePhoto; all four are added to the filter built in
	 * createInterfilterTakePhoto.
	 */
	public static String ACTITON_TAKE_PHOTO = "ACTITON_TAKE_PHOTO";
	public static String ACTION_CHANGE_CAMERA = "ACTION_CHANGE_CAMERA";
	public static String ACTION_ZOOM_IN = "ACTION_ZOOM_IN";
	public static String ACTION_ZOOM_OUT = "ACTION_ZOOM_OUT";
	private static final String TAG = "FrameCameraActivity";
	/**
	 * Request code for the FrameCameraFolow activity started in initUI; it is also passed to
	 * finishActivity so that activity closes when this one ends.
	 */
	private final int REQUEST_CODE_CAMERA_FOLOW = 1;
	/**
	 * preview is created in onCreate; a camera switch sets it to null and creates preview_add, so
	 * each handler that touches the camera uses whichever of the two is non-null.
	 */
	Preview preview, preview_add;
	Context context;
	/**
	 * Preview box size in pixels: the narrower screen side and a height derived from it. Framed
	 * photos are produced at this same size.
	 */
	int rwidth, rheight;
	int layout_width, layout_height;
	/**
	 * Output URI passed by the caller as MediaStore.EXTRA_OUTPUT; when set, the photo is framed
	 * and written there instead of to a new file. extradataURI is filled only for content: URIs,
	 * whose file path must be looked up through MediaStore.
	 */
	Uri extradata = null;
	URI extradataURI = null;
	/**
	 * Framed bitmaps kept so finishUp can recycle any that are still live.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

	private LinearLayout root;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastTakePhoto broadcastTakePhoto;
	/**
	 * Pauses the preview on screen off and resumes it on screen on; Preview's state checks make a
	 * resume act only after a matching pause.
	 */
	BroadcastReceiver screenOnOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.d(TAG, "ACTION_SCREEN_OFF.............");
				if (preview != null) {
					preview.pauseCamera();
				} else {
					preview_add.pauseCamera();
				}
			}
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Log.d(TAG, "ACTION_SCREEN_ON.............");
				if (preview != null) {
					preview.resumeCamera();
				} else {
					preview_add.resumeCamera();
				}
			}
		}
	};
	private LinearLayout mainFrame;
	private ZoomController zoomer;

	/**
	 * Empty shutter callback passed to takePicture together with rawCallback and jpegCallback.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	/** Handles data for raw picture */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	/**
	 * Frame choice copied from the latest take-photo broadcast; rotareAndFrame uses it to load the
	 * overlay, and the result without an output URI returns it to the caller.
	 */
	private boolean onOffFrame = false;
	private int mCurrentFrame = 0;
	private int mCurrentFrameGroup = 0;

	/** Handles data for jpeg picture */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		// Receives the JPEG bytes from takePicture and picks the destination: the file behind a
		// content URI, the path of any other output URI, or a new file from FileUtils. A content
		// URI whose path cannot be resolved cancels and finishes at once.
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken - start");
			FileOutputStream outStream = null;

			File imageCapture = null;

			if (extradataURI != null) {
				String realPath = getRealPathFromURI(extradata);
				if (realPath == null) {
					setResult(RESULT_CANCELED);
					finishActivity(REQUEST_CODE_CAMERA_FOLOW);
					finishUp();
					return;
				}
				imageCapture = new File(realPath);
			} else if (extradata != null) {
				imageCapture = new File(extradata.getPath());
			} else {
				imageCapture = FileUtils.makeFileImage("FramePhoto");
			}

			Bitmap bm = null;

			try {

				// Front-camera shots are decoded and mirrored so the saved image matches the
				// mirrored preview. Back-camera shots are decoded only when a frame must be drawn;
				// otherwise the JPEG bytes are written unchanged.
				if (preview != null) {

					if (preview.isCameraFront) {
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);
						Matrix matrix = new Matrix();
						int width, height;
						width = bm.getWidth();
						height = bm.getHeight();

						// mirror the front camera image horizontally
						Matrix mirrorMatrix = new Matrix();
						// Row-major 3x3 matrix that negates x, giving a horizontal mirror.
						mirrorMatrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
						matrix.postConcat(mirrorMatrix);

						bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

						if (extradata != null) {
							bm = rotareAndFrame(bm);
						}

						BitmapUtils.writeBitmapToFile(bm, imageCapture);

					} else if (extradata != null) {
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);

						bm = rotareAndFrame(bm);

						BitmapUtils.writeBitmapToFile(bm, imageCapture);
						bmpRefs.add(bm);

					} else {
						outStream = new FileOutputStream(imageCapture);
						outStream.write(data);
						outStream.flush();
						outStream.close();
					}
				} else if (preview_add != null) {

					if (preview_add.isCameraFront) {
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);

						Matrix matrix = new Matrix();
						int width, height;
						width = bm.getWidth();
						height = bm.getHeight();

						// mirror the front camera image horizontally
						Matrix mirrorMatrix = new Matrix();
						mirrorMatrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
						matrix.postConcat(mirrorMatrix);

						bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

						if (extradata != null) {
							bm = rotareAndFrame(bm);
						}

						BitmapUtils.writeBitmapToFile(bm, imageCapture);

					} else if (extradata != null) {
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);

						bm = rotareAndFrame(bm);

						BitmapUtils.writeBitmapToFile(bm, imageCapture);

						bmpRefs.add(bm);

					} else {
						outStream = new FileOutputStream(imageCapture);
						outStream.write(data);
						outStream.flush();
						outStream.close();
					}
				}

				// Recycles the final bitmap. A bitmap also held in bmpRefs is then skipped by
				// finishUp, which checks isRecycled.
				if (bm != null) {
					bm.recycle();
				}

			} catch (FileNotFoundException e) {
				// A write failure cancels the result and closes both this activity and
				// FrameCameraFolow.
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finishUp();
				finishActivity(REQUEST_CODE_CAMERA_FOLOW);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finishActivity(REQUEST_CODE_CAMERA_FOLOW);
				finishUp();
				return;
			} finally {
				// Ensures the stream is closed even when write or flush threw before the close
				// above.
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Log.d(TAG, "onPictureTaken - jpeg");
			// A caller that supplied an output URI already knows where the file is, so it gets an
			// empty result. Otherwise the generated path and the frame choice go back as extras.
			if (extradata != null) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finishActivity(REQUEST_CODE_CAMERA_FOLOW);
				finishUp();
			} else {
				Intent intent = new Intent();
				intent.putExtra("pathImage", imageCapture.getPath());
				intent.putExtra("positionFrame", mCurrentFrame);
				intent.putExtra("groupFrame", mCurrentFrameGroup);
				intent.putExtra("onOffFrame", onOffFrame);
				setResult(RESULT_OK, intent);
				finishActivity(REQUEST_CODE_CAMERA_FOLOW);
				finishUp();
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.frame_camera);

		context = this;

		root = (LinearLayout) findViewById(R.id.root);
		mainFrame = (LinearLayout) findViewById(R.id.mainFrame);

		// Width is clamped to the shorter screen side; for example, a 1280x720 landscape display
		// gives rwidth 720. rheight is then computed from that width by BitmapUtils, not taken
		// from the screen.
		Display display = getWindowManager().getDefaultDisplay();
		rwidth = display.getWidth();
		rheight = display.getHeight();

		if (rwidth > rheight) {
			rwidth = rheight;
		}

		rheight = BitmapUtils.getHeightByRatio(rwidth);

		preview = new Preview(this);

		layout_width = rwidth;
		layout_height = rheight;

		Log.d(TAG, "get width layout:  " + rwidth);
		Log.d(TAG, "get height layout:  " + rheight);

		// The preview is added with MATCH_PARENT, then its params are set to exactly rwidth by
		// rheight, the same size rotareAndFrame outputs.
		mainFrame.addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		preview.getLayoutParams().height = rheight;
		preview.getLayoutParams().width = rwidth;

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastTakePhoto = new BroadcastTakePhoto();
		// Both receivers are registered here and unregistered in finishUp, or else in onDestroy.
		localBroadcastManager.registerReceiver(broadcastTakePhoto, createInterfilterTakePhoto());

		// Screen on/off intents are system broadcasts, so this receiver is registered on the
		// context rather than on the local manager.
		registerReceiverWakeLockScreen();

		// A failure in initUI is only logged; the activity stays open showing its preview.
		try {
			initUI();
		} catch (Exception e) {
			Log.d(TAG, "Exception Error: " + e);
		}
	}

	/**
	 * Reads the caller's output target, counts the cameras, and starts FrameCameraFolow for result
	 * with that count in the camera_count extra.
	 */
	private void initUI() {
		Intent i = new Intent(FrameCameraActivity.this, FrameCameraFolow.class);

		if (getIntent().hasExtra(MediaStore.EXTRA_OUTPUT)) {
			extradata = (Uri) getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT);

			// Only content URIs get a java.net.URI copy. If parsing fails, extradataURI stays
			// null, so jpegCallback falls back to extradata.getPath().
			if (extradata.toString().contains("content:")) {
				try {
					extradataURI = new URI(extradata.toString());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}

		}

		int camera_count = getCameraCount();

		i.putExtra("camera_count", camera_count);

		startActivityForResult(i, REQUEST_CODE_CAMERA_FOLOW);
	}

	/**
	 * Queries the DATA column for a content URI through a managed cursor. Returns null when there
	 * is no cursor, no such column or no first row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled FrameCameraFolow ends this activity too; any other result leaves it waiting
		// for broadcasts.
		switch (requestCode) {
		case REQUEST_CODE_CAMERA_FOLOW:
			if (resultCode == RESULT_CANCELED) {
				finishUp();
			}
			break;
		}
	}

	private void registerReceiverWakeLockScreen() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOnOffReceiver, filter);
	}

	/**
	 * Restarts the preview when the activity becomes visible; resumeCamera acts only if onStop's
	 * pauseCamera left STATE_STOP.
	 */
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart............");
		if (preview != null) {
			Log.d(TAG, "onStart state " + preview.state);
			preview.resumeCamera();
		} else {
			preview_add.resumeCamera();
		}

	}

	protected void onStop() {
		Log.d(TAG, "onStop............");
		super.onStop();
		if (preview != null) {
			Log.d(TAG, "onStop state " + preview.state);
			preview.pauseCamera();
		} else {
			preview_add.pauseCamera();
		}
	}

	/**
	 * Only logs the display rotation, since orientation is locked to portrait in onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orient = getWindow().getWindowManager().getDefaultDisplay().getOrientation();
		Log.d(TAG, "orient : " + orient);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// finishUp sets both receiver fields to null after unregistering them, so these checks
		// skip a second unregister when finishUp has already run.
		finishActivity(REQUEST_CODE_CAMERA_FOLOW);
		if (broadcastTakePhoto != null) {
			localBroadcastManager.unregisterReceiver(broadcastTakePhoto);
		}
		if (screenOnOffReceiver != null) {
			unregisterReceiver(screenOnOffReceiver);
		}
		ViewUtils.unbindDrawables(root);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Hides the UI, unregisters both receivers, recycles the kept bitmaps and finishes. Nulling
	 * the receiver fields here is how onDestroy tells they are already gone.
	 */
	public void finishUp() {
		findViewById(R.id.root).setVisibility(View.GONE);
		localBroadcastManager.unregisterReceiver(broadcastTakePhoto);
		if (screenOnOffReceiver != null) {
			unregisterReceiver(screenOnOffReceiver);
		}

		broadcastTakePhoto = null;
		screenOnOffReceiver = null;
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

	/**
	 * Dispatches the four local actions from the filter in createInterfilterTakePhoto.
	 */
	class BroadcastTakePhoto extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ACTITON_TAKE_PHOTO)) {

				// The frame choice must be stored before takePicture, because jpegCallback reads
				// these fields later when the JPEG arrives.
				mCurrentFrame = intent.getIntExtra("positionFrame", 0);
				mCurrentFrameGroup = intent.getIntExtra("groupFrame", 0);

				onOffFrame = intent.getBooleanExtra("onOffFrame", false);

				Camera mCamera = null;

				if (preview == null) {
					mCamera = preview_add.camera;
				} else {
					mCamera = preview.camera;
				}

				if (mCamera != null) {
					// Clearing the preview callback stops the per-frame invalidate calls before
					// the capture starts.
					mCamera.setPreviewCallback(null);
					mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
				}

			} else if (action.equals(ACTION_CHANGE_CAMERA)) {
				// Switching requires a front camera. The new Preview gets the old isCameraFront
				// value, and surfaceCreated reads true as "open the default camera and clear the
				// flag" and false as "try a front camera", so copying the flag flips the facing.
				// For example, a front preview (true) is replaced by one opening the default
				// camera.
				if (CameraUtils.hasFrontCamera(context)) {

					boolean isfront = false;

					if (preview != null) {
						isfront = preview.isCameraFront;
					} else if (preview_add != null) {
						isfront = preview_add.isCameraFront;
					}

					// Removing the old view destroys its surface, and its surfaceDestroyed
					// releases the camera before the new surface opens one.
					mainFrame.removeAllViews();

					preview = null;

					preview_add = null;

					preview_add = new Preview(FrameCameraActivity.this);

					preview_add.isCameraFront = isfront;

					mainFrame.addView(preview_add, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

					preview_add.getLayoutParams().height = rheight;
					preview_add.getLayoutParams().width = rwidth;

				}
			} else if (action.equals(ACTION_ZOOM_IN)) {
				// zoomer is created in surfaceCreated for the current camera and replaced each
				// time a new surface opens one.
				zoomer.zoomIn();
			} else if (action.equals(ACTION_ZOOM_OUT)) {
				zoomer.zoomOut();
			}
		}
	}

	private IntentFilter createInterfilterTakePhoto() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTITON_TAKE_PHOTO);
		intentFilter.addAction(ACTION_CHANGE_CAMERA);
		intentFilter.addAction(ACTION_ZOOM_IN);
		intentFilter.addAction(ACTION_ZOOM_OUT);
		return intentFilter;
	}

	/**
	 * Fits the captured image to the preview box, draws the selected frame overlay on top, and
	 * returns a mutable ARGB_4444 bitmap of rwidth by rheight.
	 */
	private Bitmap rotareAndFrame(Bitmap bm) {

		int widthImageDisplay = rwidth;
		int heightImageDisplay = rheight;

		Canvas canvas = null;
		Paint filterpaint = new Paint();
		filterpaint.setAntiAlias(true);
		filterpaint.setDither(true);
		filterpaint.setFilterBitmap(true);

		// Landscape captures are turned by 90 degrees to suit the portrait box.
		if (bm.getWidth() > bm.getHeight()) {
			bm = BitmapUtils.rotate(bm, 90);
		}

		boolean isHorizontal = (bm.getWidth() > bm.getHeight());

		// A wider-than-tall image is scaled to the box width with aspect kept, then drawn onto a
		// blank box-sized bitmap. Otherwise it is scaled to the box height; for example, 480x640
		// with rheight 800 gives width 600. It is then resized to exactly rwidth by rheight, which
		// changes the aspect whenever the two widths differ.
		if (isHorizontal) {
			float widthScale = widthImageDisplay;
			float heightScale = bm.getHeight() * widthScale / bm.getWidth();
			bm = BitmapUtils.scaleBitmapByWidth(bm, widthScale, heightScale);
			Bitmap croppedImage = Bitmap.createBitmap(widthImageDisplay, heightImageDisplay, Config.ARGB_4444);
			BitmapUtils.drawOverlayBitmap(croppedImage, bm);
			bm.recycle();
			bm = croppedImage;
		} else {
			float heightScale = heightImageDisplay;
			float widthScale = bm.getWidth() * heightScale / bm.getHeight();
			bm = BitmapUtils.scaleBitmapByHeight(bm, widthScale, heightScale);
			bm = Bitmap.createScaledBitmap(bm, widthImageDisplay, heightImageDisplay, true);
		}

		// copy with mutable set to true yields a bitmap a Canvas can draw into.
		bm = bm.copy(Bitmap.Config.ARGB_4444, true);

		if (bm != null) {
			canvas = new Canvas(bm);
		}

		// Decode options for the frame image; ARGB_4444 matches the photo bitmap's config.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTempStorage = new byte[16 * 1024];
		opts.inScaled = true;
		opts.inPurgeable = true;
		opts.inPreferredConfig = Config.ARGB_4444;
		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		Bitmap bmoverlay = downloadFrameUtils.getFrameBitmap(mCurrentFrameGroup, mCurrentFrame, opts, onOffFrame);
		// The overlay is fitted to the box by scaleCenterCrop, drawn at the origin, then recycled.
		bmoverlay = BitmapUtils.scaleCenterCrop(bmoverlay, heightImageDisplay, widthImageDisplay);

		if (canvas != null && bmoverlay != null) {
			canvas.drawBitmap(bmoverlay, 0, 0, filterpaint);
		}

		if (bmoverlay != null) {
			bmoverlay.recycle();
		}

		return bm;
	}

	/**
	 * Classifies the display by comparing its sides; equal sides give ORIENTATION_SQUARE.
	 */
	public int getScreenOrientation() {
		Display getOrient = getWindowManager().getDefaultDisplay();

		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if (getOrient.getWidth() == getOrient.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (getOrient.getWidth() < getOrient.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	/**
	 * Counts cameras by opening and releasing them. The default camera is opened first. If that
	 * fails, reflection is used to read the count and open a front camera; otherwise the direct
	 * API enumerates cameras and reopens on each front-facing one. Any exception afterwards is
	 * logged and the count found so far is returned.
	 */
	public int getCameraCount() {
		int cameracount = 0;
		Camera mFrontCamera = null;
		try {
			mFrontCamera = Camera.open();
		} catch (Exception e) {
			Log.e(TAG, "Camerafailed to open: " + e.getLocalizedMessage());
		}
		try {
			if (mFrontCamera == null) {
				Class<?> myCamclass = Camera.class;
				Class<?> paramClass = Class.forName("android.hardware.Camera$CameraInfo");
				Method getCamerasMethod = myCamclass.getMethod("getNumberOfCameras");

				Object param = null;
				Method getCameraInfoMethod = null;
				Field facing = null;

				if (getCamerasMethod != null && paramClass != null) {
					cameracount = (Integer) getCamerasMethod.invoke(null, (Object[]) null);
					param = paramClass.newInstance();

					getCameraInfoMethod = myCamclass.getMethod("getCameraInfo", new Class[] { Integer.TYPE, paramClass });

					if (param != null)
						facing = param.getClass().getField("facing");
				}

				if (getCameraInfoMethod != null && facing != null) {
					for (int camIdx = 0; camIdx < cameracount; ++camIdx) {
						getCameraInfoMethod.invoke(null, camIdx, param);
						if (facing.getInt(param) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							Method myCameraOpen = myCamclass.getMethod("open", Integer.TYPE);
							if (myCameraOpen != null) {
								try {
									mFrontCamera = (Camera) myCameraOpen.invoke(null, camIdx);
								} catch (Exception e) {
									Log.e(TAG, "Camerafailed to open: " + e.getLocalizedMessage());
								}
							}
						}
					}
				}
			} else {
				Camera.CameraInfo info = new Camera.CameraInfo();
				cameracount = Camera.getNumberOfCameras();
				for (int i = 0; i < cameracount; i++) {
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						try {
							// The camera currently open has to be released before another id can
							// be opened.
							mFrontCamera.release();
							mFrontCamera = Camera.open(i);
						} catch (RuntimeException e) {
							Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
						}
					}
				}
			}
			// If no camera was ever opened this throws; the catch below still returns the count.
			mFrontCamera.release();
			return cameracount;
		} catch (Exception e) {
			Log.e(TAG, "Camerafailed to open: " + e.getLocalizedMessage());
		}
		return cameracount;
	}

	@SuppressLint("ViewConstructor")
	class Preview extends SurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder mHolder;
		public Camera camera;
		private Context context;
		public boolean isCameraFront = false;
		private static final String TAG = "Preview";
		public int frontCameraIdx;
		public int cameraCount = 0;
		/**
		 * pauseCamera acts from START, RESUME or PREVIEW; resumeCamera acts only from STOP.
		 * DESTROY blocks both until a new surfaceCreated sets START.
		 */
		public int state;

		public final static int STATE_START = 1;
		public final static int STATE_STOP = 2;
		public final static int STATE_RESUME = 3;
		public final static int STATE_DESTROY = 4;
		public final static int STATE_PREVIEW = 5;

		int camera_size_width = 0;
		int camera_size_height = 0;

		/**
		 * Fixed picture size for front-camera captures, used instead of getBestPictureSize.
		 */
		private static final int IMG_TAKE_WIDTH_FRONT = 640;
		private static final int IMG_TAKE_HEIGHT_FRONT = 480;

		private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
			}
		};

		public Preview(Context context) {
			super(context);

			this.context = context;
			init();
		}

		public Preview(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			init();
		}

		public Preview(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
			init();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.rotate(90, getWidth() / 2, getHeight() / 2);
			super.onDraw(canvas);
			canvas.restore();
		}

		private void init() {
			state = STATE_START;
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Push-buffer surface whose size follows the layout params set by the activity.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mHolder.setSizeFromLayout();
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		private Camera openFrontFacingCamera() {
			Camera cam = null;
			try {
				Class cameraClass = Class.forName("android.hardware.Camera");
				Class cameraInfoClass = null;
				Object cameraInfo = null;
				Field facing = null;
				cameraCount = 0;
				Method getNumberOfCameras = cameraClass.getMethod("getNumberOfCameras");
				if (getNumberOfCameras != null) {
					cameraCount = (Integer) getNumberOfCameras.invoke(null, (Object[]) null);
				}
				cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
				if (cameraInfoClass != null) {
					cameraInfo = cameraInfoClass.newInstance();
				}
				if (cameraInfo != null) {
					facing = cameraInfo.getClass().getField("facing");
				}
				Method getCameraInfo = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);
				if (getCameraInfo != null && cameraInfoClass != null && facing != null) {
					for (int i = 0; i < cameraCount; i++) {
						getCameraInfo.invoke(null, i, cameraInfo);
						if (facing.getInt(cameraInfo) == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							try {
								Method cameraOpen = cameraClass.getMethod("open", Integer.TYPE);
								if (cameraOpen != null) {
									cam = (Camera) cameraOpen.invoke(null, i);
									isCameraFront = true;
									frontCameraIdx = i;
								}
							} catch (RuntimeException e) {
								Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
							}
						}
					}
				}
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "ClassNotFoundException" + e.getLocalizedMessage());
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "NoSuchMethodException" + e.getLocalizedMessage());
			} catch (NoSuchFieldException e) {
				Log.e(TAG, "NoSuchFieldException" + e.getLocalizedMessage());
			} catch (IllegalAccessException e) {
				Log.e(TAG, "IllegalAccessException" + e.getLocalizedMessage());
			} catch (InvocationTargetException e) {
				Log.e(TAG, "InvocationTargetException" + e.getLocalizedMessage());
			} catch (InstantiationException e) {
				Log.e(TAG, "InstantiationException" + e.getLocalizedMessage());
			} catch (SecurityException e) {
				Log.e(TAG, "SecurityException" + e.getLocalizedMessage());
			}
			if (cam == null) {
				try {
					cam = Camera.open();
					isCameraFront = false;
				} catch (RuntimeException e) {
					Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
				}
			}
			return cam;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {

				// A true flag on entry means the replaced preview was front-facing, so the default
				// camera is opened. A false flag tries a front camera on SDK above 8.
				if (isCameraFront) {
					Log.d(TAG, "FONT CAMERA-----------------------Froyo");
					camera = Camera.open();
					isCameraFront = false;
				} else {
					if (android.os.Build.VERSION.SDK_INT > 8) {
						camera = openFrontFacingCamera();
					} else {
						camera = Camera.open();
						isCameraFront = false;
					}
				}

				Camera.Parameters param = camera.getParameters();
				Log.d(TAG, "CAMERA INFO--- " + param.flatten());
				Log.d(TAG, "CAMERA PREVIEW WIDTH-----------------------  " + getWidth());
				Log.d(TAG, "CAMERA PREVIEW HEIGHT-----------------------  " + getHeight());
				param.setPictureFormat(ImageFormat.JPEG);

				// Prefers a preview size near 4:3; a null result leaves the camera's default.
				Camera.Size bestPreviewSize = getBestPreviewSize();
				if (bestPreviewSize != null) {
					param.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
				}

				if (isCameraFront) {
					param.setPictureSize(IMG_TAKE_WIDTH_FRONT, IMG_TAKE_HEIGHT_FRONT);
				} else {

					Camera.Size size = getBestPictureSize();
					param.setPictureSize(size.width, size.height);

					camera_size_height = size.height;
					camera_size_width = size.width;
				}

				// Continuous picture focus is enabled only when the camera lists it.
				if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				camera.setParameters(param);

				try {
					// state returns to START so pauseCamera can act on the new camera.
					state = STATE_START;
					camera.setPreviewDisplay(holder);
					// Every preview frame invalidates the view, so onDraw runs again.
					camera.setPreviewCallback(new Camera.PreviewCallback() {
						public void onPreviewFrame(byte[] data, Camera camera) {
							invalidate();
						}
					});

					zoomer = new ZoomController(camera);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Stops the preview and moves to STOP only from an active state, so repeated calls stop
		 * the camera once.
		 */
		public void pauseCamera() {
			if (camera != null && (state == STATE_RESUME | state == STATE_START | state == STATE_PREVIEW)) {
				Log.d(TAG, "pause camera " + state);
				state = STATE_STOP;
				camera.stopPreview();
			}
		}

		/**
		 * Restarts the preview only after pauseCamera, moving to RESUME.
		 */
		public void resumeCamera() {
			if (camera != null && state == STATE_STOP) {
				Log.d(TAG, "resume camera " + state);
				state = STATE_RESUME;
				camera.startPreview();
			}
		}

		/**
		 * Releases the camera and nulls the field, so pause, resume and surfaceChanged skip it
		 * until surfaceCreated opens a new one.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			try {
				state = STATE_DESTROY;
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@SuppressLint("NewApi")
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// camera is null when surfaceCreated failed to open it; the Crashlytics flag records
			// that before returning.
			if (camera == null) {
				Crashlytics.setBool("CAMERA IS NULL", true);
				return;
			}

			Camera.Parameters parameters = camera.getParameters();

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int id = 0;
			if (isCameraFront) {
				id = frontCameraIdx;
			} else {
				id = 0;
			}

			// Sensor orientation is read through reflection for camera id frontCameraIdx when
			// front-facing, else id 0; on failure it stays 0.
			int orientation = 0; // camera sensor orientation
			try {
				Class cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
				Object cameraInfo = cameraInfoClass.newInstance();
				Method m = Camera.class.getMethod("getCameraInfo", int.class, cameraInfoClass);
				m.invoke(null, id, cameraInfo);

				Field orient_field = cameraInfoClass.getField("orientation");
				orientation = orient_field.getInt(cameraInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int degrees = 0;
			switch (display.getRotation()) {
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
			int result;
			// Front camera: sensor 270 with rotation 0 gives 270, then (360 - 270) % 360 = 90 to
			// undo the mirror. Back camera: a fixed 90 in portrait, else 0, ignoring the sensor
			// value.
			if (isCameraFront) {
				result = (orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				boolean isPortrait = isPortrait();
				if (isPortrait) {
					result = 90;
				} else {
					result = 0;
				}

			}
			camera.setDisplayOrientation(result);

			try {
				Camera.Size bestPictureSize = getBestPictureSize();
				Camera.Size bestPreviewSize = getBestPreviewSize();
				if (bestPreviewSize != null) {
					parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
				}
				// The front camera keeps the 640x480 picture size set in surfaceCreated.
				if (!isCameraFront) {
					parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
				}
				parameters.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(parameters);
				camera.setPreviewDisplay(mHolder);
				// Starts the preview without changing state, which stays START from
				// surfaceCreated.
				camera.startPreview();

			} catch (IOException e) {
				e.printStackTrace();
				// When setting the preview display fails, the camera is released and state becomes
				// DESTROY.
				state = STATE_DESTROY;
				releaseCamera();
			}
		}

		private void releaseCamera() {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}

		/**
		 * Picks the first supported preview size whose width/height ratio, rounded half up to one
		 * decimal, equals 1.3. For example, 640x480 gives 1.333, rounded to 1.3, which matches;
		 * 1280x720 gives 1.778, rounded to 1.8, which does not. Returns null when nothing matches.
		 */
		private Camera.Size getBestPreviewSize() {
			Camera.Size result = null;
			final Camera.Parameters p = camera.getParameters();
			for (Camera.Size size : p.getSupportedPreviewSizes()) {
				float res = (float) size.width / size.height;
				BigDecimal temp = new BigDecimal(res);
				BigDecimal bd = temp.setScale(1, BigDecimal.ROUND_HALF_UP);
				if (Float.compare(bd.floatValue(), 1.3f) == 0) {
					result = size;
					break;
				}
			}
			return result;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		private Camera.Size getBestPictureSize() {
			Camera.Size result = null;

			final Camera.Parameters p = camera.getParameters();
			for (Camera.Size size : p.getSupportedPictureSizes()) {
				float res = (float) size.width / size.height;
				BigDecimal temp = new BigDecimal(res);
				BigDecimal bd = temp.setScale(1, BigDecimal.ROUND_HALF_UP);
				if (Float.compare(bd.floatValue(), 1.3f) == 0) {
					result = size;
					break;
				}
			}

			return result;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		private Camera.Size getPictureSize(int min, int max) {
			Camera.Size result = null;
			final Camera.Parameters p = camera.getParameters();

			for (Camera.Size size : p.getSupportedPictureSizes()) {
				if (size.width > min && size.width < max) {
					int height = BitmapUtils.getWidthByRatio(size.width);
					Log.d("TAG SIZE BEOOOOOOO", "WIDTH :   " + size.width + "   HEIGHT  :  " + height);
					result = size;
					break;
				}
			}

			return result;
		}

		/**
		 * Reads orientation from the resource configuration, which surfaceChanged uses to choose
		 * the back camera's display rotation.
		 */
		private boolean isPortrait() {
			return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		}

	}
}
