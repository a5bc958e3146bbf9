/*
 * Sends screen-view hits to Google Analytics through one lazily created Tracker shared by all
 * callers.
 */
package jp.privilin.decoproject.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.obralia.opencameraandroid.util.GLog;

public class GAHelper {

    private static Tracker appTracker;

    /**
     * GAへのView送信
     *
     * @param screenName スクリーン名 （例 "MemoEdit" 等）
     */
    public static void sendView(Context context, String screenName) {
        try {
            // アナリティクスにViewを送信
            Tracker tracker = getAppTracker(context);
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            // Any exception, including a failure to create the tracker, ends here as a warning, so
            // analytics errors never reach the caller.
            GLog.w("", "Google Analytics Error", e);
        }
    }


    /**
     * Tracker生成(アプリ内で共有)
     */
    public static Tracker getAppTracker(Context context) {
        // The tracker is built once, with the first caller's context; contexts passed later are
        // ignored.
        if (appTracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Locally queued hits are dispatched every 30 seconds.
            ga.setLocalDispatchPeriod(30);
            appTracker = ga.newTracker("UA-00000000-0");
        }
        return appTracker;
    }

}
