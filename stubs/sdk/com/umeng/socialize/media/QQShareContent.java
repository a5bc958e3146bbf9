/*
 * Stand-in for Umeng socialize's QQ share content, which no registry serves.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public void setShareImage(UMImage image) {
    }

    public void setTargetUrl(String url) {
    }
}
