/*
 * Runs the sticker-editing screen. onCreate sizes a PhotoSortrView to the display and then, by the
 * "openMode" extra, either launches a picker (stamps, DIY images, text or templates) or places the
 * photo it was given. onActivityResult reloads the view's images, decodes the chosen picture as a
 * preview in the heart image and adds it to the canvas, centered or at template positions. Every
 * decoded bitmap is kept in bmpRefs, which finishUp recycles before finishing. Tapping the close
 * image broadcasts the canvas's undo list and then tears down through the handler; a back press or
 * a non-OK picker result also ends through finishUp.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

import jp.privilin.decoproject.draw.symbol.PhotoSortrView;
import jp.privilin.decoproject.game.diy.DiyListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.game.template.TemplateListActivity;
import jp.privilin.decoproject.game.text.TextListActivity;
import jp.privilin.decoproject.internet.FileCache;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.template.Template;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 編集画面
 * （テンプレート・スタンプ・テキスト）を画面に表示 
 *
 */
public class GirlsCameraDragDropImageActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = GirlsCameraDragDropImageActivity.class.getSimpleName();

	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	private static final double CONTROL_BUTTON_NORMAL_SIZE = 50;
	private static final double CONTROL_BUTTON_TABLET_SIZE = 70;

	/**
	 * onActivityResult matches these codes to tell which picker returned, so each must stay
	 * distinct.
	 */
	private final int REQUEST_CODE_GIRLS_CAMERA_MENU_5_1 = 1;
	private final int REQUEST_CODE_GIRLS_CAMERA_MENU_5_2 = 2;
	private final int REQUEST_CODE_GIRLS_CAMERA_MENU_5_3 = 3;
	private final int REQUEST_CODE_GIRLS_CAMERA_MENU_5_4 = 4;
	private final int REQUEST_CODE_GIRLS_CAMERA_PAINT_TEXT = 5;
	private final int REQUEST_CODE_GIRLS_CAMERA_TEMPLATE = 6;

	/**
	 * Read from the "openMode" extra and compared with "rankStamp", "localStamp", "drawText" and
	 * "template"; any other value takes the branch that places the "pathPhoto" image.
	 */
	private String openMode;
	private PhotoSortrView photoSortrView;
	/**
	 * Current preview bitmap shown in imageViewMenu5Heart. Each replacement first detaches it from
	 * the view and then recycles it, so the view never holds a recycled bitmap.
	 */
	private Bitmap bm;
	/**
	 * Every decoded or scaled bitmap is added here, and finishUp recycles them all. A failed
	 * decode adds null, which finishUp skips; being a set, a bitmap added twice is kept once.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
	private int fID = 0;
	/**
	 * "YES" from the stamp picker means the image path arrives in "pathImageDragDrop"; any other
	 * value means an index into a saved JSON list.
	 */
	private String callServer = "NO";
	private Template template;
	private EventHandler eh;
	/**
	 * Set only when a chosen template has a frame, and sent with the close broadcast; otherwise it
	 * stays null and the id stays 0.
	 */
	private String templateFrameLocalPath;
	private int templateFrameId;
	/**
	 * True while a picker launched from here is pending. It is set at each launch and cleared in
	 * onActivityResult, and taps on the heart area do nothing while it is true.
	 */
	private boolean isclick = false;
	/**
	 * Size of the undo list, recorded on close and on template selection; the teardown thread
	 * waits 300 ms when it exceeds 1.
	 */
	int totalImageUndo;

	@InjectView(R.id.moveDown) ImageButton moveDownButton;
	@InjectView(R.id.moveUp) ImageButton moveUpButton;
	@InjectView(R.id.moveLeft) ImageButton moveLeftButton;
	@InjectView(R.id.moveRight) ImageButton moveRightButton;
	@InjectView(R.id.rotateLeft) ImageButton rotateLeftButton;
	@InjectView(R.id.rotateRight) ImageButton rotateRightButton;
	@InjectView(R.id.scaleUp) ImageButton scaleUpButton;
	@InjectView(R.id.scaleDown) ImageButton scaleDownButton;

	private ImageView imageViewMenu5Heart;
	private ImageView imageViewMenu5Close;
	private FrameLayout rootlayout;

	/**
	 * Handles message 0, sent after the close broadcast. Recycling the preview happens in the
	 * handler before the teardown thread starts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// This runs on the handler's thread before the worker thread starts, so the two never
				// recycle the same bitmap at once.
				if (bm != null) {
					imageViewMenu5Heart.setImageBitmap(null);
					bm.recycle();
					bm = null;
				}

				// The thread unloads the view's images and calls finishUp. The null check skips
				// both when onBackPressed has already cleared photoSortrView and finished.
				new Thread() {
					@Override
					public void run() {
						if (totalImageUndo > 1) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (photoSortrView != null) {
							photoSortrView.unloadImages();
							photoSortrView = null;
							finishUp();
						}
					}
				}.start();
			}
		}
	};

	/***** text *****/
	private int textColor = Color.BLACK;
	/**
	 * Font and size go to TextListActivity and are overwritten by its result, so the next text
	 * launch starts from the last choice.
	 */
	private int textFont = 20;
	private int textSize = 3;

	/***** control button *****/
	private float baseScale;
	/**
	 * Initial transform from the extras, passed to PhotoSortrView; if missing, the defaults are
	 * scale 1 and no translation.
	 */
	private float baseTranX;
	private float baseTranY;

	/**
	 * Decoded once in onCreate and handed to PhotoSortrView for its delete, resize and favorite
	 * handles.
	 */
	private Bitmap iconDelete = null;
	private Bitmap iconResize = null;
	private Bitmap iconFavorite = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bExtras = getIntent().getExtras();
		if (bExtras != null) {
			openMode = bExtras.getString("openMode");
			baseScale = bExtras.getFloat("scale", (float) 1.0);
			baseTranX = bExtras.getFloat("tranX", (float) 0.0);
			baseTranY = bExtras.getFloat("tranY", (float) 0.0);
		}

		setContentView(R.layout.girls_camera_drag_drop_image);
		// Must follow setContentView, because injection looks views up in the inflated layout.
		ButterKnife.inject(this);

		rootlayout = (FrameLayout) findViewById(R.id.girls_camera_drag_drop_image_root);

		moveUpButton.setOnClickListener(this);
		moveDownButton.setOnClickListener(this);
		moveLeftButton.setOnClickListener(this);
		moveRightButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		scaleUpButton.setOnClickListener(this);
		scaleDownButton.setOnClickListener(this);

		iconDelete = BitmapFactory.decodeResource(getResources(), R.drawable.button_trash);
		iconResize = BitmapFactory.decodeResource(getResources(), R.drawable.button_resize);
		iconFavorite = BitmapFactory.decodeResource(getResources(), R.drawable.button_favorite);

		imageViewMenu5Heart = (ImageView) findViewById(R.id.imageViewMenu5Heart);
		imageViewMenu5Close = (ImageView) findViewById(R.id.imageViewMenu5Close);

		ImageView imageViewMenu5HeartDummy = (ImageView) findViewById(R.id.imageViewMenu5HeartDummy);
		imageViewMenu5HeartDummy.setOnClickListener(this);
		imageViewMenu5Close.setOnClickListener(this);

		int rwidth, rheight;
		Display wrkDisplay = getWindowManager().getDefaultDisplay();
		rwidth = wrkDisplay.getWidth();
		rheight = wrkDisplay.getHeight();

		// On a tablet the longer side is derived from the shorter one by ratio: in portrait the
		// width is kept and the height computed, in landscape the height is kept and the width
		// computed. On a phone the width is first clamped to the shorter side, so both 1080x1920
		// and 1920x1080 give width 1080, and the height is then computed from it.
		if(ScreenUtils.isTablet(this)){
			// 幅高さが入れ替わらない
			if(rheight > rwidth) {
				rheight = BitmapUtils.getHeightByRatio(rwidth);
			} else {
				// 4:3のときの対応
				rwidth = BitmapUtils.getWidthByRatio(rheight);
			}
		} else {
			// スマフォ
			if (rwidth > rheight) {
				rwidth = rheight;
			}
			rheight = BitmapUtils.getHeightByRatio(rwidth);
		}

		photoSortrView = (PhotoSortrView) findViewById(R.id.photoSortView);

		// The computed size goes both into the layout params and into the view's own width and
		// height.
		photoSortrView.getLayoutParams().height = rheight;
		photoSortrView.getLayoutParams().width = rwidth;
		photoSortrView.setWidthHeight(rwidth, rheight);


		photoSortrView.setBaseScale(baseScale);
		photoSortrView.setBaseTranX(baseTranX);
		photoSortrView.setBaseTranY(baseTranY);

		photoSortrView.setIconDelete(iconDelete);
		photoSortrView.setIconResize(iconResize);
		photoSortrView.setIconFavorite(iconFavorite);

		// Each picker mode launches its list activity for a result and marks isclick. The drawText
		// launch passes the current text settings.
		if (openMode.equals("rankStamp")) {
			Intent menu2 = new Intent(this, DiyListActivity.class);
			menu2.putExtra("openMode", openMode);
			startActivityForResult(menu2, REQUEST_CODE_GIRLS_CAMERA_MENU_5_2);
			isclick = true;
			//  アンドゥ削除
			photoSortrView.unloadImages();
		} else if (openMode.equals("localStamp")) {
			Intent menu1 = new Intent(this, StampListActivity.class);
			menu1.putExtra("MODE", "stamp");
			startActivityForResult(menu1, REQUEST_CODE_GIRLS_CAMERA_MENU_5_1);
			isclick = true;
			//  アンドゥ削除
			photoSortrView.unloadImages();
		} else if (openMode.equals("drawText")) {
			Intent itMenuText = new Intent(this, TextListActivity.class);
			itMenuText.putExtra("textColor", textColor);
			itMenuText.putExtra("textFont", textFont);
			itMenuText.putExtra("textSize", textSize);
			startActivityForResult(itMenuText, REQUEST_CODE_GIRLS_CAMERA_PAINT_TEXT);
			isclick = true;

			//  アンドゥ削除
			photoSortrView.unloadImages();
		} else if (openMode.equals("template")) {
			openTemplateActivity();
		} else {

			// Photo mode: reloads the view's images, shows the photo as the preview and adds it
			// centered. Every shown addImage call passes typeDecode 1.
			if (bExtras != null) {
				photoSortrView.loadImages();
				isclick = false;

				String pathPhoto = bExtras.getString("pathPhoto");
				if (bm != null) {
					imageViewMenu5Heart.setImageBitmap(null);
					bm.recycle();
					bm = null;
				}

				BitmapFactory.Options opts = getBitmapOptions();
				bm = BitmapFactory.decodeFile(pathPhoto, opts);
				bmpRefs.add(bm);

				imageViewMenu5Heart.setImageBitmap(bm);

				String pathImage = pathPhoto;
				int typeDecode = 1;
				photoSortrView.addImageCenter(pathImage, typeDecode, null);
			}
		}
	}

	/**
	 * Shared by onCreate and the heart-area tap. It marks the picker pending and unloads the
	 * view's images until the result arrives.
	 */
	private void openTemplateActivity() {
		Intent templateIntent = new Intent(this, TemplateListActivity.class);
		startActivityForResult(templateIntent, REQUEST_CODE_GIRLS_CAMERA_TEMPLATE);
		isclick = true;
		//  アンドゥ削除
		photoSortrView.unloadImages();        
	}

	/**
	 * Each of the eight control buttons maps to one PhotoSortrView transform; all other ids fall
	 * through to the switch.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.moveUp) {
			photoSortrView.imgMoveUp();
		} else if (id == R.id.moveDown) {
			photoSortrView.imgMoveDown();
		} else if (id == R.id.moveLeft) {
			photoSortrView.imgMoveLeft();
		} else if (id == R.id.moveRight) {
			photoSortrView.imgMoveRight();
		} else if (id == R.id.scaleUp) {
			photoSortrView.imgZoomLarge();
		} else if (id == R.id.scaleDown) {
			photoSortrView.imgZoomSmall();
		} else if (id == R.id.rotateLeft) {
			photoSortrView.imgRotateLeft();
		} else if (id == R.id.rotateRight) {
			photoSortrView.imgRotateRight();
		} else {
			switch (id) {
				case R.id.imageViewMenu5HeartDummy:
					// Reopens the picker for the current mode unless one is already pending.
					// Unlike onCreate, the drawText branch here leaves the view's images loaded.
					if (!isclick) {
						if (openMode.equals("rankStamp")) {
							Intent menu2 = new Intent(this, DiyListActivity.class);
							menu2.putExtra("openMode", openMode);
							startActivityForResult(menu2, REQUEST_CODE_GIRLS_CAMERA_MENU_5_2);
							isclick = true;
							isclick = true;
							//  アンドゥ削除
							photoSortrView.unloadImages();
						} else if (openMode.equals("localStamp")) {
							Intent menu1 = new Intent(this, StampListActivity.class);
							menu1.putExtra("MODE", "stamp");
							startActivityForResult(menu1, REQUEST_CODE_GIRLS_CAMERA_MENU_5_1);
							isclick = true;
							//  アンドゥ削除
							photoSortrView.unloadImages();
						} else if (openMode.equals("drawText")) {
							Intent itMenuText = new Intent(this, TextListActivity.class);
							itMenuText.putExtra("textColor", textColor);
							itMenuText.putExtra("textFont", textFont);
							itMenuText.putExtra("textSize", textSize);
							startActivityForResult(itMenuText, REQUEST_CODE_GIRLS_CAMERA_PAINT_TEXT);
							isclick = true;

						} else if (openMode.equals("template")) {
							openTemplateActivity();
						} else {
							// This mode opens no picker, so nothing is unloaded here.
						}
					}
					break;
				// Drops the drawable from every undo entry, then broadcasts "ACTION_DRAG_DROP"
				// with the list, the frame path and the frame id, and finally posts message 0 to
				// tear down. Any exception is only logged under "Crash", and the screen stays
				// open.
				case R.id.imageViewMenu5Close:
					try {
						totalImageUndo = photoSortrView.getmImageUndos().size();
						for (int i = 0; i < totalImageUndo; i++) {
							photoSortrView.getmImageUndos().get(i).drawable = null;
						}

						Intent dragDropResultIntent = new Intent("ACTION_DRAG_DROP");
						dragDropResultIntent.putParcelableArrayListExtra("arraydragdrop", photoSortrView.getmImageUndos());
						dragDropResultIntent.putExtra("localFramePath", templateFrameLocalPath);
						dragDropResultIntent.putExtra("templateFrameId", templateFrameId);
						sendBroadcast(dragDropResultIntent);

						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						Log.d("Crash", "-- " + e);
					}
					break;
			}
		}
	}

	public void nothingToDelete() {
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result, OK or not, reloads the view's images and clears isclick before the branch
		// on the request code; after the switch, any non-OK result ends the screen.
		super.onActivityResult(requestCode, resultCode, data);

		photoSortrView.loadImages();
		isclick = false;
		Bundle bExtras = null;

		switch (requestCode) {
			case REQUEST_CODE_GIRLS_CAMERA_MENU_5_1://スタンプ 	APP
				if (resultCode == RESULT_OK) {
					// Posts EventHandler(true) on the default EventBus, as the DIY, text and
					// template results do.
					EventBus.getDefault().post(new EventHandler(true));
					bExtras = data.getExtras();
					String pathImage;

					if (bExtras != null) {
						callServer = bExtras.getString("callServer");
						Stamp stamp = (Stamp) data.getSerializableExtra("stamp");
						if (callServer.equals("YES")) {
							pathImage = bExtras.getString("pathImageDragDrop");
							if( bm != null ) {
								imageViewMenu5Heart.setImageBitmap(null);
								bm.recycle();
								bm = null;
							}

							BitmapFactory.Options opts = getBitmapOptions();
							bm = BitmapFactory.decodeFile(pathImage, opts);
							bmpRefs.add(bm);

							imageViewMenu5Heart.setImageBitmap(bm);

							int typeDecode = 1;
							photoSortrView.addImageCenter(pathImage, typeDecode, stamp);
						}
						else
						{						
							// -1 means no item was chosen, and nothing is added. In point mode the
							// path comes from a JSON array saved in the default preferences under
							// "key" plus the mode index: index 2 and position 0 read "key2" and
							// take its first string. The preview is a 100x100 scaled copy, and
							// both bitmaps go into bmpRefs while bm is left unchanged. A
							// JSONException is printed and no image is added.
							final int positionItemDragDropImage51 = data.getIntExtra("positionItemDragDropImage51", -1);
							if (positionItemDragDropImage51 != -1) {
								final boolean inPointMode = data.getBooleanExtra("inPointMode", false);
								final int pointModeIndex = data.getIntExtra("pointModeIndex", 0);

								if (inPointMode) {
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
									try {
										String key = "key" + pointModeIndex;
										JSONArray jsonArray = new JSONArray(sp.getString(key, "[]"));
										Bitmap bitmap = BitmapFactory.decodeFile(jsonArray.getString(positionItemDragDropImage51));
										bmpRefs.add(bitmap);
										if (bitmap != null) {
											Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 100, 100,false);
											bmpRefs.add(scaled);
											imageViewMenu5Heart.setImageBitmap(scaled);
										}

										pathImage = jsonArray.getString(positionItemDragDropImage51);
										int typeDecode = 1;
										photoSortrView.addImageCenter(pathImage, typeDecode, stamp);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}        
				}
				break;
			case REQUEST_CODE_GIRLS_CAMERA_MENU_5_2://templates diy
				// DIY result: always replaces the preview with the returned "pathImageDragDrop"
				// image and adds it centered, together with the returned stamp.
				if (resultCode == RESULT_OK) {
					EventBus.getDefault().post(new EventHandler(true));
					final String pathImage;

					callServer = data.getStringExtra("callServer");
					pathImage = data.getStringExtra("pathImageDragDrop");
					Stamp stamp = (Stamp) data.getSerializableExtra("stamp");
					if (bm != null) {
						imageViewMenu5Heart.setImageBitmap(null);
						bm.recycle();
						bm = null;
					}

					BitmapFactory.Options opts = getBitmapOptions();
					bm = BitmapFactory.decodeFile(pathImage, opts);
					bmpRefs.add(bm);

					imageViewMenu5Heart.setImageBitmap(bm);
					int typeDecode = 1;
					photoSortrView.addImageCenter(pathImage, typeDecode, stamp);
				}
				break;
			case REQUEST_CODE_GIRLS_CAMERA_MENU_5_3:
				if (resultCode == RESULT_OK) {
					String pathImage;

					pathImage = data.getStringExtra("pathImageDragDrop");
					if (bm != null) {
						imageViewMenu5Heart.setImageBitmap(null);
						bm.recycle();
						bm = null;
					}

					BitmapFactory.Options opts = getBitmapOptions();
					bm = BitmapFactory.decodeFile(pathImage, opts);
					bmpRefs.add(bm);

					imageViewMenu5Heart.setImageBitmap(bm);

					int typeDecode = 1;
					photoSortrView.addImageCenter(pathImage, typeDecode, null);
				}
				break;
			case REQUEST_CODE_GIRLS_CAMERA_MENU_5_4:
				if (resultCode == RESULT_OK) {
					String pathImage;

					pathImage = data.getStringExtra("pathImageDragDrop");
					if (bm != null) {
						imageViewMenu5Heart.setImageBitmap(null);
						bm.recycle();
						bm = null;
					}

					BitmapFactory.Options opts = getBitmapOptions();
					bm = BitmapFactory.decodeFile(pathImage, opts);
					bmpRefs.add(bm);

					imageViewMenu5Heart.setImageBitmap(bm);

					int typeDecode = 1;
					photoSortrView.addImageCenter(pathImage, typeDecode, null);
				}
				break;
			case REQUEST_CODE_GIRLS_CAMERA_PAINT_TEXT:
				if (resultCode == RESULT_OK) {
					EventBus.getDefault().post(new EventHandler(true));
					String pathImage = "";

					// Stores the returned text settings for the next launch. The text image is
					// decoded into bm, but the preview shows the fixed text icon instead.
					textColor = data.getIntExtra("textColor", Color.BLACK);
					textFont = data.getIntExtra("textFont", 20);
					textSize = data.getIntExtra("textSize", 3);

					pathImage = data.getStringExtra("pathPhoto");
					if( bm != null ) {
						imageViewMenu5Heart.setImageBitmap(null);
						bm.recycle();
						bm = null;
					}

					BitmapFactory.Options opts = getBitmapOptions();
					bm = BitmapFactory.decodeFile(pathImage, opts);
					bmpRefs.add(bm);

					imageViewMenu5Heart.setImageResource(R.drawable.text);

					int typeDecode = 1;
					photoSortrView.addImageCenter(pathImage, typeDecode, null);
				}
				break;
			case REQUEST_CODE_GIRLS_CAMERA_TEMPLATE:
				if (resultCode == RESULT_OK) {
					EventBus.getDefault().post(new EventHandler(true));

					// A template replaces the whole canvas: undo drawables are dropped and all
					// stamps deleted before the new ones are added.
					totalImageUndo = photoSortrView.getmImageUndos().size();
					for (int i = 0; i < totalImageUndo; i++) {
						photoSortrView.getmImageUndos().get(i).drawable = null;
					}
					//  アンドゥ削除
					photoSortrView.deleteAllStamp();

					callServer = data.getStringExtra("callServer");
					template = (Template) data.getSerializableExtra("template");

					final FileCache templateFileCache = new FileCache(this, "download_template");
					BitmapFactory.Options opts = getBitmapOptions();
					String pathImage;

					// frame
					if(template.getFrame() != null) {
						pathImage = template.getFrame().getImage().getOriginal();
						templateFrameLocalPath = templateFileCache.getFile(pathImage).getAbsolutePath();
						templateFrameId = template.getFrame().getId();
						pathImage = template.getFrame().getImage().getThumbnail();
						pathImage = templateFileCache.getFile(pathImage).getAbsolutePath();
						setImageViewFrame(pathImage);
					} else {
						removeImageViewFrame();
					}

					// stamp
					for (TemplateStamp stamp: template.getStamps()) {
						pathImage = stamp.getImage().getMiddle();
						pathImage = templateFileCache.getFile(pathImage).getAbsolutePath();

						bm = BitmapFactory.decodeFile(pathImage, opts);
						bmpRefs.add(bm);

						imageViewMenu5Heart.setImageBitmap(bm);

						int typeDecode = 1;
						photoSortrView.addImagePosition(pathImage, typeDecode, stamp);
					}

				}
				break;
			default:
				break;
		}

		if (resultCode != RESULT_OK) {
			finishUp();
		}
	}

	/**
	 * ARGB_4444 uses 2 bytes per pixel, with a 16 KB scratch buffer for decoding. The options are
	 * built fresh for each caller.
	 */
	private BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTempStorage = new byte[16*1024];
		opts.inScaled = true;
		opts.inPurgeable=true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		return opts;
	}

	/**
	 * Recycles the currently displayed frame bitmap before replacing it. A null or non-bitmap
	 * drawable throws inside the try, is printed, and the new frame is still loaded and tracked in
	 * bmpRefs.
	 */
	private void setImageViewFrame(String pathImageFrame) {
		BitmapFactory.Options opts = getBitmapOptions();

		try{
			if (photoSortrView != null
					&& ((BitmapDrawable)photoSortrView.getDrawable()).getBitmap() != null) {
				((BitmapDrawable)photoSortrView.getDrawable()).getBitmap().recycle();
				photoSortrView.setImageBitmap(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		Bitmap bmp = downloadFrameUtils.getFrameBitmap(pathImageFrame, opts);
		bmpRefs.add(bmp);
		photoSortrView.setImageBitmap(bmp);
	}

	private void removeImageViewFrame() {
		photoSortrView.setImageBitmap(null);
	}

	/**
	 * Bound by the injector, so the close-stamp button behaves exactly like back.
	 */
	@OnClick(R.id.close_stamp_button)
	void onClickCloseStampButton() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Clearing photoSortrView first makes a pending teardown thread skip its own unload and
		// finishUp.
		photoSortrView = null;
		if( bm != null ) {
			imageViewMenu5Heart.setImageBitmap(null);
			bm.recycle();
			bm = null;
		}
		finishUp();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// Requests a garbage collection on each pause.
		System.gc();

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Detaches drawables from the whole layout tree before the activity is destroyed.
		ViewUtils.unbindDrawables(rootlayout);
		System.gc();

		super.onDestroy();
	}

	/**
	 * Recycles each non-null bitmap in bmpRefs that is not yet recycled, ignoring any failure, and
	 * then finishes. The isRecycled check lets a second call pass over bitmaps already freed.
	 */
	private void finishUp() {
		for(Bitmap bmp : bmpRefs)
		{
			if (bmp != null && bmp.isRecycled() == false) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
			}
		}
		finish();
	}

}
