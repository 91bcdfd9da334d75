/*
 * Stand-in for the NewPipe extractor library (org.schabi.newpipe.extractor), written for this project
 * from its callers (com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor,
 * org.schabi.newpipe.NewPipYoutubeExtractor, org.schabi.newpipe.NewPipDownloader), not from the
 * library's source. Only the members the project calls are here. It reads the video site named by the
 * system property stub.youtube.site (page format: /work/youtube_page_format.txt, kept in the README).
 */
package org.schabi.newpipe.extractor.stream;

/** An audio-only stream. */
public class AudioStream extends Stream {

	private final String mCodec;

	public AudioStream(String content, String quality, int bitrate, String codec) {
		super(content, quality, bitrate);
		mCodec = codec;
	}

	/** Codec name, e.g. "mp4a.40.2" or "opus". */
	public String getCodec() {
		return mCodec;
	}
}
