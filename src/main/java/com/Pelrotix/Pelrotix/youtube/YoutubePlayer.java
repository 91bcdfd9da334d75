/*
 * Plays a remote video stream with ExoPlayer on a caller-supplied SurfaceView while the matching
 * audio comes from a separate URL through the inherited sound-stream player, so the video itself
 * is muted. Prepare must succeed before Play: it validates both URLs, sets up the audio player,
 * builds a fresh ExoPlayer and registers a listener that turns playback state changes and errors
 * into flags and callbacks. Play starts the audio and then the video, and launches a monitor
 * thread that polls the error, completion and stop flags every 100 ms. When the loop exits, it
 * stops the audio, posts release of the video player back to the calling thread's handler, and
 * reports OnCompletion or OnError. Pause and Resume switch both players together, and Stop sets
 * the stop flag that ends the monitor loop.
 */
package com.Pelrotix.Pelrotix.youtube;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class YoutubePlayer extends BasePlayer {

    private final static String CLASS_NAME = "YoutubePlayer";
    /**
     * Passed as the first argument of the debug, info and monitor-thread log calls below, so all
     * of those lines are emitted.
     */
    private final static boolean DBG_FLAG = true;

    /**
     * 建構子
     *
     * @param context:Context
     */
    public YoutubePlayer(Context context, SurfaceView surfaceView) {
        // The surface is only stored here; a null surface is caught later by Prepare, which
        // returns -1301 instead of failing at construction.
        super(context);
        mVideoSurfaceView = surfaceView;
    }

    /**
     * 準備播放
     *
     * @param videoURL:String
     * @param audioURL:String
     * @return int: 0(correct) or negative number(ErrorCode)
     */
    public int Prepare(String videoURL, String audioURL) {

        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "PlayYoutube", "Video URL:" + videoURL);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "PlayYoutube", "Audio URL:" + audioURL);

        //檢查URL
        //=======================================================================
        if (!IsValidURL(videoURL) || !IsValidURL(audioURL)) {
            LOGCAT.ERR(CLASS_NAME, "Prepare", "Invalid argument.");
            return -1102;
        }
        //=======================================================================

        //檢查SurfaceView
        //=======================================================================
        if (mVideoSurfaceView == null) {
            LOGCAT.ERR(CLASS_NAME, "Prepare", "SurfaceView is null.");
            return -1301;
        }
        //=======================================================================

        //透過SouncStream來播放音源串流
        int errorCode = InitSoundStreamAudioPlayer(audioURL);
        if (errorCode != 0) {
            LOGCAT.ERR(CLASS_NAME, "Prepare", "InitSoundStreamAudioPlayer() Fault<ErrorCode:" + errorCode + ">.");
            return errorCode;
        }

        //影片
        if (mVideoSurfaceView.getVisibility() != View.VISIBLE) {
            //Set SurfaceView Visibility To Visibility
            mVideoSurfaceView.setVisibility(View.VISIBLE);
        }

        // A new bandwidth meter and track selector are built on every Prepare and belong only to
        // the player created below.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelector trackSelector = new DefaultTrackSelector(bandwidthMeter);

        // A second Prepare releases the previous instance before replacing the field; without this
        // the old player would stay unreleased.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
        }
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        Uri uri = Uri.parse(videoURL);

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, "appAgent"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // An extractor-based source reads one progressive file over HTTP, using the user-agent
        // string built just above.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);

        // The video renders into the stored surface; its volume is zeroed next because the sound
        // comes from the separate audio stream.
        mSimpleExoPlayer.setVideoSurfaceHolder(mVideoSurfaceView.getHolder());

        //將影片聲音關閉
        mSimpleExoPlayer.setVolume(0f);

        // The listener runs on the thread that created the player and only sets flags and calls
        // callbacks; the monitor thread reads the flags.
        mSimpleExoPlayer.addListener(new Player.DefaultEventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_IDLE");
                        break;

                    case Player.STATE_BUFFERING:
                        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_BUFFERING");
                        if (mPlayerStatusListener != null) {
                            mPlayerStatusListener.OnPreparing();
                        }
                        break;

                    case Player.STATE_READY:
                        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_READY , getPlayWhenReady:" + playWhenReady);
                        // OnReady fires once: after a rebuffer the state goes BUFFERING then READY
                        // again, which resends OnPreparing but not OnReady.
                        if (!mIsVideoPlayerOnReady) {
                            mIsVideoPlayerOnReady = true;
                            if (mPlayerStatusListener != null) {
                                mPlayerStatusListener.OnReady();
                            }
                        }
                        break;

                    case Player.STATE_ENDED:
                        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "PlayerEventListener.onPlayerStateChanged", "STATE_ENDED");
                        // Only a flag is set here; the monitor thread has the player released on
                        // this thread and sends OnCompletion.
                        mIsVideoPlayerOnCompletion = true;
                        break;
                }
                super.onPlayerStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Stays empty when no source message can be read, so the log lines below then end
                // at the type name.
                String message = "";

                //TODO:onError(ExoPlaybackException error) 發生時,是否要停止Soundstream?

                mIsVideoPlayerOnError = true;
                // The generic message is set first and is replaced only for HTTP source failures
                // further down.
                mVideoPlayerErrorMessage = mContext.getString(R.string.message_play_Youtube_error);

                //Append source exception message if possible
                try {

                    // getSourceException throws IllegalStateException for non-source errors, so
                    // renderer and unexpected errors keep the empty suffix.
                    message = " , ErrorMessage:" + error.getSourceException().getMessage();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE: {
                        // The content-type and response-code exceptions both extend
                        // HttpDataSourceException. A 404 reply therefore logs the not-found line,
                        // switches to the not-exist message, and is also logged as
                        // InvalidResponseCodeException.
                        if (error.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
                            LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "HttpDataSourceException open error (source not found.)");
                            mVideoPlayerErrorMessage = mContext.getString(R.string.message_of_yt_url_not_exist);
                        }
                        if (error.getSourceException() instanceof HttpDataSource.InvalidContentTypeException) {
                            LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "InvalidContentTypeException" + message);
                        }
                        if (error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                            LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "InvalidResponseCodeException" + message);
                        }
                    }
                    break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "ExoPlaybackException.TYPE_RENDERER" + message);
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "ExoPlaybackException.TYPE_UNEXPECTED" + message);
                        break;

                    default: {
                        LOGCAT.ERR(CLASS_NAME, "ExoPlayerEventListener.onPlayerError", "error.type:" + error.type + message);
                    }
                    break;
                }

                // Nothing is stopped here; the monitor thread sees mIsVideoPlayerOnError on its
                // next poll and handles cleanup and OnError.
                super.onPlayerError(error);

            }
        });

        mSimpleExoPlayer.prepare(mediaSource);
        // The source starts loading but playback waits for Play, which sets playWhenReady to true.
        mSimpleExoPlayer.setPlayWhenReady(false);

        // Success only means setup finished; loading continues asynchronously and failures arrive
        // later through onPlayerError.
        return 0;
    }

    /**
     * 播放
     *
     * @return int (0:correct/!0:error)
     */
    public int Play() {

        //啟動StoundStream
        int errorCode = SoundStreamAudioPlayerStart();

        // If the audio cannot start, the method returns before the video starts and before any
        // monitor thread exists.
        if (errorCode != 0) {
            LOGCAT.ERR(CLASS_NAME, "Play", "SoundStreamAudioPlayerStart() Fault <ErrorCode:" + errorCode + ">");
            return errorCode;
        }

        // Requires a successful Prepare, since the player field is dereferenced directly.
        mSimpleExoPlayer.setPlayWhenReady(true);
        // The handler uses the caller's looper, or the main looper if there is none. ExoPlayer
        // must be used from the thread that created it, so the release below is posted back here.
        // This matches when Play runs on the same thread as Prepare.
        final Handler playerHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

        // The thread is kept in a field so Stop can tell whether a monitor is still running.
        mthdMonitorSongPlayStatus = new Thread(new Runnable() {
            @Override
            public void run() {

                LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "Monitor Play Youtube Runnable Start.");
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                //判斷 mStopFlag 是否為true來決定 PlayerRunnable 是否繼續執行
                while (!mStopFlag) {

                    //判斷 VideoPlayer 是否出錯,出錯離開,不再繼續執行
                    if (mIsVideoPlayerOnError) {
                        // Error flags are tested before completion flags, so if an error and the
                        // end arrive in the same poll, OnError is reported.
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "Video Playback Error , Monitor Play Youtube Runnable Abort.");
                        break;
                    }

                    if (mIsAudioPlayerOnError) {
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "Audio Playback Error , Monitor Play Youtube Runnable Abort.");
                        break;
                    }

                    //判斷 VideoPlayer 是否播放完畢,播放完畢則離開,不再繼續執行
                    if (mIsVideoPlayerOnCompletion) {
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "Video Playback Finish.");
                        break;
                    }

                    //判斷 AdudioPlayer 是否播放完畢,播放完畢則離開,不再繼續執行
                    if (mIsAudioPlayerOnCompletion) {
                        LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "Audio Playback Finish.");
                        break;
                    }

                    // Polling every 100 ms means an end, error or stop is noticed up to about one
                    // interval late.
                    ThreadSleep(100);
                }

                //停止Soundstream,釋放資源
                SoundStreamAudioPlayerStop();

                //Release VideoPlayer
                final SimpleExoPlayer video = mSimpleExoPlayer;
                // The player reference is captured before posting. If Prepare has already
                // installed a new player, or Stop cleared the field, the check below skips the
                // release and the newer instance survives.
                playerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (video != null && mSimpleExoPlayer == video) {
                            video.stop();
                            video.release();
                            mSimpleExoPlayer = null;
                        }
                    }
                });

                LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "Monitor Play Youtube Runnable End.");

                //通知本播放器已完成播放,本通知是由 mthdMonitorSongPlayStatus 發出 (若出現Error狀態則改發 OnError)
                if (mPlayerStatusListener != null && !mIsVideoPlayerOnError && !mIsAudioPlayerOnError) {
                    // Also sent when the loop exits through mStopFlag; an error exit sends OnError
                    // instead. Both run on the monitor thread, not the UI thread.
                    mPlayerStatusListener.OnCompletion();
                } else if (mPlayerStatusListener != null) {
                    // Every failure is reported with code -1000; when both streams failed, the
                    // video message wins.
                    mPlayerStatusListener.OnError(-1000, mIsVideoPlayerOnError ? mVideoPlayerErrorMessage : mAudioPlayerErrorMessage);
                }
            }
        });

        // Play returns 0 right after starting the thread; later outcomes come only through the
        // listener callbacks.
        mthdMonitorSongPlayStatus.start();

        return 0;
    }

    /**
     * 暫停: the video and the audio pause until Resume()
     */
    public int Pause() {
        // The field is read once into a local because the monitor's posted release can set it to
        // null.
        SimpleExoPlayer video = mSimpleExoPlayer;
        if (video != null) {
            video.setPlayWhenReady(false);
        }
        // The audio is paused even when the video player has already been released.
        PauseSoundStreamAudioPlayer(true);
        return 0;
    }

    /**
     * 繼續播放
     */
    public int Resume() {
        SimpleExoPlayer video = mSimpleExoPlayer;
        if (video != null) {
            video.setPlayWhenReady(true);
        }
        PauseSoundStreamAudioPlayer(false);
        return 0;
    }

    /**
     * 停止: the monitor thread stops and releases both players (and reports OnCompletion); without one
     * running, the video player is released here
     */
    public int Stop() {
        mStopFlag = true;
        // With no live monitor, for example Stop called after Prepare but before Play, nothing
        // else would release the player, so it is released here.
        if ((mthdMonitorSongPlayStatus == null || !mthdMonitorSongPlayStatus.isAlive()) && mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
        return 0;
    }
}
