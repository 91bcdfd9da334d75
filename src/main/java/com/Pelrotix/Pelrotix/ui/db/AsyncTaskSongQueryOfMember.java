/*
 * Takes song, singer, favorite, playlist and USB-disk requests from the UI. For each one it stores
 * a mode code in mMode, plus the caller's result buffer and page number, then starts a
 * DatabaseAsyncTask whose doInBackground dispatches on that mode. Web API requests parse the
 * returned JSON into the caller's SongRecord array and enrich each record from the local member
 * database. Local requests page through MemberSongDatabase directly. USB requests decrypt or
 * convert song lists from removable storage and merge them into that database under a tag. Results
 * reach the UI thread through the ResponseOfQueryAndSetting set by SetUiFunction. OpenMemberDB
 * must run before any request that reads mDatabase, and mode, buffers and counters are shared
 * fields, so a request started before the previous task finishes changes what that task reads.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.ResponseOfQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.network.ResultOfWebAPI;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClass;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskSongQueryOfMember {
	
	private final static String CLASS_NAME = "AsyncTaskSongQueryOfMember";
	private final static boolean DBG_FLAG = true;
	
	/**
	 * These codes are not read inside this class; any string a caller passes as a category, type
	 * or phonetic value is forwarded unchanged to the database or web API.
	 */
	public final static String QUERY_SONG_LANGUAGE_CHINESE = "1";
	public final static String QUERY_SONG_LANGUAGE_TAIWAN = "2";
	public final static String QUERY_SONG_LANGUAGE_OTHER_ABORIGINE = "3";
	public final static String QUERY_SONG_LANGUAGE_OTHER_JAPANESE = "4";
	public final static String QUERY_SONG_LANGUAGE_OTHER_ENGLISH = "5";
	public final static String QUERY_SONG_LANGUAGE_OTHER_CHILDREN_SONG = "6";	
	public final static String QUERY_SONG_LANGUAGE_OTHER_CANTONESE = "7";	
	public final static String QUERY_SONG_LANGUAGE_OTHER_DANCE_MUSIC_AND_OTHER = "9";
	
	/**
	 * Holds the same "3" as QUERY_SONG_LANGUAGE_OTHER_ABORIGINE, so once passed along the two
	 * cannot be told apart.
	 */
	public final static String QUERY_SONG_LANGUAGE_OTHER = "3";
	
	public final static String QUERY_SINGER_TYPE_MALE = "1";
	public final static String QUERY_SINGER_TYPE_FEMALE = "2";	
	public final static String QUERY_SINGER_TYPE_TEAM = "3";
	public final static String QUERY_SINGER_TYPE_MANY_SINGERS = "4";
	
	public final static String QUERY_PHONETIC_TYPE_SONG = "1";	
	public final static String QUERY_PHONETIC_TYPE_SINGER = "2";
	public final static String QUERY_PHONETIC_TYPE_SONG_AND_SINGER = "3";
	
	public final static String SONG_BY_PHONETIC_INPUTMODE_PHONETIC = "p";
	public final static String SONG_BY_PHONETIC_INPUTMODE_ENGLISH = "e";
	
	/**
	 * Private request codes kept in mMode. Both doInBackground and onPostExecute switch on them,
	 * so each value must stay unique and must have a case in both switches.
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
	private final static int QUERY_SINGER_TYPE = 10;	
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
	 * SetUserFavoriteSong compares these case-insensitively, so "a" and "d" are accepted too. The
	 * caller's string, not this constant, is what gets sent to the server.
	 */
	public final static String ADD_SONG_TO_USER_FAVORITE = "A";
	public final static String DELETE_SONG_FROM_USER_FAVORITE = "D";
	
	/**
	 * Same text as ADD_SONG_TO_USER_FAVORITE but checked by a separate method. The chosen value is
	 * stored in mAddSongToPlaylistType and echoed back unchanged to
	 * AddOrInsertSongToPlaylistResult.
	 */
	public final static String ADD_SONG_TO_PLAYLIST = "A";
	public final static String INSERT_SONG_TO_PLAYLIST = "I";
	
	/**
	 * Page size sent with every song-list query. The speech search also uses it as the shortest
	 * text it will retry with. The singer list takes its page size from the caller instead, so the
	 * two singer formats are not read here.
	 */
	private final static int SONG_LIST_MENU_ITEM_NUM = 5;
	private final static int SINGER_LIST_MENU_2X5_FORMAT = 10;
	private final static int SINGER_LIST_MENU_3X5_FORMAT = 15;
	
	/**
	 * Returned only by the favorite-setting path and passed unchanged to AddUserFavoriteResult or
	 * DeleteUserFavoriteResult.
	 */
	public final static int RESULT_FAULT_WEBAPI_RESPONSE_ERROR = -3;
	public final static int RESULT_FAULT_SET_USER_FAVORITE_ERROR = -6;
	
	/**
	 * These counters are written by doInBackground on the worker thread and read by onPostExecute
	 * on the UI thread; volatile makes the worker's writes visible there.
	 */
	private volatile int mMode;
	private volatile int mQueryPageNo;
	private volatile int mQueryTotalPages;
	private volatile int mQueryTotalItems;
	private volatile int mQueryItemsOfMenu;
	/**
	 * Read once in the constructor. If that lookup fails it stays null and is still sent as the
	 * customer id by every web query that uses it.
	 */
	private String mCustID;
	private MemberSongDatabase mDatabase;
	/**
	 * Arrays owned by the caller and filled in place. The same array reference is handed back in
	 * the UI callback, so the caller must not reuse it for another request while one is running.
	 */
	private SongRecord[] mRecordArrayOfSongListMenu;
	private SongRecord[] mRecordArrayOfSingerListMenu;
	protected Context mContext;
	private String mExceptionMessageFromServer;
	public ResponseOfQueryAndSetting mUiFunc;
	private NetworkClass mNetworkFunction;
	private WebAPIofPartner mWebAPI;
	private KFManageClass mKFManage;
	
	private SongRecord mUserFavoriteSongRecord;
	private SongRecord mOrderHistorySongRecord;
	private SongRecord mSongRecordOfQuerySongByNo;
	private String mAddSongToPlaylistType;
	/**
	 * One QueryPageResult shared by every local paging query. The database fills in total pages,
	 * total items, items on this page and page number, which are then copied into the counters.
	 */
	private QueryPageResult mQueryInfo;
	
	/**
	 * Snapshots of the song named in the last favorite request, echoed back to the UI so it knows
	 * which song the result refers to.
	 */
	private String mUserFavoriteGroupID;
	private String mUserFavoriteSongNo;
	private String mUserFavoriteSongName;
	private String mUserFavoriteSourceID;
	
	public AsyncTaskSongQueryOfMember(Context context, WebAPIofPartner webapi, 
			NetworkClass networkFunc, KFManageClass kfMgr) {
		// Everything is cleared first, so fields whose assignment never runs are explicitly null
		// rather than left unset.
		mUiFunc = null;
		mNetworkFunction = null;
		mWebAPI = null;
		mKFManage = null;
		mRecordArrayOfSongListMenu = null;
		mRecordArrayOfSingerListMenu = null;
		mContext = context;
		mNetworkFunction = networkFunc;
		mWebAPI = webapi;
		mKFManage = kfMgr;
		mUserFavoriteSongRecord = new SongRecord();
		mOrderHistorySongRecord = new SongRecord();
		mSongRecordOfQuerySongByNo = new SongRecord();
		mQueryInfo = new QueryPageResult();
		
		// If the application's user info or account is missing, the NullPointerException is logged
		// and mCustID keeps its previous null value instead of the constructor failing.
		try {
			mCustID = ((Karaoke)mContext.getApplicationContext()).UserInfo.Account;
		}
		catch (NullPointerException ex) {
			ex.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "SongQueryAsyncTask", 
					"constructor NullPointerException.");
		}
	}
	
	/**
	 * Without a callback the tasks still run, but no busy icon is shown and no result is
	 * delivered.
	 */
	public void SetUiFunction(ResponseOfQueryAndSetting uifunc)
	{
		mUiFunc = uifunc;
	}
	
	/**
	 * Creates a new MemberSongDatabase bound to the given id on every call, replacing mDatabase.
	 * It returns whatever OpenSongDB reports.
	 */
	public boolean OpenMemberDB(String id)
	{
		boolean	ret;
		
		mDatabase = new MemberSongDatabase(mContext, id);
		ret = mDatabase.OpenSongDB();
		return (ret);
	}
	
	public MemberSongDatabase GetMemberDB()
	{
		return (mDatabase);
	}
	
	/**
	 * Queues customer id, page size and page number. Their order must match the params[0..2] reads
	 * in the QUERY_SONG_MODE_NEW_SONG case of doInBackground.
	 */
	public void QueryNewSong(int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_NEW_SONG;
		new DatabaseAsyncTask().execute(mCustID,strItemsOnMenu,strPageNo);
	}		
	
	/**
	 * The rank type travels as params[1], between the customer id and the page size.
	 */
	public void QuerySongRank(String rankType, int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_SONG_RANK;
		new DatabaseAsyncTask().execute(mCustID,rankType,strItemsOnMenu,strPageNo);
	}
	
	/**
	 * Served from the local database. The category strings go to GetPageRecordOfSongByCategory
	 * unchanged.
	 */
	public void QuerySongByCategory(String category, String categoryItem, 
			int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_SONG_BY_CATEGORY;
		new DatabaseAsyncTask().execute(category,categoryItem,strItemsOnMenu,strPageNo);
	}
	
	/**
	 * The page size is the format value itself, so a 3x5 layout asks for 15 singers per page.
	 * Results go to the singer buffer, not the song buffer.
	 */
	public void QuerySingerList(String singerType, int pageNo, int singerListFormat, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSingerListMenu = record;
		mQueryPageNo = pageNo;
		strItemsOnMenu = Integer.toString(singerListFormat);
		strPageNo = Integer.toString(pageNo);
		mMode = QUERY_SINGER_TYPE;
		new DatabaseAsyncTask().execute(singerType,strItemsOnMenu,strPageNo);
	}
	
	public void QuerySongOfSinger(String singerName, int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_SONG_OF_SINGER;
		new DatabaseAsyncTask().execute(singerName,strItemsOnMenu,strPageNo);
	}
	
	/**
	 * No customer id is sent; only the page size and page number travel to the local love-song
	 * query.
	 */
	public void QueryLoveSong(int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_LOVE_SONG;
		new DatabaseAsyncTask().execute(strItemsOnMenu,strPageNo);
	}
	
	public void QuerySongByPhonetic(String inputPhonetic, 
    		String queryPhoneticType, int pageNo, SongRecord[] record)
    {
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_SONG_BY_PHONETIC;
		new DatabaseAsyncTask().execute(inputPhonetic,queryPhoneticType,strItemsOnMenu,strPageNo);
    }
	
	/**
	 * A web query keyed by customer id and group id. The reply is parsed into the song buffer by
	 * ParseJsonStringOfQuerySong.
	 */
	public void QueryUserFavoriteSong(String GroupID, int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_USER_FAVORITE_SONG;
		new DatabaseAsyncTask().execute(mCustID,GroupID,strItemsOnMenu,strPageNo);
	}
	
	/**
	 * Cmd must not be null, because compareToIgnoreCase is called on it. Any value other than "A"
	 * or "D" (in either case) is logged and no task is started, so no result callback follows.
	 */
	public void SetUserFavoriteSong(String GroupID, String Cmd, SongRecord record)
	{		
		if (record == null)
		{
			LOGCAT.ERR("SetUserFavoriteSong() invalid argument. 'Record' is null.");
			return;
		}
		
		if (Cmd.compareToIgnoreCase(ADD_SONG_TO_USER_FAVORITE) == 0)
		{
			mMode = SET_DATA_MODE_ADD_USER_FAVORITE_SONG;
		}
		else if (Cmd.compareToIgnoreCase(DELETE_SONG_FROM_USER_FAVORITE) == 0)
		{
			mMode = SET_DATA_MODE_DELETE_USER_FAVORITE_SONG;
		}
		else
		{
			LOGCAT.ERR(CLASS_NAME,"SetUserFavoriteSong","invalid argument. 'Cmd' " +
					"is invalid.");
			return;
		}
		mUserFavoriteGroupID = GroupID;
		// The song fields are copied now because the caller may change or reuse its record before
		// the background task runs.
		BaseDatabase.CopySongRecord(record, mUserFavoriteSongRecord);
		mUserFavoriteSongNo = record.No;
		mUserFavoriteSongName = record.SongName;
		mUserFavoriteSourceID = record.SourceID;
		// SourceID is passed as params[4]. The background step rejects any value other than "1" or
		// "Yt" before contacting the server.
		new DatabaseAsyncTask().execute(mCustID,GroupID,Cmd,mUserFavoriteSongNo,record.SourceID);
	}
	
	public void QueryOrderHistory(int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_ORDER_HISTORY;
		new DatabaseAsyncTask().execute(mCustID,strItemsOnMenu,strPageNo);
	}
	
	/**
	 * Despite the song-number input this goes through the local paging query. Its result arrives
	 * at QuerySongByNumberResult, not UpdateSongListMenu.
	 */
	public void QuerySongByNumber(String songNo, int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_BY_NUMBER;
		new DatabaseAsyncTask().execute(songNo,strItemsOnMenu,strPageNo);
	}
	
	public void QuerySongBySpeechRecognizer(String recognizerText, int pageNo, SongRecord[] record)
	{
		String strItemsOnMenu,strPageNo;
		
		mRecordArrayOfSongListMenu = record;
		mQueryPageNo = pageNo;
		strPageNo = Integer.toString(pageNo);
		strItemsOnMenu = Integer.toString(SONG_LIST_MENU_ITEM_NUM);
		mMode = QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER;
		new DatabaseAsyncTask().execute(recognizerText,strItemsOnMenu,strPageNo);
	}
	
	public void AddSongToOrderHistory(SongRecord record)
	{
	}
	
	/**
	 * The only UI effect of this request is that onPostExecute hides the busy icon.
	 */
	public void AccumulatePlayCount(String customId, String songNo)
	{
		mMode = ACCUMULATE_PLAY_COUNT;
		new DatabaseAsyncTask().execute(customId, songNo);
	}
	
	/**
	 * Type must not be null. An unknown type only logs, so no task runs and no callback fires. For
	 * example, Type "i" passes and is stored as "i" for the callback.
	 */
	public void AddOrInsertSongToPlaylistBySongNo(String Type, String No)
	{
		if ( (Type.compareToIgnoreCase(ADD_SONG_TO_PLAYLIST) == 0) || 
				(Type.compareToIgnoreCase(INSERT_SONG_TO_PLAYLIST) == 0))
		{
			mMode = ADD_OR_INSERT_SONG_TO_PLAYLIST;
			mAddSongToPlaylistType = Type;
			new DatabaseAsyncTask().execute(No);
		}
		else
		{
			LOGCAT.ERR("AddSongToPlaylistBySongNo() invalid argument. 'Type' " +
					"is invalid.");
		}
	}
	
	public void QuerySongTotalAmount()
	{
		mMode = QUERY_SONG_TOTAL_AMOUNT;
		new DatabaseAsyncTask().execute();
	}
	
	/**
	 * Both paths must be non-null. An empty string makes doInBackground skip that disk and count
	 * it as merged.
	 */
	public void MergeUsbDiskSong(String PelrotixUsbDiskPath, String VenderUsbDiskPath)
	{
		mMode = MERGE_USBDISK_SONG;
		new DatabaseAsyncTask().execute(PelrotixUsbDiskPath,VenderUsbDiskPath);
	}
	
	/**
	 * When neither removable device is registered the method returns at once and
	 * ResultOfRemoveSongOnRemovableStorage is never called.
	 */
	public void RemoveUsbDiskSong()
	{
		Karaoke app = (Karaoke)mContext.getApplicationContext();
		if ( (app.PelrotixSongExternalStorageDevice == null) &&
				(app.VenderSongExternalStorageDevice == null))
		{
			return;
		}
		mMode = REMOVE_USBDISK_SONG;
		new DatabaseAsyncTask().execute();
	}
	
	/**
	 * Clears the held favorite and history records. If a member database is open, it also drops
	 * the USB-merged songs from it.
	 */
	public void Release()
	{
		mUserFavoriteSongRecord = null;
		mOrderHistorySongRecord = null;
		if (mDatabase != null) 
		{
	        // These are the tags the USB merges use: "VU" for the vender disk and "2U" for the
	        // Pelrotix disk. Their songs are removed from the member database on release.
	        mDatabase.RemoveUserSong("VU");
	        mDatabase.RemoveUserSong("2U");
		}
		
		LOGCAT.DBG(DBG_FLAG,CLASS_NAME,"Release");		
	}	
	
	/*
     * Runs the query or update selected by mMode off the UI thread;
     * the result is a status code (0 on success).
     */
	private class DatabaseAsyncTask extends AsyncTask<String, Integer, Integer>{

		/**
		 * Runs on the UI thread before doInBackground. The busy icon is hidden here only for the
		 * order-history, play-count and cancelled cases; the other callbacks receive the result
		 * instead.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (mUiFunc != null)
			{
				mUiFunc.DisplaySongQueryBusyIcon(true);
			}
		}
	    
		/**
		 * Expects JSON with "result", "pages" and "songdata". Returns 0 on success or on the
		 * empty-data code. Otherwise it returns -1102 for a null buffer or bad page arguments,
		 * -9004 for non-numeric arguments, -2020 for any other server result and -9000 for any
		 * parse or runtime exception. Entries beyond the buffer length are skipped: a 5-slot
		 * buffer and 7 server entries give mQueryItemsOfMenu = 5.
		 */
		private int ParseJsonStringOfQuerySong(String JString, String strItemsOnMenu, String strPageNo){
			int ret,pages,i,itemsOnMenu,pageNo;
			JSONObject Jobject;
			JSONArray JsonArrayOfSongRecords;
			String SongDataFromServer;
			SongRecord target;
			SongRecord resultOfSongQueryByNo;
			
			ret = 0;
			// Counters are reset first, so every early return reports zero items and zero pages.
			mQueryItemsOfMenu = 0;
			mQueryTotalPages = 0;
			if (mRecordArrayOfSongListMenu == null)
			{
				ret = -1102;
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfQuerySong",
						"song data buffer is null.");
				return (ret);
			}
			
			try {
				itemsOnMenu = Integer.parseInt(strItemsOnMenu);
				pageNo = Integer.parseInt(strPageNo);
			}
			catch (NumberFormatException e) {
				ret = -9004;
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfQuerySong",
						"NumberFormatException.");
				return (ret);
			}				
			// The page number is checked for range here but not used further; the server's "pages"
			// value decides the page count.
			if (pageNo < 1)
			{
				ret = -1102;
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfQuerySong",
						"invalid argument. 'strPageNo':" + strPageNo);
				return (ret);
			}
			if (itemsOnMenu <= 0)
			{
				ret = -1102;
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfQuerySong",
						"invalid argument. 'strItemsOnMenu':" + strItemsOnMenu);
				return (ret);
			}
			
			try {
				Jobject = new JSONObject(JString);
				// A result of 888 is the success case. Any other value keeps its number in ret so
				// it can be logged below.
				if ( (ret = Jobject.getInt("result")) == 888){
					ret = 0;
					pages = Jobject.getInt("pages");
					if (pages > 0) {
						// songdata is read as text and parsed again; getString turns an array
						// value into its JSON text, so it also works when the server sends a real
						// array instead of an encoded string.
						JsonArrayOfSongRecords = new JSONArray(Jobject.getString("songdata"));
						if (JsonArrayOfSongRecords.length() > 0) {
							for (i = 0; i < JsonArrayOfSongRecords.length(); i++) {
								SongDataFromServer = JsonArrayOfSongRecords.getString(i);
								// Each element is also read as text and parsed again, so it may
								// arrive either as an object or as a string holding one.
								JSONObject jObj = new JSONObject(SongDataFromServer);
								if ( (mRecordArrayOfSongListMenu != null) && (i < mRecordArrayOfSongListMenu.length))
								{
									target = mRecordArrayOfSongListMenu[i];
									target.No = jObj.getString("SongID");
									target.SongName = jObj.getString("SongName");
									target.Singer = jObj.getString("Singer");
									target.SongType = jObj.getString("SongType");
									target.Vocal = jObj.getString("Vocal");
									target.IsFree = jObj.getString("IsFree");
									// Fields the server does not send are cleared, so values from
									// an earlier page in the same reused buffer do not carry over.
									// SourceID defaults to "1".
									target.FileName = "";
									target.SongWriting = "";
									target.SongCompose = "";
									target.GuideSingChannel = "";
									target.BgVideoID = "";
									target.SingerType = "";
									target.SourceID = "1";
									target.FileType = "";
									// A singer sent as the literal text "null" (any case) is shown
									// as empty.
									if (target.Singer.compareToIgnoreCase("null") == 0)
									{
										target.Singer = "";
									}
									// Missing details come from the local member database by song
									// number. If the song is not found locally, these fields stay
									// empty and FileType stays "".
									resultOfSongQueryByNo = mDatabase.QuerySongBySongNo(target.No);
									if (resultOfSongQueryByNo != null)
									{
										target.SongWriting = resultOfSongQueryByNo.SongWriting;
										target.SongCompose = resultOfSongQueryByNo.SongCompose;
										target.GuideSingChannel = resultOfSongQueryByNo.GuideSingChannel;
										target.BgVideoID = resultOfSongQueryByNo.BgVideoID;
										target.FileType = resultOfSongQueryByNo.FileType;
									}
									// A local FileType of "9" switches the source to "Yt".
									// SetUserFavoriteSong accepts only "1" and "Yt" as sources.
									if (target.FileType.compareTo("9") == 0) {
										target.SourceID = "Yt";
									}
									mQueryItemsOfMenu++;
								}
							}
							// Total pages are recorded only when the array has at least one entry.
							// A non-empty "pages" with an empty array still returns 0 with zero
							// pages.
							mQueryTotalPages = pages;
						}
						else
						{
							LOGCAT.ERR(CLASS_NAME,"ParseSongDataFromJsonString",
									"JsonArrayOfSongRecords.length() = 0");
						}
					}
					else
					{
						LOGCAT.ERR(CLASS_NAME,"ParseSongDataFromJsonString",
								"Web API response field 'pages' is 0");
					}
				}
				else
				{
					LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfSong","Web API response " +
							"fault.(result:" + ret + ")");
					// -70003: no data on the server, treated as an empty result
					if (ret == -70003)
					{
					    ret = 0;
					}
					else
				        ret = -2020;
				}
			}
			catch (Exception e){
				ret = -9000;
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfQuerySong",
						"Exception.");
				mQueryItemsOfMenu = 0;
				mQueryTotalPages = 0;				
			}
			
			return (ret);
		}
		
		/**
		 * The web-query pattern: without a connection it returns -2010. -2012 records the HTTP
		 * response code in parentheses for the UI, and -2011 is returned as is. Any other status
		 * parses the body, and any parse error is reduced to -1000 with the counters zeroed.
		 */
		private int QueryNewSong(String customId, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			
			if (NetworkUtils.getConnectionType(mContext) != -1)
			{
				resultOfWebAPI = mWebAPI.GetJSonStringOfQueryNewSong(customId, strPageNo, strItemsOnMenu);
				if ((ret = WebAPIofPartner.IsWebapiSuccess("QueryNewSong",resultOfWebAPI)) == -2012){
					ret = -2012;
					mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
					return (ret);
				}
				else if (ret == -2011) {
					ret = -2011;
					return (ret);
				}
				else {
					ret = ParseJsonStringOfQuerySong(resultOfWebAPI.JString, strItemsOnMenu, strPageNo);
					if (ret < 0)
					{
						LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.QueryNewSong",
								"Parse JSON string of QueryNewSong fault."
								+ " (ErrCode:" + ret + ")");
						ret = -1000;
						mQueryItemsOfMenu = 0;
						mQueryTotalPages = 0;
					}
				}
			}
			else
			{
				ret = -2010;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			
			return (ret);
		}
		
		/**
		 * Same flow as QueryNewSong, with the rank type as an extra server argument.
		 */
		private int QuerySongRank(String customId, String rankType, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			
			if (NetworkUtils.getConnectionType(mContext) != -1)
			{
				resultOfWebAPI = mWebAPI.GetJSonStringOfQuerySongRanking(customId, strPageNo, strItemsOnMenu, rankType);
				if ((ret = WebAPIofPartner.IsWebapiSuccess("QuerySongRanking",
	        			resultOfWebAPI)) == -2012){
					ret = -2012;
					mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
	        		return (ret);
	        	}
	        	else if (ret == -2011) {
	        		ret = -2011;
	        		return (ret);
	        	}
	        	else {
	        		ret = ParseJsonStringOfQuerySong(resultOfWebAPI.JString, strItemsOnMenu, strPageNo);
	        		if (ret < 0)
	        		{
	        			LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.QuerySongRank",
	        					"Parse JSON string of QuerySongRanking fault."
	        					+ " (ErrCode:" + ret + ")");
	        			ret = -1000;
	        			mQueryItemsOfMenu = 0;
						mQueryTotalPages = 0;
	        		}
	        	}
			}
			else
			{
				ret = -2010;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			
			return (ret);
		}
		
		/**
		 * The local-query pattern: a database result of 0 copies the totals from mQueryInfo. Any
		 * other value becomes -1000 with zero counters.
		 */
		private int QuerySongByCategory(String category, String categoryItem, 
				String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfSongByCategory(category, categoryItem,
					strItemsOnMenu, strPageNo, mRecordArrayOfSongListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			// The page number comes from mQueryInfo on both branches. On failure it is whatever
			// the database left there, possibly from an earlier query, since mQueryInfo is shared.
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		/**
		 * Same pattern as QuerySongByCategory, but it fills mRecordArrayOfSingerListMenu.
		 */
		private int QuerySinger(String singerType, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfSingerList(singerType, strItemsOnMenu, strPageNo,
					mRecordArrayOfSingerListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		private int QuerySongOfSinger(String singerName, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfSongBySinger(singerName, strItemsOnMenu, strPageNo,
					mRecordArrayOfSongListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		private int QueryLoveSong(String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfLoveSong(strItemsOnMenu, strPageNo,
					mRecordArrayOfSongListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		private int QuerySongByPhonetic(String inputPhonetic, 
	    		String queryPhoneticType, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfSongByPhonetic(inputPhonetic, 
		    		queryPhoneticType, strItemsOnMenu, strPageNo,
					mRecordArrayOfSongListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		/**
		 * Same web-query flow as QueryNewSong, with the group id as an extra argument.
		 */
		private int QueryUserFavorite(String customId, String GroupID, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			
			if (NetworkUtils.getConnectionType(mContext) != -1)
			{
				resultOfWebAPI = mWebAPI.GetJSonStringOfQueryUserFavoriteSong(customId, GroupID, strPageNo, strItemsOnMenu);
				if ((ret = WebAPIofPartner.IsWebapiSuccess("QueryUserFavoriteSong",
        			resultOfWebAPI)) == -2012){
					ret = -2012;
					mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
	        		return (ret);
	        	}
	        	else if (ret == -2011) {
	        		ret = -2011;
	        		return (ret);
	        	}
	        	else {
	        		ret = ParseJsonStringOfQuerySong(resultOfWebAPI.JString, strItemsOnMenu, strPageNo);
	        		if (ret < 0)
	        		{
	        			LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.QueryUserFavorite","Parse JSON string " +
	        					"of QueryUserFavoriteSong fault. (ErrCode:" + ret + ")");
	        			ret = -1000;
	        			mQueryItemsOfMenu = 0;
	        			mQueryTotalPages = 0;
	        		}
	        	}
			}
			else
			{
				ret = -2010;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			
			return (ret);
		}
		
		/**
		 * Returns -1000 with no network call for unsupported sources. Otherwise it returns 0 on
		 * 888, RESULT_FAULT_SET_USER_FAVORITE_ERROR for the add-specific code,
		 * RESULT_FAULT_WEBAPI_RESPONSE_ERROR for other server results, -9002 for bad JSON and
		 * -2010/-2011/-2012 as in QueryNewSong.
		 */
		private int SetUserFavoriteSong(String customId, String GroupID, String Cmd, String No, String sourceID)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			JSONObject Jobject;
			
			if ((sourceID.compareTo("1") != 0) && (sourceID.compareTo("Yt") != 0))
			{
				ret = -1000;
				return (ret);
			}

			if (NetworkUtils.getConnectionType(mContext) != -1)
			{
				resultOfWebAPI = mWebAPI.GetJSonStringOfSetUserFavoriteSong(customId, No, GroupID, Cmd);
				if ((ret = WebAPIofPartner.IsWebapiSuccess("SetUserFavoriteSong",
        			resultOfWebAPI)) == -2012){
					ret = -2012;
					mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
	        		return (ret);
	        	}
	        	else if (ret == -2011) {
	        		ret = -2011;
	        		return (ret);
	        	}
	        	else {
					try {
						Jobject = new JSONObject(resultOfWebAPI.JString);
						ret = Jobject.getInt("result");
						if (ret == 888)
						{
							ret = 0;
						}
						else
						{
							// -70005 on add: the favorite could not be stored
							if (Cmd.compareToIgnoreCase(ADD_SONG_TO_USER_FAVORITE) == 0)
								if (ret == -70005)
								{
									ret = RESULT_FAULT_SET_USER_FAVORITE_ERROR;
									return (ret);
								}
							LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.SetUserFavoriteSong",
									"WebAPI response fault.(result:" + ret + ")");								
							ret = RESULT_FAULT_WEBAPI_RESPONSE_ERROR;
						}
					} catch (JSONException e) {
						ret = -9002;
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.SetUserFavoriteSong",
								"JSONException."); 
					}
	        	}
			}
			else
			{
				ret = -2010;
			}
			
			return (ret);
		}
		
		/**
		 * Same web-query flow as QueryNewSong, keyed only by customer id.
		 */
		private int QueryOrderHistory(String customId, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			
			if (NetworkUtils.getConnectionType(mContext) != -1)
			{
				resultOfWebAPI = mWebAPI.GetJSonStringOfQueryOrderHistory(customId, strPageNo, strItemsOnMenu);
				if ((ret = WebAPIofPartner.IsWebapiSuccess("QueryOrderHistory",
    				resultOfWebAPI)) == -2012){
					ret = -2012;
					mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
	        		return (ret);
	        	}
	        	else if (ret == -2011) {
	        		ret = -2011;
	        		return (ret);
	        	}
	        	else {
	        		ret = ParseJsonStringOfQuerySong(resultOfWebAPI.JString, strItemsOnMenu, strPageNo);
	        		if (ret < 0)
	        		{
		        		LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.QueryOrderHistory",
	        					"Parse JSON string of QueryOrderHistory fault."
	        					+ " (ErrCode:" + ret + ")");
	        			ret = -1000;
	        			mQueryItemsOfMenu = 0;
	        			mQueryTotalPages = 0;
	        		}
	        	}
			}
			else
			{
				ret = -2010;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			
			return (ret);
		}
		
		/**
		 * Only source "1" is sent to the server; other sources return -1000 at once. Otherwise it
		 * returns 0, RESULT_FAULT_WEBAPI_RESPONSE_ERROR, -9002 or the network codes.
		 */
		private int AddSongToOrderHistory(String customId, String No, String sourceID)
		{
			int ret;
			ResultOfWebAPI resultOfWebAPI;
			JSONObject Jobject;
			
			if (sourceID.compareTo("1") == 0)
			{
				if (NetworkUtils.getConnectionType(mContext) != -1)
				{
					resultOfWebAPI = mWebAPI.GetJSonStringOfSaveOrderHistory(customId, No);
					if ((ret = WebAPIofPartner.IsWebapiSuccess("SaveOrderHistory",
							resultOfWebAPI)) == -2012) {
						ret = -2012;
						mExceptionMessageFromServer = "(" + resultOfWebAPI.ResponseCode + ")";
						return (ret);
					}
					else if (ret == -2011) {
						ret = -2011;
						return (ret);
					}
					else {
						try {
							Jobject = new JSONObject(resultOfWebAPI.JString);
							ret = Jobject.getInt("result");
							if (ret == 888) {
								// The value is discarded, but getString throws if "session" is
								// absent, which turns an 888 reply into -9002.
								Jobject.getString("session");
								ret = 0;
							} else {
								LOGCAT.ERR(CLASS_NAME, "DatabaseAsyncTask.AddSongToOrderHistory",
										"WebAPI response fault.(result:" + ret + ")");
								ret = RESULT_FAULT_WEBAPI_RESPONSE_ERROR;
							}
						} catch (JSONException e) {
							ret = -9002;
							e.printStackTrace();
							LOGCAT.ERR(CLASS_NAME, "DatabaseAsyncTask.AddSongToOrderHistory",
									"JSONException.");
						}
					}
				}
				else
				{
					ret = -2010;
				}
			}
			else
			{
				ret = -1000;
			}
			
			return (ret);
		}

		private int QuerySongByNumber(String songNo, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			
			ret = mDatabase.GetPageRecordOfSongByNumber(songNo, strItemsOnMenu,
					strPageNo, mRecordArrayOfSongListMenu, mQueryInfo);
			if (ret == 0)
			{
				mQueryTotalPages = mQueryInfo.TotalPages;
				mQueryTotalItems = mQueryInfo.TotalItems;
				mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
			}
			else
			{
				ret = -1000;
				mQueryTotalPages = 0;
				mQueryTotalItems = 0;
				mQueryItemsOfMenu = 0;
			}
			mQueryPageNo = mQueryInfo.PageNo;
			
			return (ret);
		}
		
		// Retries with the recognized text shortened by one character until something matches.
		private int QuerySongBySpeechRecognizer(String input, String strItemsOnMenu, String strPageNo)
		{
			int ret;
			String str = input;
			int len;
			
			ret = 0;
			// Example with a 7-character input: it queries 7, then 6, then 5 characters. If all
			// find nothing, len drops to 4, below the page size, and the loop ends with 0 and zero
			// items. Input shorter than five characters is tried once. Empty input never queries
			// and returns 0.
			while ((len = str.length()) > 0)
			{
    			// Counters are cleared on every attempt, so a failed shorter attempt never reports
    			// counts from a longer one.
    			mQueryTotalPages = 0;
    			mQueryTotalItems = 0;
    			mQueryItemsOfMenu = 0;
    			ret = mDatabase.GetPageRecordOfSpeechRecognizer(str,
    				strItemsOnMenu, strPageNo, mRecordArrayOfSongListMenu, mQueryInfo);
    			if (ret == 0)
    			{
    				if (mQueryInfo.TotalItems > 0)
    				{
    					mQueryTotalPages = mQueryInfo.TotalPages;
    	    			mQueryTotalItems = mQueryInfo.TotalItems;
    	    			mQueryItemsOfMenu = mQueryInfo.ItemsOfMenu;
    	    			mQueryPageNo = mQueryInfo.PageNo;
						break;
    				}
    				// len is decremented before the check, so the shortest text tried has exactly
    				// SONG_LIST_MENU_ITEM_NUM characters.
    				if (--len < SONG_LIST_MENU_ITEM_NUM)
    				{
    					ret = 0;
    					break;
    				}
    				try {
						// Each retry cuts from the original input, keeping its first len
						// characters.
						str = input.substring(0, len);
					}
    				catch (IndexOutOfBoundsException e) {
    					e.printStackTrace();
    					ret = -9003;
    					LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.QuerySongBySpeechRecognizer",
    							"IndexOutOfBoundsException.");
						break;
					}
    			}
    			else
    			{
    				ret = -1000;
					// On a database error the loop stops at once with -1000, without trying
					// shorter text.
					mQueryPageNo = mQueryInfo.PageNo;
					break;
    			}
			}
			
			return (ret);
		}
		
		private int mergePelrotixUsbDiskSong(String path)
		{
			int result = 0;
			File sqlFile;
			String fileName;
			
			// The song list must sit at this fixed location under the disk root. If it is absent,
			// -4001 is returned before anything is decrypted.
			fileName = path + "/pelrotix/data/hd1list.db";
			sqlFile = new File(fileName);
			if (sqlFile.exists() == false)
			{
				result = -4001;
				LOGCAT.ERR(CLASS_NAME, "MergePelrotixUsbDiskSong() song db file not exist.");			
				return (result);
			}
			
			Karaoke app = (Karaoke)mContext.getApplicationContext();
			String DECRYPT_FILE_PATH = app.DirPathOfData + "/pelrotix_usbdisk_song.db";
			File DECRYPT_FILE = new File(DECRYPT_FILE_PATH);
			
			// Delete the file if Exist
			if (DECRYPT_FILE.exists()) {
				DECRYPT_FILE.delete();
			}

			if (mKFManage.DecryptFile(DECRYPT_FILE_PATH, fileName, 43605) == false)
			{
				result = -1000;
				LOGCAT.ERR(CLASS_NAME, "MergePelrotixUsbDiskSong() decrypt file fault.");			
			}
			else
			{
				// MergeDB tags the imported songs "2U". Its return value becomes the count
				// reported to ResultOfMergeSongOnRemovableStorage.
				mQueryTotalItems = mDatabase.MergeDB(DECRYPT_FILE_PATH, "2U");
			}
			
			return (result);
		}
		
		/**
		 * The MD5 of the disk's song table is compared with the digest saved by the last rebuild.
		 * If they match and the cached TDB.db still exists, that cache is merged directly.
		 * Otherwise the table is converted again, the cache is rebuilt and the songs are inserted.
		 */
		private int mergeVenderMidiSong(String path)
		{
			int result = 0;
			Karaoke app = (Karaoke)mContext.getApplicationContext();
			SharedPreferences prefs = mContext.getSharedPreferences(
					mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
			String filePath = path + "/user/midisong.tdb";
			File file = new File(filePath);
			
			if (file.exists()) {
	            String md5OfMidiTdbFileOnRemovableStorage = MessageDigestUtils.GetMD5(file);
	            String md5Saved = prefs.getString(
		            	mContext.getString(R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB_ON_USBDISK),
		            	"");
	            
	            String dbOnRemovableStorage = app.DirPathOfData + "/TDB.db";
	            LOGCAT.INFO("mergeVenderMidiSong() Vender usbdisk SQLite File: "+ dbOnRemovableStorage);
	            File dbFile = new File(dbOnRemovableStorage);
	            // Both the digest match and the cached file are required. A deleted cache forces a
	            // rebuild even for an unchanged disk file.
	            if ( (md5Saved.compareToIgnoreCase(md5OfMidiTdbFileOnRemovableStorage) == 0) && (dbFile.exists()) )
	            {
					mQueryTotalItems = mDatabase.MergeDB(dbOnRemovableStorage, "VU");
	            }
	            else
	            {
	            	String txtPath = app.DirPathOfData + "/midisong.txt";
		            file = new File(txtPath);
		            if (file.exists())
		            {
		            	file.delete();
		            }
	
		            // The conversion writes its text output to txtPath, which was deleted above so
		            // only this run's output is there. A null list means the conversion failed,
		            // and nothing is rebuilt or saved.
		            ArrayList<SongRecord> mArray = mKFManage.MidiSongTDBtoSongRecordArrayList(
		            		filePath,txtPath);
		            if (mArray != null)
		            {
		            	file = new File(dbOnRemovableStorage);	            	
		            	if (file.exists()) {
		            		file.delete();
		            	}
		            	VenderDB db = new VenderDB(mContext, dbOnRemovableStorage);
		            	db.CreateEmptyDB();
		            	db.BatchInsertVenderSongOnUsbDisk(mArray);
		            	db.close();
						// In this branch the reported count comes from the batch insert, not from
						// MergeDB.
						mQueryTotalItems = mDatabase.BatchInsertRecordByUserSongRecordArrayList2(mArray);
		            	
					    // The digest is saved only after the rebuild and insert, so if the process
					    // stops earlier the next merge rebuilds again.
					    SharedPreferences.Editor editor = prefs.edit();
					    editor.putString(
					             mContext.getString(R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB_ON_USBDISK),
					            md5OfMidiTdbFileOnRemovableStorage);
					    editor.commit();
		            }
		            else
		            {
		            	result = -1000;
						LOGCAT.ERR(CLASS_NAME, "MergeVenderMidiSong() read midi TDB fault.");
		            }
	            }
			}
			else
			{
				result = -4001;
				LOGCAT.ERR(CLASS_NAME, "MergeVenderMidiSong() midi TDB file not exist.");			
			}
			
			return (result);
		}
		
		private int RemoveUsbDiskSong()
		{
			int result = 0;
			boolean removeResult_pelrotix = true;
			boolean removeResult_vender = true;
			long storageSize;			
			Karaoke app = (Karaoke)mContext.getApplicationContext();
		
			try {
				// Waits two seconds before probing storage. An interrupt only cuts the wait short,
				// and probing continues.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "removeUsbDiskSong() InterruptedException.");
			}
			
			if (app.PelrotixSongExternalStorageDevice != null)
			{
				String path = app.PelrotixSongExternalStorageDevice.GetPath();
				new File(path);
				storageSize = StorageDevice.GetTotalBytes(path);
				// A negative total size is taken to mean the disk is gone: the app's device
				// reference is cleared and its tagged songs are removed. A size of 1073741823
				// bytes is logged as (1073741823 + 1) / 1048576 = 1024 MBytes.
				if (storageSize < 0)
				{
					app.PelrotixSongExternalStorageDevice = null;
					removeResult_pelrotix = mDatabase.RemoveUserSong("2U");
					LOGCAT.INFO("PELROTIX usbdisk pull-out.");
				}
				else
				{
					LOGCAT.DBG("DatabaseAsyncTask.doInBackground(): RemoveUsbDiskSong() Pelrotix external storage capacity = "
							+ ((storageSize + 1) / (1024 * 1024)) + "MBytes");
				}
			}
			
			if (app.VenderSongExternalStorageDevice != null)
			{
				storageSize = StorageDevice.GetTotalBytes(app.VenderSongExternalStorageDevice.GetPath());
				if (storageSize < 0)
				{
					app.VenderSongExternalStorageDevice = null;
					removeResult_vender = mDatabase.RemoveUserSong("VU");
					LOGCAT.INFO("Vender usbdisk pull-out.");
				}
				else
				{
					LOGCAT.DBG("DatabaseAsyncTask.doInBackground(): RemoveUsbDiskSong() Vender external storage capacity = "
							+ ((storageSize + 1) / (1024 * 1024)) + "MBytes");
				}
			}		
			
			// Each flag starts true and changes only when a removal is attempted and fails. A disk
			// that is still mounted therefore never causes -1000.
			if ( (!removeResult_vender) || (!removeResult_pelrotix))
			{
				result = -1000;
			}
			return (result);
		}
		
		/**
		 * Fills mSongRecordOfQuerySongByNo, which onPostExecute passes to
		 * AddOrInsertSongToPlaylistResult. The database's result code is returned unchanged.
		 */
		private int QuerySongBySongNo(String songNo)
		{
			int ret;
			
			ret = mDatabase.QuerySongBySongNo(songNo, mSongRecordOfQuerySongByNo);
			
			return (ret);
		}
		
		private int QuerySongTotalAmount()
		{
			int paras;			
			int result = 0;
			
			paras = mDatabase.QuerySongTotalAmount();
			// A negative count from the database means failure. The total is then reported as 0
			// with -1000.
			if (paras >= 0) {
		    	mQueryTotalItems = paras;
		    	LOGCAT.DBG(DBG_FLAG,CLASS_NAME,"DatabaseAsyncTask.doInBackground()" +
		    			".QuerySongTotalAmount() total amount: " + mQueryTotalItems);
			}
			else {
				mQueryTotalItems = 0;
				LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.doInBackground().QuerySongTotalAmount()" +
						" fault. (ErrCode:" + paras + ")");
				result = -1000;
			}
			
			return (result);
		}
		
		private int AccumulatePlayCount(String customId, String songNo)
		{
			int ret = 0;
			
			return (ret);
		}

		@Override
		protected Integer doInBackground(String... params){
			int result;
			boolean pelrotixMerged;
			boolean venderMerged;
			
			Karaoke app = (Karaoke)mContext.getApplicationContext();
			result = 0;
			// Outputs are reset before dispatch so a callback never shows the message or counts of
			// an earlier request. mMode is read here, when the task runs, not when execute was
			// called.
			mExceptionMessageFromServer = "";
			mQueryTotalPages = 0;
			mQueryTotalItems = 0;
			mQueryItemsOfMenu = 0;			
			switch (mMode) {
			case QUERY_SONG_MODE_NEW_SONG:
				result = QueryNewSong(params[0], params[1], params[2]);
				break;
				
			case QUERY_SONG_MODE_SONG_RANK:
				result = QuerySongRank(params[0], params[1], params[2], params[3]);
				break;
				
			case QUERY_SONG_MODE_SONG_BY_CATEGORY:
				result = QuerySongByCategory(params[0], params[1], params[2], params[3]);
				break;
				
			case QUERY_SINGER_TYPE:
				result = QuerySinger(params[0], params[1], params[2]);
				break;
				
			case QUERY_SONG_MODE_SONG_OF_SINGER:
				result = QuerySongOfSinger(params[0], params[1], params[2]);
				break;
			
			case QUERY_SONG_MODE_LOVE_SONG:
				result = QueryLoveSong(params[0], params[1]);
				break;
				
			case QUERY_SONG_MODE_SONG_BY_PHONETIC:
				result = QuerySongByPhonetic(params[0], params[1],
						params[2], params[3]);
				break;
				
			case QUERY_SONG_MODE_USER_FAVORITE_SONG:
				result = QueryUserFavorite(params[0], params[1], params[2], params[3]);
				break;

			case SET_DATA_MODE_ADD_USER_FAVORITE_SONG:
			case SET_DATA_MODE_DELETE_USER_FAVORITE_SONG:
				result = SetUserFavoriteSong(params[0], params[1], params[2], params[3], params[4]);
				break;			
			
			case QUERY_SONG_MODE_ORDER_HISTORY:
				result = QueryOrderHistory(params[0], params[1], params[2]);
				break;

			case ADD_SONG_TO_ORDER_HISTORY:
				result = AddSongToOrderHistory(params[0],params[1],params[2]);
				break;
			
			case QUERY_SONG_MODE_BY_NUMBER:
				result = QuerySongByNumber(params[0], params[1], params[2]);
				break;

			case QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER:
				result = QuerySongBySpeechRecognizer(params[0],params[1],params[2]);
				break;
				
			case ACCUMULATE_PLAY_COUNT:
				result = AccumulatePlayCount(params[0], params[1]);
				break;
				
			case ADD_OR_INSERT_SONG_TO_PLAYLIST:
				result = QuerySongBySongNo(params[0]);
				break;
				
			case QUERY_SONG_TOTAL_AMOUNT:
				result = QuerySongTotalAmount();
				break;
				
			case MERGE_USBDISK_SONG:
				// An empty path means there is nothing to merge from that storage.
				pelrotixMerged = (params[0].length() == 0) || (mergePelrotixUsbDiskSong(params[0]) == 0);
				// Both merges run even if the first fails. When both run, mQueryTotalItems holds
				// the second merge's count, and that is the count reported.
				venderMerged = (params[1].length() == 0) || (mergeVenderMidiSong(params[1]) == 0);
	            if (!pelrotixMerged || !venderMerged)
	            {
	            	result = -1000;
	            }
				break;
				
			case REMOVE_USBDISK_SONG:
				result = RemoveUsbDiskSong();
				break;
			
			// An unknown mode returns -1000. onPostExecute then finds no matching case either and
			// only logs.
			default:
				result = -1000;
				LOGCAT.ERR(CLASS_NAME,"DatabaseAsyncTask.doInBackground",
						"invalid argument. 'mMode':" + mMode);
			}
			
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		
		/**
		 * Runs on the UI thread and picks the callback by the current mMode. Song-list modes share
		 * UpdateSongListMenu; the other modes have their own result methods.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			if (mUiFunc != null)
			{					
				switch (mMode) {
				case QUERY_SONG_MODE_SONG_BY_CATEGORY:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SINGER_TYPE:
					mUiFunc.UpdateSingerListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSingerListMenu);
					break;
					
				case QUERY_SONG_MODE_SONG_OF_SINGER:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SONG_MODE_LOVE_SONG:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SONG_MODE_NEW_SONG:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SONG_MODE_SONG_RANK:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				// Unlike the other song-list modes, the number query reports through its own
				// callback with the same arguments.
				case QUERY_SONG_MODE_BY_NUMBER:
					mUiFunc.QuerySongByNumberResult(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;

				case QUERY_SONG_MODE_SONG_BY_PHONETIC:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SONG_MODE_USER_FAVORITE_SONG:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case QUERY_SONG_MODE_ORDER_HISTORY:
					mUiFunc.UpdateSongListMenu(result,mExceptionMessageFromServer,mQueryPageNo,
							mQueryTotalPages,mQueryItemsOfMenu,mRecordArrayOfSongListMenu);
					break;
					
				case SET_DATA_MODE_ADD_USER_FAVORITE_SONG:
					mUiFunc.AddUserFavoriteResult(result,mExceptionMessageFromServer,
							mUserFavoriteGroupID,mUserFavoriteSongNo,
							mUserFavoriteSongName,mUserFavoriteSourceID);					
					break;
					
				case SET_DATA_MODE_DELETE_USER_FAVORITE_SONG:	
					mUiFunc.DeleteUserFavoriteResult(result,mExceptionMessageFromServer,
							mUserFavoriteGroupID,mUserFavoriteSongNo,
							mUserFavoriteSongName,mUserFavoriteSourceID);
					break;
					
				case ADD_SONG_TO_ORDER_HISTORY:
					mUiFunc.DisplaySongQueryBusyIcon(false);
					break;
					
				case ACCUMULATE_PLAY_COUNT:
					mUiFunc.DisplaySongQueryBusyIcon(false);
					break;
					
				case ADD_OR_INSERT_SONG_TO_PLAYLIST:
					mUiFunc.AddOrInsertSongToPlaylistResult(result,
							mExceptionMessageFromServer,
							mAddSongToPlaylistType,
							mSongRecordOfQuerySongByNo);
					break;
					
				case QUERY_SONG_TOTAL_AMOUNT:
					mUiFunc.QuerySongTotalAmountResult(result,
							mExceptionMessageFromServer,
							mQueryTotalItems);
					break;
					
				case QUERY_SONG_MODE_BY_SPEECH_RECOGNIZER:
					mUiFunc.QuerySongBySpeechRecognizeResult(result,
							mExceptionMessageFromServer,
							mQueryPageNo,
							mQueryTotalPages,
							mQueryItemsOfMenu,
							mRecordArrayOfSongListMenu);
					break;
				case MERGE_USBDISK_SONG:
					mUiFunc.ResultOfMergeSongOnRemovableStorage(result,mQueryTotalItems);
					break;
				case REMOVE_USBDISK_SONG:
					mUiFunc.ResultOfRemoveSongOnRemovableStorage(result);
					break;
				default:
					LOGCAT.ERR(CLASS_NAME,"onPostExecute() of class DatabaseAsyncTask : " +
							"invalid param 'mMode'.");
				}					
			}
		}

		/**
		 * A cancelled task delivers no result callback; it only hides the busy icon that
		 * onPreExecute showed.
		 */
		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled();
			LOGCAT.DBG("onCancelled() of class DatabaseAsyncTask.");
			if (mUiFunc != null)
			{
				mUiFunc.DisplaySongQueryBusyIcon(false);
			}
		}
	}
}
