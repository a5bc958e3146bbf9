/*
 * Looks up app resources: strings with optional format arguments, colors, and drawable ids found
 * by field name through reflection on R.drawable. The quiet variant turns a missing name into 0.
 */
package jp.obralia.opencameraandroid.util;

import android.content.Context;

import java.io.FileNotFoundException;

import jp.obralia.opencameraandroid.R;

/**
 * Resource look-up helpers.
 */
public class ResourcesUtils {

    public static String getStringAtResId(Context context, int resId, Object... formatArgs) {
        // With no arguments, plain getString is used, so the text is not run through formatting.
        return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    public static int getColorAtResId(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * The R.drawable id of the given name, or 0 if there is none.
     */
    public static int getDrawableResourceIdQuietly(String name) {
        try {
            return getDrawableResourceId(name);
        } catch (FileNotFoundException e) {
            GLog.exceptionDebuggable(e);
            return 0;
        }
    }

    /**
     * The R.drawable id of the given name.
     */
    public static int getDrawableResourceId(String name) throws FileNotFoundException {
        try {
            // Any failure, such as no such field or a field that is not an int, becomes one
            // checked FileNotFoundException.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new FileNotFoundException("drawable not found: " + name);
        }
    }
}
