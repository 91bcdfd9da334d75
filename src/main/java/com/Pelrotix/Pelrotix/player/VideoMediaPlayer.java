/*
 * Wraps one Android MediaPlayer at a time to play a local video file or a URL onto a
 * SurfaceHolder, reporting results as integer codes where 0 means success and negative values mean
 * failure. A caller first supplies a surface through Init, SetSurfaceView or SetSurfaceHolder,
 * then calls PreparedFile, which releases any earlier player, builds a new one with listeners and
 * prepares it. Those listeners write volatile flags, the duration, the buffering percent and a
 * numeric play status that Play, Pause, Resume, Stop and Replay check and update. The WaitingFor
 * methods let another thread poll those flags in 10 ms steps, and an optional listener receives
 * error, completion and buffering events.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.IOException;

public class VideoMediaPlayer {
	private static final String CLASS_NAME = "VideoMediaPlayer";

	/**
	 * Passed as the first argument to the LOGCAT.INFO and LOGCAT.DBG calls; the ERR calls don't
	 * take it.
	 */
	private static final boolean LOGCAT_FLAG = true;

	/**
	 * Values for mStartPlayAfterPreparedFlag: true makes onPrepared call start itself, false
	 * leaves playback to a later Play call. Init uses the true value.
	 */
	public static final boolean START_PLAY_AFTER_ON_PREPARED = true;
	public static final boolean FUNCTION_BEGINS_TO_PLAY_FILE = false;

	private Context mContext;
	private SurfaceView mVideoSurfaceView;
	private SurfaceHolder mVideoSurfaceHolder;
	private MediaPlayer mVideoMediaPlayer;

	/**
	 * Event flags set from the MediaPlayer listener callbacks and read by the WaitingFor and Is
	 * methods, which may run on another thread, hence volatile. MediaPlayerPreparedFile clears all
	 * of them before each new source.
	 */
	private volatile boolean OnPreparedFlag;
	private volatile boolean OnErrorFlag;
	private volatile boolean OnCompletionFlag;
	private volatile boolean OnSeekCompleteFlag;

	/**
	 * Last percent from onBufferingUpdate, reset to 0 per source and also passed to OnBuffering.
	 */
	private volatile int mBufferingPercent;
	private volatile boolean mRenderingStartFlag;

	/**
	 * Duration in milliseconds taken from getDuration in onPrepared; 0 until then.
	 */
	private long mDuration;
	/**
	 * Options read inside onPrepared, so changing them takes effect only at the next prepare; Init
	 * and PreparedFile set them.
	 */
	private boolean mMuteFlag;
	private float mLeftVolume = 1f;
	private float mRightVolume = 1f;
	private boolean mLoopingFlag;
	/**
	 * Requested start offset in ms; onPrepared may lower it in place to fit the seekable range.
	 */
	private int mSeekPosition;
	private boolean mStartPlayAfterPreparedFlag;

	/**
	 * Guards mPlayStatus. Values used: -1 error, 0 not initialized or released, 1 initialized, 2
	 * playing, 3 paused, 4 stopped, 5 completed.
	 */
	private final Object mObjLockPlayStatus;
	private volatile int mPlayStatus;
	
	/**
	 * Optional receiver of error, completion and buffering events, called from the MediaPlayer
	 * callbacks and null-checked each time, so it may be left unset.
	 */
	MediaPlayerPlayEventListener mPlayStatusListener;

	/**
	 * Only stores the context; no surface or player exists until a surface setter and PreparedFile
	 * are called.
	 */
	public VideoMediaPlayer(Context context) {
		mContext = context;
		mVideoSurfaceView = null;
		mVideoSurfaceHolder = null;
		mVideoMediaPlayer = null;
		mObjLockPlayStatus = new Object();
		// Not initialized
		mPlayStatus = 0;
		
		mPlayStatusListener = null;
	}

	/**
	 * Returns 0 on success, -1102 for a null argument and -1301 when getHolder gives null.
	 */
	public int SetSurfaceView(SurfaceView surfaceView) {

		if (surfaceView == null) {
			LOGCAT.ERR(CLASS_NAME, "SetSurfaceView",
					"Invalid argument , SurfaceView is null.");
			return -1102;
		}

		// The view is stored before the holder check, so on the -1301 path the view stays set
		// while mVideoSurfaceHolder is null.
		mVideoSurfaceView = surfaceView;

		mVideoSurfaceHolder = mVideoSurfaceView.getHolder();

		if (mVideoSurfaceHolder == null) {
			LOGCAT.ERR(CLASS_NAME, "SetSurfaceView",
					"SurfaceView.getHolder() return null.");
			return -1301;
		}

		return 0;
	}

	public void SetSurfaceViewVisibility(int iVisibility) {

		if (mVideoSurfaceView != null) {
			// Skips setVisibility when the view already has the requested value; does nothing
			// before a view is set.
			if (mVideoSurfaceView.getVisibility() != iVisibility) {
				mVideoSurfaceView.setVisibility(iVisibility);
			}
		}
	}

	public int SetSurfaceHolder(SurfaceHolder surfaceHolder) {

		if (surfaceHolder == null) {
			LOGCAT.ERR(CLASS_NAME, "SetSurfaceHolder",
					"Invalid argument , SurfaceHolder is null.");
			return -1102;
		}

		// Replaces only the holder and leaves mVideoSurfaceView as before, so
		// SetSurfaceViewVisibility still acts on any earlier view.
		mVideoSurfaceHolder = surfaceHolder;

		return 0;
	}

	/**
	 * Builds a fresh callback on each call, so each SetSurfaceHolderCallback call adds another
	 * one. It only logs size changes and creation; on destruction it unregisters itself and
	 * releases the holder's Surface, logging and returning early if either step throws.
	 */
	private SurfaceHolder.Callback GetSurfaceHolderCallback() {

		SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
						"SurfaceHolder.Callback().surfaceChanged() W:" + width
								+ " x H:" + height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

				try {
					holder.removeCallback(this);
					holder.getSurface().release();

				} catch (Exception e) {
					e.printStackTrace();
					LOGCAT.ERR(CLASS_NAME,
							"SurfaceHolder.Callback().surfaceDestroyed() Exception.");
					return;
				}

				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
						"SurfaceHolder.Callback().surfaceDestroyed()");
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
						"SurfaceHolder.Callback().surfaceCreated()");
			}
		};

		return callback;
	}

	public int SetSurfaceHolderCallback(SurfaceView surfaceView) {

		// On a failure code from SetSurfaceView no callback is added and that code is returned.
		int iRet = SetSurfaceView(surfaceView);

		if (iRet == 0) {
			SurfaceHolder.Callback callback = GetSurfaceHolderCallback();
			mVideoSurfaceHolder.addCallback(callback);
		}

		return iRet;
	}

	public int SetSurfaceHolderCallback(SurfaceHolder surfaceHolder) {

		if (surfaceHolder == null) {
			LOGCAT.ERR(CLASS_NAME, "SetSurfaceHolderCallback",
					"Invalid argument , SurfaceHolder is null.");
			return -1102;
		}

		SurfaceHolder.Callback callback = GetSurfaceHolderCallback();

		// The holder is not stored, so the player still displays on whichever holder was set
		// before.
		surfaceHolder.addCallback(callback);

		return 0;
	}

	/**
	 * Note : Uses the SurfaceHolder set by SetSurfaceView() or
	 * SetSurfaceHolder() first.
	 */
	public int SetSurfaceHolderCallback() {

		if (mVideoSurfaceHolder == null) {
			LOGCAT.ERR(CLASS_NAME, "SetSurfaceHolderCallback",
					"SurfaceHolder is null.");
			return -1301;
		}

		SurfaceHolder.Callback callback = GetSurfaceHolderCallback();
		mVideoSurfaceHolder.addCallback(callback);

		return 0;
	}
	
	/**
	 * Its methods are called from the MediaPlayer listeners. OnBuffering receives BUFFERING_START
	 * or BUFFERING_END as isBuffering, together with the last buffering percent.
	 */
	public static interface MediaPlayerPlayEventListener
	{
		void OnError();
		void OnCompletion();
		void OnBuffering(MediaPlayer mp,int percent,boolean isBuffering);
	}
	
	public void SetPlayEventListener(MediaPlayerPlayEventListener listener)
	{
		mPlayStatusListener = listener;
	}

	public int Init(SurfaceView surfaceView) {

		int iRet = SetSurfaceView(surfaceView);

		if (iRet != 0) {
			return iRet;
		}

		// Resets the mute, looping, seek and auto-start options to their defaults; on a surface
		// failure these options are left unchanged.
		mMuteFlag = false;
		mLoopingFlag = false;
		mSeekPosition = 0;
		mStartPlayAfterPreparedFlag = START_PLAY_AFTER_ON_PREPARED;

		// Initialized
		SetPlayStatus(1);

		return 0;
	}

	/** Release() */
	public synchronized int Release() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Release", "MediaPlayer is null.");
			return -1301;
		}

		try {
			// Stops first only if playing, then releases, clears the reference and sets status 0.
			// If stop or release throws, the reference is kept, so a later call tries again.
			if (mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Release",
						"Stop MediaPlayer.");
				mVideoMediaPlayer.stop();
			}

			mVideoMediaPlayer.release();
			mVideoMediaPlayer = null;

			SetPlayStatus(0);

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Release", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Release", "NullPointerException.");
			return -9007;
		}
	}

	/** Play() */
	public int Play() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Play", "MediaPlayer is null.");
			return -1301;
		}

		try {
			// Play checks only isPlaying, not the stored status; an already-playing player returns
			// -1101 without touching the status.
			if (mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Play",
						"Invalid command , MediaPlayer is already playing.");
				return -1101;
			}

			mVideoMediaPlayer.start();

			// Playing
			SetPlayStatus(2);

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Play", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Play", "NullPointerException");
			return -9007;
		}
	}

	/** Pause() */
	public int Pause() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Pause", "MediaPlayer is null.");
			return -1301;
		}

		// Status must be 2 and isPlaying true; either check failing returns -1101 and leaves the
		// status unchanged.
		if (GetPlayStatus() != 2) {
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Pause",
					"Invalid command , player is not playing.");
			return -1101;
		}

		try {
			if (!mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Pause",
						"MediaPlayer is already paused or stop.");
				return -1101;
			}

			mVideoMediaPlayer.pause();

			// Paused
			SetPlayStatus(3);
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Pause()");

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Pause", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Pause", "NullPointerException");
			return -9007;
		}
	}

	/** Resume() */
	public int Resume() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Resume", "MediaPlayer is null.");
			return -1301;
		}

		// Only a pause made through Pause (status 3) can be resumed; a stopped (4) or completed
		// (5) player returns -1101.
		if (GetPlayStatus() != 3) {
			LOGCAT.ERR(CLASS_NAME, "Resume",
					"Invalid command , player is not paused.");
			return -1101;
		}

		try {
			if (mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Resume",
						"MediaPlayer is already playing.");
				return -1101;
			}

			mVideoMediaPlayer.start();

			SetPlayStatus(2);
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Resume()");

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Resume", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Resume", "NullPointerException");
			return -9007;
		}
	}

	/** Stop() */
	public int Stop() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Stop", "MediaPlayer is null.");
			return -1301;
		}

		try {
			// A paused player is not playing, so Stop returns -1101 for it and its status stays 3.
			if (!mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Stop",
						"MediaPlayer is already stop.");
				return -1101;
			}

			mVideoMediaPlayer.stop();

			// Stopped
			SetPlayStatus(4);
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Stop()");

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Stop", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Stop", "NullPointerException.");
			return -9007;
		}
	}

	public int GetPlayStatus() {
		int ret;
		// Reads under the same lock SetPlayStatus writes under.
		synchronized (mObjLockPlayStatus) {
			ret = mPlayStatus;
		}
		return ret;
	}

	private void SetPlayStatus(int playStatus) {
		synchronized (mObjLockPlayStatus) {
			mPlayStatus = playStatus;
		}
	}

	/** Replay() .. resume if paused , seek to 0 , then playback */
	public int Replay() {

		if (mVideoMediaPlayer == null) {
			LOGCAT.ERR(CLASS_NAME, "Replay", "MediaPlayer is null.");
			return -1301;
		}

		// Example: paused at 40 s with status 3, Replay calls start, then seekTo(0), and sets
		// status 2; from status 4 or 5 it returns -1101.
		int playStatus = GetPlayStatus();

		if (playStatus != 2
				&& playStatus != 3) {

			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Replay",
					"MediaPlayer is not playing or paused.");
			return -1101;
		}

		try {
			if (!mVideoMediaPlayer.isPlaying()) {
				LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "Replay",
						"MediaPlayer is paused , now resume playing.");
				mVideoMediaPlayer.start();
			}

			// The seek's completion sets OnSeekCompleteFlag, which WaitingForSeekComplete can
			// await.
			mVideoMediaPlayer.seekTo(0);
			SetPlayStatus(2);

			return 0;

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Replay", "IllegalStateException.");
			return -9009;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "Replay", "NullPointerException");
			return -9007;
		}
	}

	/**
	 * Only logs: maps the what and extra codes of onError to constant names, falling back to the
	 * raw number for any other value; it changes no state.
	 */
	private void MediaPlayerOnErrorMessage(int what, int extra) {

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() what: MediaPlayer.MEDIA_ERROR_UNKNOWN");
			break;

		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() what: MediaPlayer.MEDIA_ERROR_SERVER_DIED");
			break;

		default:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() what: " + what);
			break;
		}

		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() extra: MediaPlayer.MEDIA_ERROR_TIMED_OUT");
			break;

		case MediaPlayer.MEDIA_ERROR_IO:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() extra: MediaPlayer.MEDIA_ERROR_IO");
			break;

		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() extra: MediaPlayer.MEDIA_ERROR_MALFORMED");
			break;

		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() extra: MediaPlayer.MEDIA_ERROR_UNSUPPORTED");
			break;

		default:
			LOGCAT.ERR(CLASS_NAME, "MediaPlayer.OnErrorListener",
					"onError() extra: " + extra);
			break;
		}

		return;
	}

	private int MediaPlayerPreparedFile(String videoFilePathName,
			boolean asyncMode) {

		// Returns -1102 for null or empty input and -4001 for a non-URL path that doesn't exist,
		// both before the current player is touched. A URL gets no existence check.
		if (!IsStringValid(videoFilePathName)) {
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"Invalid argument(VideoFilePath:" + videoFilePathName
							+ ").");
			return -1102;
		}

		boolean urlFlag = IsUrlValid(videoFilePathName);

		if (urlFlag) {
			// Source is URL
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "MediaPlayerPreparedFile",
					"VideoURL: " + videoFilePathName);
		} else {
			// Source is File
			boolean fileExist = IsFileExist(videoFilePathName);
			if (!fileExist) {
				LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
						"Video file not exist (FilePath:" + videoFilePathName
								+ ").");
				return -4001;
			}

			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "MediaPlayerPreparedFile",
					"VideoFilePath: " + videoFilePathName);
		}

		// Clearing these before building the player keeps a waiter from seeing the previous
		// source's prepared or error state.
		OnErrorFlag = false;
		OnCompletionFlag = false;
		OnPreparedFlag = false;
		OnSeekCompleteFlag = false;
		mRenderingStartFlag = false;
		mBufferingPercent = 0;

		mDuration = 0l;

		int iRet = 0;

		// The previous file's player is freed, so it can neither play on nor report to the listener.
		if (mVideoMediaPlayer != null) {
			Release();
		}
		MediaPlayer mediaPlayer = new MediaPlayer();

		// Listeners are attached before setDataSource and prepare, so no event from this source
		// arrives before they are in place.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				OnErrorFlag = true;

				// Error
				SetPlayStatus(-1);

				MediaPlayerOnErrorMessage(what, extra);

				if(mPlayStatusListener!=null)
					mPlayStatusListener.OnError();
				
				// Returning true marks the error handled, so the MediaPlayer does not go on to
				// call onCompletion.
				return true;
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				OnCompletionFlag = true;

				// Completed
				SetPlayStatus(5);

				LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
						"MediaPlayer.OnCompletionListener",
						"onCompletion().");
				if(mPlayStatusListener!=null)
					mPlayStatusListener.OnCompletion();
			}
		});

		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						mDuration = mp.getDuration();
						LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
								"MediaPlayer.OnPreparedListener",
								"VideoDuration:" + mDuration);

						// Example: 1000*60*5 is 300,000 ms. For a 20-minute video (1,200,000 ms)
						// the limit is 900,000, so a requested 1,000,000 becomes 900,000 and stays
						// in mSeekPosition; a 4-minute video gives -60,000 and no seek happens.
						if (mSeekPosition > 0) {
							// Last 5 minutes can't seek in
							int iSeekableDuration = (int) mDuration - (1000 * 60 * 5);
							if (iSeekableDuration > 0) {

								if (mSeekPosition > iSeekableDuration) {
									mSeekPosition = iSeekableDuration;
								}

								LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME,
										"MediaPlayer.OnPreparedListener",
										"SeekPosition:" + mSeekPosition);

								try {
									mp.seekTo(mSeekPosition);

								} catch (IllegalStateException e) {
									e.printStackTrace();
									LOGCAT.ERR(
											CLASS_NAME,
											"MediaPlayer.OnPreparedListener",
											"MediaPlayer.seekTo() IllegalStateException.");
								}

							} else {
								LOGCAT.ERR(
										CLASS_NAME,
										"MediaPlayer.OnPreparedListener",
										"Video duration is not long enough for seek.");
							}
						}

						// A looping player does not reach onCompletion, so IsCompletion stays
						// false while looping.
						mp.setLooping(mLoopingFlag);

						if (mMuteFlag) {
							// Volume values run from 0 to 1. 0,0 silences both channels; otherwise
							// the volumes of SetVolume (full level unless set) apply.
							mp.setVolume(0, 0);
						} else {
							mp.setVolume(mLeftVolume, mRightVolume);
						}

						// Auto-start sets the playing status, as Play does, so Pause and Replay
						// accept it.
						if (mStartPlayAfterPreparedFlag) {
							// Start playing video
							try {
								mp.start();
								SetPlayStatus(2);

							} catch (IllegalStateException e) {
								e.printStackTrace();
								LOGCAT.ERR(CLASS_NAME,
										"MediaPlayer.OnPreparedListener",
										"MediaPlayer.start() IllegalStateException.");
							}
						}

						// Set last, after the seek, volume and optional start were issued, so a
						// thread that sees IsPrepared true finds them already done.
						OnPreparedFlag = true;
					}
				});

		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int info, int extra) {

				// Rendering start sets the flag polled by WaitingForVideoRenderingStart; buffering
				// start and end only forward to the listener with the latest percent.
				switch (info) {
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
							"MediaPlayer.OnInfoListener",
							"MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START");
					mRenderingStartFlag = true;
					break;

				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
							"MediaPlayer.OnInfoListener",
							"MediaPlayer.MEDIA_INFO_BUFFERING_START");
					if(mPlayStatusListener!=null)
						mPlayStatusListener.OnBuffering(mp, mBufferingPercent, VideoMediaPlayer.BUFFERING_START);
					break;

				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
							"MediaPlayer.OnInfoListener",
							"MediaPlayer.MEDIA_INFO_BUFFERING_END");
					if(mPlayStatusListener!=null)
						mPlayStatusListener.OnBuffering(mp, mBufferingPercent, VideoMediaPlayer.BUFFERING_END);
					break;

				default:
					LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
							"MediaPlayer.OnInfoListener", "onInfo() what:"
									+ info + " , extra:" + extra);
					break;
				}

				return false;
			}
		});

		mediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {

						// Set for every seek, including the one issued in onPrepared, and cleared
						// by WaitingForSeekComplete or the next prepare.
						OnSeekCompleteFlag = true;

						LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
								"MediaPlayer.OnSeekCompleteListener",
								"onSeekComplete() " + mp.getCurrentPosition()
										+ "ms.");
					}
				});

		// The buffering listener is set only for URL sources, the ones that report buffering. For
		// a file, mBufferingPercent stays 0.
		if (urlFlag) {
			// Source is URL
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {

							mBufferingPercent = percent;

							LOGCAT.INFO(LOGCAT_FLAG, CLASS_NAME,
									"MediaPlayer.OnBufferingUpdateListener",
									"Buffering " + mBufferingPercent + "%");
						}
					});
		}

		try {
			// reset puts the player in the idle state in which setDataSource is allowed;
			// setDisplay takes whichever holder is stored at this moment.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoFilePathName);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(mVideoSurfaceHolder);

			// prepare blocks the calling thread until the source is ready; prepareAsync returns at
			// once and readiness is seen through IsPrepared or WaitingForOnPrepared.
			if (!asyncMode) {
				// Sync Mode
				mediaPlayer.prepare();
			} else {
				// Async Mode
				mediaPlayer.prepareAsync();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"IllegalStateException.");
			iRet = -9009;

		} catch (IOException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"IOException. " + videoFilePathName);
			iRet = -9006;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"IllegalArgumentException. " + videoFilePathName);
			iRet = -9010;

		} catch (SecurityException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"SecurityException. " + videoFilePathName);
			iRet = -9005;

		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"NullPointerException.");
			return -9007;
		}

		// Only a successful setup is stored; after an IllegalState, IO, IllegalArgument or
		// Security failure the new player is released and never stored.
		if (iRet == 0) {
			LOGCAT.DBG(LOGCAT_FLAG, CLASS_NAME, "MediaPlayerPreparedFile",
					"Success , Video:" + videoFilePathName);
			mVideoMediaPlayer = mediaPlayer;

		} else {
			LOGCAT.ERR(CLASS_NAME, "MediaPlayerPreparedFile",
					"Fault (ErrorCode:" + iRet + ").");
			mediaPlayer.release();
		}

		return iRet;
	}

	/**
	 * Named values for the boolean parameters of PreparedFile and for the isBuffering argument of
	 * OnBuffering.
	 */
	public static final boolean LOOPING_PLAY = true;
	public static final boolean NOT_LOOPING = false;
	public static final boolean MUTE_ON = true;
	public static final boolean MUTE_OFF = false;
	public static final boolean PREPARE_ASYNC_MODE = true;
	public static final boolean PREPARE_MODE = false;
	public static final boolean BUFFERING_START = true;
	public static final boolean BUFFERING_END = false;

	public int PreparedFile(String videoFilePathName, boolean asyncMode,
			boolean startPlayAfterPreparedFlag, boolean muteFlag,
			int seekPosition, boolean loopingFlag) {

		// Example: seekPosition 60000 lands at exactly 1 minute only for a video of at least 6
		// minutes; a 5.5-minute video (330,000 ms) clamps it to 30,000.
		mMuteFlag = muteFlag;
		mLoopingFlag = loopingFlag;
		mSeekPosition = seekPosition;
		mStartPlayAfterPreparedFlag = startPlayAfterPreparedFlag;

		return MediaPlayerPreparedFile(videoFilePathName, asyncMode);
	}

	/** with last parameter about startPlayAfterPreparedFlag */
	public int PreparedFile(String videoFilePathName, boolean asyncMode,
			boolean startPlayAfterPreparedFlag) {

		// Same as the full form with mute off, no looping and no seek.
		mMuteFlag = MUTE_OFF;
		mLoopingFlag = NOT_LOOPING;
		mSeekPosition = 0;
		mStartPlayAfterPreparedFlag = startPlayAfterPreparedFlag;

		return MediaPlayerPreparedFile(videoFilePathName, asyncMode);
	}

	private boolean IsStringValid(String string) {

		boolean ret = false;

		// Null or zero length fails; a string of only spaces passes.
		if (string != null && !string.isEmpty()) {
			ret = true;
		}

		return ret;
	}

	private boolean IsUrlValid(String url) {
		return NetworkUtils.IsValidURL(url);
	}

	private boolean IsFileExist(String filePathName) {
		return FileUtils.IsFileExist(filePathName);
	}

	private int ThreadSleep(int millisecond) {
		// Returns ThreadUtils.Sleep's result, which the callers here ignore.
		return ThreadUtils.Sleep(millisecond);
	}

	/** Sync for OnPrepared */
	public boolean WaitingForOnPrepared(int times) {

		// Polls about every 10 ms, so times=300 waits roughly 3 s plus overhead. Returns false at
		// once for times of 0 or less, after the last try, or as soon as onError has fired.
		while (times-- > 0) {
			if (OnPreparedFlag) {
				return true;
			} else {
				if (OnErrorFlag) {
					LOGCAT.ERR(CLASS_NAME, "WaitingForOnPrepared",
							"MediaPlayer.OnErrorListener().onError().");
					break;
				}
			}
			ThreadSleep(10);
		}

		return false;
	}

	/** Sync for buffering percent */
	public boolean WaitingForBuffering(int times, int bufferingPercent) {

		while (times-- > 0) {
			// For a file source the percent never rises above 0, so only a target of 0 or less
			// succeeds there, on the first check.
			if (mBufferingPercent >= bufferingPercent) {
				return true;
			} else {
				if (OnErrorFlag) {
					LOGCAT.ERR(CLASS_NAME, "WaitingForBuffering",
							"MediaPlayer.OnErrorListener().onError().");
					break;
				}
			}
			ThreadSleep(10);
		}

		return false;
	}

	/** Sync for MEDIA_INFO_VIDEO_RENDERING_START */
	public boolean WaitingForVideoRenderingStart(int times) {

		while (times-- > 0) {
			if (mRenderingStartFlag) {
				return true;
			} else {
				if (OnErrorFlag) {
					LOGCAT.ERR(CLASS_NAME, "WaitingForVideoRenderingStart",
							"MediaPlayer.OnErrorListener().onError().");
					break;
				}
			}
			ThreadSleep(10);
		}

		return false;
	}

	/** Sync for SeekComplete */
	public boolean WaitingForSeekComplete(int times) {

		while (times-- > 0) {
			// Consumes the flag on success, so each seek completion satisfies one wait; a
			// completion that arrived before the call satisfies it at once.
			if (OnSeekCompleteFlag) {
				OnSeekCompleteFlag = false;
				return true;
			} else {
				if (OnErrorFlag) {
					LOGCAT.ERR(CLASS_NAME, "WaitingForSeekComplete",
							"MediaPlayer.OnErrorListener().onError().");
					break;
				}
			}
			ThreadSleep(10);
		}

		return false;
	}

	// Get status

	/** at Buffering File . */
	public int GetBufferingPercent() {
		return mBufferingPercent;
	}

	/** at OnPrepared */
	public boolean IsPrepared() {
		return OnPreparedFlag;
	}

	/** at MEDIA_INFO_VIDEO_RENDERING_START */
	public boolean IsRenderingStart() {
		return mRenderingStartFlag;
	}

	/** at Error happen . */
	public boolean IsError() {
		// Stays true until the next prepare clears it; a later successful Play doesn't reset it.
		return OnErrorFlag;
	}

	/** at playback completion */
	public boolean IsCompletion() {
		// Cleared only by the next prepare, so it stays true after Play restarts a completed
		// player.
		return OnCompletionFlag;
	}

	/** at known File Duration */
	public long GetDuration() {
		// Returns 0 before onPrepared has run for the current source.
		return mDuration;
	}

	/** Get Current PlayBack Position */
	public int GetCurrentPosition() {

		int iPosition = 0;

		// With no player it logs an error and returns 0, the same value as a real position of 0.
		if (mVideoMediaPlayer != null) {
			iPosition = mVideoMediaPlayer.getCurrentPosition();
		} else {
			LOGCAT.ERR(CLASS_NAME, "GetCurrentPosition",
					"MediaPlayer is null.");
		}

		return iPosition;
	}
	
	public MediaPlayer GetMediaPlayer()
	{
		// The live player, or null before the first successful prepare and after a successful
		// Release.
		return mVideoMediaPlayer;
	}

	/** Volumes (0 to 1) of the left and right channels, now and for the files prepared later without mute. */
	public void SetVolume(float left, float right) {
		mLeftVolume = left;
		mRightVolume = right;
		// While mMuteFlag is set, the live player stays at 0,0 and only the stored values change.
		if (mVideoMediaPlayer != null && !mMuteFlag) {
			try {
				mVideoMediaPlayer.setVolume(left, right);
			} catch (IllegalStateException e) {
				LOGCAT.ERR(CLASS_NAME, "SetVolume", "IllegalStateException.");
			}
		}
	}

}
