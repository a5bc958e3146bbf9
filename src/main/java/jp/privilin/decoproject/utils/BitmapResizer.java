package jp.privilin.decoproject.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images through the activity's ContentResolver at a reduced size.
 */
public class BitmapResizer {

    private final Activity activity;

    public BitmapResizer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the image at uri, sampled down by powers of two while it stays at least
     * maxWidth x maxHeight, e.g. 4000x3000 for 720x960 decodes at 2000x1500. Null when it is not
     * an image.
     */
    public Bitmap resize(Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
