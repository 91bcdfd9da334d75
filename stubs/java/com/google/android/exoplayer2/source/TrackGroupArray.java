/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

/** An array of track groups. */
public final class TrackGroupArray {

	public static final TrackGroupArray EMPTY = new TrackGroupArray();

	/** Number of groups. */
	public final int length;
	private final TrackGroup[] mGroups;

	public TrackGroupArray(TrackGroup... groups) {
		mGroups = groups;
		length = groups.length;
	}

	public TrackGroup get(int index) {
		return mGroups[index];
	}
}
