/*
 * Stand-in for Umeng socialize's Tencent Weibo sign-on handler, which no registry serves.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
}
