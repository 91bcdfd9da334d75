/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Player states, repeat modes and the listener types of a player. */
public interface Player {

	int STATE_IDLE = 1;         // no media, stopped, or failed
	int STATE_BUFFERING = 2;    // preparing or rebuffering
	int STATE_READY = 3;        // can play at once (plays when playWhenReady)
	int STATE_ENDED = 4;        // played to the end

	int REPEAT_MODE_OFF = 0;
	int REPEAT_MODE_ONE = 1;
	int REPEAT_MODE_ALL = 2;

	/** Receives the player's events on the Looper of the thread that created the player. */
	interface EventListener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayerError(ExoPlaybackException error);

		void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
	}

	/** An EventListener whose methods do nothing; subclasses override what they need. */
	abstract class DefaultEventListener implements EventListener {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		}
	}
}
