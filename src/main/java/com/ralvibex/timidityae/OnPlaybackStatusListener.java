/*
 * Callbacks a client receives about playback start, progress, tempo, pause, completion and
 * failure.
 */
package com.ralvibex.timidityae;

public interface OnPlaybackStatusListener {
    void onStartPlay();
    void onProgressChanged(int playedDuration, int duration);
    void onTempoChanged(int tempo, int TempoPercentage);
    void onPaused(boolean paused);
    void onFinish();
    void onError();
}
