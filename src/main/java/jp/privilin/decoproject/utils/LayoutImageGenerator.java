/*
 * Builds one collage image from the given image URIs on a background thread and saves it as a PNG
 * file on external storage. generate() sizes a base bitmap from Constant and takes grid cells from
 * getLayoutPattern by the URI count. For each URI it loads a reduced bitmap through BitmapResizer,
 * fits it centered into a base-sized frame, and draws that frame scaled into the next cell. After
 * writing the file it passes the path to the listener on the UI thread. The worker reads the
 * listener only when it finishes, so it must be set before then for the result to arrive.
 */
package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LayoutImageGenerator {

    /**
     * Source images in drawing order; the position of each URI is the index of its cell from
     * getLayoutPattern.
     */
    private Uri[] uris;

    /**
     * Passed to BitmapResizer and used to post the finished callback onto its UI thread.
     */
    private Activity activity;

    public LayoutImageGenerator(Activity activity, Uri[] uris) {
        this.activity = activity;
        this.uris = uris;
    }

    public void generate() {
        // Decoding, scaling and file output run on a new plain thread, so generate() returns at
        // once; each call starts its own thread and writes to the same output path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int base_w = Constant.IMAGE_WIDTH;
                int base_h = Constant.IMAGE_HEIGHT;
                //背景ベースのビットマップ作成
                Bitmap baseMap= Bitmap.createBitmap(base_w, base_h, Bitmap.Config.ARGB_8888);
                Canvas baseCanvas = new Canvas(baseMap);
                // Bitmap filtering and anti-aliasing smooth the frames when they are drawn smaller
                // into grid cells.
                Paint basePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                basePaint.setAntiAlias(true);
                basePaint.setFilterBitmap(true);
                // The number of URIs picks the smallest grid that holds them: 1, 4 or 9 cells
                // (up to 9, the picker's limit). Cells left over stay transparent.
                List<Rect> layoutPattern = getLayoutPattern(uris.length, base_w, base_h);
                // Cell index; it also advances for images that fail to load, so each later image
                // keeps the cell matching its position.
                int idx = 0;
                for(Uri uri : uris) {
                    // Plain file-system paths become file URIs here before loading.
                    uri = correctionUri(uri);
                    BitmapResizer resizer = new BitmapResizer(activity);
                    Bitmap src = null;
                    try {
                        // Loads a bitmap bounded by the output size; an IOException is printed and
                        // then handled the same way as a null result.
                        src = resizer.resize(uri, Constant.IMAGE_WIDTH, Constant.IMAGE_HEIGHT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (src == null) {
                        // Unreadable source: leave its cell transparent
                        idx++;
                        continue;
                    }
                    // Scale to fit inside the base size, centered
                    Matrix resizeMatrix = new Matrix();
                    // CENTER uses the smaller of the two scale factors so the whole image fits: an
                    // 800x400 source in a 400x400 base scales by 0.5 and gives a 400x200 bitmap.
                    resizeMatrix.setRectToRect(
                            new RectF(0, 0, src.getWidth(), src.getHeight()),
                            new RectF(0, 0, base_w, base_h),
                            Matrix.ScaleToFit.CENTER);
                    // resize
                    Bitmap resized = Bitmap.createBitmap(
                            src,
                            0,
                            0,
                            src.getWidth(),
                            src.getHeight(),
                            resizeMatrix,
                            true);
                    Rect bmpMoveToRect = new Rect(0, 0, resized.getWidth(), resized.getHeight());
                    // A transparent base-sized frame: the frame is what gets stretched into a
                    // cell, so the image inside keeps its aspect ratio.
                    Bitmap tmpBmp = Bitmap.createBitmap(
                            baseMap.getWidth(),
                            baseMap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(tmpBmp);
                    // Centers the image in the frame: a 400x200 image in a 400x400 frame gets
                    // dstRect (0,100,400,300), leaving transparent bands above and below.
                    Rect dstRect = new Rect(tmpBmp.getWidth()/2-resized.getWidth()/2,
                            tmpBmp.getHeight()/2-resized.getHeight()/2,
                            tmpBmp.getWidth()/2+resized.getWidth()/2,
                            tmpBmp.getHeight()/2+resized.getHeight()/2);
                    canvas.drawBitmap(resized, bmpMoveToRect, dstRect, basePaint);
                    // Frees the pixel memory as soon as it has been drawn; the bitmap must not be
                    // used after this.
                    resized.recycle();
                    // Draws the whole frame into cell idx, scaled to the cell size; in the
                    // four-cell grid each frame ends up at half width and half height.
                    baseCanvas.drawBitmap(tmpBmp, new Rect(0,0,base_w,base_h), layoutPattern.get(idx), basePaint);
                    tmpBmp.recycle();
                    idx++;
                }

                // Output goes under the external storage root with no file extension;
                // FileOutputStream truncates it, so each run replaces the last image.
                String path = Environment.getExternalStorageDirectory().getPath()+"/gallery_layout";
                try {
                    // A failure while writing is printed and swallowed; the listener is still
                    // called with the path afterwards.
                    FileOutputStream out = new FileOutputStream(path);
                    baseMap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the write succeeded, and only after compress has
                    // finished with the bitmap.
                    baseMap.recycle();
                }
                if(listener != null) {
                    final String p = path;
                    // onFinished runs on the UI thread, so the listener may update views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(p);
                        }
                    });
                }
            }
        }).start();
    }

    private Uri correctionUri(Uri uri) {
        if(!uri.toString().contains("content://")) {
            uri = Uri.fromFile(new File(uri.toString()));
        }
        return uri;
    }

    public interface OnGenerateListener {
        public void onFinished(String path);
    }

    public void setOnGenerateListener(OnGenerateListener listener) {
        this.listener = listener;
    }

    /**
     * Read by the worker thread at the end of generate(), not at the moment generate() is called.
     */
    public OnGenerateListener listener;

    /**
     * Returns cells in row order, left to right, and idx in generate() follows this order: one
     * cell for 1, four for 2 to 4, nine for 5 to 9. A larger count returns null.
     */
    private List<Rect> getLayoutPattern(int cnt, int w, int h) {
        // Stays null only when cnt is above 9; a count of 0 or less also takes the four-cell
        // branch.
        List<Rect> rectList = null;
        if(cnt == 1) {
            rectList = Arrays.asList(new Rect(0, 0, w, h));
        } else if(cnt <= 4) {
            rectList = Arrays.asList(
                    new Rect(0, 0, w / 2, h / 2),
                    new Rect(w / 2, 0, w, h / 2),
                    new Rect(0, h / 2, w / 2, h),
                    new Rect(w / 2, h / 2, w, h));
        } else if(cnt <= 9) {
            // Integer division sets the column edges: for w=1000 they are 333 and 666, so the last
            // column is 334 wide. The bottom row starts two pixels above h - h/3, and its second
            // and third cells start one pixel to the left, so they overlap the cells above and
            // beside them.
            rectList = Arrays.asList(
                    new Rect(0, 0, w / 3, h / 3),
                    new Rect(w / 3, 0, w / 3 * 2, h / 3),
                    new Rect(w / 3 * 2, 0, w, h / 3),
                    new Rect(0, h / 3, w / 3, h / 3 * 2),
                    new Rect(w / 3, h / 3, w / 3 * 2, h / 3 * 2),
                    new Rect(w / 3 * 2, h / 3, w, h / 3 * 2),
                    new Rect(0, h - h / 3 -2, w / 3, h),
                    new Rect(w / 3 -1, h - h / 3 -2, w / 3 * 2, h),
                    new Rect(w / 3 * 2 -1, h - h / 3 -2, w, h)
            );
        }
        return rectList;
    }
}
