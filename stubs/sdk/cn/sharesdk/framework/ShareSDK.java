/*
 * Stand-in for ShareSDK's entry point (social sign-in and share), which no registry serves.
 * It sends nothing anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
