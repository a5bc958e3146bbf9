/*
 * Displays a bitmap and, while a touch is held and the magnifier is active, draws a circular lens
 * showing that bitmap twice as large at the touch point. Callers send touch events to movingPoint,
 * which stores the lens centre and posts a redraw through the handler. onDraw then paints the
 * bitmap and, if enabled, the lens clipped to a circle. setImageBitmap rescales the incoming
 * image, stores it as the drawn bitmap and resizes the view to match.
 */
package jp.privilin.decoproject.new_girlscamera.imageHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;

/**
 * The MagnifierView class draws scaled-up image of a part of the
 * MagnifierView on another part of the MagnifierView.
 */
public class MagnifierImageView extends ImageView {
    public static final String TAG = "MagnifierView";

    /**
     * Lens radius in pixels; the clip circle is 2*RADIUS wide.
     */
    private static final int RADIUS = 150;
    private static final int FACTOR = 2;

    /**
     * Message -1 is the only code handled; it queues a redraw of the view.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    postInvalidate();
                    break;
            }
        }
    };

    private Bitmap mBitmap;
    private Matrix matrix;
    private Paint mPaint;

    private float mPointX;
    private float mPointY;
    private Context ctx;
    private int rwidth;
    private int rheight;
    private boolean isActive;
    private boolean isFristLoad;

    public MagnifierImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        mPaint = new Paint();
        // A coordinate of -1 means no active touch, and drawMagnifierPart then draws no lens.
        mPointX = -1;
        mPointY = -1;
        isActive = false;
        isFristLoad = true;
        ctx = context;
        mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        mPaint.setAntiAlias(true);
        matrix = new Matrix();
        // Gives the lens its magnification; setImageBitmap uses a local matrix, so this scale is
        // kept.
        matrix.setScale(FACTOR, FACTOR);
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
      try {
            int width = bm.getWidth();
            int height = bm.getHeight();

            // calculate the scale
            float scaleWidth = (float) height / width;
            // The pair is reduced to its smaller value: a 1000x500 bitmap gives 0.5 and 1, so both
            // become 0.5 and the copy is 500x250.
            float scaleHeight = (float) height / height;

            if (scaleWidth <= scaleHeight) {
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = scaleHeight;
            }

            // createa matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            // recreate the new Bitmap
            mBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

            // setImageDrawable in scaleImage does not re-enter this override, so there is no
            // recursion.
            scaleImage(this);
            postInvalidate();
        } catch (IllegalArgumentException exc) {
          // createBitmap throws this for bad sizes; the error is logged and the previous bitmap
          // stays.
          Crashlytics.logException(exc);
        }

    }

    public void magnifierActive(final boolean value) {
        isActive = value;
    }

    public void movingPoint(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPointX = event.getX();
                // The lens centre sits 160 pixels above the finger.
                mPointY = event.getY() - 160;
                mHandler.sendEmptyMessage(-1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointX = -1;
                mPointY = -1;
                mHandler.sendEmptyMessage(-1);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view's own drawable is never drawn here; only mBitmap is painted, at the top left.
        if (mBitmap == null)
            return;

        // The first draw pass is skipped
        if (isFristLoad) {
            isFristLoad = false;
        } else {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            if (isActive) {
                drawMagnifierPart(canvas);
            }
        }
    }

    private void drawMagnifierPart(Canvas canvas) {
        if (mPointX == -1 || mPointY == -1) {
            return;
        }

        // A region centered by a pixel the user touches
        Path path = new Path();
        path.addCircle(RADIUS, RADIUS, RADIUS, Path.Direction.CW);

        // Move the region to the pixel the user touches and clip
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // After this, the circle at (RADIUS, RADIUS) is centred on the touch point.
        canvas.translate(mPointX - RADIUS, mPointY - RADIUS);
        try {
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            /*
             * Canvas.clipPath(Path) may not be supported on some canvases,
             * depending on the existence of hardware acceleration.
             */
            Log.e(TAG, "clipPath() not supported");
            return;
        }

        // Reverse the translation after clipping
        canvas.translate(RADIUS - mPointX * FACTOR, RADIUS - mPointY * FACTOR);

        // Paint scaled-up image of the clipped area
        canvas.drawBitmap(mBitmap, matrix, null);
    }

    private void scaleImage(ImageView view) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();

        BitmapDrawable td = new BitmapDrawable(mBitmap);
        view.setImageDrawable(td);

        // The cast needs the parent to be a RelativeLayout; the view is sized to the bitmap in
        // pixels.
        RelativeLayout.LayoutParams lpParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lpParams.width = w;
        lpParams.height = h;
        view.setLayoutParams(lpParams);
        requestLayout();
    }


}
