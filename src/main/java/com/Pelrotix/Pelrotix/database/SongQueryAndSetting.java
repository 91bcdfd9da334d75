/*
 * Runs the karaoke song queries and song settings on an AsyncTask, choosing for each request
 * between a partner web API, the local Database and an optional ExternalDB. Each public method
 * stores its request state in fields: the mode, the page number, the caller's SongRecord buffer
 * and any favourite or history record. It then starts a DatabaseAsyncTask whose String parameters
 * follow a fixed order per mode. The task copies the mode when it is constructed, fills the buffer
 * and the shared page counters in doInBackground, and hands everything to the
 * ResponseOfQueryAndSetting callback in onPostExecute. SetDatabase must be called before the task
 * modes that touch mDatabase, and results reach the UI only after SetUiFunction. New-song and
 * ranking queries fall back to the local database whenever the web result is not 0, while
 * favourites and order history use ExternalDB when it is set and the web API otherwise.
 */
package com.Pelrotix.Pelrotix.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.ui.db.BaseDatabase;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.QueryPageResult;
import com.Pelrotix.Pelrotix.ui.db.VenderDB;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongQueryAndSetting
{
    /**
     * Language codes are Strings, like every task parameter, so they can go into execute()
     * unchanged; QuerySongByCategory forwards its Language argument as given to
     * GetPageRecordOfSongByCategory.
     */
    public final static String QUERY_SONG_LANGUAGE_CHINESE = "1";
    public final static String QUERY_SONG_LANGUAGE_TAIWAN = "2";
    public final static String QUERY_SONG_LANGUAGE_OTHER = "3";
    public final static String QUERY_SONG_LANGUAGE_OTHER_ABORIGINE = "3";
    public final static String QUERY_SONG_LANGUAGE_OTHER_JAPANESE = "4";
    public final static String QUERY_SONG_LANGUAGE_OTHER_ENGLISH = "5";
    public final static String QUERY_SONG_LANGUAGE_OTHER_CHILDREN_SONG = "6";
    public final static String QUERY_SONG_LANGUAGE_OTHER_CANTONESE = "7";
    public final static String QUERY_SONG_LANGUAGE_OTHER_DANCE_MUSIC_AND_OTHER = "9";
    /**
     * Singer type codes are also Strings; QuerySingerList forwards its CategoryType unchanged as
     * the first parameter of GetPageRecordOfSingerList.
     */
    public final static String QUERY_SINGER_TYPE_MALE = "1";
    public final static String QUERY_SINGER_TYPE_FEMALE = "2";
    public final static String QUERY_SINGER_TYPE_TEAM = "3";
    public final static String QUERY_SINGER_TYPE_MANY_SINGERS = "4";
    /**
     * Command strings are compared with compareToIgnoreCase in SetUserFavoriteSong,
     * SetUserFavoriteSongByWebAPI and AddOrInsertSongToPlaylistBySongNo, so "a", "d" and "i" are
     * accepted as well as the upper-case forms.
     */
    public final static String ADD_SONG_TO_USER_FAVORITE = "A";
    public final static String DELETE_SONG_FROM_USER_FAVORITE = "D";
    public final static String ADD_SONG_TO_PLAYLIST = "A";
    public final static String INSERT_SONG_TO_PLAYLIST = "I";
    /**
     * Phonetic codes are passed through QuerySongByPhonetic as its PhoneticType argument without
     * any check in this class.
     */
    public final static String QUERY_PHONETIC_TYPE_SONG = "1";
    public final static String QUERY_PHONETIC_TYPE_SINGER = "2";
    public final static String QUERY_PHONETIC_TYPE_SONG_AND_SINGER = "3";
    public final static String SONG_BY_PHONETIC_INPUTMODE_ENGLISH = "e";
    public final static String SONG_BY_PHONETIC_INPUTMODE_PHONETIC = "p";
    /**
     * RESULT_FAULT_WEBAPI_RESPONSE_ERROR is returned when a set-type web call parses but its
     * "result" field is not 888. RESULT_FAULT_SET_USER_FAVORITE_ERROR is returned for an add that
     * the server answers with -70005, and it is also passed through when
     * ExternalDB.AddRecordToMyFavorite returns it.
     */
    public final static int RESULT_FAULT_WEBAPI_RESPONSE_ERROR = -3;
    public final static int RESULT_FAULT_SET_USER_FAVORITE_ERROR = -6;
    /**
     * Mode values must stay distinct because doInBackground and onPostExecute both switch on
     * the task's mode.
     */
    private final static int QUERY_SONG_MODE_NEW_SONG = 1;
    private final static int QUERY_SONG_MODE_SONG_RANK = 2;
    private final static int QUERY_SONG_MODE_SONG_OF_SINGER = 3;
    private final static int QUERY_SONG_MODE_SONG_BY_CATEGORY = 4;
    private final static int QUERY_SONG_MODE_LOVE_SONG = 5;
    private final static int QUERY_SONG_MODE_SONG_BY_PHONETIC = 6;
    private final static int QUERY_SONG_MODE_USER_FAVORITE_SONG = 7;
    private final static int QUERY_SONG_MODE_ORDER_HISTORY = 8;
    private final static int QUERY_SONG_MODE_BY_NUMBER = 9;
    private final static int QUERY_SINGER_MODE = 10;
    private final static int SET_DATA_MODE_ADD_USER_FAVORITE_SONG = 11;
    private final static int SET_DATA_MODE_DELETE_USER_FAVORITE_SONG = 12;
    private final static int ADD_SONG_TO_ORDER_HISTORY = 13;
    private final static int ACCUMULATE_PLAY_COUNT = 14;
    private final static int ADD_OR_INSERT_SONG_TO_PLAYLIST = 15;
    private final static int QUERY_SONG_TOTAL_AMOUNT = 16;
    private final static int QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER = 17;
    private final static int MERGE_USBDISK_SONG = 18;
    private final static int REMOVE_USBDISK_SONG = 19;
    /**
     * Page sizes in items. Every song query sends SONG_LIST_MENU_ITEM_NUM (5). QuerySingerList
     * instead uses its MenuStyle argument, for example 10 for a 2x5 menu or 15 for a 3x5 menu.
     */
    private final static int SINGER_LIST_MENU_2X5_FORMAT = 10 ;
    private final static int SINGER_LIST_MENU_3X5_FORMAT = 15 ;
    private final static int SONG_LIST_MENU_ITEM_NUM = 5 ;
    private static final String CLASS_NAME = "SongQueryAndSetting";
    /**
     * mDatabase stays null until SetDatabase runs. A null mExternalDB is a valid state: it sends
     * favourite and order-history queries to the web API and skips the ExternalDB writes.
     */
    private Database mDatabase;
    private ExternalDB mExternalDB;
    /**
     * mMode is written by each public method just before it creates a task, and the new task
     * copies it into mTaskMode. Any fields one mode needs, such as the favourite record, are
     * written before the task starts.
     */
    private volatile int mMode;
    /**
     * These counters are volatile because doInBackground writes them on a worker thread and
     * onPostExecute reads them on the UI thread. All tasks share them, and each doInBackground
     * sets them back to 0 before doing its work.
     */
    private volatile int mQueryPageNo;
    private volatile int mQueryTotalPages;
    private volatile int mQueryTotalItems;
    private volatile int mQueryItemsOfMenu;
    /**
     * The account id is read once, in the constructor, and sent as the customer id on every web
     * call. It is "" when the application's user info could not be read.
     */
    private String mCustID;
    /**
     * The favourite fields keep the last SetUserFavoriteSong request so that onPostExecute can
     * report which group and song the add or delete result belongs to.
     */
    private String mUserFavoriteGroupID;
    private String mUserFavoriteSongNo;
    private String mUserFavoriteSongName;
    private String mUserFavoriteSourceID;
    /**
     * mUserFavoriteSongRecord is read by the ExternalDB add and delete calls.
     * mOrderHistorySongRecord is read by ExternalDB.AddSongToOrderHistory.
     * mSongRecordOfQuerySongByNo receives the lookup made for the playlist add/insert mode.
     */
    private SongRecord mUserFavoriteSongRecord;
    private SongRecord mOrderHistorySongRecord;
    private SongRecord mSongRecordOfQuerySongByNo;
    /**
     * mQueryInfo is one result holder that every paged database query fills. The page, total and
     * item counts are copied out of it after each query.
     */
    private QueryPageResult mQueryInfo;
    /**
     * mExceptionMessageFromServer holds "(" + ResponseCode + ")" after a web call that
     * IsWebapiSuccess maps to -2012. It is cleared to "" at the start of every task and is passed
     * to most callbacks.
     */
    private String mExceptionMessageFromServer;
    public ResponseOfQueryAndSetting mUiFunc = null;
    /**
     * The caller owns these buffers, and a task overwrites their elements in place. The song
     * buffer serves every song-list mode and the singer buffer serves only QUERY_SINGER_MODE.
     */
    private SongRecord [] mRecordArrayOfSongListMenu = null;
    private SongRecord [] mRecordArrayOfSingerListMenu = null;
    private NetworkClass mNetworkFunction = null;
    private WebAPIofPartner mWebAPI = null;
    private KFManageClass mKFManage = null;
    /**
     * mAddSongToPlaylistType holds the validated "A"/"I" command. The task never reads it; it is
     * only handed back to AddOrInsertSongToPlaylistResult.
     */
    private String mAddSongToPlaylistType;
    protected Context mContext;
    /**
     * The three SongRecord holders and the QueryPageResult are created here so that the copy and
     * query calls always have a non-null target. Release later sets two of them to null.
     */
    public SongQueryAndSetting( Context context, WebAPIofPartner WebAPI
                              , NetworkClass NetworkFunc, KFManageClass KFFunc )
    {

        mContext = context;
        mNetworkFunction = NetworkFunc;
        mWebAPI = WebAPI;
        mKFManage = KFFunc;
        mUserFavoriteSongRecord = new SongRecord();
        mOrderHistorySongRecord = new SongRecord();
        mSongRecordOfQuerySongByNo = new SongRecord();
        mQueryInfo = new QueryPageResult();
        // The account lookup depends on the application context being a Karaoke with UserInfo set.
        // When UserInfo is null, the NullPointerException is caught and the id falls back to "" so
        // the constructor still completes.
        try
        {
            mCustID = ((Karaoke)mContext.getApplicationContext()).UserInfo.Account;
        }
        catch( NullPointerException e )
        {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "SongQueryAsyncTask", "constructor NullPointerException.");
            mCustID = "";
        }
    }
    /**
     * Must run before any task mode that uses mDatabase. Passing a null ExternalDB sends favourite
     * and history queries to the web API, and in SetUserFavoriteSong and AddSongToOrderHistory it
     * leaves the web result as the final result.
     */
    public void SetDatabase( Database db, ExternalDB ExternalDB )
    {
        mDatabase = db;
        mExternalDB = ExternalDB;
        return;
    }
    /**
     * Without a callback, onPreExecute shows no busy icon and onPostExecute returns at once, so
     * results are dropped silently.
     */
    public void SetUiFunction( final ResponseOfQueryAndSetting uiFunc )
    {
        mUiFunc = uiFunc;
    }
    /**
     * The parameter order must match doInBackground's call QueryNewSong(params[0], params[1],
     * params[2]): customer id, items per page, page number. For page 2 the task receives (mCustID,
     * "5", "2").
     */
    public void QueryNewSong( int PageNo, SongRecord[] arySongRecord )
    {
        mRecordArrayOfSongListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_NEW_SONG;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( mCustID
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * The web call gets the rank type. If the web result is not 0, the same RANK_TYPE, page size
     * and page go to GetPageRecordOfSongRank.
     */
    public void QuerySongRank( String RANK_TYPE
                             , int PageNo
                             , SongRecord[] arySongRecord )
    {
        mRecordArrayOfSongListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_SONG_RANK;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( mCustID
                    , RANK_TYPE
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * Category queries only use the local database; no web call is made. The parameter order
     * (language, style, items, page) matches the QUERY_SONG_MODE_SONG_BY_CATEGORY case.
     */
    public void QuerySongByCategory( String Language
                                   , String Style
                                   , int PageNo
                                   , SongRecord[] arySongRecord )
    {
        mRecordArrayOfSongListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_SONG_BY_CATEGORY;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( Language
                    , Style
                    , strItemsOnMenu
                    , strPageNo );
        return;
    }
    /**
     * MenuStyle becomes the items-per-page string, so QuerySingerList(type, 1, 15, buf) asks for
     * the first 15 singers. The result fills the singer buffer and is reported through
     * UpdateSingerListMenu.
     */
    public void QuerySingerList( String CategoryType
                               , int PageNo
                               , int MenuStyle
                               , SongRecord [] arySongRecord )
    {
        mRecordArrayOfSingerListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strItemsOnMenu = Integer.toString( MenuStyle );
        String strPageNo = Integer.toString( PageNo );
        mMode = QUERY_SINGER_MODE;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( CategoryType
                    , strItemsOnMenu
                    , strPageNo );
        return;
    }
    /**
     * Songs of one singer come from GetPageRecordOfSongBySinger on the local database only.
     */
    public void QuerySongOfSinger( String Singer
                                 , int PageNo
                                 , SongRecord [] arySongRecord )
    {
        mRecordArrayOfSongListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_SONG_OF_SINGER;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( Singer
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * Only the page size and page number are sent. The love-song list does not depend on the
     * account.
     */
    public void QueryLoveSong( int PageNo, SongRecord[] SongListOfSingerArrray )
    {
        mRecordArrayOfSongListMenu = SongListOfSingerArrray;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_LOVE_SONG;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( strItemsOnMenu
                    , strPageNo );
    }
    /**
     * PhoneticString and PhoneticType are forwarded in that order, and the local database does the
     * matching.
     */
    public void QuerySongByPhonetic( String PhoneticString
                                   , String PhoneticType
                                   , int PageNo
                                   , SongRecord [] aryRecord )
    {
        mRecordArrayOfSongListMenu = aryRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_SONG_BY_PHONETIC;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( PhoneticString
                    , PhoneticType
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * Favourites of one group: ExternalDB when present, otherwise the web API with mCustID. The
     * four parameters line up with QueryUserFavorite(CustomerID, GroupID, ItemsOnMenu, PageNo).
     */
    public void QueryUserFavoriteSong( String GroupID, int PageNo
                                     , SongRecord [] SongListArrray )
    {
        mRecordArrayOfSongListMenu = SongListArrray;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_USER_FAVORITE_SONG;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( mCustID
                    , GroupID
                    , strItemsOnMenu
                    , strPageNo );
    }
    ///////////////////////////////////////////////
    //                                           //
    // Set data interface                        //
    //                                           //
    ///////////////////////////////////////////////
    public void SetUserFavoriteSong( String GroupID, String Cmd, SongRecord Record )
    {
        if( null == Record )
        {
            LOGCAT.ERR(CLASS_NAME, "SetUserFavoriteSong() invalid argument. 'Record' is null.");
            return;
        }
        if( 0 == Cmd.compareToIgnoreCase( ADD_SONG_TO_USER_FAVORITE ) )
            mMode = SET_DATA_MODE_ADD_USER_FAVORITE_SONG;
        else if( 0 == Cmd.compareToIgnoreCase( DELETE_SONG_FROM_USER_FAVORITE ) )
            mMode = SET_DATA_MODE_DELETE_USER_FAVORITE_SONG;
        else
        {
            LOGCAT.ERR(CLASS_NAME, "SetUserFavoriteSong() invalid argument. 'Cmd' is invalid.");
            return;
        }
        // The request is saved before the task starts. ExternalDB uses mUserFavoriteSongRecord,
        // and onPostExecute reports the group, number, name and source saved here.
        mUserFavoriteGroupID = GroupID;
        BaseDatabase.CopySongRecord( Record, mUserFavoriteSongRecord );
        mUserFavoriteSongNo = Record.No;
        mUserFavoriteSongName = Record.SongName;
        mUserFavoriteSourceID = Record.SourceID;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        // The parameters are customer id, group, command, song number and source id. The source id
        // decides in the task whether the web API is called at all.
        task.execute( mCustID
                    , GroupID
                    , Cmd
                    , mUserFavoriteSongNo
                    , Record.SourceID );
    }
    /**
     * Order history is paged like the favourites: ExternalDB when set, the web API otherwise.
     */
    public void QueryOrderHistory( int PageNo
                                 , SongRecord [] SongListArrray )
    {
        mRecordArrayOfSongListMenu = SongListArrray;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_ORDER_HISTORY;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( mCustID
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * The record is copied into mOrderHistorySongRecord, and the task parameters are read back
     * from that copy. ExternalDB.AddSongToOrderHistory later uses the same field.
     */
    public void AddSongToOrderHistory( final SongRecord Record )
    {
        if( null == Record )
        {
            LOGCAT.ERR(CLASS_NAME, "AddSongToOrderHistory() invalid argument. 'Record' is null.");
            return;
        }
        mMode = ADD_SONG_TO_ORDER_HISTORY;
        BaseDatabase.CopySongRecord( Record, mOrderHistorySongRecord );
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( mCustID
                    , mOrderHistorySongRecord.No
                    , mOrderHistorySongRecord.SourceID );
        // The busy icon is hidden again in onPostExecute.
    }
    /**
     * Results go to QuerySongByNumberResult rather than UpdateSongListMenu, so the UI can treat a
     * number lookup apart from browsing.
     */
    public void QuerySongByNumber( String SongNumber, int PageNo
                                 , SongRecord[] arySongRecord )
    {
        mRecordArrayOfSongListMenu = arySongRecord;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_BY_NUMBER;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( SongNumber
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * The recognised text is passed whole. The task shortens it step by step while no song
     * matches.
     */
    public void QuerySongBySpeechRecognizer( String SpeechString, int PageNo
                                           , SongRecord [] SongListArrray )
    {
        mRecordArrayOfSongListMenu = SongListArrray;
        mQueryPageNo = PageNo;
        String strPageNo = Integer.toString( PageNo );
        String strItemsOnMenu = Integer.toString( SONG_LIST_MENU_ITEM_NUM );
        mMode = QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( SpeechString
                    , strItemsOnMenu
                    , strPageNo );
    }
    /**
     * The task updates ExternalDB first and then the main database, and only onPostExecute's
     * busy-icon hide reaches the UI.
     */
    public void AccumulatePlayCount( String SongNo, String SourceID )
    {
        mMode = ACCUMULATE_PLAY_COUNT;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( SongNo, SourceID );
    }
    /**
     * Only "A" or "I" (any case) start a task. The task only looks the song up by number into
     * mSongRecordOfQuerySongByNo; the add-or-insert choice is left to the callback through
     * mAddSongToPlaylistType.
     */
    public void AddOrInsertSongToPlaylistBySongNo( String Type, String Songno )
    {
        if( 0 != Type.compareToIgnoreCase( ADD_SONG_TO_PLAYLIST )
         && 0 != Type.compareToIgnoreCase( INSERT_SONG_TO_PLAYLIST ) )
        {
            LOGCAT.ERR(CLASS_NAME, "AddSongToPlaylistBySongNo() invalid argument. 'Type' is invalid.");
            return;
        }
        mMode = ADD_OR_INSERT_SONG_TO_PLAYLIST;
        mAddSongToPlaylistType = Type;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( Songno );
    }
    /**
     * There are no parameters. The count comes from the local database and is reported as
     * mQueryTotalItems.
     */
    public void QuerySongTotalAmount()
    {
        mMode = QUERY_SONG_TOTAL_AMOUNT;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute();
    }
    /**
     * Each path is the root of one USB disk. An empty string skips that source, so ("", "")
     * completes with result 0 and the counter still at 0.
     */
    public void MergeUsbDiskSong( String PelrotixSongFileDir, String VenderSongFileDir )
    {
        mMode = MERGE_USBDISK_SONG;
        DatabaseAsyncTask task = new DatabaseAsyncTask();
        task.execute( PelrotixSongFileDir, VenderSongFileDir );
    }
    /**
     * A task starts only when at least one external device is recorded on the application. With
     * neither device there is no task and no callback, and the busy icon is never shown.
     */
    public void RemoveUsbDiskSong()
    {
        Karaoke karaokeApp = (Karaoke)mContext.getApplicationContext();
        if( ( null != karaokeApp.PelrotixSongExternalStorageDevice )
         || ( null != karaokeApp.VenderSongExternalStorageDevice ) )
        {
            mMode = REMOVE_USBDISK_SONG;
            DatabaseAsyncTask task = new DatabaseAsyncTask();
            task.execute();
        }
    }
///////////////////////////////////////////////////////////////////////////////////
    private class DatabaseAsyncTask extends AsyncTask< String , Integer , Integer >
    {
        /**
         * Field initialisers run during construction, so mTaskMode takes the value of mMode at the
         * moment of new DatabaseAsyncTask(). Each public method creates the task straight after
         * setting mMode.
         */
        private final int mTaskMode = mMode;
        /**
         * Returns -2010 when getConnectionType reports -1. It returns -2012 (with the response
         * code saved) or -2011 as mapped by IsWebapiSuccess. Otherwise it returns the parser's
         * result, where any negative parse code becomes -1000.
         */
        private int QueryNewSongByWebAPI( String CustomerID, String ItemsOnMenu, String PageNo )
        {
            int iRet;
            if( NetworkUtils.getConnectionType(mContext) == -1 )
            {
                iRet = -2010;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            else
            {
                ResultOfWebAPI WebAPIResult = mWebAPI.GetJSonStringOfQueryNewSong(CustomerID,PageNo,ItemsOnMenu);
                int iWebAPIResult = WebAPIofPartner.IsWebapiSuccess( "QueryNewSong", WebAPIResult );
                if( -2012 == iWebAPIResult )
                {
                    mExceptionMessageFromServer =
                    "(" + WebAPIResult.ResponseCode + ")";
                    return -2012;
                }
                else if( -2011 == iWebAPIResult )
                    return -2011;
                // The parser fills mRecordArrayOfSongListMenu and the page counters directly. This
                // method only changes the return code and clears counters on a negative result.
                iRet = ParseJsonStringOfQuerySong(WebAPIResult.JString, ItemsOnMenu, PageNo);
                if( iRet < 0 )
                {
                    LOGCAT.ERR(CLASS_NAME, "QueryNewSongByWebAPI"
                              , "Parse JSON string of QueryNewSong fault. (ErrCode:" + iRet + ")" );
                    iRet = -1000;
                    mQueryItemsOfMenu = 0;
                    mQueryTotalPages = 0;
                }
            }
            return iRet;
        }
        private int QueryNewSong( String CustomerID, String ItemsOnMenu, String PageNo )
        {
            // Any non-zero web result falls back to the local database, including -2010 offline,
            // -2011, -2012 and -1000. For example, offline gives -2010, GetPageRecordOfNewSong
            // then returns 0, and the UI receives 0 with local records.
            int webapiResult = QueryNewSongByWebAPI(CustomerID,ItemsOnMenu,PageNo);
            int iRet = webapiResult;
            if( 0 != webapiResult )
            {
                iRet = mDatabase.GetPageRecordOfNewSong( ItemsOnMenu
                                                       , PageNo
                                                       , mRecordArrayOfSongListMenu
                                                       , mQueryInfo );
                if( 0 == iRet )
                {
                    mQueryTotalPages = mQueryInfo.TotalPages;
                    mQueryTotalItems = mQueryInfo.TotalItems;
                    mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
                }
                else
                {
                    iRet = -1000;
                    mQueryTotalPages = 0;
                    mQueryTotalItems = 0;
                    mQueryItemsOfMenu = 0;
                }
                // The page number is taken from mQueryInfo even when the local query was not 0, so
                // the page the UI sees is the one the database reports. After a -2012 fallback the
                // saved server message is still passed along, even when the local query gives 0.
                mQueryPageNo = mQueryInfo.PageNo;
            }
            return iRet;
        }
        private int QuerySongRankByWebAPI( String CustID, String RankType, String ItemsOnMenu, String PageNo )
        {
            int iRet;
            if(NetworkUtils.getConnectionType(mContext) == -1 )
            {
                iRet = -2010;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            else
            {
                // GetJSonStringOfQuerySongRanking takes the page before the page size, the reverse
                // of this method's parameter order.
                ResultOfWebAPI WebAPIResult = mWebAPI.GetJSonStringOfQuerySongRanking(CustID,PageNo,ItemsOnMenu, RankType);
                int iWebAPIResult = WebAPIofPartner.IsWebapiSuccess( "QuerySongRanking", WebAPIResult );
                if( -2012 == iWebAPIResult )
                {
                    mExceptionMessageFromServer =
                    "(" + WebAPIResult.ResponseCode + ")";
                    return -2012;
                }
                else if( -2011 == iWebAPIResult )
                    return -2011;
                iRet = ParseJsonStringOfQuerySong(WebAPIResult.JString, ItemsOnMenu, PageNo);
                if( iRet < 0 )
                {
                    LOGCAT.ERR(CLASS_NAME, "QuerySongRankByWebAPI"
                             , "Parse JSON string of QuerySongRanking fault. (ErrCode:" + iRet + ")" );
                    iRet = -1000;
                    mQueryItemsOfMenu = 0;
                    mQueryTotalPages = 0;
                }
            }
            return iRet;
        }
        private int QuerySongRank( String Custid, String RankType, String strItemsOnMenu, String strPageNo )
        {
            // The same fallback rule as QueryNewSong applies: web first, then
            // GetPageRecordOfSongRank for any non-zero web code.
            int iRet = QuerySongRankByWebAPI( Custid, RankType, strItemsOnMenu, strPageNo );
            if( 0 != iRet )
            {
                iRet = mDatabase.GetPageRecordOfSongRank( RankType
                                                        , strItemsOnMenu
                                                        , strPageNo
                                                        , mRecordArrayOfSongListMenu
                                                        , mQueryInfo );
                if( 0 == iRet )
                {
                    mQueryTotalPages = mQueryInfo.TotalPages;
                    mQueryTotalItems = mQueryInfo.TotalItems;
                    mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
                }
                else
                {
                    iRet = -1000;
                    mQueryTotalPages = 0;
                    mQueryTotalItems = 0;
                    mQueryItemsOfMenu = 0;
                }
                mQueryPageNo = mQueryInfo.PageNo;
            }
            return iRet;
        }
        private int QuerySongByCategory( String Language
                                       , String Style
                                       , String strItemsOnMenu
                                       , String strPageNo )
        {
            int iRet;
            // Any non-zero database code becomes -1000 and all three counters go to 0, so the UI
            // never sees a partial count.
            iRet = mDatabase.GetPageRecordOfSongByCategory( Language
                                                          , Style
                                                          , strItemsOnMenu
                                                          , strPageNo
                                                          , mRecordArrayOfSongListMenu
                                                          , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            return iRet;
        }
        private int QuerySinger( String strSingerType
                               , String strItemsOnMenu
                               , String strPageNo )
        {
            int iRet;
            // This fills the singer buffer, not the song buffer, and the copied counts describe
            // singers per page.
            iRet = mDatabase.GetPageRecordOfSingerList( strSingerType
                                                      , strItemsOnMenu
                                                      , strPageNo
                                                      , mRecordArrayOfSingerListMenu
                                                      , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            return iRet;
        }
        private int QuerySongOfSinger( String Singer
                                     , String ItemsOnPage
                                     , String PageNo )
        {
            int iRet;
            // The debug log call takes false as its first argument; whether the line is written is
            // decided inside LOGCAT.
            LOGCAT.DBG(  false, CLASS_NAME, "QuerySongOfSinger", "Singer:" + Singer
                    + " , PageNo:" + PageNo + " , ItemsOnPage:" + ItemsOnPage  );
            iRet = mDatabase.GetPageRecordOfSongBySinger( Singer
                                                        , ItemsOnPage
                                                        , PageNo
                                                        , mRecordArrayOfSongListMenu
                                                        , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            LOGCAT.DBG(  false, CLASS_NAME, "QuerySongOfSinger"
                    , "Result<" + iRet + "> TotalPages:" + mQueryTotalPages
                    + " , PageNo:" + mQueryPageNo );

            return iRet;
        }
        private int QueryLoveSong( String ItemsOnPage
                                 , String PageNo )
        {
            int iRet;
            // Love songs use only page size and page number. The mapping of the result code is the
            // same as for the other local queries.
            iRet = mDatabase.GetPageRecordOfLoveSong( ItemsOnPage
                                                    , PageNo
                                                    , mRecordArrayOfSongListMenu
                                                    , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            return iRet;
        }
        private int QuerySongByPhonetic(
                  String PhoneticString
                , String PhoneticType
                , String ItemsOnPage
                , String PageNo )
        {
            int iRet;
            // The matching rule for PhoneticType lives in the database. This method only copies
            // counts back and maps non-zero codes to -1000.
            iRet = mDatabase.GetPageRecordOfSongByPhonetic(
                        PhoneticString
                      , PhoneticType
                      , ItemsOnPage
                      , PageNo
                      , mRecordArrayOfSongListMenu
                      , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            return iRet;
        }
        private int QueryUserFavoriteByWebAPI( String CustoerID
                                             , String ItemsOnPage
                                             , String PageNo
                                             , String GroupID )
        {
            int iRet;
            if( NetworkUtils.getConnectionType(mContext) == -1 )
            {
                iRet = -2010;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            else
            {
                // The web call takes customer, group, page and then page size, in a different
                // order from this method's own parameters.
                ResultOfWebAPI WebAPIResult = mWebAPI.GetJSonStringOfQueryUserFavoriteSong(
                                          CustoerID
                                        , GroupID, PageNo, ItemsOnPage);
                int iWebAPIResult = WebAPIofPartner.IsWebapiSuccess( "QueryUserFavoriteSong", WebAPIResult );
                if( -2012 == iWebAPIResult )
                {
                    mExceptionMessageFromServer =
                    "(" + WebAPIResult.ResponseCode + ")";
                    return -2012;
                }
                else if( -2011 == iWebAPIResult )
                    return -2011;
                iRet = ParseJsonStringOfQuerySong(WebAPIResult.JString, ItemsOnPage, PageNo);
                if( iRet < 0 )
                {
                    LOGCAT.ERR(CLASS_NAME, "QueryUserFavoriteByWebAPI", "Parse JSON string of QueryUserFavoriteSong fault. (ErrCode:"
                             + iRet + ")" );
                    iRet = -1000;
                    mQueryItemsOfMenu = 0;
                    mQueryTotalPages = 0;
                }
            }
            return iRet;
        }
        private int QueryUserFavorite( String CustomerID, String GroupID, String ItemsOnMenu, String PageNo )
        {
            int iRet ;
            // ExternalDB takes priority, and a failing ExternalDB query returns -1000 without
            // trying the web API.
            if( null != mExternalDB )
            {
                // mDatabase.mUserSongLockFlag is passed on to the ExternalDB query. Its use is
                // decided inside ExternalDB.
                iRet = mExternalDB.GetPageRecordOfMyFavorite(
                            mDatabase.mUserSongLockFlag
                          , GroupID
                          , ItemsOnMenu
                          , PageNo
                          , mRecordArrayOfSongListMenu
                          , mQueryInfo );

                if( 0 == iRet )
                {
                    mQueryTotalPages = mQueryInfo.TotalPages;
                    mQueryTotalItems = mQueryInfo.TotalItems;
                    mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
                    SongRecord songRecord;
                    // Each entry ExternalDB returned is refreshed from the main database by song
                    // number. The loop stops at the buffer length: with ItemsOfMenu 5 and a buffer
                    // of 3, only three entries are refreshed. A song missing from the main
                    // database keeps the ExternalDB fields.
                    for( int i = 0 ; i < mQueryItemsOfMenu ; ++i )
                    {
                        if( i < mRecordArrayOfSongListMenu.length )
                        {
                            songRecord = mRecordArrayOfSongListMenu[i];
                            SongRecord dbRecord;
                            dbRecord = mDatabase.QuerySongBySongNo(songRecord.No);
                            if( dbRecord != null )
                            {
                                BaseDatabase.CopySongRecord( dbRecord, songRecord );
                            }
                        }
                    }
                }
                else
                {
                    iRet = -1000;
                    mQueryTotalPages = 0;
                    mQueryTotalItems = 0;
                    mQueryItemsOfMenu = 0;
                }
                mQueryPageNo = mQueryInfo.PageNo;
            }
            else
            {
                // The web path is used only when no ExternalDB is set. Its result becomes the task
                // result as it is.
                iRet = QueryUserFavoriteByWebAPI(CustomerID,ItemsOnMenu,PageNo,GroupID);
            }
            return iRet;
        }
        private int SetUserFavoriteSongByWebAPI( String CustID
                                               , String GroupID
                                               , String Cmd
                                               , String UserFavoriteSongNo
                                               , String SourceID )
        {
            int iRet;
            // Only source "1" or "Yt" reach the web API; any other source gives -1000 before the
            // connection is checked.
            if( 0 != SourceID.compareTo("1")
             && 0 != SourceID.compareTo("Yt") )
            {
                iRet = -1000;
            }
            else
            {
                if( NetworkUtils.getConnectionType(mContext) == -1 )
                    iRet = -2010;
                else
                {
                    ResultOfWebAPI WebAPIResult =
                    mWebAPI.GetJSonStringOfSetUserFavoriteSong( CustID
                                                              , UserFavoriteSongNo
                                                              , GroupID, Cmd);
                    int iWebAPIResult =
                    WebAPIofPartner.IsWebapiSuccess( "SetUserFavoriteSong", WebAPIResult );
                    if( -2012 == iWebAPIResult )
                    {
                        mExceptionMessageFromServer =
                        "(" + WebAPIResult.ResponseCode + ")";
                        return -2012;
                    }
                    else if( -2011 == iWebAPIResult )
                        return -2011;
                    String strJSonOfResult = WebAPIResult.JString;
                    try
                    {
                        // A "result" of 888 means success. An add answered with -70005 maps to
                        // RESULT_FAULT_SET_USER_FAVORITE_ERROR, and every other code maps to
                        // RESULT_FAULT_WEBAPI_RESPONSE_ERROR.
                        JSONObject jsObjRecv = new JSONObject(strJSonOfResult);
                        int intResult = jsObjRecv.getInt("result");
                        if( 888 == intResult )
                            iRet = 0;
                        else
                        {
                            if( 0 == Cmd.compareToIgnoreCase( ADD_SONG_TO_USER_FAVORITE )
                             && -70005 == intResult )
                                iRet = RESULT_FAULT_SET_USER_FAVORITE_ERROR;
                            else
                            {
                                LOGCAT.ERR(CLASS_NAME, "SetUserFavoriteSongByWebAPI"
                                              , "WebAPI response fault.(result:" + intResult + ")" );
                                iRet = RESULT_FAULT_WEBAPI_RESPONSE_ERROR;
                            }
                        }
                    }
                    catch( JSONException e )
                    {
                        e.printStackTrace();
                        LOGCAT.ERR(CLASS_NAME, "DatabaseAsyncTask.SetUserFavoriteSong"
                                      , "JSONException." );
                        iRet = -9002;
                    }
                }
            }
            return iRet;
        }
        private int SetUserFavoriteSong( String CustID
                                       , String GroupID
                                       , String Cmd
                                       , String UserFavoriteSongNo
                                       , String SourceID )
        {
            // The default -1000 stays as the result when the source is not "1" and no ExternalDB
            // is set. For example, a "Yt" song with no ExternalDB returns -1000.
            int iRet = -1000;
            if( 0 == SourceID.compareTo("1") )
            {
                iRet = SetUserFavoriteSongByWebAPI( CustID
                                                  , GroupID
                                                  , Cmd
                                                  , UserFavoriteSongNo
                                                  , SourceID );
            }

            // When ExternalDB is present its outcome replaces the web result. A song with source
            // "1" therefore gets 0 even after a -2010 from the web call, provided the local add or
            // delete returns 0.
            if( mExternalDB != null )
            {
                if( 0 == Cmd.compareToIgnoreCase( ADD_SONG_TO_USER_FAVORITE ) )
                {
                    iRet = mExternalDB.AddRecordToMyFavorite(
                                GroupID
                              , mUserFavoriteSongRecord );
                    // On add, 0 and RESULT_FAULT_SET_USER_FAVORITE_ERROR pass through, so the UI
                    // can tell the -6 case apart; any other code becomes -1000. On delete, every
                    // non-zero code becomes -1000.
                    if( ( iRet != 0 )
                     && ( iRet != RESULT_FAULT_SET_USER_FAVORITE_ERROR ) )
                    {
                        LOGCAT.ERR( CLASS_NAME, "DatabaseAsyncTask.SetUserFavoriteSong() fault! (ErrCode:" + iRet + ")" );
                        iRet = -1000;
                    }
                }
                else
                {
                    iRet = mExternalDB.DeleteRecordFromMyFavorite(
                                GroupID
                              , mUserFavoriteSongRecord );
                    if( iRet != 0 )
                    {
                        LOGCAT.ERR( CLASS_NAME,"DatabaseAsyncTask.SetUserFavoriteSong() fault! (ErrCode:" + iRet + ")" );
                        iRet = -1000;
                    }
                }
            }
            return iRet;
        }
        private int QueryOrderHistoryByWebAPI( String CustomerID
                                             , String ItemsOnMenu
                                             , String PageNo )
        {
            int iRet;
            if( NetworkUtils.getConnectionType(mContext) == -1 )
            {
                iRet = -2010;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            else
            {
                // Same web pattern as the other list queries. The parser writes the history page
                // into mRecordArrayOfSongListMenu.
                ResultOfWebAPI WebAPIResult = mWebAPI.GetJSonStringOfQueryOrderHistory(CustomerID, PageNo, ItemsOnMenu);
                int iWebAPIResult = WebAPIofPartner.IsWebapiSuccess( "QueryOrderHistory", WebAPIResult );
                if( -2012 == iWebAPIResult )
                {
                    mExceptionMessageFromServer =
                    "(" + WebAPIResult.ResponseCode + ")";
                    return -2012;
                }
                else if( -2011 == iWebAPIResult )
                    return -2011;
                iRet = ParseJsonStringOfQuerySong(WebAPIResult.JString, ItemsOnMenu, PageNo);
                if( iRet < 0 )
                {
                    LOGCAT.ERR(CLASS_NAME, "QueryOrderHistoryByWebAPI",
                                  "Parse JSON string of QueryOrderHistory fault. (ErrCode:" + iRet + ")" );
                    iRet = -1000;
                    mQueryItemsOfMenu = 0;
                    mQueryTotalPages = 0;
                }
            }
            return iRet;
        }
        private int QueryOrderHistory( String CustomerID, String ItemsOnMenu, String PageNo )
        {
            int iRet;
            // Local history comes first and each entry is refreshed from the main database as in
            // QueryUserFavorite. The web API is used only without an ExternalDB.
            if( null != mExternalDB )
            {
                iRet = mExternalDB.GetPageRecordOfOrderHistory(
                                mDatabase.mUserSongLockFlag
                              , ItemsOnMenu
                              , PageNo
                              , mRecordArrayOfSongListMenu
                              , mQueryInfo );
                if( 0 == iRet )
                {
                    mQueryTotalPages = mQueryInfo.TotalPages;
                    mQueryTotalItems = mQueryInfo.TotalItems;
                    mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
                    SongRecord songRecord;
                    for( int i = 0 ; i < mQueryItemsOfMenu ; ++i )
                    {
                        if( i < mRecordArrayOfSongListMenu.length )
                        {
                            songRecord = mRecordArrayOfSongListMenu[i];
                            SongRecord dbRecord;
                            dbRecord = mDatabase.QuerySongBySongNo(songRecord.No);
                            if( dbRecord != null )
                            {
                                BaseDatabase.CopySongRecord( dbRecord, songRecord );
                            }
                        }
                    }
                }
                else
                {
                    iRet = -1000;
                    mQueryTotalPages = 0;
                    mQueryTotalItems = 0;
                    mQueryItemsOfMenu = 0;
                }
                mQueryPageNo = mQueryInfo.PageNo;
            }
            else
            {
                iRet = QueryOrderHistoryByWebAPI( CustomerID, ItemsOnMenu, PageNo );
            }
            return iRet;
        }
        private int AddSongToOrderHistoryByWebAPI( String Account, String SongNO, String SourceID )
        {
            int iRet;
            // Only source "1" is sent to the server; every other source gives -1000 here.
            if( 0 != SourceID.compareTo("1") )
            {
                iRet = -1000;
            }
            else
            {
                if( NetworkUtils.getConnectionType(mContext) == -1 )
                    iRet = -2010;
                else
                {
                    ResultOfWebAPI WebAPIResult = mWebAPI.GetJSonStringOfSaveOrderHistory(Account, SongNO);
                    int iWebAPIResult = WebAPIofPartner.IsWebapiSuccess( "SaveOrderHistory", WebAPIResult );
                    if( -2012 == iWebAPIResult )
                    {
                        mExceptionMessageFromServer =
                        "(" + WebAPIResult.ResponseCode + ")";
                        return -2012;
                    }
                    else if( -2011 == iWebAPIResult )
                        return -2011;
                    String strJSonOfResult = WebAPIResult.JString;
                    try
                    {
                        JSONObject jsObjRecv = new JSONObject(strJSonOfResult);
                        int intResult = jsObjRecv.getInt("result");
                        // On 888 the "session" value is read and discarded. A reply without
                        // "session" therefore throws and returns -9002 instead of 0.
                        if( 888 == intResult )
                        {
                            jsObjRecv.getString("session");
                            iRet = 0;
                        }
                        else
                        {
                            LOGCAT.ERR(CLASS_NAME, "AddSongToOrderHistoryByWebAPI",
                                          "WebAPI response fault.(result:" + intResult + ")" );
                            iRet = RESULT_FAULT_WEBAPI_RESPONSE_ERROR;
                        }
                    }
                    catch( JSONException e )
                    {
                        e.printStackTrace();
                        LOGCAT.ERR(CLASS_NAME, "AddSongToOrderHistoryByWebAPI", "JSONException." );
                        iRet = -9002;
                    }
                }
            }
            return iRet;
        }
        private int AddSongToOrderHistory( String Account, String SongNO, String SourceID )
        {
            // As in SetUserFavoriteSong, the web call runs only for source "1" and the ExternalDB
            // outcome replaces its result.
            int iRet = -1000;
            if( 0 == SourceID.compareTo("1") )
            {
                iRet = AddSongToOrderHistoryByWebAPI( Account, SongNO, SourceID );
            }

            if( mExternalDB != null )
            {
                // Any non-negative ExternalDB return is turned into 0, and any negative one into
                // -1000.
                iRet = mExternalDB.AddSongToOrderHistory( mOrderHistorySongRecord );
                if( iRet < 0 )
                {
                    LOGCAT.ERR( CLASS_NAME, "DatabaseAsyncTask.AddSongToOrderHistory() add song to order history of storage fault.(ErrCode:" + iRet +")" );
                    iRet = -1000;
                }
                else
                {
                    iRet = 0;
                    LOGCAT.DBG(  false, CLASS_NAME, "AddSongToOrderHistory"
                            , "Add Song To OrderHistory On Storage success. No." + SongNO);
                }
            }
            return iRet;
        }
        private int QuerySongByNumber( String SongNumber, String ItemsOnMenu, String PageNo )
        {
            int iRet;
            // Number lookups use the local database only, with the usual mapping of non-zero codes
            // to -1000.
            iRet = mDatabase.GetPageRecordOfSongByNumber( SongNumber, ItemsOnMenu, PageNo
                                                        , mRecordArrayOfSongListMenu
                                                        , mQueryInfo );
            if( 0 == iRet )
            {
                mQueryTotalPages = mQueryInfo.TotalPages;
                mQueryTotalItems = mQueryInfo.TotalItems;
                mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
            }
            else
            {
                iRet = -1000;
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
            }
            mQueryPageNo = mQueryInfo.PageNo;
            return iRet;
        }
        private int QuerySongBySpeechRecognizer( String SpeechString, String ItemsOnMenu
                                               , String PageNo )
        {
            // Search fuzzily: drop the last char of the key until a song matches
            // or the key gets shorter than 5 chars.
            int iRet = 0;
            String speechString = SpeechString;
            int lenOfString = speechString.length();
            // An empty input skips the loop and returns 0 with zero items. A query code other than
            // 0 stops the search at once with -1000.
            while( 0 < lenOfString )
            {
                mQueryTotalPages = 0;
                mQueryTotalItems = 0;
                mQueryItemsOfMenu = 0;
                // Every pass queries with the current, possibly shortened key. The counters are
                // cleared first, so a pass that finds nothing leaves zero counts.
                iRet = mDatabase.GetPageRecordOfSpeechRecognizer( speechString, ItemsOnMenu, PageNo
                                                                , mRecordArrayOfSongListMenu
                                                                , mQueryInfo );
                if( 0 == iRet )
                {
                    // A query that returns 0 but no items is not a success yet. Only TotalItems
                    // above 0 copies the counts and stops.
                    if( 0 < mQueryInfo.TotalItems )
                    {
                        mQueryTotalPages = mQueryInfo.TotalPages;
                        mQueryTotalItems = mQueryInfo.TotalItems;
                        mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
                        mQueryPageNo = mQueryInfo.PageNo;
                        break;
                    }
                    else
                    {
                        // The key loses one character per pass and the search stops once it would
                        // be shorter than 5. For "ABCDEF" with no matches, "ABCDEF" and "ABCDE"
                        // are tried, then the loop ends and returns 0 with zero items. A key
                        // already shorter than 6 is tried only once.
                        --lenOfString;
                        if( lenOfString < 5 )
                            break;
                        try
                        {
                            // The cut always starts from the original SpeechString, and
                            // lenOfString is between 5 and the original length, so the substring
                            // stays in range.
                            speechString = SpeechString.substring(0,lenOfString);
                        }
                        catch( IndexOutOfBoundsException e )
                        {
                            e.printStackTrace();
                            LOGCAT.ERR(CLASS_NAME,
                            "DatabaseAsyncTask.QuerySongBySpeechRecognizer() IndexOutOfBoundsException." );
                            iRet = -9003;
                            break;
                        }
                    }
                }
                else
                {
                    // The page number is still copied from mQueryInfo on this path, so the UI sees
                    // the page the database last reported.
                    iRet = -1000;
                    mQueryPageNo = mQueryInfo.PageNo;
                    break;
                }
            }
            return iRet;
        }
        private int mergePelrotixUsbDiskSong( String UsbDiskPath )
        {
            int iRet;
            // The song list must be at this fixed path under the disk root, or -4001 is returned
            // before anything is written.
            String dbFilePath = UsbDiskPath + "/pelrotix/data/hd1list.db";
            File file = new File( dbFilePath );
            if( false == file.exists() )
            {
                LOGCAT.ERR(CLASS_NAME, "MergePelrotixUsbDiskSong() song db file not exist.");
                return -4001;
            }
            // Any earlier decrypted copy is deleted first, so the DecryptFile call always writes a
            // new file at this path.
            String decryptSongFilePath =
                   ((Karaoke)mContext.getApplicationContext()).DirPathOfData
                 + "/pelrotix_usbdisk_song.db";
            file = new File( decryptSongFilePath );
            if( true == file.exists() )
                file.delete();
            // DecryptFile writes into the first path from the second path using the given number.
            // Only when it returns true is the result merged into the main database under the "2U"
            // tag.
            if( mKFManage.DecryptFile( decryptSongFilePath, dbFilePath, 43605 ) )
            {
                // MergeDB's return value goes into mQueryTotalItems, which
                // ResultOfMergeSongOnRemovableStorage reports. If both disks are merged, the later
                // merge's value replaces this one.
                mQueryTotalItems = mDatabase.MergeDB( decryptSongFilePath, "2U" );
                iRet = 0;
            }
            else
            {
                LOGCAT.ERR(CLASS_NAME, "MergePelrotixUsbDiskSong"
                              , "decrypt file fault.");
                iRet = -1000;
            }
            return iRet;
        }
        private int mergeVenderMidiSong( String UsbDiskPath )
        {
            Context context = mContext ;
            int iRet;
            Karaoke karaokeApp = (Karaoke)context.getApplicationContext();
            SharedPreferences SPF;
            SPF = context.getSharedPreferences( mContext.getString( R.string.shared_preferences_name )
                                              , Context.MODE_PRIVATE );
            String MidiSongDbFilePath = UsbDiskPath + "/user/midisong.tdb";
            File file = new File(MidiSongDbFilePath);
            if( false == file.exists() )
            {
                LOGCAT.ERR(CLASS_NAME, "MergeVenderMidiSong() midi TDB file not exist.");
                return -4001;
            }
            // The MD5 of the disk's song file is compared with the one saved after the last
            // conversion, so an unchanged disk can reuse the converted file.
            String MD5 = MessageDigestUtils.GetMD5( file );
            String MD5OfLastTDBFile =
            SPF.getString( context.getString( R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB_ON_USBDISK ), "" );
            String LastTDBFilePath = karaokeApp.DirPathOfData + "/TDB.db";
            LOGCAT.INFO( false, CLASS_NAME, "mergeVenderMidiSong() Vender usbdisk SQLite File: " + LastTDBFilePath );
            file = new File( LastTDBFilePath );
            // The reuse needs both a matching hash (compared ignoring case) and the converted
            // TDB.db still being on disk; otherwise the slow conversion path runs.
            if( ( 0 == MD5OfLastTDBFile.compareToIgnoreCase(MD5) )
             && ( true == file.exists() ) )
            {
                mQueryTotalItems = mDatabase.MergeDB( LastTDBFilePath, "VU" );
                iRet = 0;
            }
            else
            {
                String MidiSongTxtFilePath = karaokeApp.DirPathOfData + "/midisong.txt";
                file = new File( MidiSongTxtFilePath );
                if( true == file.exists() )
                    file.delete();
                // The song file is converted into records through a text file at a fixed path. The
                // old text file is deleted first, and a null list aborts with -1000 without
                // touching the cached database.
                ArrayList<SongRecord> SongRecordArrayList =
                mKFManage.MidiSongTDBtoSongRecordArrayList( MidiSongDbFilePath, MidiSongTxtFilePath );
                if( null != SongRecordArrayList )
                {
                    // TDB.db is rebuilt from scratch for the next mount. The main database also
                    // receives the same records, and the insert count becomes mQueryTotalItems.
                    file = new File( LastTDBFilePath );
                    if( true == file.exists() )
                        file.delete();
                    VenderDB venderDB = new VenderDB(context, LastTDBFilePath);
                    venderDB.CreateEmptyDB();
                    venderDB.BatchInsertVenderSongOnUsbDisk(SongRecordArrayList);
                    venderDB.close();
                    mQueryTotalItems = mDatabase.BatchInsertVenderSongOnUsbDisk(SongRecordArrayList);
                    // The hash is saved only after the rebuild. A conversion that fails therefore
                    // leaves the old hash in place, and the next merge tries again.
                    SharedPreferences.Editor editor = SPF.edit();
                    editor.putString( context.getString( R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB_ON_USBDISK ), MD5);
                    editor.commit();
                    iRet = 0;
                }
                else
                {
                    LOGCAT.ERR(CLASS_NAME, "MergeVenderMidiSong() read midi TDB fault.");
                    iRet = -1000;
                }
            }
            return iRet;
        }
        private int RemoveUsbDiskSong()
        {
            Karaoke karaokeApp = (Karaoke)mContext.getApplicationContext();
            // The task waits 2000 ms before checking the devices, and this wait happens on the
            // worker thread.
            ThreadUtils.Sleep(2000);
            boolean pelrotixSongRemove = true;
            boolean venderMidiSongRemove = true;
            if( null != karaokeApp.PelrotixSongExternalStorageDevice )
            {
                File d = new File( karaokeApp.PelrotixSongExternalStorageDevice.GetPath() );
                // A negative total size is read as the disk being gone. The device field is
                // cleared and the songs tagged "2U" are removed from the main database.
                long TotalSpace = StorageDevice.GetTotalBytes( karaokeApp.PelrotixSongExternalStorageDevice.GetPath() );
                if( 0 > TotalSpace )
                {
                    karaokeApp.PelrotixSongExternalStorageDevice = null;
                    pelrotixSongRemove = mDatabase.RemoveUsbDiskSong("2U");
                    LOGCAT.INFO( false, CLASS_NAME, "PELROTIX usbdisk pull-out." );
                }
                else
                {
                    // The size is shown in whole MB: a TotalSpace of 2097151 gives
                    // (2097151+1)/1048576 = 2.
                    LOGCAT.DBG(  false, CLASS_NAME
                              , "DatabaseAsyncTask.doInBackground(): RemoveUsbDiskSong() "
                              + "Pelrotix external storage capacity = " + ( TotalSpace+1 )/1048576L + "MBytes" );
                }
            }
            if( null != karaokeApp.VenderSongExternalStorageDevice )
            {
                // The vendor disk uses the same check, clearing its device field and removing
                // songs tagged "VU".
                long TotalSpace = StorageDevice.GetTotalBytes( karaokeApp.VenderSongExternalStorageDevice.GetPath() );
                if( 0 > TotalSpace )
                {
                    karaokeApp.VenderSongExternalStorageDevice = null;
                    venderMidiSongRemove = mDatabase.RemoveUsbDiskSong("VU");
                    LOGCAT.INFO( false, CLASS_NAME, "Vender usbdisk pull-out." );
                }
                else
                {
                    LOGCAT.DBG(  false, CLASS_NAME
                              , "DatabaseAsyncTask.doInBackground(): RemoveUsbDiskSong() "
                              + "Vender external storage capacity = " + ( TotalSpace+1 )/1048576L + "MBytes" );
                }
            }
            // A disk that was still present, or was never recorded, counts as success, so -1000
            // comes only from a RemoveUsbDiskSong call that returned false.
            if( ( pelrotixSongRemove ) && ( venderMidiSongRemove ) )
                return 0;
            else
                return -1000;
        }
        private int AccumulatePlayCount( String SongNo, String SourceID )
        {
            int iRet;
            boolean success = true;
            String Songno = SongNo ;
            // The count is added to ExternalDB first. If that returns false, the main database is
            // not updated and the task returns -1000.
            success = mExternalDB.AccumulateSongPlayCount( Songno, SourceID );
            if( false == success )
                return -1000;
            success = mDatabase.AccumulateSongPlayCount( Songno, SourceID );
            if( false == success )
                iRet = -1000;
            else
                iRet = 0;
            return iRet;
        }
        private int QuerySongBySongNo( String Songno )
        {
            // The database code is returned as it is and reaches AddOrInsertSongToPlaylistResult
            // together with the filled mSongRecordOfQuerySongByNo.
            return mDatabase.QuerySongBySongNo( Songno, mSongRecordOfQuerySongByNo );
        }
        private int QuerySongTotalAmount()
        {
            int iRet = 0;
            // A negative total is taken as an error code from the database, logged, and reported
            // as -1000 with a count of 0.
            int totalAmount = mDatabase.QuerySongTotalAmount( mDatabase.mUserSongLockFlag );
            if( 0 <= totalAmount )
            {
                mQueryTotalItems = totalAmount;
                LOGCAT.DBG(  false, CLASS_NAME
                          , "DatabaseAsyncTask.doInBackground().QuerySongTotalAmount() total amount: " + totalAmount );
            }
            else
            {
                mQueryTotalItems = 0;
                LOGCAT.ERR( CLASS_NAME
                          , "DatabaseAsyncTask.doInBackground().QuerySongTotalAmount() fault. (ErrCode:" + totalAmount + ")" );
                iRet = -1000;
            }
            return iRet;
        }
        private int ParseJsonStringOfQuerySong( String strJSonOfGetSongList
                                              , String strItemsOnMenu, String strPageNo )
        {
            int iRet = 0;
            // The counters are cleared first, so any early return leaves zero items and pages.
            // mQueryTotalItems is never set here and keeps the 0 from doInBackground.
            mQueryItemsOfMenu = 0 ;
            mQueryTotalPages = 0 ;
            if( null == mRecordArrayOfSongListMenu )
            {
                LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfQuerySong"
                              , "song data buffer is null.");
                return -1102;
            }
            int amountOfSongRecord ;
            int intPageNo;
            try
            {
                // The page size is parsed only to be checked. The number of records filled is
                // limited by the JSON array and the buffer length, not by this value.
                amountOfSongRecord = Integer.parseInt(strItemsOnMenu);
                intPageNo = Integer.parseInt(strPageNo);
            }
            catch( NumberFormatException e )
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfQuerySong", "NumberFormatException.");
                return -9004;
            }
            if( 1 > intPageNo )
            {
                LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfQuerySong",
                              "invalid argument. 'strPageNo':" + strPageNo );
                return -1102;
            }
            if( 0 >= amountOfSongRecord )
            {
                LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfQuerySong",
                               "invalid argument. 'strItemsOnMenu':" + strItemsOnMenu );
                return -1102;
            }
            try
            {
                JSONObject jsObj = new JSONObject(strJSonOfGetSongList);
                int iResultCode = jsObj.getInt( "result" );
                // A "result" other than 888 stops parsing. -70003 is treated as an empty page with
                // code 0, and every other code returns -2020.
                if( 888 != iResultCode )
                {
                    LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSong"
                              , "Web API response fault.(result:" + iResultCode + ")" );
                    if( -70003 == iResultCode )
                    {
                        iRet = 0;
                        mQueryItemsOfMenu = 0;
                    }
                    else
                        iRet = -2020;
                    return iRet;
                }
                // Zero pages, or a "songdata" array with no elements, also returns 0 with zero
                // items, so the caller sees an empty list and not an error.
                int intTotalPages = jsObj.getInt("pages");
                if( 0 < intTotalPages )
                {
                    String strArrayOfRecordInPage = jsObj.getString("songdata");
                    int i ;
                    int QueryItemsOfMenu = 0 ;
                    JSONArray jsArray = new JSONArray(strArrayOfRecordInPage);
                    if( 0 < jsArray.length() )
                    {
                        String strOfOneRecord ;
                        JSONObject OneJsonSongRecord;
                        SongRecord OneSongDataRecord;
                        for( i = 0 ; i < jsArray.length() ; ++i )
                        {
                            strOfOneRecord = jsArray.getString(i);
                            OneJsonSongRecord = new JSONObject(strOfOneRecord);
                            // Records past the end of the buffer are still parsed but not stored.
                            // With a buffer of 5 and 7 records, 5 entries are filled and
                            // mQueryItemsOfMenu becomes 5.
                            if( ( null == mRecordArrayOfSongListMenu )
                             || ( i >= mRecordArrayOfSongListMenu.length ) )
                                continue;
                            OneSongDataRecord = mRecordArrayOfSongListMenu[i];
                            OneSongDataRecord.No = OneJsonSongRecord.getString("SongID");
                            OneSongDataRecord.SongName = OneJsonSongRecord.getString("SongName");
                            OneSongDataRecord.Singer = OneJsonSongRecord.getString("Singer");
                            OneSongDataRecord.SongType = OneJsonSongRecord.getString("SongType");
                            OneSongDataRecord.Vocal = OneJsonSongRecord.getString("Vocal");
                            OneSongDataRecord.IsFree = OneJsonSongRecord.getString("IsFree");
                            // The fields the web reply lacks are set to "" and the source to "1",
                            // so no field keeps a value from an earlier page.
                            OneSongDataRecord.FileName = "";
                            OneSongDataRecord.SongWriting = "";
                            OneSongDataRecord.SongCompose = "";
                            OneSongDataRecord.GuideSingChannel = "";
                            OneSongDataRecord.BgVideoID = "";
                            OneSongDataRecord.SingerType = "";
                            OneSongDataRecord.SourceID = "1";
                            OneSongDataRecord.FileType = "";
                            // A singer sent as the text "null" (any case) is shown as an empty
                            // singer name.
                            if( 0 == OneSongDataRecord.Singer.compareToIgnoreCase("null") )
                                OneSongDataRecord.Singer = "";
                            SongRecord OtherSongRecord;
                            OtherSongRecord = mDatabase.QuerySongBySongNo( OneSongDataRecord.No );
                            if( null != OtherSongRecord )
                            {
                                // If the local copy also has source "1", only the fields missing
                                // from the web reply are taken from it. A local copy with another
                                // source replaces the whole record through Set.
                                if( 0 == OtherSongRecord.SourceID.compareTo("1") )
                                {
                                    OneSongDataRecord.SongWriting = OtherSongRecord.SongWriting ;
                                    OneSongDataRecord.SongCompose = OtherSongRecord.SongCompose ;
                                    OneSongDataRecord.GuideSingChannel = OtherSongRecord.GuideSingChannel ;
                                    OneSongDataRecord.BgVideoID = OtherSongRecord.BgVideoID ;
                                    OneSongDataRecord.FileType = OtherSongRecord.FileType ;
                                }
                                else
                                    OneSongDataRecord.Set(OtherSongRecord);
                            }
                            // The FileType check runs after the local merge, so a local FileType
                            // of "9" turns the entry into source "Yt", which
                            // SetUserFavoriteSongByWebAPI accepts.
                            if( 0 == OneSongDataRecord.FileType.compareTo("9") )
                                OneSongDataRecord.SourceID = "Yt";
                            ++QueryItemsOfMenu ;
                        }
                        mQueryItemsOfMenu = QueryItemsOfMenu;
                        mQueryTotalPages = intTotalPages ;
                    }
                    else
                    {
                        LOGCAT.ERR(CLASS_NAME, "ParseSongDataFromJsonString",
                                      "JsonArrayOfSongRecords.length() = 0");
                    }
                }
                else
                {
                    LOGCAT.ERR(CLASS_NAME, "ParseSongDataFromJsonString",
                                  "Web API response field 'pages' is 0");
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfQuerySong", "Exception.");
                iRet = -9000;
                mQueryItemsOfMenu = 0 ;
                mQueryTotalPages = 0 ;
            }
            return iRet;
        }
//////////////////////////////////////////////////////////////////////////////
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the busy icon is shown
            // for every mode, including the ones that never call back with a result.
            if( null != mUiFunc )
                mUiFunc.DisplaySongQueryBusyIcon(true);
        }
//////////////////////////////////////////////////////////////////////////////
        @Override
        protected Integer doInBackground(String... params)
        {
            Karaoke karaokeApp = (Karaoke)mContext.getApplicationContext();
            int iRet = 0 ;
            // These resets run first on the worker thread, so a task's outcome never carries
            // counts left by the previous task.
            mExceptionMessageFromServer = "";
            mQueryTotalPages = 0 ;
            mQueryTotalItems = 0 ;
            mQueryItemsOfMenu = 0 ;
            // The mode is taken from mMode when the task is created, so a later request does not
            // change how this task is handled. Every public method sets mMode and its buffer fields
            // just before starting a task. A second request started before the first finishes
            // still decides which buffers both tasks fill.
            switch( mTaskMode )
            {
                case QUERY_SONG_MODE_NEW_SONG:
                    iRet = QueryNewSong( params[0], params[1], params[2] );
                    break;
                case QUERY_SONG_MODE_SONG_RANK:
                    iRet = QuerySongRank( params[0], params[1], params[2], params[3] );
                    break;
                case QUERY_SONG_MODE_SONG_OF_SINGER:
                    iRet = QuerySongOfSinger( params[0], params[1], params[2] );
                    break;
                case QUERY_SONG_MODE_SONG_BY_CATEGORY:
                    iRet = QuerySongByCategory( params[0], params[1], params[2], params[3] );
                    break;
                case QUERY_SONG_MODE_LOVE_SONG:
                    iRet = QueryLoveSong( params[0], params[1] );
                    break;
                case QUERY_SONG_MODE_SONG_BY_PHONETIC:
                    iRet = QuerySongByPhonetic( params[0], params[1], params[2], params[3] );
                    break;
                case QUERY_SONG_MODE_USER_FAVORITE_SONG:
                    iRet = QueryUserFavorite( params[0], params[1], params[2], params[3] );
                    break;
                case QUERY_SONG_MODE_ORDER_HISTORY:
                    iRet = QueryOrderHistory( params[0], params[1], params[2] );
                    break;
                case QUERY_SONG_MODE_BY_NUMBER:
                    iRet = QuerySongByNumber( params[0], params[1], params[2] );
                    break;
                case QUERY_SINGER_MODE:
                    iRet = QuerySinger( params[0], params[1], params[2] );
                    break;
                // Add and delete share one handler. The Cmd in params[2] chooses between the
                // ExternalDB add and delete and sets the command sent to the web API.
                case SET_DATA_MODE_ADD_USER_FAVORITE_SONG:
                    iRet = SetUserFavoriteSong( params[0], params[1], params[2], params[3], params[4] );
                    break;
                case SET_DATA_MODE_DELETE_USER_FAVORITE_SONG:
                    iRet = SetUserFavoriteSong( params[0], params[1], params[2], params[3], params[4] );
                    break;
                case ADD_SONG_TO_ORDER_HISTORY:
                    iRet = AddSongToOrderHistory( params[0], params[1], params[2] );
                    break;
                case ACCUMULATE_PLAY_COUNT:
                    iRet = AccumulatePlayCount( params[0], params[1] );
                    break;
                case QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER:
                    iRet = QuerySongBySpeechRecognizer( params[0], params[1], params[2] );
                    break;
                case ADD_OR_INSERT_SONG_TO_PLAYLIST:
                    // For this mode params[0] is the song number, and the result is the lookup
                    // code that fills mSongRecordOfQuerySongByNo.
                    iRet = QuerySongBySongNo( params[0] );
                    break;
                case QUERY_SONG_TOTAL_AMOUNT:
                    iRet = QuerySongTotalAmount();
                    break;
                // Either source may be skipped by an empty path. The result is -1000 when any
                // attempted merge is not 0, and 0 otherwise, including when both paths are empty.
                case MERGE_USBDISK_SONG:
                    {
                        boolean pelrotixFailed = false;
                        boolean venderFailed = false;
                        boolean success;
                        if( 0 != params[0].length() )
                        {
                            success = ( 0 == mergePelrotixUsbDiskSong( params[0] ) );
                            pelrotixFailed = ( false == success ) ;
                        }
                        if( 0 != params[1].length() )
                        {
                            success = ( 0 == mergeVenderMidiSong( params[1] ) );
                            venderFailed = ( false == success );
                        }
                        if( ( pelrotixFailed ) || ( venderFailed ) )
                            iRet = -1000;
                    }
                    break;
                case REMOVE_USBDISK_SONG:
                    iRet = RemoveUsbDiskSong();
                    break;
                // Only a mode with no case reaches here; it is logged and returns -1000.
                default:
                    LOGCAT.ERR(CLASS_NAME, "DatabaseAsyncTask.doInBackground() invalid argument. 'mMode':"
                               + mTaskMode );
                    iRet = -1000;
                    break;
            }
            return iRet;
        }
/////////////////////////////////////////////////////////////////////////
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

///////////////////////////////////////////////////////////////////////
        @Override
        protected void onPostExecute(Integer PelrotixErrorCode)
        {
            super.onPostExecute(PelrotixErrorCode);
            if( null == mUiFunc )
                return;
            // This switches on the mode captured when this task was created. Only
            // ADD_SONG_TO_ORDER_HISTORY and ACCUMULATE_PLAY_COUNT hide the busy
            // icon here. Every other mode passes its result, counts and buffer to a single
            // callback instead.
            switch( mTaskMode )
            {
            // Eight browsing modes report through UpdateSongListMenu with the same arguments, so
            // one UI handler redraws all song-list pages.
            case QUERY_SONG_MODE_NEW_SONG:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_SONG_RANK:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            // Singer results are the one list mode reported with the singer buffer, so the UI must
            // read singer entries from it.
            case QUERY_SINGER_MODE:
                mUiFunc.UpdateSingerListMenu( PelrotixErrorCode
                                            , mExceptionMessageFromServer
                                            , mQueryPageNo
                                            , mQueryTotalPages
                                            , mQueryItemsOfMenu
                                            , mRecordArrayOfSingerListMenu );
                break;
            case QUERY_SONG_MODE_SONG_BY_CATEGORY:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_SONG_OF_SINGER:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_LOVE_SONG:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_SONG_BY_PHONETIC:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_USER_FAVORITE_SONG:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_ORDER_HISTORY:
                mUiFunc.UpdateSongListMenu( PelrotixErrorCode
                                          , mExceptionMessageFromServer
                                          , mQueryPageNo
                                          , mQueryTotalPages
                                          , mQueryItemsOfMenu
                                          , mRecordArrayOfSongListMenu );
                break;
            // Number and speech results have their own callbacks, with the same arguments as
            // UpdateSongListMenu.
            case QUERY_SONG_MODE_BY_NUMBER:
                mUiFunc.QuerySongByNumberResult( PelrotixErrorCode
                                               , mExceptionMessageFromServer
                                               , mQueryPageNo
                                               , mQueryTotalPages
                                               , mQueryItemsOfMenu
                                               , mRecordArrayOfSongListMenu );
                break;
            case QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER:
                mUiFunc.QuerySongBySpeechRecognizeResult( PelrotixErrorCode
                                                        , mExceptionMessageFromServer
                                                        , mQueryPageNo
                                                        , mQueryTotalPages
                                                        , mQueryItemsOfMenu
                                                        , mRecordArrayOfSongListMenu );
                break;
            // Favourite results send back the group and song data saved in SetUserFavoriteSong,
            // not values read from the buffer, so the UI knows which song the code belongs to.
            case SET_DATA_MODE_ADD_USER_FAVORITE_SONG:
                mUiFunc.AddUserFavoriteResult( PelrotixErrorCode
                                             , mExceptionMessageFromServer
                                             , mUserFavoriteGroupID
                                             , mUserFavoriteSongNo
                                             , mUserFavoriteSongName
                                             , mUserFavoriteSourceID );
                break;
            case SET_DATA_MODE_DELETE_USER_FAVORITE_SONG:
                mUiFunc.DeleteUserFavoriteResult( PelrotixErrorCode
                                                , mExceptionMessageFromServer
                                                , mUserFavoriteGroupID
                                                , mUserFavoriteSongNo
                                                , mUserFavoriteSongName
                                                , mUserFavoriteSourceID );
                break;
            case ADD_SONG_TO_ORDER_HISTORY:
                mUiFunc.DisplaySongQueryBusyIcon(false);
                break;
            case ACCUMULATE_PLAY_COUNT:
                mUiFunc.DisplaySongQueryBusyIcon(false);
                break;
            // The playlist callback gets the command type and the looked-up record. If the lookup
            // code is not 0, the record holds whatever QuerySongBySongNo left in it.
            case ADD_OR_INSERT_SONG_TO_PLAYLIST:
                mUiFunc.AddOrInsertSongToPlaylistResult( PelrotixErrorCode
                                                       , mExceptionMessageFromServer
                                                       , mAddSongToPlaylistType
                                                       , mSongRecordOfQuerySongByNo );
                break;
            // The total from QuerySongTotalAmount travels in mQueryTotalItems, which is 0 when the
            // lookup was not 0.
            case QUERY_SONG_TOTAL_AMOUNT:
                mUiFunc.QuerySongTotalAmountResult( PelrotixErrorCode
                                                  , mExceptionMessageFromServer
                                                  , mQueryTotalItems );
                break;
            // The merge and remove callbacks get no server message. The merge callback reports the
            // count from the last merge that ran.
            case MERGE_USBDISK_SONG:
                mUiFunc.ResultOfMergeSongOnRemovableStorage( PelrotixErrorCode, mQueryTotalItems );
                break;
            case REMOVE_USBDISK_SONG:
                mUiFunc.ResultOfRemoveSongOnRemovableStorage( PelrotixErrorCode );
                break;
            default:
                LOGCAT.ERR(CLASS_NAME
                            , "onPostExecute() of class DatabaseAsyncTask : invalid param 'mMode'.");
                break;
            }
        }
        @Override
        protected void onCancelled( Integer PelrotixErrorCode )
        {
            super.onCancelled();
            LOGCAT.DBG(  false, CLASS_NAME, "onCancelled() of class DatabaseAsyncTask." );
            if( null != mUiFunc )
                mUiFunc.DisplaySongQueryBusyIcon(false);
        }
    }
    /**
     * Release removes the songs of both USB tags from the main database and sets the favourite and
     * history records to null. A later SetUserFavoriteSong or AddSongToOrderHistory call would
     * then copy into a null target.
     */
    public void Release()
    {
         mUserFavoriteSongRecord = null;
         mOrderHistorySongRecord = null;
         if( null != mDatabase )
         {
             mDatabase.RemoveUsbDiskSong("VU");
             mDatabase.RemoveUsbDiskSong("2U");
         }
         LOGCAT.DBG( false, CLASS_NAME, "Release" );
    }
}
