/*
 * Hosts a stack of stamp bitmaps drawn over the view's own image and lets the user place, drag,
 * pinch, rotate, nudge, delete and favorite them. Raw touches first pass through onTouchEvent,
 * which handles taps on the selected stamp's corner icons and a one-finger zoom-and-rotate itself,
 * and hands every other gesture to MultiTouchController. The controller then calls back
 * getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale. Each Img
 * keeps its own center, scale, angle and unrotated bounds. onDraw copies these into the ImgUndo
 * entry at the same index on every draw. Deletion is queued to handlerInValte, and a short-lived
 * thread shows the selection frame and hides it again after a delay.
 */
package jp.privilin.decoproject.draw.symbol;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import jp.privilin.decoproject.GirlsCameraDragDropImageActivity;
import jp.privilin.decoproject.api.artwork.IncreaseDownloadsCountApi;
import jp.privilin.decoproject.api.artwork.IncreaseUsageCountApi;
import jp.privilin.decoproject.game.stamp.StampMetaList;
import jp.privilin.decoproject.jackson.Stamp;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.MyFavorite;
import jp.privilin.decoproject.utils.WindowUtils;

import org.json.JSONException;

public class PhotoSortrView extends ImageView implements MultiTouchController.MultiTouchObjectCanvas<PhotoSortrView.Img> {
	/**
	 * Pixel limits on each side of a stamp's drawn rectangle, enforced in Img.draw: MIN_ZOOM is 40
	 * and MAX_ZOOM is 40 * 40 = 1600.
	 */
	private static int MIN_ZOOM = 40 ;
	private static int MAX_ZOOM = MIN_ZOOM * 40 ;
	
	private static final String TAG = "PhotoSortrView";
	/**
	 * Size of the editing area, taken from WindowUtils and replaceable through setWidthHeight. It
	 * is used to center first loads and to turn the fractions in a TemplateStamp into pixels.
	 */
	private int heightImageDisplay ; 
	private int widthImageDisplay;  
	private Bitmap iconDelete = null;
	private Bitmap iconResize = null;
	private Bitmap iconFavorite = null;
	/**
	 * Holds VISIBLE or INVISIBLE. It decides whether the favorite icon is drawn and how
	 * containsPoint splits a stamp into corner zones.
	 */
	private int iconFavoriteVisibility;
	private long idDelete ;
	/**
	 * Set on ACTION_DOWN when the touch lands in the selected stamp's top-right zone. While it is
	 * true, moves scale and rotate that stamp about its center and are not forwarded to the
	 * controller. It is cleared on ACTION_UP.
	 */
	private boolean isOneFingerZoom = false ;
	/**
	 * The down point and the latest move point of the current gesture, in view coordinates.
	 */
	private float newX , newY ;
	private float oldX , oldY ;
	/**
	 * Scale and angle captured at ACTION_DOWN. Each one-finger move is computed from this starting
	 * state rather than added to the previous move.
	 */
	private float oldAngle ;
	private float oldScaleX , oldScaleY ;
	/**
	 * Drawing order: later entries are drawn on top, and hit testing walks from the end, so the
	 * topmost stamp wins.
	 */
	private ArrayList<PhotoSortrView.Img> mImages = new ArrayList<PhotoSortrView.Img>();
	/**
	 * Snapshots that parallel mImages by index. onDraw reads entry i for each image i, so this
	 * list must never be shorter than mImages.
	 */
	private ArrayList<ImgUndo> mImageUndos = new ArrayList<ImgUndo>();
	/**
	 * Base transform copied into every new Img. Only baseScale affects loading, by multiplying the
	 * bitmap size by its integer part.
	 */
	private float baseScale , baseTranX , baseTranY ;
	private MultiTouchController<PhotoSortrView.Img> multiTouchController = new MultiTouchController<PhotoSortrView.Img>(this);
	private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
	private boolean mShowDebugInfo = false;
	/**
	 * Bit flags, with UI_MODE_ROTATE = 1 and UI_MODE_ANISOTROPIC_SCALE = 2. trackballClicked
	 * cycles the value through 1, 2, 0, so the value 3 with both bits set is never reached that
	 * way.
	 */
	private int mUIMode = UI_MODE_ROTATE;
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private Paint mLinePaintTouchPointCircle = null;

	// remove item selected
	private boolean isRemove = false ;
	/**
	 * Counts consecutive selectObject calls made with no movement in between. A deletion is queued
	 * when the count equals MAX_COUNT_CLICK_REMOVE on entry, and deleteCurrentStamp jumps straight
	 * to that value.
	 */
	private int countClickRemove = 0 ;
	private final int MAX_COUNT_CLICK_REMOVE = 3 ;
	/**
	 * Moves shorter than this many pixels from the down point are kept from the controller, so
	 * small finger jitter does not start a drag.
	 */
	private static final float MAX_DISTANCE = 10f;
	/**
	 * Milliseconds the selection frame and icons stay up after a finger is lifted.
	 */
	private static final long OPICON_DISPLAY_TIME = 3 * 1000;
	/**
	 * STATE_DELETING makes onDraw skip all drawing. Both delete paths overwrite it with
	 * STATE_DELETE_DONE immediately, and that value is also the message code handlerInValte
	 * handles.
	 */
	private static final int STATE_DELETING = 1 ;
	private static final int STATE_DELETE_DONE = 3 ;
	private static final int STATE_DRAGING = 5;
	private static final int STATE_DRAGED = 6 ;
	private static final int STATE_NOTHING = 7 ;
	private Context mContext ;
	private Stamp mStamp;
	/**
	 * The decode type of the last stamp added through addImagePosition or addImageCenter: 2 means
	 * the path string is a resource id, 1 means it is a file path. A plain tap reuses it to add
	 * another copy.
	 */
	private int typeDecodeImageCurrentAdd; 
	
	/**
	 * Reset to 0 on every event and computed only on ACTION_MOVE, so it is 0 on down and up
	 * events.
	 */
	private float distance;

	/**
	 * Path of the last stamp added through addImagePosition or addImageCenter. addImageToPosition
	 * copies it, and increaseUsageCount uses it to look up an artwork id in the favorites.
	 */
	private String pathImageCurrentAdd;

	private Paint mPaintRect;
	/**
	 * When true, the selected stamp is drawn with its frame and icons. The other stamps are never
	 * framed.
	 */
	private boolean isDrawRect = true ;
	/**
	 * The target of the corner icons, the nudge, zoom and rotate methods, and the delete handler.
	 * mCurrentDeleteImgSelected is set only by the two add methods and is read only for logging in
	 * deleteCurrentStamp.
	 */
	private Img mCurrentImgSelected  = null;
	private Img mCurrentDeleteImgSelected = null;
	private int stateAction ;

	/**
	 * Screen-space rectangle of the editing area. Img.draw clamps the rotation pivot into it.
	 */
	private int minXDisplay ,  maxXDisplay , minYDisplay ,maxYDisplay ;
	/**
	 * Bound to the thread that constructs the view. The ACTION_UP worker thread posts its frame
	 * show and hide steps through it.
	 */
	private  Handler mHandler = new Handler();

	public PhotoSortrView(Context context) {
		this(context, null);
	}
	
	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Starts with no action in progress, an identity base transform and the favorite icon hidden,
	 * then builds the paints.
	 */
	private void init(Context context) {
		mContext = context;
		stateAction = STATE_NOTHING ;
		WindowUtils windowUtils = new WindowUtils(context);
		widthImageDisplay = windowUtils.getWidthImageDisplay();
		heightImageDisplay = windowUtils.getHeightImageDisplay();
		baseScale = 1 ;
		baseTranX = 0 ;
		baseTranY = 0 ;
		iconFavoriteVisibility = INVISIBLE;
		// The view's on-screen origin plus the display size gives the rectangle used to clamp the
		// pivot in Img.draw.
		int[] temp = new int[2];
		getLocationOnScreen(temp);
		minXDisplay = temp[0];
		minYDisplay = temp[1];
		maxXDisplay = minXDisplay + widthImageDisplay;
		maxYDisplay = minYDisplay + heightImageDisplay ;
		Log.i(TAG, "widthImageDisplay :" + widthImageDisplay);
		Log.i(TAG, "heightImageDisplay :" + heightImageDisplay);
		// The debug paint exists only when mShowDebugInfo is set. drawMultitouchDebugMarks runs
		// under the same flag, so it never sees a null paint.
		if (mShowDebugInfo) {
			mLinePaintTouchPointCircle = new Paint(); 
			mLinePaintTouchPointCircle.setColor(Color.YELLOW);
			mLinePaintTouchPointCircle.setStrokeWidth(5);
			mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
			mLinePaintTouchPointCircle.setAntiAlias(true);
		}
		// border of imgage selected
		mPaintRect = new Paint();
		mPaintRect.setColor(Color.GREEN);
		mPaintRect.setStrokeWidth(3);
		mPaintRect.setStyle(Paint.Style.STROKE);
	}

	public float getBaseScale() {
		return baseScale;
	}

	public void setBaseScale(float baseScale) {
		this.baseScale = baseScale;
	}

	public float getBaseTranX() {
		return baseTranX;
	}

	public void setBaseTranX(float baseTranX) {
		this.baseTranX = baseTranX;
	}

	public float getBaseTranY() {
		return baseTranY;
	}

	public void setBaseTranY(float baseTranY) {
		this.baseTranY = baseTranY;
	}

	public void setIconDelete(Bitmap iconDelete) {
		this.iconDelete = iconDelete;
	}

	public void setIconResize(Bitmap iconResize) {
		this.iconResize = iconResize;
	}

	public void setIconFavorite(Bitmap iconFavorite) {
		this.iconFavorite = iconFavorite;
	}

	public void setIconFavoriteVisibility(int iconFavoriteVisibility) {
		this.iconFavoriteVisibility = iconFavoriteVisibility;
	}

	/**
	 * Recomputes the max bounds from the origin captured in init. Stamps already placed keep their
	 * pixel positions.
	 */
	public void setWidthHeight(int widthImageDisplay, int heightImageDisplay) {
		this.widthImageDisplay = widthImageDisplay;
		this.heightImageDisplay = heightImageDisplay;
		maxXDisplay = minXDisplay + widthImageDisplay;
		maxYDisplay = minYDisplay + heightImageDisplay;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers show up in what onDraw
	 * writes.
	 */
	public ArrayList<ImgUndo> getmImageUndos() {
		return mImageUndos;
	}

	/**
	 * The replacement list must have at least mImages.size() entries, or onDraw fails with an
	 * index error.
	 */
	public void setmImageUndos(ArrayList<ImgUndo> mImageUndos) {
		this.mImageUndos = mImageUndos;
	}

	public void loadImages() {

	}

	public void unloadImages() {
	}

	/**
	 * Advances the mode through 1, 2, 0. The new mode takes effect at the next getPositionAndScale
	 * or setPos call.
	 */
	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	/**
	 * For up to two touch points, draws a circle of radius 50 + pressure * 80 at each point, and a
	 * line between them when there are two.
	 */
	private void drawMultitouchDebugMarks(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], 50 + pressures[i]*80, mLinePaintTouchPointCircle);
			if (numPoints == 2)
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While deleting, even super.onDraw is skipped, so neither the base image nor any stamp is
		// drawn.
		if ( stateAction == STATE_DELETING ){
			// nothing is drawn while a stamp is being deleted
		}else{
			super.onDraw(canvas);
			// Draws the stamps in list order, then overwrites undo entry i with image i's current
			// geometry. The undo list therefore mirrors what was last drawn, including any
			// clamping done inside Img.draw.
			int n = mImages.size();
			if (n > 0) {
				for (int i = 0; i < n; i++) {
					Img img = mImages.get(i);
					img.draw(canvas);
					ImgUndo imgUndo = mImageUndos.get(i);
					imgUndo.templateStamp = img.getTemplateStamp() ;
					imgUndo.pathImage = img.getPathImage();
					imgUndo.typeDecode = img.getTypeDecode();
					imgUndo.idImgeUndo = img.getIdImg();
					imgUndo.maxX = img.getMaxX() ;
					imgUndo.maxY = img.getMaxY() ;
					imgUndo.minX = img.getMinX() ;
					imgUndo.minY = img.getMinY() ;
					imgUndo.angle = img.getAngle() ;
					imgUndo.baseScale = img.getBaseScale() ;
					imgUndo.baseTranX = img.getBaseTranX() ;
					imgUndo.baseTranY = img.getBaseTranY() ;
				}
			}
			if (mShowDebugInfo) drawMultitouchDebugMarks(canvas);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent ");

		// distance must start at 0 so that non-move events never meet the small-move test further
		// down.
		distance = 0;
		boolean retVal = true;
		int action = event.getAction();
		// This count comes from currTouchPoint, which the controller callbacks set on earlier
		// events and ACTION_UP resets to 0. It therefore reflects the touch state before this
		// event.
		int numberTouchPoint = currTouchPoint.getNumTouchPoints();
		if (action == MotionEvent.ACTION_DOWN) {
			oldX = event.getX() ;
			oldY = event.getY() ;
			Log.d(TAG, "onTouchEvent ACTION_DOWN oldX,oldY= " + oldX + "," + oldY);
			isOneFingerZoom = false ;
			// containsPoint sets the four corner flags as a side effect, so it has to run before
			// the flags are read. Top-left is checked first and deletes the stamp, bottom-left
			// adds it to the favorites, and top-right starts the one-finger zoom.
			if (mCurrentImgSelected != null) {
				float minX = mCurrentImgSelected.getMinX() ;
				float minY = mCurrentImgSelected.getMinY() ;
				float maxX = mCurrentImgSelected.getMaxX() ;
				float maxY = mCurrentImgSelected.getMaxY() ;
				// Stores the gesture's starting scale and angle. Every later move derives its
				// result from these values.
				oldScaleX = mCurrentImgSelected.getScaleX() ;
				oldScaleY = mCurrentImgSelected.getScaleY() ;
				oldAngle = mCurrentImgSelected.getAngle() ;
				Log.d(TAG, "onTouchEvent ACTION_DOWN mCurrentImgSelected (minX,minY)-(maxX,maxY)=" +"("+ minX +"," +minY +")" + "-" + "("+maxX +"," +maxY +")" );
				if (mCurrentImgSelected.containsPoint(oldX, oldY)) {
					if (mCurrentImgSelected.getTopLeftToucnStatus() == 1) {
						deleteCurrentStamp() ;
					}else	if (mCurrentImgSelected.getBottomLeftToucnStatus() == 1) {
						registStampToFavorite();
					}else if (mCurrentImgSelected.getTopRightToucnStatus() == 1) {
						isOneFingerZoom = true ;
					}
				}
			}
			// Shows the frame as soon as a finger touches down.
			isDrawRect = true;
		}

		if (action == MotionEvent.ACTION_MOVE ){
			newX = event.getX() ;
			newY = event.getY() ;
			isDrawRect = true ;
			// Straight-line distance from the down point. For example, a down at (100,100) and a
			// move to (106,108) gives 10. That is not below MAX_DISTANCE, so the event reaches the
			// controller.
			distance = (float) Math.sqrt((newX - oldX)*(newX -oldX) + ( newY - oldY)*(newY - oldY));
			Log.d(TAG, "onTouchEvent ACTION_MOVE newX,newY,distance= " + newX + "," + newY +"," + distance);
			if (mCurrentImgSelected != null) {
				if (mCurrentImgSelected.containsPoint(oldX, oldY)) {

				}
				// The scale is the starting scale times the ratio of the current and starting
				// distances from the center. A finger that starts 50 px from the center and is now
				// 100 px away doubles the scale.
				if (isOneFingerZoom) {
					// calculate zoom
					float centerX = mCurrentImgSelected.getCenterX() ;
					float centerY = mCurrentImgSelected.getCenterY() ;
					float cur_scaleX = mCurrentImgSelected.getScaleX() ;
					float cur_scaleY = mCurrentImgSelected.getScaleY() ;
					float curAngle = mCurrentImgSelected.getAngle() ;

					double oldDistance = Math.sqrt(Math.pow(oldX-centerX, 2)+Math.pow(oldY-centerY, 2));
					double newDistance = Math.sqrt(Math.pow(newX-centerX, 2)+Math.pow(newY-centerY, 2));
					double addScale = newDistance / oldDistance ;
					float scaleX = (float) addScale * oldScaleX;
					// The one-finger gesture always scales uniformly.
					float scaleY = scaleX ;
					float angle;
					// 入力ベクトル
					float va0x = oldX-centerX;
					float va0y = oldY-centerY;

					// 回転後ベクトル
					float va1x = newX-centerX;
					float va1y = newY-centerY;

					// 入力ベクトルと回転後ベクトルの内積の計算
					float innerProduct = va0x * va1x + va0y * va1y;

					// 入力ベクトルと回転後ベクトルをZ軸で外積の計算
					float outerProduct = va0x * va1y - va0y * va1x;

					// 回転角（ラジアン）の取得
					float angleRadian = (float) Math.atan2(outerProduct, innerProduct);
					// The angle is added to the angle captured at down, not to the current angle,
					// so repeated moves do not add up.
					angle = oldAngle + angleRadian ;
					// setPos refuses a rectangle that lies wholly off the display. The stamp then
					// stays where it was.
					mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
					invalidate();

				}

			}
			// Tells the hosting activity on every move.
			hideBtn();
		}
		if ( action == MotionEvent.ACTION_UP) {
			Log.d(TAG, "onTouchEvent ACTION_UP");
			// Clears the touch count so that the next gesture starts from zero.
			currTouchPoint.setNumTouchPoints(0);
			if (stateAction == STATE_DRAGING) {
				stateAction = STATE_DRAGED ;
				countClickRemove = 0;
			}

			// show the selection frame and icons for a while, then hide them
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							isDrawRect = true;
							invalidate();
						}
					});
					sleepIn();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							isDrawRect = false;
							invalidate();
						}
					});
				}
			}).start();

		}
		// mode 0: no drag or pinch in progress
		if (action == MotionEvent.ACTION_UP && numberTouchPoint <= 1 && !isOneFingerZoom && multiTouchController.getMode() == 0) {
			addImageToPosition(event,pathImageCurrentAdd,typeDecodeImageCurrentAdd);
		}

		// This must come after the tap test above. Otherwise, releasing a one-finger zoom would
		// also add a stamp.
		if ( action == MotionEvent.ACTION_UP){
			isOneFingerZoom = false ;
		}
		// A multi-finger gesture cancels the remove count and marks a drag in progress.
		if (( action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) && numberTouchPoint >= 2) {
			countClickRemove = 0;
			isRemove = false ;
			stateAction = STATE_DRAGING ;
		}
		// && binds tighter than ||, so this means (a small move) or (a one-finger zoom). Because
		// ACTION_UP has already cleared isOneFingerZoom, the release of a one-finger zoom is still
		// passed to the controller.
		if (action == MotionEvent.ACTION_MOVE && distance < MAX_DISTANCE || isOneFingerZoom){

		}else{
			retVal = multiTouchController.onTouchEvent(event);
		}
		return retVal ;
	}

	/**
	 * Blocks the calling thread, which is the worker thread started on ACTION_UP. An interruption
	 * is only logged and ends the wait early.
	 */
	private void sleepIn(){
		try {
			Thread.sleep(OPICON_DISPLAY_TIME);
		}
		catch (InterruptedException e){
			Log.v("sleep", "error");
		}
	}
	/**
	 * Does nothing until one of the add methods has set a path. The new stamp uses the current
	 * mStamp, which is the last stamp passed to addImageCenter or null after addImagePosition.
	 */
	private  void addImageToPosition(MotionEvent event,String pathImage , int typeDecode){
		if ( pathImage != null) {
			TemplateStamp templateStamp = createTemplateStamp(mStamp);
			Resources res = mContext.getResources();
			// firstLoad is false, so load keeps the tap point, a scale of 2 and an angle of 0
			// instead of centering the stamp.
			Img img = new Img(res, typeDecode, pathImage ,mStamp,false, event.getX(), event.getY(), 2, 2, 0);
			img.setBaseScale(baseScale);
			img.setBaseTranX(baseTranX);
			img.setBaseTranY(baseTranY);
			img.setTemplateStamp(templateStamp);
			img.load(res);
			isRemove = false;
			countClickRemove = 0;
			ImgUndo imgUndo = new ImgUndo();
			imgUndo.templateStamp = templateStamp ;
			imgUndo.pathImage = img.getPathImage() ;
			imgUndo.typeDecode = img.getTypeDecode() ;
			imgUndo.idImgeUndo = img.getIdImg() ;
			imgUndo.maxX = img.getMaxX() ;
			imgUndo.maxY = img.getMaxY() ;
			imgUndo.minX = img.getMinX() ;
			imgUndo.minY = img.getMinY() ;
			imgUndo.angle = img.getAngle() ;
			imgUndo.baseScale = img.getBaseScale() ;
			imgUndo.baseTranX = img.getBaseTranX() ;
			imgUndo.baseTranY = img.getBaseTranY() ;
			// The undo entry and the selection change only when the add succeeds, which keeps both
			// lists the same length.
			if (mImages.add(img)) {
				mImageUndos.add(imgUndo) ;
				mCurrentImgSelected = img ;
				isDrawRect = false;
				invalidate();
			}
			increaseUsageCount();
		}
	}

	// register stamp to favorite
	private void registStampToFavorite() {
		try {
			if (mCurrentImgSelected.getStamp() != null) {
				MyFavorite.regist(mContext, mCurrentImgSelected.getPathImage(), mCurrentImgSelected.getStamp());
				if (GirlsCameraUtils.checkConnection(mContext)) {
					new IncreaseDownloadsCountApi(null, mCurrentImgSelected.getStamp().getArtwork().getId()).execute();
				}
			} else {
				MyFavorite.regist(mContext, mCurrentImgSelected.getPathImage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showBtn();
	}

	/**
	 * Releases each stamp's drawable and its undo drawable, empties both lists and clears the
	 * selection. Any exception is swallowed.
	 */
	public void deleteAllStamp(){
		try {
			for (Img img : mImages) {
				img.unload();
			}
			for (ImgUndo imgUndo : mImageUndos) {
				imgUndo.drawable = null ;
			}
			mImages.clear();
			mImageUndos.clear();
			mCurrentImgSelected = null ;
			invalidate();
		} catch (Exception e){

		}
	}

	/**
	 * Forces the click count to its limit, so the deletion is decided only by the touch count. The
	 * removal itself happens later, when handlerInValte processes the message, and it removes
	 * mCurrentImgSelected.
	 */
	public void deleteCurrentStamp(){
		countClickRemove = MAX_COUNT_CLICK_REMOVE ;
		Log.d(TAG, "slecteted id deltete ......."+ countClickRemove);
		if (countClickRemove == MAX_COUNT_CLICK_REMOVE && currTouchPoint.getNumTouchPoints() <= 1 ) {
			stateAction = STATE_DELETING ;
			// This log line dereferences mCurrentDeleteImgSelected, which only addImagePosition
			// and addImageCenter set. One of them must have run before this.
			Log.d(TAG, "remove item...."+ mCurrentDeleteImgSelected.getIdImg());
			stateAction = STATE_DELETE_DONE ;
			handlerInValte.sendEmptyMessage(stateAction);
			countClickRemove = 0;
			hideBtn();
		}
	}
	/**
	 * The four nudge methods move the selected stamp by 1 px in screen axes, whatever its angle.
	 * setPos may refuse the move at the display edge.
	 */
	public void imgMoveUp(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			centerY = centerY - 1 ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	public void imgMoveDown(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			centerY = centerY + 1 ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	public void imgMoveLeft(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			centerX = centerX - 1 ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	public void imgMoveRight(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			centerX = centerX + 1 ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	/**
	 * Grows the stamp by 2% and forces uniform scale: a scale of 2 becomes 2.04.
	 */
	public void imgZoomLarge(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			scaleX = (float) (scaleX *1.02) ;
			scaleY = scaleX  ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	/**
	 * Shrinks the stamp by dividing by 1.02, so a scale of 2.04 returns to 2.
	 */
	public void imgZoomSmall(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			scaleX = (float) (scaleX / 1.02) ;
			scaleY = scaleX  ;
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	/**
	 * Turns the stamp by one degree (π/180 rad) in the negative direction and wraps the result
	 * back into the range 0 to 2π.
	 */
	public void imgRotateLeft(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			float addAngle = (float) Math.PI / 180 ;
			angle = angle - addAngle ;
			if ( angle < 0 ){
				angle = (float) (angle + 2 * Math.PI) ;
			}
			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	public void imgRotateRight(){
		if (mCurrentImgSelected != null) {
			float centerX = mCurrentImgSelected.getCenterX();
			float centerY = mCurrentImgSelected.getCenterY();
			float scaleX = mCurrentImgSelected.getScaleX() ;
			float scaleY = mCurrentImgSelected.getScaleY() ;
			float angle = mCurrentImgSelected.getAngle() ;
			float addAngle = (float) Math.PI / 180 ;
			angle = addAngle + angle ;
			// Wraps angles past 2π. For example, 6.28 + 0.01745 = 6.2975 exceeds 6.2832, so it
			// becomes about 0.0143.
			if ( angle > 2 * Math.PI ){
				angle = (float) (angle - 2 * Math.PI) ;
			}

			mCurrentImgSelected.setPos(centerX,centerY,scaleX,scaleY,angle);
			invalidate();
		}
	}
	
	/**
	 * Returns null for a null stamp. Otherwise it copies the artwork id and the original and
	 * thumbnail image fields when those are present.
	 */
	private TemplateStamp createTemplateStamp(Stamp stamp){
		TemplateStamp templateStamp ;
		if ( stamp == null ){
			templateStamp = null ;
		}else{
			templateStamp = new TemplateStamp();
			if ( stamp.getArtwork() != null) {
				templateStamp.setArtworkId(stamp.getArtwork().getId()) ;
			}
			if ( stamp.getImage() != null) {
				templateStamp.getImage().setOriginal(stamp.getImage().getOriginal());
				templateStamp.getImage().setThumbnail(stamp.getImage().getThumbnail());
			}
		}
		return  templateStamp ;

	}
	/**
	 * Places a stamp from a saved template, whose center is given as a fraction of the display and
	 * whose scale is given as a fraction of the display width. templateStamp must not be null.
	 * mStamp is cleared, so later taps add copies with no Stamp.
	 */
	public void addImagePosition(String pathImage ,int typeDecode, TemplateStamp templateStamp) {
		mStamp = null ;
		Resources res = mContext.getResources();
		Img img = new Img(res, typeDecode, pathImage ,mStamp,false);
		img.setBaseScale(baseScale);
		img.setBaseTranX(baseTranX);
		img.setBaseTranY(baseTranY);
		img.setTemplateStamp(templateStamp);
		// load must run first, because the scale below depends on the bitmap width. load positions
		// the stamp from zeroed fields, and the setPos call below then sets the real placement.
		img.load(res);
		float scaleXY;

		int widthStamp = img.getWidth() ;
		// With a template scale of 0.5, a display width of 720 and a bitmap width of 120, the
		// result is 0.5 * 720 / 120 = 3. The stamp is then drawn 360 px wide, half the display.
		scaleXY = templateStamp.getScale() * widthImageDisplay / widthStamp;
		float centerX = templateStamp.getCenterX() * widthImageDisplay ;
		float centerY =  templateStamp.getCenterY() * heightImageDisplay ;
		img.setPos(centerX,centerY, scaleXY, scaleXY, templateStamp.getAngle());
		ImgUndo imgUndo = new ImgUndo();

		imgUndo.templateStamp = templateStamp ;
		imgUndo.maxX = img.getMaxX() ;
		imgUndo.maxY = img.getMaxY() ;
		imgUndo.minX = img.getMinX() ;
		imgUndo.minY = img.getMinY() ;
		imgUndo.angle = img.getAngle() ;
		imgUndo.pathImage = img.getPathImage();
		imgUndo.typeDecode = img.getTypeDecode();
		imgUndo.idImgeUndo = img.getIdImg();
		imgUndo.baseScale = img.getBaseScale();
		imgUndo.baseTranX = img.getBaseTranX();
		imgUndo.baseTranY = img.getBaseTranY();
		boolean isResult = mImages.add(img);
		
		if (isResult) {
			mImageUndos.add(imgUndo) ;
			mCurrentImgSelected = img ;
			mCurrentDeleteImgSelected = img ;
			pathImageCurrentAdd = pathImage ;
			typeDecodeImageCurrentAdd = typeDecode; 
			isRemove = false ;
			countClickRemove = 0 ;
			isDrawRect = false;
			invalidate();
		}
		increaseUsageCount();
	}

	/**
	 * Records the path as recently used and keeps the Stamp for favorites and usage counting.
	 * firstLoad is true, so load centers the stamp at scale 2 with no rotation.
	 */
	public void addImageCenter(String pathImage ,int typeDecode, Stamp stamp) {
		StampMetaList.addRecentUsedStamp(pathImage);
		mStamp = stamp ;
		Resources res = mContext.getResources();
		TemplateStamp templateStamp = createTemplateStamp(mStamp);
		Img img = new Img(res, typeDecode, pathImage ,mStamp,true);
		img.setBaseScale(baseScale);
		img.setBaseTranX(baseTranX);
		img.setBaseTranY(baseTranY);
		img.setTemplateStamp(templateStamp);
		img.load(res);
		
		ImgUndo imgUndo = new ImgUndo();
		imgUndo.templateStamp = templateStamp ;
		imgUndo.maxX = img.getMaxX() ;
		imgUndo.maxY = img.getMaxY() ;
		imgUndo.minX = img.getMinX() ;
		imgUndo.minY = img.getMinY() ;
		imgUndo.angle = img.getAngle() ;
		imgUndo.pathImage = img.getPathImage();
		imgUndo.typeDecode = img.getTypeDecode();
		imgUndo.idImgeUndo = img.getIdImg();
		imgUndo.baseScale = img.getBaseScale();
		imgUndo.baseTranX = img.getBaseTranX();
		imgUndo.baseTranY = img.getBaseTranY();
		boolean isResult = mImages.add(img);
		if (isResult) {
			mImageUndos.add(imgUndo) ;
			mCurrentImgSelected = img ;
			mCurrentDeleteImgSelected = img ;
			pathImageCurrentAdd = pathImage ;
			typeDecodeImageCurrentAdd = typeDecode;
			isRemove = false ;
			countClickRemove = 0 ;
			isDrawRect = false ;
			invalidate();
		}
		increaseUsageCount();
	}

	@Override
	public PhotoSortrView.Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		float x = pt.getX();
		float y = pt.getY();
		int n = mImages.size();
		for (int i = n-1; i >= 0; i--) {
			PhotoSortrView.Img img = mImages.get(i);
			if (img.containsPoint(x, y)) return img;
		}
		return null;
	}

	@Override
	public void selectObject (PhotoSortrView.Img img, MultiTouchController.PointInfo touchPoint) {
		Log.i(TAG, "selectObject ......." + isRemove);
		if (mCurrentImgSelected != null){
			idDelete = mCurrentImgSelected.getIdImg();
		}
		if (isRemove) {
			Log.d(TAG, "slecteted id deltete ......."+ countClickRemove);
			if (countClickRemove == MAX_COUNT_CLICK_REMOVE && currTouchPoint.getNumTouchPoints() <= 1 ) {

				stateAction = STATE_DELETING ;

				Log.d(TAG, "remove item........................"+ mCurrentImgSelected.getIdImg());
				stateAction = STATE_DELETE_DONE ;
				handlerInValte.sendEmptyMessage(stateAction);

				hideBtn();
			}
			countClickRemove ++;
		}
		isRemove = true ;
		currTouchPoint.set(touchPoint);
		if (img != null) {
			Log.d(TAG, "image is selected..........");
			mCurrentImgSelected = img ;
			// Moving the stamp to the end draws it on top and makes it hit first. mImageUndos is
			// not reordered here, and onDraw rewrites its entries by index on the next draw.
			mImages.remove(img);
			mImages.add(img);

		} else {
			Log.d(TAG, "no image is selected");
		}
		invalidate();
	}
	
	@Override
	public void getPositionAndScale(PhotoSortrView.Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                img.getScaleX(),
                img.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());
	}
	
	@Override
	public boolean setPositionAndScale(PhotoSortrView.Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
		isRemove = false ;
		countClickRemove = 0 ;
		currTouchPoint.set(touchPoint);
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok) {
			Log.d(TAG, "setPositionAndScale.......");
			stateAction = STATE_DRAGING ;
			mCurrentImgSelected = img ;

			invalidate();
		}else {
			Log.d(TAG, "setPositionAndScale no invalidate.........");

		}
		return ok;
	}

	/**
	 * Runs only when online. It uses the held Stamp's artwork id when that id is non-zero.
	 * Otherwise it looks up an artwork id for pathImageCurrentAdd in the favorites and counts only
	 * if one is found.
	 */
	private void increaseUsageCount(){
		if (GirlsCameraUtils.checkConnection(this.mContext)) {

			if (mStamp != null && mStamp.getArtwork() != null) {
				Long artworkId = mStamp.getArtwork().getId();

				if (artworkId != 0) {
					IncreaseUsageCountApi api = new IncreaseUsageCountApi(null, artworkId);
					api.execute();
				}
			} else {
				Integer artworkId = MyFavorite.drawArtworkId(this.mContext, this.pathImageCurrentAdd);

				if (artworkId != null) {
					IncreaseUsageCountApi api = new IncreaseUsageCountApi(null, artworkId.longValue());
					api.execute();
				}
			}
		}
	}
	/**
	 * A single placed stamp. As an inner class it reads the outer view's mode, display sizes,
	 * icons, selection and favorite visibility.
	 */
	class Img{
		private Drawable drawable;
		/**
		 * Taken from the clock when the stamp is created. Two stamps created within the same
		 * millisecond get the same id, and draw compares ids to find the selected stamp.
		 */
		private long idImage ;
		private int width, height,displayWidth,displayHeight;
		private float centerX, centerY, scaleX, scaleY, angle;
		private  float baseScale , baseTranX , baseTranY ;
		private int topLeftToucnStatus ;
		private int topRightToucnStatus ;
		private int bottomLeftToucnStatus ;
		private int bottomRightToucnStatus ;
		private String pathImage;
		private Stamp stamp;
		private int typeDecode ;
		/**
		 * The unrotated rectangle, equal to the center plus or minus half the size times the
		 * scale. Rotation is applied only when drawing and when hit testing.
		 */
		private float minX, minY;
		public float getMinX() {
			return minX;
		}

		public float getMaxX() {
			return maxX;
		}

		public float getMinY() {
			return minY;
		}

		public float getMaxY() {
			return maxY;
		}

		private float maxX, maxY;
		private boolean firstLoad ;
		private TemplateStamp templateStamp ;

		private static final float SCREEN_MARGIN = 0;
		/**
		 * Keeps the given center, scales and angle for load to use when firstLoad is false.
		 */
		public Img(Resources res, int typeDecode ,String pathImage ,Stamp stamp , boolean firstLoad,float centerX, float centerY, float scaleX, float scaleY, float angle) {
			this.typeDecode = typeDecode;
			this.pathImage = pathImage;
			this.stamp = stamp ;
			this.firstLoad = firstLoad;
			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
			this.idImage = getCurrentTime() ;
			baseScale = 1 ;
			baseTranX = 0 ;
			baseTranY = 0 ;
			topLeftToucnStatus = 0 ;
			topRightToucnStatus =0 ;
			bottomLeftToucnStatus = 0 ;
			bottomRightToucnStatus = 0 ;
		}
		/**
		 * Leaves the center, scales and angle at 0 until load or setPos assigns them.
		 */
		public Img(Resources res, int typeDecode ,String pathImage ,Stamp stamp , boolean firstLoad) {
			this.typeDecode = typeDecode;
			this.pathImage = pathImage;
			this.stamp = stamp ;
			this.firstLoad = firstLoad;
			this.idImage = getCurrentTime() ;
			baseScale = 1 ;
			baseTranX = 0 ;
			baseTranY = 0 ;
			topLeftToucnStatus = 0 ;
			topRightToucnStatus =0 ;
			bottomLeftToucnStatus = 0 ;
			bottomRightToucnStatus = 0 ;
		}
		private long getCurrentTime() {
			return System.currentTimeMillis();
		}

		/**
		 * Chooses display sides by orientation. Portrait metrics of 1080x1920 give a width of 1080
		 * and a height of 1920.
		 */
		private void getMetrics(Resources res) {
			DisplayMetrics metrics = res.getDisplayMetrics();
			displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
					Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels); 
			displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
					Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels); 
		}		
		/**
		 * Decodes the bitmap and then sets the position. Any typeDecode other than 1 or 2, or a
		 * failed decode, leaves the drawable null, and draw then skips the stamp.
		 */
		public void load(Resources res) {
			getMetrics(res);
			Bitmap bm = null;
			// 2: pathImage is a drawable resource id, 1: pathImage is a file path
			if ( typeDecode == 2) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16*1024];
				opts.inScaled = true;  
				opts.inPurgeable = true;  
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;  
				// On SDK 13 and above, the options are not passed and the resource is decoded with
				// default settings. Either way, the bitmap is then scaled to 120x120.
				if ( Build.VERSION.SDK_INT >= 13) {
					// For type 2, the path string must parse as an integer resource id, or
					// Integer.parseInt throws.
					bm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),  Integer.parseInt(pathImage)),120 ,120 , false);
				}else {
					bm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),  Integer.parseInt(pathImage), opts),120 ,120 , false);
				}
				
			}else if (typeDecode == 1) {
				bm = BitmapUtils.decodeFileImage(new File(pathImage), 120 ,120);
			}
			if (bm != null) {
				drawable = new BitmapDrawable(bm);
				// Only the integer part of baseScale is used. A baseScale of 2.7 doubles a 120 px
				// bitmap to 240.
				if (baseScale > 1) {
					width = bm.getWidth() *((int)baseScale) ;
					height = bm.getHeight() *((int)baseScale) ;
				}else {
					width = bm.getWidth();
					height = bm.getHeight();					
				}
				float cx, cy, sx, sy, a;
				// The first load centers the stamp in the display at scale 2. The flag is then
				// cleared, so any later load reuses the stored position.
				if (firstLoad) {
					Log.d(TAG, "widthImageDraw "  + width);
					Log.d(TAG, "heightImageDraw "  + height);
					cx = widthImageDisplay / 2 ;
					cy = heightImageDisplay / 2 ;
					sx = sy = 2 ;
					a = 0;
					// just loaded?
					firstLoad = false;
				} else {
					cx = centerX;
					cy = centerY;
					sx = scaleX;
					sy = scaleY;
					a = angle;
				}
				setPos(cx, cy, sx, sy, a);
			} else {
				drawable = null;
			}
		}
		
		public void unload() {
			drawable = null;
		}
		
		/**
		 * Takes separate x and y scales only when the anisotropic bit is set. Otherwise, the
		 * controller's single scale is used for both axes.
		 */
		public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
			return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
					((mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale()),
					((mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale()),
					newImgPosAndScale.getAngle());
		}

		/**
		 * Rejects a rectangle that lies wholly outside the display and leaves every field
		 * unchanged. Partial overlap is allowed. With a width of 120, a scale of 2 and a display
		 * 1080 wide, a center x of 1250 gives a minX of 1130 and is refused, while 1150 gives 1030
		 * and is accepted.
		 */
		private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
			// width / 2 is integer division, so a width of 121 counts as 60.
			float ws = (width / 2) * scaleX;
			float hs = (height / 2) * scaleY;
			float newMinX = centerX - ws;
			float newMinY = centerY - hs;
			float newMaxX = centerX + ws;
			float newMaxY = centerY + hs;

			if (   newMinX > (displayWidth-SCREEN_MARGIN)
					|| newMaxX < (SCREEN_MARGIN)
					|| newMinY > (displayHeight-SCREEN_MARGIN)
					|| newMaxY < (SCREEN_MARGIN) ) {
				return  false ;
			}
			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
			this.minX = newMinX;
			this.minY = newMinY;
			this.maxX = newMaxX;
			this.maxY = newMaxY;

			return true;
		}

		/**
		 * Turns the touch point back by the stamp's angle into the stamp's unrotated frame and
		 * tests it against min and max. As a side effect, it records which corner zone was hit.
		 */
		public boolean containsPoint(float scrnX, float scrnY) {
			boolean blRet= false;
			// First translate, and rotate the x,y point wrt this picture's center.
			// We only need to compare against the same rotated rectanle in src.
			double l = Math.sqrt(Math.pow(scrnX-centerX, 2)+Math.pow(scrnY-centerY, 2));
			// 原点を起点とした点Dへのベクトル
			float pt2x = scrnX-centerX ;
			float pt2y = scrnY-centerY ;
			double r1;
			// rp1 は θ = atan2(pt2y, pt2x) の加法定理「sin(r1+r2) = sin(r1)cos(r2)+cos(r1)sin(r2)」を利用
			// cos(θ) = cos( atan(pt2y/pt2x) ) = cos(θ)
			// sin(θ) = sin( atan(pt2y/pt2x) ) = sin(θ)

			if (pt2x != 0) {

				r1 = Math.atan(pt2y/pt2x);
			}else{
				r1 = Math.PI / 2 ;

			}
			// 求めたいのは、点Dを座標変換した点D'
			// 引数で渡された角度ベクトルは、点C→Dなので、点Cを原点にずらした
			// 点C'→D'を基点とした点D'を考える。
			//
			// 点C'を原点とした点D'のベクトルrは、加法定理を利用し以下で表される
			//
			//	  ↑y	|			    r = (
			//	   C'↗D		  		    				l＊cos(θ−α)
			//			r				2次元回転行列 ＊	)
			//	 ＿／＿＿→x				   	   	   		l＊sin(θ−α)
			//		  α
			//
			//	  ↑y	|			    r = (
			//	   C'↗D		  		    				l＊{cos(θ)cos(α)+sin(θ)sin(α)}
			//			r				2次元回転行列 ＊	)
			//	 ＿／＿＿→x				   	   	   		l＊{sin(θ)cos(α)−cos(θ)sin(α)}
			//		  α
			//
			// sin(θ),cos(θ)は、引数で渡された角度ベクトル
			// α は、このImageの中心点との角度ベクトル
			//
			// 以上より、点C'からの角度｛θ−α｝とおき、点C'からの距離lとすると、点D'は以下で表される
			//
			float pt3x = (float)(Math.cos(r1-angle)*l);
			float pt3y = (float)(Math.sin(r1-angle)*l);
			if (pt2x < 0) {
				pt3x = centerX - pt3x ;
				pt3y = centerY - pt3y ;
			}else {
				pt3x = centerX + pt3x ;
				pt3y = centerY + pt3y ;
			}
			// The flags are cleared on every call, so a miss never leaves stale corner hits
			// behind.
			topLeftToucnStatus = 0 ;
			topRightToucnStatus =0 ;
			bottomLeftToucnStatus = 0 ;
			bottomRightToucnStatus = 0 ;
			if (minX <= pt3x && pt3x <= maxX && minY <= pt3y && pt3y <= maxY ) {
				blRet = true;
				// The corner zones are a quarter of the width and a quarter of the height: a
				// 240x240 stamp has 60x60 zones.
				float iconWidth = (maxX - minX) / 4 ;
				float iconHeight = (maxY - minY) / 4 ;
				// With the favorite icon shown, there are four corner squares. Otherwise, the
				// whole left quarter column counts as top-left and the whole right quarter column
				// counts as top-right.
				if (iconFavoriteVisibility == VISIBLE) {
					if (minX <= pt3x && pt3x <= minX + iconWidth
							&& minY <= pt3y && pt3y <= minY + iconHeight) {
						topLeftToucnStatus = 1;
					}
					if (maxX - iconWidth <= pt3x && pt3x <= maxX
							&& minY <= pt3y && pt3y <= minY + iconHeight) {
						topRightToucnStatus = 1;
					}
					if (minX <= pt3x && pt3x <= minX + iconWidth
							&& maxY - iconHeight <= pt3y && pt3y <= maxY ) {
						bottomLeftToucnStatus = 1;
					}
					if (maxX - iconWidth <= pt3x && pt3x <= maxX
							&& maxY - iconHeight <= pt3y && pt3y <= maxY ) {
						bottomRightToucnStatus = 1;
					}
				}else {
					if (minX <= pt3x && pt3x <= minX + iconWidth
							&& minY <= pt3y && pt3y <= maxY) {
						topLeftToucnStatus = 1;
					}
					if (maxX - iconWidth <= pt3x && pt3x <= maxX
							&& minY <= pt3y && pt3y <= maxY ) {
						topRightToucnStatus = 1;
					}
				}

			}

			return blRet ;
		}
		
		/**
		 * Clamps the stored bounds, rotates about the clamped center and draws the bitmap, plus
		 * the frame and icons when this stamp is selected. Canvas changes are undone with
		 * restoreToCount.
		 */
		public void draw(Canvas canvas) {
			int countSave = canvas.save();
			if (drawable != null) {
				Log.d(TAG, "invalte......................."+countSave);
				// The size clamp writes into minX and maxX, so it persists beyond this draw. A
				// width of 30 grows by 5 on each side to reach 40.
				float sCalex = maxX - minX ;
				if ( sCalex < MIN_ZOOM ){
					float tmpX = (MIN_ZOOM - sCalex ) / 2;
					maxX = maxX + tmpX ;
					minX = minX - tmpX ;
				}
				else if (sCalex > MAX_ZOOM){
					float tmpX = ( sCalex - MAX_ZOOM) / 2;
					maxX = maxX - tmpX ;
					minX = minX + tmpX ;
				}
				float sCaleY = maxY - minY ;
				if ( sCaleY < MIN_ZOOM ){
					float tmpY = (MIN_ZOOM - sCaleY ) / 2;
					maxY = maxY + tmpY ;
					minY = minY - tmpY ;
				}else if (sCaleY > MAX_ZOOM) {
					float tmpY = ( sCaleY - MAX_ZOOM) / 2;
					maxY = maxY - tmpY ;
					minY = minY + tmpY ;
				}
				float dx = (maxX + minX)/ 2;
				float dy = (maxY + minY)/ 2;
				Log.d(TAG, "maxX draw "  + + maxX);
				Log.d(TAG, "dx draw "  + + dx);
				Log.d(TAG, "dy draw "  + + dy);
				Log.d(TAG, "minX draw "  + + minX);
				Log.d(TAG, "maxX draw "  + + maxX);
				Log.d(TAG, "minY draw "  + + minY);
				Log.d(TAG, "maxY draw "  + + maxY);
				drawable.setBounds((int)minX, (int)minY, (int)maxX, (int)maxY);
				drawable.setDither(false);
				drawable.setFilterBitmap(true);
				// Only the first out-of-range test that matches moves the pivot. When the pivot is
				// clamped, the later translate by (-dx, -dy) no longer cancels it, so the stamp is
				// shifted by the clamp difference.
				if (dx < minXDisplay){
					canvas.translate(minXDisplay,dy);
				}else
				if (dy < minYDisplay){
					canvas.translate(dx,minYDisplay);
				}else
				if ((int) dx > maxXDisplay){
					canvas.translate(maxXDisplay,dy);
				}else
				if ((int)dy > maxYDisplay){
					canvas.translate(dx,maxYDisplay);
				}else {
					canvas.translate(dx,dy);
				}
				// The stored angle is in radians, while Canvas.rotate takes degrees.
				canvas.rotate(angle * 180.0f / (float) Math.PI);
				canvas.translate(-dx, -dy);
				drawable.draw(canvas);
				if (mCurrentImgSelected != null) {
					// The icon squares use the frame width for both sides. All three icons use
					// iconDelete's pixel size as their source rectangle, so the icons must be set
					// before a selected stamp is drawn.
					if (isDrawRect && mCurrentImgSelected.getIdImg() == idImage  ){
						canvas.drawRect((int)minX, (int)minY, (int)maxX, (int)maxY, mPaintRect);
						float iconWidth = (maxX - minX) / 4;
						int w = iconDelete.getWidth();
						int h = iconDelete.getHeight();
						canvas.drawBitmap(iconDelete, new Rect(0, 0, w, h), new Rect((int)minX, (int)minY, (int)(minX+iconWidth), (int)(minY+iconWidth)), null);
						canvas.drawBitmap(iconResize, new Rect(0, 0, w, h),new Rect((int)(maxX-iconWidth), (int)minY, (int)maxX, (int)(minY+iconWidth)), null);
						if(iconFavoriteVisibility == VISIBLE) {
							canvas.drawBitmap(iconFavorite, new Rect(0, 0, w, h),new Rect((int)minX, (int)(maxY-iconWidth), (int)(minX+iconWidth), (int)maxY), null);
						}

						// Favorite visibility is recomputed on every framed draw. Drawing any
						// unselected stamp calls hideBtn.
						showBtn();
					}else {
						hideBtn();
					}
				}

			}
			canvas.restoreToCount(countSave);
		}
		
		public float getBaseScale() {
			return baseScale;
		}

		public void setBaseScale(float baseScale) {
			this.baseScale = baseScale;
		}

		public float getBaseTranX() {
			return baseTranX;
		}

		public void setBaseTranX(float baseTranX) {
			this.baseTranX = baseTranX;
		}

		public float getBaseTranY() {
			return baseTranY;
		}

		public void setBaseTranY(float baseTranY) {
			this.baseTranY = baseTranY;
		}

		public int getTopLeftToucnStatus() {
			return topLeftToucnStatus;
		}

		public void setTopLeftToucnStatus(int topLeftToucnStatus) {
			this.topLeftToucnStatus = topLeftToucnStatus;
		}

		public int getTopRightToucnStatus() {
			return topRightToucnStatus;
		}

		public void setTopRightToucnStatus(int topRightToucnStatus) {
			this.topRightToucnStatus = topRightToucnStatus;
		}

		public int getBottomLeftToucnStatus() {
			return bottomLeftToucnStatus;
		}

		public void setBottomLeftToucnStatus(int bottomLeftToucnStatus) {
			this.bottomLeftToucnStatus = bottomLeftToucnStatus;
		}

		public int getBottomRightToucnStatus() {
			return bottomRightToucnStatus;
		}

		public void setBottomRightToucnStatus(int bottomRightToucnStatus) {
			this.bottomRightToucnStatus = bottomRightToucnStatus;
		}

		public int getTypeDecode() {
			return typeDecode;
		}

		public void setTypeDecode(int typeDecode) {
			this.typeDecode = typeDecode;
		}

		public String getPathImage() {
			return pathImage;
		}

		public void setPathImage(String pathImage) {
			this.pathImage = pathImage;
		}

		public Stamp getStamp() {
			return stamp;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public long getIdImg() {
			return idImage;
		}

		/**
		 * Replaces the id that draw uses to match this stamp against the selection.
		 */
		public void setResId(long idImage) {
			this.idImage = idImage;
		}

		public TemplateStamp getTemplateStamp() {
			return templateStamp;
		}

		public void setTemplateStamp(TemplateStamp templateStamp) {
			this.templateStamp = templateStamp;
		}
	}
	/**
	 * Shows the favorite icon only when the selected stamp has a Stamp whose path is not yet in
	 * the favorites. It does not redraw the view.
	 */
	private void showBtn(){
		if (mCurrentImgSelected != null) {
			if (mCurrentImgSelected.getStamp() != null) {
				if (MyFavorite.contains(mContext, mCurrentImgSelected.getPathImage()) == false) {
					setIconFavoriteVisibility(VISIBLE);
				} else {
					setIconFavoriteVisibility(INVISIBLE);

				}
			}else {
				setIconFavoriteVisibility(INVISIBLE);

			}
		} else {
			setIconFavoriteVisibility(INVISIBLE);
		}
	}
	/**
	 * Notifies the hosting activity only when the context is GirlsCameraDragDropImageActivity.
	 * Favorite visibility is left unchanged.
	 */
	public void hideBtn(){
		if (getContext() instanceof GirlsCameraDragDropImageActivity) {
			GirlsCameraDragDropImageActivity activity =  (GirlsCameraDragDropImageActivity)getContext();
			activity.nothingToDelete();
		}
	}
	/**
	 * Created without a Looper argument, so messages run on the thread that built the view. The
	 * message itself only carries the state code, and the stamp removed is whichever one is
	 * selected when the message is handled.
	 */
	Handler handlerInValte = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case STATE_DELETE_DONE:{
					int temp = mImages.indexOf(mCurrentImgSelected);
					Log.i(TAG, "DELETE INDEXXXXXXXXXX:" + temp);
					// A selection that is not in the list makes this a no-op. With three stamps,
					// removing index 1 leaves two, and the new selection is index 1, the top one.
					if (temp > -1 && temp < mImages.size()) {
						mImages.remove(mCurrentImgSelected);
						mImageUndos.remove(temp) ;
						int totalItem = mImages.size();
						// With no image left after removal, nothing is selected.
						if (totalItem > 0) {
							mCurrentImgSelected = mImages.get(totalItem - 1);
						} else {
							mCurrentImgSelected = null;
						}
						isRemove = false;
						countClickRemove = 0;
						isDrawRect = false;
						invalidate();
					}
					break;
				}
				default:
					break;
			}
		}
	};
}
