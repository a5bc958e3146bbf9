/*
 * Stand-in for Umeng socialize's WeChat Moments share content, which no registry serves.
 */
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {

    public CircleShareContent(UMImage image) {
    }
}
