/*
 * Sends a named custom analytics event through the Crashlytics Answers kit, tagged with the
 * device's build details and the carrier and country values that UserInfo reports.
 */
package jp.privilin.decoproject.utils;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import jp.privilin.decoproject.model.UserInfo;

public class FabricHelper {

    private static final Context CTX = MySharePreferences.getAppContext();

    public static void sendErrorEvent(String errorEventName) {
        // The event name comes from the caller; each call logs one event carrying the same fixed
        // attribute set.
        CustomEvent event = new CustomEvent(errorEventName)
                .putCustomAttribute("MANUFACTURER", Build.MANUFACTURER)
                .putCustomAttribute("MODEL", Build.MODEL)
                .putCustomAttribute("DEVICE", Build.DEVICE)
                .putCustomAttribute("VERSION", Build.VERSION.SDK_INT)
                .putCustomAttribute("ABI", Build.CPU_ABI)
                .putCustomAttribute("ABI2", Build.CPU_ABI2)
                .putCustomAttribute("MARKET", UserInfo.getCarrier())
                .putCustomAttribute("COUNTRY", UserInfo.getCountry());
        Answers.getInstance().logCustom(event);
    }
}
