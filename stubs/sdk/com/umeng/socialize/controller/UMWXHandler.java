/*
 * Stand-in for Umeng socialize's WeChat handler, which no registry serves.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

    public void setWXTitle(String title) {
    }

    public void setCircleTitle(String title) {
    }
}
