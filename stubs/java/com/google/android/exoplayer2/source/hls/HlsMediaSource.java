/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream (.m3u8 playlist) at a Uri. */
public final class HlsMediaSource implements MediaSource {

	private final Uri mUri;

	private HlsMediaSource(Uri uri) {
		mUri = uri;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/** Builds HlsMediaSources; the data source is kept as given. */
	public static final class Factory {
		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		public HlsMediaSource createMediaSource(Uri uri) {
			return new HlsMediaSource(uri);
		}
	}
}
