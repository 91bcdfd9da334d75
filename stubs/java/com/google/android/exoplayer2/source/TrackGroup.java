/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import java.util.Arrays;

/** Tracks of one kind that carry the same content (here: one track as MediaPlayer reports it). */
public final class TrackGroup {

	/** Number of tracks in the group. */
	public final int length;
	/** Kind of the tracks: MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, _AUDIO, _TIMEDTEXT, _SUBTITLE, _METADATA or _UNKNOWN. */
	public final int trackType;
	private final String[] mFormats;

	/** @param formats one description (mime type, language) per track */
	public TrackGroup(int trackType, String... formats) {
		this.trackType = trackType;
		this.mFormats = formats;
		this.length = formats.length;
	}

	@Override
	public String toString() {
		return "TrackGroup(type " + trackType + ") " + Arrays.toString(mFormats);
	}
}
