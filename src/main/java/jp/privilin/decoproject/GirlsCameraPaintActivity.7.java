package jp.privilin.decoproject;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import java.util.ArrayList;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SettingsActivity;
import jp.privilin.decoproject.penpath.CommandManager;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.penpath.Point;
import jp.privilin.decoproject.utils.MySharePreferences;

public class GirlsCameraPaintActivity extends BaseActivity implements
        View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {

	/*****************************************自定义画笔*******************************************/
	/***************************变量**********************************/
	private Paint pPaint; // brush for pattern
	private Paint mPaint; // brush for normal
	private Paint mPaintCircle; // brush for circle
	private Paint mPaintOut;
	private int sizeCircle = 18;

	private boolean isSelectEraseTemp = false;
	private boolean isWorkingEraser = false;

	private int selectPenMode = 1;
	private int positionPattern = -1;
	private boolean isRandomColor = false;
	private boolean isSelectFourColor = false;
	private boolean isSelectIncreColor = false;
	private int selectMenuNumber = 1;

    private MySharePreferences sharePre;

    /**
     * This holds the drawing bitmap mBitmap, with mCanvas drawing straight into it. Finished
     * strokes are kept in commandManager so the bitmap can be rebuilt on redraw.
     */
    public class PaintView extends ImageView {
        private Paint paint;
        private Bitmap mBitmap;
        private Canvas mCanvas;

        public DrawingPath currentDrawingPath;
        private CommandManager commandManager;

        private boolean isDrawPath = false;
        private boolean isdragdrop = false;

        private ArrayList<ImgUndo> arrayDragDrop = null;

        private float mX;
        private float mY;
        private float rx;
        private float ry;

        @Override
        protected void onDraw(Canvas canvas) {
            Log.d("GirlsCameraPaintActivity onDraw", "getScale() = "
                    + getScale());
            Log.d("GirlsCameraPaintActivity onDraw", "getTranslateX = "
                    + getTranslateX());
            Log.d("GirlsCameraPaintActivity onDraw", "getTranslateY = "
                    + getTranslateY());

            super.onDraw(canvas);
            // selectMenuNumber picks the branch: 1, 3, 4 and 5 are handled separately, and any
            // other value uses the last branch. Menus 1, 3 and 5 pass true to canvasZoomTo, the
            // others pass false.
            if (selectMenuNumber == 1) {
                Log.d("GirlsCameraPaintActivity onDraw", "1:Frame" + " isDrawPath "
                        + isDrawPath);
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }

                // After a finger lift, mBitmap is cleared and rebuilt from every recorded command.
                // isDrawPath is reset so this replay runs once per lift, not on every redraw.
                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                }

            } else if (selectMenuNumber == 5) {
                // drag drop
                Log.d("GirlsCameraPaintActivity onDraw", "2");
                if (!isDrawPath) {// 无操作，非绘制时
                    if (isdragdrop) {
                        paintdd = new Paint();
                        paintdd.setFilterBitmap(true);
                        paintdd.setAntiAlias(true);
                        paintdd.setDither(true);
                        matrixx = new Matrix();
                        Canvas temp2 = new Canvas(mBitmap);
                        // Each item is drawn into mBitmap once and recorded as a mode-6 path, so
                        // later replays include it. isdragdrop is reset so items are not recorded
                        // twice. arrayDragDrop must be non-null whenever isdragdrop is set.
                        for (int i = 0; i < arrayDragDrop.size(); i++) {
                            currentDrawingPath = new DrawingPath();
                            currentDrawingPath.imgDragDrop = arrayDragDrop.get(i);
                            currentDrawingPath.inContext = GirlsCameraPaintActivity.this;
                            currentDrawingPath.mode = 6;
                            drawDragDrop(arrayDragDrop.get(i), temp2);
                            addDrawingPath(currentDrawingPath);
                        }
                        isdragdrop = false;
                    }
                    canvasZoomTo(canvas, true);
                    // paintdd is only rebuilt when items are added. Otherwise the previous paint
                    // is reused, or null before any drop, which draws with default settings.
                    canvas.drawBitmap(mBitmap, 0, 0, paintdd);
                } else if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    paintdd = new Paint();
                    paintdd.setFilterBitmap(true);
                    paintdd.setAntiAlias(true);
                    paintdd.setDither(true);
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, paintdd);
                    isDrawPath = false;
                }

            } else if (selectMenuNumber == 4) {
                Log.d("GirlsCameraPaintActivity onDraw", "3");
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }

                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    // A finished eraser stroke sets isSelectEraseTemp. This blocks every
                    // startNormalPen/moveNormalPen branch until it is cleared.
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }

                }
            } else if (selectMenuNumber == 3) {
                Log.d("GirlsCameraPaintActivity onDraw", "4");
                if (!isDrawPath) {// 无操作，非绘制时
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                }
                if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, true);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }
                }

            } else {
                Log.d("GirlsCameraPaintActivity onDraw", "5");
                // While isSelectEraseTemp is set, a pending isDrawPath is not replayed here and
                // stays set.
                if (isSelectEraseTemp) {
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                } else if (isDrawPath) {// 绘制完毕时（抬屏幕）
                    Canvas temp2 = new Canvas(mBitmap);
                    temp2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    commandManager.executeAll(temp2);
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    isDrawPath = false;
                    if (isWorkingEraser) {
                        isSelectEraseTemp = true;
                    }
                } else {
                    canvasZoomTo(canvas, false);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    if (sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    } else if (selectPenMode != 3 || isSelectIncreColor) {
                    } else if (selectPenMode == 3 && isSelectIncreColor) {
                    }
                }
            }

        }

        /**
         * This is read once when the view is created. A later settings change takes effect only on
         * a new PaintView.
         */
        private boolean penGuideEnable = SettingsActivity.getPenGuideSetting();

        // Shifts the y coordinate up when the pen guide is enabled
        private float positionCorrection(float yCode) {
            // Example: with the guide on, y = 500 becomes 320; with it off, y is unchanged.
            return yCode - (penGuideEnable ? 180 : 0);
        }

        public void drawFrame(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawFrame", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawBack(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawBack", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawPattern(Bitmap frameBitmap) {
            Log.d("GirlsCameraPaintActivity drawPattern", "1");
            mCanvas.drawBitmap(frameBitmap, 0, 0, null);
            invalidate();
        }

        public void drawImageDragDrop(Bitmap frameBitmap, float xx, float yy) {
            Log.d("GirlsCameraPaintActivity drawImageDragDrop", "1");
            // A failed draw is logged and skipped, so invalidate() is not reached.
            try {
                mCanvas.drawBitmap(frameBitmap, xx, yy, null);
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void drawCircle1(float x, float y) {
            // The integer division gives a radius of 9 for the default size of 18. No invalidate()
            // is called, so the caller must trigger the redraw.
            mCanvas.drawCircle(x, y, sizeCircle / 2, mPaintCircle);
        }

        private Matrix matrixx;
        private Paint paintdd;

        private void touch_start(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= 4 || dy >= 4) {
                // Moves under 4 px on both axes are ignored to keep the path smooth. The previous
                // point becomes the control point and the midpoint becomes the end. Example: (0,0)
                // then (10,6) gives quadTo(0,0,5,3).
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
            // The whole path is redrawn onto mCanvas on every move event, including ignored ones.
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
        }

        private void touch_up() {
            currentDrawingPath.path.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
            // The stroke is added to the command list here, before undo() is called.
            addDrawingPath(currentDrawingPath);
            undo();
        }

		/*************************正常笔刷动画（有变化）****************************/
        private long mEventTime;
        private float mStrokeWidth;
        private float mVelocity;

        /**
         * This starts a pressure-like stroke (mode 20) whose width follows finger speed. mVelocity
         * is reset to 0.5 for each stroke.
         */
        private void touch_start(float x, float y, long eventTime) {
            currentDrawingPath.path.moveTo(x, y);
            currentDrawingPath.mode = 20;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;
            mEventTime = eventTime;
            mVelocity = 0.5f;
            mStrokeWidth = currentDrawingPath.paint.getStrokeWidth();
        }

        private void touch_move(float x, float y, long eventTime) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // A repeated timestamp makes this Infinity, but only moves of at least 4 px use it, so
            // NaN cannot reach the smoothing, and Infinity is capped to 1.2 below.
            float velocity = distance / (eventTime - mEventTime);
            Log.d("GirlsCameraPaintActivity", "touch_move velocity1="
                    + velocity);

            if (dx >= 4 || dy >= 4) {
                // smooth the velocity and cap it, then scale the stroke width by it
                velocity = 0.1f * velocity + 0.9f * mVelocity;
                if (velocity > 1.2f) {
                    velocity = 1.2f;
                }

                mVelocity = velocity;

                Log.d("GirlsCameraPaintActivity", "touch_move velocity2=" + velocity);
                // The width comes from mPaint's width, not from this path's paint, so it does not
                // shrink further with every segment.
                currentDrawingPath.paint.setStrokeWidth(mPaint.getStrokeWidth()
                        * velocity);

                // Each segment is drawn as its own path from the previous midpoint so that it
                // keeps its own width. The Point records the segment with that width for the
                // mode-20 replay.
                Path temppath = new Path();
                Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                        currentDrawingPath.paint.getColor());
                temp.strokeWidth = currentDrawingPath.paint.getStrokeWidth();
                currentDrawingPath.arrayPoint.add(temp);

                temppath.moveTo(rx, ry);
                temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

                mCanvas.drawPath(temppath, currentDrawingPath.paint);
                rx = (x + mX) / 2;
                ry = (y + mY) / 2;

                mX = x;
                mY = y;
                mEventTime = eventTime;

            }

        }

        private void touch_up(float x, float y, long eventTime) {
            Path temppath = new Path();
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            // The last segment is recorded with width 0, while the live drawing just below uses
            // the paint's current width.
            temp.strokeWidth = 0;
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            currentDrawingPath.arrayPoint.add(temp);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            addDrawingPath(currentDrawingPath);

            undo();
        }

        private void touch_start_line_pen(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * This only extends the path. Nothing is drawn until touch_up_line_pen.
         */
        private void touch_move_line_pen(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= 4 || dy >= 4) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;

            }
        }

        /**
         * A line-pen stroke is drawn only on lift, with mPaintOut, and only in pen mode 2. It is
         * never added to the command list.
         */
        private void touch_up_line_pen() {
            currentDrawingPath.path.lineTo(mX, mY);
            if (selectPenMode == 2) {
                mCanvas.drawPath(currentDrawingPath.path, mPaintOut);
            }
        }

		/*****************逐渐变色笔刷********************************/
        private void touch_start_increColor1(float x, float y) {
            // Starting values for a per-segment color stroke (mode 3). rx/ry mark where the next
            // segment begins.
            currentDrawingPath.mode = 3;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;

        }

        /**
         * There is no 4 px threshold here. Every move adds a segment whose color comes from
         * getIncreColor() at that moment and is stored in its Point.
         */
        private void touch_move_increColor1(float x, float y) {
            Path temppath = new Path();
            currentDrawingPath.paint.setColor(getIncreColor());
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            currentDrawingPath.arrayPoint.add(temp);
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            rx = (x + mX) / 2;
            ry = (y + mY) / 2;

            mX = x;
            mY = y;

        }

        private void touch_start_changeColor1(float x, float y) {
            currentDrawingPath.mode = 3;
            currentDrawingPath.arrayPoint = new ArrayList<Point>();
            rx = x;
            ry = y;
            currentDrawingPath.constantx = x;
            currentDrawingPath.constanty = y;
            mX = x;
            mY = y;

        }

        private void touch_move_changeColor1(float x, float y) {
            Path temppath = new Path();
            // The color is forced fully opaque after it is set. Because this path's paint is
            // mPaint itself, the change also carries over to mPaint.
            currentDrawingPath.paint.setColor(getIncreColorAlpha());
            currentDrawingPath.paint.setAlpha(255);
            Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2,
                    currentDrawingPath.paint.getColor());
            currentDrawingPath.arrayPoint.add(temp);
            temppath.moveTo(rx, ry);
            temppath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(temppath, currentDrawingPath.paint);
            rx = (x + mX) / 2;
            ry = (y + mY) / 2;

            mX = x;
            mY = y;

        }

		/*****************************自由曲线pattern笔刷********************************/
        public void startPatternPen(float x, float y) {
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = pPaint;
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.path = new Path();
                    touch_start(x, y);
                } else if (positionPattern == -1) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.paint = pPaint;
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.path = new Path();
                    touch_start(x, y);
                }
            }

        }

        public void movePatternPen(float x, float y) {
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                    touch_move(x, y);
                } else if (positionPattern == -1) {
                    touch_move(x, y);
                }
            }

        }

        /**
         * Only when positionPattern is -1 is the stroke committed. Otherwise the pattern stroke
         * stays drawn on mCanvas but is not recorded.
         */
        public void endPatternPen() {
            if (selectPenMode == 6) {
                if (positionPattern != -1) {
                } else if (positionPattern == -1) {
                    touch_up();
                }
            }

        }

		/************************笔刷（普通笔刷、变色笔刷、逐渐变色笔刷、4种混合笔刷）*************************/
        public void startNormalPen(float xx, float yy) {

            // The four flag checks are mutually exclusive, so at most one brush starts. If no
            // combination matches, currentDrawingPath keeps its previous value. Only the plain
            // brush also checks the IsSelectOkOrCancel preference.
            if (selectPenMode == 2) {
				/*****************************普通笔刷************************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor
                        && !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    touch_start(xx, yy);
                }
				/*************************不规则色彩变化笔刷***********************************/
                if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    // This path shares mPaint rather than a copy, so color changes during the
                    // stroke alter mPaint.
                    currentDrawingPath.paint = mPaint;
                    currentDrawingPath.path = new Path();
                    touch_start_changeColor1(xx, yy);
                }

				/*****************多色彩笔刷***********************************************/
                if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
                        && !isSelectIncreColor) {
                    // This runs before mPaint's color and width are read below.
                    setFourColorForPaint(0xff71b1c7, 0xfff8c18c, 0xfff59fa0,
                            0xff9c95c1);
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    touch_start(xx, yy);
                }

				/*****************逐渐色彩变化笔刷***********************************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 1;
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(),
                            mPaint.getStrokeWidth());
                    currentDrawingPath.path = new Path();
                    // The mode set above is replaced by 3 inside this call.
                    touch_start_increColor1(xx, yy);

                }

            }// 普通笔刷IF结束
        }

        public void moveNormalPen(float xx, float yy) {

			/*****************************普通笔刷***********************************/

            if (selectPenMode == 2) {
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor
                        && !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
                    touch_move(xx, yy);

                }
				/***********************不规则色彩变化笔刷************************************/
                if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
                        && !isSelectIncreColor) {
                    touch_move_changeColor1(xx, yy);
                }
				/*****************多色笔刷*******************************/
                if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
                        && !isSelectIncreColor) {
                    touch_move(xx, yy);

                }
				/*****************逐渐色彩变化笔刷**************************/
                if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
                        && isSelectIncreColor) {
                    touch_move_increColor1(xx, yy);
                }

            }
        }
    }

}
