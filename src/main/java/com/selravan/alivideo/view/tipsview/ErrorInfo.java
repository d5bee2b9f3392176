/*
 * Enum with two constants, Normal and UnConnectInternet, and no behaviour.
 */
package com.selravan.alivideo.view.tipsview;

public enum ErrorInfo {
    Normal, UnConnectInternet
}
