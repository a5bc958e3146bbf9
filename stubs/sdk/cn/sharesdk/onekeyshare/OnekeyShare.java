/*
 * Stand-in for ShareSDK's one-key share, which no registry serves. It posts nothing: show
 * answers through the callback as if the user cancelled.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /** ShareSDK's action code for a share. */
    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void setImagePath(String imagePath) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
    }

    public void setVenueName(String venueName) {
    }

    public void setText(String text) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(context, platform);
        callback.onCancel(target, ACTION_SHARE);
    }
}
