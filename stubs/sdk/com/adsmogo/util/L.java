/*
 * Stand-in for AdsMogo ads' logger, which no registry serves. It logs locally.
 */
package com.adsmogo.util;

import android.util.Log;

public class L {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
