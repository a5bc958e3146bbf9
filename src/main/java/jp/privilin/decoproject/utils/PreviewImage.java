/*
 * Writes a 120 by 160 PNG preview to preview_image.png in the app cache directory, replacing any
 * earlier one. The image is either scaled from a given bitmap or a plain white placeholder.
 * Failures are logged to Crashlytics and not rethrown.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewImage {

    public static void create(Context context, Bitmap bitmap) {
        try {
            // Scaling ignores aspect ratio, so a 640 by 480 source is stretched to 120 by 160.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 120, 160, true);
            save(context, newBitmap);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void reset(Context context) {
        try {
            Bitmap resetBitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resetBitmap);
            canvas.drawColor(Color.WHITE);
            save(context, resetBitmap);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Recycles targetBitmap after writing it, so callers must not use that bitmap afterwards.
     */
    private static void save(Context context, Bitmap targetBitmap) throws IOException {
        File f = new File(context.getCacheDir(), "preview_image.png");

        f.createNewFile();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect.
        targetBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();

        FileOutputStream fos = new FileOutputStream(f);
        try {
            fos.write(bitmapdata);
            fos.flush();
        } finally {
            fos.close();
        }

        targetBitmap.recycle();

        System.gc();
    }
}
