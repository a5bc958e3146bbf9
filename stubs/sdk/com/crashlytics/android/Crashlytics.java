/*
 * Stand-in for Crashlytics (crash reporting), which no registry serves. It logs locally and sends
 * nothing anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /**
     * Crashlytics records this as a non-fatal issue; this stub only writes a logcat warning.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user=" + identifier);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "userName=" + name);
    }
}
