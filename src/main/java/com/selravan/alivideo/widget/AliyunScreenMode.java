/*
 * Screen mode with two values; ControlView labels Full as exit-fullscreen.
 */
package com.selravan.alivideo.widget;

public enum AliyunScreenMode {
    Small, Full
}
