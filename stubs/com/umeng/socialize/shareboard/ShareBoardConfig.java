// Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share board settings).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public void setTitleVisibility(boolean visible) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }
}
