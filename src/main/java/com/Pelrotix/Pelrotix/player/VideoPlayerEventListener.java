/*
 * Callbacks through which a video player reports buffering, readiness, start, completion and
 * errors.
 */
package com.Pelrotix.Pelrotix.player;

/**
 * 用于消息互交的事件监听器
 */
public interface VideoPlayerEventListener {
    void onBuffering();
    void onReady();
    void onPlayEnd();
    void onStartPlay();
    void onError();
}
