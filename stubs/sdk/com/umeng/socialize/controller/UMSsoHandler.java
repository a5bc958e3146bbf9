/*
 * Stand-in for Umeng socialize's single sign-on handler, which no registry serves. It signs
 * nobody in.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
