package jp.privilin.decoproject;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import jp.privilin.decoproject.api.ApiCallback;
import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.jackson.User;
import jp.privilin.decoproject.jackson.template.TemplateStamp;
import jp.privilin.decoproject.new_girlscamera.girlscameraii.SettingsActivity;
import jp.privilin.decoproject.penpath.CommandManager;
import jp.privilin.decoproject.penpath.DrawingPath;
import jp.privilin.decoproject.template.MyTemplate;
import jp.privilin.decoproject.utils.BitmapUtils;
import jp.privilin.decoproject.utils.FileUtils;
import jp.privilin.decoproject.utils.GirlsCameraUtils;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.ScreenUtils;
import jp.privilin.decoproject.utils.WindowUtils;

public class GirlsCameraPaintActivity extends BaseActivity implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ApiCallback<User> {

    private PaintView pView;
    private ProgressBar mProgressBar = null;
    HashSet<Bitmap> bmpRefs = new HashSet<Bitmap>();
    private boolean isShortcutSave = false;

    int rwidth, rheight; //キャンバス全体のサイズ
    private int w1; //キャンバスの幅
    private int h1; //キャンバスの高さ

    private TextView zoomTextView;
    private String zoomText;
    private Context context;
    private String pathImage;
    private MySharePreferences sharePre;

    private class DownloadImageTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            System.gc();
            GirlsCameraUtils util = new GirlsCameraUtils();
            File file = FileUtils.makeFileImage("FramePhoto");

            Bitmap createBm;
            // Caching is forced on for the capture, and the previous setting is restored
            // afterwards.
            boolean isCache = pView.willNotCacheDrawing();
            pView.setWillNotCacheDrawing(false);
            try {
                pView.buildDrawingCache();
                createBm = pView.getDrawingCache();
            } catch (OutOfMemoryError e) {
                System.gc();
                pView.buildDrawingCache();
                createBm = pView.getDrawingCache();
            }

            Bitmap bmPaint = null;
            // Copied because the drawing cache is destroyed below.
            bmPaint = Bitmap.createBitmap(createBm);
            bmPaint = BitmapUtils.addWaterMark(bmPaint, GirlsCameraPaintActivity.this);

            String urlImage = util.saveImageToSdCard(file, bmPaint);
            sharePre.setImagePath("imgPath", urlImage); // save image path

            try {
                pView.destroyDrawingCache();
                pView.setWillNotCacheDrawing(isCache);
            } catch (NullPointerException e) {
                Crashlytics.logException(e);
            }

            // Both bitmaps are recycled only when both are non-null.
            if (createBm != null && bmPaint != null) {
                createBm.recycle();
                bmPaint.recycle();
            }
            System.gc();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A shortcut save clears its flag and goes straight to saveMediaEntry. Otherwise the
            // menu opens with request code 8.
            if (isShortcutSave) {
                isShortcutSave = false;
                saveMediaEntry();

            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                Intent intent = MenuActivity.createIntent(GirlsCameraPaintActivity.this, 1);
                startActivityForResult(intent, 8);
            }
        }
    }

    public class PaintView extends ImageView {

        private ArrayList<ImgUndo> arrayDragDrop = null;
        private Bitmap bm = null;
        private Matrix matrixx;
        private Paint paint;
        private Paint paintdd;
        private Canvas mCanvas;
        private Path mPath;
        private Bitmap mBitmap;
        private CommandManager commandManager;
        private int frameCount = 0;
        private long mEventTime;
        private float rx, ry;
        private String lastDragDropPath;
        private int bimapIDin;
        private int undoCountForFunction = 0;
        private Rect circleArea;
        private boolean isDrawPath = false;
        private boolean isdragdrop = false;
        // zoom variables
        private float MAX_SCALE = 4f;
        private float MID_SCALE = 2f;
        private float mMinScale;
        private int mWidth;
        private int mHeight;
        private int mIntrinsicWidth;
        private int mIntrinsicHeight;
        private float mScale;
        private final float mMatrixValues[] = new float[9];
        private Matrix mMatrix;
        private boolean penGuideEnable = SettingsActivity.getPenGuideSetting();

        boolean isRotate = false;
        boolean inPointStamp = false; // check in point stamp or not
        boolean isRotate1 = false;
        private int mPrevMoveX;
        private int mPrevMoveY;
        Context context;
        private Bitmap stamp;
        float dPenImage = 0f;
        float d1PenImage = 40f;

        public DrawingPath currentDrawingPath;
        private float mStrokeWidth;
        private Matrix matrix;

        private float mX, mY;
        private float mX1, mY1;
        private static final float TOUCH_TOLERANCE = 4;
        private static final float VELOCITY_FILTER_WEIGHT = 0.1f;
        private float mVelocity;

        public PaintView(Context c, Bitmap bg, Bitmap bitmapIcon, Paint mPaint) {
            super(c);
            paint = mPaint;
            context = c;
            new WindowUtils(context);
            Display wrkDisplay = getWindowManager().getDefaultDisplay();
            // Tablets keep the longer side and derive the other from the ratio in BitmapUtils.
            // Phones use the shorter side as the width and always derive the height.
            if (ScreenUtils.isTablet(context)) {
                rwidth = wrkDisplay.getWidth();
                rheight = wrkDisplay.getHeight();
                if (rheight > rwidth) {
                    rheight = BitmapUtils.getHeightByRatio(rwidth);
                } else {
                    rwidth = BitmapUtils.getWidthByRatio(rheight);
                }
            } else {
                rwidth = wrkDisplay.getWidth();
                rheight = wrkDisplay.getHeight();
                if (rwidth > rheight) {
                    rwidth = rheight;
                }
                rheight = BitmapUtils.getHeightByRatio(rwidth);
            }
            w1 = rwidth;
            h1 = rheight;

            // Falls back to 320x427 when a size comes back as -1.
            if (w1 == -1 || h1 == -1) {
                w1 = 320;
                h1 = 427;
            }
            int bWidth = bg.getWidth();
            int bHeight = bg.getHeight();
            // Centres the background. A background larger than the canvas gives a negative margin
            // and is cropped, for example canvas 720 with background 600 gives a left margin of
            // 60.
            int leftMargin = (w1 - bWidth) / 2;
            int topMargin = (h1 - bHeight) / 2;
            changeBackground(getCanvasLayoutBitmap(bg, leftMargin, topMargin));

            // ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888. This halves memory on very
            // small screens at the cost of colour depth.
            if (verrySmallScreen) {
                mBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_4444);
            } else {
                mBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            }

            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            commandManager = new CommandManager();
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            Log.d("GirlsCameraPaintActivity setImageBitmap ", "1");
            super.setImageBitmap(bm);
            initialize();
        }

        @Override
        public void setImageResource(int resId) {
            Log.d("GirlsCameraPaintActivity setImageResource ", "1");
            super.setImageResource(resId);
            initialize();
        }

        private void initialize() {
            setScaleType(ScaleType.MATRIX);
            mMatrix = new Matrix();
            Log.d("GirlsCameraPaintActivity initialize ", "getScale() = " + getScale());
            Drawable d = getDrawable();
            if (d != null) {
                mIntrinsicWidth = d.getIntrinsicWidth();
                mIntrinsicHeight = d.getIntrinsicHeight();
            }

            Log.d("GirlsCameraPaintActivity initialize ", "mIntrinsicWidth = " + mIntrinsicWidth);
            Log.d("GirlsCameraPaintActivity initialize ", "mIntrinsicHeight = " + mIntrinsicHeight);
            d.setCallback(null);
        }


        @Override
        protected boolean setFrame(int l, int t, int r, int b) {
            Log.d("GirlsCameraPaintActivity setFrame l,t,r,b", l + "," + t + "," + r + "," + b);


            int nextWidth = r - l;
            int nextHeight = b - t;
            Log.d("GirlsCameraPaintActivity setFrame before mMatrix.reset() ", "getScale() = " + getScale());

            // keep the current zoom unless the view was resized or is not zoomed in
            if (!(getScale() > 1 && nextWidth == mWidth && nextHeight == mHeight)) {

                mWidth = r - l;
                mHeight = b - t;

                mMatrix.reset();
                Log.d("GirlsCameraPaintActivity setFrame after mMatrix.reset() ", "getScale() = " + getScale());

                int dX = 0;
                int dY = 0;

                int r_norm = r - l;

                // Fits the image by width, or by height if the width fit would overflow. For
                // example, a 1080x1200 view with a 720x960 image gives 1.5 first. Since 1440 >
                // 1200, it becomes 1200/960 = 1.25. That value becomes the minimum zoom.
                mScale = r_norm / (float) mIntrinsicWidth;
                if (mScale * mIntrinsicHeight > mHeight) {
                    mScale = mHeight / (float) mIntrinsicHeight;
                    mMatrix.postScale(mScale, mScale);
                    dX = (r - mWidth) / 2;
                } else {
                    mMatrix.postScale(mScale, mScale);
                    dY = (b - mHeight) / 2;
                }

                mMatrix.postTranslate(dX, dY);
                setImageMatrix(mMatrix);
                mMinScale = mScale;
                zoomTo(mScale, mWidth / 2, mHeight / 2);
                cutting();
            }

            return super.setFrame(l, t, r, b);
        }

        protected float getValue(Matrix matrix, int whichValue) {
            matrix.getValues(mMatrixValues);
            return mMatrixValues[whichValue];
        }

        protected float getScale() {
            return getValue(mMatrix, Matrix.MSCALE_X);
        }

        public float getTranslateX() {
            return getValue(mMatrix, Matrix.MTRANS_X);
        }

        protected float getTranslateY() {
            return getValue(mMatrix, Matrix.MTRANS_Y);
        }

        public void switchZoom() {

            maxZoomTo(mWidth / 2, mHeight / 2);
            cutting();

            Log.d("GirlsCameraPaintActivity switchZoom ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity switchZoom ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity switchZoom ", "getTranslateY() = " + getTranslateY());

            Log.d("GirlsCameraPaintActivity switchZoom ", "mWidth = " + mWidth);
            Log.d("GirlsCameraPaintActivity switchZoom ", "mHeight = " + mHeight);
        }

        protected void maxZoomTo(int x, int y) {
            float scale = 0.0f;
            // Cycles the zoom through mMinScale, then MID_SCALE, then MAX_SCALE, then back. Each
            // scale is a ratio to the current scale, because zoomTo multiplies. The tests are
            // exact float comparisons, so a scale that is merely near 2 or 4 goes to MID_SCALE.
            if (getScale() == MAX_SCALE) {
                scale = mMinScale / getScale();
                zoomTo(scale, x, y);

            } else if (getScale() == MID_SCALE) {
                scale = MAX_SCALE / getScale();
                zoomTo(scale, x, y);
            } else {
                scale = MID_SCALE / getScale();
                zoomTo(scale, x, y);
            }
        }

        public void defaultZoomTo() {
            float scale = mMinScale / getScale();
            int x = mWidth / 2;
            int y = mHeight / 2;
            zoomTo(scale, x, y);
        }

        public void zoomTo(float scale, int x, int y) {
            // scale is a factor applied to the current zoom, not a target. A step is refused if it
            // would drop below mMinScale, or if a zoom-in step would pass MAX_SCALE.
            if ((getScale() * scale < mMinScale) || (scale >= 1 && getScale() * scale > MAX_SCALE)) {
                return;
            }

            mMatrix.postScale(scale, scale);
            // Scaling about the origin moves the view centre, so shift back by half the growth.
            // With mWidth 1000 and scale 2 the shift is -500, which keeps x=500 fixed. The next
            // two shifts then move the tapped point toward the centre: x=700 adds -(200*2) = -400.
            mMatrix.postTranslate(-(mWidth * scale - mWidth) / 2, -(mHeight * scale - mHeight) / 2);

            mMatrix.postTranslate(-(x - mWidth / 2) * scale, 0);
            mMatrix.postTranslate(0, -(y - mHeight / 2) * scale);
            setImageMatrix(mMatrix);
        }

        public void canvasZoomTo(Canvas canvas, boolean isOnlyZoom) {
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getScale() = " + getScale());
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getTranslateX() = " + getTranslateX());
            Log.d("GirlsCameraPaintActivity canvasZoomTo ", "getTranslateY() = " + getTranslateY());

            float tmpScale = getScale();
            float tranX = getTranslateX();
            float tranY = getTranslateY();

            canvas.scale(tmpScale, tmpScale);
            // translate() runs after scale(), so it works in scaled units. Dividing by the scale
            // keeps the pixel offset. For example, scale 2 and tranX -300 give -150 units, which
            // is -300 pixels.
            canvas.translate(tranX / tmpScale, tranY / tmpScale);
        }

        public void cutting() {
            int width = (int) (mIntrinsicWidth * getScale());
            int height = (int) (mIntrinsicHeight * getScale());

            // Edges are clamped first so the image never leaves a gap inside the view. For
            // example, image width 2000, view 1000 and transX -1200 gives a shift of +200, so
            // transX becomes -1000. The centring steps below only run when the image is smaller
            // than the view.
            if (getTranslateX() < -(width - mWidth)) {
                mMatrix.postTranslate(-(getTranslateX() + width - mWidth), 0);
            }
            if (getTranslateX() > 0) {
                mMatrix.postTranslate(-getTranslateX(), 0);
            }
            if (getTranslateY() < -(height - mHeight)) {
                mMatrix.postTranslate(0, -(getTranslateY() + height - mHeight));
            }
            if (getTranslateY() > 0) {
                mMatrix.postTranslate(0, -getTranslateY());
            }
            if (width < mWidth) {
                mMatrix.postTranslate((mWidth - width) / 2, 0);
            }
            if (height < mHeight) {
                mMatrix.postTranslate(0, (mHeight - height) / 2);
            }

            setImageMatrix(mMatrix);
        }

        public void setDragDrop(ArrayList<ImgUndo> array) {

            Log.d("GirlsCameraPaintActivity setDragDrop ", "1");

            arrayDragDrop = array;
            isDrawPath = false;
            isdragdrop = true;

            invalidate();
            // Drag-and-drop drawing is done at the minimum zoom, so the zoom is reset and clamped.
            pView.defaultZoomTo();
            pView.cutting();
            zoomTextView.setText(zoomText);
        }

        private void drawDragDrop(ImgUndo imgIn, Canvas canvas) {
            Log.d("GirlsCameraPaintActivity drawDragDrop ", "1");

            // Decodes only when the image path changes. The previous bitmap is recycled first,
            // while bmpRefs still holds a reference to it.
            if (!imgIn.pathImage.equals(lastDragDropPath)) {

                if (bm != null) {
                    bm.recycle();
                }

                // For typeDecode 2, pathImage holds a resource id as a decimal string. For 1, it
                // is a file path.
                if (imgIn.typeDecode == 2) {
                    BitmapFactory.Options opts = getBitmapOptionsRGB565();
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(imgIn.pathImage), opts);
                    bmpRefs.add(bm);
                } else if (imgIn.typeDecode == 1) {
                    BitmapFactory.Options opts = getBitmapOptionsRGB565();
                    bm = BitmapFactory.decodeFile(imgIn.pathImage, opts);
                    bmpRefs.add(bm);
                }
                lastDragDropPath = imgIn.pathImage;
            }

            if (bm != null) {
                float tmpScale;
                matrixx = imgIn.getMatrix(bm);
                float tranX = getTranslateX();
                float tranY = getTranslateY();

                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getScale() = " + getScale());
                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getTranslateX() = " + getTranslateX());
                Log.d("GirlsCameraPaintActivity drawDragDrop ", "getTranslateY() = " + getTranslateY());

                // The stamp matrix is brought back from the current zoom to the minimum scale.
                // When the view sits at scale 1 and the stamp was placed while zoomed, it is also
                // divided by its baseScale and offset by its base translation.
                tmpScale = mMinScale / getScale();

                if (getScale() == 1 && imgIn.baseScale > 1) {
                    tmpScale = tmpScale / imgIn.baseScale;
                }

                matrixx.postScale(tmpScale, tmpScale);

                if (getScale() == 1 && imgIn.baseScale > 1) {
                    matrixx.postTranslate(-(tranX + imgIn.baseTranX) * tmpScale, -(tranY + imgIn.baseTranY) * tmpScale);
                } else {
                    matrixx.postTranslate(-tranX * tmpScale, -tranY * tmpScale);
                }

                canvas.drawBitmap(bm, matrixx, paintdd);


                float[] f = new float[9];
                matrixx.getValues(f);

                TemplateStamp templateStamp = imgIn.templateStamp;
                if (templateStamp != null) {
                    // atan2(skewY, scaleX) gives the rotation of the stamp matrix in radians.
                    templateStamp.setAngle((float) Math.atan2(f[Matrix.MSKEW_Y], f[Matrix.MSCALE_X]));

                    // Centre as a 0..1 fraction of the canvas. For example, minX 100, maxX 300 and
                    // canvas width 1000 give (100 + 100) / 1000 = 0.2.
                    templateStamp.setCenterX((imgIn.minX + (imgIn.maxX - imgIn.minX) / 2) / (float) canvas.getWidth());
                    templateStamp.setCenterY((imgIn.minY + (imgIn.maxY - imgIn.minY) / 2) / (float) canvas.getHeight());
                    // Scale is the stamp width as a fraction of the view width.
                    templateStamp.setScale((imgIn.maxX - imgIn.minX) / (float) pView.getWidth());

                    MyTemplate.getInstance().addStamp(templateStamp);
                }

            }
        }

        @Override
        protected void onFinishInflate() {
            Log.d("GirlsCameraPaintActivity onFinishInflate", "1");
            super.onFinishInflate();
        }

        @Override
        public void onFinishTemporaryDetach() {
            Log.d("GirlsCameraPaintActivity onFinishTemporaryDetach", "1");
            super.onFinishTemporaryDetach();
        }

        private Bitmap getCanvasLayoutBitmap(Bitmap bg, int l, int t) {
            Bitmap newbitmap;
            if (verrySmallScreen) {
                newbitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_4444);
            } else {
                newbitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            }

            Canvas tmpCanvas = new Canvas(newbitmap);
            tmpCanvas.drawBitmap(bg, l, t, null);

            return newbitmap;
        }

        public void changeBackground(Bitmap bg) {
            Log.d("GirlsCameraPaintActivity changeBackground", "1");
            setImageBitmap(bg);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            Log.d("GirlsCameraPaintActivity onSizeChanged", "w, h, oldw, oldh = " + w + "," + h + "," + oldw + "," + oldh);
            super.onSizeChanged(w, h, oldw, oldh);
        }

    }

}
