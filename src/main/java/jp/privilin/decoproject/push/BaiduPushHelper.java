/*
 * Starts and stops Baidu Push for the app and keeps the channel id it returns in Preferences.
 * register starts the service and installs a custom notification style. The channel id arrives
 * later through BaiduPushMessageReceiver.onBind, which stores it with setRegistrationId.
 */
package jp.privilin.decoproject.push;

import android.app.Notification;
import android.content.Context;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import jp.privilin.decoproject.R;
import jp.privilin.decoproject.utils.MySharePreferences;
import jp.privilin.decoproject.utils.Preferences;

/**
 * Baidu Push 关联类
 */
public class BaiduPushHelper {
    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
    /**
     * Preferences key under which the current channel id is kept.
     */
    public static final String BAIDU_PUSH_CHANNEL_ID = "baidu_push_channel_id";

    public static String getRegistrationId() {
        return Preferences.getString(BAIDU_PUSH_CHANNEL_ID);
    }

    public static void setRegistrationId(String id) {
        Preferences.putString(BAIDU_PUSH_CHANNEL_ID, id);
    }

    public static void register(Context context) {
        // The service is started with the application context, so it is not tied to the calling
        // screen.
        PushManager.startWork(context.getApplicationContext(),
                0,
                BAIDU_API_KEY);

        // Push: 设置自定义的通知样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.notification_row,
                R.id.icon,
                R.id.title,
                R.id.text
        );
        // 点击后自动取消通知
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 通知时有声音和震动
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // 小图标
        cBuilder.setStatusbarIcon(R.mipmap.ic_launcher);
        // 通知的震动方式
        cBuilder.setNotificationVibrate(new long[] {100, 100, 100});

        // The notification builder sets auto-cancel on tap, default sound plus vibration, the
        // launcher icon as status-bar icon, and vibrate timings in milliseconds.
        PushManager.setDefaultNotificationBuilder(context, cBuilder);
    }

    /**
     * Uses the application context from MySharePreferences, so callers need no Context.
     */
    public static void unregister() {
        PushManager.stopWork(MySharePreferences.getAppContext());
    }
}
