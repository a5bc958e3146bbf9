/*
 * Stand-in for Baidu push's manager, which no registry serves. No push service is here: it
 * binds nothing and sends nothing anywhere.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static void setDefaultNotificationBuilder(Context context,
            CustomPushNotificationBuilder builder) {
    }
}
