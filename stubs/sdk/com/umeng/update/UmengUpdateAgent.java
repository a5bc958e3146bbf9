/*
 * Stand-in for Umeng's update agent, which no registry serves. It finds no update and sends
 * nothing anywhere.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
