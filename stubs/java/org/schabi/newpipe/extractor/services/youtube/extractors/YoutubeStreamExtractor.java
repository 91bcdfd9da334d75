/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.services.youtube.extractors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the streams of one video. fetchPage() GETs "<site>watch?v=<id>" through the Downloader
 * given to NewPipe.init, where <site> is the system property stub.youtube.site, and reads the JSON
 * page: {"combined":[..], "video_only":[..], "audio_only":[..]} (video with sound, video without
 * sound, audio), each stream
 * {"url","width","height","bitrate","quality","format","codec"} (url may be relative to the page).
 */
public class YoutubeStreamExtractor {

	public static final String SITE_PROPERTY = "stub.youtube.site";

	private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

	private final String mVideoId;
	private List<VideoStream> mVideoStreams;
	private List<VideoStream> mVideoOnlyStreams;
	private List<AudioStream> mAudioStreams;

	public YoutubeStreamExtractor(String url) throws ExtractionException {
		Matcher matcher = url == null ? null : VIDEO_ID.matcher(url);
		if (matcher == null || !matcher.find()) {
			throw new ExtractionException("Not a video URL: " + url);
		}
		mVideoId = matcher.group(1);
	}

	/** Loads the video's page; must come before the stream getters. */
	public void fetchPage() throws IOException, ExtractionException {
		String site = System.getProperty(SITE_PROPERTY);
		if (site == null || site.trim().isEmpty()) {
			throw new ExtractionException("The video site is not set (system property " + SITE_PROPERTY + ")");
		}
		site = site.trim();
		if (!site.endsWith("/")) {
			site += "/";
		}
		Downloader downloader = NewPipe.getDownloader();
		if (downloader == null) {
			throw new ExtractionException("NewPipe.init(downloader) was not called");
		}
		String pageUrl = site + "watch?v=" + mVideoId;
		Response response = downloader.get(pageUrl,
				Collections.singletonMap("Accept-Language", Collections.singletonList("en")));
		int code = response.responseCode();
		if (code < 200 || code > 299) {
			String reason = errorOf(response.responseBody(), code);
			throw new ExtractionException((code == 404 ? "Content not available: " : "Video page failed: ") + reason
					+ " (video " + mVideoId + ")");
		}
		String base = response.latestUrl() != null ? response.latestUrl() : pageUrl;
		try {
			JSONObject page = new JSONObject(response.responseBody());
			if (page.has("error")) {
				throw new ExtractionException("Content not available: " + page.optString("error"));
			}
			List<VideoStream> video = parseVideoStreams(page.optJSONArray("combined"), base);
			List<VideoStream> videoOnly = parseVideoStreams(page.optJSONArray("video_only"), base);
			List<AudioStream> audio = new ArrayList<>();
			JSONArray array = page.optJSONArray("audio_only");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject stream = array.getJSONObject(i);
				audio.add(new AudioStream(resolve(base, stream), stream.optString("quality", ""),
						stream.optInt("bitrate", 0), stream.optString("codec", "")));
			}
			if (video.isEmpty() && videoOnly.isEmpty() && audio.isEmpty()) {
				throw new ExtractionException("No streams on the page of video " + mVideoId);
			}
			mVideoStreams = video;
			mVideoOnlyStreams = videoOnly;
			mAudioStreams = audio;
		} catch (JSONException e) {
			throw new ExtractionException("Could not parse the page of video " + mVideoId, e);
		}
	}

	/** Video streams with sound. */
	public List<VideoStream> getVideoStreams() throws IOException, ExtractionException {
		assertPageFetched();
		return new ArrayList<>(mVideoStreams);
	}

	/** Video streams without sound. */
	public List<VideoStream> getVideoOnlyStreams() throws IOException, ExtractionException {
		assertPageFetched();
		return new ArrayList<>(mVideoOnlyStreams);
	}

	/** Audio-only streams. */
	public List<AudioStream> getAudioStreams() throws IOException, ExtractionException {
		assertPageFetched();
		return new ArrayList<>(mAudioStreams);
	}

	private void assertPageFetched() {
		if (mVideoStreams == null) {
			throw new IllegalStateException("Page is not fetched; call fetchPage() first");
		}
	}

	/** The "error" text of a JSON answer, else "HTTP <code>". */
	private static String errorOf(String body, int code) {
		try {
			return new JSONObject(body).optString("error", "HTTP " + code);
		} catch (JSONException e) {
			return "HTTP " + code;
		}
	}

	private static List<VideoStream> parseVideoStreams(JSONArray array, String base) throws JSONException, ExtractionException {
		List<VideoStream> streams = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject stream = array.getJSONObject(i);
			streams.add(new VideoStream(resolve(base, stream), stream.optString("quality", ""),
					stream.optInt("bitrate", 0), stream.optInt("width", 0), stream.optInt("height", 0)));
		}
		return streams;
	}

	private static String resolve(String base, JSONObject stream) throws JSONException, ExtractionException {
		String url = stream.getString("url");
		try {
			return new URL(new URL(base), url).toString();
		} catch (MalformedURLException e) {
			throw new ExtractionException("Bad stream url: " + url, e);
		}
	}
}
