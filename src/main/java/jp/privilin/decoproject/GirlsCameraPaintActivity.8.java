package jp.privilin.decoproject;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import java.util.Random;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.penpath.Point;
import jp.privilin.decoproject.utils.MySharePreferences;

public class GirlsCameraPaintActivity extends BaseActivity implements
		View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {
	private Paint mPaint;// 画笔
	private Paint mPaintCircle;
	private Paint paintInDiyLinePen, paintOutDiyLinePen;
	private MySharePreferences sharePre;

	/**
	 * When this is true, none of the pen branches below draw.
	 */
	private boolean isSelectEraseTemp = false;

	// 1 smoothpen 2 normal pen 5 blur pen 8 starPen
	private int selectPenMode = 1;
	private boolean isRandomColor = false;
	private boolean isSelectFourColor = false;
	private boolean isSelectIncreColor = false;

	public class PaintView extends ImageView {
		private Paint paint;// 画笔
		private Canvas mCanvas;// 画布
		private float mX, mY;
		public DrawingPath currentDrawingPath;// 当前绘制的路径，

		public void endNormalPen(float x, float y) {
			if (selectPenMode == 2) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {

					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					// Each end step draws only the last segment, from (mX, mY) to (x, y), as its
					// own Path, so each segment keeps its own color. The Point records that
					// segment and its color in arrayPoint.
					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {

					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);

				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {

					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}

			}

		}

		public void startSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				// The plain branch also needs the stored "IsSelectOkOrCancel" flag to be false;
				// the color branches ignore it.
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = getNormailPen(
							mPaint.getColor(), mPaint.getStrokeWidth());
					currentDrawingPath.path = new Path();
					touch_start(x, y, eventTime);// 触发按下的消息

				}
				// Each branch needs isSelectEraseTemp false and at most one of the three color
				// flags set; if two flags are on at once, no branch runs and nothing is drawn.
				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = mPaint;
					currentDrawingPath.path = new Path();
					touch_start_changeColor1(x, y);

				}

			}

		}

		public void moveSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_move(x, y, eventTime);// 移动时触发

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move_changeColor1(x, y);
				}
			}

		}

		public void endSmoothPen(float x, float y, long eventTime) {
			if (selectPenMode == 1) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_up(x, y, eventTime);// 放开压下的触屏的时候

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					// The color must be set before the Point is built so the recorded segment
					// carries the new color.
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);

				}
			}
		}

		public void startBlurPen(float x, float y) {
			if (selectPenMode == 5) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 16, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start(x, y);

				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.paint = mPaint;
					currentDrawingPath.path = new Path();
					touch_start_changeColor1(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					// This runs before mPaint's color and width are read below, so the paint for
					// this stroke is built after the call.
					setFourColorForPaint(-9326137, -474740, -680032, -6515263);
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 16, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					currentDrawingPath = new DrawingPath();
					currentDrawingPath.mode = 1;
					// The increasing-color blur uses radius 8, half the 16 used by the other blur
					// branches.
					currentDrawingPath.paint = (getBlurPen(mPaint.getColor(),
							mPaint.getStrokeWidth(), 8, BlurMaskFilter.Blur.NORMAL));
					currentDrawingPath.path = new Path();
					touch_start_increColor1(x, y);
				}

			}

		}

		public void moveBlurPen(float x, float y) {
			if (selectPenMode == 5) {
				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					touch_move(x, y);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move_changeColor1(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					touch_move(x, y);
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					touch_move_increColor1(x, y);
				}

			}

		}

		public void endBlurPen(float x, float y) {
			if (selectPenMode == 5) {

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor
						&& !sharePre.getIsSelectOkOrCancel("IsSelectOkOrCancel")) {
					currentDrawingPath.path.lineTo(mX, mY);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);
					addDrawingPath(currentDrawingPath);
				}

				if (!isSelectEraseTemp && isRandomColor && !isSelectFourColor
						&& !isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);
				}

				if (!isSelectEraseTemp && !isRandomColor && isSelectFourColor
						&& !isSelectIncreColor) {
					touch_up();
				}

				if (!isSelectEraseTemp && !isRandomColor && !isSelectFourColor
						&& isSelectIncreColor) {
					currentDrawingPath.paint.setColor(getIncreColor());

					Point temp = new Point(mX, mY, x, y,
							currentDrawingPath.paint.getColor());
					currentDrawingPath.arrayPoint.add(temp);

					Path temppath = new Path();
					temppath.moveTo(mX, mY);
					temppath.lineTo(x, y);

					mCanvas.drawPath(temppath, currentDrawingPath.paint);
				}

			}

		}

		/**
		 * Picks a random hue from 0 to 359 at full saturation and value, with alpha from
		 * getAlphaColor2. A new Random is made on every call.
		 */
		public int getIncreColorAlpha() {
			float hue;
			// getIncreColor is used for each segment of the random and increasing-color strokes.
			Random ran = new Random();
			hue = (float) ran.nextInt(360);
			float[] f = { (float) hue, 1, 1 };
			int color = Color.HSVToColor(getAlphaColor2(), f);
			return color;
		}

		public void startStarPen(float x, float y) {
			if (selectPenMode == 8) {

				currentDrawingPath = new DrawingPath();
				currentDrawingPath.mode = 2;
				// Mode 2 strokes carry a second path and paint: here a blurred trail in path/paint
				// and white dots in path2/paint2, both drawn while moving.
				currentDrawingPath.paint = getBlurPen(
						mPaintCircle.getColor(),
						mPaintCircle.getStrokeWidth(), 40, BlurMaskFilter.Blur.NORMAL);
				// 127 is about half of 255, so the blurred trail under the white dots is half
				// transparent.
				currentDrawingPath.paint.setAlpha(127);
				currentDrawingPath.path = new Path();
				currentDrawingPath.path.moveTo(x, y);

				currentDrawingPath.paint2 = getStarPen(Color.WHITE,
						mPaintCircle.getStrokeWidth());
				currentDrawingPath.path2 = new Path();
				currentDrawingPath.path2.moveTo(x, y);
				// The radius is half the stroke width, so each dot's diameter equals the stroke
				// width.
				currentDrawingPath.path2.addCircle(x, y,
						mPaintCircle.getStrokeWidth() / 2, Path.Direction.CW);

				mX = x;
				mY = y;

			}
		}

		public void moveStarPen(float x, float y) {
			if (selectPenMode == 8) {
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				// A dot is placed only after moving 50 or more along either axis, which spaces the
				// circles out. With mX=0 and x=60, the curve ends at the midpoint 30, with control
				// point 0.
				if (dx >= 50 || dy >= 50) {
					currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2,
							(y + mY) / 2);
					mCanvas.drawPath(currentDrawingPath.path,
							currentDrawingPath.paint);

					currentDrawingPath.path2.moveTo(x, y);
					currentDrawingPath.path2.addCircle(x, y,
							mPaintCircle.getStrokeWidth() / 2, Path.Direction.CW);
					mCanvas.drawPath(currentDrawingPath.path2,
							currentDrawingPath.paint2);

					mX = x;
					mY = y;
				}

			}
		}

		public void endStarPen(float x, float y) {

			if (selectPenMode == 8) {

				currentDrawingPath.path.lineTo(x, y);
				mCanvas.drawPath(currentDrawingPath.path,
						currentDrawingPath.paint);

				currentDrawingPath.path2.moveTo(x, y);
				mCanvas.drawPath(currentDrawingPath.path2,
						currentDrawingPath.paint2);

				addDrawingPath(currentDrawingPath);

				undo();
			}
		}

		public void startLinePenDiy(float x, float y) {
			currentDrawingPath = new DrawingPath();
			currentDrawingPath.paint = getNormailPen(
					paintOutDiyLinePen.getColor(),
					paintOutDiyLinePen.getStrokeWidth());
			currentDrawingPath.mode = 2;
			currentDrawingPath.path = new Path();

			currentDrawingPath.path2 = new Path();
			currentDrawingPath.paint2 = getNormailPen(
					paintInDiyLinePen.getColor(),
					paintInDiyLinePen.getStrokeWidth());
			currentDrawingPath.mode = 2;
			// Only path2 gets its starting point here; path is started in touch_start_line_pen.
			currentDrawingPath.path2.moveTo(x, y);

			touch_start_line_pen(x, y);
		}

		public void moveLinePenDiy(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Below 4 on both axes the curve is not extended, but both paths are still redrawn.
			if (dx >= 4 || dy >= 4) {
				currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2,
						(y + mY) / 2);
				// Both paths get the same curve, so the inner line follows the outer one exactly.
				currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2,
						(y + mY) / 2);
				mX = x;
				mY = y;
			}
			// The outer path is drawn before the inner one, so the inner line shows on top of the
			// outer one.
			mCanvas.drawPath(currentDrawingPath.path,
					currentDrawingPath.paint);

			mCanvas.drawPath(currentDrawingPath.path2,
					currentDrawingPath.paint2);
		}

		public void endLinePenDiy() {
			currentDrawingPath.path.lineTo(mX, mY);
			currentDrawingPath.path2.lineTo(mX, mY);

			mCanvas.drawPath(currentDrawingPath.path,
					currentDrawingPath.paint);
			mCanvas.drawPath(currentDrawingPath.path2,
					currentDrawingPath.paint2);

		}
	}
}
