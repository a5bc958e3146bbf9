package jp.privilin.decoproject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import java.util.HashSet;
import java.util.Iterator;

import jp.privilin.decoproject.api.AbstractApi;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.api.RegistAndroidApi;
import jp.privilin.decoproject.game.background.BGListActivity;
import jp.privilin.decoproject.game.frame.FrameListActivity;
import jp.privilin.decoproject.game.pen.PenListActivity;
import jp.privilin.decoproject.game.stamp.StampListActivity;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.model.Campaign;
import jp.privilin.decoproject.model.StartActivityManager;
import jp.privilin.decoproject.model.UserInfo;
import jp.privilin.decoproject.new_girlscamera.utils.TutorialActivity;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.DownloadWebView;
import jp.privilin.decoproject.utils.PreviewImage;

public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener,ColorPickerDialog.OnColorChangedListener,ApiCallback<User>{

	private String zoomText;
	SharedPreferences preferences;
	private LinearLayout topBanner;
	private PaintView pView;
	private Paint mPaint;
	private Paint mPaintCircle;
	static int colorIncre = 0;
	private static  int nextColor = 1;

	private TextView zoomTextView;
	
	// Progress status
	private ProgressBar mProgressBar = null;
	
	private boolean isStartPaint = false;
	
	private ImageView imageTemp,eraserTemp;
	
	private RelativeLayout rlMenu3,rlMenu4;
	private ImageView menu3Eraser;
	private ImageButton korokoroEraseButton;
	
	private RelativeLayout spaceMenuBottomTemp;
	
	private int selectAlpha2 = 255;
	
	private boolean isSelectEraseTemp = false;
	private boolean isWorkingEraser = false;
	private int selectPenMode = 1;
	private int selectMenuNumber = 1;
	private Bitmap bitmapPattern;
	
	private boolean isFirstClickMenu2 = false;
	
	// resize option
	int rwidth, rheight;
	
	private boolean isClickAble = true;
	HashSet<Bitmap> bmpRefsForDrawPen = new HashSet<Bitmap>();	
	private boolean isShortcutSave = false;
	
	/**
	 * Hides the progress bar and opens the form with the stored "imgPath" whatever result the task
	 * reports.
	 */
	private class OpenCampaignFormTask extends DownloadImageTask {
		@Override
		protected void onPostExecute(Boolean result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			CampaignFormActivity.startActivity(sharePre.getImagePath("imgPath"), GirlsCameraPaintActivity.this, 7);
		}
	}

	/**
	 * The tutorial is keyed by the class's simple name and shown once. It is marked "done" as soon
	 * as it is started, so it is not shown again even if the user leaves it early.
	 */
	private void setShowCase() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String className = this.getClass().getSimpleName();
		String str = sp.getString(className, "");
		if (!"done".equals(str)) {
			Intent intent= new Intent(this, TutorialActivity.class);
			intent.putExtra( "class", this.getClass().getSimpleName());
			startActivity(intent);
			sp.edit().putString(className, "done").apply();
		}
	}

	@Override
	public void onApiPreExecute(AbstractApi<User> api) {
		
	}

	@Override
	public void onApiCancelled(AbstractApi<User> api) {
		
	}
    
    @Override
	public void onApiSucceeded(AbstractApi<User> api, User user) {
    	// The uid is saved before the registration-id call and before the web view opens, which is
    	// the same screen the non-registering branch opens.
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString("uid", user.getUid());
    	editor.apply();
    	registRegistrationIdToService(user.getUid());
    	Intent it = new Intent(this, DownloadWebView.class);
        it.putExtra("class", "GirlsCameraPaintActivity");
        startActivityForResult(it, 0);
	}

	@Override
	public void onApiFailed(AbstractApi<User> api, int resourceId) {
		Toast.makeText(getApplicationContext(), "UID failed...", Toast.LENGTH_LONG).show();
		return;
	}

	@Override
	public void onApiCompleted(AbstractApi<User> api) {
		
	}
    
	/**
	 * Every click, including unhandled ids, first snapshots the canvas into the preview image. The
	 * function undo stack is reset after the switch.
	 */
	@Override
	public void onClick(View v) {
		//プレビューイメージの生成
		createPreviewImage();

		switch (v.getId()) {
			case R.id.girls_camera_paint_menu_item_1_1_menu_3_dummy:
				setPaintPattern2(50, null);
				// setPaintPattern2 runs on every click. Only the list launch is guarded by
				// isClickAble, which stops a double tap from opening the list twice.
				if(isClickAble){
					isClickAble = false;
					Intent gcPattern1 = new Intent(this, BGListActivity.class);
					startActivityForResult(gcPattern1, 3);
				}
				
				break;
			case R.id.girls_camera_paint_menu_item_1_2_menu_3:
				if (isSelectEraseTemp) {
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					menu3Eraser.setImageResource(R.drawable.ic_erase);
				} else {
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					menu3Eraser.setImageResource(R.drawable.ic_erase_use);
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_menu_3:
			case R.id.close_background_button:
				// Both ids share this branch. Only the close button also resets the background and
				// undoes every stroke made in this footer. The other id keeps the edits.
				if (v.getId() == R.id.close_background_button) {
					pView.setBackgroundResource(R.drawable.bg_brush_repeat);
					pView.undoAllForFunction();
				}
				closeBackgroundFooter();
				break;
			case R.id.girls_camera_paint_menu_item_1_1_menu_4:
				if(isClickAble){
					isClickAble = false;
					Intent gcpi1 = new Intent(this, StampListActivity.class);
					startActivityForResult(gcpi1, 4); // call menu 4 stamp
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_menu_4:
			case R.id.close_korokoro_button:
				// Only the close button discards this footer's strokes. The other id keeps them.
				if (v.getId() == R.id.close_korokoro_button) {
					pView.undoAllForFunction();
				}
				closeKorokoroFooter();
				break;
			case R.id.korokoro_erase_button:
				// Toggles the eraser, keeping isWorkingEraser and isSelectEraseTemp equal. Turning
				// it on also switches the pen paint to CLEAR.
				if(isSelectEraseTemp){
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					korokoroEraseButton.setImageResource(R.drawable.ic_erase);
				} else {
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					korokoroEraseButton.setImageResource(R.drawable.ic_erase_use);
				}
				break;
			case R.id.girls_camera_paint_menu_item_8:
				if(isClickAble){
					isClickAble = false;
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					selectMenuNumber = 7;
					mProgressBar.setVisibility(View.VISIBLE);
					new DownloadImageTask().execute();
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_1_temp:
				if(isClickAble){
					isClickAble = false;
					Intent gcpPen1= new Intent(this, PenListActivity.class);
					gcpPen1.putExtra( "isSelectEraseTemp", isSelectEraseTemp);
					// The flag is sent before it is set, so the first launch receives false and
					// every later one receives true.
					gcpPen1.putExtra( "isFirstClickMenu2", isFirstClickMenu2);
					gcpPen1.putExtra( "selectPenMode", selectPenMode);
					startActivityForResult(gcpPen1, 2); 
					isFirstClickMenu2 = true;
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_2_temp:
				if(isSelectEraseTemp){
					isWorkingEraser = false;
					isSelectEraseTemp = false;
					eraserTemp.setImageResource(R.drawable.ic_erase);
				} else {
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					isWorkingEraser = true;
					isSelectEraseTemp = true;
					eraserTemp.setImageResource(R.drawable.ic_erase_use);
					
				}
				break;
			case R.id.girls_camera_paint_menu_item_1_3_temp:
			case R.id.close_pen_button:
				// Only the close button discards the pen strokes made since the footer opened.
				if (v.getId() == R.id.close_pen_button) {
					pView.undoAllForFunction();
				}
				topBanner.setVisibility(View.VISIBLE);
				spaceMenuBottomTemp.setVisibility(View.GONE);
				pView.defaultZoomTo();
				pView.cutting();
				zoomTextView.setText(zoomText);
				isStartPaint = false;
				isSelectEraseTemp = false;
				eraserTemp.setImageResource(R.drawable.ic_erase);
				break;
			case R.id.girls_camera_paint_bt_back:
				pView.undo();
				break;
			case R.id.girls_camera_paint_bt_zoom:
				pView.switchZoom();
				zoomTextView = (TextView) findViewById(R.id.textViewZoom);
				// Label rule: MID_SCALE shows "x1", MAX_SCALE shows "x2", and any other scale
				// shows zoomText.
				if (pView.getScale() == pView.MID_SCALE) {
					zoomTextView.setText("x1");
				}else if (pView.getScale() == pView.MAX_SCALE) {
					zoomTextView.setText("x2");
				} else {
					zoomTextView.setText(zoomText);
				}
				break;
				
			case R.id.girls_camera_paint_menu_save:
				saveImage();
				break;
				
			case R.id.girls_camera_paint_menu_item_0:
				StartActivityManager.gotoImagePickerActivity(this, 9);
				topBanner.setVisibility(View.GONE);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;

			case R.id.girls_camera_paint_menu_item_template:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				Intent intentTemplate = new Intent(this, GirlsCameraDragDropImageActivity.class);
				intentTemplate.putExtra( "openMode", "template");
				intentTemplate.putExtra("scale" , pView.getScale());
				intentTemplate.putExtra("tranX" , pView.getTranslateX());
				intentTemplate.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(intentTemplate, 11);
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
				
			case R.id.girls_camera_paint_menu_item_1:
				if(isClickAble){
					startActivityForResult(FrameListActivity.createIntent(this), 1);
				}
				break;
			case R.id.girls_camera_paint_menu_item_2:
				Intent gcpPen= new Intent(this, PenListActivity.class);
				gcpPen.putExtra( "isSelectEraseTemp", isSelectEraseTemp);
				gcpPen.putExtra( "isFirstClickMenu2", isFirstClickMenu2);
				gcpPen.putExtra( "selectPenMode", selectPenMode);
				startActivityForResult(gcpPen, 2); 
				break;
			case R.id.girls_camera_paint_menu_item_3:
				Intent gcPattern = new Intent(this, BGListActivity.class);
				startActivityForResult(gcPattern, 3);
				break;

			case R.id.girls_camera_paint_menu_item_4:
				startActivityForResult(StampListActivity.createIntent(this, "drawstamp"), 4);
				break;
				
			case R.id.girls_camera_paint_menu_item_5:
				Intent itMenu5 = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenu5.putExtra( "openMode", "localStamp");
				itMenu5.putExtra("scale" , pView.getScale());
				itMenu5.putExtra("tranX" , pView.getTranslateX());
				itMenu5.putExtra("tranY" , pView.getTranslateY());
				// Local stamps, rank stamps and text all use request code 5.
				startActivityForResult(itMenu5, 5); // call menu 5 stamp
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;

			case R.id.girls_camera_paint_menu_item_6:
				Intent itMenu6 = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenu6.putExtra( "openMode", "rankStamp");
				itMenu6.putExtra("scale" , pView.getScale());
				itMenu6.putExtra("tranX" , pView.getTranslateX());
				itMenu6.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(itMenu6, 5); // call menu 6 stamp
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
			case R.id.girls_camera_paint_menu_item_text:
				Intent itMenuText = new Intent(this, GirlsCameraDragDropImageActivity.class);
				itMenuText.putExtra( "openMode", "drawText");
				itMenuText.putExtra("scale" , pView.getScale());
				itMenuText.putExtra("tranX" , pView.getTranslateX());
				itMenuText.putExtra("tranY" , pView.getTranslateY());
				startActivityForResult(itMenuText, 5);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				isStartPaint = false;
				selectMenuNumber = 5;
				break;
			case R.id.girls_camera_paint_menu_item_campaign:
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				// -1 marks the campaign path, 5 the drag-and-drop screens and 7 the save/download
				// task.
				selectMenuNumber = -1;

				// Checks run in order: agreement first (request 6), then the duplicate-post check,
				// then the form task, which opens request 7.
				if (!Campaign.isAgreed(this)) {
					CampaignAgreementActivity.startActivity(this, 6);
				} else if(Campaign.sentThisImage){
					Toast.makeText(this, R.string.msg_duplicated_post, Toast.LENGTH_LONG).show(); //同じ画像は投稿できないって言うメッセージ
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					new OpenCampaignFormTask().execute();
				}
				
				break;
				
			// When checkOrder2 is true, a new UID is registered off the UI thread, and the result
			// comes back through onApiSucceeded or onApiFailed. Otherwise the web view opens
			// directly with the same request code 0.
			case R.id.girls_camera_paint_menu_item_7:
				if (isClickAble) {
					isClickAble  = false;
		    		if(checkOrder2()){
						Toast.makeText(getApplicationContext(), "新UID発行中...", Toast.LENGTH_LONG).show();
						new Thread(new Runnable() {
							public void run() {
								try {
									new RegistAndroidApi(GirlsCameraPaintActivity.this, new RegistAndroidApi.Parameters(UserInfo.getPrimaryEmailAddress(), UserInfo.getDeviceId(), UserInfo.getCarrier(), UserInfo.getCountry(), null, null)).execute();
								} catch (Exception e) {
					            	System.out.println("XML Pasing Excpetion = " + e);
					            	Log.e(getClass().getName(), "onCreate", e);
								}
							}
						}).start();
		    		} else {
		    			Intent itHowTo = new Intent(this, DownloadWebView.class);
	    	        	itHowTo.putExtra("class", "GirlsCameraPaintActivity");
	    	        	startActivityForResult(itHowTo, 0);
		    		}
				}
				break;
				
			default:
				break;
		}
		
		// Runs for every id, so an undo inside a pen, background or stamp footer only reaches back
		// to the last button press.
		pView.resetUndoStackForFunction();
	}
	private void closeKorokoroFooter() {
		topBanner.setVisibility(View.VISIBLE);
		rlMenu4.setVisibility(View.GONE);
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		isStartPaint = false;
	}
	private void closeBackgroundFooter() {
		topBanner.setVisibility(View.VISIBLE);
		rlMenu3.setVisibility(View.GONE);
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		isStartPaint = false;
		isSelectEraseTemp = true;
	}

	/**
	 * The drawing cache is freed right after the snapshot. A failure is only logged, and the click
	 * handling goes on.
	 */
	private void createPreviewImage() {
		try {
			pView.buildDrawingCache(); 
			PreviewImage.create(this, pView.getDrawingCache()); 
			pView.destroyDrawingCache();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Zoom is reset to the default and the view is cut before the save task starts. isShortcutSave
	 * marks that the save came from the save button.
	 */
	private void saveImage() {
		Analytics.sendEventWithRepeatDays(this, "click", "GirlsCameraPaintActivity-SaveImage");
		pView.defaultZoomTo();
		pView.cutting();
		zoomTextView.setText(zoomText);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		selectMenuNumber = 7;
		isShortcutSave = true;
		mProgressBar.setVisibility(View.VISIBLE);
		new DownloadImageTask().execute();
	}

	/**
	 * The field is cleared after recycling, so a second call does nothing.
	 */
	private void clearBitmapAndRecycleForPenPartten() {
		if (bitmapPattern != null && !bitmapPattern.isRecycled()) {
			try {
				bitmapPattern.recycle();
				bitmapPattern = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Bitmaps are recycled but left in the set. The isRecycled check makes a second call a no-op.
	 */
	private void clearBitmapAndRecycleForDrawPen() {
		for (Iterator<Bitmap> iterator = bmpRefsForDrawPen.iterator(); iterator.hasNext();) {
	        Bitmap bmp = iterator.next();
	        if (bmp != null && !bmp.isRecycled()) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
	        }
	    }
	}
	/**
	 * If the frame file gives no bitmap, nothing is drawn and no error is raised.
	 */
	private void drawFrame(final String localFramePath) {
		final int widthNew = rwidth;
		final int heightNew = rheight;

		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		final Bitmap bitmap = downloadFrameUtils.getFrameBitmap(localFramePath, getBitmapOptionsARGB8888());
		if (bitmap != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					Bitmap bmoverlay = BitmapUtils.scaleCenterCrop(bitmap, heightNew , widthNew);
					pView.setPaintImage2(bmoverlay, 0, true, widthNew, heightNew);
					bmoverlay.recycle();
					System.gc();
				}
			}); 
		} 
	}
	@SuppressLint("HandlerLeak")
	private void drawFrame(final int mCurrentFrameGroup, final int mCurrentFrame) {
		final int widthNew = rwidth;
		final int heightNew = rheight;

		//check exists frame
		final DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		// A frame that is not available is skipped silently.
		if(downloadFrameUtils.enableFrame(mCurrentFrameGroup, mCurrentFrame)) {
			final Bitmap bitmap =  downloadFrameUtils.getFrameBitmap(mCurrentFrameGroup, mCurrentFrame, getBitmapOptionsARGB8888());
			Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.what == 1)
					{
						// Stretches the frame to exactly rwidth x rheight without keeping the
						// aspect ratio. The size is read when drawFrame is called, not when the
						// message arrives.
						Bitmap bmoverlay = Bitmap.createScaledBitmap(bitmap, widthNew, heightNew, false);
						if (bmoverlay != null) {
							pView.setPaintImage2(bmoverlay, 0, true, widthNew, heightNew);
							bmoverlay.recycle();
							System.gc();
						}
					}
				}
			};
			new Thread(){
				public void run()
				{
					try{
						Thread.sleep(0);
						handler.sendEmptyMessage(1);
					}catch(InterruptedException e){e.printStackTrace();}
				}
			}.start();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void setAlphaColor2(int color)
	{
		mPaint.setAlpha(color);
		mPaintCircle.setAlpha(color);
		
	}

	/**
	 * A stored alpha of -1 is reported as 0. Any other value is returned as it is.
	 */
	public int getAlphaColor2(){
		return selectAlpha2 != -1 ? selectAlpha2 : 0;
	}
    @Override
    public void colorChanged(int color) {

    }
    
    /**
     * Rotates through the four colors, one per call, in the order 1, 2, 3, 4, 1. nextColor is
     * static, so the rotation carries over to new instances of this activity.
     */
    private void setFourColorForPaint(int color1, int color2, int color3, int color4){
		if (nextColor == 1) {
			imageTemp.setBackgroundColor(color1);
			mPaint.setColor(color1);
			mPaintCircle.setColor(color1);
			nextColor = 2;
		} else if (nextColor == 2) {
			imageTemp.setBackgroundColor(color2);
			mPaint.setColor(color2);
			mPaintCircle.setColor(color2);
			nextColor = 3;
		} else if (nextColor == 3) {
			imageTemp.setBackgroundColor(color3);
			mPaint.setColor(color3);
			mPaintCircle.setColor(color3);
			nextColor = 4;
		} else if (nextColor == 4) {
			imageTemp.setBackgroundColor(color4);
			mPaint.setColor(color4);
			mPaintCircle.setColor(color4);
			nextColor = 1;
		}
		// Alpha is applied again after setColor, because setColor replaces the paint's alpha with
		// the color's own alpha.
		setAlphaColor2(selectAlpha2);
    }

    public int getIncreColor(){
       // Hue steps by one per call and wraps when the counter reaches 359, so hue 359 is never
       // produced. For example, a counter of 358 yields hue 358, the counter becomes 359 and is
       // reset to 0. The counter is static, so every instance shares one sequence.
       float[] f =  new float[] {colorIncre++, 1, 1};
       int color = Color.HSVToColor(f);
       if (colorIncre == 359) {
    	 colorIncre = 0;  
       }
       return color;

    }
    
    public Paint getEraserPaint(float scaleStoke) {
        Log.d("MODE            ", "isEraser");
        Paint ePaint = new Paint();
        ePaint.setColor(Color.RED);
        ePaint.setStyle(Paint.Style.STROKE);
        ePaint.setStrokeJoin(Paint.Join.ROUND);
        ePaint.setStrokeCap(Paint.Cap.ROUND);
        ePaint.setStrokeWidth(scaleStoke);
        // Under CLEAR the destination pixels become transparent whatever the paint color is, so
        // the red only matters if the xfermode is removed.
        ePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return ePaint;
    }
    
    public Paint getSmoothPen(int color, float w) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(w);
        // Alpha must come after setColor, or the color's alpha channel would overwrite
        // selectAlpha2.
        paint.setAlpha(selectAlpha2);

        return paint;
    }
	
}
