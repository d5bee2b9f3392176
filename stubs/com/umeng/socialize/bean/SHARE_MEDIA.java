// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share): the platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_FAVORITE, WEIXIN_CIRCLE
}
