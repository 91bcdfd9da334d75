/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Does the HTTP requests of the extractors; the app supplies the implementation (execute). */
public abstract class Downloader {

	/** GET with the given request headers (may be null). */
	public Response get(String url, Map<String, List<String>> headers) throws IOException {
		return execute(new Request("GET", url, headers, null));
	}

	/** Sends the request; answers any HTTP status as a Response, throws IOException when no answer came. */
	public abstract Response execute(Request request) throws IOException;
}
