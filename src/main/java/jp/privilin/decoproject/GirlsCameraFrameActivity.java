/*
 * Lets the user pick a decoration frame in FrameListViewActivity, shows that frame's thumbnail in
 * an ImageView sized to the screen, and returns the chosen group and position to its caller.
 * onCreate sizes the view and, on a fresh start, opens the list at once. onActivityResult stores
 * the returned group and position and loads the bitmap through setImageViewFrame. The OK button
 * returns both values with RESULT_OK, and the No button returns RESULT_CANCELED. Every loaded
 * bitmap is kept in bmpRefs and recycled in finishUp before the activity finishes.
 */
package jp.privilin.decoproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashSet;

import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.DownloadFrameUtils;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.ViewUtils;

public class GirlsCameraFrameActivity extends BaseActivity implements View.OnClickListener{
	//デバイス画面の高さ、幅を取得要
	private Display display;
	private int width, height;

	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Request code that onActivityResult matches to recognise a reply from the frame list.
	 */
	private static final int SELECT_FRAME_FROM_LIST = 3;
	
	// ツールバー　アイコン　ボタン要素
	private Button buttonDrawFrameOk;
	private Button buttonDrawFrameNo;
	private Button framelistbtn;

	private RelativeLayout root;
	
	// ポジション
	private int mCurrentFrame = 0;
	//  グループ番号
	private int mCurrentFrameGroup = 0;

	//  ツールバー　アイコン　ボタン要素
	private RelativeLayout relativeLayoutFrames;
	
	/**
	 * Holds each bitmap loaded by setImageViewFrame so finishUp can recycle them. Whether it is
	 * empty also tells onSaveInstanceState if a frame was ever shown.
	 */
	HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
	// フレーム
	private ImageView imageViewFrame;
	private boolean firstFlag = true;
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.girls_camera_paint_frame);
		
		root =  (RelativeLayout)findViewById(R.id.girls_camera_paint_frame_root);
		
		//  ツールバーのアイコン　ボタン　要素初期化
		relativeLayoutFrames = (RelativeLayout)findViewById(R.id.relativeLayoutFrames);

		buttonDrawFrameOk = (Button)findViewById(R.id.buttonDrawFrameOk);
		buttonDrawFrameOk.setOnClickListener(this);
		buttonDrawFrameNo = (Button)findViewById(R.id.buttonDrawFrameNo);
		buttonDrawFrameNo.setOnClickListener(this);
		framelistbtn = (Button)findViewById(R.id.framelistbtn);
		framelistbtn.setOnClickListener(this);
		
		imageViewFrame = (ImageView)findViewById(R.id.imageViewFrame);

		
		//　画面の幅、高さをセット
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		// 画像の幅、高さをセット
		// 端末がtabletであるかのチェック
		if (ScreenUtils.isTablet(this)) { // tabletの場合
			width = display.getWidth();
			height = display.getHeight();
			// In portrait the full width is kept and the height is derived from it with the
			// BitmapUtils ratio. In landscape the width is derived from the height, and the view's
			// height fills its parent.
			if(height > width){ 	// 幅　＜　高さ場合
				height = BitmapUtils.getHeightByRatio(width);
				LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(width, height);
				imageViewFrame.setLayoutParams(prams);
			} else { // 幅　＞　高さ場合
				width = BitmapUtils.getWidthByRatio(height);
				LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(width, FP);
				imageViewFrame.setLayoutParams(prams);
			}
		} else { // phoneの場合
			width = display.getWidth();
			height = display.getHeight();
			// The shorter side becomes the width, so the frame fits in either orientation. For a
			// 1280x720 landscape screen the width is 720, and the height comes from that width.
			if(width > height)  width = height;
			height = BitmapUtils.getHeightByRatio(width);
			
			LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(width, height);
			imageViewFrame.setLayoutParams(prams);
		}
		
		
		imageViewFrame = (ImageView)findViewById(R.id.imageViewFrame);
		
		relativeLayoutFrames.setVisibility(View.VISIBLE);
		// firstFlag starts true on a fresh start; a recreated instance restores the chosen frame
		// instead of opening the frame list again.
		if (savedInstanceState != null) {
			firstFlag = false;
			mCurrentFrameGroup = savedInstanceState.getInt("mCurrentFrameGroup", 0);
			mCurrentFrame = savedInstanceState.getInt("mCurrentFrame", 0);
			// Only reload a frame when one was showing before, since an empty view has nothing to
			// restore.
			if (savedInstanceState.getBoolean("frameSelected", false)) {
				setImageViewFrame(mCurrentFrameGroup, mCurrentFrame);
			}
		}
		if(firstFlag){ // 初回の場合　→　フレーム選択画面を表示
			Intent myIntent = new Intent(getApplicationContext(), FrameListViewActivity.class);
			myIntent.putExtra("group", mCurrentFrameGroup);
			myIntent.putExtra("position", mCurrentFrame);
			myIntent.putExtra("from_activity", "GirlsCameraFrameActivity");
			startActivityForResult(myIntent, SELECT_FRAME_FROM_LIST);
		}
		firstFlag = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurrentFrameGroup", mCurrentFrameGroup);
		outState.putInt("mCurrentFrame", mCurrentFrame);
		// Saved as true only once a bitmap has been loaded, so a recreated instance knows to
		// reload the frame.
		outState.putBoolean("frameSelected", !bmpRefs.isEmpty());
	}

	@Override
	protected void onDestroy() {
		display = null;
		
		// Releases the drawables of the whole view tree when the activity is destroyed by any
		// route, not only through finishUp.
		ViewUtils.unbindDrawables(root);
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonDrawFrameOk:
			relativeLayoutFrames.setVisibility(View.GONE);
			Intent data = new Intent();
			// The caller reads the chosen frame back under these two keys.
			data.putExtra("mCurrentFrame",mCurrentFrame);
			data.putExtra("mCurrentFrameGroup",mCurrentFrameGroup);
			setResult(RESULT_OK, data);
			finishUp();
			break;
		case R.id.framelistbtn:
			Intent myIntent = new Intent(getApplicationContext(), FrameListViewActivity.class);
			myIntent.putExtra("group", mCurrentFrameGroup);
			myIntent.putExtra("position", mCurrentFrame);
			myIntent.putExtra("from_activity", "GirlsCameraFrameActivity");
			startActivityForResult(myIntent, SELECT_FRAME_FROM_LIST);
			break;
		case R.id.buttonDrawFrameNo:
			relativeLayoutFrames.setVisibility(View.GONE);
			setResult(RESULT_CANCELED);
			finishUp();
			break;
		}
	}

	/** 画面終了時にBitmapをrecycle **/
	private void finishUp() {
		// Null and already recycled entries are skipped, and errors from recycle are ignored, so
		// finish is still reached.
		for(Bitmap bmp: bmpRefs){
			if (bmp == null) continue;
			if (bmp.isRecycled()) continue;
			
			try {
				bmp.recycle();
			} catch (Exception e) {
			}			
		}
		ViewUtils.unbindDrawables(root);
		System.gc();

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful selection changes the frame. Any other result leaves the current frame
		// and indices as they were.
		if(resultCode != RESULT_OK) return;

		switch (requestCode) {
		case SELECT_FRAME_FROM_LIST:
			Bundle extras = data.getExtras();

			mCurrentFrameGroup = extras.getInt("group", 0);
			mCurrentFrame = extras.getInt("position", 0);

			setImageViewFrame(mCurrentFrameGroup, mCurrentFrame);
			break;
		}
		
	}
	

	/** imageViewFrameに画像をセット **/
	private void setImageViewFrame(int groupNo, int position){
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes with a 16 KB temporary buffer and ARGB_4444, which uses half the memory per
		// pixel of ARGB_8888.
		opts.inTempStorage = new byte[1024*16];
		opts.inScaled  = true;
		opts.inPurgeable  = true;
		opts.inPreferredConfig  = Bitmap.Config.ARGB_4444;
		
		try {
			// Recycles the bitmap now on screen before the new one is loaded. If the view has no
			// drawable, or one that is not a BitmapDrawable, the exception is caught and loading
			// goes on.
			if (imageViewFrame != null && ((BitmapDrawable)imageViewFrame.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable)imageViewFrame.getDrawable()).getBitmap().recycle();
                imageViewFrame.setImageBitmap(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// フレーム取得
		// download frame
		DownloadFrameUtils downloadFrameUtils = new DownloadFrameUtils(this);
		
		Bitmap bmp = downloadFrameUtils.getFrameBitmapThumbnail(groupNo, position, opts);
		// Kept so finishUp can recycle it later. Bitmaps recycled above stay in the set, and
		// finishUp skips them through isRecycled.
		bmpRefs.add(bmp);
		
		imageViewFrame.setImageBitmap(bmp);
		
	}
	
	@Override
	public void onBackPressed() {
		// Recycles and finishes before the default back handling. No result is set on this path,
		// so the caller receives RESULT_CANCELED.
		finishUp();
		super.onBackPressed();
	}
}
