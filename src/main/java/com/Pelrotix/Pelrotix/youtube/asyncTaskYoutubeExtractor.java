/*
 * Resolves a song to playable YouTube video and audio stream URLs in a background task and hands
 * the outcome to a subclass through ExtractResult. onPreExecute stamps the start time.
 * doInBackground either asks a web API object for the song's YouTube page URL and cuts the video
 * ID out of it, or takes the ID directly. It then tries two extraction routes, the web API's
 * extractor and the inherited library extractor, in an order chosen by CONFIG.isAiPlus4K().
 * onPostExecute logs the elapsed time and on success passes control to the superclass, while
 * onExtractionComplete picks the first usable video and audio entries; the shared fields carry the
 * ID, page URL and guide-sing channel between these steps.
 */
package com.Pelrotix.Pelrotix.youtube;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofHD256;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.pelrotix.YoutubeUrlExtractor.YoutubeAudioInfo;
import com.pelrotix.YoutubeUrlExtractor.YoutubeVideoInfo;
import com.pelrotix.YoutubeUrlExtractor.asyncTaskNewPipYoutubeExtractor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only ExtractResult. Each constructor sets one web API object and leaves the
 * other null, and the query and extraction methods use whichever is non-null, checking the
 * WebAPIofPartner one first.
 */
public abstract class asyncTaskYoutubeExtractor extends asyncTaskNewPipYoutubeExtractor
{
    private final static String CLASS_NAME = "asyncTaskYoutubeExtractor";

    /**
     * Markers searched in this order by GetVideoID; the ID starts right after the marker, so their
     * lengths 3, 6 and 9 are hard-coded there as iFlag and must change together with these
     * strings.
     */
    private final static String VIDEO_ID_START_NORMAL   = "?v=";
    private final static String VIDEO_ID_START_EMBED    = "embed/";
    private final static String VIDEO_ID_START_SHORT    = "youtu.be/";

    private final static Boolean DBG_FLAG               = true;

    private WebAPIofPartner mWebAPIofPartner;
    private WebAPIofHD256 mWebAPIofHD256;

    /**
     * Set in onPreExecute and read in onPostExecute to log the total extraction time in
     * milliseconds.
     */
    private long mStartExtractTime;
    /**
     * Page URL from the song-path query; empty when the ID was given directly or the query failed,
     * and sent in the video slot of ExtractResult when doInBackground fails.
     */
    private String mYoutubeSongUrl;
    private String mYoutubeID;
    /**
     * Value of the 'guidesingchannel' field from the song-path query, forwarded unchanged to
     * ExtractResult; empty in the three-argument form.
     */
    private String mGuideSingChannel;

    public asyncTaskYoutubeExtractor(WebAPIofPartner webAPI)
    {
        this.mWebAPIofPartner   = webAPI;
        this.mWebAPIofHD256     = null;

        this.mYoutubeSongUrl    = "";
        this.mYoutubeID         = "";
        this.mGuideSingChannel  = "";
    }

    public asyncTaskYoutubeExtractor(WebAPIofHD256 webAPI)
    {
        this.mWebAPIofPartner   = null;
        this.mWebAPIofHD256     = webAPI;

        this.mYoutubeSongUrl    = "";
        this.mYoutubeID         = "";
        this.mGuideSingChannel  = "";
    }

    protected void onPreExecute()
    {
        mStartExtractTime = System.currentTimeMillis();
        super.onPreExecute();
    }

    /**
     * Returns 0 on success or a negative error code, and -1102 for null arguments or an argument
     * count other than two or three. With two arguments (strSongID, strCusID) the page URL is
     * looked up and parsed; with three, args[2] is used as the video ID and the first two are
     * ignored.
     */
    protected Integer doInBackground(String... args)
    {
        Integer iErrorCode = -1102;
        if (args == null)
        {
            LOGCAT.ERR(CLASS_NAME, "doInBackground", "Invalid argument <null>.");
            return iErrorCode;
        }

        if (args.length == 2)
        {
            String strSongID    = args[0];
            String strCusID     = args[1];

            iErrorCode = QueryYoutubeSongPath(strSongID, strCusID);
            if (iErrorCode != 0)
            {
                // QueryYoutubeSongPath can store songpath before a later JSON read fails, so both
                // fields are cleared to keep onPostExecute from reporting half-parsed values.
                mYoutubeSongUrl     = "";
                mGuideSingChannel   = "";
                return iErrorCode;
            }
            mYoutubeID = GetVideoID(mYoutubeSongUrl);
            if (mYoutubeID == null)
            {
                // -1406 means the page URL held no recognizable video ID.
                iErrorCode = -1406;
                return iErrorCode;
            }
        }
        else if (args.length == 3)
        {
            // The third argument is the Youtube video ID itself
            mYoutubeID          = args[2];
            mYoutubeSongUrl     = "";
            mGuideSingChannel   = "";
        }
        else
        {
            LOGCAT.ERR(CLASS_NAME, "doInBackground", "Invalid argument <songid & cusid>.");
            return iErrorCode;
        }

        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "doInBackground", "Yt VideoID:" + mYoutubeID);
        // The routes run in opposite orders: web API first with library fallback when this flag is
        // true, otherwise library first with web API fallback. The code returned is that of the
        // last route tried, so a successful fallback yields 0.
        if (CONFIG.isAiPlus4K() == true)
        {
            iErrorCode = ExtractorYoutubeUrl(mYoutubeID);
            if (iErrorCode != 0)
            {
                LOGCAT.ERR(CLASS_NAME, "doInBackground", "[WebAPI] Youtube video address extraction failed <ErrorCode:" + iErrorCode + ">.");
                iErrorCode = super.doInBackground(mYoutubeID);
                if (iErrorCode != 0)
                {
                    LOGCAT.ERR(CLASS_NAME, "doInBackground", "[Library] Youtube video address extraction failed <ErrorCode:" + iErrorCode + ">.");
                }
            }
        }
        else
        {
            iErrorCode = super.doInBackground(mYoutubeID);
            if (iErrorCode != 0)
            {
                LOGCAT.ERR(CLASS_NAME, "doInBackground", "[Library] Youtube video address extraction failed <ErrorCode:" + iErrorCode + ">.");
                iErrorCode = ExtractorYoutubeUrl(mYoutubeID);
                if (iErrorCode != 0)
                {
                    LOGCAT.ERR(CLASS_NAME, "doInBackground", "[WebAPI] Youtube video address extraction failed <ErrorCode:" + iErrorCode + ">.");
                }
            }
        }
        return iErrorCode;
    }

    protected void onPostExecute(Integer iErrorCode)
    {
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "onPostExecute", "Extract Yt Delta Time " + (System.currentTimeMillis() - mStartExtractTime) + " ms.");
        // On success the superclass's onPostExecute takes over; on failure the subclass is told
        // directly, with the page URL as video URL and a null audio URL.
        if (iErrorCode.intValue() == 0)
        {
            super.onPostExecute(iErrorCode);
        }
        else
        {
            ExtractResult(iErrorCode, mYoutubeID, mYoutubeSongUrl, null, mGuideSingChannel);
        }
    }

    /**
     * Takes the first entry of videoInfoList, falling back to the first of OnlyvideoInfoList, plus
     * the first audio entry. An incoming success code becomes -1290 unless both a video and an
     * audio URL were found, and a non-zero incoming code is forwarded with null URLs.
     */
    @Override
    protected void onExtractionComplete(int iErrorCode, List<YoutubeVideoInfo> videoInfoList, List<YoutubeVideoInfo> OnlyvideoInfoList, List<YoutubeAudioInfo> audioInfoList)
    {
        YoutubeVideoInfo video  = null;
        YoutubeAudioInfo audio  = null;
        String strVideoUrl      = null;
        String strAudioUrl      = null;

        if (iErrorCode == 0)
        {
            if ((videoInfoList != null) && (!videoInfoList.isEmpty()))
            {
                video       = videoInfoList.get(0);
                strVideoUrl = video.GetUrl();
            }
            else
            if ((OnlyvideoInfoList != null) && (!OnlyvideoInfoList.isEmpty()))
            {
                video       = OnlyvideoInfoList.get(0);
                strVideoUrl = video.GetUrl();
            }

            // Audio is only looked up once a video was found, so a missing video logs the video
            // message even if audio entries exist.
            if ((video != null) && (audioInfoList != null) && (!audioInfoList.isEmpty()))
            {
                audio       = audioInfoList.get(0);
                strAudioUrl = audio.GetUrl();
            }
            else
            {
                if (video == null)
                {
                    LOGCAT.ERR(CLASS_NAME, "onExtractionComplete", "Could not find Youtube video url.");
                }
                else
                {
                    LOGCAT.ERR(CLASS_NAME, "onExtractionComplete", "Could not find Youtube audio url.");
                }
                iErrorCode = -1290;
            }
        }
        ExtractResult(iErrorCode, mYoutubeID, strVideoUrl, strAudioUrl, mGuideSingChannel);
    }

    /**
     * Asks the web API for the song's page URL. Returns the transport error from IsWebapiSuccess,
     * -2020 when 'result' is neither 0 nor 888, -9002 when the body or a required key cannot be
     * parsed, else 0 with mYoutubeSongUrl and mGuideSingChannel filled.
     */
    private int QueryYoutubeSongPath(String strSongID, String strCusID)
    {
        String strJString;
        ResultOfWebAPI resultWebAPI;

        if (mWebAPIofPartner != null)
            resultWebAPI = mWebAPIofPartner.GetJSonStringOfQueryYoutubeSongPath(strSongID, strCusID);
        else
            resultWebAPI = mWebAPIofHD256.GetJSonStringOfQueryYoutubeSongPath(strSongID, strCusID);

        int iErrorCode = WebAPIofPartner.IsWebapiSuccess("QueryYoutubeSongPath", resultWebAPI);
        if(iErrorCode != 0)
        {
            LOGCAT.ERR(CLASS_NAME, "QueryYoutubeSongPath", "WebAPI 'QueryYoutubeSongPath' connect fault <ErrorCode:" + iErrorCode + ">.");
            return iErrorCode;
        }
        strJString = resultWebAPI.JString;
        JSONObject jSongPathObject;
        try
        {
            jSongPathObject         = new JSONObject(strJString);
            // optInt yields 0 when 'result' is absent, so a body without it passes this check.
            int iResult             = jSongPathObject.optInt("result");
            if ( (iResult != 888) && (iResult != 0))
            {
                LOGCAT.ERR(CLASS_NAME, "QueryYoutubeSongPath", "WebAPI response fault.(Result:" + iResult + ")");
                String strErrMsg = jSongPathObject.optString("message", "");
                if (strErrMsg.trim().isEmpty() != true)
                {
                    LOGCAT.ERR(CLASS_NAME, "QueryYoutubeSongPath", "WebAPI error Message:" + strErrMsg);
                }
                return -2020;
            }

            // getString throws on a missing key and lands in the catch below; songpath is stored
            // before guidesingchannel is read.
            mYoutubeSongUrl     = jSongPathObject.getString("songpath");
            mGuideSingChannel   = jSongPathObject.getString("guidesingchannel");
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "QueryYoutubeSongPath", "YoutubeUrl:" + mYoutubeSongUrl + " , GuideSingChannel:" + mGuideSingChannel);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "QueryYoutubeSongPath", "JSONException.");
            return -9002;
        }
        return 0;
    }

    private String GetVideoID(String strYoutubeSongUrl)
    {
        if (strYoutubeSongUrl == null)
        {
            LOGCAT.ERR(CLASS_NAME, "GetVideoID", "Invalid argument<null>.");
            return null;
        }
        if (strYoutubeSongUrl.trim().isEmpty() == true)
        {
            LOGCAT.ERR(CLASS_NAME, "GetVideoID", "Invalid argument<null>.");
            return null;
        }

        // iFlag is the length of the matched prefix
        int iFlag;
        int iStartPos;
        iStartPos = strYoutubeSongUrl.indexOf(VIDEO_ID_START_NORMAL);
        // A marker at index 0 counts as not found, so a URL needs text before the marker.
        if (iStartPos > 0)
        {
            iFlag = 3;
        }
        else
        {
            iStartPos = strYoutubeSongUrl.indexOf(VIDEO_ID_START_EMBED);
            iFlag = 6;
        }
        // Reached with a positive position only when an earlier marker matched; otherwise the
        // short form is tried and its flag replaces the embed flag.
        if (iStartPos <= 0)
        {
            iStartPos = strYoutubeSongUrl.indexOf(VIDEO_ID_START_SHORT);
            iFlag = 9;
        }

        if (iStartPos > 0)
        {
            iStartPos += iFlag;
            // The delimiter is searched from the start of the whole string, not from iStartPos:
            // '&' for the '?v=' form, '?' for the other two.
            int iEndPos = (iFlag == 3) ? strYoutubeSongUrl.indexOf("&") : strYoutubeSongUrl.indexOf("?");
            if (iEndPos == -1)
            {
                iEndPos = strYoutubeSongUrl.length();
            }
            // An '&' or '?' before the marker puts the end at or before the start, which is logged
            // and yields null.
            if (iStartPos < iEndPos)
            {
                return strYoutubeSongUrl.substring(iStartPos, iEndPos);
            }
            else
            {
                LOGCAT.ERR(CLASS_NAME, "GetVideoID", "Parsing failed <Url:" + strYoutubeSongUrl + ">");
            }
        }
        else
        {
            LOGCAT.ERR(CLASS_NAME, "GetVideoID", "Parsing failed <Url:" + strYoutubeSongUrl + ">");
        }
        return null;
    }

    /**
     * Parses a JSON array whose elements are strings, each holding a JSON object with width,
     * height and url. Entries whose url fails IsUrlExist are logged and skipped. A missing field
     * throws JSONException to the caller, and an empty array gives an empty list.
     */
    private List<YoutubeVideoInfo> ParseJStringOfYtVideo(String strYtVideoUrlAddresses) throws JSONException
    {
        List<YoutubeVideoInfo> videoInfoList = new ArrayList<>();
        JSONArray jYoutubeVideoArray = new JSONArray(strYtVideoUrlAddresses);
        if (jYoutubeVideoArray.length() > 0)
        {
            for (int i = 0; i < jYoutubeVideoArray.length(); i++)
            {
                String strYoutubeVideoUrlAddress = jYoutubeVideoArray.getString(i);
                JSONObject jYoutubeVideoObject = new JSONObject(strYoutubeVideoUrlAddress);
                int width = jYoutubeVideoObject.getInt("width");
                int height = jYoutubeVideoObject.getInt("height");
                String strUrl = jYoutubeVideoObject.getString("url");
                if (IsUrlExist(strUrl) == false)
                {
                    LOGCAT.ERR(DBG_FLAG, CLASS_NAME, "Not exist video " + strUrl);
                }
                else
                {
                    videoInfoList.add(new YoutubeVideoInfo(strUrl, width, height, 0, ""));
                }
            }
        }
        return videoInfoList;
    }

    /**
     * Same element format as the video parser, but each object must also hold contentLength and
     * audioSampleRate; only the sample rate and url are kept.
     */
    private List<YoutubeAudioInfo> ParseJStringOfYtAudio(String strYtAudioUrlAddresses) throws JSONException
    {
        List<YoutubeAudioInfo> audioInfoList = new ArrayList<>();
        JSONArray jYoutubeAudioArray = new JSONArray(strYtAudioUrlAddresses);
        if (jYoutubeAudioArray.length() > 0)
        {
            for (int i = 0; i < jYoutubeAudioArray.length(); i++)
            {
                String strYoutubeAudioUrlAddress = jYoutubeAudioArray.getString(i);
                JSONObject jYoutubeAudioObject = new JSONObject(strYoutubeAudioUrlAddress);
                // Required field; throws if missing
                jYoutubeAudioObject.getInt("contentLength");
                int audioSampleRate = jYoutubeAudioObject.getInt("audioSampleRate");
                String strUrl = jYoutubeAudioObject.getString("url");
                if (IsUrlExist(strUrl) == false)
                {
                    LOGCAT.ERR(CLASS_NAME, "Not exist audio " + strUrl);
                }
                else
                {
                    audioInfoList.add(new YoutubeAudioInfo(strUrl, audioSampleRate, "", ""));
                }
            }
        }
        return audioInfoList;
    }

    /**
     * Web API extraction route: fetches JSON with 'combined', 'video_only' and 'audio_only'
     * arrays, parses each and stores the lists in the inherited list fields. Error codes follow
     * QueryYoutubeSongPath, plus -4001 when both video lists are empty or the audio list is empty.
     */
    private int ExtractorYoutubeUrl(String strYoutubeID)
    {
        ResultOfWebAPI resultWebAPI;

        if (mWebAPIofPartner != null)
            resultWebAPI = mWebAPIofPartner.GetJSonStringOfExtractorYoutubeUrl(strYoutubeID);
        else
            resultWebAPI = mWebAPIofHD256.GetJSonStringOfExtractorYoutubeUrl(strYoutubeID);

        int iErrorCode = WebAPIofPartner.IsWebapiSuccess("ExtractorYoutubeUrl", resultWebAPI);
        if(iErrorCode != 0)
        {
            LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "WebAPI 'ExtractorYoutubeUrl' connect fault <ErrorCode:" + iErrorCode + ">.");
            return iErrorCode;
        }

        List<YoutubeVideoInfo> videoInfoList;
        List<YoutubeVideoInfo> onlyVideoInfoList;
        List<YoutubeAudioInfo> audioInfoList;
        JSONObject jYoutubeObject;
        try
        {
            jYoutubeObject          = new JSONObject(resultWebAPI.JString);
            int iResult             = jYoutubeObject.optInt("result");
            if ( (iResult != 888) && (iResult != 0))
            {
                LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "WebAPI response fault.(Result:" + iResult + ")");
                String strErrMsg = jYoutubeObject.optString("message", "");
                if (strErrMsg.trim().isEmpty() != true)
                {
                    LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "WebAPI error Message:" + strErrMsg);
                }
                return -2020;
            }

            String strCombinedYoutubeVideoUrlAddresses      = jYoutubeObject.getString("combined");
            String strVideoOnlyYoutubeVideoUrlAddresses     = jYoutubeObject.getString("video_only");
            String strAudioOnlyYoutubeAudioUrlAddresses     = jYoutubeObject.getString("audio_only");

            videoInfoList       = ParseJStringOfYtVideo(strCombinedYoutubeVideoUrlAddresses);
            onlyVideoInfoList   = ParseJStringOfYtVideo(strVideoOnlyYoutubeVideoUrlAddresses);
            audioInfoList       = ParseJStringOfYtAudio(strAudioOnlyYoutubeAudioUrlAddresses);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "JSONException.");
            return -9002;
        }

        // The inherited fields are overwritten before the emptiness checks, so a -4001 return
        // still leaves them holding the parsed lists.
        mVideoInfoList      = videoInfoList;
        mOnlyVideoInfoList  = onlyVideoInfoList;
        mAudioInfoList      = audioInfoList;

        // The nested checks fail only when both video lists are empty; one non-empty list is
        // enough.
        if ((mVideoInfoList == null) || (mVideoInfoList.isEmpty() == true))
            if ((mOnlyVideoInfoList == null) || (mOnlyVideoInfoList.isEmpty() == true))
            {
                LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "No Yt videos found.");
                return -4001;
            }

        if ((mAudioInfoList == null) || (mAudioInfoList.isEmpty() == true))
        {
            LOGCAT.ERR(CLASS_NAME, "ExtractorYoutubeUrl", "No Yt audios found.");
            return -4001;
        }

        return 0;
    }

    /**
     * Receives the final outcome: error code, video ID, and either the chosen stream URLs or, when
     * doInBackground failed, the page URL with a null audio URL; strGuideSingChannel comes from
     * the song-path query.
     */
    public abstract void ExtractResult(int iErrorCode, String strYoutubeID, String strVideoUrl, String strAudioUrl, String strGuideSingChannel);
}
