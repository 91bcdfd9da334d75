/*
 * Integer codes for the player's states, kept as constants of an interface; they run from -1 for
 * an error and 0 for uninitialized up to 5 for finished playback.
 */
package com.Pelrotix.Pelrotix.player;

public interface PLAYER_STATUS {

    public static final int ERROR           = -1;           // 錯誤
    public static final int UNINITIALIZED   = 0;            // 尚未初始化
    public static final int INITIALIZED     = 1;            // SetDataSource 後, 且尚未開始播放
    public static final int PLAY            = 2;            // 正在播放
    public static final int PAUSE           = 3;            // 暫停播放
    public static final int STOP            = 4;            // 播放停止
    public static final int FINISH          = 5;            // 播放結束
}
