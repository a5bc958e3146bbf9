/*
 * Turns touch input into brush strokes painted on an offscreen bitmap the size of the screen,
 * which onDraw copies to the view over its background colour. One of the setPaint* methods, or
 * changeMode for the eraser, has to run before anything is drawn. Each of them builds a fresh
 * mPaint (and mPaint2 for two-line brushes) and raises one mode flag. onTouchEvent routes DOWN,
 * MOVE and UP to the start, move and up handler of the first raised flag. These handlers share the
 * working point fields and currentDrawingPath, draw each increment straight onto mCanvas, and on
 * release hand the path to the CommandManager. undo() makes the next onDraw wipe the bitmap and
 * replay the stored commands, so whatever must survive a replay has to live in the DrawingPath.
 */
package jp.privilin.decoproject.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import jp.privilin.decoproject.new_girlscamera.girlscameraii.SettingsActivity;
import jp.privilin.decoproject.penpath.CommandManager;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.penpath.Point;

public class CanvasDrawingView extends ImageView{
	private final String TAG = "CanvasDrawingView"; 
	/**
	 * Offscreen stroke layer. Pixels stay transparent where nothing is painted, so the background
	 * set by changeBackground shows through, including in erased areas.
	 */
	private Bitmap mBitmap;
	/**
	 * Bound to mBitmap in the constructor; every handler draws here, never on the view's own
	 * canvas.
	 */
	private Canvas mCanvas;
	
	/**
	 * Last accepted touch point of the current stroke. It is the control point of the next
	 * quadratic segment and the centre of the pen guide.
	 */
	private float mX;
	private float mY;
	
	/**
	 * Set by undo(). It tells the next onDraw to rebuild the bitmap from the command list, and
	 * onDraw clears it again so the replay runs once per undo.
	 */
	private boolean isDrawPath = false;
	/**
	 * Set by changeMode and cleared by every setter and by undo(). It is checked before all brush
	 * flags, so it overrides whichever brush was chosen.
	 */
	private boolean isEraser = false;
	
	/**
	 * Current brush paint. Start handlers store this same object in the DrawingPath, so later
	 * setColor calls on it also change the paint held by recorded paths, until a setter replaces
	 * mPaint with a new Paint.
	 */
	private Paint mPaint;
	
	private BitmapShader paintBitmap; 
	
	/**
	 * Eraser paint, created only by changeMode; startEraser reads it, so changeMode has to run
	 * before eraser mode is used.
	 */
	private Paint ePaint;
	private CommandManager commandManager;
	/**
	 * Stroke under construction, replaced on every ACTION_DOWN. The move and up handlers assume a
	 * DOWN has already created it.
	 */
	public DrawingPath currentDrawingPath;
	
	/**
	 * Minimum movement in pixels on either axis before the eraser, blur and smooth brushes accept
	 * a new point. For example, a move of 3 px in x and 2 px in y is ignored and mX/mY stay put.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Weight of the new velocity sample in the smooth brush's filter. The previous value gets 0.6,
	 * so the two weights sum to 1.
	 */
	private static final float VELOCITY_FILTER_WEIGHT = 0.4f;
	
	/**
	 * Filtered velocity at the last accepted smooth-brush point. It is reset to 0.5 at each stroke
	 * start and capped at 1.2.
	 */
	private float mVelocity;
	private float mStrokeWidth;
	/**
	 * Event time in ms of the last accepted smooth-brush point. The velocity interval therefore
	 * spans any moves skipped by the tolerance test.
	 */
	private long mEventTime;
	
	
	// for rainbow pen
	private static int nextColor = 1;
	/**
	 * Hue in degrees for getIncreColor. It is static and public, so every instance shares it and
	 * it keeps advancing across strokes.
	 */
	public static int colorIncre = 0;
	/**
	 * Midpoint where the previous curve piece ended. Each piece drawn as a separate temp path
	 * starts here, so consecutive pieces meet without gaps.
	 */
	private float rx; 
	private float ry;
	
	/**
	 * Mode flags. onTouchEvent tests isPath, isSpecial, isRainbow, isFourColor, isMultiPath,
	 * isGlow, isDashLine, isStar, isWater, isBlur and isSmooth in that order, and uses only the
	 * first one that is true.
	 */
	private boolean isMultiPath = false;
	private boolean isRainbow = false;
	private boolean isSpecial = false;
	private boolean isFourColor = false;
	
	/**
	 * Four fixed ARGB colours that getFourColorForPaint hands out in turn, one per stroke.
	 */
	private int color1 = 0xff71b1c7;
	private int color2 = 0xfff8c18c;
	private int color3 = 0xfff59fa0;
	private int color4 = 0xff9c95c1;
	
	/**
	 * Alpha used by getRandomColorWithAlpha(). The setters that take an alpha overwrite it;
	 * setPaintLineSpecial and the non-water branch of setPaintLineRandomColor reset it to 255.
	 */
	private int alpha = 255;

	
	// 2重描画用（きれいなブラシ）
	private Paint mPaint2;
	/**
	 * When true, the multi, glow and dash brushes recolour the outer line per segment with
	 * getIncreColor and record each segment as a Point.
	 */
	private boolean isSelectIncreColor = false;
	
	// 絵の具ブラシ
	private boolean isWater = false;
	
	/**
	 * Single-path mode used by setPaintLine and setPaintPattern; it is tested first among the
	 * brush flags.
	 */
	private boolean isPath = false;
	
	private boolean isBlur = false;
	private boolean isGlow = false;
	private boolean isDashLine = false;
	private boolean isStar = false;
	private boolean isSmooth = false;
	
	/**
	 * View whose background shows the colour chosen by the four-colour and rainbow brushes.
	 */
	private ImageView imageView;
	
	/**
	 * Read once from settings at construction. It drives both the guide view and the 180 px offset
	 * in positionCorrection.
	 */
	private boolean penGuideEnable = false;
	private ImageView penGuideView;

	/**
	 * The screen size fixes the bitmap size for the life of the view. p serves as mPaint until a
	 * setter replaces it, and no mode flag is raised here, so touches draw nothing until a setter
	 * or changeMode runs.
	 */
	public CanvasDrawingView(Context context, int colorBG, Paint p, final int screenWidth, int screenHeight, ImageView iv, ImageView penView, boolean verrySmallScreen) {
		super(context);
		
		penGuideEnable = SettingsActivity.getPenGuideSetting();

		penGuideView = penView; 
		imageView = iv;
		
		mPaint = p;
		mPaint2 = new Paint();
		
		changeBackground(colorBG);
		
		// ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888. At 1080 by 1920 that is about
		// 4.1 MB instead of 8.3 MB.
		if(verrySmallScreen){
			mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.ARGB_4444);
		}else{
			mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.ARGB_8888);
		}
		mCanvas = new Canvas(mBitmap);
		commandManager = new CommandManager();
	
		
	}
	
	
	//ペンガイドをタッチ位置へ移動し、ペンの太さに合わせる
	private void movePenGuide() {
		
		// The guide is a square whose side equals the truncated stroke width, centred on mX/mY.
		// For example, width 20 at (100, 300) gives margins 90 and 290. On ACTION_DOWN this runs
		// after the start handler, but on ACTION_MOVE it runs before the move handler, so during a
		// drag the guide trails by one point.
		int pgRadius = (int)mPaint.getStrokeWidth();
		int pgHalfRadius = pgRadius/2;
		
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms.leftMargin = (int)mX - pgHalfRadius;
		parms.topMargin = (int)mY - pgHalfRadius;
		parms.width = pgRadius;
		parms.height = pgRadius;
		
		penGuideView.setLayoutParams(parms);
		
	}
	
	//ペンをクリックした時のアニメーションの演出
	public void showPenAnimation() {

		// Centres the guide in its parent at the current stroke width. It fades from opaque to
		// transparent over one second on an accelerating curve, then the listener restores alpha 1
		// and hides the guide.
		int pgRadius = (int)mPaint.getStrokeWidth();
		
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parms.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		parms.width = pgRadius;
		parms.height = pgRadius;
		
		penGuideView.setLayoutParams(parms);
		penGuideVisible(true);
		
		Animation anime = new  AlphaAnimation(1.0f, 0.0f) ;
		anime.setInterpolator( new AccelerateInterpolator()) ;
		anime.setDuration(1000) ;
		anime.setRepeatCount( 0 ) ;

		anime.setAnimationListener(new AnimationListener() {

	        public void onAnimationStart(Animation animation) {
	            // nop
	        }

	        public void onAnimationRepeat(Animation animation) {
	            // nop
	        }

	        public void onAnimationEnd(Animation animation) {
	        	penGuideView.setAlpha(1.0f);
	        	penGuideVisible(false);

	        }
	    });  		
		
		penGuideView.startAnimation(anime);
		
	}


	private void penGuideVisible(boolean b) {
		if (b) {
			penGuideView.setVisibility(VISIBLE);
		}else{
			penGuideView.setVisibility(GONE);
		}
	}
	
    
    /** インフレート完了後に呼び出されるイベントハンドラ */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
    }
    
    
    

	@Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

	public void changeBackground(int color){
		setBackgroundColor(color);
	}
	
	
	
	/**
	 * With an undo pending, the bitmap is cleared to transparent and commandManager.executeAll
	 * replays the stored commands onto it before it is copied. Otherwise the bitmap already holds
	 * the latest increments and is copied as is. Eraser mode skips the replay.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isEraser == true){
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}else if(isDrawPath == true){
			// A new Canvas on the same bitmap, so the replay writes into mBitmap itself and
			// mCanvas sees the result.
			Canvas temp = new Canvas(mBitmap);
			temp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			commandManager.executeAll(temp);
			
			canvas.drawBitmap(mBitmap, 0, 0, null);
			isDrawPath = false;
		}else{
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		
		
	}
	
	/**
	 * When the pen guide is on, strokes land 180 px above the finger; a touch at y = 500 draws at
	 * y = 320. x is never adjusted.
	 */
	private float positionCorrection(float y){
		if (penGuideEnable) {
			y -= 180;
		}else{
			y = y -0;
		}
		return y;
	}
	
	
	
	/**
	 * Each action runs the eraser handler or the handler of the first raised brush flag, then
	 * invalidates. With no flag raised, only the guide moves.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {


		float x = event.getX();
		float y = event.getY();
		long eventTime = event.getEventTime();
		
		// Applied before dispatch, so every handler and every stored point uses the shifted y.
		y = positionCorrection(y);
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			
			if(isEraser){
				startEraser(x, y);
			}else{
				if (isPath) {
					startDrawPath(x,y);
				}else if (isSpecial) {
					startDrawSpecial(x,y);
				}else if(isRainbow){
					startDrawRainbow(x,y);
				}else if(isFourColor){
					startDrawFourColor(x,y);
				}else if (isMultiPath) {
					startDrawMultiPath(x, y);
				}else if (isGlow) {
					startDrawGlow(x, y);
				}else if (isDashLine) {
					startDrawDashLine(x, y);
				}else if (isStar) {
					startDrawStar(x, y);
				}else if (isWater) {
					startDrawWater(x, y);
				}else if(isBlur){
					startDrawBlur(x, y);
				}else if(isSmooth){
					startDrawSmooth(x, y, eventTime);
				}
			}
			
			movePenGuide();
			penGuideVisible(true);
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			
			penGuideVisible(false);
			
			if(isEraser){
				upEraser();
			}else{
				if (isPath) {
					upDrawPath(x,y);
				}else if (isSpecial) {
					upDrawSpecial(x,y);
				}else if(isRainbow){
					upDrawRainbow(x,y);
				}else if(isFourColor){
					upDrawFourColor(x,y);
				}else if (isMultiPath) {
					upDrawMultiPath(x, y);
				}else if (isGlow) {
					upDrawGlow(x, y);
				}else if (isDashLine) {
					upDrawDashLine(x, y);
				}else if (isStar) {
					upDrawStar(x, y);
				}else if (isWater) {
					upDrawWater(x, y);
				}else if(isBlur){
					upDrawBlur(x, y);
				}else if(isSmooth){
					upDrawSmooth(x, y, eventTime);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			
			movePenGuide();
			
			if(isEraser){
				moveEraser(x, y);
			}else{
				if (isPath) {
					moveDrawPath(x,y);
				}else if (isSpecial) {
					moveDrawSpecial(x,y);
				}else if(isRainbow){
					moveDrawRainbow(x,y);
				}else if(isFourColor){
					moveDrawFourColor(x,y);
				}else if (isMultiPath) {
					moveDrawMultiPath(x, y);
				}else if (isGlow) {
					moveDrawGlow(x, y);
				}else if (isDashLine) {
					moveDrawDashLine(x, y);
				}else if (isStar) {
					moveDrawStar(x, y);
				}else if (isWater) {
					moveDrawWater(x, y);
				}else if(isBlur){
					moveDrawBlur(x, y);
				}else if(isSmooth){
					moveDrawSmooth(x, y, eventTime);
				}
			}
			invalidate();
			break;
			
		default:
			break;
		}

		// Returning true on ACTION_DOWN makes Android deliver the rest of the gesture's MOVE and
		// UP events to this view.
		return true;
	}
	
	// ****** ペンモードの描画処理 ****** //
	/*** 選択ブラシ ***/
	private void upDrawBlur(float x, float y) {
		// Ends at the last accepted point rather than the release point, so a final move under the
		// tolerance is dropped.
		currentDrawingPath.path.lineTo(mX, mY);
		mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
		
		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		// The path is pushed a second time and undo() then runs. undo() sets isDrawPath and
		// invalidates, so the next onDraw rebuilds the whole bitmap from the command list instead
		// of keeping the incrementally drawn pixels.
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * Extends one growing path with a quadratic segment to the midpoint of the last and new
	 * points. The whole path is redrawn on every move event, even when the tolerance rejected the
	 * point, so the blurred stroke builds up over itself until the replay on release.
	 */
	private void moveDrawBlur(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;	
		}
		mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
		
	}
	/**
	 * Mode 1 with the shared mPaint; the blur comes from the mask filter that setPaintBlur put on
	 * mPaint.
	 */
	private void startDrawBlur(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.mode = 1;
		currentDrawingPath.path = new Path();
		currentDrawingPath.path.moveTo(x, y);
		
		mX = x;
		mY = y;	
		
	}
	/*** 絵の具ブラシ ***/
	private void upDrawWater(float x, float y) {
		
		// The closing piece is a straight line from the last point to the release point, stored as
		// a Point like the curve pieces.
		Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		Path temppath = new Path();
		temppath.moveTo(mX, mY);
		temppath.lineTo(x, y);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);
		
		addDrawingPath(currentDrawingPath);
		
		
	}
	/**
	 * There is no tolerance test: every move adds a piece from the previous midpoint (rx, ry),
	 * curving through the last point to the new midpoint. For example, rx = 0, mX = 10, x = 20
	 * gives a piece from 0 with control 10 ending at 15, and 15 becomes the next start. Each piece
	 * is also stored as a Point with the last point, the midpoint and the colour.
	 */
	private void moveDrawWater(float x, float y)  {
		
		Path temppath = new Path();
		Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		temppath.moveTo(rx, ry);
		temppath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);

		rx = (x + mX)/2; 
		ry = (y + mY)/2;
		mX = x;
		mY = y;
		
	}
	
	/**
	 * Mode 3 stores the stroke as a start point in constantx/constanty plus the Point list; path
	 * itself only receives a moveTo.
	 */
	private void startDrawWater(float x, float y)  {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		currentDrawingPath.mode = 3;
		currentDrawingPath.arrayPoint = new ArrayList<Point>();


		rx = x;
		ry = y;
		currentDrawingPath.constantx = x;
		currentDrawingPath.constanty = y;
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
		
	}
	
	
	
	/*** きれいな選択ブラシ ***/
	
	private void upDrawSmooth(float x, float y, long eventTime) {
		
		// The final piece is drawn straight to the release point but recorded as a Point ending at
		// the midpoint, with stroke width 0.1. It then uses the same double push and undo() replay
		// as upDrawBlur.
		Path temppath = new Path();
		
		Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
		temp.strokeWidth = 0.1f;
		temppath.moveTo(mX, mY);
		temppath.lineTo(x, y);
		
		currentDrawingPath.arrayPoint.add(temp);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);
		
		addDrawingPath(currentDrawingPath);
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * Width follows speed. The raw velocity is pixels per millisecond since the last accepted
	 * point; it is blended 0.4 new to 0.6 old, capped at 1.2 and multiplied into mPaint's width.
	 * For example, a previous value of 0.5 and a raw value of 1.0 give 0.4 + 0.3 = 0.7, so a base
	 * width of 10 becomes 7 for this piece.
	 */
	private void moveDrawSmooth(float x, float y, long eventTime) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		//如何に滑らかに伝うように線を引くかを制御する変数
		float distance = (float)Math.sqrt(dx*dx + dy*dy);
		float velocity = distance / (eventTime - mEventTime);
		
		Log.d(TAG, "touch_move velocity1=" + velocity);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			/** ベジエ曲線で補完 */
			
			velocity = VELOCITY_FILTER_WEIGHT * velocity + 0.6f * mVelocity;
			
			if (velocity > 1.2f) velocity = 1.2f; 
			mVelocity = velocity;
			
			Log.d(TAG, "touch_move velocity2=" + velocity);
			
			
			// The stroke holds its own pen from getNormailPen, so this changes only the current
			// path's paint and not mPaint. Each Point keeps the width it was drawn with.
			currentDrawingPath.paint.setStrokeWidth(mPaint.getStrokeWidth()*velocity);

			
			Path temppath = new Path();
			Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
			temp.strokeWidth = currentDrawingPath.paint.getStrokeWidth();
			currentDrawingPath.arrayPoint.add(temp);
			temppath.moveTo(rx, ry);
			temppath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);
			
			rx = (x + mX)/2; 
			ry = (y + mY)/2;
			mX = x;
			mY = y;
			mEventTime = eventTime;
			
		}
	}
	
	/**
	 * Returns a new anti-aliased paint with round joins and caps in the given colour and width,
	 * using SRC_OVER blending; nothing is shared with mPaint.
	 */
	public Paint getNormailPen(int color, float thickness) {
		Paint nPen= new Paint();
		
    	nPen.setAntiAlias(true);
		nPen.setDither(true);
		nPen.setShader(null);
		nPen.setColor(color);
		nPen.setStyle(Style.STROKE);
		nPen.setStrokeJoin(Paint.Join.ROUND);
		nPen.setStrokeCap(Paint.Cap.ROUND);
		nPen.setStrokeWidth(thickness);
		
		nPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
        return nPen;
	}
	
	/**
	 * Like getNormailPen, but blends with LIGHTEN, which keeps the lighter of source and
	 * destination. It also softens the edge with a mask filter of radius style_size in the given
	 * style.
	 */
	public Paint getBlurPen(int color, float thickness, float style_size, BlurMaskFilter.Blur style) {
		float radius = style_size;
		float maskRadius = radius;
		
		Paint bPen= new Paint();
		
		bPen.setAntiAlias(true);
		bPen.setDither(true);
		bPen.setShader(null);
		bPen.setColor(color);
		bPen.setStyle(Style.STROKE);
		bPen.setStrokeJoin(Paint.Join.ROUND);
		bPen.setStrokeCap(Paint.Cap.ROUND);
		bPen.setStrokeWidth(thickness);
		
		bPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		
		MaskFilter mBlur = new BlurMaskFilter(maskRadius, style);
		bPen.setMaskFilter(mBlur); 
		
		
        return bPen;
	}
	
	/**
	 * Copies the colour, including its alpha since getColor returns ARGB, and the width from
	 * mPaint into a fresh pen. Mode 20 keeps a Point list and a start point. Resetting mVelocity
	 * to 0.5 means the first width comes from a half-speed history.
	 */
	private void startDrawSmooth(float x, float y, long eventTime) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = getNormailPen(mPaint.getColor(), mPaint.getStrokeWidth());
		currentDrawingPath.path = new Path();
		
		currentDrawingPath.path = new Path();
		currentDrawingPath.mode = 20;
		currentDrawingPath.arrayPoint = new ArrayList<Point>();

		rx = x;
		ry = y;
		currentDrawingPath.constantx = x;
		currentDrawingPath.constanty = y;
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
		mEventTime = eventTime;
		mVelocity = 0.5f;
		mStrokeWidth = currentDrawingPath.paint.getStrokeWidth();

	}

	
	/*** 選択ブラシ_1 ***/
	private void startDrawGlow(float x, float y) {
		// With isSelectIncreColor, the outer line is kept as separately coloured pieces in the
		// Point list (mode 10) and only the inner path2 grows as one path. Otherwise the outer and
		// inner lines are both single paths (mode 2).
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		
		if (isSelectIncreColor) {
			currentDrawingPath.mode = 10;
			currentDrawingPath.arrayPoint = new ArrayList<Point>();
			rx = x;
			ry = y;
			currentDrawingPath.constantx = x;
			currentDrawingPath.constanty = y;
			
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.path2.moveTo(x, y);
		}else{
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.mode = 2;
			currentDrawingPath.path2.moveTo(x, y);
		}
		
		currentDrawingPath.path.moveTo(x, y);
		
		mX = x;
		mY = y;
	}
	/**
	 * Finishes the outer line first and then the inner one, so the inner line stays on top. It
	 * then uses the double push and undo() replay as in upDrawBlur.
	 */
	private void upDrawGlow(float x, float y) {
		
		if (isSelectIncreColor) {
			Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			Path temppath = new Path();
			
			temppath.moveTo(mX, mY);
			temppath.lineTo(x, y);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);
			
		}else{
			currentDrawingPath.path.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}

		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * Without the colour cycle, both whole paths are redrawn on every move, so earlier parts are
	 * painted again each time and the blurred outer line builds up where it overlaps. With the
	 * cycle, each outer piece gets the next hue and is drawn once, while the inner path2 is still
	 * redrawn whole.
	 */
	private void moveDrawGlow(float x, float y){
		
		if (isSelectIncreColor) {
			Path temppath = new Path();
			// This recolours mPaint itself, which is shared with every path still referencing it;
			// the Point keeps the colour actually used for this piece.
			currentDrawingPath.paint.setColor(getIncreColor());
			Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			temppath.moveTo(rx, ry);
			temppath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);

			rx = (x + mX)/2; 
			ry = (y + mY)/2;
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
			
		}else{
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}

		mX = x;
		mY = y;
	}
	
	
	/**
	 * Same setup as startDrawGlow; the dashes come from the DashPathEffect on mPaint2.
	 */
	private void startDrawDashLine(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		
		if (isSelectIncreColor) {
			currentDrawingPath.mode = 10;
			currentDrawingPath.arrayPoint = new ArrayList<Point>();
			rx = x;
			ry = y;
			currentDrawingPath.constantx = x;
			currentDrawingPath.constanty = y;
			
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.path2.moveTo(x, y);
		}else{
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.mode = 2;
			currentDrawingPath.path2.moveTo(x, y);
		}
		
		currentDrawingPath.path.moveTo(x, y);
		
		mX = x;
		mY = y;
		
	}
	/**
	 * Same finish as upDrawGlow, including the replay through undo().
	 */
	private void upDrawDashLine(float x, float y) {
		if (isSelectIncreColor) {
			Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			Path temppath = new Path();
			
			temppath.moveTo(mX, mY);
			temppath.lineTo(x, y);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);
			
		}else{
			currentDrawingPath.path.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}
		
		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * Mirrors moveDrawGlow. Because path2 is one path redrawn whole, its dash pattern is laid
	 * along the entire stroke rather than restarting for each piece.
	 */
	private void moveDrawDashLine(float x, float y){
		
		if (isSelectIncreColor) {
			Path temppath = new Path();
			currentDrawingPath.paint.setColor(getIncreColor());
			Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			temppath.moveTo(rx, ry);
			temppath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);

			rx = (x + mX)/2; 
			ry = (y + mY)/2;
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
			
		}else{
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}

		mX = x;
		mY = y;
	}
	
	/**
	 * Mode 2 with a blurred outer path and a white circle of radius 16 at the start point in
	 * path2. mPaint2 is a white fill, so the circles draw as solid dots.
	 */
	private void startDrawStar(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.mode = 2;
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		currentDrawingPath.path.moveTo(x, y);
		
		currentDrawingPath.path2 = new Path();
		currentDrawingPath.paint2 = mPaint2;
		currentDrawingPath.path2.moveTo(x, y);
		currentDrawingPath.paint2.setColor(Color.WHITE);
		currentDrawingPath.path2.addCircle(x, y, 16, Direction.CW);
		
		mX = x;
		mY = y;
		
	}
	/**
	 * path2.moveTo only opens a new empty contour, so no dot is added at the release point. It
	 * then uses the double push and undo() replay as in upDrawBlur.
	 */
	private void upDrawStar(float x, float y) {
		currentDrawingPath.path.lineTo(x, y);
		
		mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
		
		currentDrawingPath.path2.moveTo(x, y);
		
		mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		
		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * A curve piece and a dot are added only after a move of 50 px on either axis. From (0,0), a
	 * move to (30,40) is ignored, while (30,55) adds a dot there. Both paths are redrawn whole
	 * after each addition.
	 */
	private void moveDrawStar(float x, float y){
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= 50 || dy >= 50) {
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.moveTo(x, y);
			currentDrawingPath.path2.addCircle(x, y, 16, Direction.CW);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);

			mX = x;
			mY = y;
		}
		

	}
	
	
	
	/*** 選択ブラシ_2 ***/
	private void startDrawMultiPath(float x, float y) {
		// Same two-mode setup as startDrawGlow, using the plain, unblurred paints from
		// setPaintMulti.
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		
		if (isSelectIncreColor) {
			currentDrawingPath.mode = 10;
			currentDrawingPath.arrayPoint = new ArrayList<Point>();
			rx = x;
			ry = y;
			currentDrawingPath.constantx = x;
			currentDrawingPath.constanty = y;
			
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.path2.moveTo(x, y);
		}else{
			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = mPaint2;
			currentDrawingPath.mode = 2;
			currentDrawingPath.path2.moveTo(x, y);
		}
		currentDrawingPath.path.moveTo(x, y);
		
		mX = x;
		mY = y;
	}
	/**
	 * Unlike glow and dash, this finishes with a single push and no replay, so the incrementally
	 * drawn pixels stay in place.
	 */
	private void upDrawMultiPath(float x, float y) {
		if (isSelectIncreColor) {
			Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			Path temppath = new Path();
			
			temppath.moveTo(mX, mY);
			temppath.lineTo(x, y);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);
			
		}else{
			currentDrawingPath.path.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.lineTo(x, y);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}

		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		
	}
	/**
	 * Same per-move logic as moveDrawGlow, without any blur effect on the paints.
	 */
	private void moveDrawMultiPath(float x, float y){

		if (isSelectIncreColor) {
			Path temppath = new Path();
			currentDrawingPath.paint.setColor(getIncreColor());
			Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
			currentDrawingPath.arrayPoint.add(temp);
			temppath.moveTo(rx, ry);
			temppath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(temppath, currentDrawingPath.paint);

			rx = (x + mX)/2; 
			ry = (y + mY)/2;
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
			
		}else{
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			
			currentDrawingPath.path2.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			
			mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
		}

		mX = x;
		mY = y;

	}
		
	
	/*** 4色ペン ***/
	private void upDrawFourColor(float x, float y) {
		// The closing segment keeps the stroke's chosen colour and alpha.
		
		Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		Path temppath = new Path();
		
		temppath.moveTo(mX, mY);
		temppath.lineTo(x, y);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);
		
		// Single push, no replay.
		addDrawingPath(currentDrawingPath);
	    
	}
	/**
	 * Same midpoint curve pieces as moveDrawWater, all in the one colour picked at stroke start.
	 */
	private void moveDrawFourColor(float x, float y){
		Path tempPath = new Path();
		Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		tempPath.moveTo(rx, ry);
		tempPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		
		
		mCanvas.drawPath(tempPath, currentDrawingPath.paint);
		
		
		rx = (x + mX)/2;
		ry = (y + mY)/2;
		mX = x;
		mY = y;
	}
	/**
	 * Each stroke takes the next colour of the four-colour cycle and shows it on imageView.
	 * setColor also replaces the alpha 100 from setPaintLineFourColor with the colour's own 255,
	 * so only water mode gets 100 back.
	 */
	private void startDrawFourColor(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		
		int fColor = getFourColorForPaint();
		imageView.setBackgroundColor(fColor);
		currentDrawingPath.paint.setColor(fColor);
		if (isWater) {
			currentDrawingPath.paint.setAlpha(100);
		}
		
		
		currentDrawingPath.mode = 3;
		currentDrawingPath.arrayPoint = new ArrayList<Point>();

		rx = x;
		ry = y;
		currentDrawingPath.constantx = x;
		currentDrawingPath.constanty = y;
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	/*** 虹色ペン ***/
	private void upDrawRainbow(float x, float y) {
		// The release piece takes the next hue from getIncreColor rather than a random one.
		currentDrawingPath.paint.setColor(getIncreColor());
		
		Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		Path temppath = new Path();
		
		temppath.moveTo(mX, mY);
		temppath.lineTo(x, y);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);
		
		addDrawingPath(currentDrawingPath);
		
	}
	/**
	 * Each move gets a random hue. In water mode a second random colour is drawn for the stroke,
	 * so the stroke piece and the imageView colour usually differ.
	 */
	private void moveDrawRainbow(float x, float y){
		Path tempPath = new Path();
		// A random hue with the current alpha field; the same value becomes imageView's background.
		int randomColor = getRandomColorWithAlpha();
		
		if (isWater) {
			currentDrawingPath.paint.setColor(getRandomColorWithAlpha());	
		}else{
			currentDrawingPath.paint.setColor(randomColor);
		}
		
		imageView.setBackgroundColor(randomColor);
	
		Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		tempPath.moveTo(rx, ry);
		tempPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		
		
		mCanvas.drawPath(tempPath, currentDrawingPath.paint);
		
		
		rx = (x + mX)/2;
		ry = (y + mY)/2;
		mX = x;
		mY = y;
	}
	/**
	 * Mode 3 setup like startDrawWater; the colour is chosen per piece during the move.
	 */
	private void startDrawRainbow(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		currentDrawingPath.mode = 3;
		currentDrawingPath.arrayPoint = new ArrayList<Point>();

		rx = x;
		ry = y;
		currentDrawingPath.constantx = x;
		currentDrawingPath.constanty = y;
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	
	/*** 虹ペン ***/
	private void upDrawSpecial(float x, float y) {
		// Closes with the colour of the last piece; single push, no replay.
		Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		Path temppath = new Path();
		
		temppath.moveTo(mX, mY);
		temppath.lineTo(x, y);
		
		mCanvas.drawPath(temppath, currentDrawingPath.paint);
		addDrawingPath(currentDrawingPath);
		
	}
	/**
	 * Each piece takes the next hue, advancing colorIncre one degree per move event, so about 359
	 * moves run through the whole hue cycle once.
	 */
	private void moveDrawSpecial(float x, float y){
		Path tempPath = new Path();
	
		currentDrawingPath.paint.setColor(getIncreColor());
	
		Point temp = new Point(mX, mY, (x + mX)/2, (y + mY)/2, currentDrawingPath.paint.getColor());
		currentDrawingPath.arrayPoint.add(temp);
		tempPath.moveTo(rx, ry);
		tempPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		
		
		mCanvas.drawPath(tempPath, currentDrawingPath.paint);
		
		
		rx = (x + mX)/2;
		ry = (y + mY)/2;
		mX = x;
		mY = y;
	}
	/**
	 * Mode 3 setup identical to startDrawRainbow.
	 */
	private void startDrawSpecial(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.path = new Path();
		currentDrawingPath.mode = 3;
		currentDrawingPath.arrayPoint = new ArrayList<Point>();

		rx = x;
		ry = y;
		currentDrawingPath.constantx = x;
		currentDrawingPath.constanty = y;
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	
	/*** 単色ブラシ ***/
	private void upDrawPath(float x, float y) {
		// Adds only a moveTo, so the stretch from the last point to the release point is not
		// drawn. The path is then pushed twice and undo() forces a full replay.
		currentDrawingPath.path.moveTo(x, y);
		
		addDrawingPath(currentDrawingPath);
		
		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
		undo();
		
	}
	/**
	 * There is no tolerance test. Every move extends the single path with a midpoint curve and
	 * redraws the whole path, so a translucent or patterned stroke is painted over itself until
	 * the replay.
	 */
	private void moveDrawPath(float x, float y){
		currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
		mX = x;
		mY = y;

	}
	/**
	 * Mode 1 stroke holding the shared mPaint, which may carry a pattern shader from
	 * setPaintPattern.
	 */
	private void startDrawPath(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = mPaint;
		currentDrawingPath.mode = 1;
		currentDrawingPath.path = new Path();
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;	
	}
	
	
	
	/*** 消しゴム ***/
	private void upEraser() {
		// Ends at the last accepted point with a single push. isEraser stays set, so onDraw does
		// not replay.
		currentDrawingPath.path.lineTo(mX, mY);
		mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
		// save the path to the list of paths
		addDrawingPath(currentDrawingPath);
	}
	/**
	 * The CLEAR paint wipes mBitmap pixels to transparent along the path, uncovering the view
	 * background.
	 */
	private void moveEraser(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	
			currentDrawingPath.path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
			mX = x;
			mY = y;	
		}
	}
	/**
	 * Uses ePaint, so changeMode has to have created it first.
	 */
	private void startEraser(float x, float y) {
		currentDrawingPath = new DrawingPath();
		currentDrawingPath.paint = ePaint;
		currentDrawingPath.path = new Path();
		currentDrawingPath.path.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	
	// ****** ペンカラーのグラデーション用 ****** //
	public int getIncreColor(){
		// The hue is the current colorIncre, which is then incremented, with full saturation and
		// value and no alpha argument. The reset happens when the counter reaches 359 after use,
		// so hues run 0 to 358 and 359 is never returned: at 358 it returns hue 358 and restarts
		// at 0.
		float[] f = {colorIncre++,1f,1f};
		int color = Color.HSVToColor(f);
		
		if(colorIncre==359) colorIncre = 0;
		return color;
	}
	
	
	// ****** Undo/Redo ****** //
	public void addDrawingPath(DrawingPath drawingPath){
		// Every finished stroke passes through here; what is kept and replayed is up to
		// CommandManager.
		commandManager.addCommand(drawingPath);
	}
	/**
	 * Clears eraser mode as a side effect, so after an undo, touches go to the brush flags again
	 * until changeMode is called.
	 */
	public void undo(){
		isEraser = false;
		isDrawPath = true;
		commandManager.undo();
		invalidate();
	}
	
	/**
	 * Builds a new 20 px CLEAR paint on each call and raises isEraser without lowering any brush
	 * flag. The brush returns once undo() or any setter clears isEraser.
	 */
	public void changeMode(){
		Log.d("MODE            ", "isEraser");
		isEraser = true;
		
		ePaint = new Paint();
		ePaint.setColor(Color.BLACK);
		ePaint.setStyle(Style.STROKE);
		ePaint.setStrokeJoin(Paint.Join.ROUND);
		ePaint.setStrokeCap(Paint.Cap.ROUND);
		ePaint.setStrokeWidth(20);	
		ePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	
	/**
	 * The counter is static and shared by all instances. It returns color1, color2, color3 and
	 * color4 in turn, then wraps to color1. A counter outside 1 to 4 yields color1 and is left
	 * unchanged.
	 */
	private int getFourColorForPaint() {
		int colorCodePen = color1;
		if (nextColor==1) {
			colorCodePen = color1;
			nextColor=2;
		}else if (nextColor==2){
			colorCodePen = color2;
			nextColor=3;
		}else if (nextColor==3){
			colorCodePen = color3;
			nextColor=4;
		}else if (nextColor==4){
			colorCodePen = color4;
			nextColor=1;
		}

		return colorCodePen;
	}
	
	/**
	 * The hue is uniform over 0 to 359, with saturation and value 1 and the alpha field as
	 * opacity; a new Random is created on each call.
	 */
	public int getRandomColorWithAlpha(){
		Random r = new Random();
		int random = r.nextInt(360);
		float[] f = {random,1f,1f};
		int color = Color.HSVToColor(alpha, f);
		return color;
	}
	
	
	// ****** Pen Mode ****** //
	public void setPaintLine(int color, int size, boolean b){
		mPaint = new Paint();
		
		isPath = true;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		//デカペンだけ特別処理
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		
	}
	
	/**
	 * Same as the three-argument form, but it also stores alpha in the field and applies it after
	 * setColor, since setColor resets alpha to the colour's own value.
	 */
	public void setPaintLine(int color, int size, int alpha, boolean b){
		mPaint = new Paint();
		
		isPath = true;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		this.alpha = alpha;
		mPaint.setAlpha(this.alpha);
		
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		
	}
	
	/**
	 * Starts mPaint on the next hue, which also advances the shared colorIncre. isWater is left
	 * unchanged, but isSpecial is tested before it.
	 */
	public void setPaintLineSpecial(int size, boolean b){
		mPaint = new Paint();
		
		isPath = false;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = true;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setColor(getIncreColor());
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		alpha = 255;
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		
	}
	
	
	/**
	 * No colour is set here, because startDrawFourColor supplies one per stroke. Its setColor
	 * replaces the alpha 100 set here, after which water decides the alpha. The alpha argument
	 * only goes to the field read by getRandomColorWithAlpha.
	 */
	public void setPaintLineFourColor(int size, boolean water, int alpha, boolean b){
		mPaint = new Paint();
		
		isPath = false;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = true;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
		
		
		mPaint.setAlpha(100);
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		isWater = water;
		this.alpha = alpha;

		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
	}
	
	/**
	 * No colour is set here, because moveDrawRainbow picks one on every move.
	 */
	public void setPaintLineRandomColor(int size, boolean water, int alpha, boolean b){
		mPaint = new Paint();
		
		isPath = false;
		isPath = false;
		isMultiPath = false;
		isEraser = false;
		isRainbow = true;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;

		isWater = water;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// Only the water variant keeps the given alpha. Otherwise the alpha field is 255, which
		// also fixes the opacity of getRandomColorWithAlpha().
		if (water) {
			this.alpha = alpha;
			mPaint.setAlpha(this.alpha);
		}else{
			this.alpha = 255;
		}
		
		
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
	}
	
	
	/**
	 * MIRROR tiling repeats the pattern across the canvas with alternate tiles flipped. While a
	 * shader is set, the white colour contributes only its alpha. The stroke is dispatched as the
	 * single-path brush.
	 */
	public void setPaintPattern(Bitmap pattern, int size, boolean b){
		mPaint = new Paint();
		
		isPath = true;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
    	
		paintBitmap = new BitmapShader(pattern,Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(paintBitmap);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
	
	}
	
	
	/**
	 * The outer line mPaint gets colorCodeOut and sizeOut, and the inner mPaint2 gets colorCodeIn
	 * and sizeIn; b triples both widths. No effects are applied.
	 */
	public void setPaintMulti(int colorCodeIn, int colorCodeOut,int sizeIn, int sizeOut, boolean selectIncreColor, boolean b){
		mPaint = new Paint();
		mPaint2 = new Paint();
		
		isPath = false;
		isWater = false;
		
		isEraser = false;
		isRainbow = false;
		isFourColor = false;
		isSpecial = false;
		isMultiPath = true;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;

		
		isSelectIncreColor = selectIncreColor;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(colorCodeOut);
		
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setColor(colorCodeIn);
		mPaint2.setStyle(Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.ROUND);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		
		if (b) {
			mPaint.setStrokeWidth(sizeOut*3);
			mPaint2.setStrokeWidth(sizeIn*3);
		}else{
			mPaint.setStrokeWidth(sizeOut);
			mPaint2.setStrokeWidth(sizeIn);
		}
		

		
	}

	/**
	 * As setPaintMulti, plus a normal blur of radius 16 on the outer line only, so a sharp inner
	 * line sits on a soft halo.
	 */
	public void setPaintGlow(int colorCodeIn, int colorCodeOut,int sizeIn, int sizeOut, boolean selectIncreColor, boolean b){
		mPaint = new Paint();
		mPaint2 = new Paint();
		
		isPath = false;
		isWater = false;
		
		isEraser = false;
		isRainbow = false;
		isFourColor = false;
		isSpecial = false;
		isMultiPath = false;
		isBlur = false;
		isGlow = true;
		isDashLine = false;
		isStar = false;
		isSmooth = false;

		
		isSelectIncreColor = selectIncreColor;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(colorCodeOut);
		
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setColor(colorCodeIn);
		mPaint2.setStyle(Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.ROUND);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		
		if (b) {
			mPaint.setStrokeWidth(sizeOut*3);
			mPaint2.setStrokeWidth(sizeIn*3);
		}else{
			mPaint.setStrokeWidth(sizeOut);
			mPaint2.setStrokeWidth(sizeIn);
		}
		
		MaskFilter mBlur= new BlurMaskFilter(16, Blur.NORMAL);
		mPaint.setMaskFilter(mBlur);
		
	}
	

	
	/**
	 * As setPaintMulti, but the inner line is dashed 20 px on and 30 px off at phase 0, while the
	 * outer line stays solid.
	 */
	public void setPaintDashLine(int colorCodeIn, int colorCodeOut,int sizeIn, int sizeOut, boolean selectIncreColor, boolean b){
		mPaint = new Paint();
		mPaint2 = new Paint();
		
		isPath = false;
		isWater = false;
		
		isEraser = false;
		isRainbow = false;
		isFourColor = false;
		isSpecial = false;
		isMultiPath = false;
		isBlur = false;
		isGlow = false;
		isDashLine = true;
		isStar = false;
		isSmooth = false;
		
		isSelectIncreColor = selectIncreColor;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(colorCodeOut);
		
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setColor(colorCodeIn);
		mPaint2.setStyle(Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.ROUND);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		
		if (b) {
			mPaint.setStrokeWidth(sizeOut*3);
			mPaint2.setStrokeWidth(sizeIn*3);
		}else{
			mPaint.setStrokeWidth(sizeOut);
			mPaint2.setStrokeWidth(sizeIn);
		}

		
		mPaint2.setPathEffect(new DashPathEffect(new float[] {20, 30}, 0));
		
	}
	
	

	/**
	 * mPaint2 ends up as a white fill, overriding colorCodeIn and the stroke style, so the star
	 * dots are solid white. The outer line gets a blur of radius 40.
	 */
	public void setPaintStar(int colorCodeIn, int colorCodeOut,int sizeIn, int sizeOut, boolean selectIncreColor, boolean b){
		mPaint = new Paint();
		mPaint2 = new Paint();
		
		isPath = false;
		isWater = false;
		
		isEraser = false;
		isRainbow = false;
		isFourColor = false;
		isSpecial = false;
		isMultiPath = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = true;
		isSmooth = false;
		
		isSelectIncreColor = selectIncreColor;
    	
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(colorCodeOut);
		
		mPaint2.setAntiAlias(true);
		mPaint2.setDither(true);
		mPaint2.setColor(colorCodeIn);
		mPaint2.setStyle(Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.ROUND);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		mPaint2.setStyle(Style.FILL);
		mPaint2.setColor(Color.WHITE);
		
		if (b) {
			mPaint.setStrokeWidth(sizeOut*3);
			mPaint2.setStrokeWidth(sizeIn*3);
		}else{
			mPaint.setStrokeWidth(sizeOut);
			mPaint2.setStrokeWidth(sizeIn);
		}
		

		
		MaskFilter mBlur= new BlurMaskFilter(40, Blur.NORMAL);
		mPaint.setMaskFilter(mBlur);
		
		
	}
	
	
	/**
	 * Colour is set before alpha so the alpha sticks. The brush is reached only if no flag ahead
	 * of isWater in onTouchEvent's order is raised, and this setter clears all of those.
	 */
	public void setPaintLineWater(int color, int size, int alpha, boolean b) {
		mPaint = new Paint();
		
		isPath = false;
		
		isMultiPath = false;
		isEraser = false;
		isWater = true;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
		
		
		mPaint.setAntiAlias(true);
		
		mPaint.setDither(true);
		
		mPaint.setShader(null);
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAlpha(alpha);
		
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		
	}
	
	
	
	/**
	 * Normal blur of radius 16 on a single path. isWater is cleared because it is tested before
	 * isBlur.
	 */
	public void setPaintBlur(int color, int size, boolean b){
		mPaint = new Paint();
		
		isPath = false;
		
		isMultiPath = false;
		isEraser = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isWater = false;
		isBlur = true;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = false;
		
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		MaskFilter mBlur= new BlurMaskFilter(16, Blur.NORMAL);
		mPaint.setMaskFilter(mBlur); 
		
	}

	
	/**
	 * alphaValue applied to mPaint is carried into the per-stroke pen by startDrawSmooth through
	 * getColor. The width set here is the base that moveDrawSmooth scales by velocity.
	 */
	public void setPaintLineSmooth(int color, int size, int alphaValue, boolean b) {
		mPaint = new Paint();
		
		isPath = false;
		
		isMultiPath = false;
		isEraser = false;
		isWater = false;
		isRainbow = false;
		isSpecial = false;
		isFourColor = false;
		isBlur = false;
		isGlow = false;
		isDashLine = false;
		isStar = false;
		isSmooth = true;
		
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setShader(null);
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		mPaint.setAlpha(alphaValue);
		if (b) {
			mPaint.setStrokeWidth(size*3);
		}else{
			mPaint.setStrokeWidth(size);
		}
		
		
	}

}
