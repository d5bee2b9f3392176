// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share): platform keys are ignored.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setWeixin(String appId, String secret) {
    }
}
