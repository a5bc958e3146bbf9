package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Static bitmap helpers. The app's canvas is 3:4 (width:height).
 */
public class BitmapUtils {

    /**
     * Decodes the file scaled to fit the given bounds, keeping its aspect ratio (a 3:4 picture
     * fills a 3:4 bound). Null when it cannot be decoded.
     */
    public static Bitmap decodeFileImage(File file, int width, int height) {
        Bitmap bitmap = jp.privilin.decoproject.util.BitmapUtils.decodeLargeFile(file.getPath(), width, height);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap fitted = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (fitted != bitmap) {
            bitmap.recycle();
        }
        return fitted;
    }

    /**
     * As decodeFileImage, but a missing file throws.
     */
    public static Bitmap decodeFileImage2(File file, int width, int height) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return decodeFileImage(file, width, height);
    }

    /**
     * The canvas height for a width, e.g. 320 gives 427.
     */
    public static int getHeightByRatio(int width) {
        return Math.round(width * 4f / 3f);
    }

    public static int getWidthByRatio(int height) {
        return Math.round(height * 3f / 4f);
    }

    /**
     * 0 degrees returns the same bitmap.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The EXIF rotation of the file in degrees (0, 90, 180 or 270).
     */
    public static int getOrientation(String path) {
        return jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils.OptionsUtils.getRotateDegree(path);
    }

    /**
     * A mutable copy, using the file as swap space so that only one copy is in memory at a time.
     * The input is recycled; on an I/O failure it is returned as it is.
     */
    public static Bitmap convertToMutable(Bitmap bitmap, File file) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channel = randomAccessFile.getChannel();
            MappedByteBuffer map;
            try {
                map = channel.map(FileChannel.MapMode.READ_WRITE, 0, (long) bitmap.getRowBytes() * height);
            } catch (IOException e) {
                channel.close();
                randomAccessFile.close();
                file.delete();
                throw e;
            }
            bitmap.copyPixelsToBuffer(map);
            Bitmap.Config config = bitmap.getConfig();
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(width, height, config);
            map.position(0);
            bitmap.copyPixelsFromBuffer(map);
            channel.close();
            randomAccessFile.close();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales to fill newWidth x newHeight and crops the overflow evenly. Null gives null.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        if (source == null) {
            return null;
        }
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return dest;
    }

    /**
     * Keeps the parts of src where the mask is opaque.
     */
    public static Bitmap cropBitmapWithMask(Bitmap src, Bitmap mask) {
        return jp.obralia.opencameraandroid.util.image.bitmap.BitmapUtils.CroppingUtils.cropBitmapWithMask(src, mask);
    }

    public static int convertDpToPixels(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap scaleBitmapByWidth(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    public static Bitmap scaleBitmapByHeight(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    /**
     * Draws overlay centred on base, which must be mutable.
     */
    public static void drawOverlayBitmap(Bitmap base, Bitmap overlay) {
        new Canvas(base).drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                (base.getHeight() - overlay.getHeight()) / 2f, null);
    }

    /**
     * Writes a PNG and recycles the bitmap.
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, File file) {
        boolean result = writeBitmapToFileNoRecycle(bitmap, file);
        bitmap.recycle();
        return result;
    }

    /**
     * Writes a PNG; false when the file cannot be written.
     */
    public static boolean writeBitmapToFileNoRecycle(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A copy with the watermark chosen in the settings ("CommonPrefs" water_mark_id, a drawable
     * id) in the bottom-right corner. 0 (never chosen) and 8181 (none) return the bitmap as it is.
     */
    public static Bitmap addWaterMark(Bitmap bitmap, Context context) {
        int waterMarkId = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getInt("water_mark_id", 0);
        if (waterMarkId == 0 || waterMarkId == 8181) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), waterMarkId);
        new Canvas(result).drawBitmap(mark, result.getWidth() - mark.getWidth(), result.getHeight() - mark.getHeight(), null);
        mark.recycle();
        return result;
    }

    /**
     * Converts an NV21 camera frame to ARGB pixels.
     */
    public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
        final int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max((0xff & yuv420sp[yp]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.min(Math.max(y1192 + 1634 * v, 0), 262143);
                int g = Math.min(Math.max(y1192 - 833 * v - 400 * u, 0), 262143);
                int b = Math.min(Math.max(y1192 + 2066 * u, 0), 262143);
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
