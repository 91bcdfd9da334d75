/*
 * Stand-in for the SoundTouch Android library (com.smp.soundtouchandroid), written for this project
 * from its callers (youtube/BasePlayer, components/KaraokeLyricsNdk), not from the library's source.
 * Only the members the project calls are here; the sound is played by android.media.MediaPlayer.
 */
package com.smp.soundtouchandroid;

/** Told by a SoundStreamAudioPlayer, on its playback thread, how the playback goes. */
public interface OnProgressChangedListener {

	/**
	 * Sent about every 100 ms while playing.
	 *
	 * @param track             the player's track id
	 * @param currentPercentage played part of the track, 0 to 100
	 * @param position          played duration in microseconds
	 */
	void onProgressChanged(int track, double currentPercentage, long position);

	/** The track has played to its end (not sent after stop()). */
	void onTrackEnd(int track);

	/** Playback failed; the player has finished. */
	void onExceptionThrown(String message);
}
