package com.pelrotix.YoutubeUrlExtractor;

import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.schabi.newpipe.NewPipDownloader;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

/**
 * Runs NewPipe extraction off the UI thread and delivers three sorted, filtered stream lists to
 * onExtractionComplete on the UI thread. A list stays null if its streams were never fetched.
 */
public abstract class asyncTaskNewPipYoutubeExtractor extends AsyncTask<String, Integer, Integer> {
    // Tag for logcat info.
    private static final String CLASS_NAME = "asyncTaskNewPipYoutubeExtractor";

    private static final Boolean DBG_FLAG = true;
    private static final String YOUTUBE_BASE_URL = "https://www.youtube.com/watch?v=";

    /** List of youtube video information(有声視訊)．*/
    protected List<YoutubeVideoInfo> mVideoInfoList = null;
    /** List of youtube video information(只有視訊)．*/
    protected List<YoutubeVideoInfo> mOnlyVideoInfoList = null;
    /** List of youtube audio information．*/
    protected List<YoutubeAudioInfo> mAudioInfoList = null;

    /******************************************************************************
     * Method description: Initialize NewPipe with its downloader.
     *******************************************************************************/
    @Override
    protected void onPreExecute ( ) {
        // Runs on the UI thread before doInBackground. GetYoutubeExtractor initializes NewPipe
        // again before it requests the extractor.
        NewPipe.init(NewPipDownloader.init(null));
    }

    /******************************************************************************
     * Method description: Load Youtube streaming urls(NewPipeExtractor).
     * @param args : args[0] youtube video ID.(YoutubeID).
     * @return Return error code if not success.
     *******************************************************************************/
    @Override
    protected Integer doInBackground ( String ... args ) {
        String YoutubeUrl = "";
        // Any invalid argument returns -1102. Exactly one non-blank ID is accepted.
        Integer iRet = -1102;
        // Sanity check.
        if ( args == null ) {
            LOGCAT.ERR( CLASS_NAME, "doInBackground", "Invalid argument<null pointer>." );
            return ( iRet );
        }
        if ( args.length != 1 ) {
            LOGCAT.ERR( CLASS_NAME, "doInBackground", "Wrong number of arguments." );
            return ( iRet );
        }
        // args[0] must be non-null. Only a blank string is rejected here with -1102.
        if ( args[ 0 ].trim().isEmpty() == true ) {
            LOGCAT.ERR( CLASS_NAME, "doInBackground", "Invalid argument<empty string>." );
            return ( iRet );
        }

        // Combine YoutubeVideoUrl from given Youtube VideoID.
        YoutubeUrl = YOUTUBE_BASE_URL + args[ 0 ];
        LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "doInBackground", "YoutubeVideoUrl: " + YoutubeUrl );

        iRet = GetYoutubeExtractor( YoutubeUrl );
        return ( iRet );
    }

    /**
     * Called when background extraction is finished.
     * Passes the result to {@link #onExtractionComplete}.
     *
     * @param errCode 0 in case of success, otherwise error code.
     */
    @Override
    protected void onPostExecute (  Integer errCode ) {
        // Runs on the UI thread. Any list may be null or empty, even when errCode is 0 for the
        // other lists, so implementations must check each one.
        onExtractionComplete (errCode, mVideoInfoList, mOnlyVideoInfoList, mAudioInfoList );
    }

    /**
     * Called when background extraction is complete.
     * Needs to be overridden.
     *
     * @param errCode 0 in case of success, otherwise error code.
     * @param youtubeVideo available video streams list. (有聲)
     * @param youtubeOnlyVideo available video streams list. (無聲)
     * @param youtubeAudio available audio streams list.
     */
    protected abstract void onExtractionComplete ( int errCode,
                                                   List<YoutubeVideoInfo> youtubeVideo,
                                                   List<YoutubeVideoInfo> youtubeOnlyVideo,
                                                   List<YoutubeAudioInfo> youtubeAudio );

    /**
     * List youtube streaming urls.
     *
     * @param videoStreams list of youtube video streams(有聲).
     * @param videoOnlyStreams list of youtube video streams(無聲).
     * @param audioStreams list of youtube audio streams.
     */
    private void ListYoutubeStreamData ( List<VideoStream> videoStreams,
                                         List<VideoStream> videoOnlyStreams,
                                         List<AudioStream> audioStreams ) {
        // Sort youtube video stream in descent order. (有聲)
        if ( videoStreams != null ) {
            // Orders by pixel area, largest first, e.g. 1920x1080 (2073600) before 1280x720
            // (921600). Equal areas keep their input order because Collections.sort is stable.
            Collections.sort( videoStreams, new Comparator() {
                // Override compare method.
                public int compare ( Object o1, Object o2 ) {
                    int iW1 = ( ( VideoStream ) o1 ).getWidth() * ( ( VideoStream ) o1 ).getHeight();
                    int iW2 = ( ( VideoStream ) o2 ).getWidth() * ( ( VideoStream ) o2 ).getHeight();
                    return iW2 - iW1;
                }
            } );

            // Null entries and unreachable URLs are dropped, so this list may be shorter than the
            // input or empty.
            mVideoInfoList = new ArrayList<YoutubeVideoInfo>();
            for ( VideoStream vStream : videoStreams ) {
                if ( vStream == null ) {
                    continue;
                }

                // Check if URL is accessible(exist).
                if ( IsUrlExist( vStream.getContent() ) == false ) {
                    LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "Not Exist Video <" + vStream.getWidth() + "x" + vStream.getHeight() + "> " +
                                vStream.getContent() );
                    continue;
                }

                // Add youtube video stream data to list.
                mVideoInfoList.add( new YoutubeVideoInfo( vStream.getContent(),
                                                          vStream.getWidth(),
                                                          vStream.getHeight(),
                                                          vStream.getBitrate(),
                                                          vStream.getQuality().toUpperCase() ) );
            }
        }

        // Sort youtube video stream in descent order. (無聲)
        if ( videoOnlyStreams != null ) {
            Collections.sort( videoOnlyStreams, new Comparator() {
                // Override compare method.
                public int compare ( Object o1, Object o2 ) {
                    int iW1 = ( ( VideoStream ) o1 ).getWidth() * ( ( VideoStream ) o1 ).getHeight();
                    int iW2 = ( ( VideoStream ) o2 ).getWidth() * ( ( VideoStream ) o2 ).getHeight();
                    return iW2 - iW1;
                }
            } );

            // Same filtering as the list with sound, but each entry is flagged as video-only.
            mOnlyVideoInfoList = new ArrayList<YoutubeVideoInfo>();
            for ( VideoStream vStream : videoOnlyStreams ) {
                if ( vStream == null ) {
                    continue;
                }
                // Check if URL is accessible(exist).
                if ( IsUrlExist( vStream.getContent() ) == false ) {
                    LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "Not Exist VideoOnly <" + vStream.getWidth() + "x" + vStream.getHeight() + "> " +
                                vStream.getContent() );
                    continue;
                }

                // Add youtube video stream data to list.
                mOnlyVideoInfoList.add( new YoutubeVideoInfo( vStream.getContent(),
                                                              vStream.getWidth(),
                                                              vStream.getHeight(),
                                                              vStream.getBitrate(),
                                                              vStream.getQuality().toUpperCase(), true ) );
            }
        }

        // Sort youtube audio stream in descent order.
        if ( audioStreams != null ) {
            // Highest bitrate first.
            Collections.sort( audioStreams, new Comparator() {
                // Override compare method.
                public int compare ( Object o1, Object o2 ) {
                    int iW1 = ( ( AudioStream ) o1 ).getBitrate();
                    int iW2 = ( ( AudioStream )o2 ).getBitrate();
                    return iW2 - iW1;
                }
            } );

            mAudioInfoList = new ArrayList<YoutubeAudioInfo>();
            for ( AudioStream aStream : audioStreams ) {
                if ( aStream == null ) {
                    continue;
                }

                // Check if URL is accessible(exist).
                if ( IsUrlExist( aStream.getContent() ) == false ) {
                    LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "Not Exist Audio <Bitrate:" +
                                aStream.getBitrate() + "> " + aStream.getContent() );
                    continue;
                }

                // Matching ignores case and surrounding spaces. The codec check runs after the
                // reachability check, so each Opus stream is still requested once before it is
                // skipped.
                if ( BuildConfig.FILTER_AUDIO_CODEC_IS_OPUS ) {
                    // Skip OPUS codec.
                    if ( aStream.getCodec().trim().compareToIgnoreCase( "OPUS" ) == 0 ) {
                        continue;
                    }
                }

                // Add youtube audio stream data to list.
                mAudioInfoList.add( new YoutubeAudioInfo( aStream.getContent(),
                                                          aStream.getBitrate(),
                                                          aStream.getQuality().toUpperCase(),
                                                          aStream.getCodec().toUpperCase() ) );
            }
        }

        return;
    }

    /******************************************************************************
     * Method description: Load Youtube streaming urls(NewPipeExtractor).
     * @param url : youtube video url.(YoutubeUrl).
     * @return Return error code if not success.
     *******************************************************************************/
    private int GetYoutubeExtractor ( final String url ) {

        // Codes are 0 for success, -9016 for extraction, -9006 for I/O, -9015 for a missing class,
        // and -9000 for other or listing failures. -4001 overrides all of them when no video or no
        // audio remains.
        Integer iRet = -9000;
        // List of youtube video streams.
        List<VideoStream> videoStreams = null;
        // List of youtube video streams(video only).
        List<VideoStream> videoOnlyStreams = null;
        // List of youtube audio streams.
        List<AudioStream> audioStreams = null;

        try {
            // Re-init the library before each use.
            NewPipe.init( NewPipDownloader.getInstance() );

            // fetchPage is called before the stream getters so that they read from the loaded
            // page.
            YoutubeStreamExtractor supported = ( YoutubeStreamExtractor ) ServiceList.YouTube.getStreamExtractor( url );
            supported.fetchPage();

            videoStreams = supported.getVideoStreams();
            videoOnlyStreams = supported.getVideoOnlyStreams();
            audioStreams = supported.getAudioStreams();
            iRet = 0;
        }
        catch ( ExtractionException ee ) {
            ee.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "ExtractionException <URL:" +
                        url + ">" );
            iRet = -9016;
        }
        catch ( IOException io ) {
            io.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "IOException <URL:" +
                        url + ">" );
            iRet = -9006;
        }
        catch ( NoClassDefFoundError ne ) {
            ne.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "NoClassDefFoundError" );
            iRet = -9015;
        }
        catch ( Exception e ) {
            e.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "Exception <URL:" +
                        url + ">" );
            iRet = -9000;
        }

        // Runs even after a failed extraction. Null lists are skipped, and AsyncTask runs once per
        // instance, so the matching member lists stay null.
        try {
            // List Youtbe stream data.
            ListYoutubeStreamData( videoStreams, videoOnlyStreams, audioStreams );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "ListYoutubeStreamData() Exception." );
            iRet = -9000;
        }

        // Check if no Youtube videos or audios found.
        if ( ( mVideoInfoList == null || mVideoInfoList.isEmpty() == true ) &&
             ( mOnlyVideoInfoList == null || mOnlyVideoInfoList.isEmpty() == true ) ) {
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "No Yt videos found." );
            return ( -4001 );
        }
        if ( mAudioInfoList == null || mAudioInfoList.isEmpty() == true ) {
            LOGCAT.ERR( CLASS_NAME, "GetYoutubeExtractor", "No Yt audios found." );
            return ( -4001 );
        }

        return ( iRet );
    }

    /******************************************************************************
     * Method description: Check if a YoutubeUrl is accessible(exist).
     * @param url    : Youtube URL.(Yt-URL)
     * @return Return true if accessible(exist) otherwise return false.
     *******************************************************************************/
    protected boolean IsUrlExist ( String url ) {
        boolean bRet = false;

        // Sanity check.
        if ( url == null || url.trim().isEmpty() == true ) {
            LOGCAT.ERR( CLASS_NAME, "IsUrlExist", "Invalid argument." );
            return ( bRet );
        }

        HttpURLConnection httpConn = null;
        HttpsURLConnection httpsConn = null;

        try {
            final URL uUrl = new URL( url );

            // Open url connection.
            if ( url.toLowerCase().contains( "http:" ) ) {
                httpConn = ( HttpURLConnection ) uUrl.openConnection();
                // Set connection timeout to 5 seconds.
                httpConn.setConnectTimeout( 5 * 1000 );
                // Send request and get HTTP response code.
                int iRespCode = httpConn.getResponseCode();
                if ( iRespCode == HttpURLConnection.HTTP_OK ) {
                    LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + iRespCode );
                    bRet = true;
                }
                else {
                    LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + iRespCode );
                    bRet = false;
                }
            }
            else {
                if ( url.toLowerCase().contains( "https:" ) ) {
                    httpsConn = ( HttpsURLConnection ) uUrl.openConnection();
                    // Set connection timeout to 5 seconds.
                    httpsConn.setConnectTimeout( 5 * 1000 );
                    // Send request and get HTTP response code.
                    int iRespCode = httpsConn.getResponseCode();
                    if ( iRespCode == HttpURLConnection.HTTP_OK ) {
                        LOGCAT.DBG( DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + iRespCode );
                        bRet = true;
                    }
                    else {
                        LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "IsUrlExist", "ResponseCode:" + iRespCode );
                        bRet = false;
                    }
                }
                else {
                    LOGCAT.ERR( CLASS_NAME, "IsUrlExist", "Invalid url (" + url + ")" );
                    bRet = false;
                }
            }
        }
        catch ( Exception ee ) {
            ee.printStackTrace();
            bRet = false;
            LOGCAT.ERR( DBG_FLAG, CLASS_NAME, "IsUrlExist", "Exception(" + url + ")" );
        }
        finally {
            // Disconnect.
            if ( httpConn != null ) {
                httpConn.disconnect();
            }
            if ( httpsConn != null ) {
                httpsConn.disconnect();
            }
        }

        return ( bRet );
    }
}
