/*
 * Stand-in for Umeng socialize's QZone sign-on handler, which no registry serves.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity) {
    }
}
