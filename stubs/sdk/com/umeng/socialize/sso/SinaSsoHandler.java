/*
 * Stand-in for Umeng socialize's Sina Weibo sign-on handler, which no registry serves.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
