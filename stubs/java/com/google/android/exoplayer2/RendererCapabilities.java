/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/** Format support levels, as answered by MappingTrackSelector.MappedTrackInfo.getTrackFormatSupport. */
public interface RendererCapabilities {
	int FORMAT_UNSUPPORTED_TYPE = 0;    // the renderer cannot play this kind of track
	int FORMAT_HANDLED = 4;             // the renderer plays this track
}
