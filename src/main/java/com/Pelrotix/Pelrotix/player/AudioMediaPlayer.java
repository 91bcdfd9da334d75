package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.IOException;

public class AudioMediaPlayer {
    /**
     * Any mode other than LOOP_PLAY leaves MediaPlayer looping off.
     */
    public static final int ONCE_PLAY = 2;
//    playbackAudioPlay sequence.
    public static final int LOOP_PLAY = 1;
//    Repeat playbackAudioPlay sequence.

    private static final boolean LOGCAT_FLAG = true;
    private static final String CLASS_NAME = "AudioFilePlayer";

    public static final int STOP_COMMAND_END_PLAYBACK = 3;
//    Thread<playing> keeps running after playback completes, until a stop command.
    private static final int HANDLER_MESSAGE_START_PLAY = 0;
//    Playback start.
    private static final int HANDLER_MESSAGE_UPDATE_PROGRESS = 1;
//    Updated playback progress.
    private static final int HANDLER_MESSAGE_FINISH = 2;
//    End playbackAudioPlay.
    private static final int HANDLER_MESSAGE_ERROR = -1;
//    Playback error.
    private int mLoopFlag;
//    Loop mode: LOOP_PLAY, ONCE_PLAY or STOP_COMMAND_END_PLAYBACK.

    private int mCurrentPosition;
    private int mDuration;
//    period of time.
    private int mSeekTime;
//    Pending seek position [ms], -1 when none.

    private Context mContext;
    private MediaPlayer mAudioPlayer;
//    Instance of AudioPlayer.
    private volatile int mPlayStatus;
//    Play status: 0 idle, 1 prepared, 2 playing, 3 paused, 4 stopped, 5 finished, -1 error.
    private Thread mThreadOfPlaying;
    private PlayEventListener mCallBack;
    private Handler mHandler = null;

    /**
     * These flags are set by MediaPlayer listener callbacks and by Stop on the caller's thread,
     * and read by the worker's polling loops. Volatile makes each write visible to the worker
     * without locking.
     */
    private volatile boolean mOnErrorFlag;
//    Error timing.
    private volatile boolean mOnSeekCompleteFlag;
//    Seek completed timing.
    private volatile boolean mOnCompletionFlag;
//    Playback completed timing.
    private volatile boolean mOnPreparedFlag;
//    Playback preparation completed timing.
    private volatile boolean mStopCmdFlag;
//    Playback stop command reception flag.

    public interface PlayEventListener {

        void OnReady();
//        preparing is complete.

        void OnStart();

        void OnProgress(int a_position, int a_duration, float a_event_until);


        void OnFinish(boolean a_completed);


        void OnError();
//        abnormal_finish.
    }

    public AudioMediaPlayer(Context a_context) {
//        playbackAudioPlay configuration <0=IDLE>.
        this.mContext = a_context;
        this.mAudioPlayer = null;
        this.mThreadOfPlaying = null;
        this.mCallBack = null;
        this.mPlayStatus = 0;
        InitVariable();
        InitHandle();
    }

    private void InitVariable() {
//        Variable Init.
        this.mCurrentPosition = 0;
        this.mDuration = 0;
        this.mOnErrorFlag = false;
        this.mOnSeekCompleteFlag = false;
        this.mOnCompletionFlag = false;
        this.mOnPreparedFlag = false;
        this.mStopCmdFlag = false;
        this.mLoopFlag = ONCE_PLAY;
        this.mSeekTime = -1;
    }

    private void InitHandle() {
//        Message Looper ( thread ) on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_START_PLAY:
//                        playbackAudioPlay start notification.
                        if (mCallBack != null) {
                            mCallBack.OnStart();
                        }
                        break;
                    case HANDLER_MESSAGE_UPDATE_PROGRESS:
//                        playbackAudioPlay progress notification event.
                        if (mCallBack != null) {
                            // msg.obj is unboxed here. Senders must put a Float for progress and a
                            // Boolean for finish, or the cast throws on the handler thread.
                            mCallBack.OnProgress(msg.arg1, msg.arg2, (float) msg.obj);
                        }
                        break;
                    case HANDLER_MESSAGE_FINISH:
//                        end playbackAudioPlay notification event.
                        if (mCallBack != null) {
                            mCallBack.OnFinish((boolean) msg.obj);
                        }
                        break;
                    case HANDLER_MESSAGE_ERROR:
//                        playbackAudioPlay error notification event.
                        if (mCallBack != null) {
                            mCallBack.OnError();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void SetCallback(PlayEventListener a_callback) {
//        CallBack function type setting.
        this.mCallBack = a_callback;
    }

    /**
     * Paused also counts as playing here; IsPaused tells the two apart.
     */
    public boolean IsPlaying() {
        return ((mPlayStatus == 2) || (mPlayStatus == 3));
    }

    /**
     * Returns 0 on success, -1101 in a wrong state, -4001 when the file is missing, -9006 on a bad
     * path or I/O failure, -9007 on a null pointer, -9009 on an illegal state and -9010 when
     * access is denied. prepare() is synchronous, so status becomes 1 only after it returns
     * normally. On any exception the status is left unchanged.
     */
    public int PrepareFile(String a_filePath, int a_playbackAudioPlay) {
//        playbackAudioPlay preparation. Status becomes 1 after setting the player.

//        Command Invalid Check <Prepare&Continue?>.
        boolean executable = (mPlayStatus == -1) || (mPlayStatus == 0) || (mPlayStatus == 4) || (mPlayStatus == 5);
        if (!executable) {
            LOGCAT.ERR(CLASS_NAME, "PrepareFile", "Invalid command.");
            return -1101;
        }

//        File existence check.
        if (!IsFileExist(a_filePath)) {
            return -4001;
        }

//        Variable Init.
        InitVariable();
        // InitVariable resets mLoopFlag to ONCE_PLAY, so the caller's mode must be stored after
        // it, not before.
        this.mLoopFlag = a_playbackAudioPlay;
        boolean prepared = false;
        try {
//            MediaPlayer Configuration.
            this.mAudioPlayer = new MediaPlayer();
//            MediaPlayer Error notification event settings.
            this.mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
//                Invoked when there has been an error during an asynchronous operation.
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LOGCAT.ERR(CLASS_NAME, "Audio MediaPlayer onError() what:" + what + " , extra:" + extra);
                    mOnErrorFlag = true;
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. The polling loops learn of the failure only through
                    // mOnErrorFlag.
                    return true;
                }
            });
//            MediaPlayer Playback completion notification event setting.
            this.mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
//                Invoked when playbackAudioPlay of a media source has completed.
                public void onCompletion(MediaPlayer mp) {
                    mOnCompletionFlag = true;
                    LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "MediaPlayer.onCompletion", "");
                }
            });
//            MediaPlayer preparation completed notification event setting.
            this.mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
//                Called when the media file is ready for playbackAudioPlay.
                public void onPrepared(MediaPlayer mp) {
                    mDuration = mp.getDuration();
                    // Only LOOP_PLAY turns on MediaPlayer looping. ONCE_PLAY and
                    // STOP_COMMAND_END_PLAYBACK both play once and differ only in how the polling
                    // loop treats completion.
                    boolean looping = (mLoopFlag == LOOP_PLAY) ? true : false;
                    mp.setLooping(looping);
                    mp.setVolume(1.0F, 1.0F);
                    mOnPreparedFlag = true;
                    LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
                            "MediaPlayer.onPrepared", "AudioDuration: " + mDuration + " , Looping:" + looping);
                    if (mCallBack != null) {
                        mCallBack.OnReady();
                    }
                }
            });
//            MediaPlayer seek completion notification event setting.
            this.mAudioPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
//                Invoked indicating the completion of a seek operation.
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    mOnSeekCompleteFlag = true;
                    LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME, "MediaPlayer.onSeekComplete", "");
                }
            });
//            MediaPlayer File open[ AudioFile ].
            this.mAudioPlayer.setDataSource(a_filePath);
//            MediaPlayer Preparations for playback.
            this.mAudioPlayer.prepare();
            prepared = true;

        }
//        Exception error processing.
//        If you get an IllegalStateException when using the prepare set after Initialization MediaPlayer.
        catch (IllegalStateException e) {
//            Since it can happen in a race condition that an incorrect api was called, it is handled as an internal error.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PrepareAudioFile", "IllegalStateException.");
            return -9009;
        } catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PrepareAudioFile", "IOException (FilePath:" + a_filePath + ").");
            return -9006;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PrepareAudioFile", "IllegalArgumentException (FilePath:" + a_filePath + ").");
            return -9006;
        } catch (SecurityException e) {
//            When using a SecurityManger and access to the specified audio file is not allowed, thrown it.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PrepareAudioFile", "SecurityException.");
            return -9010;
        } catch (NullPointerException e) {
//            Thrown if the initialization process does not complete normally.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PrepareAudioFile", "NullPointerException.");
            return -9007;
        } finally {
//            Release the player when preparation did not complete.
            if (!prepared && (this.mAudioPlayer != null)) {
                this.mAudioPlayer.release();
                this.mAudioPlayer = null;
            }
        }

        this.mPlayStatus = 1;
        return 0;
    }

    /**
     * From paused this delegates to Resume and ignores a_seekTime. From prepared it launches the
     * worker and sets status 2 at once; the worker later overwrites the status with its outcome.
     */
    private int StartPlay(int a_seekTime) {
//        playbackAudioPlay. &2;set after preparing to play, but change to playing.

        boolean executable = mPlayStatus == 1;    // preparing.
        if (!executable) {
//            Play was stopped, it perform a Resume process (resumption).
            if (mPlayStatus == 3) {
                int errCode = Resume();
                if (errCode != 0) {
                    LOGCAT.ERR(CLASS_NAME, "StartPlay", "Resume() fault <ErrorCode:" + errCode + ">.");
                }
                return errCode;
            } else {
//                Illegal invocation.
                LOGCAT.ERR(CLASS_NAME, "StartPlay", "Invalid command.");
                return -1101;
            }
        }

//        If the seek time is specified, set it.
        // Zero or a negative value keeps a seek already requested, or else starts from the beginning.
        if (a_seekTime > 0) {
            this.mSeekTime = a_seekTime;
        }

//        Playback runs on a worker thread.
        mThreadOfPlaying = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -1;

//                Waiting for the preparation is completed.
                if (WaitingForOnPrepared(500) == 0) {
                    result = PlayProgressPolling();
                }

//                Release MediaPlayer.
                MediaPlayerStop();
                MediaPlayerRelease();
//                set last state.
                mPlayStatus = result;

                switch (result) {
                    case 5:
//                        The end of playback.
                        Message message = new Message();
                        message.what = HANDLER_MESSAGE_FINISH;
                        message.obj = true;
                        mHandler.sendMessage(message);
                        break;
                    case 4:
//                        Playback was stopped.
                        message = new Message();
                        message.what = HANDLER_MESSAGE_FINISH;
                        message.obj = false;
                        mHandler.sendMessage(message);
                        break;
                    case -1:
//                        Playback error.
                        message = new Message();
                        message.what = HANDLER_MESSAGE_ERROR;
                        mHandler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        });
//        playbackAudioPlay start.
        mPlayStatus = 2;
        mThreadOfPlaying.start();
        return 0;
    }

    public int GetDuration() {
//        GetThe playing time of the specified playbackAudioPlay content file.
        return mDuration;
    }

    public int Play() {
        return StartPlay(0);
    }

    public int Play(int a_seekTime) {
        return StartPlay(a_seekTime);
    }

    public boolean IsPaused() {
//        Playback stop status.
        return (mPlayStatus == 3);
    }

    public int Pause() {
//        playbackAudioPlay stop. &3;set in the command reception state.

//        It must be in the playing state.
        boolean executable = (mPlayStatus == 2);
        if (!executable) {
            LOGCAT.ERR(CLASS_NAME, "Pause", "Invalid command.");
            return -1101;
        }
        try {
//            MediaPlayer stop.
            this.mAudioPlayer.pause();
        } catch (IllegalStateException e) {
//            Since it can happen in a race condition that an incorrect api was called, it is handled as an internal error.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Pause", "IllegalStateException.");
            return -9009;
        } catch (NullPointerException e) {
//            Thrown if the initialization process does not complete normally.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Pause", "NullPointerException.");
            return -9007;
        }
        mPlayStatus = 3;

        return 0;
    }

    public int Resume() {
//        playbackAudioPlay resumption. &2;set after the end of suspension.
//        It must be in the stop status.
        boolean executable = mPlayStatus == 3;
        if (!executable) {
            LOGCAT.ERR(CLASS_NAME, "Resume", "Invalid command.");
            return -1101;
        }

        try {
//            MediaPlayer start.
            this.mAudioPlayer.start();
        } catch (IllegalStateException e) {
//            Since it can happen in a race condition that an incorrect api was called, it is handled as an internal error.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Resume", "IllegalStateException.");
            return -9009;
        } catch (NullPointerException e) {
//            Thrown if the initialization process does not complete normally.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "Resume", "NullPointerException.");
            return -9007;
        }

        mPlayStatus = 2;

        return 0;
    }

    /**
     * mStopCmdFlag stays set until the next PrepareFile, so a second Stop returns -1101. From
     * prepared (1) the player is released and status drops to 0, but the call still returns -1101
     * because no worker exists.
     */
    public int Stop() {
//        playbackAudioPlay stop. &4;set in the command reception state.
        if (mStopCmdFlag) {
            LOGCAT.ERR(CLASS_NAME, "Stop", "Invalid command , already stopped playing.");
            return -1101;
        }

//        Command Reception State Check <Preparing/ Playing/ Stopping?>.

        boolean executable = false;
        switch (mPlayStatus) {
//            Playing.
            case 2:
            case 3:
                executable = true;
                break;
            case 1:
//                Preparing.
//                release the playbackAudioPlay resource.
                MediaPlayerRelease();
                break;
            default:
                break;
        }

        if (!executable) {
            LOGCAT.ERR(CLASS_NAME, "Stop", "Invalid command.");
            return -1101;
        }

//        Playback stop command reception.
        this.mStopCmdFlag = true;

//                messageLooper ( thread ) end time is 1/4 seconds.
        if (mThreadOfPlaying != null) {
            // Waits at most about 500 ms: a 250 ms sleep plus a 250 ms join. The worker checks the
            // stop flag every 10 to 50 ms. If the thread is still alive afterwards this is only
            // logged, and Stop returns 0.
            ThreadSleep(250);
            try {
//                        We wait until the thread is finished, and up to 1/4 seconds. Use Join and Sleep.
                mThreadOfPlaying.join(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "Stop", "InterruptedException");
            }

            if (mThreadOfPlaying.isAlive()) {
                LOGCAT.ERR(CLASS_NAME, "Stop", "Thread of playing is alive.");
            }
        }

        return 0;
    }

    /**
     * Only records the target; the worker performs the seek on its next 50 ms pass. The range is 0
     * to mDuration inclusive, and a new request is refused while a previous one is still pending
     * (mSeekTime >= 0).
     */
    public int Seek(int a_seekTime) {
//        Jump to the playing position. Specify the playing position within the time range of Seektime.

//        Command Reception State Check <Preparing Playing / Stopping?>.
        if ((mPlayStatus != 1) && (mPlayStatus != 2) && (mPlayStatus != 3)) {
            LOGCAT.ERR(CLASS_NAME, "Stop", "Invalid command.");
            return -1101;
        }
//        Below mSeektime executable time check.
        if ((a_seekTime < 0) || (a_seekTime > this.mDuration)) {
            LOGCAT.ERR(CLASS_NAME, "Seek", "Invalid argument.");
            return -1102;
        }

        if (this.mSeekTime >= 0) {
            LOGCAT.ERR(CLASS_NAME, "Seek", "The previous seek is not completed.");
            return -1101;
        }

        this.mSeekTime = a_seekTime;

        return 0;
    }

    /**
     * Returns 0 when prepared, -1000 on a player error, -1001 on stop, and -1003 when all
     * a_waitTime polls run out. With a_waitTime of 0 or less it returns -1003 without checking.
     */
    private int WaitingForOnPrepared(int a_waitTime) {
//        Wait for the completion of the playback preparation.
//        a_waitTime is the number of polling intervals. (10ms interval)
        final int WAITING_TIME = 10;
//        Number of loops.
        int numberOfLoops = a_waitTime;
        int resultValue = -1003;
        while ((--numberOfLoops) >= 0) {
//            callback MediaPlayer.OnPrepared().
            if (mOnPreparedFlag) {
                LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "WaitingForOnPrepared",
                        "MediaPlayer.OnErrorListener().OnPrepared().");
                resultValue = 0;
                break;
            }
//            callback MediaPlayer.OnError().
            if (mOnErrorFlag) {
                LOGCAT.ERR(CLASS_NAME, "WaitingForOnPrepared", "MediaPlayer.OnErrorListener().onError().");
                resultValue = -1000;
                break;
            }
//            Playback stop command reception.
            if (mStopCmdFlag) {
                LOGCAT.ERR(CLASS_NAME, "WaitingForOnPrepared", "Stop MediaPlayer.");
                resultValue = -1001;
                break;
            }
            ThreadSleep(WAITING_TIME);
        }
        return resultValue;
    }
//    end WaitingForOnPrepared.

    private int WaitingForSeekComplete(int a_waitTime) {
//        Wait for the completion of Seek.
//        a_waitTime is the number of polling intervals. (10ms interval)
        final int WAITING_TIME = 10;
//        Number of loops.
        int numberOfLoops = a_waitTime;
        int resultValue = -1003;
        while ((--numberOfLoops) >= 0) {
//            callback MediaPlayer.OnSeekComplete().
            if (mOnSeekCompleteFlag) {
                LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "WaitingForSeekComplete", "Seek complete.");
                resultValue = 0;
                break;
            }
//            callback MediaPlayer.OnError().
            if (mOnErrorFlag) {
                LOGCAT.ERR(CLASS_NAME, "WaitingForSeekComplete", "MediaPlayer.OnErrorListener().onError().");
                resultValue = -1000;
                break;
            }
//            Playback stop command reception.
            if (mStopCmdFlag) {
                LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "WaitingForSeekComplete", "Stop MediaPlayer.");
                resultValue = -1001;
                break;
            }
            ThreadSleep(WAITING_TIME);
        }

        if (resultValue == -1003) {
            LOGCAT.ERR(CLASS_NAME, "WaitingForSeekComplete",
                    "Waiting " + Integer.toString(a_waitTime * WAITING_TIME) + "ms for seek complete time out.");
        }
        return resultValue;
    }
//    end WaitingForSeekComplete.

    private int SeekTo(int a_pos) {
//        ProcessingSeektime [ ms ].
        this.mOnSeekCompleteFlag = false;
        try {
            this.mAudioPlayer.seekTo(a_pos);
        } catch (IllegalStateException e) {
//            Since it can happen in a race condition that an incorrect api was called, it is handled as an internal error.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "PlayProgressPolling", "MediaPlayer.seekTo() IllegalStateException");
            return -1;
        }
        int state = -1;
        // 500 polls of 10 ms give about 5 s. Timeout (-1003) and player error (-1000) map to -1,
        // stop (-1001) maps to 4, and seek completion maps to 2 (playing).
        switch (WaitingForSeekComplete(500)) {
            case -1003:
            case -1000:
                break;
            case -1001:
                state = 4;
                break;
            default:
                state = 2;
                break;
        }
        return state;
    }

    private int PlayProgressPolling() {
//        Playback progress updated. <Playing-progress-polling />.
//        Playback completed.

        if (this.mSeekTime > 0) {
            switch (SeekTo(this.mSeekTime)) {
                case 2:
                    this.mSeekTime = -1;
                    break;
                case -1:
                    return -1;
                case 4:
                    return 4;
                default:
                    break;
            }
        }

//        StartExecute playbackAudioPlay.
        if (MediaPlayerStart() != 0) {
            return -1;
        }

//        Playback start.
        Message message = new Message();
        message.what = HANDLER_MESSAGE_START_PLAY;
        mHandler.sendMessage(message);

        do {
//            processing interval time [ 1000ms / 20= 50ms ].
            int numberLoop = 20;
            while ((--numberLoop) >= 0) {
                // With LOOP_PLAY, MediaPlayer looping is on and no completion is reported, so this
                // loop ends only on stop or error. In STOP_COMMAND_END_PLAYBACK mode completion is
                // ignored here and the thread keeps running until Stop.
                if (mOnCompletionFlag && (mLoopFlag != STOP_COMMAND_END_PLAYBACK)) {
                    return 5;
                }
                if (mOnErrorFlag) {
                    return -1;
                }
                if (mStopCmdFlag) {
                    return 4;
                }

//                Seek Time.
                if (this.mSeekTime >= 0) {
                    switch (SeekTo(this.mSeekTime)) {
                        case 2:
                            // The completion flag can only be set here in
                            // STOP_COMMAND_END_PLAYBACK mode, because the other modes return 5
                            // above. The player has then played to the end, so after a successful
                            // seek it must be started again.
                            if (mOnCompletionFlag) {
                                if (MediaPlayerStart() != 0) {
                                    return -1;
                                }
                            }
                            this.mSeekTime = -1;
                            break;
                        case -1:
                            return -1;
                        case 4:
                            return 4;
                    }
                }

                ThreadSleep(50);
            }

//            Current playback position.
            mCurrentPosition = mAudioPlayer.getCurrentPosition();

//            playbackAudioPlay progress notification event.
            message = new Message();
            message.what = HANDLER_MESSAGE_UPDATE_PROGRESS;
            message.arg1 = mCurrentPosition;
            message.arg2 = mDuration;
            message.obj = GetPlayedPercentage((float) mCurrentPosition, (float) mDuration);
            mHandler.sendMessage(message);
        } while (true);
    }
//    end PlayProgressPolling.

    private int MediaPlayerStart() {
//        playbackAudioPlay start.
        int resultCode = 0;
        try {
            this.mAudioPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "MediaPlayerStart", "IllegalStateException.");
            resultCode = -9009;
        } catch (NullPointerException e) {
//            Thrown if the initialization process does not complete normally.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "MediaPlayerStart", "NullPointerException.");
            resultCode = -9007;
        }
        return resultCode;
    }

    private int MediaPlayerStop() {
//        playbackAudioPlay stop.
        int resultCode = 0;
        try {
            // stop() is called only while playing. MediaPlayerRelease follows on the worker in
            // every case and frees the player whatever its state.
            if (this.mAudioPlayer.isPlaying()) {
                this.mAudioPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "MediaPlayerStop", "IllegalStateException.");
            resultCode = -9009;
        } catch (NullPointerException e) {
//            Thrown if the initialization process does not complete normally.
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "MediaPlayerStop", "NullPointerException.");
            resultCode = -9007;
        }
        return resultCode;
    }

    private void MediaPlayerRelease() {
//        Deallocate the MediaPlayer instance.
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
            mPlayStatus = 0;
        }
    }

    private boolean IsFileExist(String a_filePath) {
        return FileUtils.IsFileExist(a_filePath);
    }

    private int ThreadSleep(int a_wait_ms) {
        return ThreadUtils.Sleep(a_wait_ms);
    }

    /**
     * Returns a fraction, not a percentage: 30000 ms of 120000 ms gives 0.25. Zero or negative
     * inputs give 0, which also avoids dividing by a duration that is still 0.
     */
    private float GetPlayedPercentage(float a_current, float a_duration) {
        if ((0 >= a_current) || (0 >= a_duration)) {
            return 0;
        }
        return (a_current / a_duration);
    }
}
