package com.selravan.alivideo.constants;

/**
 * The source the hosts are about to play, set just before they build an AliyunLocalSource.
 */
public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "localSource";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_TITLE = "";
}
