/*
 * Shows an image and records touch positions as a red polyline over it, then on request crops the
 * shown bitmap along that outline. onTouch adds the coordinates of each touch event to a shared
 * point list. onDraw rebuilds the path from that list on every redraw. cutAndUpdate passes the
 * path, the points and the view size to the cropping utility, shows the result and clears the
 * points. The points are kept in view coordinates.
 */
package jp.obralia.opencameraandroid.photocollage.func.cutimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.obralia.opencameraandroid.R;
import jp.obralia.opencameraandroid.photocollage.OCPositions;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.ScreenUtils;
import jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils;

class ImageCutView extends ImageView implements View.OnTouchListener {
    // 座標保持リスト
    private List<OCPositions.OCPoint> mPoints = new ArrayList<OCPositions.OCPoint>();
    // 描画用のパス
    private Path mPath = new Path();
    // 描画用の線の定義
    private Paint mPaint = new Paint();

    public ImageCutView(Context context) {
        super(context);
        init();
    }

    public ImageCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * カスタムビューとして初期化
     */
    private void init() {
        // The view registers itself as its own touch listener, so onTouch below receives its touch
        // events.
        this.setOnTouchListener(this);

        mPaint.setColor(Color.RED);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 5dp is converted to pixels so the line looks the same on every screen
        // density.
        mPaint.setStrokeWidth(ScreenUtils.getPixel(getResources(), 5));
    }

    /**
     * Bitmapのセットとタッチパス情報初期化と描画
     *
     * @param bitmap
     */
    public void resetPathAndImage(Bitmap bitmap) {
        mPoints.clear();
        this.setImageBitmap(bitmap);
        invalidate();
    }

    // pathだけリセットしたい場合
    public void resetPath() {
        mPoints.clear();
        invalidate();
    }

    /**
     * 現在のタッチ情報を元に抜き出しを行う
     */
    public Bitmap cutAndUpdate() {
        Bitmap cuttedImage = null;

        // With no recorded points it shows a warning toast and returns null, leaving the image and
        // state unchanged.
        if (mPoints.size() <= 0) {
            Toast.makeText(this.getContext(), R.string.toast_cut_range_warning, Toast.LENGTH_SHORT).show();
            cuttedImage = null;
        } else {
            // 元画像の取得
            Bitmap source = ((BitmapDrawable)((ImageView) this).getDrawable()).getBitmap();

            // mPath holds the outline built by the most recent onDraw, and the view's width and
            // height go along with the view-space points.
            cuttedImage = BitmapUtils.CroppingUtils.cropBitmapWithDrawData(source, mPath, mPoints, this.getWidth(), this.getHeight());

            // If cropping gives null, the old image stays, but the points are still cleared below,
            // so the user must draw again.
            if (cuttedImage != null) {
                this.setImageBitmap(cuttedImage);
            }

            // 座標をクリア
            mPoints.clear();
            invalidate();
        }

        return cuttedImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt from scratch each draw. It starts at the first point with moveTo and
        // joins the rest with lineTo, and it is not closed here.
        mPath.reset();
        if (mPoints.size() >= 1) {
            mPath.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        }

        for (int i = 1; i < mPoints.size(); i++) {
            mPath.lineTo(mPoints.get(i).x, mPoints.get(i).y);
        }

        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // Returning true for ACTION_DOWN claims the gesture so later move and up events arrive.
        // Those return false and request a redraw so the line follows the finger.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                invalidate();
                result = false;
        }

        GLog.d("TOUCH:", "x: " + event.getX() + "y: " + event.getY());
        // Every event, including down and up, adds a point truncated to int, so separate strokes
        // join into one polyline until the points are cleared.
        mPoints.add(new OCPositions.OCPoint((int)event.getX(), (int)event.getY()));

        return result;
    }

}
