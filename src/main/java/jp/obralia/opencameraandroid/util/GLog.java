/*
 * Thin wrappers over android.util.Log. Methods that take a tag pass it straight through. The
 * exception helpers log under the fixed tag GLog with a short label, at either error or warning
 * level.
 */
package jp.obralia.opencameraandroid.util;

import android.util.Log;

/**
 * Log helper of the collage editor.
 */
public class GLog {

    private static final String TAG = "GLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void exception(Throwable tr) {
        Log.e(TAG, "exception", tr);
    }

    public static void exceptionDebuggable(Throwable tr) {
        // Same as exception, but at warning level.
        Log.w(TAG, "exception", tr);
    }

    public static void bitmapException(Throwable tr) {
        Log.e(TAG, "bitmap", tr);
    }

    public static void bitmapBeforeGcException(Throwable tr) {
        Log.w(TAG, "bitmap before gc", tr);
    }
}
