/*
 * Static wrappers that read device facts when called. Version comes from Build, and the locale
 * from LocaleUtils. Every screen value is read from the context's current DisplayMetrics through
 * metrics, and nothing is cached between calls.
 */
package jp.privilin.decoproject.new_girlscamera.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import jp.privilin.decoproject.utils.LocaleUtils;

/**
 * Static facts about the device: OS version, locale and screen metrics.
 */
public class DeviceInfo {

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The short locale code the server understands ("ja", "zh-TW", "zh-CN", ..., else "en").
     */
    public static String getLocale() {
        return LocaleUtils.getLocale();
    }

    public static String getCountry(Context context) {
        // Uses the configuration's primary locale. Locale.getCountry returns an empty string when
        // that locale has no region.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * The screen density in dpi, e.g. 320 for xhdpi.
     */
    public static int getScreenDensity(Context context) {
        return metrics(context).densityDpi;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getScreenWidth(Context context) {
        // widthPixels is an int, widened to float here so the dp methods divide without
        // truncation.
        return metrics(context).widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Pixels divided by the density factor, e.g. 1080 px at density 3.0 gives 360 dp.
     */
    public static float getScreenWidthDP(Context context) {
        return getScreenWidth(context) / getDensity(context);
    }

    public static float getScreenHeightDP(Context context) {
        return getScreenHeight(context) / getDensity(context);
    }

    /**
     * The inverse of the dp methods, e.g. 8 dp at density 2.0 gives 16 px. The result is not
     * rounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * getDensity(context);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
