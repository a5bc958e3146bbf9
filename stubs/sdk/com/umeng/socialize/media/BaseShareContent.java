/*
 * Stand-in for Umeng socialize's share content base, which no registry serves.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }
}
