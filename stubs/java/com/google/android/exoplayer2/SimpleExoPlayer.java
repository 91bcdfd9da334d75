/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that hands the media of its MediaSource to an android.media.MediaPlayer and reports
 * states (Player.STATE_*), tracks and errors to its listeners. The listeners are called on the
 * Looper of the thread that created the player (the main Looper if that thread has none); the
 * control methods may be called from any thread.
 */
public class SimpleExoPlayer implements Player {

	private static final String TAG = "SimpleExoPlayer";
	/** Duration while it is not known. */
	private static final long TIME_UNSET = Long.MIN_VALUE + 1;

	private final TrackSelector mTrackSelector;
	private final Handler mHandler;
	private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<>();
	private final Object mLock = new Object();
	private final MediaPlayer mMediaPlayer;

	private volatile boolean mReleased;
	private volatile boolean mPlayWhenReady;
	private int mState = STATE_IDLE;
	private boolean mPrepared;                  // the MediaPlayer is prepared (READY, rebuffering or ENDED)
	private Uri mUri;
	private int mRepeatMode = REPEAT_MODE_OFF;
	private float mVolume = 1f;
	private long mPendingSeekMs = -1;
	private long mLastPositionMs;
	private SurfaceHolder mSurfaceHolder;

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (mLock) {
				attachSurface();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (mLock) {
				setDisplay(null);
			}
		}
	};

	SimpleExoPlayer(Context context, TrackSelector trackSelector) {
		mTrackSelector = trackSelector;
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
		// Created here, so its own events also arrive on this thread's Looper.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onMediaPrepared();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onMediaCompletion();
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onMediaError(what, extra);
				return true;
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				onMediaInfo(what);
				return false;
			}
		});
	}

	public void addListener(EventListener listener) {
		mListeners.add(listener);
	}

	/** Renders the video into the holder's surface, following the surface as it is created and destroyed. */
	public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			if (mSurfaceHolder != null) {
				mSurfaceHolder.removeCallback(mSurfaceCallback);
			}
			mSurfaceHolder = surfaceHolder;
			if (surfaceHolder != null) {
				surfaceHolder.addCallback(mSurfaceCallback);
			}
			attachSurface();
		}
	}

	/** Audio volume, 0 (silent) to 1 (full). */
	public void setVolume(float volume) {
		synchronized (mLock) {
			mVolume = volume;
			if (!mReleased) {
				try {
					mMediaPlayer.setVolume(volume, volume);
				} catch (IllegalStateException e) {
					Log.w(TAG, "setVolume: " + e);
				}
			}
		}
	}

	/** REPEAT_MODE_OFF plays once; REPEAT_MODE_ONE and REPEAT_MODE_ALL loop the (single) media. */
	public void setRepeatMode(int repeatMode) {
		synchronized (mLock) {
			mRepeatMode = repeatMode;
			if (!mReleased) {
				try {
					mMediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
				} catch (IllegalStateException e) {
					Log.w(TAG, "setRepeatMode: " + e);
				}
			}
		}
	}

	/** Starts loading the media: BUFFERING, then READY (or IDLE with onPlayerError). */
	public void prepare(MediaSource mediaSource) {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			mUri = mediaSource.getUri();
			mPrepared = false;
			mPendingSeekMs = -1;
			mLastPositionMs = 0;
			mMediaPlayer.reset();
			setState(STATE_BUFFERING);
			try {
				mMediaPlayer.setDataSource(mUri.toString());
				attachSurface();
				mMediaPlayer.setVolume(mVolume, mVolume);
				mMediaPlayer.setLooping(mRepeatMode != REPEAT_MODE_OFF);
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				reportError(ExoPlaybackException.createForSource(e));
			} catch (IllegalArgumentException | SecurityException e) {
				reportError(ExoPlaybackException.createForSource(new IOException("Cannot open " + mUri + ": " + e.getMessage(), e)));
			} catch (IllegalStateException e) {
				reportError(ExoPlaybackException.createForUnexpected(e));
			}
		}
	}

	/** Plays (true) or pauses (false) once the media is ready; reported as a state change. */
	public void setPlayWhenReady(boolean playWhenReady) {
		synchronized (mLock) {
			if (mReleased || mPlayWhenReady == playWhenReady) {
				return;
			}
			mPlayWhenReady = playWhenReady;
			if (mPrepared && mState != STATE_ENDED) {
				try {
					if (playWhenReady) {
						mMediaPlayer.start();
					} else {
						mMediaPlayer.pause();
					}
				} catch (IllegalStateException e) {
					Log.w(TAG, "setPlayWhenReady: " + e);
				}
			}
			notifyState();
		}
	}

	public boolean getPlayWhenReady() {
		return mPlayWhenReady;
	}

	/** Seeks to a position in milliseconds; from ENDED the player becomes READY again. */
	public void seekTo(long positionMs) {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			mLastPositionMs = positionMs;
			if (!mPrepared) {
				mPendingSeekMs = positionMs;
				return;
			}
			try {
				mMediaPlayer.seekTo((int) positionMs);
				if (mState == STATE_ENDED) {
					setState(STATE_READY);
					if (mPlayWhenReady) {
						mMediaPlayer.start();
					}
				}
			} catch (IllegalStateException e) {
				Log.w(TAG, "seekTo: " + e);
			}
		}
	}

	/** Duration in milliseconds, or TIME_UNSET (Long.MIN_VALUE + 1) while not known. */
	public long getDuration() {
		synchronized (mLock) {
			if (!mPrepared || mReleased) {
				return TIME_UNSET;
			}
			try {
				int duration = mMediaPlayer.getDuration();
				return duration < 0 ? TIME_UNSET : duration;
			} catch (IllegalStateException e) {
				return TIME_UNSET;
			}
		}
	}

	/** Position in milliseconds. */
	public long getCurrentPosition() {
		synchronized (mLock) {
			if (mPrepared && !mReleased) {
				try {
					mLastPositionMs = mMediaPlayer.getCurrentPosition();
				} catch (IllegalStateException e) {
					Log.w(TAG, "getCurrentPosition: " + e);
				}
			}
			return mLastPositionMs;
		}
	}

	/** Stops playback and drops the media; the player goes to IDLE and can be prepared again. */
	public void stop() {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			getCurrentPosition();
			mPrepared = false;
			mMediaPlayer.reset();
			setState(STATE_IDLE);
		}
	}

	/** Frees the MediaPlayer; no listener is called afterwards. */
	public void release() {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			mReleased = true;
			mPrepared = false;
			if (mSurfaceHolder != null) {
				mSurfaceHolder.removeCallback(mSurfaceCallback);
				mSurfaceHolder = null;
			}
			mHandler.removeCallbacksAndMessages(null);
			mMediaPlayer.release();
		}
	}

	// ---------------------------------------------------------------- MediaPlayer events

	private void onMediaPrepared() {
		synchronized (mLock) {
			if (mReleased || mPrepared || mState != STATE_BUFFERING) {
				return;
			}
			mPrepared = true;
			final TrackGroupArray trackGroups = readTrackGroups();
			final TrackSelectionArray selections = mTrackSelector.selectTracks(trackGroups);
			post(new Runnable() {
				@Override
				public void run() {
					for (EventListener listener : mListeners) {
						listener.onTracksChanged(trackGroups, selections);
					}
				}
			});
			try {
				if (mPendingSeekMs >= 0) {
					mMediaPlayer.seekTo((int) mPendingSeekMs);
					mPendingSeekMs = -1;
				}
				if (mPlayWhenReady) {
					mMediaPlayer.start();
				}
			} catch (IllegalStateException e) {
				reportError(ExoPlaybackException.createForUnexpected(e));
				return;
			}
			setState(STATE_READY);
		}
	}

	private void onMediaCompletion() {
		synchronized (mLock) {
			if (mReleased || !mPrepared) {
				return;
			}
			try {
				mLastPositionMs = mMediaPlayer.getDuration();
			} catch (IllegalStateException e) {
				Log.w(TAG, "onCompletion: " + e);
			}
			setState(STATE_ENDED);
		}
	}

	private void onMediaError(int what, int extra) {
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			String message = "MediaPlayer error what=" + what + " extra=" + extra + " (" + mUri + ")";
			IOException cause;
			String scheme = mUri != null ? mUri.getScheme() : null;
			boolean http = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
			if (http && (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)) {
				cause = new HttpDataSource.HttpDataSourceException(message);
			} else {
				cause = new IOException(message);
			}
			reportError(ExoPlaybackException.createForSource(cause));
		}
	}

	private void onMediaInfo(int what) {
		synchronized (mLock) {
			if (mReleased || !mPrepared) {
				return;
			}
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mState == STATE_READY) {
				setState(STATE_BUFFERING);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mState == STATE_BUFFERING) {
				setState(STATE_READY);
			}
		}
	}

	// ---------------------------------------------------------------- helpers (mLock held)

	/** One track group per track MediaPlayer reports, with its type (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_*). */
	private TrackGroupArray readTrackGroups() {
		MediaPlayer.TrackInfo[] infos = null;
		try {
			infos = mMediaPlayer.getTrackInfo();
		} catch (RuntimeException e) {
			Log.w(TAG, "getTrackInfo: " + e);
		}
		List<TrackGroup> groups = new ArrayList<>();
		if (infos != null) {
			for (MediaPlayer.TrackInfo info : infos) {
				if (info != null) {
					String mime = null;
					try {
						if (info.getFormat() != null) {
							mime = info.getFormat().getString(android.media.MediaFormat.KEY_MIME);
						}
					} catch (RuntimeException e) {
						mime = null;
					}
					groups.add(new TrackGroup(info.getTrackType(), mime + "," + info.getLanguage()));
				}
			}
		}
		return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
	}

	private void attachSurface() {
		SurfaceHolder holder = mSurfaceHolder;
		Surface surface = holder != null ? holder.getSurface() : null;
		setDisplay(surface != null && surface.isValid() ? holder : null);
	}

	private void setDisplay(SurfaceHolder holder) {
		if (mReleased) {
			return;
		}
		try {
			mMediaPlayer.setDisplay(holder);
		} catch (RuntimeException e) {
			Log.w(TAG, "setDisplay: " + e);
		}
	}

	private void reportError(final ExoPlaybackException error) {
		Log.w(TAG, "Playback error", error);
		mPrepared = false;
		try {
			mMediaPlayer.reset();
		} catch (RuntimeException e) {
			Log.w(TAG, "reset: " + e);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : mListeners) {
					listener.onPlayerError(error);
				}
			}
		});
		setState(STATE_IDLE);
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			notifyState();
		}
	}

	private void notifyState() {
		final boolean playWhenReady = mPlayWhenReady;
		final int state = mState;
		post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : mListeners) {
					listener.onPlayerStateChanged(playWhenReady, state);
				}
			}
		});
	}

	/** Runs on the player's Looper, unless the player has been released by then. */
	private void post(final Runnable event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mReleased) {
					event.run();
				}
			}
		});
	}
}
