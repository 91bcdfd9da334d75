/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A single progressive media file (MP4 and the like) at a Uri. */
public final class ExtractorMediaSource implements MediaSource {

	private final Uri mUri;

	private ExtractorMediaSource(Uri uri) {
		mUri = uri;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/** Builds ExtractorMediaSources; the data source and extractors are kept as given. */
	public static final class Factory {
		private final DataSource.Factory mDataSourceFactory;
		private ExtractorsFactory mExtractorsFactory = new DefaultExtractorsFactory();

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
			mExtractorsFactory = extractorsFactory;
			return this;
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri);
		}
	}
}
