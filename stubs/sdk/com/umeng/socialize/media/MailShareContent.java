/*
 * Stand-in for Umeng socialize's mail share content, which no registry serves.
 */
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {

    public MailShareContent(UMImage image) {
    }
}
