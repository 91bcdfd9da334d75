/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the media's track groups to the player's renderers, in the order 0 video, 1 audio, 2 text
 * (timed text and subtitles), 3 metadata, and selects the first group of each renderer (the one
 * MediaPlayer plays by default). Groups of unknown kind go to no renderer.
 */
public abstract class MappingTrackSelector extends TrackSelector {

	private static final int RENDERER_COUNT = 4;

	private volatile MappedTrackInfo mCurrentMappedTrackInfo;

	/** The mapping of the current media, or null before its tracks are known. */
	public final MappedTrackInfo getCurrentMappedTrackInfo() {
		return mCurrentMappedTrackInfo;
	}

	/** The override set for a renderer and its groups; none can be set here, so always null. */
	public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
		return null;
	}

	@Override
	public final TrackSelectionArray selectTracks(TrackGroupArray trackGroups) {
		List<List<TrackGroup>> perRenderer = new ArrayList<>();
		for (int i = 0; i < RENDERER_COUNT; i++) {
			perRenderer.add(new ArrayList<TrackGroup>());
		}
		for (int i = 0; i < trackGroups.length; i++) {
			TrackGroup group = trackGroups.get(i);
			int renderer = rendererOf(group.trackType);
			if (renderer >= 0) {
				perRenderer.get(renderer).add(group);
			}
		}
		TrackGroupArray[] groups = new TrackGroupArray[RENDERER_COUNT];
		TrackGroup[] selected = new TrackGroup[RENDERER_COUNT];
		for (int i = 0; i < RENDERER_COUNT; i++) {
			groups[i] = new TrackGroupArray(perRenderer.get(i).toArray(new TrackGroup[0]));
			selected[i] = groups[i].length > 0 ? groups[i].get(0) : null;
		}
		mCurrentMappedTrackInfo = new MappedTrackInfo(groups);
		return new TrackSelectionArray(selected);
	}

	private static int rendererOf(int trackType) {
		switch (trackType) {
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
				return 0;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
				return 1;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
				return 2;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA:
				return 3;
			default:
				return -1;
		}
	}

	/** A forced choice of tracks within one group of a renderer. */
	public static final class SelectionOverride {
		public final int groupIndex;
		public final int[] tracks;

		public SelectionOverride(int groupIndex, int... tracks) {
			this.groupIndex = groupIndex;
			this.tracks = tracks;
		}
	}

	/** The track groups of each renderer and whether the renderer plays each track. */
	public static final class MappedTrackInfo {
		private final TrackGroupArray[] mRendererTrackGroups;

		MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
			mRendererTrackGroups = rendererTrackGroups;
		}

		public TrackGroupArray getTrackGroups(int rendererIndex) {
			return mRendererTrackGroups[rendererIndex];
		}

		/** RendererCapabilities.FORMAT_HANDLED: every track mapped to a renderer is one MediaPlayer plays. */
		public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
			TrackGroup group = mRendererTrackGroups[rendererIndex].get(groupIndex);
			if (trackIndex < 0 || trackIndex >= group.length) {
				throw new IndexOutOfBoundsException("track " + trackIndex + " of " + group.length);
			}
			return rendererOf(group.trackType) == rendererIndex ? RendererCapabilities.FORMAT_HANDLED
					: RendererCapabilities.FORMAT_UNSUPPORTED_TYPE;
		}
	}
}
