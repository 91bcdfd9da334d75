/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** Switches between the tracks of a group as the bandwidth changes (done by MediaPlayer here). */
public final class AdaptiveTrackSelection {

	private AdaptiveTrackSelection() {
	}

	public static final class Factory implements TrackSelection.Factory {
		private final BandwidthMeter mBandwidthMeter;

		public Factory(BandwidthMeter bandwidthMeter) {
			mBandwidthMeter = bandwidthMeter;
		}
	}
}
