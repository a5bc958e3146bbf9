/*
 * Stand-in for Umeng socialize's platform settings, which no registry serves. It keeps only the
 * platform order and holds no sign-in handler.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /**
     * Umeng returns the handler registered for this request code; setSsoHandler keeps nothing
     * here, so this is always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void supportQQPlatform(Context context, String targetUrl) {
    }

    public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor,
            boolean show) {
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        return new UMWXHandler();
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        return new UMWXHandler();
    }

    public void setPlatformOrder(SHARE_MEDIA... order) {
        platforms = Arrays.asList(order);
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
