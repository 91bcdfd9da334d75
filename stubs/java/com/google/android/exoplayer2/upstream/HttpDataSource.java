/*
 * Stand-in for the ExoPlayer 2 library (2.7-era API), written for this project from its callers
 * (youtube/YoutubePlayer, youtube/BasePlayer, player/VideoExoPlayer), not from the library's source.
 * Only the members the project calls are here; playback is handed to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/** Reading over HTTP(S); here only its errors, which the player reports as source errors. */
public interface HttpDataSource extends DataSource {

	/** Reading over HTTP(S) failed. */
	class HttpDataSourceException extends IOException {
		public HttpDataSourceException(String message) {
			super(message);
		}

		public HttpDataSourceException(String message, IOException cause) {
			super(message, cause);
		}
	}

	/** The server answered with a content type that is not media. */
	final class InvalidContentTypeException extends HttpDataSourceException {
		public final String contentType;

		public InvalidContentTypeException(String contentType) {
			super("Invalid content type: " + contentType);
			this.contentType = contentType;
		}
	}

	/** The server answered with a code other than 2xx. */
	final class InvalidResponseCodeException extends HttpDataSourceException {
		public final int responseCode;

		public InvalidResponseCodeException(int responseCode) {
			super("Response code: " + responseCode);
			this.responseCode = responseCode;
		}
	}
}
