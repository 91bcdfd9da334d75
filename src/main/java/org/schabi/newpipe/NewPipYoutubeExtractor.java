/*
 * Fetches a YouTube video page through the NewPipe extractor library, logs details of its stream
 * lists, and returns the combined video streams. The constructor registers a downloader from
 * NewPipDownloader.init with NewPipe. GetYoutubeExtractorURL registers the downloader from
 * getInstance again, asks the YouTube service for a stream extractor, fetches the page and reads
 * the stream lists. Failures are logged with the input URL and reported by returning null instead
 * of throwing.
 */
package org.schabi.newpipe;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.IOException;
import java.util.List;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

public class NewPipYoutubeExtractor {

    private static final String CLASS_NAME = "NewPipYoutubeExtractor";
    private static final Boolean DBG_FLAG = true;
    /**
     * Holds the extractor from the latest call; each call replaces it and reads it only within
     * that same call.
     */
    private YoutubeStreamExtractor mExtractor = null;

    public NewPipYoutubeExtractor() {
        NewPipDownloader downloader = NewPipDownloader.init(null);
        NewPipe.init(downloader);
    }

    public List<VideoStream> GetYoutubeExtractorURL(String VideoUrl) {

        try {
            NewPipDownloader downloader = NewPipDownloader.getInstance();
            NewPipe.init(downloader);

            // The cast assumes the YouTube service hands back a YoutubeStreamExtractor; a
            // ClassCastException would land in the general Exception handler below.
            mExtractor = (YoutubeStreamExtractor) ServiceList.YouTube.getStreamExtractor(VideoUrl);
            // The page must be fetched before any stream getter is called, since the lists are
            // read from it.
            mExtractor.fetchPage();
            List<VideoStream> Streams = mExtractor.getVideoStreams();

            for (VideoStream StreamTmp : Streams) {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetYoutubeExtractorURL", (StreamTmp.getWidth() + " x " + StreamTmp.getHeight()));
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetYoutubeExtractorURL", ("Quality: " + StreamTmp.getQuality()));
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetYoutubeExtractorURL", ("URL: " + StreamTmp.getUrl()));
                LOGCAT.DBG(DBG_FLAG, "------------------------------------------------------------------------");
            }

            LOGCAT.DBG(DBG_FLAG, " ");

            // Video-only and audio streams are only logged; the caller receives just Streams.
            List<VideoStream> VideoOnlyStreams = mExtractor.getVideoOnlyStreams();
            for (VideoStream videoStream : VideoOnlyStreams) {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetYoutubeExtractorURL", "getVideoOnlyStreams url = " + videoStream.getUrl());
            }

            LOGCAT.DBG(DBG_FLAG, " ");

            List<AudioStream> AudioStreams = mExtractor.getAudioStreams();
            for (AudioStream AudioStream : AudioStreams) {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetYoutubeExtractorURL", "getAudioStreams url = " + AudioStream.getUrl());
            }

            return Streams;

        } catch (ExtractionException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetYoutubeExtractorURL", "ExtractionException , VideoUrl: " + VideoUrl);
            // All three handlers return null, so callers must check for null before using the
            // list.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetYoutubeExtractorURL", "IOException , VideoUrl: " + VideoUrl);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "GetYoutubeExtractorURL", "Exception , VideoUrl: " + VideoUrl);
            return null;
        }
    }
}
