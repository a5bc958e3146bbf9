/*
 * Each call looks up the default SharedPreferences through the application context that
 * MySharePreferences holds, so that context has to be set before any call here. Writes use
 * apply(), which updates memory at once and writes to disk in the background, so a read right
 * after a put already sees the new value.
 */
package jp.privilin.decoproject.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences, for callers that have no Context at hand.
 * Missing ints and longs read as 0 and missing strings as null.
 */
public class Preferences {

    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(MySharePreferences.getAppContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    /**
     * A value of another type stored under the same key makes the read throw ClassCastException.
     */
    public static int getInt(String key) {
        return get().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return get().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }
}
