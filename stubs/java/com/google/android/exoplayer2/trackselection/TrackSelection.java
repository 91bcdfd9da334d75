/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

/** A choice of tracks within a group. */
public interface TrackSelection {

	/** Makes TrackSelections (the choice is MediaPlayer's own here, so factories are only held). */
	interface Factory {
	}
}
