/*
 * Sends form-encoded POST requests to server endpoints whose URLs come from string resources, and
 * returns each reply as a ResultOfWebAPI holding the HTTP response code and the raw response text.
 * Each public request method builds a parameter string and passes it, with its resource URL, to
 * GetJSonStringOfWebAPI; most then log the result. GetJSONObject adds a success check through
 * IsWebapiSuccess and parses the text into a JSONObject, or returns null. Static helpers turn a
 * result into the codes 0, -2011 or -2012 and turn codes or results into localized error messages.
 * The Context given to the constructor is the only instance state, and every request method reads
 * its URL through it.
 */
package com.Pelrotix.Pelrotix.network;

import android.content.Context;
import android.net.Uri;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WebAPIofHD256 {
    private static final String CLASS_NAME = "WebAPIofHD256";
    private static final boolean DBG_FLAG = true;
    /**
     * Set only by the constructor; if a null Context is passed, every request method throws a
     * NullPointerException at its getString call.
     */
    private Context mContext = null;

    /**
     * Flag values are character codes stored as int, so ENABLE is 89 ('Y') and DISABLE is 78
     * ('N'); compare them with char values, not with 1 and 0.
     */
    public static final int PLATFORM_INFO_KVALID_ENABLE = 'Y';
    public static final int PLATFORM_INFO_KVALID_DISABLE = 'N';
    /**
     * The default is the disabled flag, so its value is 78.
     */
    public static final int PLATFORM_INFO_DEFAULT_KVALID = PLATFORM_INFO_KVALID_DISABLE;

    public static final int PLATFORM_INFO_KHD_VALID_ENABLE = 'Y';
    public static final int PLATFORM_INFO_KHD_VALID_DISABLE = 'N';
    public static final int PLATFORM_INFO_DEFAULT_KHD_VALID = PLATFORM_INFO_KHD_VALID_DISABLE;

    /**
     * These are also character codes: FAMILY is '2', which is 50 as an int, not 2, and BUSINESS is
     * '1', which is 49.
     */
    public static final int PLATFORM_INFO_KB_Type_FAMILY = '2';
    public static final int PLATFORM_INFO_KB_Type_BUSINESS = '1';
    public static final int PLATFORM_INFO_DEFAULT_KB_TYPE = PLATFORM_INFO_KB_Type_FAMILY;

    public static final String PLATFORM_INFO_DEFAULT_MACHINE_NO = "";

    public static final String PLATFORM_INFO_DEFAULT_SERIAL_NO = "";

    /**
     * Registration states run from 0 to 2; DEFAULT reuses 0, the same value as unregistered and
     * unauthenticated.
     */
    public static final int USER_REGISTER_STATUS_UNREGISTERED_AND_UNAUTHENTICATED = 0;
    public static final int USER_REGISTER_STATUS_REGISTERED_AND_SMS_AUTHENTICATION = 1;
    public static final int USER_REGISTER_STATUS_REGISTERED_BUT_NOT_CONFIRMED_BY_SMS = 2;
    public static final int USER_REGISTER_STATUS_DEFAULT = 0;

    /**
     * Key names for the fields of an app-update reply: version code, download path, detail text,
     * version name and checksum.
     */
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_VERSION_CODE = "VerCode";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_URL = "Path";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_DETAIL = "Detail";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_VERSION_NAME = "VerName";
    public static final String WEBAPI_RESPONSE_FIELD_NAME_UPDATE_APP_CHECK_SUM = "CheckSum";


    /**
     * Network interface names, eth0 for wired and wlan0 for Wi-Fi, used to pick which interface's
     * MAC address is meant.
     */
    public static final String ETHERNET_MAC_ADDRESS = "eth0";
    public static final String WIFI_MAC_ADDRESS = "wlan0";

    /**
     * Selects whether a MAC address string is written with colon separators (true) or without them
     * (false).
     */
    public static final boolean MAC_ADDRESS_HAVE_COLON_SYMBOL = true;
    public static final boolean MAC_ADDRESS_NO_COLON_SYMBOL = false;

    public static final String FIELD_NAME_OF_USER_NAME = "UserName";
    public static final String FIELD_NAME_OF_PHONE = "Mobile";
    public static final String FIELD_NAME_OF_EMAIL = "EMail";
    public static final String FIELD_NAME_OF_LOCATION = "Location";
    public static final String FIELD_NAME_OF_FAMILY_MEMBERS = "FamilyMembers";
    public static final String FIELD_NAME_OF_SEX = "Sex";
    public static final String FIELD_NAME_OF_AGE = "Age";
    public static final String FIELD_NAME_OF_ADS_VIDEO_URL = "retAdv";
    public static final String FIELD_NAME_OF_SEND_TYPE = "SendType";

    /**
     * Keys for the separate media URLs of one song, one key per file kind.
     */
    public static final String FIELD_NAME_OF_SONG_URL_LSF = "dlsf";
    public static final String FIELD_NAME_OF_SONG_URL_KALA = "kala";
    public static final String FIELD_NAME_OF_SONG_URL_BGVIDEO = "bgvideo";
    public static final String FIELD_NAME_OF_SONG_URL_VOCAL = "vocal";
    public static final String FIELD_NAME_OF_SONG_URL_MV = "mv";

    public static final String FIELD_NAME_OF_SONG_URL_FILETYPE = "FileType";

    public static final String FIELD_NAME_OF_GUIDE_SING_CHANNEL = "guidesingchannel"; // Guide sing channel
    /**
     * One-character codes for the guide-sing channel field: vocal on the left channel, music only,
     * vocal plus karaoke track, or vocal on the right channel.
     */
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_ON_LEFT_CHANNEL = "L";
    public static final String YT_GUIDE_SING_CHANNEL_ONLY_MUSIC = "0";
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_AND_KALA = "A";
    public static final String YT_GUIDE_SING_CHANNEL_VOCAL_ON_RIGHT_CHANNEL = "R";

    public static final String  FIELD_NAME_OF_YT_SONG_PATH          = "songpath";
    public static final String  FIELD_NAME_OF_YT_SONG_DESCRIPTION   = "yt_description";

    public static final String  FIELD_NAME_OF_YT_SONG_VERSION       = "yt_version";

    public WebAPIofHD256(final Context context) {
        mContext = context;
    }

    /**
     * Makes a single POST attempt with no retry; a new HttpUrlConnectPost is created for every
     * call, so requests share no connection state. The response code comes from Connect and the
     * text is read from the same connection afterwards.
     */
    private ResultOfWebAPI GetJSonStringOfWebAPI(final String link, final String postParam)
    {

        ResultOfWebAPI result = new ResultOfWebAPI();
        HttpUrlConnectPost webapi_conn_post = new HttpUrlConnectPost();

        result.ResponseCode = webapi_conn_post.Connect(link, postParam);
        result.JString = webapi_conn_post.GetJString();

        return result;
    }

    /**
     * Tries up to three times: the loop test retry_times-- > 0 passes for 3, 2 and 1 and fails at
     * 0. It stops at the first reply with code 200.
     */
    private ResultOfWebAPI RetryGetJSonStringOfWebAPI(final String link, final String postParam)
    {

        // One result object is overwritten on each attempt, so after three failures it holds the
        // code and text of the last attempt.
        ResultOfWebAPI result = new ResultOfWebAPI();

        int retry_times = 3;

        while(retry_times-- > 0)
        {
            HttpUrlConnectPost webapi_conn_post = new HttpUrlConnectPost();

            result.ResponseCode = webapi_conn_post.Connect(link, postParam);
            result.JString = webapi_conn_post.GetJString();

            if(WebAPIofHD256.Is_HTTP_OK(result))
            {
                break;
            }

            // Reached only after a failed attempt, including the third, so three failures add at
            // least 600 ms of sleep on top of the request time.
            ThreadUtils.Sleep(200);
        }

        return result;
    }

    /**
     * Returns null both when the request failed and when the text is not a valid JSON object, so
     * callers must check for null. webapi_name is used only in log messages.
     */
    private JSONObject GetJSONObject(final String webapi_name, final ResultOfWebAPI result_of_webapi)
    {
        JSONObject result = null;

        if(WebAPIofHD256.IsWebapiSuccess(webapi_name, result_of_webapi) == 0)
        {
            try
            {
                result = new JSONObject(result_of_webapi.JString);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "GetJSONObject", "Get JSONObject Of " + webapi_name + " JSONException.");
            }
        }

        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryPlatformSerialNo(final String machineNo) {
        // The machine number is appended to the parameter string exactly as given.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_platfrom_serial_no), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryPlatformSerialNo", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryUserRegisterInfo(final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_auth_status), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryUserRegisterInfo", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryAppVersion(final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_app_version), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryAppVersion", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJSonStringOfQuerySongPath(final String strSongNo, final String macNo) {
        // Sends two parameters, MacNo and No, joined with '&' in that order.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_song_path), "MacNo="+macNo+"&No="+strSongNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfQuerySongPath", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    /**
     * Unlike its neighbours, this request writes no debug log of its reply.
     */
    public ResultOfWebAPI GetJStringOfQuerySongRanking(final String languageId) {
        return GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_song_ranking), "langid=" + languageId);
    }

    public ResultOfWebAPI GetJStringOfQueryOrderHistory(final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_order_history), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryOrderHistory", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfSaveOrderHistory(final String strConcatMachineNoLid, final String strConcatSongNo) {
        // Both arguments are passed on exactly as given, as the MacNo and No values.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_save_order_history), "MacNo="+strConcatMachineNoLid+"&No="+strConcatSongNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfSaveOrderHistory", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryUserFavoriteSong(final String langid, final String type, final String machineNo) {
        // The songid parameter is sent with an empty value; the set request below sends the same
        // four keys with songNo filled in.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_user_favorite_song), "mac=" + machineNo + "&group=" + langid + "&songid=&asktype=" + type);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryUserFavoriteSong", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfSetUserFavoriteSong(final String songNo, final String langid, final String type, final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_set_user_favorite_song), "mac=" + machineNo + "&group=" + langid + "&songid=" + songNo + "&asktype=" + type);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfSetUserFavoriteSong", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryAdsVideoURL(final String mac, final String adx) {
        // This endpoint uses the keys MAC and AdIdx, not MacNo, so each key must match its
        // endpoint exactly.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_ads_video), "MAC=" + mac + "&AdIdx=" + adx);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryAdsVideoURL", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryMidiboardFirmwareVersion(final String midiboardVersion) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_check_midiboard_version), "MbVer=" + midiboardVersion);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryMidiboardFirmwareVersion", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQuerySongDataManagePackageFiles(final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_song_data_manage_package_files), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQuerySongDataManagePackageFiles", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    /**
     * Builds the member record as JSON text. The key strings match the FIELD_NAME_OF constants,
     * plus MacNo and Status. Returns an empty string if any put throws JSONException.
     */
    public String CreateJStringOfMemberInfo(
            final String MacNo,
            final String UserName,
            final String Mobile,
            final String EMail,
            final String Location,
            final String FamilyMembers,
            final String Sex,
            final String Age,
            final String SendType,
            final boolean Status)
    {
        String jString  = "";

        try
        {
            JSONObject  jObj = new JSONObject();

            jObj.put("MacNo", MacNo);
            jObj.put("UserName", UserName);
            jObj.put("Mobile", Mobile);
            jObj.put("EMail", EMail);
            jObj.put("Location", Location);
            jObj.put("FamilyMembers", FamilyMembers);
            jObj.put("Sex", Sex);
            jObj.put("Age", Age);
            jObj.put("SendType", SendType);

            // The boolean is sent as a number: true becomes "Status":1 and false becomes
            // "Status":0.
            if(Status == true)
                jObj.put("Status", 1);
            else
                jObj.put("Status", 0);

            jString = jObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "CreateJStringOfMemberInfo()", "JSONException.");
        }

        return jString;
    }

    /**
     * Takes the text produced by CreateJStringOfMemberInfo; an empty string from that method's
     * failure path is still sent.
     */
    public ResultOfWebAPI GetJStringOfSendMemberInfo(final String jString) {
        // The whole JSON text is sent, form-encoded, as the value of a single form parameter named jsonString.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_send_member_info), "jsonString=" + Uri.encode(jString));
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfSendMemberInfo", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfQueryMemberInfo(final String machineNo) {
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_query_member_info), "MacNo=" + machineNo);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfQueryMemberInfo", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJStringOfAuthCodeCheck(final String machineNo, final String authCode) {
        // MacNo and AuthCode go in one request, and the verdict is left in the returned text for
        // the caller to read.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(mContext.getString(R.string.url_auth_code_check), "MacNo=" + machineNo + "&AuthCode=" + authCode);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJStringOfAuthCodeCheck", "JStr:" + result.JString + " ,ResponseCode:" + result.ResponseCode);
        return result;
    }

    /**
     * The page number is written in decimal, so page 3 becomes page=3. items is appended as given
     * after a fixed partner_id value.
     */
    private ResultOfWebAPI GetJSonStringOfSyncYoutubeSong(final int page, final String items)
    {
        final String pageStr = Integer.toString(page);
        return GetJSonStringOfWebAPI(
                mContext.getString(R.string.url_api_production_synchronous_youtube_song),
                "partner_id=YOUR_PARTNER_ID&page=" + pageStr + "&items=" + items);
    }

    public JSONObject GetJSONObjectOfSyncYoutubeSong(final int page, final String items)
    {
        // Sends the request and parses the reply, returning null on any failure, as GetJSONObject
        // does.
        return GetJSONObject("SyncYoutubeSong", GetJSonStringOfSyncYoutubeSong(page, items));
    }

    public ResultOfWebAPI GetJSonStringOfQueryYoutubeSongPath(final String id, final String cusId)
    {
        // Sends the fixed partner_id with the song id and customer id, in that order.
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(
                mContext.getString(R.string.url_api_production_query_youtube_song_path),
                "partner_id=YOUR_PARTNER_ID&songid=" + id + "&cusid=" + cusId);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfQueryYoutubeSongPath", "JStr:" + result.JString + " , ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJSonStringOfYoutubeSongProblemReport(final String custNo, final String songid, final String filename, final int errorno, final String errormsg)
    {
        final String urlStr = mContext.getString(R.string.url_api_production_tv_api_yt_issue);
        // errorno is appended in decimal, so 404 becomes errorno=404; the text values are joined
        // as given.
        final String paramStr = "partner_id=YOUR_PARTNER_ID&custNo=" + custNo + "&songid=" + songid + "&filename=" + filename + "&errorno=" + errorno + "&errormsg=" + errormsg;
        // The URL and parameters are logged before the request, so they appear in the log even if
        // the request never returns.
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfYoutubeSongProblemReport", "URL:" + urlStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfYoutubeSongProblemReport", "Params:" + paramStr);
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(
                urlStr,
                paramStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfYoutubeSongProblemReport", "JStr:" + result.JString + " , ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJSonStringOfQueryYoutubeSongVersion()
    {
        final String urlStr = mContext.getString(R.string.url_api_production_tv_api_yt_version);
        // This request carries no per-call input, only the fixed partner_id.
        final String paramStr = "partner_id=YOUR_PARTNER_ID";
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfQueryYoutubeSongVersion", "URL:" + urlStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfQueryYoutubeSongVersion", "Params:" + paramStr);
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(
                urlStr,
                paramStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfQueryYoutubeSongVersion", "JStr:" + result.JString + " , ResponseCode:" + result.ResponseCode);
        return result;
    }

    public ResultOfWebAPI GetJSonStringOfExtractorYoutubeUrl(final String videoId)
    {
        // Reads its own URL resource and sends only videoId, with no partner_id.
        final String urlStr = mContext.getString(R.string.url_api_tv_api_yt_extractor);
        final String paramStr = "videoId="+videoId;
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfExtractorYoutubeUrl", "URL:" + urlStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfExtractorYoutubeUrl", "Params:" + paramStr);
        final ResultOfWebAPI result = GetJSonStringOfWebAPI(
                urlStr,
                paramStr);
        LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "GetJSonStringOfExtractorYoutubeUrl", "JStr:" + result.JString + " , ResponseCode:" + result.ResponseCode);
        return result;
    }

    public JSONObject GetJSONObjectOfQueryYoutubeSongVersion()
    {
        // Returns null when the version query fails or its text does not parse.
        return GetJSONObject("QueryYoutubeSongVersion", GetJSonStringOfQueryYoutubeSongVersion());
    }
    // 檢查 WebAPI HTTP 連線是否成功
    public static boolean Is_HTTP_OK(final ResultOfWebAPI webAPIResult)
    {
        // Only exactly 200 counts as success; any other code, such as 204 or 301, returns false.
        return webAPIResult.ResponseCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * This overload looks only at the text and treats any non-empty string as success, whatever
     * the response code was. A null argument throws a NullPointerException.
     */
    public static boolean Is_HTTP_OK(final String rawJString)
    {
        return !rawJString.isEmpty();
    }

    /**
     * Returns 0 on success, -2011 when the text is the connection-exception marker, and -2012 when
     * the code is not 200. The marker is checked first, so a failure that matches both returns
     * -2011.
     */
    public static int IsWebapiSuccess(final String webapi_name, final ResultOfWebAPI result)
    {
        int result_code;

        // The test uses == on strings, so it matches only when JString is that same constant
        // object, not merely equal text.
        if(result.JString == BaseHttpURLconnection.HTTP_URL_CONNECT_JSTRING_EXCEPTION)
        {
            LOGCAT.ERR(CLASS_NAME, "Get JSON String Of " + webapi_name + " Exception.");
            result_code = -2011;
        }
        else if(result.ResponseCode != HttpURLConnection.HTTP_OK)
        {
            LOGCAT.ERR(CLASS_NAME, "Get JSON String Of " + webapi_name + " Not HTTP_OK.(ResponseCode:" + result.ResponseCode + ")");
            result_code = -2012;
        }
        else
            result_code = 0;

        return result_code;
    }

    // 依據 ResultCode 取得一般性錯誤訊息
    public static String GetGenericErrorMessages(final Context context, final int ResultCode)
    {
        String message;

        // The codes here match those returned by IsWebapiSuccess; -9002 has a message of its own
        // but is not produced anywhere in this class.
        switch (ResultCode)
        {
            case -9002:
                message = context.getString(R.string.message_http_url_JSON_Exception);
                break;
            case -2012:
                message = context.getString(R.string.message_http_url_connect_not_HTTP_OK);
                break;
            case -2011:
                message = context.getString(R.string.message_http_url_connect_exception);
                break;
            default:
                // Unknown codes fall back to a general message with the code appended, so -5 gives
                // the general text followed by <ErrorCode:-5>, and they are logged as errors.
                message = context.getString(R.string.message_error_occurred) + "<ErrorCode:" + ResultCode + ">";
                LOGCAT.ERR(CLASS_NAME, "GetGenericErrorMessages", "Unprocessed ResultCode<" + ResultCode + ">.");
                break;
        }

        return message;
    }

    // 依據 HTTP Connect 回傳的 result (JSONString, StatusCode) 取得一般性錯誤訊息
    public static String GetGenericErrorMessages(final Context context, final ResultOfWebAPI result)
    {
        String message;

        // Checks in the same order as IsWebapiSuccess and uses the same reference comparison with
        // the exception marker.
        if(result.JString == BaseHttpURLconnection.HTTP_URL_CONNECT_JSTRING_EXCEPTION)
        {
            message = context.getString(R.string.message_http_url_connect_exception);
        }
        else if(result.ResponseCode != HttpURLConnection.HTTP_OK)
        {
            // The status code is appended to the message, so a reply with code 500 gives the
            // not-OK text followed by <HTTP StatusCode:500>.
            message =  context.getString(R.string.message_http_url_connect_not_HTTP_OK) + "<HTTP StatusCode:" + result.ResponseCode + ">";
        }
        else
        {
            message = "";
        }

        return message;
    }
}
