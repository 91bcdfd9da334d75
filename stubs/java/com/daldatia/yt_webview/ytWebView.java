/*
 * Stand-in for the maker's com.daldatia.yt_webview.ytWebView, written for this project from its
 * caller (youtube/YtWebViewActivity), not from the original's source. Only the members the project
 * calls are here. It loads the video site's player page "<site>embed/<id>", <site> being the system
 * property stub.youtube.site; the page reports through the JavaScript interface "YtBridge"
 * (page contract: /work/youtube_page_format.txt, kept in the README).
 */
package com.daldatia.yt_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A WebView that plays one video in the site's player page and reports the player's state. */
public class ytWebView extends WebView {

	public static final String SITE_PROPERTY = "stub.youtube.site";
	/** Name of the JavaScript interface the page calls. */
	public static final String BRIDGE_NAME = "YtBridge";

	private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

	/** Player states (the page sends the IFrame-API numbers -1, 0, 1, 2, 3, 5 or these names). */
	public enum STATE {
		UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED
	}

	/** Told what the player page reports; called on the WebView's JavaScript thread, not the UI thread. */
	public interface YouTubeListener {
		void onReady();

		void onStateChange(STATE state);

		void onPlaybackQualityChange(String quality);

		void onPlaybackRateChange(String rate);

		void onError(String error);

		void onApiChange(String arg);

		void onCurrentSecond(double second);

		void onDuration(double duration);

		void logs(String log);
	}

	private YouTubeListener mListener;

	public ytWebView(Context context) {
		super(context);
	}

	public ytWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The video id of a watch (?v=), youtu.be/ or embed/ URL; null if the URL has none. */
	public static String parseIDfromVideoUrl(String videoUrl) {
		if (videoUrl == null) {
			return null;
		}
		Matcher matcher = VIDEO_ID.matcher(videoUrl);
		return matcher.find() ? matcher.group(1) : null;
	}

	/** Loads the player page of the video; failures (no id, site not set) go to listener.onError. */
	public void initialize(String videoId, YouTubeListener listener, WebChromeClient webChromeClient) {
		mListener = listener;
		String site = System.getProperty(SITE_PROPERTY);
		if (videoId == null || !videoId.matches("[A-Za-z0-9_-]+")) {
			listener.onError("Invalid video id: " + videoId);
			return;
		}
		if (site == null || site.trim().isEmpty()) {
			listener.onError("The video site is not set (system property " + SITE_PROPERTY + ")");
			return;
		}
		site = site.trim();
		if (!site.endsWith("/")) {
			site += "/";
		}
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		addJavascriptInterface(new Bridge(), BRIDGE_NAME);
		setWebChromeClient(webChromeClient);
		setWebViewClient(new WebViewClient());
		loadUrl(site + "embed/" + videoId);
	}

	public void play() {
		evaluateJavascript("playVideo();", null);
	}

	public void pause() {
		evaluateJavascript("pauseVideo();", null);
	}

	/** Stops the page and frees the WebView; no listener call follows. */
	public void onDestroy() {
		mListener = null;
		removeJavascriptInterface(BRIDGE_NAME);
		stopLoading();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		destroy();
	}

	private static STATE parseState(String state) {
		if (state == null) {
			return null;
		}
		switch (state.trim()) {
			case "-1":
				return STATE.UNSTARTED;
			case "0":
				return STATE.ENDED;
			case "1":
				return STATE.PLAYING;
			case "2":
				return STATE.PAUSED;
			case "3":
				return STATE.BUFFERING;
			case "5":
				return STATE.CUED;
			default:
				try {
					return STATE.valueOf(state.trim().toUpperCase(Locale.ROOT));
				} catch (IllegalArgumentException e) {
					return null;
				}
		}
	}

	private static double parseSeconds(String seconds) {
		try {
			return Double.parseDouble(seconds.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** What the page calls (window.YtBridge.*); each call is handed to the listener. Public so a host can play the page's part. */
	public final class Bridge {
		@JavascriptInterface
		public void onReady() {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onReady();
			}
		}

		@JavascriptInterface
		public void onStateChange(String state) {
			YouTubeListener listener = mListener;
			STATE parsed = parseState(state);
			if (listener == null) {
				return;
			}
			if (parsed != null) {
				listener.onStateChange(parsed);
			} else {
				listener.logs("Unknown player state: " + state);
			}
		}

		@JavascriptInterface
		public void onPlaybackQualityChange(String quality) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onPlaybackQualityChange(quality);
			}
		}

		@JavascriptInterface
		public void onPlaybackRateChange(String rate) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onPlaybackRateChange(rate);
			}
		}

		@JavascriptInterface
		public void onError(String error) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onError(error);
			}
		}

		@JavascriptInterface
		public void onApiChange(String arg) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onApiChange(arg);
			}
		}

		@JavascriptInterface
		public void onCurrentSecond(String seconds) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onCurrentSecond(parseSeconds(seconds));
			}
		}

		@JavascriptInterface
		public void onDuration(String seconds) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.onDuration(parseSeconds(seconds));
			}
		}

		@JavascriptInterface
		public void logs(String log) {
			YouTubeListener listener = mListener;
			if (listener != null) {
				listener.logs(log);
			}
		}
	}
}
