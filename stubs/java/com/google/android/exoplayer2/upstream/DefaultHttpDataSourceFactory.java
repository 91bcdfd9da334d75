/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

/** Settings for reading media over HTTP(S): the user agent and a transfer listener. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

	private final String mUserAgent;
	private final TransferListener mListener;

	public DefaultHttpDataSourceFactory(String userAgent) {
		this(userAgent, null);
	}

	public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
		mUserAgent = userAgent;
		mListener = listener;
	}
}
