/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

/** Plays one fixed track of a group. */
public final class FixedTrackSelection {

	private FixedTrackSelection() {
	}

	public static final class Factory implements TrackSelection.Factory {
		public Factory() {
		}
	}
}
