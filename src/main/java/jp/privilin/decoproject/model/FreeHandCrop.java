/*
 * Freehand lasso crop. The tool installs itself as the `CollageView`'s `Drawer`, draws the source
 * bitmap centred with the traced path in green, and turns touch input into a closed path in view
 * coordinates. `crop` erases everything outside that path into a new bitmap wrapped as `dst`. From
 * then on, touch is refused and only `dst` is drawn or hit-tested. Steps must run in order:
 * `setSourceImage`, at least one `draw` (which sets `offset`), a traced gesture, then `crop`.
 * `cancel` returns to the tracing state.
 */
package jp.privilin.decoproject.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import jp.privilin.decoproject.draw.symbol.MultiTouchController;
import jp.privilin.decoproject.view.CollageView;

public class FreeHandCrop extends Crop implements Drawer {

    private Img dst;
    private Bitmap src;
    /**
     * Null until the first `draw` after a source is set. `crop` reads it directly, so a draw must
     * have happened before cropping.
     */
    private Point offset = null;
    private float posx = 0, posy = 0;
    private float startPosX, startPosY;
    private Path path = null;
    private Paint paint;

    public FreeHandCrop(CollageView view, Display display) {
        super(view, display);

        this.view.setDrawer(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(new CornerPathEffect(1.0f));
    }

    @Override
    public void draw(Canvas canvas) {

        // Once a result exists, the source and path are no longer drawn.
        if (dst != null) {
            dst.draw(canvas);
        } else if (src != null) {
            setImageOffset(canvas);
            canvas.drawBitmap(src, offset.x, offset.y, null);

            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public boolean touch(MotionEvent event) {
        boolean isOK = true;

        // With a result present, every event is reported as not handled.
        if (dst != null) {
            isOK = false;
        } else {
            // Every event first resets the position to the truncated touch point. `ACTION_DOWN`
            // then replaces it with the exact values.
            posx = (int) event.getX();
            posy = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path = new Path();
                    // Inverse even-odd fill makes the path cover the area outside the loop, which
                    // is exactly what `crop` clears.
                    path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                    posx = event.getX();
                    posy = event.getY();
                    startPosX = posx;
                    startPosY = posy;
                    path.moveTo(event.getX(), event.getY());

                    if (mOnTouchDownEventListener != null) {
                        mOnTouchDownEventListener.onTouchDown(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Because the position was just reset to the truncated X, each step only moves
                    // across the fractional part. For example, x = 100.6 gives 100 + 0.6/1.4,
                    // about 100.43.
                    posx += (event.getX() - posx) / 1.4;
                    posy += (event.getY() - posy) / 1.4;
                    // Requires an `ACTION_DOWN` earlier in the gesture. After `cancel`, `path` is
                    // null until the next down event.
                    path.lineTo(posx, posy);
                    view.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Joins the end back to the starting point, so the traced shape is always a
                    // closed loop.
                    path.lineTo(startPosX, startPosY);
                    view.invalidate();

                    if (mOnTouchUpEventListener != null) {
                        mOnTouchUpEventListener.onTouchUp(this);
                    }
                    break;
            }
        }

        return isOK;
    }

    private void setImageOffset(Canvas canvas) {
        if (offset == null) {
            offset = getCenterAlignOffset(view, src);
        }
    }

    /**
     * Centres the bitmap, clamping negative space to 0. For example, a 1080-wide view with an
     * 800-wide bitmap gives x = 140, and a 1200-wide bitmap gives 0.
     */
    private Point getCenterAlignOffset(View view, Bitmap bitmap) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        int widthRemain = viewWidth - bitmap.getWidth();
        int heightRemain = viewHeight - bitmap.getHeight();

        widthRemain /= 2;
        heightRemain /= 2;

        widthRemain = Math.max(widthRemain, 0);
        heightRemain = Math.max(heightRemain, 0);

        Point offset = new Point(widthRemain, heightRemain);

        return offset;
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
        Img img = null;

        if (dst != null) {
            float x = pt.getX();
            float y = pt.getY();

            if (dst.containsPoint(x, y)) {
                img = dst;
            }
        }

        return img;
    }

    /**
     * Does nothing. Dragging is not tracked by this tool.
     */
    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {

    }

    @Override
    public void setSourceImage(Bitmap src) {
        // A new source drops the previous result. The path is kept; the offset is recomputed on
        // the next draw.
        this.src = src;
        this.offset = null;
        this.dst = null;
    }

    @Override
    public Bitmap getSourceImage() {
        return this.src;
    }

    /**
     * Null before any crop. Otherwise the result is rendered at the view's layout-param size on a
     * transparent background.
     */
    @Override
    public Bitmap getCroppedImage() {
        Bitmap ret = null;

        if (dst != null) {
            final int width = view.getLayoutParams().width;
            final int height = view.getLayoutParams().height;

            ret = dst.getBitmapWithBackground(width, height, Color.TRANSPARENT);
        }

        return ret;
    }

    @Override
    public void setMaskImage(Bitmap mask) {
    }

    @Override
    public void crop() {
        if (path != null && src != null) {
            if (mOnCropStartEventListener != null) {
                mOnCropStartEventListener.onCropStart(this);
            }

            // The canvas is the source plus the offset on both sides, so path points in view
            // coordinates line up with where the source was drawn. For example, an 800x600 source
            // with offset (140, 0) gives 1080x600.
            int newWidth = src.getWidth();
            int newHeight = src.getHeight();
            int width = newWidth + offset.x * 2;
            int height = newHeight + offset.y * 2;

            Bitmap cropImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropImg);
            Paint p = new Paint();
            // `CLEAR` mode, combined with the inverse fill, turns every pixel outside the loop
            // transparent and keeps the inside of the source.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawBitmap(src, offset.x, offset.y, null);
            canvas.drawPath(path, p);

            // From here on, `draw` and `getDraggableObjectAtPoint` use `dst`, and `touch` returns
            // false.
            dst = new Img(cropImg, view.getResources());
            dst.load();

            view.invalidate();

            if (mOnCropFinishedEventListener != null) {
                mOnCropFinishedEventListener.onCropFinished(this);
            }

            // Cleared only after the finish listener runs, so `readyToCrop` still returns true
            // inside `onCropFinished`.
            path = null;
        }
    }

    @Override
    public void cancel() {
        // The source and offset are kept, so the original is drawn again and a new trace can
        // start.
        dst = null;
        path = null;
        view.invalidate();
    }

    @Override
    public boolean readyToStart() {
        // True only once a cropped result exists.
        return dst != null;
    }

    @Override
    public boolean readyToCrop() {
        return path != null;
    }
}
