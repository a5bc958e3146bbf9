/*
 * Sends a caught exception both to the local stack-trace output and to Crashlytics as a non-fatal
 * report.
 */
package jp.privilin.decoproject.utils;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    public static void logException(Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
    }
}
