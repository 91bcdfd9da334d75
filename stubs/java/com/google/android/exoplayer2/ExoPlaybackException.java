/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/** An error of playback: from the source (loading/reading the media), a renderer, or unexpected. */
public final class ExoPlaybackException extends Exception {

	public static final int TYPE_SOURCE = 0;
	public static final int TYPE_RENDERER = 1;
	public static final int TYPE_UNEXPECTED = 2;

	/** One of TYPE_SOURCE, TYPE_RENDERER, TYPE_UNEXPECTED. */
	public final int type;

	private ExoPlaybackException(int type, Throwable cause) {
		super(cause);
		this.type = type;
	}

	public static ExoPlaybackException createForSource(IOException cause) {
		return new ExoPlaybackException(TYPE_SOURCE, cause);
	}

	public static ExoPlaybackException createForRenderer(Exception cause) {
		return new ExoPlaybackException(TYPE_RENDERER, cause);
	}

	public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
		return new ExoPlaybackException(TYPE_UNEXPECTED, cause);
	}

	/** The cause of a TYPE_SOURCE error; IllegalStateException for any other type. */
	public IOException getSourceException() {
		if (type != TYPE_SOURCE) {
			throw new IllegalStateException("Not a source error (type " + type + ")");
		}
		return (IOException) getCause();
	}

	/** The cause of a TYPE_RENDERER error; IllegalStateException for any other type. */
	public Exception getRendererException() {
		if (type != TYPE_RENDERER) {
			throw new IllegalStateException("Not a renderer error (type " + type + ")");
		}
		return (Exception) getCause();
	}

	/** The cause of a TYPE_UNEXPECTED error; IllegalStateException for any other type. */
	public RuntimeException getUnexpectedException() {
		if (type != TYPE_UNEXPECTED) {
			throw new IllegalStateException("Not an unexpected error (type " + type + ")");
		}
		return (RuntimeException) getCause();
	}
}
