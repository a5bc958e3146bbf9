/*
 * Stand-in for Umeng socialize's platform names, which no registry serves.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, RENREN, DOUBAN, EMAIL, SMS, FACEBOOK, TWITTER,
    GOOGLEPLUS
}
