package jp.privilin.decoproject.utils;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
