package com.ralvibex.timidityae;

/**
 * Java side of the TiMidity++ synthesizer. The natives live in libtimidityhelper.so, which drives
 * libtimidityplusplus.so (loaded by loadLib). One synthesizer per process, so all state is static:
 * playback state, song length and position, key offset and tempo, and the progress reports to
 * mPlaybackProgressListener, which a monitor thread sends while a song plays.
 */
public class JNIHandler {

    //
    // Constant Definition
    //

    // Class Name for Logging
    private static final String CLASS_NAME = "JNIHandler";

    // Define Debug Flag
    private static final boolean DBG_FLAG = true;

    // Remote-control commands of controlTimidity (key and speed commands are sent by the caller)
    private static final int RC_TOGGLE_PAUSE = 1;
    private static final int RC_STOP = 2;
    private static final int RC_SEEK = 3;

    // Period of the progress reports while a song plays
    private static final int MONITOR_PERIOD_MS = 50;

    // Longest wait of the blocking helpers between two looks at the state
    private static final int WAIT_SLICE_MS = 100;

    public enum PlaybackState {
        STATE_IDLE,         // nothing loaded
        STATE_LOADING,      // play() called, the song is being loaded
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_ERROR         // the song could not be played; the player resets it to STATE_IDLE
    }

    public enum MediaFormat {
        FMT_TIMIDITY,       // MIDI through the synthesizer
        FMT_SOX,            // other media through SoX
        FMT_MEDIAPLAYER     // media through android.media.MediaPlayer
    }

    //
    // Playback Status (read by TimidityaePlayer and PlaybackProgressListener)
    //
    public static volatile PlaybackState state = PlaybackState.STATE_IDLE;
    public static volatile MediaFormat mediaBackendFormat = MediaFormat.FMT_TIMIDITY;
    static volatile PlaybackProgressListener mPlaybackProgressListener = null;

    public static volatile int maxTime = 0;             // song length (ms)
    public static volatile int currTime = 0;            // song position (ms)
    public static volatile int keyOffset = 0;           // transpose (semitones)
    public static volatile int tempoCount = 0;          // speed steps, counted by TimidityaePlayer
    public static volatile int playbackTempo = 0;       // tempo of the song at the position (BPM)
    public static volatile int playbackPercentage = 100; // playback speed (%)

    // Guards state changes; waiters of the blocking helpers wait on it
    private static final Object sLock = new Object();
    // Counts play() calls, so waitForStop() ends with the song it was called for
    private static int sGeneration = 0;
    // Set by stop(): the song ends without reaching its end
    private static volatile boolean sStopRequested = false;

    //
    // Natives of libtimidityhelper.so
    //
    public static native int loadLib(String soPath);
    public static native int unloadLib();
    private static native int prepareTimidity(String configDir, String configFile, int channelMode, int resample,
                                              int bufferSize, int audioRate, boolean preserveSilence, boolean reloading,
                                              boolean freeInsts, int verbosity, int volume);
    private static native int loadSongTimidity(String midPath);
    private static native int getSongPositionMs();
    public static native void controlTimidity(int cmd, int value);
    private static native int getTimidityKey();
    private static native int getTimiditySpeedPercent();
    private static native int getSongTempo();
    private static native boolean isPaused();
    private static native boolean isFinished();

    /**
     * Prepares the synthesizer with <timidityDir><cfgName>. Returns 0 when ready, <0 otherwise.
     */
    public static int init(String timidityDir, String cfgName, int channelMode, int resample, int bufferSize,
                           int audioRate, boolean preserveSilence, boolean reloading, boolean freeInsts,
                           int verbosity, int volume) {
        return prepareTimidity(timidityDir, cfgName, channelMode, resample, bufferSize, audioRate,
                preserveSilence, reloading, freeInsts, verbosity, volume);
    }

    /**
     * Starts playing a MIDI file. Returns 0 when started: the song loads on the monitor thread
     * (STATE_LOADING), then plays (STATE_PLAYING) or fails (STATE_ERROR). Returns -1 while
     * another song is loading or playing.
     */
    public static int play(final String midPath) {
        final int generation;
        synchronized (sLock) {
            if (state == PlaybackState.STATE_LOADING || isActive()) {
                LOGCAT.E(CLASS_NAME, "play", "Busy <" + state + ">");
                return -1;
            }
            generation = ++sGeneration;
            sStopRequested = false;
            mediaBackendFormat = MediaFormat.FMT_TIMIDITY;
            // A new song starts at its own key and speed
            maxTime = 0;
            currTime = 0;
            keyOffset = 0;
            tempoCount = 0;
            playbackTempo = 0;
            playbackPercentage = 100;
            setState(PlaybackState.STATE_LOADING);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                monitor(midPath, generation);
            }
        }, "JNIHandler-" + generation).start();
        return 0;
    }

    // Loads the song, then reports its progress until it ends or is stopped
    private static void monitor(String midPath, int generation) {
        PlaybackState endState = PlaybackState.STATE_IDLE;
        try {
            int length = loadSongTimidity(midPath);
            if (length < 0) {
                LOGCAT.E(CLASS_NAME, "monitor", "loadSongTimidity() fault<ErrorCode:" + length + "> <" + midPath + ">");
                endState = PlaybackState.STATE_ERROR;
                return;
            }
            maxTime = length;
            setState(PlaybackState.STATE_PLAYING);
            LOGCAT.D(DBG_FLAG, CLASS_NAME, "monitor", "Playing " + length + " ms <" + midPath + ">");

            PlaybackProgressListener reported = null;
            while (true) {
                boolean finished = isFinished();
                if (finished) {
                    if (sStopRequested) break;
                    // Reached the end: the last report shows the whole song played
                    currTime = maxTime;
                } else {
                    refresh();
                }

                PlaybackProgressListener listener = mPlaybackProgressListener;
                if (listener != null) {
                    if (listener != reported) {
                        // First report to this listener: it must pass the listener's change filter
                        listener.ResetVars();
                        reported = listener;
                    }
                    listener.onProgressChanged(currTime, maxTime);
                    listener.onTempoChanged(playbackTempo, playbackPercentage);
                }
                if (finished) break;

                try {
                    Thread.sleep(MONITOR_PERIOD_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            controlTimidity(RC_STOP, 0);
        } catch (UnsatisfiedLinkError e) {
            LOGCAT.E(CLASS_NAME, "monitor", "Native method missing: " + e.getMessage());
            endState = PlaybackState.STATE_ERROR;
        } finally {
            synchronized (sLock) {
                if (generation == sGeneration) {
                    setState(endState);
                }
            }
            LOGCAT.D(DBG_FLAG, CLASS_NAME, "monitor", "End <" + endState + ">");
        }
    }

    // Reads position, key, speed, tempo and pause from the synthesizer
    private static void refresh() {
        currTime = getSongPositionMs();
        keyOffset = getTimidityKey();
        playbackPercentage = getTimiditySpeedPercent();
        playbackTempo = getSongTempo();
        synchronized (sLock) {
            if (isActive()) {
                setState(isPaused() ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING);
            }
        }
    }

    private static void setState(PlaybackState newState) {
        synchronized (sLock) {
            state = newState;
            sLock.notifyAll();
        }
    }

    /**
     * True while a song is playing or paused.
     */
    public static boolean isActive() {
        PlaybackState current = state;
        return current == PlaybackState.STATE_PLAYING || current == PlaybackState.STATE_PAUSED;
    }

    /**
     * Pauses or resumes the song and tells the listener which.
     */
    public static void pause() {
        if (!isActive()) return;
        controlTimidity(RC_TOGGLE_PAUSE, 0);
        boolean paused = isPaused();
        synchronized (sLock) {
            if (isActive()) {
                setState(paused ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_PLAYING);
            }
        }
        PlaybackProgressListener listener = mPlaybackProgressListener;
        if (listener != null) {
            listener.onPaused(paused);
        }
    }

    /**
     * Stops the song; the monitor thread then ends it (waitForStop() waits for that).
     */
    public static void stop() {
        if (!isActive()) return;
        sStopRequested = true;
        controlTimidity(RC_STOP, 0);
    }

    public static void seekTo(int millis) {
        if (!isActive()) return;
        controlTimidity(RC_SEEK, millis);
        currTime = getSongPositionMs();
    }

    /**
     * Blocks while a song is loading.
     */
    public static void waitForStable() {
        synchronized (sLock) {
            while (state == PlaybackState.STATE_LOADING) {
                if (!waitSlice()) return;
            }
        }
    }

    /**
     * Blocks until the current song (loading, playing or paused) has ended.
     */
    public static void waitForStop() {
        synchronized (sLock) {
            int generation = sGeneration;
            while (generation == sGeneration && (state == PlaybackState.STATE_LOADING || isActive())) {
                if (!waitSlice()) return;
            }
        }
    }

    /**
     * Called after a control command: the synthesizer has applied it, so the key, speed, tempo
     * and position are read again for the callers that read them next.
     */
    public static void waitUntilReady() {
        if (isActive()) {
            refresh();
        }
    }

    // Waits on sLock (held by the caller); false if interrupted
    private static boolean waitSlice() {
        try {
            sLock.wait(WAIT_SLICE_MS);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Tempo heard: the song's tempo at the playback speed (percent; 0 = not known yet).
     */
    public static int CalculateRealTempo(int tempo, int percent) {
        if (percent <= 0) return tempo;
        return (tempo * percent + 50) / 100;
    }
}
