/*
 * Stand-in for the SoundTouch Android library (com.smp.soundtouchandroid), written for this project
 * from its callers (youtube/BasePlayer, components/KaraokeLyricsNdk), not from the library's source.
 * Only the members the project calls are here; the sound is played by android.media.MediaPlayer.
 */
package com.smp.soundtouchandroid;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a file or URL with a tempo (1 = normal speed, pitch kept) and a key shift in semitones.
 * The constructor opens the media (IOException if it cannot); run(), on a thread of its own, waits
 * for start() (or stop()), plays, reports progress every 100 ms, then onTrackEnd at the end or
 * onExceptionThrown on an error, and frees the player when it returns. Times are in microseconds.
 */
public class SoundStreamAudioPlayer implements Runnable {

	private static final String TAG = "SoundStreamAudioPlayer";
	private static final long PROGRESS_INTERVAL_MS = 100;

	private final int mTrack;
	private final String mFileName;
	private float mTempo;
	private float mPitchSemi;
	private final long mDurationUs;
	private final MediaPlayer mMediaPlayer;
	private final Object mLock = new Object();

	private volatile OnProgressChangedListener mListener;
	private boolean mStartRequested;
	private boolean mPlaying;                // run() has started the MediaPlayer
	private boolean mPaused;
	private boolean mStopped;
	private boolean mTrackEnded;
	private String mError;
	private boolean mReleased;
	private float mLeftVolume = 1f;
	private float mRightVolume = 1f;
	private int mOutputChannelMode = -1;   // -1 both channels, 0 left only, 1 right only
	private long mPlayedUs;

	public SoundStreamAudioPlayer(int track, String fileName, float tempo, float pitchSemi) throws IOException {
		mTrack = track;
		mFileName = fileName;
		mTempo = tempo;
		mPitchSemi = pitchSemi;
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(fileName);
			mMediaPlayer.prepare();
		} catch (IOException e) {
			mMediaPlayer.release();
			throw e;
		} catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
			mMediaPlayer.release();
			throw new IOException("Cannot open " + fileName + ": " + e.getMessage(), e);
		}
		int durationMs = mMediaPlayer.getDuration();
		mDurationUs = durationMs > 0 ? durationMs * 1000L : 0L;
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (mLock) {
					mTrackEnded = true;
					mLock.notifyAll();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				synchronized (mLock) {
					if (mError == null) {
						mError = "MediaPlayer error what=" + what + " extra=" + extra + " (" + mFileName + ")";
					}
					mLock.notifyAll();
				}
				return true;
			}
		});
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		mListener = listener;
	}

	/** Length of the track, microseconds. */
	public long getDuration() {
		return mDurationUs;
	}

	/** Played part of the track, microseconds. */
	public long getPlayedDuration() {
		synchronized (mLock) {
			updatePlayedLocked();
			return mPlayedUs;
		}
	}

	/** Starts the playback that run() drives; after pause() it resumes it. */
	public void start() {
		synchronized (mLock) {
			boolean resume = mPaused && mPlaying && !mReleased;
			mPaused = false;
			if (resume) {
				try {
					mMediaPlayer.start();
				} catch (IllegalStateException e) {
					Log.w(TAG, "start: " + e);
				}
				applyParamsLocked();
			}
			mStartRequested = true;
			mLock.notifyAll();
		}
	}

	/** Pauses the playback; start() resumes it. */
	public void pause() {
		synchronized (mLock) {
			mPaused = true;
			if (mPlaying && !mReleased) {
				try {
					mMediaPlayer.pause();
				} catch (IllegalStateException e) {
					Log.w(TAG, "pause: " + e);
				}
			}
		}
	}

	/** Stops for good: run() returns without onTrackEnd, and the player is freed. */
	public void stop() {
		synchronized (mLock) {
			mStopped = true;
			releaseLocked();
			mLock.notifyAll();
		}
	}

	/** True once the track has ended, failed or been stopped. */
	public boolean isFinished() {
		synchronized (mLock) {
			return mStopped || mTrackEnded || mError != null;
		}
	}

	public void setVolume(float left, float right) {
		synchronized (mLock) {
			mLeftVolume = left;
			mRightVolume = right;
			applyVolumeLocked();
		}
	}

	/**
	 * Which channel of a two-channel karaoke track is heard: 0 the left channel only, 1 the right
	 * channel only (by volume balance), any other value both.
	 */
	public void SetOutputChannelMode(int mode) {
		synchronized (mLock) {
			mOutputChannelMode = (mode == 0 || mode == 1) ? mode : -1;
			applyVolumeLocked();
		}
	}

	@Override
	public void run() {
		synchronized (mLock) {
			try {
				while (!mStartRequested && !mStopped) {
					mLock.wait();
				}
			} catch (InterruptedException e) {
				mStopped = true;
			}
			if (mStopped) {
				releaseLocked();
				return;
			}
			try {
				applyVolumeLocked();
				mMediaPlayer.start();
				mPlaying = true;
				if (mPaused) {
					mMediaPlayer.pause();
				}
				if (mTempo != 1f || mPitchSemi != 0f) {
					applyParamsLocked();
				}
			} catch (IllegalStateException | IllegalArgumentException e) {
				mError = "Cannot play " + mFileName + ": " + e.getMessage();
			}
		}
		while (true) {
			long played;
			boolean ended;
			String error;
			synchronized (mLock) {
				if (!mStopped && !mTrackEnded && mError == null) {
					try {
						mLock.wait(PROGRESS_INTERVAL_MS);
					} catch (InterruptedException e) {
						mStopped = true;
					}
				}
				if (mStopped) {
					releaseLocked();
					return;
				}
				updatePlayedLocked();
				played = mPlayedUs;
				ended = mTrackEnded;
				error = mError;
				if (ended || error != null) {
					releaseLocked();
				}
			}
			OnProgressChangedListener listener = mListener;
			if (error != null) {
				Log.w(TAG, error);
				if (listener != null) {
					listener.onExceptionThrown(error);
				}
				return;
			}
			if (listener != null) {
				listener.onProgressChanged(mTrack, mDurationUs > 0 ? played * 100.0 / mDurationUs : 0.0, played);
				if (ended) {
					listener.onTrackEnd(mTrack);
				}
			}
			if (ended) {
				return;
			}
		}
	}

	private void updatePlayedLocked() {
		if (mTrackEnded) {
			mPlayedUs = mDurationUs;
		} else if (!mReleased) {
			try {
				mPlayedUs = mMediaPlayer.getCurrentPosition() * 1000L;
			} catch (IllegalStateException e) {
				Log.w(TAG, "getCurrentPosition: " + e);
			}
		}
	}

	/** Tempo (1 = normal speed, pitch kept), from now on. */
	public void setTempo(float tempo) {
		synchronized (mLock) {
			mTempo = tempo;
			applyParamsLocked();
		}
	}

	/** Key shift in semitones, from now on. */
	public void setPitchSemi(float pitchSemi) {
		synchronized (mLock) {
			mPitchSemi = pitchSemi;
			applyParamsLocked();
		}
	}

	/** A speed set on a paused MediaPlayer would start it: the parameters wait for start(). */
	private void applyParamsLocked() {
		if (!mPlaying || mPaused || mReleased) {
			return;
		}
		PlaybackParams params = new PlaybackParams();
		params.setSpeed(mTempo);
		params.setPitch((float) Math.pow(2.0, mPitchSemi / 12.0));
		try {
			mMediaPlayer.setPlaybackParams(params);
		} catch (IllegalStateException | IllegalArgumentException e) {
			Log.w(TAG, "setPlaybackParams: " + e);
		}
	}

	private void applyVolumeLocked() {
		if (mReleased) {
			return;
		}
		float left = mOutputChannelMode == 1 ? 0f : mLeftVolume;
		float right = mOutputChannelMode == 0 ? 0f : mRightVolume;
		try {
			mMediaPlayer.setVolume(left, right);
		} catch (IllegalStateException e) {
			Log.w(TAG, "setVolume: " + e);
		}
	}

	private void releaseLocked() {
		if (!mReleased) {
			updatePlayedLocked();
			mReleased = true;
			mMediaPlayer.release();
		}
	}
}
