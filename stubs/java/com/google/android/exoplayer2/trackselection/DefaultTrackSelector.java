/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** The usual track selector; the choice within a group is MediaPlayer's own, so the factory is only kept. */
public class DefaultTrackSelector extends MappingTrackSelector {

	private final TrackSelection.Factory mTrackSelectionFactory;

	public DefaultTrackSelector(BandwidthMeter bandwidthMeter) {
		this(new AdaptiveTrackSelection.Factory(bandwidthMeter));
	}

	public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
		mTrackSelectionFactory = trackSelectionFactory;
	}
}
