/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.stream;

/** A video stream (with or without sound). */
public class VideoStream extends Stream {

	private final int mWidth;
	private final int mHeight;

	public VideoStream(String content, String quality, int bitrate, int width, int height) {
		super(content, quality, bitrate);
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
