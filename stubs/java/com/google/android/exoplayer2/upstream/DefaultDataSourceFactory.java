/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Settings for reading media from files, content and (through the base factory) HTTP(S). */
public final class DefaultDataSourceFactory implements DataSource.Factory {

	private final Context mContext;
	private final TransferListener mListener;
	private final DataSource.Factory mBaseDataSourceFactory;

	public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mListener = listener;
		mBaseDataSourceFactory = baseDataSourceFactory;
	}
}
