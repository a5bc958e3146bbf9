/*
 * Sends caught exceptions to Crashlytics, and screen views and events to Google Analytics. Any
 * Throwable raised while sending is caught and ignored, so tracking failures do not reach callers.
 * getAppTracker creates one Tracker on first use and caches it in a static field that both send
 * methods share. The stamp and background helpers replace a null label with DEFAULT, then send an
 * event with a fixed category and action.
 */
package jp.obralia.opencameraandroid.util.tracker;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackUtils {

    private static Tracker appTracker;
    private static final String GA_TRACKER_ID = "UA-00000000-0";

    public static void crashlyiticsTrack(Throwable throwable){
        try {
            Crashlytics.logException(throwable);
        } catch (Throwable e) {
            //nop
        }
    }

    public static void googleAnalyticsTrackSendView(Context context, String viewTitle){
        try {
            Tracker tracker = getAppTracker(context);
            if (tracker != null){
                // The screen name is stored on the shared tracker, so it stays attached to later
                // hits until it is set again.
                tracker.setScreenName(viewTitle);
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        } catch (Throwable e) {
            //nop
        }
    }

    /**
     * The 30-second local dispatch period is applied only when the tracker is first built.
     */
    private static Tracker getAppTracker(Context context){
        if (appTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setLocalDispatchPeriod(30);
            appTracker = analytics.newTracker(GA_TRACKER_ID);
        }
        return appTracker;
    }

    public static void googleAnalyticsTrackSendEvent(Context context, String category, String action, String label){
        try {
            Tracker tracker = getAppTracker(context);
            if (tracker != null){
                // Each event carries the value 1, so summed values equal the number of events.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setValue(1)
                                .build()
                );
            }
        } catch (Throwable e) {
            //nop
        }
    }

    public static void stampSelectTrack(Context context, String label){
        if (label == null){
            label = "DEFAULT";
        }
        googleAnalyticsTrackSendEvent(context, "OPEN_CAMERA_EVENT", "STAMP_IMAGE_SELECT", label);
    }

    public static void backGroundSelectTrack(Context context, String label){
        if (label == null){
            label = "DEFAULT";
        }
        googleAnalyticsTrackSendEvent(context, "OPEN_CAMERA_EVENT", "BACK_GROUND_IMAGE_SELECT", label);
    }
}
