package com.ralvibex.timidityae;

import android.app.Activity;

import com.pelrotix.pelrotix.utils.MidiUtils;
import com.ralvibex.timidityae.util.Globals;
import com.ralvibex.timidityae.util.SettingsStorage;

import java.io.File;

/**
 * Facade over JNIHandler's static playback state, so all instances share it. Control methods
 * return 0 on success and -1002 when JNIHandler.isActive() is false.
 */
public class TimidityaePlayer {

    //
    // Constant Definition
    //

    // Class Name for Logging
    private static final String CLASS_NAME = "TimidityaePlayer";

    // Define Debug Flag
    private static final boolean DBG_FLAG = true;

    private Activity mTimidityActivity = null;

    public TimidityaePlayer(Activity activity) {
        this.mTimidityActivity = activity;
        // Cleared on each construction. Initialize sets it to true if a native library or
        // JNIHandler.init fails.
        SettingsStorage.onlyNative = false;
    }

    // Load ShareLibraries
    private int LoadShareLibrary(Activity activity) {
        // Try to load library libtimidityhelper.so
        try {
            // timidityhelper loads first, then libtimidityplusplus.so. A failure in either forces
            // onlyNative and nativeMidi. All three failures return -9201, so callers cannot tell
            // which library was missing.
            System.loadLibrary("timidityhelper");
        } catch (UnsatisfiedLinkError e) {
            LOGCAT.E(CLASS_NAME, "LoadShareLibrary", "Can't load timidityhelper.so");

            // Set Native Midi & Only Native
            SettingsStorage.onlyNative = true;
            SettingsStorage.nativeMidi = true;

            return -9201;
        }

        LOGCAT.D(DBG_FLAG, CLASS_NAME, "LoadShareLibrary", "load timidityhelper.so success.");

        // Try to load library libtimidityplusplus.so
        String libTimidity = Globals.getLibDir(activity) + "libtimidityplusplus.so";
        if (JNIHandler.loadLib(libTimidity) < 0) {
            LOGCAT.E(CLASS_NAME, "LoadShareLibrary", "Can't load "+libTimidity);

            // Set Native Midi & Only Native
            SettingsStorage.onlyNative = true;
            SettingsStorage.nativeMidi = true;

            return -9201;
        }

        // Set once libtimidityplusplus.so loads, before soxhelper is tried, so it stays true even
        // if soxhelper then fails.
        Globals.libLoaded = true;
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "LoadShareLibrary", "load "+libTimidity+" success.");

        // Try to load library libsoxhelper.so
        try {
            System.loadLibrary("soxhelper");
        } catch (UnsatisfiedLinkError e) {
            LOGCAT.E(CLASS_NAME, "LoadShareLibrary", "Can't load soxhelper.so");

            // Set Native Media
            SettingsStorage.nativeMedia = true;

            // soxhelper failure switches only nativeMedia on but still returns -9201, so
            // Initialize stops before SettingsStorage.initialize and JNIHandlerInit.
            return -9201;
        }

        LOGCAT.D(DBG_FLAG, CLASS_NAME, "LoadShareLibrary", "load soxhelper.so success.");

        // Return OK
        return 0;
    }

    // Init JNIHandler
    private int JNIHandlerInit() {
        // JNIHandler Init
        int errorCode = JNIHandler.init(
                SettingsStorage.dataFolder + "/timidity/",
                "timidity.cfg",
                SettingsStorage.channelMode,
                SettingsStorage.defaultResamp,
                SettingsStorage.bufferSize,
                SettingsStorage.audioRate,
                SettingsStorage.preserveSilence,
                false,
                SettingsStorage.freeInsts,
                SettingsStorage.verbosity,
                SettingsStorage.volume
        );

        // Check ErrorCode
        if(errorCode == 0|errorCode==-99) {    // Init OK
            // == binds tighter than |, so the test reads (errorCode == 0) | (errorCode == -99).
            // Both codes count as success. Any other code forces native playback and returns
            // -1000.
            LOGCAT.D(DBG_FLAG, CLASS_NAME, "JNIHandlerInit", "success ... ("+errorCode+")");
        } else {
            // Set Native Midi & Only Native
            SettingsStorage.nativeMidi = true;
            SettingsStorage.onlyNative = true;

            // Show Log and Return Error
            LOGCAT.E(CLASS_NAME, "Initialize", "JNIHandler.init() fault<ErrorCode:"+errorCode+">");
            return -1000;
        }

        // Return OK
        return 0;
    }

    //
    // Public APIs
    //
    /**
     * Function     : Initialize
     * Description  : Timidityae Player Initialization Function.
     *
     * @return      : 0 = OK otherwise error.
     */
    public int Initialize(String dataFolder) {
        // Steps run in order and stop at the first nonzero status, returning it: -9201 from
        // library loading, SettingsStorage.initialize's own code, or -1000 from JNIHandlerInit,
        // which reads SettingsStorage fields.
        int status = 0;

        // Reload Settings Storage
        SettingsStorage.reloadSettings(this.mTimidityActivity, dataFolder);

        // Load ShareLibrary
        status = LoadShareLibrary(mTimidityActivity);
        if(status != 0) {
            LOGCAT.E(CLASS_NAME, "Initialize", "LoadShareLibrary() fault<ErrorCode:"+status+">");
            // return failure
            return status;
        }

        // Settings Storage Inialize
        status = SettingsStorage.initialize(mTimidityActivity);
        if(status != 0) {
            LOGCAT.E(CLASS_NAME, "Initialize", "SettingsStorage.initialize() fault<ErrorCode:"+status+">");
            // return failure
            return status;
        }

        // Init JNIHandler
        status = JNIHandlerInit();
        if(status != 0) {
            LOGCAT.E(CLASS_NAME, "Initialize", "JNIHandlerInit() fault<ErrorCode:"+status+">");
            // return failure
            return status;
        }

        // return OK
        return 0;
    }

    /**
     * Nulling the listener silences a still-running watcher thread from Play, which rereads that
     * field before each callback.
     */
    public void Release() {
        Globals.libLoaded = true;
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "Release", "JNIHandler.unloadLib(): "+JNIHandler.unloadLib());

        // Do Cleanup
        synchronized (TimidityaePlayer.class) {
            JNIHandler.mPlaybackProgressListener = null;
        }
    }


    public int PrepareFile(String pakPath, String midPath, String dlsPath) {
        int ret;

        // Extract Midi Files
        ret = MidiUtils.ExportMidiAndDlsfFromDataFile(pakPath, midPath, dlsPath);

        // Return Result
        return ret;
    }

    /**
     * Returns -1004 for a null or empty path, -4001 when the file is missing, -1000 when
     * JNIHandler.play fails, and 0 once playback starts.
     */
    public int Play(String midPath, OnPlaybackStatusListener playbackStatusListener) {
        int ret = -1;

        // Check File Path
        if (midPath == null) {
            LOGCAT.E(CLASS_NAME, "Play", "Invalid argument <Null pointer>.");
            return -1004;
        }

        // Check File Path
        if (midPath.isEmpty()) {
            LOGCAT.E(CLASS_NAME, "Play", "Invalid argument <Empty string>.");
            return -1004;
        }

        // Check File Exist or Not
        File file = new File(midPath);
        if (file.exists() != true) {
            LOGCAT.E(CLASS_NAME, "Play", "Midi file(*.mid) not exist ("+midPath+").");
            return -4001;
        }

        // Wait for Stable
        JNIHandler.waitForStable();

        // Stop Current Playback for Ready to Play
        Stop();

        // Wait for Stop
        Globals.shouldRestore = true;
        // shouldRestore is set after Stop(), which clears it. Stop's -1002 when nothing is playing
        // is ignored.
        JNIHandler.waitForStop();

        // Reset Playback Status Listener if Exists
        if (JNIHandler.mPlaybackProgressListener != null){
            // This is still the previous Play's listener, told playback is unpaused before being
            // replaced.
            JNIHandler.mPlaybackProgressListener.onPaused(false);
        }

        // Let's Play with Timidity Core
        ret = JNIHandler.play(midPath);
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "Play", "Result:"+ret+" <"+midPath+">");

        // Check play status
        if(ret != 0) {
            // Reset State
            JNIHandler.state = JNIHandler.PlaybackState.STATE_IDLE;
            // On failure no listener is installed, and state and backend are forced back before
            // stopping.
            JNIHandler.mediaBackendFormat = JNIHandler.MediaFormat.FMT_MEDIAPLAYER;

            // Return Error
            Stop();
            return -1000;
        }

        // Start Thread
        JNIHandler.mPlaybackProgressListener = new PlaybackProgressListener(playbackStatusListener);
        // Polls every 10 ms until loading ends, then fires onStartPlay whatever state follows. It
        // then blocks until stop and reports onError or onFinish to whichever listener is current
        // at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait till Start
                while (JNIHandler.state == JNIHandler.PlaybackState.STATE_LOADING) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and polling continues.
                        e.printStackTrace();
                    }
                }

                // Callback for Start Play
                synchronized (TimidityaePlayer.class) {
                    if (JNIHandler.mPlaybackProgressListener != null) {
                        // Started Playback
                        JNIHandler.mPlaybackProgressListener.onStartPlay();
                    }
                }

                // Wait till Stop
                JNIHandler.waitForStop();

                // Check State of ERROR
                if (JNIHandler.state == JNIHandler.PlaybackState.STATE_ERROR) {
                    if (JNIHandler.mediaBackendFormat == JNIHandler.MediaFormat.FMT_SOX) {
                        Globals.hardStop = true;
                    }
                    // Set State of IDLE
                    JNIHandler.state = JNIHandler.PlaybackState.STATE_IDLE;

                    synchronized (TimidityaePlayer.class) {
                        if (JNIHandler.mPlaybackProgressListener != null) {
                            // Playback Failed
                            JNIHandler.mPlaybackProgressListener.onError();
                        }
                    }

                } else {
                    synchronized (TimidityaePlayer.class) {
                        if (JNIHandler.mPlaybackProgressListener != null) {
                            // Plays Have All Finished
                            JNIHandler.mPlaybackProgressListener.onFinish();
                        }
                    }
                }
            }
        }).start();

        return 0;
    }

    public boolean IsPaused() {
        // There is no isActive check here. The result is false in any state other than paused.
        return (JNIHandler.state == JNIHandler.PlaybackState.STATE_PAUSED);
    }

    public int Pause() {
        // 재생상태가 아니면 Pause 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.D(DBG_FLAG, CLASS_NAME, "Pause", "Invalid command.");
            return -1002;
        }

        JNIHandler.pause();

        return 0;
    }

    public int Stop() {
        // 재생상태가 아니면 Stop 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.D(DBG_FLAG, CLASS_NAME, "Invalid command.");
            return -1002;
        }

        // Cleared before stopping, and Play sets it to true again afterwards. The call blocks
        // until playback has stopped.
        Globals.shouldRestore = false;
        JNIHandler.stop();

        // Wait for Stop
        JNIHandler.waitForStop();
        return 0;
    }

    public int SeekTo(int millis) {

        // 재생상태가 아니면 SeekTo 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "SeekTo", "Invalid command.");
            return -1002;
        }

        JNIHandler.seekTo(millis);

        return 0;
    }

    public int GetDuration() {
        // 재생상태가 아니면 GetDuration 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "GetDuration", "Invalid command.");
            return -1002;
        }

        return JNIHandler.maxTime;
    }

    public int GetPlayedDuration() {
        // 재생상태가 아니면 GetPlayedDuration 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "GetPlayedDuration", "Invalid command.");
            return -1002;
        }

        return JNIHandler.currTime;
    }

    /**
     * Audio Key Change
     */
    // Key Up One Step
    public int AudioKeyUp() {
        // 재생상태가 아니면 AudioKeyUp 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "AudioKeyUp", "Invalid command.");
            return -1002;
        }

        JNIHandler.controlTimidity(15, 1);
        JNIHandler.waitUntilReady();
        return 0;
    }

    // Key Down One Step
    public int AudioKeyDown() {
        // 재생상태가 아니면 AudioKeyDown 은 무의미하다!
        if(JNIHandler.isActive()!= true) {
            LOGCAT.E(CLASS_NAME, "AudioKeyDown", "Invalid command.");
            return -1002;
        }

        JNIHandler.controlTimidity(16, -1);
        JNIHandler.waitUntilReady();
        return 0;
    }

    // Audio Key Set
    public int SetAudioKey(int setKey) {
        // 재생상태가 아니면 SetAudioKey 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "ResetAudioKey", "Invalid command.");
            return -1002;
        }

        if(JNIHandler.keyOffset > setKey) {
            // The delta is setKey minus the current offset: offset 2 with setKey -1 sends 16 with
            // -3, and offset -1 with setKey 2 sends 15 with 3. Equal values send nothing.
            JNIHandler.controlTimidity(16, setKey - JNIHandler.keyOffset);
            JNIHandler.waitUntilReady();
        } else if(JNIHandler.keyOffset < setKey) {
            JNIHandler.controlTimidity(15, setKey - JNIHandler.keyOffset);
            JNIHandler.waitUntilReady();
        }

        LOGCAT.D(DBG_FLAG, CLASS_NAME, "SetAudioKey", "JNIHandler.keyOffset: "+JNIHandler.keyOffset);

        return 0;
    }

    // Audio Key Reset
    public int ResetAudioKey() {
        // 재생상태가 아니면 ResetAudioKey 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "ResetAudioKey", "Invalid command.");
            return -1002;
        }

        // Same as SetAudioKey(0): offset 3 sends 16 with -3.
        if(JNIHandler.keyOffset > 0) {
            JNIHandler.controlTimidity(16, 0 - JNIHandler.keyOffset);
            JNIHandler.waitUntilReady();
        } else if(JNIHandler.keyOffset < 0) {
            JNIHandler.controlTimidity(15, 0 - JNIHandler.keyOffset);
            JNIHandler.waitUntilReady();
        }

        LOGCAT.D(DBG_FLAG, CLASS_NAME, "ResetAudioKey", "JNIHandler.keyOffset: "+JNIHandler.keyOffset);

        return 0;
    }

    // Get Audio Key
    public int GetAudioKey() {
        // 재생상태가 아니면 GetAudioKey 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "GetAudioKey", "Invalid command.");
            return -1002;
        }

        return JNIHandler.keyOffset;
    }

    /**
     * Playback Speed Change
     */
    // Speed up

    public int PlaybackSpeedUp() {
        // 재생상태가 아니면 PlaybackSpeedUp 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "PlaybackSpeedDown", "Invalid command.");
            return -1002;
        }

        JNIHandler.controlTimidity(17, 1);
        JNIHandler.waitUntilReady();
        // The step is counted after the command completes. ResetPlaybackSpeed relies on this count
        // to undo all steps at once.
        JNIHandler.tempoCount++;
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "PlaybackSpeedUp", "JNIHandler.tempoCount: "+JNIHandler.tempoCount);

        return 0;
    }

    // Speed down

    public int PlaybackSpeedDown() {
        // 재생상태가 아니면 PlaybackSpeedDown 은 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "PlaybackSpeedDown", "Invalid command.");
            return -1002;
        }

        JNIHandler.controlTimidity(18, 1);
        JNIHandler.waitUntilReady();
        JNIHandler.tempoCount--;
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "PlaybackSpeedUp", "JNIHandler.tempoCount: "+JNIHandler.tempoCount);

        return 0;
    }

    // Reset Playback Speed

    public int ResetPlaybackSpeed() {
        // 재생상태가 아니면 ResetPlaybackSpeed 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "ResetPlaybackSpeed", "Invalid command.");
            return -1002;
        }

        // tempoCount 3 sends 18 with 3, and tempoCount -2 sends 17 with 2. The count is then
        // zeroed.
        if(JNIHandler.tempoCount > 0) {
            JNIHandler.controlTimidity(18, JNIHandler.tempoCount);
            JNIHandler.waitUntilReady();
        } else if(JNIHandler.tempoCount < 0) {
            JNIHandler.controlTimidity(17, 0 - JNIHandler.tempoCount);
            JNIHandler.waitUntilReady();
        }

        JNIHandler.tempoCount = 0;
        LOGCAT.D(DBG_FLAG, CLASS_NAME, "PlaybackSpeedUp", "JNIHandler.tempoCount: "+JNIHandler.tempoCount);

        return 0;
    }

    // Get Tempo

    public int GetTempo() {
        // 재생상태가 아니면 GetTempo 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "GetTempo", "Invalid command.");
            return -1002;
        }

        // Same conversion PlaybackProgressListener applies before onTempoChanged.
        return JNIHandler.CalculateRealTempo(JNIHandler.playbackTempo, JNIHandler.playbackPercentage);
    }

    // Get Playback Speed Percentage

    public int GetPlaybackSpeedPercentage() {
        // 재생상태가 아니면 GetPlaybackSpeedPercentage 는 무의미하다!
        if(JNIHandler.isActive() != true) {
            LOGCAT.E(CLASS_NAME, "GetPlaybackSpeedPercentage", "Invalid command.");
            return -1002;
        }

        return JNIHandler.playbackPercentage;
    }
}
