/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.downloader;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An HTTP request: method (GET, POST, HEAD), URL, headers and body (null for none). */
public final class Request {

	private final String mHttpMethod;
	private final String mUrl;
	private final Map<String, List<String>> mHeaders;
	private final byte[] mDataToSend;

	public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend) {
		mHttpMethod = httpMethod;
		mUrl = url;
		mHeaders = headers == null ? Collections.<String, List<String>>emptyMap()
				: Collections.unmodifiableMap(new LinkedHashMap<>(headers));
		mDataToSend = dataToSend;
	}

	public String httpMethod() {
		return mHttpMethod;
	}

	public String url() {
		return mUrl;
	}

	public Map<String, List<String>> headers() {
		return mHeaders;
	}

	public byte[] dataToSend() {
		return mDataToSend;
	}
}
