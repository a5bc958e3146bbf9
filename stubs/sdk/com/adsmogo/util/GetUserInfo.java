/*
 * Stand-in for AdsMogo ads' device facts, which no registry serves. It reads nothing from the
 * device: every fact is empty.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;

public class GetUserInfo {

    public static String getDeviceID(Context context) {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getIDByMAC(Context context) {
        return "";
    }

    public static String getS2sNetworkType(Context context) {
        return "";
    }

    public static String getLanguage() {
        return "";
    }

    public static String getApplicationName(Context context) {
        return "";
    }

    public static String getPackageName(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    /** Latitude and longitude joined by a space; empty when unknown. */
    public static String getLocationFromGPSOrNET(Activity activity) {
        return "";
    }

    public static String getAndroidId(Context context) {
        return "";
    }

    public static boolean IsCanUseSdCard() {
        return false;
    }

    public static String getLac(Context context) {
        return "";
    }

    public static String getCell(Context context) {
        return "";
    }

    public static int getScreenOrientation(Context context) {
        return 0;
    }

    public static boolean isTabletDevice(Context context) {
        return false;
    }
}
