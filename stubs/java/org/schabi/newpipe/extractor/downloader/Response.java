/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.downloader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An HTTP answer: status, headers, body text and the URL it finally came from (after redirects). */
public final class Response {

	private final int mResponseCode;
	private final String mResponseMessage;
	private final Map<String, List<String>> mResponseHeaders;
	private final String mResponseBody;
	private final String mLatestUrl;

	public Response(int responseCode, String responseMessage, Map<String, List<String>> responseHeaders,
					String responseBody, String latestUrl) {
		mResponseCode = responseCode;
		mResponseMessage = responseMessage;
		mResponseHeaders = responseHeaders == null ? Collections.<String, List<String>>emptyMap() : responseHeaders;
		mResponseBody = responseBody == null ? "" : responseBody;
		mLatestUrl = latestUrl;
	}

	public int responseCode() {
		return mResponseCode;
	}

	public String responseMessage() {
		return mResponseMessage;
	}

	public Map<String, List<String>> responseHeaders() {
		return mResponseHeaders;
	}

	public String responseBody() {
		return mResponseBody;
	}

	public String latestUrl() {
		return mLatestUrl;
	}
}
