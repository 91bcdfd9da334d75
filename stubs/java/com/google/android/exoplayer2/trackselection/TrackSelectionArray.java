/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** The selected track group of each renderer (null where the renderer has none). */
public final class TrackSelectionArray {

	/** Number of renderers. */
	public final int length;
	private final TrackGroup[] mSelections;

	public TrackSelectionArray(TrackGroup... selections) {
		mSelections = selections;
		length = selections.length;
	}

	public TrackGroup get(int index) {
		return mSelections[index];
	}
}
