/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Chooses the tracks a player plays; the player calls selectTracks when the media's tracks are known. */
public abstract class TrackSelector {

	/** Called by the player (on its Looper) with every track group of the prepared media. */
	public abstract TrackSelectionArray selectTracks(TrackGroupArray trackGroups);
}
