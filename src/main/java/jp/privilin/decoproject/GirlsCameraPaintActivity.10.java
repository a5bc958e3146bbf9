package jp.privilin.decoproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.penpath.CommandManager;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.utils.MySharePreferences;

/**
 * Paint screen. It handles clicks, colour picker results and User API callbacks.
 */
public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {

    private int height;
    private int width;
    private boolean isStartPaint = false, isSelectEraseTemp = false;
    private Paint mPaint, mPaintOut;
    private Paint pPaint2;

	private ImageView penGuideView;
	
	private MySharePreferences sharePre;

	private int selectMenuNumber = 1;

	/**
	 * -1 is the only value that lets a menu-3 stroke end through touch_up.
	 */
	private int positionPatternMenu3 = -1;
    private boolean mouseSwiped;
    /**
     * Side length of the square stamp drawn on a tap.
     */
    private int seekBarInitValue = 150;

	/**
	 * Image view that either draws strokes and stamps onto mCanvas or pans mMatrix, depending on
	 * the zoom and on isStartPaint.
	 */
	public class PaintView extends ImageView {
        private float MAX_SCALE = 4.0F;
        private float MID_SCALE = 2.0F;
        private Canvas mCanvas;

        private Bitmap stamp ;
		private Matrix mMatrix;
        private Matrix matrix;
        private int mPrevMoveX, mPrevMoveY;
        private Paint paint;
        private CommandManager commandManager;
        public DrawingPath currentDrawingPath;
        private float mX, mY;

        // value of undostack for functions
        private int undoCountForFunction = 0;

        public PaintView(Context context) {
            super(context);
        }

		private void penGuideVisible(boolean isVisible){
			penGuideView.setVisibility(isVisible? VISIBLE : GONE);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
            Log.d("GirlsCameraPaintActivity onTouchEvent", "1");
			float x, y;
			long eventTime;
            // && binds tighter than ||, so touches paint when the scale is neither MAX_SCALE nor
            // MID_SCALE, or whenever isStartPaint is set; otherwise they pan the image.
            if (getScale() != MAX_SCALE && getScale()!= MID_SCALE || isStartPaint) {
                x = event.getX();
                y = event.getY();
                eventTime = event.getEventTime();

                float tmpScale = getScale(); // 座標補正用の拡大値
                float tranX = getTranslateX(); // 座標補正用の変位X
                float tranY = getTranslateY(); // 座標補正用の変位Y
                // Maps screen coordinates onto the unzoomed bitmap: with a scale of 2 and a shift
                // of 100, a touch at x = 300 lands at x = 100.
                x = (x - tranX) / tmpScale; // 拡大時に座標を補正
                y = (y - tranY) / tmpScale; // 拡大時に座標を補正


                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (isStartPaint) {
                            y = positionCorrection(y);

                            // Counts the commands this stroke will add, so undoAllForFunction
                            // knows how many undo steps to take.
                            undoCountForFunction++;

                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_DOWN isStartPaint = true");
                            mouseSwiped = false;
                            currentDrawingPath = new DrawingPath();
                            // The eraser takes its width from the active pen: pPaint2 on menu 3,
                            // mPaint on the others.
                            if (isSelectEraseTemp) {
                                if (selectMenuNumber == 3) {
                                    currentDrawingPath.paint = getEraserPaint(pPaint2.getStrokeWidth());
                                } else {
                                    currentDrawingPath.paint = getEraserPaint(mPaint.getStrokeWidth());
                                }
                                currentDrawingPath.path = new Path();
                                currentDrawingPath.mode = 1;
                                touch_start_er(x, y);

                            } else if (selectMenuNumber != 5) {
                                if (selectMenuNumber == 4) {
                                    // This second increment matches the second addDrawingPath call
                                    // on ACTION_UP for menu 4, so undoAllForFunction removes both
                                    // commands of one stamp stroke.
                                    undoCountForFunction++;
                                    penImageStart(x, y);

                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    if (positionPatternMenu3 != -1) {
                                        currentDrawingPath = new DrawingPath();
                                        currentDrawingPath.paint = pPaint2;
                                        currentDrawingPath.mode = 1;
                                        currentDrawingPath.path = new Path();
                                        touch_start(x, y);
                                    } else {
                                        currentDrawingPath = new DrawingPath();
                                        currentDrawingPath.paint = pPaint2;
                                        currentDrawingPath.mode = 1;
                                        currentDrawingPath.path = new Path();
                                        touch_start(x, y);
                                    }
                                } else {
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        startLinePenDiy(x, y);
                                    } else {
                                        // Every pen variant gets the same starting point. The
                                        // choice between them is not made at this point.
                                        startSmoothPen(x, y, eventTime);
                                        startNormalPen(x, y);
                                        startLinePen(x, y);
                                        startGlowPen(x, y);
                                        startBlurPen(x, y);
                                        startPatternPen(x, y);
                                        startDashLinePen(x, y);
                                        startStarPen(x, y);

                                    }
                                }

                            }
                            movePenGuide();
                            penGuideVisible(true);
                            invalidate();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Correction and guide movement run on every move, even when painting has
                        // not started.
                        y = positionCorrection(y);

                        movePenGuide();
                        if (isStartPaint) {
                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_MOVE isStartPaint = true");
                            mouseSwiped = true;
                            if (isSelectEraseTemp) {
                                touch_move_er(x, y);

                            } else if (selectMenuNumber != 5) {
                                if (selectMenuNumber == 4) {
                                    penImageMove(x, y);

                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    if (positionPatternMenu3 != -1) {
                                        touch_move(x, y);
                                    } else {
                                        touch_move(x, y);

                                    }
                                } else {
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        moveLinePenDiy(x, y);
                                    } else {
                                        moveSmoothPen(x, y, eventTime);
                                        moveNormalPen(x, y);
                                        moveLinePen(x, y);
                                        moveGlowPen(x, y);
                                        moveBlurPen(x, y);
                                        movePatternPen(x, y);
                                        moveDashLinePen(x, y);
                                        moveStarPen(x, y);

                                    }
                                }
                            }
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isStartPaint) {
                            y = positionCorrection(y);
                            penGuideVisible(false);
                            Log.d("GirlsCameraPaintActivity onTouchEvent", "ACTION_UP isStartPaint = true");
                            if (isSelectEraseTemp) {
                                touch_up_er();

                            } else if (selectMenuNumber != 5) {
                                if (selectMenuNumber == 4) {
                                    // a tap without moving stamps the image once
                                    if (!mouseSwiped) {

                                        // A tap with no move draws one square copy,
                                        // seekBarInitValue on each side, with its top-left corner
                                        // at the touch point. The rotation of 0 leaves the stamp
                                        // unturned.
                                        matrix.reset();
                                        matrix.postRotate(0, 0, 0);
                                        matrix.postTranslate(x, y);
                                        Bitmap bmTemp = Bitmap.createScaledBitmap(stamp, seekBarInitValue, seekBarInitValue, true);
                                        mCanvas.drawBitmap(bmTemp, matrix, null);
                                        // The scaled copy is only needed for this one draw, so its
                                        // pixels are freed straight away.
                                        bmTemp.recycle();

                                    }
                                    addDrawingPath(currentDrawingPath);


                                } else if (selectMenuNumber == 3 && !isSelectEraseTemp) {
                                    // A menu-3 stroke is finished with touch_up only while
                                    // positionPatternMenu3 is -1.
                                    if (positionPatternMenu3 == -1) {
                                        touch_up();
                                    }
                                } else {
                                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel") && !isSelectEraseTemp) {
                                        // function diy
                                        endLinePenDiy();
                                        System.out.println("---------endLinePenDiy---------");
                                    } else {
                                        endSmoothPen(x, y, eventTime);
                                        endNormalPen(x, y);
                                        endLinePen(x, y);
                                        endGlowPen(x, y);
                                        endBlurPen(x, y);
                                        endPatternPen();
                                        endDashLinePen(x, y);
                                        endStarPen(x, y);
                                    }
                                }
                            }
                            // Every painting stroke becomes one command here, including a menu-4
                            // stroke that was already added above.
                            addDrawingPath(currentDrawingPath);
                            invalidate();
                        }
                        break;
                }
                // Returning true consumes the gesture, so the view keeps receiving MOVE and UP
                // after DOWN.
                return true;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the start point so the first move has something to measure
                        // against.
                        mPrevMoveX = (int) event.getX();
                        mPrevMoveY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // スクロール量を算出
                        int dx = mPrevMoveX - (int) event.getX();
                        int dy = mPrevMoveY - (int) event.getY();

                        // タッチ座標を保存
                        mPrevMoveX = (int) event.getX();
                        mPrevMoveY = (int) event.getY();

                        getScale();
                        // 画像をスクロール
                        mMatrix.postTranslate(-dx, -dy);
                        cutting();

                        break;
                }

                return true;


            }
		 }

        /**
         * Centres a square guide, the outer stroke's width across, on (mX, mY). For a width of 41
         * the radius rounds down to 20.
         */
        private void movePenGuide() {

            int wid = (int) mPaintOut.getStrokeWidth(); // 直径
            int rad = wid / 2; // 半径
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 画像の位置を指定
            params.leftMargin = (int) mX - rad;
            params.topMargin = (int) mY - rad;
            params.width = wid;
            params.height = wid;
            penGuideView.setLayoutParams(params);
        }

        /**
         * Sizes the guide and centres it in its parent to preview a new pen size. It does not
         * place the guide at a touch point.
         */
        public void changePenSize(int sizePenOut) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            params.width = sizePenOut;
            params.height = sizePenOut;

            penGuideView.setLayoutParams(params);


        }


        public void addDrawingPath(DrawingPath drawingPath) {
            commandManager.addCommand(drawingPath);
        }

        public boolean hasMoreRedo() {
            return commandManager.hasMoreRedo();
        }

        public void redo() {
            commandManager.redo();
        }

        private boolean isDrawPath = false;

        /**
         * Leaves eraser mode, so the next stroke after an undo paints with the pen.
         */
        public void undo() {
            isSelectEraseTemp = false;
            isDrawPath = true;
            commandManager.undo();
            invalidate();
        }

        public void zoom() {
        }

        public boolean hasMoreUndo() {
            return commandManager.hasMoreRedo();
        }

        /**
         * Undoes as many commands as were counted since the last reset, then zeroes the count so a
         * repeated call does nothing.
         */
        public void undoAllForFunction() {
            for (int i = 0; i < undoCountForFunction; i++) {
                undo();
            }
            resetUndoStackForFunction();
        }

        public void resetUndoStackForFunction() {
            undoCountForFunction = 0;
        }
	}
	 
}
