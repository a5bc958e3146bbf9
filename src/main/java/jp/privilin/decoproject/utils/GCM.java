package jp.privilin.decoproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The GCM registration id as the app keeps it, and the app's version name sent with it.
 */
public class GCM {

    private static final String PREFS = "GCM";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * The stored id, or "" when the device is not registered yet.
     */
    public static String getRegistrationId(Context context) {
        return getRegistrationIdInSharedPreferences(context);
    }

    public static String getRegistrationIdInSharedPreferences(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
