/*
 * Static facade that reports activity, button and DIY events twice: once to Umeng's
 * `MobclickAgent` and once as an `Intent` started against `ServiceTrackerGoogle`. A lazily created
 * singleton caches the country code of the device locale. The time of first startup is kept in
 * `Preferences` in seconds, so button labels can carry the number of days since then.
 * `onResume`/`onPause` only forward to Umeng.
 */
package jp.privilin.decoproject.model;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import jp.privilin.decoproject.ServiceTrackerGoogle;
import jp.privilin.decoproject.utils.Preferences;

public class Analytics {
    private String locale;
    private static final String START_UP_TIME = "START_UP_TIME";

    private Analytics() {
        this.locale = null;
    }

    /**
     * Holder idiom: the instance is built when `SingletonHolder` is first touched, and class
     * loading makes that happen once.
     */
    private static class SingletonHolder {
        private static final Analytics instance = new Analytics();
    }

    /**
     * `init` runs again on any call where `locale` is still null, so the Umeng setup is repeated
     * until a country has been stored.
     */
    private static Analytics getInstance(Context context) {
        if (SingletonHolder.instance.locale == null) {
            SingletonHolder.instance.init(context);
        }

        return SingletonHolder.instance;
    }

    private static long getNumberOfDaysElapsedFromFirstStartup(Context context) {
        long timeFrom = getTimeStampOfFirstStartUp();
        long timeTo = System.currentTimeMillis() / 1000L;
        // Integer division truncates. For example, 172799 seconds (just under two days) gives 1.
        long diff = (timeTo - timeFrom) / 86400L;// convert to days

        return diff;
    }

    public static String getLocale(Context context) {
        Analytics analytics = getInstance(context);

        return analytics.locale;
    }

    public static void sendDIYEvent(Context context, String nameDIY) {
        MobclickAgent.onEvent(context, "DIY", nameDIY);
        Intent i = new Intent(context, ServiceTrackerGoogle.class);
        // The service tells the three event kinds apart by `type_tracker`: 1 for activity, 2 for
        // button and 3 for DIY, as used in these methods.
        i.putExtra("type_tracker", 3);
        i.putExtra("name_diy", nameDIY);
        context.startService(i);
    }

    public static void sendButtonEvent(Context context, String activityName, String buttonName) {
        MobclickAgent.onEvent(context, "BUTTON", activityName + "-" + buttonName);
        Intent i = new Intent(context, ServiceTrackerGoogle.class);
        i.putExtra("type_tracker", 2);
        i.putExtra("name_activity", activityName);
        i.putExtra("name_Button", buttonName);
        context.startService(i);
    }

    public static void sendActivityEvent(Context context, String activityName) {
        MobclickAgent.onEvent(context, "ACTIVITY", activityName);
        Intent i = new Intent(context, ServiceTrackerGoogle.class);
        i.putExtra("type_tracker", 1);
        i.putExtra("name_activity", activityName);
        context.startService(i);
    }

    public static void sendEventWithRepeatDays(Context Context,
                                               String mainAction,
                                               String actionDetail) {
        long dayDiff = getNumberOfDaysElapsedFromFirstStartup(Context);
        // The day count is appended to the detail. For example, main "Home", detail "share" and
        // day 2 give the Umeng label "Home-share-2".
        sendButtonEvent(Context, mainAction, actionDetail + "-" + dayDiff);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    private static long getTimeStampOfFirstStartUp() {
        long timestamp = Preferences.getLong(START_UP_TIME);

        // A stored 0 counts as no record. The first call saves the current time in seconds, so
        // that call reports day 0.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis() / 1000L;
            Preferences.putLong(START_UP_TIME, timestamp);
        }

        return timestamp;
    }

    private void init(Context context) {
        // Only the country part of the configuration locale is kept, not the language.
        this.locale = context.getResources().getConfiguration().locale.getCountry();

        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(context);
    }
}
