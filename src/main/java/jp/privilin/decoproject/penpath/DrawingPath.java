/*
 * Replays one recorded drawing operation onto a Canvas, and the integer mode decides which public
 * fields are read. The modes cover stroked paths, chains of quadratic curves built from Point
 * records, repeated stamp bitmaps, a full-size frame image, or a freely placed, scaled and rotated
 * image. Callers fill the fields for the chosen mode, then call draw each time the canvas is
 * repainted. Curve modes restart from constantx/constanty on every call, so repeated draws give
 * the same picture. undo only acts for the placed-image and frame modes, removing the matching
 * item from the MyTemplate singleton.
 */
package jp.privilin.decoproject.penpath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import jp.privilin.decoproject.draw.symbol.ImgUndo;
import jp.privilin.decoproject.template.MyTemplate;

public class DrawingPath implements ICanvasCommand {
    private final static String TAG="DrawingPath";

    /**
     * Selects the branch in draw: 6 placed image, 7 frame, 4 stamps, 3, 5, 10 and 20 curve chains,
     * and any other value the plain path, with 2 also drawing path2.
     */
    public int mode = 0;
    /**
     * Target size in pixels that the mode 7 frame bitmap is scaled to before being drawn at the
     * origin.
     */
    public int width;
    public int height;
    public String bitmapFramePath;

    /**
     * Pen position while a curve chain is drawn; draw overwrites it, so between calls it only
     * holds the end of the last drawn segment.
     */
    public float currentx;
    public float currenty;
    /**
     * Start point of every curve chain; each curve mode copies it into currentx/currenty before
     * the first segment.
     */
    public float constantx;
    public float constanty;

    public Context inContext;

    public int bitmapID;
    public Bitmap stamp;

    /**
     * Edge length in pixels of the square each stamp bitmap is scaled to in mode 4.
     */
    public int selectSize;

    public Path path;
    public Paint paint;

    /**
     * Second path and paint, drawn after the main content in modes 2, 5 and 10.
     */
    public Path path2 = null;
    public Paint paint2 = null;

    /**
     * In curve modes x/y is a control point and dx/dy the segment end; in mode 4 x/y is a stamp's
     * top-left position and dx its rotation in degrees.
     */
    public ArrayList<Point> arrayPoint = null;

    /**
     * In mode 6 this persists between calls as the cached bitmap for lastDragDropPath; in modes 4
     * and 7 it is rebuilt on every draw and recycled afterwards, except when mode 4's result is
     * the stamp itself.
     */
    private android.graphics.Bitmap bimapDraw = null;
    private Matrix maxxtrix;

    /**
     * When true, mode 4 scales the stamp bitmap; when false it decodes the resource bitmapID
     * instead.
     */
    public boolean inPointStamp;

    /**
     * When true, mode 4 rotates each stamp by its point's dx in degrees about the bitmap centre.
     */
    public boolean rotate;


    /**
     * Image path of the bitmap currently held in bimapDraw for mode 6; a matching path skips
     * decoding.
     */
    private String lastDragDropPath = "";

    public ImgUndo imgDragDrop;


    public DrawingPath() {

    }

    /**
     * Decodes imgIn's image only when its path differs from the cached one, then maps the bitmap
     * onto the image's box (minX..maxX, minY..maxY) with one matrix: scale to the box, rotate
     * about the bitmap centre, translate to the box corner. typeDecode 2 treats pathImage as a
     * resource id string and 1 as a file path; other values keep the previous bitmap but still
     * update the cache key. Nothing is drawn if bimapDraw is null.
     */
    private void drawDragDrop(ImgUndo imgIn, Canvas canvas) {
        Log.d("DrawingPath drawDragDrop ", "1");
        if(imgIn.pathImage.equals(lastDragDropPath)){
            // same image as last time, reuse the decoded bitmap
        }else{
            if(imgIn.typeDecode == 2){
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];
                opts.inScaled = true;
                opts.inPurgeable = true;
                opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;
                bimapDraw = android.graphics.BitmapFactory.decodeResource(
                        inContext.getResources(),
                        Integer.parseInt(imgIn.pathImage),
                        opts);
            }else if(imgIn.typeDecode == 1){
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];
                opts.inScaled = true;
                opts.inPurgeable = true;
                opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;
                bimapDraw = android.graphics.BitmapFactory.decodeFile(imgIn.pathImage,opts);
            }
            lastDragDropPath = imgIn.pathImage;
        }

        if (bimapDraw != null) {
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);

            float currentwidth = (imgIn.maxX - imgIn.minX);
            float currentheight = (imgIn.maxY - imgIn.minY);
            // Scale factors map bitmap pixels onto the box: a 100x100 bitmap in a 200x100 box
            // gives 2 and 1.
            float scalewidth = currentwidth / bimapDraw.getWidth();
            float scaleheight = currentheight / bimapDraw.getHeight();

            float dx = imgIn.minX;
            float dy = imgIn.minY;

            maxxtrix = new Matrix();

            // When baseScale is above 1 the box is in zoomed coordinates, so the scale is divided
            // back out; with baseScale 2 the factors 2 and 1 become 1 and 0.5.
            if(imgIn.baseScale > 1.0f){
                scalewidth /= imgIn.baseScale;
                scaleheight /= imgIn.baseScale;
            }

            // preScale followed by preRotate makes the rotation act first, in bitmap pixels about
            // the bitmap centre, and the scaling after it; the radian angle is converted to
            // degrees, so 1.5708 becomes about 90.
            maxxtrix.preScale(scalewidth, scaleheight);

            float mVal[] = new float[9];

            // angle is in radians
            maxxtrix.preRotate(
                    imgIn.angle * 180 / 3.1415927f,
                    bimapDraw.getWidth() / 2,
                    bimapDraw.getHeight() / 2
            );

            // postTranslate runs last, moving the already scaled and rotated bitmap; with
            // baseScale 2, minX 300 and baseTranX 100 the left offset is (300 - 100) / 2 = 100.
            if(imgIn.baseScale > 1.0f){
                maxxtrix.postTranslate(
                      (dx - imgIn.baseTranX) / imgIn.baseScale,
                      (dy - imgIn.baseTranY) / imgIn.baseScale
                );
            }else{
                maxxtrix.postTranslate(dx, dy);
            }

            maxxtrix.getValues(mVal);

            canvas.drawBitmap(bimapDraw, maxxtrix, paint);
        }
    }


    public void draw(Canvas canvas) {
        if(mode == 6){//drag and drop
            drawDragDrop(imgDragDrop, canvas);
        }else  if(mode == 7){
            // The frame is decoded from file and scaled to width x height on every call, then
            // recycled right after drawing.
            bimapDraw = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(bitmapFramePath), width, height, true);
            canvas.drawBitmap(bimapDraw, 0, 0, null);
            bimapDraw.recycle();
        }else
        if (mode == 4) {
            // Stamp mode builds one selectSize square bitmap and draws it at every recorded point.
            currentx = constantx;
            currenty = constanty;
            if (inPointStamp == true) {
                try{
                    // A recycled stamp cannot be scaled, so nothing is drawn; a scaling exception
                    // is logged and drawing goes on with whatever bimapDraw already holds.
                    if (stamp.isRecycled()) {
                        return;
                    } else {
                        bimapDraw = Bitmap.createScaledBitmap(stamp, selectSize, selectSize, true);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } else {
                //对此Opts进行配置，使Bitmap内存溢出后可以恢复
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];
                opts.inScaled = true;
                opts.inPurgeable = true; //Deprecated API 21
                opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_4444;

                bimapDraw = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(
                                inContext.getResources(),
                                bitmapID,
                                opts
                        ),
                        selectSize,
                        selectSize,
                        true
                );
            }


            if (rotate) {
                maxxtrix = new Matrix();
            }

            for (int i = 0; i < arrayPoint.size(); i++) {
                if (rotate) {
                    maxxtrix.reset();
                    // Rotation of dx degrees about the bitmap centre happens first, then the stamp
                    // is moved to x,y.
                    maxxtrix.postRotate(arrayPoint.get(i).dx, bimapDraw.getWidth() / 2, bimapDraw.getHeight() / 2);
                    maxxtrix.postTranslate(arrayPoint.get(i).x, arrayPoint.get(i).y);
                    canvas.drawBitmap(bimapDraw, maxxtrix, null);
                } else {
                    canvas.drawBitmap(bimapDraw, arrayPoint.get(i).x, arrayPoint.get(i).y, null);

                }
            }

            // Recycles only a bitmap made here; the comparison keeps the caller's stamp intact if
            // scaling handed it back as the same object.
            if (bimapDraw != stamp) {
                bimapDraw.recycle();
            }

        } else if (mode == 3) {
            // The last point is never drawn: with 5 points, 4 segments are chained, each a quad
            // curve from the previous end through x,y to dx,dy in that point's colour.
            final int sizefor = arrayPoint.size() - 1;

            currentx = constantx;
            currenty = constanty;

            for (int i = 0; i < sizefor; i++) {
                Path temp = new Path();
                temp.moveTo(currentx, currenty);
                temp.quadTo(arrayPoint.get(i).x, arrayPoint.get(i).y,
                        arrayPoint.get(i).dx, arrayPoint.get(i).dy);
                paint.setColor(arrayPoint.get(i).color);

                canvas.drawPath(temp, paint);

                currentx = arrayPoint.get(i).dx;
                currenty = arrayPoint.get(i).dy;
            }

        } else if (mode == 20) {
            // Variable-width chain: each point is followed by a midpoint record averaged with the
            // next point, then both ends are tapered. The loop stops two short of the list end, so
            // n points give 2 x (n - 2) records; 13 points give 22.
            final int sizefor = arrayPoint.size() - 1;

            currentx = constantx;
            currenty = constanty;

            ArrayList<Point> arrayPoint2 = new ArrayList<Point>();
            Point item1;
            Point item2;
            float maxStrokeWidth = 0f;

            for (int i = 0; i < sizefor - 1; i++) {

                item1 = arrayPoint.get(i);
                item2 = arrayPoint.get(i + 1);

                Point temp1 = new Point(item1.x, item1.y, item1.dx, item1.dy, item1.strokeWidth, item1.color);
                Point temp2 = new Point((item1.x + item2.x) / 2, (item1.y + item2.y) / 2, (item1.dx + item2.dx) / 2, (item1.dy + item2.dy) / 2, item1.strokeWidth, item1.color);


                if (maxStrokeWidth <= item1.strokeWidth) {
                    maxStrokeWidth = item1.strokeWidth;
                }
                arrayPoint2.add(temp1);
                arrayPoint2.add(temp2);

            }
            int sizefor2 = arrayPoint2.size();
            // The first 10 widths ramp up from half of record 4's width in steps of a tenth of
            // that half, so width 10 gives 5, 5.5 ... 9.5. The last 9 records, filled from the end
            // backwards, ramp the same way from half of record sizefor2 - 10's width.
            if (sizefor2 > 20) {

                // taper the stroke width at both ends
                int num = 10;

                float maxWidth = arrayPoint2.get(4).strokeWidth;
                float tempWidth= maxWidth / 2;
                float addWidth = (maxWidth - tempWidth) / num;
                for (int i = 0; i < num; i++) {
                    arrayPoint2.get(i).strokeWidth = tempWidth;
                    tempWidth = tempWidth + addWidth;
                }
                maxWidth = arrayPoint2.get(sizefor2 - num).strokeWidth;
                tempWidth= maxWidth / 2;
                addWidth = (maxWidth - tempWidth) / num;
                for (int i = sizefor2 - 1; i > sizefor2 - num; i--) {
                    arrayPoint2.get(i).strokeWidth = tempWidth;
                    tempWidth = tempWidth + addWidth;
                }

            }

            // Each record sets the shared paint's width and colour before its segment, so the
            // paint ends with the last record's values.
            for (int i = 0; i < sizefor2; i++) {
                Path temp = new Path();
                temp.moveTo(currentx, currenty);

                float tempwidth = arrayPoint2.get(i).strokeWidth;
                paint.setStrokeWidth(tempwidth);
                paint.setColor(arrayPoint2.get(i).color);
                temp.quadTo(arrayPoint2.get(i).x, arrayPoint2.get(i).y,
                        arrayPoint2.get(i).dx, arrayPoint2.get(i).dy);
                canvas.drawPath(temp, paint);

                currentx = arrayPoint2.get(i).dx;
                currenty = arrayPoint2.get(i).dy;
            }

            arrayPoint2.clear();
        } else if (mode == 5) {
            // Same curve chain as mode 3, followed by path2 drawn with paint2.
            final int sizefor = arrayPoint.size() - 1;

            currentx = constantx;
            currenty = constanty;

            for (int i = 0; i < sizefor; i++) {
                Path temp = new Path();
                temp.moveTo(currentx, currenty);
                temp.quadTo(arrayPoint.get(i).x, arrayPoint.get(i).y,
                        arrayPoint.get(i).dx, arrayPoint.get(i).dy);
                paint.setColor(arrayPoint.get(i).color);

                canvas.drawPath(temp, paint);

                currentx = arrayPoint.get(i).dx;
                currenty = arrayPoint.get(i).dy;
            }

            canvas.drawPath(path2, paint2);
        } else if (mode == 10) {
            final int sizefor = arrayPoint.size() - 1;

            currentx = constantx;
            currenty = constanty;

            for (int i = 0; i < sizefor; i++) {
                Path temp = new Path();
                temp.moveTo(currentx, currenty);
                temp.quadTo(arrayPoint.get(i).x, arrayPoint.get(i).y,
                        arrayPoint.get(i).dx, arrayPoint.get(i).dy);
                paint.setColor(arrayPoint.get(i).color);

                canvas.drawPath(temp, paint);

                currentx = arrayPoint.get(i).dx;
                currenty = arrayPoint.get(i).dy;
            }

            canvas.drawPath(path2, paint2);
        } else {
            // Exceptions from drawPath are swallowed, so a failing path just draws nothing for
            // this command.
            try {
                canvas.drawPath(path, paint);
            } catch (Exception e) {
            }
            if (mode == 2) {

                canvas.drawPath(path2, paint2);
            }
        }

    }

    /**
     * Removes a placed image's stamp or the frame from the MyTemplate singleton; other modes have
     * no side effect to reverse here.
     */
    public void undo() {
        if(mode == 6 && imgDragDrop.templateStamp  != null ){
        MyTemplate.getInstance().removeStamp(imgDragDrop.templateStamp);
         }else if(mode == 7 && bitmapFramePath != null){
             MyTemplate.getInstance().removeFrame();
        }
    }
}
