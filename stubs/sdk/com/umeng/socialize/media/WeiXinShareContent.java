/*
 * Stand-in for Umeng socialize's WeChat share content, which no registry serves.
 */
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent(UMImage image) {
    }
}
