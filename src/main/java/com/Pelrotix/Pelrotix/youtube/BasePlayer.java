/*
 * Plays a song's audio with SoundStream players, either as one track whose output channel picks
 * vocal or accompaniment, or as a pair (MPC accompaniment, MPD vocal) where one side is muted.
 * Subclasses hold the video players and call, in order, an InitSoundStreamAudioPlayer overload,
 * SoundStreamAudioPlayerStart, then SetAudio, SetPitchSemi or PauseSoundStreamAudioPlayer while
 * playing, then SoundStreamAudioPlayerStop and ReleaseSoundStreamAudioPlayer. Init records whether
 * the audio is SINGLE or DUAL, and Start, Stop and Release use that to pick their overload. Each
 * player runs on its own Thread, and its listener reports track end and errors through volatile
 * flags. Methods return 0 on success and negative codes on failure.
 */
package com.Pelrotix.Pelrotix.youtube;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;

import java.io.IOException;

/**
 * Fields are protected so subclasses can drive them directly; this class itself only builds,
 * starts, stops and releases the SoundStream audio.
 */
@SuppressWarnings("Duplicates")
abstract class BasePlayer
{
    private static final String CLASS_NAME = "BasePlayer";
    /**
     * Passed as the first argument to the LOGCAT.DBG and LOGCAT.INFO calls in this class.
     */
    private static final boolean DBG_FLAG = true;

    // Sound Stream Audio Player
    protected Thread mthdSoundStreamAudioPlayer = null;
    /**
     * Each SoundStreamAudioPlayer is a Runnable run by the Thread field beside it: the unsuffixed
     * pair is used for SINGLE audio, the MPC and MPD pairs for DUAL.
     */
    protected SoundStreamAudioPlayer mSoundStreamAudioPlayer = null;
    protected Thread mthdSoundStreamAudioPlayerMPD = null;
    protected SoundStreamAudioPlayer mSoundStreamAudioPlayerMPD = null;
    protected Thread mthdSoundStreamAudioPlayerMPC = null;
    protected SoundStreamAudioPlayer mSoundStreamAudioPlayerMPC = null;
    /**
     * Set only by a successful Init and back to UNSPECIFIED only in Reset; Release leaves it as it
     * was, so a second Release finds null players and returns -1301.
     */
    private AUDIO_PLAYER_TYPE mAudioPlayerType;
    /**
     * MPC and MPA share id 0; the id goes to the player's constructor and comes back as trackId in
     * onTrackEnd, where it is only logged.
     */
    private static final int SOUNDSTREAM_TRACK_ID_MPC = 0;
    private static final int SOUNDSTREAM_TRACK_ID_MPD = 1;
    private static final int SOUNDSTREAM_TRACK_ID_MPA = 0;
    /**
     * Defaults restored by Reset: no key shift in semitones, and a tempo factor of 1.
     */
    public static final float SOUNDSTREAM_AUDIO_KEY_NORMAL = 0f;
    public static final float SOUNDSTREAM_AUDIO_TEMPO_NORMAL = 1f;

    // Video Surface View
    protected SurfaceView mVideoSurfaceView = null;

    // MediaPlayer
    protected MediaPlayer mVideoMediaPlayer = null;

    // SimpleExoPlayer
    protected SimpleExoPlayer mSimpleExoPlayer = null;

    protected Thread mthdMonitorSongPlayStatus = null;

    /**
     * Ordinals double as Message.what in sendHandleMessage, and handleMessage maps them back with
     * values()[what], so reordering these constants changes what each sent number means.
     */
    public enum PLAYER_STATUS
    {
        UNSPECIFIED,
        PREPARING,
        PLAYING,
        PAUSED,
        FINISH,
        ERROR
    }

    protected PLAYER_STATUS mPlayerStatus;

    private enum AUDIO_PLAYER_TYPE
    {
        UNSPECIFIED,
        DUAL,
        SINGLE
    }

    /**
     * Pitch and tempo are passed to the SoundStream players when they are constructed;
     * SetPitchSemi also changes the key of the players that play.
     */
    protected float mPitchSemiOfAudio;
    protected float mTempoOfAudio;
    public enum GUIDE_SING
    {
        KALA,
        VOCAL
    }
    /**
     * Read when playback starts to choose which track is heard; SetAudio keeps it up to date.
     */
    protected GUIDE_SING mChannelOfAudio;
    protected int mAudioDuration;
    /**
     * Volatile so that a write made on one thread, such as the flags set by the SoundStream
     * listener, is seen on other threads; only Reset clears them.
     */
    protected volatile boolean mIsAudioPlayerOnError;
    protected volatile boolean mIsAudioPlayerOnCompletion;
    protected String mAudioPlayerErrorMessage;

    /**
     * Video state flags; in this class they are only cleared by Reset.
     */
    protected volatile boolean mIsVideoPlayerOnReady;
    protected volatile boolean mIsVideoRenderingStartVideoMediaPlayer;
    protected volatile boolean mIsVideoPlayerOnError;
    protected volatile boolean mIsVideoPlayerOnCompletion;
    protected String mVideoPlayerErrorMessage;

    protected volatile boolean mStopFlag;
    protected volatile boolean mRepeatFlag;

    protected PlayerStatusListener mPlayerStatusListener = null;

    /**
     * Assigned only by SetHandlerMessage; sendHandleMessage needs it to be non-null.
     */
    protected Handler mHandler = null;

    protected Context mContext;

    /**
     * Reset runs first, so every status, flag, pitch and tempo field starts at its default before
     * the context is kept.
     */
    public BasePlayer(Context context)
    {
        Reset();

        mContext = context;
    }

    /**
     * Restores defaults for status and flags only; players, threads, listener, handler and context
     * are not touched. It is called only from the constructor.
     */
    private void Reset()
    {
        mPlayerStatus = PLAYER_STATUS.UNSPECIFIED;
        mAudioPlayerType = AUDIO_PLAYER_TYPE.UNSPECIFIED;
        mPitchSemiOfAudio = SOUNDSTREAM_AUDIO_KEY_NORMAL;
        mTempoOfAudio = SOUNDSTREAM_AUDIO_TEMPO_NORMAL;
        mChannelOfAudio = GUIDE_SING.KALA;
        mAudioDuration = 0;
        mIsAudioPlayerOnError = false;
        mIsAudioPlayerOnCompletion = false;
        mAudioPlayerErrorMessage = "";
        mIsVideoPlayerOnReady = false;
        mIsVideoRenderingStartVideoMediaPlayer = false;
        mIsVideoPlayerOnError = false;
        mIsVideoPlayerOnCompletion = false;
        mVideoPlayerErrorMessage = "";
        mStopFlag = false;
        mRepeatFlag = false;
    }

    public void SetPlayerStatusListener(PlayerStatusListener listener)
    {
        mPlayerStatusListener = listener;
    }

    /** SoundStream Audio Player */
    protected int InitSoundStreamAudioPlayer(String filePathOfMPC, String filePathOfMPD)
    {
        // Builds both tracks with the current tempo and pitch and takes the duration from the
        // vocal (MPD) player. On any caught exception both fields are cleared, a code is returned
        // (-9006 IO, -9007 null, -9009 illegal state) and the type is left unchanged, so Start
        // then returns -1000.
        try
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "InitSoundStreamAudioPlayer", "Dual-Audio PitchSemi:" + mPitchSemiOfAudio + " , Tempo:" + mTempoOfAudio);

            mSoundStreamAudioPlayerMPC = new SoundStreamAudioPlayer(SOUNDSTREAM_TRACK_ID_MPC,
                                                                    filePathOfMPC, mTempoOfAudio, mPitchSemiOfAudio);
            mSoundStreamAudioPlayerMPD = new SoundStreamAudioPlayer(SOUNDSTREAM_TRACK_ID_MPD,
                                                                    filePathOfMPD, mTempoOfAudio, mPitchSemiOfAudio);
            // Adds 1 and then divides by 1000 with integer division: 183999 becomes 184, and
            // 183500 becomes 183.
            mAudioDuration = (int) ((mSoundStreamAudioPlayerMPD.getDuration() + 1L) / 1000L);
        }
        catch (IOException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Dual-Audio IOException.");

            // Clears both fields, so a pair where MPC was built and MPD failed is not left half
            // set up.
            mSoundStreamAudioPlayerMPC = null;
            mSoundStreamAudioPlayerMPD = null;

            return -9006;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Dual-Audio NullPointerException.");

            mSoundStreamAudioPlayerMPC = null;
            mSoundStreamAudioPlayerMPD = null;

            return -9007;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Dual-Audio IllegalStateException.");

            mSoundStreamAudioPlayerMPC = null;
            mSoundStreamAudioPlayerMPD = null;

            return -9009;
        }

        // Each player gets its own listener, but both write the same shared flags, so the end of
        // either track sets mIsAudioPlayerOnCompletion.
        mSoundStreamAudioPlayerMPC.setOnProgressChangedListener(GetAudioPlayerEventListener());
        mSoundStreamAudioPlayerMPD.setOnProgressChangedListener(GetAudioPlayerEventListener());

        // Threads are created here but not started; SoundStreamAudioPlayerStart starts them. A
        // Java Thread can be started only once, so a second Start without a new Init throws
        // IllegalThreadStateException and returns -9000.
        mthdSoundStreamAudioPlayerMPC = new Thread(mSoundStreamAudioPlayerMPC);
        mthdSoundStreamAudioPlayerMPD = new Thread(mSoundStreamAudioPlayerMPD);

        mAudioPlayerType = AUDIO_PLAYER_TYPE.DUAL;

        return 0;
    }

    /**
     * Same steps and error codes as the dual overload, but for one player whose output channel
     * later selects vocal or accompaniment.
     */
    protected int InitSoundStreamAudioPlayer(String filePath)
    {
        try
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "InitSoundStreamAudioPlayer", "Single-Audio PitchSemi:" + mPitchSemiOfAudio + " , Tempo:" + mTempoOfAudio);

            mSoundStreamAudioPlayer = new SoundStreamAudioPlayer(SOUNDSTREAM_TRACK_ID_MPA,
                                                                 filePath, mTempoOfAudio, mPitchSemiOfAudio);
            // Same rounding as for the pair, but using this single player's duration.
            mAudioDuration = (int) ((mSoundStreamAudioPlayer.getDuration() + 1L) / 1000L);
        }
        catch (IOException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Single-Audio IOException.");

            mSoundStreamAudioPlayer = null;
            return -9006;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Single-Audio NullPointerException.");

            mSoundStreamAudioPlayer = null;
            return -9007;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();

            LOGCAT.ERR(CLASS_NAME, "InitSoundStreamAudioPlayer", "Single-Audio IllegalStateException.");

            mSoundStreamAudioPlayer = null;
            return -9009;
        }

        mSoundStreamAudioPlayer.setOnProgressChangedListener(GetAudioPlayerEventListener());

        mthdSoundStreamAudioPlayer = new Thread(mSoundStreamAudioPlayer);

        mAudioPlayerType = AUDIO_PLAYER_TYPE.SINGLE;

        return 0;
    }

    /**
     * A new listener is made on each call. Progress is ignored, track end sets the completion
     * flag, and an exception stores its message and sets the error flag; nothing here clears these
     * flags again.
     */
    private OnProgressChangedListener GetAudioPlayerEventListener()
    {
        return new OnProgressChangedListener()
        {
            @Override
            public void onProgressChanged(int trackId, double percent, long position)
            {

            }

            @Override
            public void onTrackEnd(int trackId)
            {
                mIsAudioPlayerOnCompletion = true;

                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SoundStreamAudioPlayer.OnProgressChangedListener", "onTrackEnd() TrackID:" + trackId);
            }

            @Override
            public void onExceptionThrown(String message)
            {
                // The message is written before the volatile flag, so a thread that sees
                // mIsAudioPlayerOnError as true also sees this message.
                mAudioPlayerErrorMessage = message;

                mIsAudioPlayerOnError = true;

                LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayer.OnProgressChangedListener", "onExceptionThrown() Message:" + message);
            }
        };
    }

    /**
     * The audio while it plays (the remote's volume, mute and guide-vocal keys): volume 0 to 1; with guideSing the
     * vocal is heard (MPD of a pair, the vocal channel of a single track), else the accompaniment.
     */
    public void SetAudio(float volume, boolean guideSing)
    {
        // Keeping the choice means a later Start uses the same side.
        mChannelOfAudio = guideSing ? GUIDE_SING.VOCAL : GUIDE_SING.KALA;
        // Each field is read once into a local, so if Release nulls a field between the check and
        // the call, the call still has a player and never runs on null.
        SoundStreamAudioPlayer single = mSoundStreamAudioPlayer, kala = mSoundStreamAudioPlayerMPC, vocal = mSoundStreamAudioPlayerMPD;
        if (single != null)
        {
            // Mode 0 outputs the vocal channel and 1 the accompaniment, the same mapping Start
            // uses.
            single.SetOutputChannelMode(guideSing ? 0 : 1);
            single.setVolume(volume, volume);
        }
        // The pair is muted rather than paused, so both tracks keep running together:
        // SetAudio(0.6f, true) sets kala to 0,0 and vocal to 0.6,0.6.
        if (kala != null && vocal != null)
        {
            kala.setVolume(guideSing ? 0f : volume, guideSing ? 0f : volume);
            vocal.setVolume(guideSing ? volume : 0f, guideSing ? volume : 0f);
        }
    }

    /** Key shift (semitones) of the audio, now and for the players made later. */
    public void SetPitchSemi(float pitchSemi)
    {
        // Stored first so players built later get the new key; the existing players are changed in
        // the loop, and null fields are skipped.
        mPitchSemiOfAudio = pitchSemi;
        for (SoundStreamAudioPlayer player : new SoundStreamAudioPlayer[] {mSoundStreamAudioPlayer, mSoundStreamAudioPlayerMPC, mSoundStreamAudioPlayerMPD})
        {
            if (player != null)
                player.setPitchSemi(pitchSemi);
        }
    }

    /** Pauses (true) or resumes (false) the SoundStream audio. */
    protected void PauseSoundStreamAudioPlayer(boolean pause)
    {
        // Resume uses start(), the same call Start makes. When nothing has been set up, every
        // field is null and nothing happens.
        for (SoundStreamAudioPlayer player : new SoundStreamAudioPlayer[] {mSoundStreamAudioPlayer, mSoundStreamAudioPlayerMPC, mSoundStreamAudioPlayerMPD})
        {
            if (player != null)
            {
                if (pause)
                    player.pause();
                else
                    player.start();
            }
        }
    }

    protected int SoundStreamAudioPlayerStart()
    {
        // Returns -1000 when no Init has succeeded, because the type is still UNSPECIFIED.
        if (mAudioPlayerType == AUDIO_PLAYER_TYPE.DUAL)
            return SoundStreamAudioPlayerStart(SOUNDSTREAM_TRACK_ID_MPC, SOUNDSTREAM_TRACK_ID_MPD);
        else if (mAudioPlayerType == AUDIO_PLAYER_TYPE.SINGLE)
            return SoundStreamAudioPlayerStart(SOUNDSTREAM_TRACK_ID_MPA);
        else
            return -1000;
    }

    private int SoundStreamAudioPlayerStart(int trackIdOfKala, int trackIdOfVocal)
    {
        // Both players and both threads are needed; if any is missing, nothing starts and -1301 is
        // returned.
        if ((mSoundStreamAudioPlayerMPD == null) || (mSoundStreamAudioPlayerMPC == null))
        {
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Dual-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        if ((mthdSoundStreamAudioPlayerMPD == null) || (mthdSoundStreamAudioPlayerMPC == null))
        {
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Dual-Audio SoundStreamAudioPlayerThread is null.");
            return -1301;
        }

        try
        {
            // The track that will be heard has its thread and player started first, then the other
            // track. Volumes then become 1 for the heard track and 0 for the other, whatever
            // SetAudio set before: VOCAL gives MPD full volume and MPC silence.
            if (mChannelOfAudio == GUIDE_SING.VOCAL)
            {
                mthdSoundStreamAudioPlayerMPD.start();
                mSoundStreamAudioPlayerMPD.start();
                mthdSoundStreamAudioPlayerMPC.start();
                mSoundStreamAudioPlayerMPC.start();

                mSoundStreamAudioPlayerMPD.setVolume(1.0f, 1.0f);
                mSoundStreamAudioPlayerMPC.setVolume(0.0f, 0.0f);
            }
            else
            {
                mthdSoundStreamAudioPlayerMPC.start();
                mSoundStreamAudioPlayerMPC.start();
                mthdSoundStreamAudioPlayerMPD.start();
                mSoundStreamAudioPlayerMPD.start();

                mSoundStreamAudioPlayerMPC.setVolume(1.0f, 1.0f);
                mSoundStreamAudioPlayerMPD.setVolume(0.0f, 0.0f);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Dual-Audio Exception.");
            return -9000;
        }

        return 0;
    }

    private int SoundStreamAudioPlayerStart(int trackIdOfAudio)
    {
        if (mSoundStreamAudioPlayer == null)
        {
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Single-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        if (mthdSoundStreamAudioPlayer == null)
        {
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Single-Audio SoundStreamAudioPlayerThread is null.");
            return -1301;
        }

        try
        {
            // The channel mode is set before the thread starts, so the first output already comes
            // from the chosen channel.
            if (mChannelOfAudio == GUIDE_SING.VOCAL)
                mSoundStreamAudioPlayer.SetOutputChannelMode(0);
            else
                mSoundStreamAudioPlayer.SetOutputChannelMode(1);

            mthdSoundStreamAudioPlayer.start();
            mSoundStreamAudioPlayer.start();
            mSoundStreamAudioPlayer.setVolume(1.0f, 1.0f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Single-Audio Exception.");
            return -9000;
        }

        return 0;
    }

    protected int SoundStreamAudioPlayerStop()
    {
        // Dispatches on the type just as Start does; -1000 when nothing was set up.
        if (mAudioPlayerType == AUDIO_PLAYER_TYPE.DUAL)
            return SoundStreamAudioPlayerStop(SOUNDSTREAM_TRACK_ID_MPC, SOUNDSTREAM_TRACK_ID_MPD);
        else if (mAudioPlayerType == AUDIO_PLAYER_TYPE.SINGLE)
            return SoundStreamAudioPlayerStop(SOUNDSTREAM_TRACK_ID_MPA);
        else
            return -1000;
    }

    private int SoundStreamAudioPlayerStop(int trackIdOfKala, int trackIdOfVocal)
    {
        if ((mSoundStreamAudioPlayerMPD == null) || (mSoundStreamAudioPlayerMPC == null))
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, CLASS_NAME, "SoundStreamAudioPlayerStop", "Dual-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        try
        {
            // Only players that have not finished are stopped; the threads are left for Release to
            // join.
            if (!mSoundStreamAudioPlayerMPC.isFinished())
                mSoundStreamAudioPlayerMPC.stop();
            if (!mSoundStreamAudioPlayerMPD.isFinished())
                mSoundStreamAudioPlayerMPD.stop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Dual-Audio Exception.");
            return -9000;
        }

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "SoundStreamAudioPlayerStop", "Stop Dual-SoundStreamAudioPlayer.");

        return 0;
    }

    private int SoundStreamAudioPlayerStop(int trackIdOfAudio)
    {
        if (mSoundStreamAudioPlayer == null)
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SoundStreamAudioPlayerStart", "Single-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        try
        {
            // A player that has already finished is not stopped again.
            if (!mSoundStreamAudioPlayer.isFinished())
                mSoundStreamAudioPlayer.stop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStart", "Single-Audio Exception");
            return -9000;
        }

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "SoundStreamAudioPlayerStop", "Stop Single-SoundStreamAudioPlayer.");

        return 0;
    }

    protected int ReleaseSoundStreamAudioPlayer()
    {
        // Dispatches on the type; -1000 when no Init has succeeded.
        if (mAudioPlayerType == AUDIO_PLAYER_TYPE.DUAL)
            return ReleaseSoundStreamAudioPlayer(SOUNDSTREAM_TRACK_ID_MPC, SOUNDSTREAM_TRACK_ID_MPD);
        else if (mAudioPlayerType == AUDIO_PLAYER_TYPE.SINGLE)
            return ReleaseSoundStreamAudioPlayer(SOUNDSTREAM_TRACK_ID_MPA);
        else
            return -1000;
    }

    private int ReleaseSoundStreamAudioPlayer(int trackIdOfKala, int trackIdOfVocal)
    {
        if ((mSoundStreamAudioPlayerMPD == null) || (mSoundStreamAudioPlayerMPC == null))
        {
            LOGCAT.ERR(CLASS_NAME, "SoundStreamAudioPlayerStop", "Dual-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        if ((mthdSoundStreamAudioPlayerMPD == null) || (mthdSoundStreamAudioPlayerMPC == null))
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Dual-Audio SoundStreamAudioPlayerThread is null.");
            return -1301;
        }

        // The player fields are cleared before the joins, so SetAudio, SetPitchSemi and Pause skip
        // these players while the threads end. Release does not stop the players itself: after
        // Stop the joins can end early, otherwise each waits 500 ms, up to about 1 s for the pair,
        // and then the thread is interrupted.
        mSoundStreamAudioPlayerMPD = null;
        mSoundStreamAudioPlayerMPC = null;
        // -1003: thread still alive after join timeout
        if (ThreadJoin(mthdSoundStreamAudioPlayerMPD, 500) == -1003)
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Vocal SoundStreamAudioPlayerThread still alive!");

            ThreadUtils.Interrupt(mthdSoundStreamAudioPlayerMPD);
        }
        if (ThreadJoin(mthdSoundStreamAudioPlayerMPC, 500) == -1003)
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Kala SoundStreamAudioPlayerThread still alive!");

            ThreadUtils.Interrupt(mthdSoundStreamAudioPlayerMPC);
        }
        // The thread fields are cleared whether or not the join succeeded, so a later Start needs
        // a new Init.
        mthdSoundStreamAudioPlayerMPD = null;
        mthdSoundStreamAudioPlayerMPC = null;

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Release Dual-SoundStreamAudioPlayer.");

        return 0;
    }

    private int ReleaseSoundStreamAudioPlayer(int trackIdOfAudio)
    {
        if (mSoundStreamAudioPlayer == null)
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Single-Audio SoundStreamAudioPlayer is null.");
            return -1301;
        }

        if (mthdSoundStreamAudioPlayer == null)
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Single-Audio SoundStreamAudioPlayerThread is null.");
            return -1301;
        }

        // Same order as for the pair: the field is cleared, then the thread is joined for up to
        // 500 ms and interrupted if it is still running.
        mSoundStreamAudioPlayer = null;
        if (ThreadJoin(mthdSoundStreamAudioPlayer, 500) == -1003)
        {
            LOGCAT.ERR(CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "SoundStreamAudioPlayerThread still alive!");

            ThreadUtils.Interrupt(mthdSoundStreamAudioPlayer);
        }
        mthdSoundStreamAudioPlayer = null;

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "ReleaseSoundStreamAudioPlayer", "Release Single-SoundStreamAudioPlayer.");

        return 0;
    }

    /**
     * arg0 becomes Message.what and must be a PLAYER_STATUS ordinal from 0 to 5, or handleMessage
     * throws ArrayIndexOutOfBoundsException: 2 maps to PLAYING.
     */
    protected void sendHandleMessage(int arg0, int arg1, int arg2, String errorMessage)
    {
        Message message = new Message();
        message.what = arg0;
        message.arg1 = arg1;
        message.arg2 = arg2;

        message.obj = errorMessage;
        mHandler.sendMessage(message);
    }

    private void SetHandlerMessage()
    {
        // A Handler made with no Looper argument binds to the Looper of the calling thread, so
        // this method must run on a thread that has one.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                int what = msg.what;
                // Every case only breaks, so a message has no effect here apart from the call to
                // super.handleMessage.
                switch (PLAYER_STATUS.values()[what])
                {
                    case UNSPECIFIED:
                    break;

                    case PREPARING:
                    break;

                    case PLAYING:
                    break;

                    case PAUSED:
                    break;

                    case FINISH:
                    break;

                    default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /** File I/O */
    protected boolean IsFileExist(String filePath)
    {
        return FileUtils.IsFileExist(filePath);
    }

    /** Network I/O */
    protected boolean IsValidURL(String url)
    {
        return NetworkUtils.IsValidURL(url);
    }

    /** Thread Utils */
    protected int ThreadSleep(int millis)
    {
        // Returns ThreadUtils.Sleep's own status code unchanged.
        return ThreadUtils.Sleep(millis);
    }
    /**
     * Release compares this result only against -1003.
     */
    protected int ThreadJoin(Thread thread, long millis)
    {
        return ThreadUtils.Join(thread, millis);
    }
}
