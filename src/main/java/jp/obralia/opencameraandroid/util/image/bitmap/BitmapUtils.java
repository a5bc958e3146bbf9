/*
 * Collects static Bitmap helpers for a photo-collage camera app: composing the on-screen state
 * into one bitmap, cutting out a traced region through a black-and-white mask, saving and loading
 * PNGs in app storage, scaling, rotating, copying, GPUImage filtering and decoding from resources
 * or content URIs. Most public methods wrap a private underscore-prefixed worker. The worker is
 * run; on OutOfMemoryError the error is logged, System.gc() is called and the worker runs once
 * more. Any throwable from the second try, or any non-memory failure, is logged and becomes a null
 * result. The helpers call each other's public wrappers, so a failure deep inside, such as a mask
 * allocation, usually surfaces as null rather than an exception. No state is shared between calls
 * except the GPUImage instance a caller passes in and the files written to app storage.
 */
package jp.obralia.opencameraandroid.util.image.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.obralia.opencameraandroid.image.memento.ImageMementableManager;
import jp.obralia.opencameraandroid.photocollage.OCPositions;
import jp.obralia.opencameraandroid.photocollage.ui.photosorter.SortableImage;
import jp.obralia.opencameraandroid.util.DeviceUtils;
import jp.obralia.opencameraandroid.util.FileUtils;
import jp.obralia.opencameraandroid.util.GLog;
import jp.obralia.opencameraandroid.util.StreamUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Bitmapに関する処理を集約するutility
 * 
 * Bitmapを扱う関数は、OutOfMemoryErrorの場合はGC後に一度だけ再試行し、例外は呼び出し元に投げないようにする。
 */
public final class BitmapUtils {

    /**
     * 表示中の状態を再現したbitmapを生成する。
     */
    public static class OpenCameraFinalyzer {
        /**
         * 背景と並べ替え可能な画像を描画したbitmapを生成する。
         */
        private static Bitmap _createDisplayedBitmap(final Resources res, Bitmap bgBitmap,
                final int viewWidth, final int viewHeight,
                final ImageMementableManager imageMementableManager) {

            // Without a background, a blank RGB_565 bitmap of the view size is used instead. A
            // freshly created bitmap is zero-filled, which in RGB_565 reads as black.
            if (bgBitmap == null) {
                bgBitmap = BitmapUtils.CreateUtils.createBitmap(viewWidth, viewHeight, Config.RGB_565);
            }

            // createBitmap returns null instead of throwing when both of its attempts fail, so
            // null here means no background could be allocated and the whole composition is
            // abandoned.
            if (bgBitmap == null) {
                return null;
            }

            final BitmapDrawable bgDrawable = new BitmapDrawable(res, bgBitmap);
            // The output is ARGB_8888 even though the background may be RGB_565, so the images
            // drawn on top keep their alpha blending at full colour depth.
            final Bitmap bitmap = BitmapUtils.CreateUtils.createBitmap(viewWidth, viewHeight, Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            if (bgDrawable != null) {
                // The background is stretched over the full viewWidth by viewHeight area, whatever
                // its own size, so it fills the output exactly.
                bgDrawable.setBounds(0, 0, viewWidth, viewHeight);
                bgDrawable.draw(canvas);
            }

            // Each sortable image is drawn onto the same canvas in the order the manager iterates
            // them, so later images cover earlier ones. The callback returns true for every image;
            // what that value controls is decided inside ImageMementableManager.
            imageMementableManager.perfromSortableImageList(new ImageMementableManager.PerfromerSortableImageList() {

                @Override
                public boolean execute(SortableImage img) {
                    img.draw(canvas, false);
                    return true;
                }
            });

            return bitmap;
        }

        /**
         * OpenCamera内で現状表示している状態を再現する。
         */
        public static Bitmap createDisplayedBitmap(final Resources res, Bitmap bgBitmap, final int viewWidth,
                final int viewHeight, final ImageMementableManager imageMementableManager) {
            // bgBitmap is reassigned only inside the worker, so the caller's reference is
            // unaffected. A retry rebuilds everything, including a new blank background when
            // bgBitmap was null.
            Bitmap temp = null;

            try {
                try {
                    temp = _createDisplayedBitmap(res, bgBitmap, viewWidth, viewHeight, imageMementableManager);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    // Runs only after the first attempt ran out of memory. A second
                    // OutOfMemoryError escapes this inner catch and is absorbed by the outer
                    // Throwable catch, leaving the result null.
                    System.gc();
                    temp = _createDisplayedBitmap(res, bgBitmap, viewWidth, viewHeight, imageMementableManager);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

    }

    /**
     * 描画データやマスクによるbitmapのクロップ処理
     */
    public static class CroppingUtils {
        /**
         * 描画された点列からマスクを作成し、srcBitmapをクロップする。 マスクの作成に失敗した場合はsrcBitmapを返す。
         */
        private static Bitmap _cropBitmapWithDrawData(final Bitmap srcBitmap, final Path path,
                final List<OCPositions.OCPoint> pointsDrawn, final int viewWidth, final int viewHeight) {

            // The source size is read first because the mask is drawn at view size and later
            // scaled to exactly these dimensions, which the pixel-wise crop requires.
            final int width = srcBitmap.getWidth();
            final int height = srcBitmap.getHeight();

            /**
             * 点列の座標範囲を取得。
             */
            final OCPositions.OCRect minMaxRect = new OCPositions.OCRect(0, 0);

            // The first point both seeds the bounding rectangle and starts the path. With an empty
            // list neither happens, and the rectangle keeps the state it was constructed with.
            if (pointsDrawn.size() >= 1) {
                minMaxRect.init(pointsDrawn.get(0).x, pointsDrawn.get(0).y);
                path.moveTo(pointsDrawn.get(0).x, pointsDrawn.get(0).y);
            }

            // Each following point widens the rectangle as OCRect tracks it and adds a straight
            // segment, so the path is a polyline through the points in order. It is not closed
            // here, but filling it joins the last point back to the first.
            for (int i = 1; i < pointsDrawn.size(); i++) {
                minMaxRect.checkAndUpdate(pointsDrawn.get(i).x, pointsDrawn.get(i).y);

                path.lineTo(pointsDrawn.get(i).x, pointsDrawn.get(i).y);
            }

            // The shape's standard size equals the drawable bounds set just below. PathShape
            // therefore applies a scale of 1, and the path is drawn at its own coordinates.
            final PathShape pathShape = new PathShape(path, minMaxRect.getWidth(), minMaxRect.getHeight());
            final ShapeDrawable pathDrawable = new ShapeDrawable(pathShape);

            pathDrawable.setBounds(0, 0, minMaxRect.getWidth(), minMaxRect.getHeight());
            // White marks the kept area. It must be exactly Color.WHITE, because the crop keeps
            // only pixels whose mask value equals that constant.
            pathDrawable.getPaint().setColor(Color.WHITE);

            // The mask canvas spans viewWidth by viewHeight, so the points are interpreted in that
            // coordinate space. RGB_565 suffices because the mask holds only black and white.
            final Bitmap maskBitmap = BitmapUtils.CreateUtils.createBitmap(viewWidth, viewHeight, Config.RGB_565);
            if (maskBitmap == null) {
                // When the mask cannot be allocated, the uncropped source is returned, so callers
                // get the original image rather than null.
                return srcBitmap;
            }

            final Canvas maskCanvas = new Canvas(maskBitmap);
            // The black background means everything outside the traced shape is dropped by the
            // crop.
            maskCanvas.drawColor(Color.BLACK);

            pathDrawable.draw(maskCanvas);

            // filter is false, so scaling samples nearest pixels and the mask stays pure black and
            // white; filtered edges would produce grey values that fail the exact WHITE
            // comparison. Example: a 720x1280 mask scaled to a 1440x2560 source maps each mask
            // pixel to a 2x2 block.
            final Bitmap resizedBitmap = BitmapUtils.CreateUtils.createScaledBitmap(maskBitmap, width, height, false);
            if (resizedBitmap == null) {
                return srcBitmap;
            }

            // Calls the public two-argument wrapper, which returns null instead of throwing. Both
            // a failed crop and a size mismatch therefore fall back to srcBitmap.
            final Bitmap croppedBitmap = cropBitmapWithMask(srcBitmap, resizedBitmap);

            return (croppedBitmap != null) ? croppedBitmap : srcBitmap;
        }

        /**
         * Bitmapクロップ処理
         */
        public static Bitmap cropBitmapWithDrawData(final Bitmap srcBitmap, final Path path,
                final List<OCPositions.OCPoint> pointsDrawn, final int viewWidth, final int viewHeight) {
            // The worker appends the traced points to the caller's Path object, which keeps them
            // after this returns. The result is null only when both attempts throw.
            Bitmap temp = null;

            try {
                try {
                    temp = _cropBitmapWithDrawData(srcBitmap, path, pointsDrawn, viewWidth, viewHeight);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _cropBitmapWithDrawData(srcBitmap, path, pointsDrawn, viewWidth, viewHeight);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * マスクの白色部分のみを残すマスク処理
         */
        private static Bitmap _cropBitmapWithMask(final Bitmap src, final Bitmap mask) {
            Bitmap bitmapReturned = null;

            // Fixes the two-argument crop to keep the source where the mask is exactly white and
            // make every other pixel transparent.
            final int maskeColor = Color.WHITE;
            final boolean isMaskToTransparent = false;

            bitmapReturned = cropBitmapWithMask(src, mask, maskeColor, isMaskToTransparent);
            return bitmapReturned;
        }

        /**
         * Returns null when either bitmap is null, when their sizes differ, or when both attempts
         * fail. Otherwise the result is a new ARGB_8888 bitmap, never src itself.
         */
        public static Bitmap cropBitmapWithMask(final Bitmap src, final Bitmap mask) {
            Bitmap temp = null;

            try {
                try {
                    temp = _cropBitmapWithMask(src, mask);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _cropBitmapWithMask(src, mask);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * Bitmapクロップ処理
         */
        private static Bitmap _cropBitmapWithMask(final Bitmap src, final Bitmap mask, final int maskingColor,
                final boolean isMaskToTransparent) {
            Bitmap bitmapReturned = null;

            // A null here reaches the draw-data crop as a null result, which it answers by
            // returning the source unchanged.
            if ((src == null) || (mask == null)) {
                return bitmapReturned;
            }

            /**
             * srcとマスク用Bitmapのサイズが異なる場合はnull
             */
            if ((src.getWidth() != mask.getWidth()) || (src.getHeight() != mask.getHeight())) {
                return bitmapReturned;
            }

            final int width = mask.getWidth();
            final int height = mask.getHeight();

            // Two full-size int buffers plus the output buffer are allocated, about 12 bytes per
            // pixel before the result bitmap itself. A 2000x1500 image needs roughly 36 MB here,
            // making this a likely place for OutOfMemoryError.
            final int[] colorArray = new int[width * height];
            final int[] maskArray = new int[width * height];

            // The stride equals width, so rows are packed back to back, and index i is pixel (i %
            // width, i / width) in both arrays.
            src.getPixels(colorArray, 0, width, 0, 0, width, height);
            mask.getPixels(maskArray, 0, width, 0, 0, width, height);

            final int[] out = new int[colorArray.length];
            // Exact equality is used, so a near-white mask value such as 0xFFFEFEFE counts as not
            // white. With isMaskToTransparent false, white keeps the source colour and anything
            // else becomes Color.TRANSPARENT; true inverts this.
            for (int i = 0; i < colorArray.length; i++) {
                if (isMaskToTransparent) {
                    out[i] = (maskArray[i] == maskingColor) ? Color.TRANSPARENT : colorArray[i];
                } else {
                    out[i] = (maskArray[i] == maskingColor) ? colorArray[i] : Color.TRANSPARENT;
                }
            }

            // ARGB_8888 is required because the result carries transparent pixels. The array is
            // copied into a new immutable bitmap.
            bitmapReturned = Bitmap.createBitmap(out, width, height, Config.ARGB_8888);

            return bitmapReturned;
        }

        /**
         * Private wrapper for the four-argument worker. Only the white-keeps variant reaches it,
         * through _cropBitmapWithMask above.
         */
        private static Bitmap cropBitmapWithMask(final Bitmap src, final Bitmap mask, final int maskingColor,
                final boolean isMaskToTransparent) {
            Bitmap temp = null;

            try {
                try {
                    temp = _cropBitmapWithMask(src, mask, maskingColor, isMaskToTransparent);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _cropBitmapWithMask(src, mask, maskingColor, isMaskToTransparent);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

    }

    /**
     * AppStorageから取り出している点が独自
     * 
     */
    private static class AppStorageBitmapAccessor {

        /**
         * bitmapをappStorage上にPNGで保存。
         */
        private static void _saveBitmapToLocal(final Context context, final String fileName, final Bitmap bitmap) {
            // Opened in private mode as FileUtils defines it. A null stream means nothing is
            // written and no error is reported.
            final FileOutputStream fOutStream = FileUtils.getAppStorageOutputStream(context, fileName,
                    FileUtils.FILE_MODE.PRIVATE);

            try {
                if (fOutStream != null) {
                    // PNG is lossless, so the quality value 100 has no effect and transparency
                    // from a crop survives the round trip. The boolean result of compress is not
                    // checked.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
                }
            } finally {
                // The stream is closed in finally, so an exception from compress, including
                // OutOfMemoryError, does not leave it open before the wrapper retries.
                StreamUtils.closeQuietly(fOutStream);
            }
        }

        /**
         * bitmapをappStorage上に保存。
         */
        private static void saveBitmapToLocal(final Context context, final String fileName, final Bitmap bitmap) {
            // Returns nothing, so callers cannot tell a failed save from a successful one; a
            // failure shows only in the log.
            try {
                try {
                    _saveBitmapToLocal(context, fileName, bitmap);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    _saveBitmapToLocal(context, fileName, bitmap);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
        }

        /**
         * ローカルに保存済みのbitmapを取得
         * 
         * 
         */
        private static Bitmap _loadBitmapFromLocal(final Context context, final String fileName) {
            Bitmap bitMapImage = null;

            // A null stream yields a null bitmap without any attempt to decode.
            final FileInputStream fInStream = FileUtils.getAppStorageInputStream(context, fileName);

            if (fInStream != null) {
                try {
                    // BitmapFactory returns null for data it cannot decode, and that null passes
                    // through as the result.
                    bitMapImage = BitmapFactory.decodeStream(fInStream);
                } finally {
                    StreamUtils.closeQuietly(fInStream);
                }
            }

            return bitMapImage;
        }

        private static Bitmap loadBitmapFromLocal(final Context context, final String fileName) {
            Bitmap temp = null;

            try {
                try {
                    temp = _loadBitmapFromLocal(context, fileName);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _loadBitmapFromLocal(context, fileName);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
            
            return temp;
        }

    }

    /**
     * 中間生成物を「TMP_」付きのファイル名でAppStorageに保存/読み込みするヘルパー。
     */
    public static class TemporaryStoredBitmapAccessor {
        /**
         * Names of the intermediate images. Pass them unprefixed to saveBitmapToLocalTmp and
         * loadBitmapFromLocalTmp, which add the prefix themselves.
         */
        public static class FileName {
            public static final String CUT_IMAGE = "CUT_IMAGE.png";
            public static final String FILTER_IMAGE = "FILTER_IMAGE.png";
            public static final String BALANCE_FILTER_IMAGE = "BALANCE_FILTER_IMAGE.png";
            public static final String CAMERA_IMAGE = "CAMERA_IMAGE.png";
        }

        /**
         * _prefix付きのものは、例外処理をしていない。
         */
        public static void _saveBitmapToLocalTmp(final Context context, final String fileName, final Bitmap bitmap) {
            // Every temporary file gets the TMP_ prefix, so FileName.CUT_IMAGE is stored as
            // TMP_CUT_IMAGE.png.
            final String storedFileName = "TMP_" + fileName;

            final File preFile = new File(storedFileName);
            preFile.delete();

            // saveBitmapToLocal catches its own OutOfMemoryError and every other Throwable. The
            // retry in saveBitmapToLocalTmp is therefore normally not reached through this call.
            AppStorageBitmapAccessor.saveBitmapToLocal(context, storedFileName, bitmap);
        }

        public static void saveBitmapToLocalTmp(final Context context, final String fileName, final Bitmap bitmap) {
                    
            try {
                try {
                    _saveBitmapToLocalTmp(context, fileName, bitmap);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    _saveBitmapToLocalTmp(context, fileName, bitmap);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
            
        }

        private static Bitmap _loadBitmapFromLocalTmp(final Context context, final String fileName) {
            // Uses the same TMP_ prefix as the save side, so a name saved through
            // saveBitmapToLocalTmp is read back by passing the identical fileName here.
            final String storedFileName = "TMP_" + fileName;

            return AppStorageBitmapAccessor.loadBitmapFromLocal(context, storedFileName);
        }

        /**
         * Returns null when the file is missing, when it cannot be decoded, or when memory runs
         * out on both attempts.
         */
        public static Bitmap loadBitmapFromLocalTmp(final Context context, final String fileName) {
            Bitmap temp = null;

            try {
                try {
                    temp = _loadBitmapFromLocalTmp(context, fileName);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _loadBitmapFromLocalTmp(context, fileName);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
            return temp;
        }
    }
    
   
    /**
     * 拡縮と回転を行うutility
     */
    public static class ScaleAndResizeUtils {
        /**
         * 長辺がstandardWHになるように拡縮し、orientationの角度だけ回転したBitmapを生成する。
         *
         * @param src
         *            取得済みのBitmap情報
         * @param orientation
         *            回転角度
         */
        private static Bitmap _getOrientationRevicedImage(final Bitmap src, final int standardWH, final int orientation) {
            final int w = src.getWidth();
            final int h = src.getHeight();

            // The scale comes from the longer side, so that side becomes exactly standardWH.
            // Example: 4000x3000 with standardWH 1000 gives scale 0.25 and a 1000x750 result. A
            // standardWH above the long side enlarges the image.
            final float scale = (w >= h) ? (float) standardWH / (float) w : (float) standardWH / (float) h;

            final Matrix mtx = new Matrix();
            mtx.postScale(scale, scale);
            // The rotation is applied after the scale. createBitmap shifts the transformed bounds
            // to start at 0,0, so with orientation 90 the 1000x750 image becomes 750x1000.
            mtx.postRotate(orientation);

            final Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, w, h, mtx, true);

            return bitmap;
        }

        /**
         * srcがnullの場合はnullを返す。
         */
        public static Bitmap getOrientationRevicedImage(final Bitmap src, final int standardWH, final int orientation) {
            Bitmap temp = null;

            // A null source is checked before the try, so it returns null without any log entry.
            if (src == null) {
                return null;
            }

            try {
                try {
                    temp = _getOrientationRevicedImage(src, standardWH, orientation);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getOrientationRevicedImage(src, standardWH, orientation);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }
    }

    /**
     * コピーに付随する関数群
     */
    public static class CopyUtils {
        private static Bitmap _getCopyBitmap(final Bitmap src) {
            // The copy is always ARGB_8888 and immutable, whatever src's config. A null src throws
            // inside the worker, and the wrapper turns that into null.
            final Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, false);
            return bitmap;
        }

        /**
         * ARGB_8888の変更不可なコピーを生成する。
         */
        public static Bitmap getCopyBitmap(final Bitmap src) {
            Bitmap temp = null;

            try {
                try {
                    temp = _getCopyBitmap(src);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getCopyBitmap(src);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }
    }

    /**
     * サイズ/スケールを算出するutility
     */
    public static class ScaleAndSizeUtils {
        /**
         * API Level 12未満ではrowBytes * heightで算出する。
         * 
         * @param bitmap
         * @return
         */
        public static int getByteCount(final Bitmap bitmap) {
            int byteCount = 0;

            // Bitmap.getByteCount exists only from API level 12; below it, rowBytes times height
            // gives the same figure. Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, so the
            // count is 20000.
            if (12 <= DeviceUtils.getApiLevel()) {
                byteCount = bitmap.getByteCount();
            } else {
                byteCount = bitmap.getRowBytes() * bitmap.getHeight();
            }

            return byteCount;
        }

        /**
         * アスペクト比を維持したまま指定領域にFitするscale率を取得
         */
        public static float getFitScale(final int src_w, final int src_h, final int trg_w, final int trg_h) {

            // Picks the smaller of the two axis ratios so the whole source fits inside the target.
            // Example: 400x300 into 200x200 gives scale_w 0.5 and scale_h about 0.667, so 0.5 and
            // a 200x150 result. Equal ratios take scale_h. A zero source side gives Infinity or
            // NaN rather than throwing.
            float fitScale = 0;
            final float scale_w = (float) trg_w / (float) src_w;
            final float scale_h = (float) trg_h / (float) src_h;

            if (scale_w < scale_h) {
                fitScale = scale_w;

            } else {
                fitScale = scale_h;
            }

            return fitScale;
        }

        public static Matrix getFitMatrix(final int src_w, final int src_h, final int trg_w, final int trg_h) {
            final float fitScale = getFitScale(src_w, src_h, trg_w, trg_h);
            final Matrix matrix = new Matrix();
            // The matrix only scales about the origin; nothing translates the result to centre it
            // in the target.
            matrix.postScale(fitScale, fitScale);
            return matrix;
        }
    }

    /**
     * BitmapFactory.Optionsと回転角度に関するutility
     */
    public static class OptionsUtils {
        public static void setUpOptionWithMemoryOptimize(final BitmapFactory.Options opts) {
            // inPurgeable lets the system discard decoded pixels and decode them again later on
            // older Android releases; newer releases ignore it.
            opts.inPurgeable = true;
            // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. Decodes with these
            // options lose transparency whenever isVersionShouldUseRecycle is true.
            if (DeviceUtils.isVersionShouldUseRecycle()) {
                opts.inPreferredConfig = Config.RGB_565;
            } else {
                opts.inPreferredConfig = Config.ARGB_8888;
            }
        }

        /**
         * Exifのorientationから回転角度を取得する。
         */
        public static int getRotateDegree(final String filePath) {
            // UNDEFINED is the fallback both when the tag is absent and when reading fails, so an
            // unreadable file yields 0 degrees.
            int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;

            try {
                final ExifInterface exif = new ExifInterface(filePath);
                exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            int rotate = 0;

            // Only the three pure rotations map to angles, and mirrored or transposed orientations
            // fall to default as 0. Example: ORIENTATION_ROTATE_90 gives 90, a value
            // getOrientationRevicedImage accepts as orientation.
            switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                rotate = 0;
                break;
            default:
                rotate = 0;
            }

            return rotate;
        }
    }

    /**
     * Bitmapを新規に生成する関数を一括で保持
     * 
     */
    public static class CreateUtils {
        private static Bitmap _createBitmap(final int width, final int height, final Bitmap.Config config) {
           // A width or height of zero or less makes Bitmap.createBitmap throw
           // IllegalArgumentException, which the wrapper logs and turns into null.
           return Bitmap.createBitmap(width, height, config);
        }

        /**
         * The composition and crop code get every blank canvas from here, and their null checks
         * rely on this returning null on failure.
         */
        public static Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
            Bitmap temp = null;

            try {
                try {
                    temp = _createBitmap(width, height, config);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _createBitmap(width, height, config);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        private static Bitmap _createScaledBitmap(final Bitmap src, final int dstWidth, final int dstHeight,
                final boolean filter) {
            // Bitmap.createScaledBitmap may return src itself when the requested size already
            // matches it.
            return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        }

        public static Bitmap createScaledBitmap(final Bitmap src, final int dstWidth, final int dstHeight,
                final boolean filter) {
            Bitmap temp = null;

            try {
                try {
                    temp = _createScaledBitmap(src, dstWidth, dstHeight, filter);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _createScaledBitmap(src, dstWidth, dstHeight, filter);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * srcをcopyしてからGPUImageでフィルタを適用したBitmapを返す。
         */
        private static Bitmap _getFilteredBitmap(final GPUImage filteringGate,
                final GPUImageFilter gpuImageFilter, final Bitmap src) {
            Bitmap filterApplied = null;

            // All three inputs must be non-null; otherwise null is returned and the GPUImage is
            // left untouched.
            if ((filteringGate != null) && (gpuImageFilter != null) && (src != null)) {
                // The filter runs on a copy, and setImage receives that copy rather than src. If
                // the copy fails, getCopyBitmap yields null, and that null is what gets set.
                final Bitmap filterAppliedSource = CopyUtils.getCopyBitmap(src);
                filteringGate.setImage(filterAppliedSource);
                // The image and filter stay set on the caller's GPUImage after this returns, so
                // the next use of that instance starts from this state.
                filteringGate.setFilter(gpuImageFilter);

                filterApplied = filteringGate.getBitmapWithFilterApplied();
            }

            return filterApplied;
        }

        public static Bitmap getFilteredBitmap(final GPUImage filteringGate, final GPUImageFilter gpuImageFilter,
                final Bitmap src) {
            Bitmap temp = null;

            // A null src returns null without logging. A null filteringGate or filter reaches the
            // worker and also gives null.
            if (src == null) {
                return null;
            }

            try {
                try {
                    temp = _getFilteredBitmap(filteringGate, gpuImageFilter, src);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getFilteredBitmap(filteringGate, gpuImageFilter, src);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * リソースIDが0の場合はnullを返す。
         */
        private static Bitmap _getSubSampledBitmapFromResource(final Resources res, final int selectorId,
                final int reqWidth, final int reqHeight) {
            return (selectorId != 0) ? SubSampleUtils.getSubSampledBitmapFromResource(res, selectorId, reqWidth,
                    reqHeight) : null;

        }

        public static Bitmap getSubSampledBitmapFromResource(final Resources res, final int selectorId,
                final int reqWidth, final int reqHeight) {
            Bitmap temp = null;

            // A zero id returns null here before the retry logic, again without logging.
            if (selectorId == 0) {
                return null;
            }

            try {
                try {
                    temp = _getSubSampledBitmapFromResource(res, selectorId, reqWidth, reqHeight);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getSubSampledBitmapFromResource(res, selectorId, reqWidth, reqHeight);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
            return temp;
        }

        /**
         * ContentResolver経由のstreamからサブサンプリングしたBitmapを取得
         */
        private static Bitmap _getSubSampledBitmapFromStream(final ContentResolver cr, final Uri uri, final int reqWidth,
                final int reqHeight) {
            // Decoding is delegated to SubSampleUtils. This wrapper adds only the memory retry and
            // the null-on-failure result.
            return SubSampleUtils.getSubSampledBitmapFromContentResolverStream(cr, uri, reqWidth, reqHeight);
        }

        public static Bitmap getSubSampledBitmapFromStream(final ContentResolver cr, final Uri uri, final int reqWidth,
                final int reqHeight) {
            Bitmap temp = null;

            try {
                try {
                    temp = _getSubSampledBitmapFromStream(cr, uri, reqWidth, reqHeight);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getSubSampledBitmapFromStream(cr, uri, reqWidth, reqHeight);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * サブサンプリングしたBitmapを、長辺がreqSizeになるように拡縮してdegreeだけ回転する。
         */
        private static Bitmap _getSubSampledAndOrientationRevicedBitmapFromStream(final ContentResolver cr,
                final Uri uri, final int reqSize, final int degree) {

            // Both requested dimensions are reqSize, and the exact long-side length is set
            // afterwards by scaling. A failed decode returns null, which
            // getOrientationRevicedImage passes on as null.
            final Bitmap bitmap = getSubSampledBitmapFromStream(cr, uri, reqSize, reqSize);

            // Example: with reqSize 1024 and degree 90, a decoded 1600x1200 bitmap is scaled by
            // 0.64 to 1024x768, then rotated to 768x1024.
            final Bitmap temp = ScaleAndResizeUtils.getOrientationRevicedImage(bitmap, reqSize, degree);

            return temp;
        }

        public static Bitmap getSubSampledAndOrientationRevicedBitmapFromStream(final ContentResolver cr, final Uri uri,
                final int reqSize, final int degree) {
            Bitmap temp = null;
            try {
                try {
                    // Both steps inside the worker go through wrappers that already catch every
                    // Throwable, so their failures arrive here as a null result rather than an
                    // exception.
                    temp = _getSubSampledAndOrientationRevicedBitmapFromStream(cr, uri, reqSize, degree);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getSubSampledAndOrientationRevicedBitmapFromStream(cr, uri, reqSize, degree);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }

            return temp;
        }

        /**
         * 「drawable://リソースID」形式のパスからリソースを読み込む。それ以外の形式はnull。
         */
        private static Bitmap _getSubSampledBitmapFromResource(final Resources res, final String filePath,
                final int reqWidth, final int reqHeight) {

            Bitmap temp = null;

            if (StringUtils.startsWith(filePath, "drawable://")) {
                final String tempStr = StringUtils.removeStart(filePath, "drawable://");

                int selectorId = 0;

                // A non-numeric suffix leaves selectorId at 0, which gives null. isNumber also
                // accepts forms such as decimals that createInteger cannot parse; those throw
                // NumberFormatException, which the wrapper catches, so the result is still null.
                if (NumberUtils.isNumber(tempStr)) {
                    selectorId = NumberUtils.createInteger(tempStr);
                }

                // Calls the int overload's public wrapper, which returns null for id 0 and handles
                // its own memory retry.
                temp = getSubSampledBitmapFromResource(res, selectorId, reqWidth, reqHeight);
            }

            return temp;
        }

        public static Bitmap getSubSampledBitmapFromResource(final Resources res, final String filePath,
                final int reqWidth, final int reqHeight) {

            Bitmap temp = null;

            try {
                try {
                    temp = _getSubSampledBitmapFromResource(res, filePath, reqWidth, reqHeight);

                } catch (OutOfMemoryError e) {
                    GLog.bitmapBeforeGcException(e);

                    System.gc();
                    temp = _getSubSampledBitmapFromResource(res, filePath, reqWidth, reqHeight);
                }
            } catch (Throwable e) {
                GLog.bitmapException(e);
            }
            return temp;
        }

    }

    /**
     * BitmapDrawableからBitmapを取得する。
     */
    public static class IncludedBitmapAccessUtils {
        public static Bitmap getBitmapFromDrawable(final Drawable d) {
            Bitmap bitmap = null;
            try {
                // A Drawable that is not a BitmapDrawable raises ClassCastException, and a null d
                // raises NullPointerException; both are caught and give null. The Bitmap returned
                // is the one the drawable holds, not a copy.
                bitmap = ((BitmapDrawable) d).getBitmap();
            } catch (Exception e) {
                GLog.bitmapException(e);
            }
            return bitmap;
        }
    }

}
