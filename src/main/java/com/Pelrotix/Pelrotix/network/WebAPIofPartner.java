/*
 * Builds form-style request bodies for a partner web service, posts them to endpoint URLs taken
 * from string resources of the Context given at construction, and hands back the raw HTTP status
 * and body as a ResultOfWebAPI. A few wrappers go further: GetJSONObject turns a response into a
 * JSONObject once IsWebapiSuccess has passed it, and GetServiceEndDate reads the service_end_date
 * field from a TV identify call. Static helpers sort responses into the -2011/-2012 codes, map
 * those codes to user messages, and split and compare "date time" strings of the form the service
 * returns. The Context is the only instance state; every request method reads it and none changes
 * it.
 */
package com.Pelrotix.Pelrotix.network;

import android.content.Context;
import android.net.Uri;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAPIofPartner {
    private static final String CLASS_NAME = "WebAPIofPartner";
    /**
     * Being true, this turns on the response logging in most request methods and is the flag
     * passed to the retry log call. Several methods also log their URL and parameters with a
     * literal true, so those lines print whatever this flag holds.
     */
    private static final boolean DBG_FLAG  = true;

    /**
     * Every request method reads this to resolve its endpoint URL, so a null Context makes the
     * first request throw NullPointerException at getString.
     */
    private Context mContext = null;

    //Server return result..
    public static final int WEBAPI_RESPONSE_SUCCESS                              = 888;
    /**
     * Failure values of the JSON result field, set against WEBAPI_RESPONSE_SUCCESS (888).
     * GetServiceEndDate compares only against 888, so any of these, or any other value, sends it
     * down the default-date path.
     */
    public static final int WEBAPI_RESPONSE_FAULT_NO_ORDER_RECORD                = -70001;
    public static final int WEBAPI_RESPONSE_FAULT_SERVICE_EXPIRED                = -70002;
    public static final int WEBAPI_RESPONSE_FAULT_NO_DATA_FOUND                  = -70003;
    public static final int WEBAPI_RESPONSE_FAULT_SCRATCH_CARD_NOT_EXIST         = -70101;
    public static final int WEBAPI_RESPONSE_FAULT_SCRATCH_CARD_EXPIRED           = -70102;
    public static final int WEBAPI_RESPONSE_FAULT_SCRATCH_CARD_HAS_BEEN_REDEEMED = -70103;

    /**
     * The registration codes sit numerically just after the SMS block below, which runs from
     * -70201 to -70206, so grouping by value range does not match the grouping in this listing.
     */
    public static final int WEBAPI_RESPONSE_FAULT_USER_REGISTER_NOT_FOUND           = -70207;
    public static final int WEBAPI_RESPONSE_FAULT_USER_REGISTER_NOT_CONFIRMED_BY_SMS= -70208;

    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_INVALID_CODE          = -70201;
    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_REPEAT_CERTIFICATION  = -70202;
    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_PHONE_NUMBER_ERROR    = -70203;
    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_PHONE_ABNORMAL        = -70204;
    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_BE_REJECTED           = -70205;
    public static final int WEBAPI_RESPONSE_FAULT_SMS_RECEIVE_FAULT                 = -70206;

    //Field name for response data..
    public static final String WEBAPI_RESPONSE_FIELD_NAME_RESULT                     = "result";
    /**
     * Keys read out of response JSON. Inside this class only result and service_end_date are
     * looked up, both in GetServiceEndDate; the rest are for callers that parse the body
     * themselves.
     */
    public static final String WEBAPI_RESPONSE_FIELD_NAME_MESSAGE                    = "message";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_URL             = "download_url";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_VERSION_CODE    = "version_code";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_VERSION_NAME    = "version_name";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_CHECK_SUM       = "checksum";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_CUSTOM_ID                  = "custom_id";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_PAGES                      = "pages";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_CURRENT_PAGE               = "page";

    public static final String WEBAPI_RESPONSE_FIELD_SONG_VERSION                    = "songversion";
    public static final String WEBAPI_RESPONSE_FIELD_SONG_COUNT                      = "songcount";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_GUIDE_SING_CHANNEL         = "guidesingchannel";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_SONGDATA                   = "songdata";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_SERVICE_END_DATE           = "service_end_date";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_HDD                        = "hdd";
    /**
     * WEBAPI_RESPONSE_FIELD_NAME_YT_SONG_PATH further down holds the same "songpath" value, so
     * either constant reads the same key.
     */
    public static final String WEBAPI_RESPONSE_FIELD_NAME_SONG_PATH                  = "songpath";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_ORDER_ID                   = "order_id";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_SESSION                    = "session";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_PACKAGE_LIST               = "package_list";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_PACKAGE_ID                 = "package_id";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_PACKAGE_PRICE              = "price";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_PACKAGE_NAME               = "package_name";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_PACKAGE_IMAGE              = "package_picture";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_PAYMENT_URL                = "payment_url";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_ADS_VIDEO_INDEX            = "ad_idx";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_ADS_VIDEO_URL              = "ads_url";

    public static final String WEBAPI_RESPONSE_FIELD_NAME_SHARE_URL                  = "tinyURL";

    /**
     * DEFAULT_MEMBER_STATUS and MEMBER_STATUS_DISABLE are both 0, so a status left at its default
     * compares equal to the disabled state.
     */
    public static final int DEFAULT_MEMBER_STATUS             = 0;
    public static final int MEMBER_STATUS_DISABLE             = 0;
    public static final int MEMBER_STATUS_EXPIRY              = 1;
    public static final int MEMBER_STATUS_ENABLE              = 2;

    /**
     * GetServiceEndDate returns this empty default when the server answers with a non-success
     * result. IsExtendedDateValid treats an empty original date as allowing any non-empty extended
     * date.
     */
    public static final String  DEFAULT_SERVICE_END_DATE          = "";
    public static final boolean DEFAULT_SUPPORT_EXTERNAL_STORAGE  = false;
    public static final String  DEFAULT_CUSTOM_ID                 = "";

    /*
     * Youtube
     */
    public static final String YT_GUIDE_SING_CHANNEL_ONLY_MUSIC               = "0";
    /**
     * These codes are one-character strings, and that includes the "0" above, so compare them with
     * equals against a string value, not as numbers.
     */
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_AND_KALA           = "A";
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_ON_LEFT_CHANNEL    = "L";
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_ON_RIGHT_CHANNEL   = "R";

    //For song path part.
    public static final String WEBAPI_RESPONSE_FIELD_NAME_LINK_OF_YT                        = "url";
    /**
     * Keys for YouTube-sourced song path responses, spelled in camelCase where the keys above use
     * underscores.
     */
    public static final String WEBAPI_RESPONSE_FIELD_NAME_HEIGHT_OF_YT_VIDEO                 = "height";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_WIDTH_OF_YT_VIDEO                  = "width";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_SAMPLE_RATE_OF_YT_AUDIO            = "audioSampleRate";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_LENGTH_OF_YT_AUDIO                 = "contentLength";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_YT_COMBINED_INFO                   = "combined";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_YT_VIDEO_ONLY_INFO                 = "video_only";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_YT_AUDIO_ONLY_INFO                 = "audio_only";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_YT_SONG_PATH                       = "songpath";

    //For description of song version part.
    public static final String WEBAPI_RESPONSE_FIELD_YT_SONG_DESCRIPTION                     = "yt_description";
    public static final String WEBAPI_RESPONSE_FIELD_YT_SONG_VERSION                         = "yt_version";

    /**
     * Keeps the reference only. Nothing is fetched until a request method runs.
     */
    public WebAPIofPartner(Context context) {
        mContext = context;
    }

    /*
     * For general usage.
     */
    private ResultOfWebAPI GetJSonStringOfWebAPI(String URL , String Parameter) {
        // Sends one POST through a fresh HttpsUrlConnectPost and copies its status code and body
        // into a new result. Nothing is retried here, so a single failed exchange reaches the
        // caller as a non-200 code or as the exception string that IsWebapiSuccess checks for.
        ResultOfWebAPI ResultOfWebAPI = new ResultOfWebAPI();
        HttpsUrlConnectPost URLconnectPost = new HttpsUrlConnectPost();

        //COPY DATA..
        ResultOfWebAPI.ResponseCode = URLconnectPost.Connect(URL , Parameter);
        // GetJString is read after Connect has returned, so it holds the body of this exchange.
        ResultOfWebAPI.JString      = URLconnectPost.GetJString();

        return ResultOfWebAPI;
    }

    /**
     * Repeats the POST up to three times, each attempt on a new HttpUrlConnectPost. It returns the
     * result of the last attempt made: either the first one with status 200, or the third failure.
     */
    private ResultOfWebAPI RetryGetJSonStringOfWebAPI(String URL , String Parameter) {
        ResultOfWebAPI ResultOfWebAPI = new ResultOfWebAPI();

        // The post-decrement runs the loop body with RetryCnt at 3, 2 and 1. The logged count is
        // the value after the decrement, so three failures log 2, 1 and 0.
        int RetryCnt = 3;
        while(RetryCnt-- > 0) {
            HttpUrlConnectPost URLconnectPost = new HttpUrlConnectPost();

            //COPY DATA..
            ResultOfWebAPI.ResponseCode = URLconnectPost.Connect(URL , Parameter);
            ResultOfWebAPI.JString      = URLconnectPost.GetJString();

            if(Is_HTTP_OK(ResultOfWebAPI)) {
                // A 200 ends the loop at once, so the body returned comes from that attempt.
                break;
            } else {
                LOGCAT.ERR(DBG_FLAG , CLASS_NAME , "RetryGetJSonStringOfWebAPI" , "RetryCnt:" + RetryCnt + " ," + "Params:" + Parameter);//DEBUG
                // The pause also runs after the third failure, just before the loop ends, so a
                // fully failed call spends three waits on top of its three requests.
                ThreadUtils.Sleep(500);
            }
        }

        return ResultOfWebAPI;
    }

    /**
     * Returns null in two cases: a transport failure as judged by IsWebapiSuccess, or a body that
     * does not parse as JSON. Otherwise it returns the parsed object. The String argument only
     * labels log lines.
     */
    private JSONObject GetJSONObject(String String , ResultOfWebAPI ResultOfWebAPI) {
        JSONObject    JsonObj     = null;
        int           WebApiRc    = IsWebapiSuccess(String , ResultOfWebAPI);

        if(WebApiRc != 0) {
            return JsonObj;
        }

        try {
            // The server's own result field is not examined here, so a non-null object may still
            // carry a failure code such as -70003, and callers must read result themselves.
            JsonObj = new JSONObject(ResultOfWebAPI.JString);
        } catch (JSONException ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME , "GetJSONObject()" , "Get JSONObject Of " + String + " JSONException.");
        }

        return JsonObj;
    }

    /*
     * Custom id
     */
    //The customer ID to be uniquely identify the client of Branch's computer
    public ResultOfWebAPI GetJSonStringOfCustomIdentify(String MacAddr , String CustomId) {
        String sURL             = mContext.getString(R.string.url_api_production_custom_identify);
        // Parameter values are joined into the body as passed, without Uri.encode, so callers
        // supply strings that already fit a form body. This holds for every request builder here
        // except the YouTube issue report.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&cusid=" + CustomId;
        // This is the only request in the class sent through the retrying path; every other
        // builder makes a single attempt.
        ResultOfWebAPI ResponseOfWebAPI = RetryGetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME, "GetJSonStringOfCustomIdentify", "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query APP version..
     */
    //To query the latest version of the APP.
    public ResultOfWebAPI GetJSonStringOfQueryAppVersion() {
        String sURL             = mContext.getString(R.string.url_api_production_query_app_version);
        String sParameterString = "partner_id=examplepartner";
        // Makes a single attempt. A failure shows only in the returned code and body; nothing is
        // retried or parsed.
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryAppVersion" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query Song version..
     */
    //To query whether there is an unsynchronized songs data.
    public ResultOfWebAPI GetJSonStringOfQuerySongVersion() {
        String sURL             = mContext.getString(R.string.url_api_production_query_song_version);
        String sParameterString = "partner_id=examplepartner";
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQuerySongVersion" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /**
     * Wraps the single-attempt query in GetJSONObject, so the caller gets null on any transport or
     * parse failure instead of the raw result.
     */
    public JSONObject GetJSONObjectOfQuerySongVersion() {
        return GetJSONObject("QuerySongVersion" , GetJSonStringOfQuerySongVersion());
    }

    /*
     * Synchronous song data
     */
    //To synchronize the song data.
    private ResultOfWebAPI GetJSonStringOfSyncSongData(int iPageId , String sTotal){

        // The page arrives as an int and is turned into text here, while the item count arrives as
        // a string and is passed through unchanged.
        String sPageId                     = Integer.toString(iPageId);
        String sURL                        = mContext.getString(R.string.url_api_production_synchronous_song_data);

        // yt_support=Y is sent on the song sync, new-song, order history and favorite queries, but
        // not on the ranking, song path or YouTube sync requests.
        String sParameterString = "partner_id=examplepartner" + "&page=" + sPageId + "&items=" + sTotal
                    + "&yt_support=Y";

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        return ResponseOfWebAPI;
    }

    /**
     * This is the public entry for song sync. It returns null instead of a result when the
     * transport or the JSON parse fails.
     */
    public JSONObject GetJSONObjectOfSyncSongData(int iPageId , String sTotal) {
        return GetJSONObject("SyncSongData" , GetJSonStringOfSyncSongData(iPageId , sTotal));
    }

    /**
     * Query Song path..
     */
    public ResultOfWebAPI GetJSonStringOfQuerySongPath(String SongId , String CustomId) {
        String sURL             = mContext.getString(R.string.url_api_production_query_song_path);
        // Sends the same songid and cusid pair as the YouTube path query further down, but posts
        // it to a different endpoint resource.
        String sParameterString = "partner_id=examplepartner" + "&songid=" + SongId + "&cusid=" + CustomId;
        ResultOfWebAPI ResponseOfWebAPI =GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQuerySongPath" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query New song..
     */
    //To query the new song.
    public ResultOfWebAPI GetJSonStringOfQueryNewSong(String CustomId , String PageId , String Total) {

        String sURL = mContext.getString(R.string.url_api_production_query_new_song);
        String sParameterString = "partner_id=examplepartner" + "&cusid=" + CustomId + "&page=" + PageId + "&items=" + Total + "&yt_support=Y";

        // These two lines pass a literal true, so the URL and parameters are logged whatever
        // DBG_FLAG holds. The same pattern appears in the save-history, favorite, TV and
        // service-order methods.
        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryNewSong" , "URL:" + sURL);
        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryNewSong" , "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryNewSong" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query song rank..
     */
     //To query the ranking of songs.
    public ResultOfWebAPI GetJSonStringOfQuerySongRanking(String CustomId, String PageId, String Total , String Language) {
        String sURL             = mContext.getString(R.string.url_api_production_query_song_ranking);
        // Language is added as its own field. Unlike the new-song query, this request carries no
        // yt_support flag.
        String sParameterString = "partner_id=examplepartner" + "&cusid=" + CustomId + "&page=" + PageId + "&items=" + Total + "&language=" + Language;
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQuerySongRanking" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query order history..
     */
    public ResultOfWebAPI GetJSonStringOfQueryOrderHistory(String CustomId, String PageId, String Total) {
        String sURL = mContext.getString(R.string.url_api_production_query_order_history);
        String sParameterString = "partner_id=examplepartner" + "&cusid=" + CustomId + "&page=" + PageId + "&items=" + Total + "&yt_support=Y";
        // Order history is returned without any debug logging, unlike its neighbours.
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);
        return ResponseOfWebAPI;
    }

    /**
     * Save order history..
     */
    //To declare a single song ordered.
    public ResultOfWebAPI GetJSonStringOfSaveOrderHistory(String CustomId, String SongId) {
        String sURL             = mContext.getString(R.string.url_api_production_save_order_history);
        // Only the customer and the song identify the saved order, and the response is returned
        // unparsed.
        String sParameterString = "partner_id=examplepartner" + "&cusid=" + CustomId + "&songid=" + SongId;

        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSaveOrderHistory" , "URL:" + sURL);
        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSaveOrderHistory" , "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSaveOrderHistory" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    public ResultOfWebAPI GetJSonStringOfEchoPlayEnd(String mySessionId) {
        String sURL = mContext.getString(R.string.url_api_production_echo_play_end);
        // The body holds only the session value, with no partner_id. The YouTube extractor request
        // is the only other one built without partner_id.
        String sParameterString = "session=" + mySessionId;

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfEchoPlayEnd" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query user favorite song..
     */
     //To query a list of favorite songs.
    public ResultOfWebAPI GetJSonStringOfQueryUserFavoriteSong(String CustomId, String GroupId, String PageId, String Total) {
        String sURL             = mContext.getString(R.string.url_api_production_query_user_favorite_song);
        // group_id is sent along with the paging fields page and items.
        String sParameterString = "partner_id=examplepartner" + "&cusid="+ CustomId + "&group_id=" + GroupId + "&page=" + PageId + "&items=" + Total + "&yt_support=Y";

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryUserFavoriteSong" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Set user favorite song..
     */
    //Declare a favorite song
    public ResultOfWebAPI GetJSonStringOfSetUserFavoriteSong(String CustomId, String SongId, String GroupId, String OperationCode) {
        String sURL = mContext.getString(R.string.url_api_production_my_favorite_operate);
        // OperationCode travels as cmd and is passed through unchecked, so the caller and the
        // server decide which values it may take.
        String sParameterString = "partner_id=examplepartner" + "&cusid=" + CustomId +
                "&songid=" + SongId + "&group_id=" + GroupId + "&cmd=" + OperationCode;

        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSetUserFavoriteSong" , "URL:" + sURL);
        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSetUserFavoriteSong" , "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfSetUserFavoriteSong" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query Ads video URL
     */
    //To query the advertising video Path.
    public ResultOfWebAPI GetJSonStringOfQueryAdsVideoURL(String AdsIndex) {
        String sURL              = mContext.getString(R.string.url_api_production_query_ads_video);
        // The index travels under ad_idx, the same key as
        // WEBAPI_RESPONSE_FIELD_NAME_ADS_VIDEO_INDEX.
        String sParameterString  = "partner_id=examplepartner" + "&ad_idx=" + AdsIndex;
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfQueryAdsVideoURL" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Guest try out..
     */
    //To declare a guest APP testing.
    public ResultOfWebAPI GetJSonStringOfGuestTryOut(String CustId, String CustName, String CustTel, String MacAddr) {
        String sURL = mContext.getString(R.string.url_api_production_guest_try_out);
        // The guest's number, name and phone go out as custNo, custName and custTel, next to the
        // MAC address.
        String sParameterString = "partner_id=examplepartner" + "&custNo=" + CustId + "&custName=" + CustName + "&custTel=" + CustTel
                    + "&macaddr=" + MacAddr;
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfGuestTryOut" , "JStr:" + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * TV Custom identify..
     */
    //Using computer hardware information to identify the user in ordering smart TVs.
    public ResultOfWebAPI GetJSonStringOfTvCustomIdentify(String MacAddr) {
        String sURL = mContext.getString(R.string.url_api_production_tv_custom_identify);
        // Identifies the device by MAC address alone. GetServiceEndDate calls this with
        // NetworkUtils.GetMACaddress().
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr;

        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfTvCustomIdentify" , "URL:" + sURL);
        LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfTvCustomIdentify" , "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL , sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true , CLASS_NAME , "GetJSonStringOfTvCustomIdentify" , "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /**
     * Returns one of three things: the service_end_date string when result is 888, the empty
     * DEFAULT_SERVICE_END_DATE when result is any other value, or null when the HTTP exchange
     * fails or the body cannot be read as JSON. Callers need to treat null and empty differently,
     * because they stand for different failures.
     */
    public String GetServiceEndDate() {
        String    ServiceEndDate = null;
        ResultOfWebAPI ResultOfUserIdentify = GetJSonStringOfTvCustomIdentify(NetworkUtils.GetMACaddress());
        // IsWebapiSuccess gives 0 only for status 200 with a body that is not the exception
        // string; otherwise it gives -2011 or -2012.
        int ResultCode = IsWebapiSuccess("TvCustomIdentify" , ResultOfUserIdentify);

        if(ResultCode == 0) {
            try {
                JSONObject JObject = new JSONObject(ResultOfUserIdentify.JString);
                // ResultCode is reused, so from here on it holds the server's result field rather
                // than the transport check. getInt throws JSONException if the field is absent.
                ResultCode = JObject.getInt(WEBAPI_RESPONSE_FIELD_NAME_RESULT);

                if(ResultCode == WEBAPI_RESPONSE_SUCCESS) {
                    // getString throws JSONException when service_end_date is missing, which
                    // leaves the return value null through the catch below.
                    ServiceEndDate = JObject.getString(WEBAPI_RESPONSE_FIELD_NAME_SERVICE_END_DATE);
                } else {
                    LOGCAT.ERR(CLASS_NAME , "GetServiceEndDate" , "GetJSonStringOfTvCustomIdentify() Fault.(ResultCode:" + ResultCode + ")");
                    ServiceEndDate = DEFAULT_SERVICE_END_DATE;
                }
            } catch (JSONException ex) {
                // Nothing is assigned on this path, so the method returns null.
                ex.printStackTrace();
                LOGCAT.ERR(CLASS_NAME , "GetServiceEndDate" , "Parse json string of TvCustomIdentify JSONException.");
            }
        } else {
            // The logged code is the HTTP status, even when the failure came from the exception
            // string rather than the status.
            LOGCAT.ERR(CLASS_NAME , "GetServiceEndDate" , "GetJSonStringOfTvCustomIdentify() Error.(ResponseCode:" + ResultOfUserIdentify.ResponseCode + ")");
        }

        return ServiceEndDate;
    }

    /*
     * TV Member regist..
     */
    //To declare user member registration
    public ResultOfWebAPI GetJSonStringOfTvMemberRegist(String MacAddr, String Phone, String Mail, String ModelName) {
        String sURL = mContext.getString(R.string.url_api_production_tv_member_regist);
        // Phone, mail and model name go out as custTel, custMail and modelName, and the result is
        // returned unparsed.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custTel=" + Phone + "&custMail=" + Mail + "&modelName=" + ModelName;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvMemberRegist", "URL:" + sURL);
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvMemberRegist", "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvMemberRegist", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * TV SMS verify..
     */
    //Member registration verification code
    public ResultOfWebAPI GetJSonStringOfTvSmsVerify(String MacAddr, String Cust_no, String Verify) {
        String sURL = mContext.getString(R.string.url_api_production_tv_sms_verify);
        // auth_code carries the real code in the request body; only the logged copy below replaces
        // it.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custNo=" + Cust_no + "&auth_code=" + Verify;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsVerify", "URL:" + sURL);
        //The verification code is kept out of the log.
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsVerify", "Params:" + "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custNo=" + Cust_no + "&auth_code=***");

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsVerify", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * TV SMS resend..
     */
    //To resend the SMS verification code
    public ResultOfWebAPI GetJSonStringOfTvSmsResend(String MacAddr, String TEL) {
        String sURL = mContext.getString(R.string.url_api_production_tv_sms_resend);
        // TEL is sent as custTel, the same key the registration request uses for the phone number.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custTel=" + TEL;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsResend", "URL:" + sURL);
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsResend", "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvSmsResend", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Scratch card Identify..
     */
    public static boolean IsValidScratchCardNumber(String CardNumber) {
        // Accepts any card number that contains a non-whitespace character: " 12 " passes and "
        // " fails. Length and digits are not checked, and a null argument throws
        // NullPointerException at trim.
        boolean IsValid = true;

        if(CardNumber.trim().isEmpty()) {
            IsValid = false;
        }

        return IsValid;
    }

    //To declare a member with a prepaid scratch card order services
    public ResultOfWebAPI GetJSonStringOfScratchCardIdentify(String MacAddr, String CusNum, String CardNum) {
        String sURL = mContext.getString(R.string.url_api_production_tv_scratch_card_identify);
        // The full card number goes into the request body as cardnum.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custNo=" + CusNum + "&cardnum=" + CardNum;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfScratchCardIdentify", "URL:" + sURL);
        //The card number is kept out of the log.
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfScratchCardIdentify", "Params:" + "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custNo=" + CusNum + "&cardnum=***");

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfScratchCardIdentify", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * TV Custom try out..
     */
    //To query the current member guest trial
    public ResultOfWebAPI GetJSonStringOfTvCustomTryOut(String MacAddr, String CusNum) {
        String sURL = mContext.getString(R.string.url_api_production_tv_custom_try_out);
        // The MAC address and customer number are the only fields sent besides partner_id.
        String sParameterString = "partner_id=examplepartner" + "&macaddr=" + MacAddr + "&custNo=" + CusNum;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvCustomTryOut", "URL:" + sURL);
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvCustomTryOut", "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfTvCustomTryOut", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Query TV service package..
     */
    //To query available range of packages (including price and image path).
    public ResultOfWebAPI GetJSonStringOfQueryServicePackage() {
        String sURL = mContext.getString(R.string.url_api_production_query_service_package);
        // Needs only partner_id, and returns the raw body for the caller to parse.
        String sParameterString = "partner_id=examplepartner";

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfQueryServicePackage", "URL:" + sURL);
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfQueryServicePackage", "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfQueryServicePackage", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);

        }

        return ResponseOfWebAPI;
    }

    /*
     * TV Service order..
     */
    //To declare the member ordering a service package.
    public ResultOfWebAPI GetJSonStringOfServiceOrder(String CustNo , String OrderPackage, String MacAddr) {
        String sURL = mContext.getString(R.string.url_api_production_service_order);
        // OrderPackage travels as order_package. The response is returned without any check of
        // status or result.
        String sParameterString = "partner_id=examplepartner" + "&custNo=" + CustNo +
                "&order_package=" + OrderPackage + "&macaddr=" + MacAddr;

        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfServiceOrder", "URL:" + sURL);
        LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfServiceOrder", "Params:" + sParameterString);

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        if(DBG_FLAG) {
            LOGCAT.DBG(true, CLASS_NAME, "GetJSonStringOfServiceOrder", "JStr:"
                    + ResponseOfWebAPI.JString + " , ResponseCode:" + ResponseOfWebAPI.ResponseCode);
        }

        return ResponseOfWebAPI;
    }

    /*
     * Response..
     */
    //Response valid verification
    public static boolean Is_HTTP_OK(ResultOfWebAPI ResultOfWebAPI) {
        // Only an exact 200 counts, so other 2xx codes are treated as failures, and
        // RetryGetJSonStringOfWebAPI retries on them.
        if(ResultOfWebAPI.ResponseCode == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This overload looks only at the string, so any non-empty body counts as OK whatever the
     * status. A null string throws NullPointerException.
     */
    public static boolean Is_HTTP_OK(String aJString) {
        if(!aJString.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    //Return with Json String..,if is valid.
    public static int IsWebapiSuccess(String String , ResultOfWebAPI ResultOfWebAPI) {
        // The exception-string check comes first, so a connection exception is reported as -2011
        // even when the status is also not 200. The String argument only labels the log line.
        if(ResultOfWebAPI.JString == BaseHttpURLconnection.HTTP_URL_CONNECT_JSTRING_EXCEPTION) {
            LOGCAT.ERR(CLASS_NAME , "Get JSON String Of " + String + " Exception.");
            return -2011;
        }

        // Any status other than 200 gives -2012; a 500 and a 204 are treated alike.
        if(ResultOfWebAPI.ResponseCode != 200) {
            LOGCAT.ERR(CLASS_NAME , "Get JSON String Of " + String + " Not HTTP_OK.(ResponseCode:" + ResultOfWebAPI.ResponseCode + ")");
            return -2012;
        }

        // 0 means only that the transport succeeded. The server's result field may still carry one
        // of the -70xxx failure codes.
        return 0;
    }

    //the exception handling
    public static String GetGenericErrorMessages(Context context, int ResultCode) {
        // Maps the codes from IsWebapiSuccess, plus -9002, to string resources. -9002 is not
        // produced anywhere in this class.
        String ErrorMessages = "";

        switch (ResultCode) {
            case -2011:
                ErrorMessages = context.getString(R.string.message_http_url_connect_exception);
                break;
            case -2012:
                ErrorMessages = context.getString(R.string.message_http_url_connect_not_HTTP_OK);
                break;
            case -9002:
                ErrorMessages = context.getString(R.string.message_http_url_JSON_Exception);
                break;
            default:
                // Any other code, such as a server result like -70003, gets the generic message
                // with the number appended ("<ErrorCode:-70003>") and an error log line.
                ErrorMessages = context.getString(R.string.message_error_occurred) + "<ErrorCode:" + ResultCode + ">";
                LOGCAT.ERR(CLASS_NAME , "GetGenericErrorMessages" , "Unprocessed ResultCode<" + ResultCode + ">.");
                break;
        }

        return ErrorMessages;
    }

    //the exception handling
    public static String GetGenericErrorMessages(Context Context , ResultOfWebAPI ResultOfWebAPI) {
        // Checks in the same order as IsWebapiSuccess but returns text. The exception message
        // comes first, then the not-OK message with the status appended (for example "<HTTP
        // StatusCode:404>"). When both checks pass it returns the empty string, so empty means
        // there was no transport error.
        String ErrorMessages = "";

        if(ResultOfWebAPI.JString == BaseHttpURLconnection.HTTP_URL_CONNECT_JSTRING_EXCEPTION) {
            ErrorMessages = Context.getString(R.string.message_http_url_connect_exception);
        } else if(ResultOfWebAPI.ResponseCode != 200) {
            ErrorMessages = Context.getString(R.string.message_http_url_connect_not_HTTP_OK)
                    + "<HTTP StatusCode:" + ResultOfWebAPI.ResponseCode + ">";
        }

        return ErrorMessages;
    }

    /*
     * For Youtube..
     */
    /*
     * Synchronize YouTube song list
     */
    //For synchronizing song list.
    private ResultOfWebAPI GetJSonStringOfSyncYoutubeSong(int iPageId, String sTotal){

        String sPageId                     = Integer.toString(iPageId);
        String sURL                        = mContext.getString(R.string.url_api_production_synchronous_youtube_song);

        // YouTube sync sends only partner, page and items, without the yt_support flag that the
        // song-data sync sends.
        String sParameterString = "partner_id=examplepartner" + "&page=" + sPageId + "&items=" + sTotal;

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        return ResponseOfWebAPI;
    }

    public JSONObject GetJSONObjectOfSyncYoutubeSong(int iPageId , String sTotal)
    {
        // Keeps the same null-on-failure contract as the other GetJSONObject wrappers.
        return GetJSONObject("SyncYoutubeSong",GetJSonStringOfSyncYoutubeSong(iPageId ,sTotal));
    }
    /*
     * To query address of YouTube song
     */
    public ResultOfWebAPI GetJSonStringOfQueryYoutubeSongPath(String SongId, String CustomId) {
        String sURL = mContext.getString(R.string.url_api_production_query_youtube_song_path);
        String sParameterString = "partner_id=examplepartner" + "&songid=" + SongId + "&cusid=" + CustomId;

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        return ResponseOfWebAPI;
    }

    /*
     * YouTube song play issue upload and repair
     */
    //To declare an issue of the youtube and its repair.
    public ResultOfWebAPI GetJSonStringOfYoutubeSongIssueReport(String CustNo , String SongId, String FileName, String ErrorNo, String MessageResponse) {
        String sURL = mContext.getString(R.string.url_api_production_tv_api_yt_issue);
        // Each value goes through Uri.encode, unlike in every other builder here, so free text in
        // the error message, such as spaces or an ampersand, stays inside its own field.
        String sParameterString = "partner_id=examplepartner" + "&custNo=" + Uri.encode(CustNo) + "&songid=" + Uri.encode(SongId) +
                                "&filename=" + Uri.encode(FileName) + "&errorno=" + Uri.encode(ErrorNo) +
                                "&errormsg=" + Uri.encode(MessageResponse);

        // The report is sent once with no logging, so a failed upload shows only in the returned
        // result.
        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        return ResponseOfWebAPI;
    }

    /*
     * TV Version control
     */
    //To query the current synchronous song list.
    public ResultOfWebAPI GetJSonStringOfQueryYoutubeSongVersion() {
        // Like the plain song version query, this sends only partner_id.
        String sURL              = mContext.getString(R.string.url_api_production_tv_api_yt_version);
        String sParameterString = "partner_id=examplepartner";

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        return ResponseOfWebAPI;
    }

    public JSONObject GetJSONObjectOfQueryYoutubeSongVersion() {
        return GetJSONObject("QueryYoutubeSongVersion" , GetJSonStringOfQueryYoutubeSongVersion());
    }

    /*
     * Youtube Extractor
     */
    //Received a YouTube link, and then parse the address.
    public ResultOfWebAPI GetJSonStringOfExtractorYoutubeUrl(String VideoId) {
        // Reads a resource whose name lacks the production infix used everywhere else, and sends
        // only videoId, with no partner_id.
        String sURL = mContext.getString(R.string.url_api_tv_api_yt_extractor);
        String sParameterString = "videoId=" + VideoId;

        ResultOfWebAPI ResponseOfWebAPI = GetJSonStringOfWebAPI(sURL, sParameterString);

        return ResponseOfWebAPI;
    }

    /**************************************************************************************************************************************************
     * OTHRE..
     **************************************************************************************************************************************************
     */
    private static String[] GetDateOfServiceEndDate(String DateTime_ServiceEndDate) {
        // Splits a "date time" string into its three date fields and returns null for any other
        // shape; "2016-03-22 11:36:02" gives ["2016", "03", "22"]. The fields are not checked to
        // be numeric.
        String[] Split_DateTime = null;

        try {
            Split_DateTime = DateTime_ServiceEndDate.split(" ");

            if(Split_DateTime != null) {
                // Exactly one space is required. "2016-03-22" alone yields one part and
                // "2016-03-22  11:36:02" with two spaces yields three, so both are rejected. An
                // empty string also splits into one part.
                if(Split_DateTime.length == 2) {
                    //Ready to split "Date" from "Date & Time"..
                    String DateTime_Date = Split_DateTime[0];
                    // Split_DateTime is reused to hold the date fields, and the "-" split must
                    // give exactly three, so "2016-03" fails.
                    Split_DateTime = DateTime_Date.split("-");

                    if(Split_DateTime != null) {
                        if(Split_DateTime.length == 3) {
                            //Successfully split "Date"..
                            return Split_DateTime;
                        } else {
                            LOGCAT.ERR(CLASS_NAME , "GetDateOfServiceEndDate" , "Invalid 'Date' <" + DateTime_Date + ">.");
                            return null;
                        }
                    } else {
                        LOGCAT.ERR(CLASS_NAME , "GetDateOfServiceEndDate" , "split 'Date' return null.");
                    }
                } else {
                    LOGCAT.ERR(CLASS_NAME , "GetDateOfServiceEndDate" , "Invalid 'ServiceEndDate' <" + DateTime_ServiceEndDate + ">.");
                }
            } else {
                LOGCAT.ERR(CLASS_NAME , "GetDateOfServiceEndDate" , "split 'ServiceEndDate' return null.");
            }
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"GetDateOfServiceEndDate","PatternSyntaxException");
        }

        return null;
    }

    /**
     * Applies the same shape checks as the date splitter, but keeps the part after the space and
     * splits it on ":", so "11:36:02" gives ["11", "36", "02"]. A time without seconds, such as
     * "11:36", returns null.
     */
    private static String[] GetTimeOfServiceEndDate(String DateTime_ServiceEndDate) {
        String[] Split_DateTime = null;

        try {
            //Split "Date & Time" into "Date" and "Time"..
            Split_DateTime = DateTime_ServiceEndDate.split(" ");

            if(Split_DateTime != null) {
                if(Split_DateTime.length == 2) {
                    //Ready to split "Time" from "Date & Time"..
                    String DateTime_Time = Split_DateTime[1];
                    Split_DateTime = DateTime_Time.split(":");

                    if(Split_DateTime != null) {
                        if(Split_DateTime.length == 3) {
                            //Successfully split "Time"..
                            return Split_DateTime;
                        } else {
                            LOGCAT.ERR(CLASS_NAME , "GetTimeOfServiceEndDate" , "Invalid 'Time' <" + DateTime_Time + ">.");
                            return null;
                        }
                    } else {
                        LOGCAT.ERR(CLASS_NAME , "GetTimeOfServiceEndDate" , "split 'Time' return null.");
                    }
                } else {
                    LOGCAT.ERR(CLASS_NAME , "GetTimeOfServiceEndDate" , "Invalid 'ServiceEndDate' <" + DateTime_ServiceEndDate + ">.");
                }
            } else {
                LOGCAT.ERR(CLASS_NAME , "GetTimeOfServiceEndDate" , "split 'ServiceEndDate' return null.");
            }
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"GetTimeOfServiceEndDate","PatternSyntaxException");
        }

        return null;
    }

    /**
     * Returns the year as an int (2016 for "2016-03-22 11:36:02"), or -1406 when either the date
     * or the time part fails its shape check. The time must therefore be well formed even though
     * only the year is returned.
     */
    public static int GetYearOfServiceEndDate(String ServiceEndDate) {
        String[] Date = GetDateOfServiceEndDate(ServiceEndDate);
        String[] Time = GetTimeOfServiceEndDate(ServiceEndDate);

        if(Date != null && Time != null) {
            //A runnable test code..
            for(String element_Date : Date) {
                // Every date and time field is parsed for the debug log, so a non-numeric field
                // anywhere, seconds included, throws NumberFormatException out of this method
                // instead of returning -1406.
                LOGCAT.DBG("GetYearOfServiceEndDate() :" + Integer.parseInt(element_Date));
            }

            for(String element_Time : Time) {
                LOGCAT.DBG("GetYearOfServiceEndDate() :" + Integer.parseInt(element_Time));
            }
        } else {
            return -1406;
        }

        return Integer.parseInt(Date[0]);
    }

    /**
     * Compare date of requirement.
     * @param OriginalServiceEndDate Original service end date. ( current service end date )
     * @param ExtendedServiceEndDate Extended service end date. ( new service end date )
     * @return
     *  'false' : ExtendedServiceEndDate is invalid.( OriginalServiceEndDate > ExtendedServiceEndDate )
     *  'true'  : ExtendedServiceEndDate is valid.( OriginalServiceEndDate < ExtendedServiceEndDate )
     */
    public static boolean IsExtendedDateValid(String OriginalServiceEndDate , String ExtendedServiceEndDate) {
        // Decides whether ExtendedServiceEndDate counts as later than OriginalServiceEndDate, both
        // written like "2016-03-22 11:36:02". Null arguments or an empty extended date give false,
        // and an empty original with a non-empty extended date gives true. Otherwise the fields
        // are compared in the order year, month, day, hour.
        if(OriginalServiceEndDate == null || ExtendedServiceEndDate == null) {
            LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "Invalid argument <null>.");
            return false;
        } else {
            if(ExtendedServiceEndDate.trim().isEmpty()) {
                LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "Invalid argument <empty string>.");
                return false;
            } else if(OriginalServiceEndDate.trim().isEmpty() && ExtendedServiceEndDate.trim().isEmpty() == false) {
                LOGCAT.DBG(true, CLASS_NAME, "IsExtendedDateValid", "Extended service date : " + ExtendedServiceEndDate);
                return true;
            }
        }

        String[] Original_Date = GetDateOfServiceEndDate(OriginalServiceEndDate);
        String[] Extended_Date = GetDateOfServiceEndDate(ExtendedServiceEndDate);

        // A malformed date in either argument gives false. So does a missing time part, since the
        // date splitter also needs exactly one space.
        if(Original_Date == null || Extended_Date == null) {
            LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "Parsing date string error.");
            return false;
        }

        //Comparison Date Format :"2016-03-22"
        try {
            //Compare "Year"..?
            int Original_Year = Integer.parseInt(Original_Date[0]);//"2016"
            // Integer.parseInt throws NumberFormatException on a non-numeric field, and the catch
            // blocks here handle only NullPointerException, so that exception leaves the method.
            int Extended_Year = Integer.parseInt(Extended_Date[0]);

            // Each stage returns true as soon as the extended field is greater, and otherwise
            // moves on to the next field. "2016-03-22 11:36:02" against "2017-01-01 00:00:00"
            // returns true at the year.
            if(Extended_Year > Original_Year) {
                LOGCAT.DBG(true, CLASS_NAME, "IsExtendedDateValid", "Original:" + OriginalServiceEndDate + " , Extended:" + ExtendedServiceEndDate);
                return true;
            }

            //Compare "Month"..?
            int Original_Month = Integer.parseInt(Original_Date[1]);//"03"
            int Extended_Month = Integer.parseInt(Extended_Date[1]);

            // Reached when the extended year is not greater. "2016-03-22" against "2016-04-01"
            // returns true here, since 4 > 3.
            if(Extended_Month > Original_Month) {
                LOGCAT.DBG(true , CLASS_NAME , "IsExtendedDateValid" , "Original:" + OriginalServiceEndDate + " , Extended:" + ExtendedServiceEndDate);
                return true;
            }

            //Compare "Day"..?
            int Original_Day = Integer.parseInt(Original_Date[2]);//"22"
            int Extended_Day = Integer.parseInt(Extended_Date[2]);

            // With equal year and month, "2016-03-22" against "2016-03-25" returns true here. An
            // equal date falls through to the hour.
            if(Extended_Day > Original_Day) {
                //Extended day of month is greater than the original.
                LOGCAT.DBG(true , CLASS_NAME , "IsExtendedDateValid" , "Original:" + OriginalServiceEndDate + " , Extended:" + ExtendedServiceEndDate);
                return true;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "NullPointerException <Comparison Date>");
            return false;
        }

        //Comparison Time Format :"11:36:02"
        String[] Original_Time = GetTimeOfServiceEndDate(OriginalServiceEndDate);
        // The time is parsed only once the dates have given no decision, and minutes and seconds
        // are never read.
        String[] Extended_Time = GetTimeOfServiceEndDate(ExtendedServiceEndDate);

        if(Original_Time == null || Extended_Time == null) {
            LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "Parsing time string error.");
            return false;
        }

        try {
            //Compare "Hour"..?
            int Original_Hour = Integer.parseInt(Original_Time[0]);//"11"
            int Extended_Hour = Integer.parseInt(Extended_Time[0]);

            // With equal dates, "11:36:02" against "12:00:00" gives true, while "11:36:02" against
            // "11:59:59" gives false because the hours match.
            if(Extended_Hour > Original_Hour) {
                //Extended Hour of day is greater than the original.
                LOGCAT.DBG(true, CLASS_NAME, "IsExtendedDateValid", "Original:" + OriginalServiceEndDate + " , Extended:" + ExtendedServiceEndDate);
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "IsExtendedDateValid", "NullPointerException <Comparison Time>");
            return false;
        }
    }

    /**
     * Blanks the server message for result codes -30002 through -30006, so callers show nothing
     * for those. For every other code it returns the message unchanged, including null if null was
     * passed.
     */
    public static String FilterErrorMessage(int ResultCode , String MessageResponse) {
        switch (ResultCode) {
            case -30002:
            case -30003:
            case -30004:
            case -30005:
            case -30006:
                MessageResponse = "";
                break;
            default:
                break;
        }

        return MessageResponse;
    }
}
