/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.stream;

/** One stream of a video: its address, quality label and bitrate. */
public abstract class Stream {

	private final String mContent;
	private final String mQuality;
	private final int mBitrate;

	Stream(String content, String quality, int bitrate) {
		mContent = content;
		mQuality = quality;
		mBitrate = bitrate;
	}

	/** The stream's URL. */
	public String getContent() {
		return mContent;
	}

	/** The stream's URL (older name of getContent). */
	public String getUrl() {
		return mContent;
	}

	/** Quality label, e.g. "720p" or "128kbps". */
	public String getQuality() {
		return mQuality;
	}

	/** Bits per second. */
	public int getBitrate() {
		return mBitrate;
	}
}
