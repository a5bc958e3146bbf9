/*
 * Canvas view for the collage editor. It draws an optional background stretched to the view, then
 * every image held by the hosting activity's image manager, marking the one whose UUID matches the
 * current selection. Touch events go to a MultiTouchController, which calls back through the
 * MultiTouchObjectCanvas methods to find the image under a point, read its position, scale and
 * angle, and write new values. Those callbacks also show or hide the activity's menu bar. The
 * image list lives in the manager, not here, and undo snapshots are recorded there on touch down
 * and when images are added.
 */
package jp.obralia.opencameraandroid.photocollage.ui.photosorter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.obralia.opencameraandroid.image.memento.ImageData;
import jp.obralia.opencameraandroid.image.memento.ImageMementableManager;
import jp.obralia.opencameraandroid.image.memento.ImageMementoActionType;
import jp.obralia.opencameraandroid.image.memento.ImagePositionAndScale;
import jp.obralia.opencameraandroid.photocollage.PhotoEditActivity;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PointInfo;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PositionAndScale;
import jp.obralia.opencameraandroid.util.image.ImageReleaseUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;

import org.apache.commons.lang3.StringUtils;

public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<SortableImage> {

	////////// instance variables //////////
	
	public SortableImage mCurrentSelectImage = null;
	/**
	 * Stays null until setBackgroundBitmap is called, and onDraw skips the background while it is
	 * null.
	 */
	private BitmapDrawable mBgBitmapDrawable = null;
	/**
	 * Built with this view as its callback canvas, so every gesture it recognises comes back
	 * through the overrides below.
	 */
	private MultiTouchController<SortableImage> multiTouchController = new MultiTouchController<SortableImage>(this);
	/**
	 * Copied from each touch point in selectObject and setPositionAndScale, and read only by the
	 * debug drawing.
	 */
	private PointInfo currTouchPoint = new PointInfo();
	private boolean mShowDebugInfo = false;
	
	// ---- modal info (multiple modes supported simultaneously) ----
	private int mUIMode = UI_MODE_ROTATE;
	/**
	 * Bit flags combined in mUIMode. The view starts with rotation on and anisotropic scaling off.
	 */
	public static final int UI_MODE_ROTATE = 1;
	public static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	// ---- paint objects for drawing ----
	// cached in member vars to avoid re-allocation at each redraw
	private Paint mLinePaintTouchPointCircle = new Paint();
	
	////////// methods //////////

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoSortrView(Context context) {
		// The one- and two-argument constructors both end in the three-argument one, with null
		// attributes and a defStyle of 0.
		this(context, null);
	}
	
	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The cast requires the view's context to be a PhotoEditActivity; any other context throws
	 * ClassCastException here and in every method that reaches the image manager.
	 */
	private PhotoEditActivity getPhotoEditActivity() {
		return ((PhotoEditActivity)getContext());
	}
	
	private ImageMementableManager getImageManager(){
		return getPhotoEditActivity().mImageMementoManager;
	}
	
	/**
	 * <pre>
	 * imagelistを初期化（クリア）します。
	 * </pre>
	 */
	public void clearImages() {
		getImageManager().clearSortableImageList();
	}
	
	/**
	 * <pre>
	 * 登録されている画像をすべて読み込みます。
	 * </pre>
	 */
	public void loadImages(final Resources res) {
		// Calls load on each image in the manager's list and returns true for every one.
		getImageManager().perfromSortableImageList(new ImageMementableManager.PerfromerSortableImageList() {
			@Override
			public boolean execute(SortableImage img) {
				img.load(res);
				return true;
			}
		});
	}
	
	/**
	 * <pre>画像をすべて解放</pre>
	 */
	public void unloadImages() {
		// Calls unload on each image in the manager's list, returning true each time.
		getImageManager().perfromSortableImageList(new ImageMementableManager.PerfromerSortableImageList() {
			@Override
			public boolean execute(SortableImage img) {
				img.unload();
				return true;
			}
		});
	}
	
	

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		// ---- Draw the background ---
		if(mBgBitmapDrawable != null) {
			// Bounds are reset on every draw, so the background always fills the view's current
			// size even after a resize.
			mBgBitmapDrawable.setBounds(0, 0, getWidth(), getHeight());
			mBgBitmapDrawable.draw(canvas);
		}
		
		///// 画像描画
		///// onDraw呼ばれるたびにListの中身すべて描画
		final String selectedUUID = mCurrentSelectImage != null ? mCurrentSelectImage.mUUID : null;
		
		// Images are drawn in the order the manager walks its list.
		getImageManager().perfromSortableImageList(new ImageMementableManager.PerfromerSortableImageList() {
			@Override
			public boolean execute(SortableImage img) {
				// isEmpty is true for null, so with no current selection, or a selection without a
				// UUID, no image is drawn as selected.
				boolean selected = (!StringUtils.isEmpty(selectedUUID) && StringUtils.equals(selectedUUID, img.mUUID)) ? true : false;
				img.draw(canvas, selected);
				// Here the callback returns true only for the selected image, unlike the other
				// callbacks in this class, which always return true.
				return selected;
			}
		});
		
		if (mShowDebugInfo) drawMultitouchDebugMarks(canvas);
	}

	
	/**
	 * <pre>
	 * UIモードを切り替え、全画像に反映します。
	 * </pre>
	 */
	public void trackballClicked() {
		// Cycles the mode 1 → 2 → 0 → 1, starting from rotate. Value 1 gives rotation only, 2
		// gives anisotropic scaling only, and 0 turns both off. Because the value never reaches 3,
		// the two bits are never set together.
		mUIMode = (mUIMode + 1) % 3;
		
		final int mode = mUIMode;
		getImageManager().perfromSortableImageList(new ImageMementableManager.PerfromerSortableImageList() {
			@Override
			public boolean execute(SortableImage img) {
				img.setNewUIMode(mode);
				return true;
			}
		});
		// Each image receives the new mode before the redraw, so the next frame already uses it.
		invalidate();
	}

	private void drawMultitouchDebugMarks(Canvas canvas) {
		if(currTouchPoint.isDown()) {
			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			// At most two points are marked; a third finger is ignored.
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2); // we only support the first 2 points, for now
			for(int i=0; i<numPoints; i++) {
				// Radius grows with pressure: a pressure of 0.5 gives 50 + 0.5 × 80 = 90 pixels.
				canvas.drawCircle(xs[i], ys[i], 50 + pressures[i]*80, mLinePaintTouchPointCircle);
			}
			if(numPoints==2) {
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
			}
		}
	}

	// Pass touch events to the MT controller
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns whatever the controller reports for the event.
		return multiTouchController.onTouchEvent(event);
	}

	////////// MultiTouchObjectCanvas implementation //////////
	@Override
	public SortableImage getDraggableObjectAtPoint(PointInfo pt) {
		// Hit-testing is done by the manager, which holds the image list.
		return getImageManager().getDraggableObjectAtPoint(pt);
	}

	/* 
	 * @see jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.MultiTouchObjectCanvas#selectObject(java.lang.Object, jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PointInfo)
	 */
	@Override
	public void selectObject(SortableImage img, PointInfo touchPoint) {
		
		SortableImage mCurrentSelectImageBrefore = mCurrentSelectImage;
		
		// A null image leaves the current selection unchanged, but the view is still redrawn.
		currTouchPoint.set(touchPoint);
		if (img != null) {// selecting something new
			this.mCurrentSelectImage = img;
			// The snapshot is taken after the selection is updated because it reads
			// mCurrentSelectImage. The menu bar is then placed at the touch's y position, with the
			// filter menu only if the image requests it.
			snapShotIfNeeds(touchPoint);
			((PhotoEditActivity)getContext()).mImageMenuBarManager.showMenuBar(getContext().getResources(), (int)touchPoint.getY(), img.mIsNeedFilterMenu);
		}
		invalidate();
	}
	
	/* (非 Javadoc)
	 * @see jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.MultiTouchObjectCanvas#draggingObject(java.lang.Object, jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PointInfo)
	 */
	@Override
	public void draggingObject(SortableImage obj,PointInfo touchPoint) {
		((PhotoEditActivity)getContext()).mImageMenuBarManager.hideMenuBar();
	}
	
	/* (非 Javadoc)
	 * @see jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.MultiTouchObjectCanvas#pinchingObject(java.lang.Object, jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PointInfo)
	 */
	@Override
	public void pinchingObject(SortableImage obj,PointInfo touchPoint) {
		((PhotoEditActivity)getContext()).mImageMenuBarManager.hideMenuBar();
	}
	
	/* (非 Javadoc)
	 * @see jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.MultiTouchObjectCanvas#notSelectObject(java.lang.Object, jp.obralia.opencameraandroid.photocollage.ui.photosorter.MultiTouchController.PointInfo)
	 */
	@Override
	public void notSelectObject(SortableImage obj,PointInfo touchPoint) {
		((PhotoEditActivity)getContext()).mImageMenuBarManager.hideMenuBar();
	}

	
	/**
	 * <pre>
	 * タッチダウンをトリガーにスナップショットを取得
	 * </pre>
	 * 
	 * @param touchPoint
	 */
	private void snapShotIfNeeds(PointInfo touchPoint) {
		// on touch down
		if (touchPoint.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a touch-down creates a snapshot, so selectObject calls with other actions
			// record nothing. The data holds the image's UUID, its current position and scale, and
			// its filter-menu flag.
			final ImageData imageData = ImageData.newInstance(mCurrentSelectImage.mUUID, mCurrentSelectImage.getPositionAndScale(),
					null,null,mCurrentSelectImage.mIsNeedFilterMenu);
			getImageManager().snapShotCurrentState(0,
					imageData, ImageMementoActionType.SCALE_AND_POSITION_CHANGE);
		}
	}

	/**
	 * When the anisotropic bit is clear, the uniform scale is given as the mean of the two axis
	 * scales (2.0 and 1.0 give 1.5) and its boolean is true. The per-axis booleans follow the
	 * anisotropic bit, and the angle's boolean follows the rotate bit.
	 */
	@Override
	public void getPositionAndScale(SortableImage img,
			PositionAndScale objPosAndScaleOut) {
		// updated to use anisotropic scaling
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(),
				img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(SortableImage img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		
		currTouchPoint.set(touchPoint);
		
		// Without anisotropic mode, both axis scales take the uniform scale, so the image keeps
		// its proportions.
		boolean ok = img.setPos(ImagePositionAndScale.newInstance(
				newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
				newImgPosAndScale.getScale(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle()));
		
		// The view is redrawn only when setPos accepts the new values, and that result is returned
		// to the controller.
		if (ok) {
			invalidate();
		}
		return ok;

	}

	/**
	 * <pre>
	 * スタンプ画像をリストに追加します。
	 * </pre>
	 */
	public void addStampBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Stamps and photos differ here only in the boolean given to SortableImage. A null
			// bitmap is ignored.
			SortableImage sortableImage = new SortableImage(bitmap, getResources(),false);
			//メメントにイメージの追加を保存
			getImageManager().snapShotCurrentState(0,
					ImageData.newInstance(sortableImage.mUUID,
							null,null,null,sortableImage.mIsNeedFilterMenu), ImageMementoActionType.ADD_CHANGE);
			// The snapshot is recorded before the image joins the list. This method does not
			// invalidate the view.
			getImageManager().addSortableImage(sortableImage);
		}
	}
	
	
	/**
	 * <pre>
	 * フォト画像をリストに追加します。
	 * </pre>
	 */
	public void addPhotoBitmap(Bitmap bitmap,boolean isSaveMemento) {
		if (bitmap != null) {
			SortableImage sortableImage = new SortableImage(bitmap, getResources(),true);
			
			// When false, the image is added without recording an ADD_CHANGE snapshot.
			if(isSaveMemento){
				//メメントにイメージの追加を保存
				getImageManager().snapShotCurrentState(0,
						ImageData.newInstance(sortableImage.mUUID,null,null,null,sortableImage.mIsNeedFilterMenu), ImageMementoActionType.ADD_CHANGE);	
			}

			getImageManager().addSortableImage(sortableImage);
		}
	}
	
	/**
	 * <pre>
	 * フォト画像をリストに追加します。
	 * </pre>
	 */
	public void addPhotoBitmap(Bitmap bitmap) {
		// Always records the addition in the memento history.
		addPhotoBitmap(bitmap,true);
	}
	
	/**
	 * <pre>
	 * 背景画像を設定します
	 * ※背景はリセット操作なし
	 * </pre>
	 * @param bgImage
	 */
	public void setBackgroundBitmap(Bitmap bgImage) {

		// The previous drawable is released before being replaced. No redraw is requested, so the
		// new background appears on the next draw.
		ImageReleaseUtils.releaseBitmapDrawable(mBgBitmapDrawable);
		
		mBgBitmapDrawable = new BitmapDrawable(getResources(), bgImage);

	}
	
	/**
	 * <pre>
	 * 表示中の内容を合成したビットマップを返します
	 * </pre>
	 */
	public Bitmap getDisplayedBitmap(Resources res,Bitmap bgBitmap){
		// Composition uses the view's current width and height, which are 0 before layout.
		return BitmapUtils.OpenCameraFinalyzer.createDisplayedBitmap(res, bgBitmap, this.getWidth(), this.getHeight(), getImageManager());
	}
}
