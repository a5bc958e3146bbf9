package jp.privilin.decoproject;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.penpath.Point;
import jp.privilin.decoproject.utils.BitmapUtils;

/**
 * Activity for painting over an image. Pen mode 3 is the line pen, 4 the glow pen and 7 the dash
 * pen. Pen-image stamping runs only while positionItemPenImage is not -1.
 */
public class GirlsCameraPaintActivity extends BaseActivity implements
        View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {
    private int width;
    private int height;

    private boolean isSelectEraseTemp = false;
    private int selectPenMode = 1;
    private Context context;

    private boolean isSelectIncreColor = false;

    private int positionItemPenImage = -1;
    private int seekBarInitValue = 150;
    private Paint mPaint;
    private Paint mPaintIn;
    private Paint mPaintOut;

    public class PaintView extends ImageView {
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Paint paint;
        public DrawingPath currentDrawingPath;
        private float mX, mY, mX1, mY1, rx, ry;
        float dPenImage = 0;
        float d1PenImage = 40;
        private Matrix matrix;
        private Bitmap stamp;
        Context context;
        private boolean isDrawPath = false;
        private int bimapIDin;
        private int frameCount = 0;
        boolean isRotate = false;
        boolean inPointStamp = false;
        boolean isRotate1 = false;

        /**
         * This section is drawing.
         * draw normal pen
         */
        public void startLinePen(float x, float y) {
            // Every start/move/end trio checks the same mode and flags. They must not change
            // mid-stroke: a move in the incremental-colour branch after a plain start would find
            // arrayPoint null.
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    // Mode 2 strokes have two layers. path/paint is the outer stroke and
                    // path2/paint2 the inner one, drawn on top of it.
                    currentDrawingPath.mode = 2;
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.paint = getNormailPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth());
                    currentDrawingPath.path.moveTo(x, y);
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    // Mode 5 strokes record each segment with its own colour in arrayPoint, so the
                    // stroke can be replayed with the changing colours.
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.paint = getNormailPen(mPaint.getColor(), mPaint.getStrokeWidth());
                    currentDrawingPath.arrayPoint = new ArrayList<Point>();
                    // rx/ry is where the next coloured segment begins; it always sits at the
                    // previous segment's midpoint endpoint.
                    rx = x;
                    ry = y;
                    currentDrawingPath.constantx = x;
                    currentDrawingPath.constanty = y;
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
            }
        }

        public void moveLinePen(float x, float y) {
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    // The last touch point is the control point and the midpoint is the endpoint,
                    // which smooths the stroke. For example, mX=10 and x=30 end the curve at 20,
                    // and the next curve continues from there.
                    currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    // The whole path so far is drawn again onto the bitmap on every move, not just
                    // the new segment.
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    // Each segment gets its own short path, so each can carry the colour
                    // getIncreColor() returns at that moment. One path with one paint would
                    // recolour the whole stroke.
                    Path temppath = new Path();
                    currentDrawingPath.paint.setColor(getIncreColor());
                    // Stores the control point, the segment end and that segment's colour for
                    // replay.
                    Point temp = new Point(mX, mY, ((mX + x) / 2), ((mY + y) / 2), currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    temppath.moveTo(rx, ry);
                    temppath.quadTo(mX, mY, (mX + x) / 2, (y + mY) / 2);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    rx = (x + mX) / 2;
                    ry = (y + mY) / 2;
                    currentDrawingPath.path2.quadTo(mX, mY, ((mX + x) / 2), ((mY + y) / 2));
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
            }
        }

        public void endLinePen(float x, float y) {
            if (selectPenMode == 3) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    // lineTo reaches the exact lift-off point, which the midpoint curves stop
                    // short of.
                    currentDrawingPath.path.lineTo(x, y);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath.paint.setColor(getIncreColor());
                    // The final segment is a straight line from the last touch point, recorded
                    // like the curved ones.
                    Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    Path temppath = new Path();
                    temppath.moveTo(mX, mY);
                    temppath.lineTo(x, y);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
            }
        }
        /**
         * This section is drawing.
         * draw glow pen
         */
        public void startGlowPen(float x, float y) {
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    currentDrawingPath.mode = 2;
                    currentDrawingPath.path = new Path();
                    // Glow: the outer layer gets a wide blur radius (16) and the inner core a
                    // narrow one (2).
                    currentDrawingPath.paint = getBlurPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth(),
                            16f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path.moveTo(x, y);
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getBlurPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth(),
                            2f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath = new DrawingPath();
                    // The incremental-colour glow blurs only the coloured outer layer (radius 8).
                    // The inner path2 uses an unblurred pen.
                    currentDrawingPath.paint = getBlurPen(mPaint.getColor(), mPaint.getStrokeWidth(),
                            8f, BlurMaskFilter.Blur.NORMAL);
                    currentDrawingPath.path = new Path();
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.arrayPoint = new ArrayList<Point>();
                    rx = x;
                    ry = y;
                    currentDrawingPath.constantx = x;
                    currentDrawingPath.constanty = y;
                    currentDrawingPath.path2 = new Path();
                    currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                    currentDrawingPath.mode = 5;
                    currentDrawingPath.path2.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
            }
        }

        public void moveGlowPen(float x, float y) {
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    Path temppath = new Path();
                    currentDrawingPath.paint.setColor(getIncreColor());
                    Point temp = new Point(mX, mY, (x + mX) / 2, (y + mY) / 2, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    temppath.moveTo(rx, ry);
                    temppath.quadTo(mX, mY, (mX + x) / 2, (y + mY) / 2);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    rx = (x + mX) / 2;
                    ry = (y + mY) / 2;
                    currentDrawingPath.path2.quadTo(mX, mY, ((mX + x) / 2), ((mY + y) / 2));
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    mX = x;
                    mY = y;
                }
            }
        }

        public void endGlowPen(float x, float y) {
            if (selectPenMode == 4) {
                if (!isSelectEraseTemp && !isSelectIncreColor) {
                    currentDrawingPath.path.lineTo(x, y);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                    // The finished glow stroke is handed to addDrawingPath only in this branch.
                    addDrawingPath(currentDrawingPath);
                }
                if (!isSelectEraseTemp && isSelectIncreColor) {
                    currentDrawingPath.paint.setColor(getIncreColor());
                    Point temp = new Point(mX, mY, x, y, currentDrawingPath.paint.getColor());
                    currentDrawingPath.arrayPoint.add(temp);
                    Path temppath = new Path();
                    temppath.moveTo(mX, mY);
                    temppath.lineTo(x, y);
                    mCanvas.drawPath(temppath, currentDrawingPath.paint);
                    currentDrawingPath.path2.lineTo(x, y);
                    mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                }
            }
        }

        /**
         * This section is drawing.
         * draw dash line pen
         */
        public void startDashLinePen(float x, float y) {
            if (selectPenMode == 7) {
                currentDrawingPath = new DrawingPath();
                currentDrawingPath.mode = 2;
                currentDrawingPath.arrayPoint = new ArrayList<Point>();
                rx = x;
                ry = y;
                currentDrawingPath.constantx = x;
                currentDrawingPath.constanty = y;
                currentDrawingPath.path = new Path();
                currentDrawingPath.paint = getNormailPen(mPaintOut.getColor(), mPaintOut.getStrokeWidth());
                currentDrawingPath.path.moveTo(x, y);
                currentDrawingPath.path2 = new Path();
                currentDrawingPath.paint2 = getNormailPen(mPaintIn.getColor(), mPaintIn.getStrokeWidth());
                // Dash and gap scale with the inner stroke width. Width 10 gives 12 px drawn and
                // 16 px skipped.
                currentDrawingPath.paint2.setPathEffect(new DashPathEffect(new float[]{0.6f * 2 * mPaintIn.getStrokeWidth(), 0.8f * 2 * mPaintIn.getStrokeWidth()}, 0f));
                currentDrawingPath.path2.moveTo(x, y);

                mX = x;
                mY = y;
            }
        }

        public void moveDashLinePen(float x, float y) {
            if (selectPenMode == 7) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                currentDrawingPath.path2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
                mX = x;
                mY = y;
            }
        }

        public void endDashLinePen(float x, float y) {
            if (selectPenMode == 7) {
                currentDrawingPath.path.lineTo(x, y);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                currentDrawingPath.path2.lineTo(x, y);
                mCanvas.drawPath(currentDrawingPath.path2, currentDrawingPath.paint2);
            }
        }

        /**
         * This section is drawing.
         * draw pen image
         */
        public void setPaintImage(Bitmap stampPaintImage, int idImage, boolean Rotate) {
            // This overload leaves inPointStamp at its previous value.
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            isDrawPath = false;
        }

        public void setPaintImage(Bitmap stampPaintImage, int idImage, boolean Rotate, boolean inStampPoint) {
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            inPointStamp = inStampPoint;
            isDrawPath = false;
        }

        /**
         * Sets the stamp and immediately paints it as a full pattern via penPattern, with no touch
         * needed.
         */
        public void setPaintImage2(Bitmap stampPaintImage, int idImage, boolean Rotate, int w, int h) {
            stamp = stampPaintImage;
            isRotate = Rotate;
            bimapIDin = idImage;
            isDrawPath = false;
            penPattern(w, h);
        }

        public void penPattern(int w, int h) {
            Log.d("GirlsCameraPaintActivity penPattern", "1");
            currentDrawingPath = new DrawingPath();
            currentDrawingPath.width = w;
            currentDrawingPath.height = h;
            currentDrawingPath.path = new Path();
            currentDrawingPath.mode = 7;
            currentDrawingPath.inContext = context;

            Log.d("GirlsCameraPaintActivity penPattern ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity penPattern ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity penPattern ", "getTranslateY() = " + getTranslateY());

            float tranX = getTranslateX();
            float tranY = getTranslateY();

            // Offsets by the negative view translation, so the stamp lines up with the bitmap's
            // own coordinates, not the on-screen position.
            mCanvas.drawBitmap(stamp, -tranX, -tranY
                    , null);
            invalidate();

            // Incremented before saving, so files are named frame1.png, frame2.png and so on.
            // Counts restart with each PaintView.
            frameCount++;
            Thread saveImage = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/GirlsCamera/FramePhoto");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File photo = new File(dir, "frame" + frameCount + ".png");
                            // Saves the whole painted bitmap after the stamp is drawn, not the
                            // stamp alone.
                            if (BitmapUtils.writeBitmapToFileNoRecycle(mBitmap, photo)) {
                                currentDrawingPath.bitmapFramePath = photo.getPath();
                            } else {
                                // On a failed write the path is still added, with an empty file
                                // path.
                                currentDrawingPath.bitmapFramePath = "";
                            }
                            addDrawingPath(currentDrawingPath);
                        }
                    }
            );
            // run() executes the Runnable on the calling thread, so the file is written and the
            // path added before penPattern returns.
            saveImage.run();
        }

        public void penImageStart(float x, float y) {
            // -1 means no pen image is selected, and touches are ignored.
            if (positionItemPenImage != -1) {
                currentDrawingPath = new DrawingPath();
                // Shares the activity's mPaint object rather than a copy made for this path.
                currentDrawingPath.paint = mPaint;
                currentDrawingPath.path = new Path();
                currentDrawingPath.mode = 4;
                currentDrawingPath.selectSize = seekBarInitValue;
                currentDrawingPath.arrayPoint = new ArrayList<Point>();
                currentDrawingPath.constantx = x;
                currentDrawingPath.constanty = y;
                currentDrawingPath.inContext = context;
                currentDrawingPath.rotate = true;
                matrix = new Matrix();
                currentDrawingPath.bitmapID = bimapIDin;
                currentDrawingPath.inPointStamp = inPointStamp;
                currentDrawingPath.stamp = stamp;
                mX1 = x;
                mY1 = y;
            }
        }

        public void penImageMove(float x, float y) {
            if (positionItemPenImage != -1) {
                float x1 = mX1;
                float y1 = mY1;
                float x0 = x1;
                float y0 = y1;
                x1 = x;
                y1 = y;
                float dx = x1 - x0;
                float dy = y1 - y0;
                // The stamp side length doubles as the spacing between stamps. The default 150
                // places a stamp every 150 px.
                d1PenImage = seekBarInitValue;
                dPenImage = (float) Math.sqrt((x - mX1) * (x - mX1) + (y - mY1) * (y - mY1));
                // Number of whole steps covered since the anchor. A 320 px drag with step 150
                // gives k=2, placing stamps at 0 and 150 px along the drag. A drag shorter than
                // one step gives k=0, which also avoids dividing by a zero length below.
                int k = (int) ((int) dPenImage / d1PenImage);
                for (int i = 0; i < k; i++) {
                    float temp_m;
                    // Rotation alternates between 0 and -45 degrees. The toggle lives on the view,
                    // so the alternation carries over between moves and strokes.
                    if (isRotate1) {
                        temp_m = 0;
                        isRotate1 = false;
                    } else {
                        temp_m = -45;
                        isRotate1 = true;
                    }
                    // Unit direction times step times i, measured from the anchor (x0, y0).
                    float x_new = (float) (dx / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2))) * d1PenImage * i + x0;
                    float y_new = (float) (dy / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2))) * d1PenImage * i + y0;
                    // The rotation angle travels in the third argument. The last two are zero for
                    // stamp points.
                    Point temp = new Point(x_new, y_new, temp_m, 0, 0);
                    currentDrawingPath.arrayPoint.add(temp);
                    matrix.reset();
                    // The pivot is the centre of the scaled stamp, so each stamp turns about its
                    // own middle.
                    matrix.postRotate(temp_m, seekBarInitValue / 2, seekBarInitValue / 2);
                    matrix.postTranslate((float) x_new, (float) y_new);
                    // A scaled copy is made for every stamp and recycled right after drawing, so
                    // the source stamp is never scaled in place.
                    Bitmap bmTemp = Bitmap.createScaledBitmap(stamp, seekBarInitValue, seekBarInitValue, true);
                    mCanvas.drawBitmap(bmTemp, matrix, null);
                    bmTemp.recycle();
                }
                // The anchor only advances once at least one stamp was drawn, so short moves add
                // up. It jumps to the touch point, not to the last stamp, so the gap across
                // batches can differ from one step.
                if (k != 0) {
                    mX1 = x;
                    mY1 = y;
                }
            }
        }

        /**
         * The eraser helpers assume currentDrawingPath and its path already exist.
         */
        private void touch_start_er(float x, float y) {
            currentDrawingPath.path.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move_er(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Moves under 4 px on both axes are ignored and do not update mX/mY. This keeps the
            // eraser path from collecting tiny segments.
            if (dx >= 4 || dy >= 4) {
                currentDrawingPath.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
                mX = x;
                mY = y;
            }
        }

        private void touch_up_er() {
            // Ends at the last accepted point, not the final touch, so up to 4 px of the final
            // movement may be left out.
            currentDrawingPath.path.lineTo(mX, mY);
            mCanvas.drawPath(currentDrawingPath.path, currentDrawingPath.paint);
        }

    }

}
