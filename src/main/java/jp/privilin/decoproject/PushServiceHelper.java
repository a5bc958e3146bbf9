/*
 * Chooses the push backend from a market flag: the China-market build registers with Baidu push
 * and all other builds with GCM, and registration ids are read from the same backend.
 */
package jp.privilin.decoproject;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import jp.privilin.decoproject.model.Analytics;
import jp.privilin.decoproject.push.BaiduPushHelper;
import jp.privilin.decoproject.utils.GCM;
import jp.privilin.decoproject.utils.MarketInfo;

public class PushServiceHelper {

    /**
     * Each call first logs an analytics event. On the GCM path an empty stored id triggers
     * registration; otherwise the existing id is only logged.
     */
    public static void register(Context context) {
      if (MarketInfo.IS_CHINA_MARKET) {
          Analytics.sendButtonEvent(context, "BaiduPush", "register called");
          BaiduPushHelper.register(context);
      }
      else {
          Analytics.sendButtonEvent(context, "GCMPush", "register called");
          final String regId = GCM.getRegistrationId(context);
          if (regId.equals("")) {
              GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
          } else {
              Log.v("", "Already registered: regId = " + regId);
          }
      }
    }

    public static String getRegistrationId(Context context) {
        return (MarketInfo.IS_CHINA_MARKET) ? BaiduPushHelper.getRegistrationId() : GCM
                .getRegistrationId(context);

    }
}
