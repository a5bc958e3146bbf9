/*
 * Photo collage editing screen. onCreate takes the bitmap from the launching intent, or finishes
 * with a failure result if there is none. It then builds the image cache, the PhotoSortrView
 * canvas, the horizontal list, the menu bar and the header's save, restore and cancel buttons.
 * Results from the camera, gallery, cut, filter and balance filter activities come back through
 * onActivityResult, which adds photos to the canvas or replaces the selected image through the
 * memento manager. The memento manager and background resource id go into the saved instance state
 * and are read back after a process restart. invalidate reloads the canvas images from the stored
 * state and redraws.
 */
package jp.obralia.opencameraandroid.photocollage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;

import jp.obralia.opencameraandroid.OCConsts;
import jp.obralia.opencameraandroid.OpenCamera;
import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.cache.ImageCacheManager;
import jp.obralia.opencameraandroid.cache.RetainFragment;
import jp.obralia.opencameraandroid.collageitemimage.CollageItemAccessor;
import jp.obralia.opencameraandroid.image.memento.ImageMementableManager;
import jp.obralia.opencameraandroid.photocollage.menubar.ImageMenuBarManager;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.PhotoSortrView;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.obralia.opencameraandroid.util.AlertUtils;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.ResourcesUtils;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.camera.CameraUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;
import jp.obralia.opencameraandroid.util.layout.FragmentManagerUtils;
import jp.obralia.opencameraandroid.util.layout.HeaderSettingUtils;
import jp.obralia.opencameraandroid.util.layout.LayoutUtils;
import jp.obralia.opencameraandroid.util.transition.ActivityUtils;

import org.apache.commons.lang3.StringUtils;

public class PhotoEditActivity extends BaseUI.BaseFragmentActivity {

	/**
	 * Holds the image history used for restore and for replacing images. It is created in the
	 * constructor and may be replaced by the copy read back in onRestoreInstanceState.
	 */
	public ImageMementableManager mImageMementoManager;
	/**
	 * A value of 0 or less means no background was chosen. getBackGroundResId maps that to the
	 * clear background resource.
	 */
	public int mBackGroundResId;
	public ImageCacheManager mImageCacheManager;
	private String mCurrentFragmentTabId;
	private Bitmap mEditingBitMapImage;
	public PhotoSortrView mPhotoView;
	public ImageMenuBarManager mImageMenuBarManager;
	public RelativeLayout mMainRelativeLayout;
	public ProgressDialog mWaitDialog;
	private PhotoEditActivityMyAdapter mMyAdapter;
	private HListView mListView;

	public interface EditedImageAccessible {
		Bitmap getEditedImage();
		boolean isImageAlreadyEdited();
	}


	public PhotoEditActivity(){
		mImageMementoManager= ImageMementableManager.newInstance();
		mBackGroundResId = 0;
		mImageCacheManager = null;
		mCurrentFragmentTabId = null;
		mEditingBitMapImage = null;
		mPhotoView = null;
		mImageMenuBarManager = null;
		mMainRelativeLayout = null;
		mWaitDialog = null;
		mMyAdapter = null;
		mListView = null;
	}
	/**
	 * インスタンスの状態を保存
	 */
	@Override
	protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
		GLog.d("PhotoEditActivity", "onSaveInstanceState");
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putParcelable("mImageMementoManager", mImageMementoManager);
		outState.putInt("mBackGroundResId"            , mBackGroundResId);
		outState.putParcelable("mPhotoView_mCurrentSelectImage", mPhotoView.mCurrentSelectImage);
	}

	/**
	 * プロセス強制終了後に状態を復帰した時に呼出。
	 */
	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		GLog.d("PhotoEditActivity", "onRestoreInstanceState");
		// Android calls this after onCreate, so the canvas built there already exists.
		// setBackgroundImage can therefore repaint it with the restored resource id.
		mImageMementoManager = savedInstanceState.getParcelable("mImageMementoManager");
		setBackgroundImage(savedInstanceState.getInt("mBackGroundResId"));
		mPhotoView.mCurrentSelectImage = savedInstanceState.getParcelable("mPhotoView_mCurrentSelectImage");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEditingBitMapImage = OpenCamera.getPrepareBitmap(mEditingBitMapImage, this, getIntent());
		// Without a source bitmap there is nothing to edit, so the activity finishes at once with
		// a FAILURE result code.
		if( mEditingBitMapImage == null ){
			setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue());
			finish();
		} else {
			// The cache manager is built on a RetainFragment that is found in, or added to, the
			// support fragment manager.
			final RetainFragment retainFragment = RetainFragment.findOrCreateRetainFragment(getSupportFragmentManager());
			mImageCacheManager = ImageCacheManager.newInstance(this, retainFragment);
			mMyAdapter = new PhotoEditActivityMyAdapter(this);

			mPhotoView = new PhotoSortrView(this);
			// This must follow the creation of both mPhotoView and mImageCacheManager, because
			// setBackgroundImage loads through the cache and sets the view's background.
			// mBackGroundResId is still 0 here, so the clear background is used.
			setBackgroundImage(mBackGroundResId);

			// 最終的に写真登録されるだけのレイアウトを作成
			setContentView(LayoutUtils.inflate(this, R.layout.fragment_activity_photo_edit, null));

			mPhotoView.addPhotoBitmap(mEditingBitMapImage, false);
			final ViewGroup viewGroup = (ViewGroup)findViewById(R.id.mainContent);

			viewGroup.addView(mPhotoView);

			mListView = (HListView) findViewById(R.id.listview);
			mListView.setAdapter(mMyAdapter);
			// The list's width comes from the adapter's separated width, and its height is derived
			// from that width.
			final int listViewSepWidth = PhotoEditActivityMyAdapter.getSeparatedWidth(getApplicationContext().getResources());
			LayoutUtils.View.setSize(mListView, listViewSepWidth, PhotoEditActivityMyAdapter.getViewHeight(listViewSepWidth));

			mMainRelativeLayout = (RelativeLayout)findViewById(R.id.mainRelativeFrame);
			setUpCollageWindowPosition(mMainRelativeLayout);

	        mImageMenuBarManager = new ImageMenuBarManager(this);

	        setUpHeader();
		}
	}

	/**
	 * コラージュ領域のサイズを画面サイズから3:4の比率で決める。
	 * @param mainCollageWindow
	 */
	private void setUpCollageWindowPosition(final View mainCollageWindow){
		// Starts from the full screen width and a height of width × 4 / 3. It then caps the height
		// at the screen height minus ScreenUtils.getPixel of 140. For example, on a 1080 × 1800
		// screen where that call returns 420, the limit is 1380, which is below 1440, so the frame
		// becomes 1035 × 1380.
		final int screenW = ScreenUtils.getScreenWidth(getResources());
		final int screenH = ScreenUtils.getScreenHeight(getResources());
		int width  = screenW;
		int height = (int) (screenW * 4.0F / 3.0F);
		final int headerAndFooderDp = 140;
		final int limitHeight = screenH - ScreenUtils.getPixel(getResources(), headerAndFooderDp);
		if( height > limitHeight ){
			 // 高さが上限を超える場合は上限の高さに合わせて幅を決める
			height = limitHeight;
			width  = (int) (height * 3.0F / 4.0F);
		}
		LayoutUtils.View.setSize(mainCollageWindow, width, height);
	}

	/**
	 * Wires the three header buttons: save, restore and cancel.
	 */
	private void setUpHeader(){
		HeaderSettingUtils.saveButton(findViewById(R.id.header), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertUtils.getSelectableAlertDialog(PhotoEditActivity.this, R.string.finish_save_image_title, R.string.finish_save_image_message, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// The canvas is rendered together with the background into one bitmap, and
	                	// OpenCamera.setResultAt returns its stored path. A null or empty path
	                	// produces a FAILURE result with no data. Either way the activity then
	                	// finishes.
	                	final String resultPath = OpenCamera.setResultAt(getApplicationContext(), mPhotoView.getDisplayedBitmap(getResources(), getBgImage()));
	                    if (!StringUtils.isEmpty(resultPath)) {
	                    	final Intent intent = new Intent();
	                    	intent.putExtra("EDITED_PHOTO_SAVE_PATH", resultPath);
	                 		setResult(OCConsts.ACTIVITY_RESULT_CODE.SUCCESS.getValue(), intent);

	                    } else {
	                 		setResult(OCConsts.ACTIVITY_RESULT_CODE.FAILURE.getValue(), null);
	                    }
	                 	finish();
	                 }
				 }).show();
		}});

		HeaderSettingUtils.restoreButton(findViewById(R.id.header), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Restore hides the menu bar, asks the memento manager to step back one state,
				// then reloads and redraws the canvas. Any exception is only logged; the log
				// message treats it as having reached the oldest restorable state.
				mImageMenuBarManager.hideMenuBar();
				try
				{
					mImageMementoManager.restoreImageState(getResources());
					invalidate();
				} catch (Exception e) {
					GLog.d("ImageMemento Exception", "リストアできる最後の履歴まで到達した様子です。");
				}
		}});

		HeaderSettingUtils.cancelButton(findViewById(R.id.header), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancelConfirmation();
		}});
	}
	/**
	 * backキー操作設定
	 */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

    	// Only a Back key-down is consumed here, and it opens the cancel confirmation. A Back
    	// key-up and every other key go to the superclass.
    	boolean ret =false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        	switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
         		        cancelConfirmation();
         		        ret = true;
                    }
                    break;
                default:
                    ret = super.dispatchKeyEvent(event);
                    break;
                }
        } else {
        	ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

	/**
	 * When the dialog's listener fires, the activity finishes without calling setResult, so the
	 * edits are discarded.
	 */
	private void cancelConfirmation(){
		AlertUtils.getSelectableAlertDialog(PhotoEditActivity.this, R.string.finish_non_save_image_title, R.string.finish_non_save_image_message, new DialogInterface.OnClickListener() {
			@Override
		    	 public void onClick(DialogInterface dialog, int which) {
			     PhotoEditActivity.this.finish();
			}
		 }).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// A result that is not a success only redraws the canvas.
		if (! ActivityUtils.isSuccessResultCode(resultCode)){
			mPhotoView.invalidate();
            return;
        }
        // Each request-code check is independent. Cut, filter and balance filter results each load
        // their own temporary PNG and replace the currently selected image by its UUID. A null
        // bitmap is logged and returns before the final redraw.
        if( ActivityUtils.isCutActivityRequestCode(requestCode)){
        	final Bitmap bitmap =
        			BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "CUT_IMAGE.png");
       		if( bitmap == null ){
       			GLog.exceptionDebuggable(new Exception("isCutActivityRequestCode bitmap is null"));
       			return;
       		}
        	mImageMementoManager.replaceImage(mPhotoView.mCurrentSelectImage.mUUID, bitmap, getResources());
        }
        if( ActivityUtils.isCameraActivityRequestCode(requestCode)){
            Uri uri;
            // When the result carries no Uri, the most recent capture file path from CameraUtils
            // is used instead. An empty path leaves uri null, which shows the no-capture alert.
            if(data == null || data.getData() == null) {
            	final String filePath = CameraUtils.getLatestCreateCameraCaptureFilePath(this);
        		if( StringUtils.isEmpty(filePath) ){
     	           uri      = null;
        		} else {
     	           uri      = Uri.fromFile(new File(filePath));
        		}
            } else {
                uri = data.getData();
            }
            if( uri == null){
            	AlertUtils.getAlertDialog(this, R.string.no_camera_caputure_title, R.string.no_camera_caputure_message).show();
            } else {
	        	// The photo is decoded subsampled to DEFAULT_PHOTO_SIZE and rotated by the degree
	        	// that BitmapUtils reads from the file path.
	        	mPhotoView.addPhotoBitmap(
	        			BitmapUtils.CreateUtils.getSubSampledAndOrientationRevicedBitmapFromStream(getContentResolver(), uri,
	        					OCConsts.DEFAULT_PHOTO_SIZE(getResources()), BitmapUtils.OptionsUtils.getRotateDegree(uri.getPath())));
            }
        }
        if( ActivityUtils.isGalleryActivityRequestCode(requestCode)){
           // The picked item's orientation column is used only when the query returns exactly one
           // row. Otherwise the rotation stays at 0.
           Cursor cursor = getContentResolver().query(data.getData(), new String[] {"orientation" }, null, null, null);
            // 選択画像の回転角をカーソルから取得
            int orientation = 0 ;
            if ( cursor.getCount() == 1 ) {
                         cursor.moveToFirst();
                 orientation = cursor.getInt( 0 );
            }
            cursor.close();
	    	final Bitmap bitmap =
	    			BitmapUtils.CreateUtils.getSubSampledAndOrientationRevicedBitmapFromStream(
	    					getContentResolver(), data.getData(), OCConsts.DEFAULT_PHOTO_SIZE(getResources()), orientation);
	    	mPhotoView.addPhotoBitmap(bitmap);
        }
        if( ActivityUtils.isFilterActivityRequestCode(requestCode)){
        	final Bitmap bitmap =
        			BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "FILTER_IMAGE.png");
       		if( bitmap == null ){
       			GLog.exceptionDebuggable(new Exception("isFilterActivityRequestCode bitmap is null"));
       			return;
       		}
        	mImageMementoManager.replaceImage(mPhotoView.mCurrentSelectImage.mUUID, bitmap, getResources());
        }
        if( ActivityUtils.isBalanceFilterActivityRequestCode(requestCode)){
        	final Bitmap bitmap =
        			BitmapUtils.TemporaryStoredBitmapAccessor.loadBitmapFromLocalTmp(this, "BALANCE_FILTER_IMAGE.png");
       		if( bitmap == null ){
       			GLog.exceptionDebuggable(new Exception("isBalanceFilterActivityRequestCode bitmap is null"));
       			return;
       		}
        	mImageMementoManager.replaceImage(mPhotoView.mCurrentSelectImage.mUUID, bitmap, getResources());
        }
        // Every successful path reaches this redraw, except those that returned early on a null
        // bitmap.
        mPhotoView.invalidate();
	}

	@Override
	protected void onResume(){
		// Images are reloaded from the stored state before super.onResume runs.
		mPhotoView.loadImages(getResources());
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Reloads images from the memento state before redrawing, so the canvas reflects restores,
	 * replacements and newly added stamps.
	 */
	public void invalidate(){
		mPhotoView.loadImages(getResources());
		mPhotoView.invalidate();
	}
	/**
	 * メインコラージュ画像からスタンプ追加
	 */
    public void addStampBitmap(final Bitmap bitmap){
    	// 押したふりをして押し下げる
    	mMyAdapter.emulateSelect();
    	// The adapter's emulated selection happens before the limit check, so it runs even when
    	// the stamp is refused.
    	if( mImageMementoManager.canAddStampImage() ){
    		mPhotoView.addStampBitmap(bitmap);
    		invalidate();
    	} else {
    		imageCountReachLimitNotice();
    	}
    }

    /**
     * The alert message has both limits formatted into it: the filterable image maximum and the
     * non-filterable image maximum.
     */
    public void imageCountReachLimitNotice(){
		final Context context = getApplicationContext();
		final String title = ResourcesUtils.getStringAtResId(context, R.string.alert_reach_limit_image_count_title);
		final String message =
				ResourcesUtils.getStringAtResId(context, R.string.alert_reach_limit_image_count_message,
						OCConsts.FILTERABLE_IMAGE_MAX_COUNT(), OCConsts.NON_FILTERABLE_IMAGE_MAX_COUNT());
		AlertUtils.getAlertDialog(this, title, message).show();
    }


	/**
	 * Every tab fragment is removed by tag first. The tab id, or null when dismissing, becomes the
	 * tag of the new fragment. ADD_IMAGE adds no fragment: it opens the photo source prompt, or
	 * the limit notice when no more photos are allowed.
	 */
	public void switchTabContent(final String tabId, final boolean shouldDismissal){

		final FragmentManager fManager = getSupportFragmentManager();

        // Fragmentが2重に生成されるのを防止。
		final FragmentTransaction fTransaction = fManager.beginTransaction();
		FragmentManagerUtils.removeAllFragmentAtTags(PhotoEditActivityConsts.getTabIdList(), fManager);
		mCurrentFragmentTabId = shouldDismissal ? null : tabId;

		// 開いている画像リストを一旦すべて閉じる
		findViewById(R.id.doubleHeightListBar).setVisibility(View.GONE);
		findViewById(R.id.tripleHeightListBar).setVisibility(View.GONE);

		if( StringUtils.equals(tabId, PhotoEditActivityConsts.TAB_ID.ADD_IMAGE.getId())){
			if( mImageMementoManager.canAddPhotoImage() ){
				PhotoEditActivityHelpers.showPhotoSelectAlert(this);
			} else {
				imageCountReachLimitNotice();
			}
		} else {
			if( !shouldDismissal ){
				// A resource id of 0 or less adds no fragment, but the transaction is still
				// committed.
				final int toolBarResId = PhotoEditActivityHelpers.getTargetImageListBarResId(tabId);
				if( toolBarResId > 0 ){
					findViewById(toolBarResId).setVisibility(View.VISIBLE);
					fTransaction.replace(toolBarResId, PhotoEditActivityHelpers.getSwitchTargetFragment(tabId), mCurrentFragmentTabId);
				}
				fTransaction.commit();
			}
		}
	}


	public Bitmap getBgImage() {
		return mImageCacheManager.getProcessor().getLoadBitmap(
				getResources(), 
				"drawable://" + getBackGroundResId(), 
				OCConsts.BG_WIDTH(getResources()),
				OCConsts.BG_HEIGHT(getResources()));
	}
	
	private int getBackGroundResId(){
		return mBackGroundResId <= 0 ? CollageItemAccessor.CLEAR_RES_ID_OF_BACK_GROUND : mBackGroundResId;
	}

	/**
	 * Stores the id and then rebuilds the canvas background from getBgImage, so mPhotoView and
	 * mImageCacheManager must already exist.
	 */
	public void setBackgroundImage(final int resId) {
		mBackGroundResId = resId; 
		LayoutUtils.View.setBackground(mPhotoView, new BitmapDrawable(getResources(), getBgImage()));
	}
	
	@Override
	protected void onDestroy(){
		// View, cache and bitmap references are dropped and a garbage collection is requested.
		// mImageMementoManager and mBackGroundResId are kept.
		super.onDestroy();
		mImageCacheManager = null;
		mCurrentFragmentTabId = null;
		mEditingBitMapImage = null;
		mPhotoView = null;
		mImageMenuBarManager = null;
		mMainRelativeLayout = null;
		mWaitDialog = null;
		mMyAdapter = null;
		mListView = null;
		System.gc();
	}
}
