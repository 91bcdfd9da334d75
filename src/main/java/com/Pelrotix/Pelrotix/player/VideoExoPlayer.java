/*
 * Wraps an ExoPlayer SimpleExoPlayer that plays one local file or network stream, either
 * progressive or HLS, onto a SurfaceView or SurfaceHolder. Callers set the surface and call
 * SetParameters. Init then builds the player, prepares the source paused and seeks to the start
 * position. Start, Stop, Pause, Resume and SeekTo drive playback afterward, and each returns -1301
 * when no player exists. The inner listener forwards player state and errors to a
 * VideoPlayerEventListener: idle and ended both report onPlayEnd, and a ready state while not set
 * to play collects track info and reports onReady. mPauseCmdFlag, set by Pause and cleared by
 * Resume, silences ready callbacks in between.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.StringUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class VideoExoPlayer {

    private static final boolean DBG_FLAG = true;                       // debug flag
    private static final String CLASS_NAME = "VideoExoPlayer";          // Classs name

    public static final float AUDIO_VOLUME_MAX = 1.0f;                  // Audio max volume
    public static final float AUDIO_VOLUME_MIN = 0.0f;                  // Audio min volume
    public static final int MEDIA_TYPE_MP4 = 0;
    public static final int MEDIA_TYPE_HLS = 1;
    /**
     * These values go unchanged to Player.setRepeatMode, where 0 is REPEAT_MODE_OFF and 2 is
     * REPEAT_MODE_ALL. SetParameters rejects every other value, including 1 (repeat one).
     */
    public static final int NOT_LOOPING = 0;                            // Media play never repeat
    public static final int LOOPING_PLAY = 2;                           // Media play looping

    /**
     * A single static meter shared by every instance. Init passes it to the data source factories
     * and to adaptive track selection, so measured bandwidth feeds the choice of stream variant.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private static final boolean SHOULD_AUTO_PLAY_FLAG = true;          // Should MediaPlayer auto play.

    private Context mContext;

    private Uri mDataSourceURI;                                         // Video URL data source.

    private DataSource.Factory mMediaDataSourceFactory;

    private TrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();

    private MappingTrackSelector mTrackSelector;

    private SimpleExoPlayer mSimpleExoPlayer;

    private SurfaceView mVideoSurfaceView;

    private SurfaceHolder mSurfaceHolder;

    private VideoPlayerEventListener mPlayStateEventListener;

    /**
     * Set while a pause command is in effect; suppresses start and ready callbacks.
     */
    private volatile boolean mPauseCmdFlag = false;

    /**
     * Decides in Init which MediaSource factory builds the source.
     */
    private int mMediaType = MEDIA_TYPE_MP4;           // Media type value

    /**
     * Starts at 0 (no repeat) until SetParameters stores a checked value.
     */
    private int mRepeatMode = 0;

    private float mAudioVolume = AUDIO_VOLUME_MAX;      // Audio volume

    /**
     * Init applies this only when it is nonzero.
     */
    private long mStartPlayPositionMs = 0;              // The start playing position value

    public VideoExoPlayer(Context context) {
        this.mContext = context;
    }

    /**
     * Setup a SurfaceView to MediaPlayer's embedded SurfaceHolder
     *
     * @param surfaceView SurfaceView
     * @return 0 is success
     */
    public int SetSurfaceView(SurfaceView surfaceView) {
        // Stores the view and its holder for Init to attach, so calling this after Init does not
        // change the running player until the next Init. Returns -1102 for a null view and -1301
        // when the view has no holder.
        if (surfaceView == null) {
            LOGCAT.ERR(CLASS_NAME, "SetSurfaceView", "Invalid argument , SurfaceView is null.");
            return -1102;
        }
        mVideoSurfaceView = surfaceView;
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        if (mSurfaceHolder == null) {
            LOGCAT.ERR(CLASS_NAME, "SetSurfaceView", "SurfaceView.getHolder() return null.");
            return -1301;
        }
        return 0;
    }

    /**
     * Setup a SurfaceHolder to MediaPlayer's embedded SurfaceHolder.
     *
     * @param surfaceHolder SurfaceHolder
     * @return 0 is success
     */
    public int SetSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Replaces any holder taken from a SurfaceView. Like the view setter, it takes effect at
        // the next Init.
        if (surfaceHolder == null) {
            LOGCAT.ERR(CLASS_NAME, "SetSurfaceHolder", "Invalid argument , SurfaceHolder is null.");
            return -1102;
        }
        mSurfaceHolder = surfaceHolder;
        return 0;
    }

    private boolean IsValidString(final String value) {
        return StringUtils.IsValidString(value);
    }

    private boolean IsValidURL(final String url) {
        return NetworkUtils.IsValidURL(url);
    }

    private boolean IsFileExist(final String path) {
        return FileUtils.IsFileExist(path);
    }

    /**
     * Set media player's parameters
     *
     * @param dataSourceURI       URL or file absolute path, e.g: "rtp://192.168.1.1:1234",
     *                            "/sdcard/0/test.avi"
     * @param mediaType           See Media Type.
     * @param volume              Audio volume value (0.0 ~ 1.0)
     * @param playLooping         See Playback Looping
     * @param startPlayPositionMS Start playing position, milliseconds
     * @param callbackInterface   See PlayStateEvent interface
     * @return 0 is success ; non-zero is failed.
     */
    public int SetParameters(String dataSourceURI, int mediaType, float volume, int playLooping, long startPlayPositionMS, VideoPlayerEventListener callbackInterface) {
        // The checks run in order, and the first failure returns its code without touching any
        // field. All fields are assigned together only after every check passes, so a rejected
        // call keeps the previous settings. The volume bounds are inclusive, so 0.0 and 1.0 pass.
        // The start position and the listener are not checked, and a null listener is allowed
        // because every callback site tests for null.
        do {
            if (!IsValidString(dataSourceURI)) {
                LOGCAT.ERR(CLASS_NAME, "SetParameters", "'DataSourcePath' argument is invalid.");
                return -1102;
            }
            // A source passes if either test holds. A local path such as "/sdcard/0/test.avi" must
            // exist, while a URL is accepted on the NetworkUtils.IsValidURL result alone. A
            // failure returns -1103.
            if (!IsValidURL(dataSourceURI) && !IsFileExist(dataSourceURI)) {
                LOGCAT.ERR(CLASS_NAME, "SetParameters", "Video source not exist (" + dataSourceURI + ").");
                return -1103;
            }
            if (mediaType != VideoExoPlayer.MEDIA_TYPE_MP4 && mediaType != VideoExoPlayer.MEDIA_TYPE_HLS) {
                LOGCAT.ERR(CLASS_NAME, "SetParameters", "'MediaType' argument is invalid (MediaType:" + mediaType + ").");
                return -1102;
            }
            if ((VideoExoPlayer.AUDIO_VOLUME_MIN > volume || volume > VideoExoPlayer.AUDIO_VOLUME_MAX)) {
                LOGCAT.ERR(CLASS_NAME, "SetParameters", "'Volume' argument is invalid.");
                return -1102;
            }
            if (playLooping != VideoExoPlayer.LOOPING_PLAY && playLooping != VideoExoPlayer.NOT_LOOPING) {
                LOGCAT.ERR(CLASS_NAME, "SetParameters", "'RepeatMode' argument is invalid (MediaType:" + playLooping + ").");
                return -1102;
            }

            mDataSourceURI = Uri.parse(dataSourceURI);
            mMediaType = mediaType;
            mAudioVolume = volume;
            mRepeatMode = playLooping;
            mStartPlayPositionMs = startPlayPositionMS;
            mPlayStateEventListener = callbackInterface;

        } while (false);
        return 0;
    }

    /**
     * Initialize internal data structure. Call this function after setting up
     * the surface and all parameters.
     */
    public void Init() {
        // Each call builds a new player from the fields as they are now, so SetParameters and the
        // surface must come first. The previous player is released first.
        Release();
        // DefaultDataSourceFactory serves both local paths and http(s) URIs. Network requests go
        // through the HTTP factory with the given user-agent string, and both factories report to
        // the shared bandwidth meter.
        mMediaDataSourceFactory = new DefaultDataSourceFactory(mContext, BANDWIDTH_METER, new DefaultHttpDataSourceFactory("BTV2", BANDWIDTH_METER));
        mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        // GetAudioTracksInfo later queries this selector for mapped tracks and overrides.
        mTrackSelector = new DefaultTrackSelector(mAdaptiveTrackSelectionFactory);

        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector);
        // If neither surface setter ran, null is passed and no video output is attached.
        mSimpleExoPlayer.setVideoSurfaceHolder(mSurfaceHolder);
        mSimpleExoPlayer.addListener(new PlayerEventListener());
        // Preparing paused makes the first STATE_READY arrive with playWhenReady false. The
        // listener then runs GetAudioTracksInfo, which reports onReady, and Start begins playback
        // afterward.
        mSimpleExoPlayer.setPlayWhenReady(false);
        mSimpleExoPlayer.setRepeatMode(mRepeatMode);
        mSimpleExoPlayer.setVolume(mAudioVolume);

        MediaSource videoSource = null;
        do {
            // mMediaType can only hold the two values SetParameters accepts, so one of the two
            // cases builds a source. The null check below covers the default branch, which would
            // leave the player unprepared.
            switch (mMediaType) {
                case MEDIA_TYPE_MP4:
                    videoSource = new ExtractorMediaSource.Factory(mMediaDataSourceFactory).createMediaSource(mDataSourceURI);
                    break;
                case MEDIA_TYPE_HLS:
                    videoSource = new HlsMediaSource.Factory(mMediaDataSourceFactory).createMediaSource(mDataSourceURI);
                    break;
                default:
                    break;
            }
        } while (false);
        if (videoSource != null) {
            mSimpleExoPlayer.prepare(videoSource);
            // A value of 0 means start from the beginning, so no seek is issued.
            if (mStartPlayPositionMs != 0) {
                mSimpleExoPlayer.seekTo(mStartPlayPositionMs);
            }
        }
    }

    /**
     * Start ExoPlayer.
     *
     * @return 0 is success
     */
    public int Start() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "Start", "Player is null.");
            return -1301;
        }
        // Unlike Resume, this leaves mPauseCmdFlag as it is. After a Pause, therefore, ready
        // callbacks stay silent until Resume is called.
        mSimpleExoPlayer.setPlayWhenReady(true); // Start play.
        return 0;
    }

    /**
     * Stop ExoPlayer
     *
     * @return 0 is success
     */
    public int Stop() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "Stop", "Player is null.");
            return -1301;
        }
        // stop() returns the player to STATE_IDLE, which the listener reports as onPlayEnd. The
        // player object is kept and still needs Release.
        mSimpleExoPlayer.stop();
        return 0;
    }

    /**
     * Pause ExoPlayer
     *
     * @return 0 is success
     */
    public int Pause() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "Pause", "Player is null.");
            return -1301;
        }
        // The flag is set before pausing so that the STATE_READY change caused by
        // setPlayWhenReady(false) does not rerun GetAudioTracksInfo and report onReady.
        mPauseCmdFlag = true;
        mSimpleExoPlayer.setPlayWhenReady(false); // Pause
        return 0;
    }

    /**
     * Resume ExoPlayer
     *
     * @return 0 is success
     */
    public int Resume() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "Resume", "Player is null.");
            return -1301;
        }
        // The flag is cleared first so that the ready callback produced by setPlayWhenReady(true)
        // reports onStartPlay.
        mPauseCmdFlag = false;
        mSimpleExoPlayer.setPlayWhenReady(true); // Resume
        return 0;
    }

    /**
     * Replay ExoPlayer, same as function void SeekTo(0)
     *
     * @return 0 is success
     */
    public int Replay() {
        return SeekTo(0);
    }

    /**
     * Seek to the specified position.
     *
     * @param positionMs seek to , milliseconds
     * @return 0 is success
     */
    public int SeekTo(long positionMs) {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "SeekTo", "Player is null.");
            return -1301;
        }
        // A seek from the paused state also starts playback, but mPauseCmdFlag stays set, so
        // onStartPlay is not reported until Resume.
        mSimpleExoPlayer.seekTo(positionMs);
        mSimpleExoPlayer.setPlayWhenReady(true); // Start to play
        return 0;
    }

    /**
     * When the Player is no longer required, the Player instance must be
     * released by calling release().
     */
    public void Release() {
        // A second call does nothing because the field is nulled. Afterward every control method
        // returns -1301 and the getters return -1301L until Init runs again.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    /**
     * Set the audio volume (0.0 ~ 1.0) now and for the next Init.
     */
    public void SetVolume(float volume) {
        // The value is not range-checked here, unlike in SetParameters. It is stored even when no
        // player exists, so Init applies it later.
        mAudioVolume = volume;
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setVolume(volume);
        }
    }

    /**
     * Get current media file duration
     *
     * @return Duration (milliseconds)
     */
    public long GetDuration() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "GetDuration", "Player is null.");
            return -1301L;
        }
        // Returns ExoPlayer's value, which is C.TIME_UNSET while the duration is still unknown.
        return mSimpleExoPlayer.getDuration();
    }

    /**
     * Get current position
     *
     * @return Current position (milliseconds)
     */
    public long GetCurrentPosition() {
        if (mSimpleExoPlayer == null) {
            LOGCAT.ERR(CLASS_NAME, "GetCurrentPosition", "Player is null.");
            return -1301L;
        }
        return mSimpleExoPlayer.getCurrentPosition();
    }

    /**
     * Package-visible and mutable, so other code in this package can point the track lookup at a
     * different renderer.
     */
    int RendererIndex = 1;  // Renderer index used for the audio track lookup
    private MappingTrackSelector.SelectionOverride override;
    private TrackGroupArray trackGroups;
    private Object[] audiotracks;
    /**
     * For renderer RendererIndex, reads the track groups and any selection override. For each
     * group it records the (group, track) pair of the last track whose format is FORMAT_HANDLED,
     * and leaves null for a group with none. Example: if tracks 0 and 1 of group 0 are both
     * handled, audiotracks[0] is (0,1), because the later track overwrites the earlier one. The
     * results stay in fields, and onReady is reported afterward.
     */
    private void GetAudioTracksInfo(){
        MappingTrackSelector.MappedTrackInfo trackinfo = mTrackSelector.getCurrentMappedTrackInfo();

        trackGroups = trackinfo.getTrackGroups(RendererIndex);
        override = mTrackSelector.getSelectionOverride(RendererIndex, trackGroups);
        audiotracks = new Object[trackGroups.length];
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                if (trackinfo.getTrackFormatSupport(RendererIndex, i, j) == RendererCapabilities.FORMAT_HANDLED){
                    audiotracks[i] = Pair.create(i, j);
                }
            }
        }
        if (mPlayStateEventListener != null) {
            mPlayStateEventListener.onReady();
        }
    }

    /**
     * Registered by Init on each new player, so each player built gets its own instance.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            switch (playbackState) {
                // Idle is reported as a play end too, so Stop and an error, after which the player
                // also goes idle, both reach onPlayEnd.
                case Player.STATE_IDLE:
                    LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_IDLE");
                    if (VideoExoPlayer.this.mPlayStateEventListener != null) {
                        VideoExoPlayer.this.mPlayStateEventListener.onPlayEnd();
                    }
                    break;
                case Player.STATE_BUFFERING:
                    LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_BUFFERING");
                    if (VideoExoPlayer.this.mPlayStateEventListener != null) {
                        VideoExoPlayer.this.mPlayStateEventListener.onBuffering();
                    }
                    break;
                case Player.STATE_READY:
                    LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_READY , getPlayWhenReady:" + mSimpleExoPlayer.getPlayWhenReady());
                    // Ready repeats after every buffering spell, so onStartPlay can fire more than
                    // once in one playback. Ready without play intent occurs after Init's paused
                    // prepare or a setPlayWhenReady(false) that does not come from Pause.
                    if (mPauseCmdFlag) {
                        // Do nothing
                    } else {
                        if (VideoExoPlayer.this.mSimpleExoPlayer.getPlayWhenReady()) {
                            if (VideoExoPlayer.this.mPlayStateEventListener != null) {
                                VideoExoPlayer.this.mPlayStateEventListener.onStartPlay();
                            }
                        } else {
                            GetAudioTracksInfo();
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_ENDED");
                    if (VideoExoPlayer.this.mPlayStateEventListener != null) {
                        VideoExoPlayer.this.mPlayStateEventListener.onPlayEnd();
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            do {
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        // These are independent checks. InvalidContentTypeException and
                        // InvalidResponseCodeException both extend HttpDataSourceException, so
                        // either one logs two lines. A source error that is not HTTP-related logs
                        // nothing here, though onError still fires below.
                        if (error.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
                            LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "HttpDataSourceException open error (source not found.)");
                        }
                        if (error.getSourceException() instanceof HttpDataSource.InvalidContentTypeException) {
                            LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "InvalidContentTypeException: " + error.getSourceException().getMessage());
                        }
                        if (error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                            LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "InvalidResponseCodeException: " + error.getSourceException().getMessage());
                        }
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "ExoPlaybackException.TYPE_UNEXPECTED , Message:"+error.getUnexpectedException().getMessage());
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "ExoPlaybackException.TYPE_RENDERER , Message:" + error.getRendererException().getMessage());
                        break;
                    default:
                        LOGCAT.ERR(CLASS_NAME, "PlayerEventListener.onPlayerError", "error.type:"+error.type + " , Message:" + error.getMessage());
                        break;
                }
            } while (false);
            // Every error type reaches onError once its log line, if any, is written.
            if (VideoExoPlayer.this.mPlayStateEventListener != null) {
                VideoExoPlayer.this.mPlayStateEventListener.onError();
            }
        }

        /**
         * Called when the available or selected tracks change.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Track changes are only logged and are not forwarded to the listener.
            super.onTracksChanged(trackGroups, trackSelections);
            LOGCAT.INFO(DBG_FLAG,CLASS_NAME,"PlayerEventListener.onTracksChanged","trackGroups = "+trackGroups.length);
        }
    }

}
