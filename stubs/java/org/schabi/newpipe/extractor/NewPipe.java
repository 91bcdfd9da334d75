/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;

/** Holds the Downloader through which the extractors fetch pages. */
public final class NewPipe {

	private static volatile Downloader sDownloader;

	private NewPipe() {
	}

	public static void init(Downloader downloader) {
		sDownloader = downloader;
	}

	public static Downloader getDownloader() {
		return sDownloader;
	}
}
