package jp.privilin.decoproject;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Tells Samsung tablets apart, whose cameras need the saved image rotated.
 */
public class SamsungHelper {

    /**
     * True for a Samsung device whose screen is large or extra large.
     */
    public static boolean isSamsungTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
