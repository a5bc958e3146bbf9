/*
 * Shows a picture for cropping, lets the user switch between freehand cropping and shape-mask
 * cropping from a menu, and hands on the result as a PNG in the cache directory. onCreate reads
 * the image path and calling mode from the intent extras and decodes the source bitmap. It then
 * builds both Crop objects around that bitmap, and the active one, held in cropper, drives the
 * menu state through updateUI. On OK, a worker thread writes the cropped image, and a handler
 * either returns the file path to the caller or starts the paint screen, then recycles the bitmaps
 * collected in bmpRefs.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import jp.privilin.decoproject.model.Crop;
import jp.privilin.decoproject.model.Cropable;
import jp.privilin.decoproject.model.FreeHandCrop;
import jp.privilin.decoproject.model.ShapeCrop;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.ViewUtils;
import jp.privilin.decoproject.view.CollageView;
import jp.privilin.decoproject.view.CropMenuViewHelper;

public class CropViewActivity extends BaseActivity
{
	/**
	 * Message code the save thread sends after a successful write; the thread sends -1 otherwise,
	 * and the handler then shows a failure toast.
	 */
	protected final static int SAVED_OK = 1;

	private Bitmap sourceBitmap = null;

	private RelativeLayout root;

	private String pathImage;
	/**
	 * Decides both the temp file name and whether the result is returned with setResult or passed
	 * to a newly started paint activity.
	 */
	private String callingMode;
	private File tmpFile;

	View circle;
	

	private CropMenuViewHelper menu;
	protected Crop cropper;
	protected FreeHandCrop freeHandCrop;
	protected ShapeCrop shapeCrop;

	/**
	 * Collects the decoded source bitmap and each shape mask, so finishUp can recycle them all in
	 * one pass.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// For remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_image);

		root = (RelativeLayout) findViewById(R.id.root);

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			pathImage = extras.getString("path");
			callingMode = extras.getString("callingMode");
			// If the "path" extra is absent, the "recovery" extra supplies the image path instead.
			if (pathImage == null )
				pathImage = extras.getString("recovery");
		}

		// When returning to the caller, the file is named from the current time in yyyyMMdd_HHmmss
		// form, so each result gets its own file; otherwise the single tmp.png is overwritten on
		// every save.
		if(callingMode.equals("GirlsCameraPaintActivity")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			this.tmpFile = new File(getCacheDir(), currentDateandTime+".png");

		}
		else
			this.tmpFile = new File(getCacheDir(), "tmp.png");

	

		this.circle = findViewById(R.id.circle);
		circle.setVisibility(View.INVISIBLE);
		circle.setBackgroundResource(R.color.transparent);

		// The menu must exist before changeCropper runs, because changeCropper calls menu.show.
		// The source bitmap must be loaded before the Crop objects are built, because each one
		// receives sourceBitmap at creation.
		createMenu();

		setLoadimageFromCache();


		// get screen size.
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();

		// create each Crop instances. 
		createFreeHandCrop((CollageView) findViewById(R.id.freeHandCropView), display);
		createShapeCrop((CollageView) findViewById(R.id.shapeCropView), display);

		// setup default Crop instance. 
		changeCropper(freeHandCrop, null);

		updateUI();
	}


	private void createFreeHandCrop(CollageView collageView, Display display) {
		freeHandCrop = new FreeHandCrop(collageView, display);
		freeHandCrop.setSourceImage(sourceBitmap);

		// adding event listeners.
		freeHandCrop.setOnTouchDownEventListener(new Cropable.OnTouchDownEventListener() {
			public void onTouchDown(Cropable cropable) {
				menu.hide();
				updateUI();
			}
		});

		// Lifting the finger crops the drawn path at once and brings back the menu that touch-down
		// hid.
		freeHandCrop.setOnTouchUpEventListener(new Cropable.OnTouchUpEventListener() {
			public void onTouchUp(Cropable cropable) {
				freeHandCrop.crop();
				menu.show();
				updateUI();
			}
		});
	}


	private void createShapeCrop(CollageView collageView, Display display) {
		shapeCrop = new ShapeCrop(collageView, display);
		shapeCrop.setSourceImage(sourceBitmap);
		// The shape crop only refreshes the menu state when a crop starts and when it finishes.
		shapeCrop.setOnCropStartEventListener(new Cropable.OnCropStartEventListener() {
			public void onCropStart(Cropable cropable) {
				updateUI();
			}
		});
		shapeCrop.setOnCropFinishedEventListener(new Cropable.OnCropFinishedEventListener() {
			public void onCropFinished(Cropable cropable) {
				updateUI();
			}
		});
	}


	private void updateUI() {
		// The checks run in order, so readyToStart wins over readyToCrop.
		if (cropper.readyToStart()) {
			menu.updateUI(CropMenuViewHelper.STATE_READY_TO_START);
		} else if (cropper.readyToCrop()) {
			menu.updateUI(CropMenuViewHelper.STATE_READY_TO_CROP);
		} else {
			menu.updateUI(CropMenuViewHelper.STATE_DEFAULT);
		}
	}


	private void createMenu() {
		menu = new CropMenuViewHelper(findViewById(R.id.cropMenu), new CropMenuViewHelper.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnCut:
					cropper.crop();
					break;

				case R.id.btnUndo:
					cropper.cancel();
					break;

				case R.id.btnOK:
					circle.setVisibility(View.VISIBLE);
					saveImageAndStartGame();

					break;

				default:
					// Any other button is a mode selector whose Integer tag holds its index.
					int index = (Integer) v.getTag();
					// index == 0 is FREEHAND CROP. index >= 1 is SHAPE CROP
					if (index == 0) {
						changeCropper(freeHandCrop, null);
					} else {
						// shape_image : shape_a1 - shape_a...
						int shapeResId = getResources().getIdentifier("shape_a" + index, "drawable", getPackageName());
						if (shapeResId != 0) {
							Bitmap bmp = BitmapFactory.decodeResource(getResources(), shapeResId);
							changeCropper(shapeCrop, bmp);
							bmpRefs.add(bmp);
						} else {
							return;
						}
					}
					break;
				}

				updateUI();
			}
		});

	}


	/**
	 * Hides the previous cropper's view, shows the new one and gives it the mask; the freehand
	 * cropper is always given a null mask.
	 */
	private void changeCropper(Crop cropper, Bitmap maskImage) {

		if (this.cropper != null) {
			this.cropper.hideView();
		}
		if (cropper != null) {
			cropper.showView();
		}

		cropper.setMaskImage(maskImage);

		this.cropper = cropper;

		menu.show();
	}


	/**
	 * Decodes the image at pathImage, sized to the display. The width is the shorter screen side,
	 * the height comes from BitmapUtils.getHeightByRatio, and the bitmap is then rotated by the
	 * orientation read from the file. On any exception it falls back to a 1x1 bitmap scaled from a
	 * bundled drawable, so the croppers still get a non-null source.
	 */
	private void setLoadimageFromCache() {
		try {
			@SuppressWarnings("deprecation")
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			if(width>height) {
				width=height;
			}

			height = BitmapUtils.getHeightByRatio(width) ;

			sourceBitmap = BitmapUtils.decodeFileImage2(new File(pathImage), width, height);
			sourceBitmap = BitmapUtils.rotate(sourceBitmap, BitmapUtils.getOrientation(pathImage));
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			Drawable myImage = getResources().getDrawable(R.drawable.camera_footer_2_2_1);
			sourceBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) myImage).getBitmap(), 1, 1, false);
			myImage.setCallback(null);
		}
	
		bmpRefs.add(sourceBitmap);

	}


	private void saveImageAndStartGame() {

		// Encoding and writing run off the UI thread, and the outcome is reported through handler.
		new Thread() {

			@Override
			public void run() {
				Bitmap bitmap;

				FileOutputStream out=null;
				boolean isWriteCacheSuccess = false;

				circle.setVisibility(View.VISIBLE);

				bitmap = cropper.getCroppedImage();

				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitmap, new Matrix(), null);
				try {
					out=new FileOutputStream(tmpFile);
					// compress returns false if encoding fails. That failure, or a file that
					// cannot be opened, leaves isWriteCacheSuccess false, so the handler receives
					// -1.
					isWriteCacheSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}
				finally{
					if (out != null) {
						try
						{
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				handler.sendEmptyMessage(isWriteCacheSuccess ? SAVED_OK : -1);
			}

			// This field is initialized while the Thread object is being constructed, which
			// happens on the UI thread inside the click callback. The Handler therefore binds to
			// the main looper, so handleMessage can touch views and start activities.
			private final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					circle.setVisibility(View.INVISIBLE);

					if (message.what == SAVED_OK) {

						if(callingMode.equals("GirlsCameraPaintActivity")){
							//返すインテントを作成
							Intent intent = new Intent();

							intent.putExtra("pathPhoto", tmpFile.getPath());

							//データセットして値を返す
							setResult(RESULT_OK,intent);

						}
						else
						{
							Intent i = new Intent(CropViewActivity.this, GirlsCameraPaintActivity.class);
							i.putExtra("path", tmpFile.getPath());
							startActivity(i);
						}

						// Bitmaps are recycled only after the file is written and the next step
						// has started.
						finishUp();
					} else {
						Toast.makeText(CropViewActivity.this, "write drawing cache failed", Toast.LENGTH_SHORT).show();
					}
				}
			};



		}.start();
	}

	public void finishUp() {
		boolean isRecycled = false;

		// Null entries are skipped and bitmaps that are already recycled are left alone.
		// Exceptions from recycle are swallowed, so finish is still reached.
		for (Bitmap bmp : bmpRefs) {
			if (bmp == null) {
				continue;
			}
			isRecycled = bmp.isRecycled();
			if (!isRecycled) {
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
		// The root view is captured before super.onDestroy so that unbindDrawables can release the
		// drawables across the view tree.
		final RelativeLayout layout = root;
		super.onDestroy();
		ViewUtils.unbindDrawables(layout);
		System.gc();
	} 

}
