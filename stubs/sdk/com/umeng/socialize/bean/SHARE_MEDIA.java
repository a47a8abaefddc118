// Stand-in for the Umeng share and sign-in SDK: the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, DOUBAN, QQ, QZONE
}
