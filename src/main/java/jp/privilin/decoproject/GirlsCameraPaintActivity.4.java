package jp.privilin.decoproject;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import java.util.ArrayList;
import java.util.HashSet;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.internet.DownloadFrame;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Campaign;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.ImagePreviewActivity;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.Constant;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.LayoutImageGenerator;
import jp.privilin.decoproject.utils.MySharePreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class GirlsCameraPaintActivity extends BaseActivity implements
        View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {

	private Bitmap bitmapPattern;
	private ImageView eraserTemp;
	private ImageView imageTemp;
	private Paint mPaint;
	private Paint mPaintIn;
	private Paint mPaintOut;
	private ImageView menu3Eraser;
	private ImageView menu3Pattern;
	private PaintView pView;
	private RelativeLayout rlMenu3;
	private RelativeLayout spaceMenuBottomTemp;
	private LinearLayout topBanner;
	private MySharePreferences sharePre;
	private TextView zoomTextView;
	private String zoomText;
	private ProgressBar mProgressBar = null;
	private boolean isStartPaint = false;
	private RelativeLayout rlMenu4;
	/**
	 * 255 is fully opaque, used by every pen except emboss.
	 */
	private int selectAlpha2 = 255;
	private boolean isSelectEraseTemp = false;
	private boolean isWorkingEraser = false;
	private int selectMenuNumber = 1;
	/**
	 * -1 means no pattern has been chosen.
	 */
	private int positionPatternMenu3 = -1;
	private boolean isfirstSelectPenPattern = false;
	private int positionItemPenImage = -1;
	private Paint pPaint2;
	private Paint pPaint;
	private Paint paintOutDiyLinePen;
	private Paint paintInDiyLinePen;
	private ImageView menu4SelectImage;
	private boolean isClickAble = true;
	/**
	 * Full-size bitmaps decoded for the image pen, kept so they can be released together when the
	 * pen changes.
	 */
	HashSet<Bitmap> bmpRefsForDrawPen = new HashSet<Bitmap>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clicks are re-enabled for every result before dispatch; request 1 turns them off again
		// further down.
		isClickAble=true;
		// A result code of 10 is checked before the request code, so any child activity returning
		// 10 opens the dialog whatever it was started for.
		if (10 == resultCode) {
			showTheDialog();
		} else if (requestCode == 8181) {
			if (resultCode == RESULT_OK) {
				exitGameMode();
			} else {
				topBanner.setVisibility(View.VISIBLE);
			}

		}
		else {
			isWorkingEraser = false;
			// While this stored flag is set, the saved line-pen colours and widths are applied and
			// the request-code switch below is skipped entirely, so the result of that request is
			// dropped.
			if (sharePre
					.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
				mPaintOut.setColor(sharePre
						.getColorCodeOut("ColorCodeoOut"));
				mPaintIn.setColor(sharePre
						.getColorCodeOut("ColorCodeoIn"));

				setPaintOutDiyLinePen(
						sharePre.getColorCodeOut("ColorCodeoOut"),
						sharePre.getSizePaintDiy("SizePaintDiyOut"));
				setPaintInDiyLinePen(
						sharePre.getColorCodeOut("ColorCodeoIn"),
						sharePre.getSizePaintDiy("SizePaintDiyIn"));

				imageTemp
						.setImageResource(R.drawable.ic_palette_white_48dp);
				imageTemp.setBackgroundColor(sharePre.getColorCodeOut("ColorCodeoOut"));
				mPaintOut.setStrokeWidth(sharePre
						.getSizePaintDiy("SizePaintDiyOut"));
				mPaintIn.setStrokeWidth(sharePre
						.getSizePaintDiy("SizePaintDiyIn"));
				eraserTemp.setImageResource(R.drawable.ic_erase);
				isSelectEraseTemp = false;
			} else {
				switch (requestCode) {

				default:
					break;
				case 1:
					topBanner.setVisibility(View.VISIBLE);
					isClickAble = false;
					// The zoom is reset before cutting, and the flag is cleared so later results
					// go through the switch again.
					pView.defaultZoomTo();
					pView.cutting();
					zoomTextView.setText(zoomText);
					mPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_OVER));
					isStartPaint = false;
					sharePre.setIsSelectOkOrCancel(
							"IsSelectOkOrCancel", false);
					selectMenuNumber = 1;
					if (resultCode == RESULT_OK) {
						// Extras are read only on RESULT_OK, since data may be null otherwise.
						// Missing frame extras default to group 0, frame 0.
						int mCurrentFrame = data.getIntExtra(
								"mCurrentFrame", 0);
						int mCurrentFrameGroup = data.getIntExtra(
								"mCurrentFrameGroup", 0);
						drawFrame(mCurrentFrameGroup,mCurrentFrame);
						
						// The frame is already drawn; a failed lookup of its download record is
						// only logged.
						try {
							
							DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
							DownloadFrame downloadFrame = downloadFrameUtils.getDownloadFrame(mCurrentFrameGroup, mCurrentFrame);
							if(downloadFrame != null)
								MyTemplate.getInstance().setFrame(downloadFrame);
							
						} catch (Exception ex) {
							Crashlytics.logException(ex);
						}
					}
					break;
				
				case 2:
					if (resultCode == RESULT_OK) {
						paintPenResult(data);
					} else {
						closeKorokoroFooter();
					}
					break;
				case 3:
					if (resultCode == RESULT_OK) {
						topBanner.setVisibility(View.GONE);
						sharePre.setIsSelectOkOrCancel(
								"IsSelectOkOrCancel", false);
						selectMenuNumber = 3;
						isStartPaint = true;
						if (isfirstSelectPenPattern == false) {
							setPaintPattern2(50, null);
							pPaint2.setColor(Color.BLACK);
						}
						menu3Eraser.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_erase));
						isSelectEraseTemp = false;

						rlMenu3.setVisibility(View.VISIBLE);
						spaceMenuBottomTemp.setVisibility(View.GONE);
						
						pPaint2.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.SRC_OVER));
						// The old pattern background is cleared first so a solid colour or a
						// failed selection never shows the previous pattern.
						pView.setBackgroundDrawable(null);
						if(data.getBooleanExtra("colorBackground", false)){
							int colorCode = sharePre.getColorCode("ColorCode");
								menu3Pattern.setImageDrawable(null);
								menu3Pattern.setBackgroundColor(colorCode);
								pView.setBackgroundColor(colorCode);
								setPaintPattern2(70, null);
								pPaint2.setColor(colorCode);
							}else{
							positionPatternMenu3 = data.getIntExtra(
									"positionPattern", -1);
							String brushTitle = data
									.getStringExtra("brushTitle");
							String fileName = Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED) ? Environment
									.getExternalStorageDirectory()
									+ "/GirlsCamera/GCBackgoundList/"
									+ data.getStringExtra("fileName")
									: Environment.getExternalStorageDirectory()
											+ "/xmls/GCBackgoundList/"
											+ data.getStringExtra("fileName");
							// A position of -1 means no pattern file, giving a plain black
							// 70-pixel pen without a shader.
							if (positionPatternMenu3 != -1) {
								clearBitmapAndRecycleForPenPartten();
								
								BitmapFactory.Options opts = getBitmapOptionsRGB565();

								// A brush title that matches none of these, null included, uses
								// the heart icons. The position must be a valid index into
								// whichever array is chosen.
								if ("bubble".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternBubbleIcon[positionPatternMenu3]);
								else if ("line".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternLineIcon[positionPatternMenu3]);
								else if ("checker".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternCheckerIcon[positionPatternMenu3]);
								else if ("style".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternStyleIcon[positionPatternMenu3]);
								else if ("harajuku".equals(brushTitle))
									menu3Pattern
											.setImageResource(Constant
													.patternHarajukuIcon[positionPatternMenu3]);
								else
									menu3Pattern
											.setImageResource(Constant
													.patternHeartIcon[positionPatternMenu3]);
								bitmapPattern = BitmapFactory.decodeFile(
										fileName, opts);
								Drawable dr = new BitmapDrawable(bitmapPattern);
								pView.setBackgroundDrawable(dr);
								// MIRROR tiling repeats the pattern flipped at each edge so tiles
								// meet without seams along the stroke.
								BitmapShader bitmapShader = new BitmapShader(
										bitmapPattern, Shader.TileMode.MIRROR,
										Shader.TileMode.MIRROR);
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(dm);
								// 120 dpi is the low-density bucket, where a 30-pixel stroke
								// replaces 70 so the pattern pen covers a similar share of the
								// screen.
								if (dm.densityDpi == 120) {
									setPaintPattern2(30, bitmapShader);
								} else {
									setPaintPattern2(70, bitmapShader);
								}
							} else {
								setPaintPattern2(70, null);
								pPaint2.setColor(Color.BLACK);
							}
						}
						
						// This is read after the pen is set up, so it only affects the next return
						// from request 3.
						isfirstSelectPenPattern = data.getBooleanExtra("isfirstSelectPenPattern",false);
						isWorkingEraser = false;
						isSelectEraseTemp = false;
						menu3Eraser.setImageResource(R.drawable.ic_erase);
					} else {
						closeBackgroundFooter();
					}
					break;
				case 4:
					// The previous pen images are released on every result of request 4, cancel
					// included, before any new one is decoded.
					clearBitmapAndRecycleForDrawPen();
					if (resultCode == RESULT_OK) {
						topBanner.setVisibility(View.GONE);
						mPaint.setXfermode(new PorterDuffXfermode(
								(PorterDuff.Mode.SRC_OVER)));
						isStartPaint = true;
						selectMenuNumber = 4;
						rlMenu4.setVisibility(View.VISIBLE);
						Bundle extras = data.getExtras();
						String callServer = extras.getString("callServer");

						// The constant is compared first, so a missing "callServer" extra falls
						// through to the local-image branch.
						if ("YES".equals(callServer)) {
							positionItemPenImage = 0;
							String pathImageDragDrop = extras.getString("pathImageDragDrop");

							BitmapFactory.Options opts = getBitmapOptionsARGB4444();
                            Bitmap bitmap = BitmapFactory.decodeFile(pathImageDragDrop, opts);

							pView.setPaintImage(bitmap, positionItemPenImage, true, true);

							// The view gets the full bitmap; the menu shows only a 100x100 scaled
							// copy.
							menu4SelectImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
							bmpRefsForDrawPen.add(bitmap);

							isSelectEraseTemp = false;

						} else {
							positionItemPenImage = data.getIntExtra(
									"positionItemDragDropImage51",
									-1);
							if (positionItemPenImage != -1) {

								BitmapFactory.Options opts = getBitmapOptionsARGB4444();

								boolean inPointMode = data
										.getBooleanExtra("inPointMode", false);
								int pointModeIndex = data.getIntExtra("pointModeIndex",0);
								
								// Only point mode loads an image. The saved list under "key" plus
								// the index defaults to "[]", so a missing list makes getString
								// throw JSONException and leaves the pen image unchanged.
								if (inPointMode) {
									
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
									
									try {
										
										String keyName = "key"+pointModeIndex;
										JSONArray arr = new JSONArray(sp.getString(keyName, "[]"));
										
										Bitmap bitmap = BitmapFactory.decodeFile(arr.getString(positionItemPenImage), opts);
										
										pView.setPaintImage(bitmap, positionItemPenImage, true, true);
										menu4SelectImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false));
										bmpRefsForDrawPen.add(bitmap);
										isSelectEraseTemp = false;
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					break;
				case 5:
					topBanner.setVisibility(View.VISIBLE);
					if (resultCode == RESULT_OK) {
						ArrayList<ImgUndo> dargdropBack = data
								.getParcelableArrayListExtra("arraydragdrop");
						pView.setDragDrop(dargdropBack);
					}
					break;

				case 6:
					if (resultCode == RESULT_OK) {
						Campaign.setAgreed(this, true);
						
                        mProgressBar.setVisibility(View.VISIBLE);
						// Agreement is stored before the task starts; when the task finishes it
						// opens the campaign form under request 7.
						new OpenCampaignFormTask().execute(new Integer[0]);
					}
					break;
				case 7:
					// 100 and 101 are the only outcomes acted on; any other code leaves
					// sentThisImage as it was.
					if (resultCode == 100) {
						Campaign.sentThisImage = true;
						Toast.makeText(this,
								R.string.msg_campaign_post_success,
								Toast.LENGTH_LONG).show();
					} else if (resultCode == 101) {
						Campaign.sentThisImage = false;
						Toast.makeText(this,
								R.string.msg_campaign_post_failure,
								Toast.LENGTH_LONG).show();
					}
					break;
				case 8:
					topBanner.setVisibility(View.VISIBLE);
					break;

				// Request 10 is the preview started from request 9. The current scale and
				// translation are passed on so the photo opens at the canvas's present zoom and
				// pan, and request 5 receives the edited layers.
				case 10:
					if (resultCode == RESULT_OK) {

						Bundle extras = data.getExtras();
						if (extras != null) {
							String pathPhoto = extras
									.getString("pathPhoto");
							Intent itMenu6 = new Intent(
									GirlsCameraPaintActivity.this,
									GirlsCameraDragDropImageActivity.class);
							itMenu6.putExtra("openMode",
									"addPhoto");
							itMenu6.putExtra(
									"pathPhoto",
									pathPhoto);
							itMenu6.putExtra("scale",
									pView.getScale());
							itMenu6.putExtra("tranX",
									pView.getTranslateX());
							itMenu6.putExtra("tranY",
									pView.getTranslateY());
							startActivityForResult(itMenu6, 5);
						}
						
						// This runs on every OK result, even when no extras arrived and nothing
						// was opened.
						showingTipsOnlyOnceAfterAddingPhoto();
						
					}
					break;

				case 9:

					if (resultCode == RESULT_OK) {
						
                        mProgressBar.setVisibility(View.VISIBLE);
						
						// The progress bar stays visible until the generated image path comes
						// back.
						StartActivityManager.handleSelectPhotoFromAlbum(this, data, new LayoutImageGenerator.OnGenerateListener() {
							
							@Override
							public void onFinished(String path) {
								
								GirlsCameraPaintActivity.this.mProgressBar.setVisibility(View.INVISIBLE);
								
								Intent pictureInCamera = new Intent(GirlsCameraPaintActivity.this, ImagePreviewActivity.class);
					        	pictureInCamera.putExtra("PATH_IMAGE", path);
					        	pictureInCamera.putExtra("callingMode", GirlsCameraPaintActivity.class.getSimpleName());
					    		startActivityForResult(pictureInCamera, 10);
							}
						});
					
					}
					else{
						topBanner.setVisibility(View.VISIBLE);
					}
					break;

				case 11:
					topBanner.setVisibility(View.VISIBLE);
					if (resultCode == RESULT_OK) {
						ArrayList<ImgUndo> dargdropBack = data
								.getParcelableArrayListExtra("arraydragdrop");
						pView.setDragDrop(dargdropBack);
						
						try {
							
							int mCurrentFrame = data.getIntExtra("mCurrentFrame", 0);
							int mCurrentFrameGroup = data.getIntExtra("mCurrentFrameGroup", 0);
							drawFrame(mCurrentFrameGroup,mCurrentFrame);
							
								DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
								DownloadFrame downloadFrame = downloadFrameUtils.getDownloadFrame(mCurrentFrameGroup, mCurrentFrame);
								if(downloadFrame != null) {
								    MyTemplate.getInstance().setFrame(downloadFrame);
                                }
								
						} catch (Exception ex) {
							Crashlytics.logException(ex);
						}
						
					}
					break;
				}
			}
		}
	}

	public Paint getNormailPen(int colorCode, float size) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		// The alpha is set after the colour, so it replaces whatever alpha colorCode carried.
		paint.setAlpha(selectAlpha2);
		return paint;
	}

	public Paint getBlurPen(int colorCode, float size, float radius, BlurMaskFilter.Blur style) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);

		MaskFilter mBlur = new BlurMaskFilter(radius, style);
		paint.setMaskFilter(mBlur);
		return paint;
	}

	public Paint getEmbossPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		// Light from the top-left-front, ambient 0.4, specular 6 and blur radius 3.5. Unlike the
		// other pens, no alpha is applied, so the colour's own alpha is used.
		MaskFilter mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		paint.setMaskFilter(mEmboss);
		return paint;
	}

	public Paint getWatterPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);

		return paint;
	}

	public Paint getStarPen(int colorCode, float size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(null);
		paint.setColor(colorCode);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setAlpha(selectAlpha2);
		return paint;
	}

	/**
	 * The shader supplies the pixels when present; with a null shader the pen paints plain white.
	 */
	public void setPaintPattern(float size, BitmapShader paintBitmap) {
		pPaint = new Paint();
		pPaint.setAntiAlias(true);
		pPaint.setDither(true);
		pPaint.setShader(paintBitmap);
		pPaint.setColor(Color.WHITE);
		pPaint.setStyle(Paint.Style.STROKE);
		pPaint.setStrokeJoin(Paint.Join.ROUND);
		pPaint.setStrokeCap(Paint.Cap.ROUND);
		pPaint.setStrokeWidth(size);
	}

	/**
	 * Each call replaces pPaint2 with a new Paint, so callers set its colour afterwards; with a
	 * null shader it paints black.
	 */
	public void setPaintPattern2(float size, BitmapShader paintBitmap) {
		pPaint2 = new Paint();
		pPaint2.setAntiAlias(true);
		pPaint2.setDither(true);
		pPaint2.setShader(paintBitmap);
		pPaint2.setColor(Color.BLACK);
		pPaint2.setStyle(Paint.Style.STROKE);
		pPaint2.setStrokeJoin(Paint.Join.ROUND);
		pPaint2.setStrokeCap(Paint.Cap.ROUND);
		pPaint2.setStrokeWidth(size);
	}

	/**
	 * A new Paint is built on each call rather than changing the old one, so anything still
	 * holding the previous instance keeps its settings.
	 */
	public void setPaintInDiyLinePen(int colorCode, float size) {
		paintInDiyLinePen = new Paint();
		paintInDiyLinePen.setAntiAlias(true);
		paintInDiyLinePen.setDither(true);
		paintInDiyLinePen.setColor(colorCode);
		paintInDiyLinePen.setStyle(Paint.Style.STROKE);
		paintInDiyLinePen.setStrokeJoin(Paint.Join.ROUND);
		paintInDiyLinePen.setStrokeCap(Paint.Cap.ROUND);
		paintInDiyLinePen.setStrokeWidth(size);
	}

	public void setPaintOutDiyLinePen(int colorCode, float size) {
		paintOutDiyLinePen = new Paint();
		paintOutDiyLinePen.setAntiAlias(true);
		paintOutDiyLinePen.setDither(true);
		paintOutDiyLinePen.setColor(colorCode);
		paintOutDiyLinePen.setStyle(Paint.Style.STROKE);
		paintOutDiyLinePen.setStrokeJoin(Paint.Join.ROUND);
		paintOutDiyLinePen.setStrokeCap(Paint.Cap.ROUND);
		paintOutDiyLinePen.setStrokeWidth(size);
	}

	/**
	 * It touches a view, so it must be delivered on the main thread.
	 */
	public void onEventMainThread(EventHandler event) {
		topBanner.setVisibility(View.GONE);
	}

    /**
     * Reuses the background work of DownloadImageTask but ignores its result: the form always
     * opens with request code 7, which is handled in the result switch.
     */
    private class OpenCampaignFormTask extends DownloadImageTask {

		@Override
		protected void onPostExecute(Boolean isToDelete) {
			mProgressBar.setVisibility(View.INVISIBLE);
			CampaignFormActivity.startActivity(sharePre.getImagePath("imgPath"), GirlsCameraPaintActivity.this, 7);
		}

	}
}
