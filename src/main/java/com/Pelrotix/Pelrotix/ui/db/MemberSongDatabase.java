package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Song catalogue kept in one SQLite file in table SONGDATA. mSQLiteDB is opened directly by
 * OpenSongDB or Create, not by the helper's getters. Every method that checks mIsEnable returns
 * early until one of those two succeeds.
 */
public class MemberSongDatabase extends SQLiteOpenHelper
{
	// database version
	protected static final int DATABASE_VERSION = 1;
	
	// Song File Owner
	private static final int    VENDER_SONG_SONG_FILE_OWNER =  1	;
	
	private static final boolean DBG_FLAG = true ;															///> debug message flag.
	public static final String PELROTIX_USBDISK_SONG_SOURCE_ID="2U";	///> source id of songs in portable disk.
	public static final String YOUTUBE_SOURCE_ID = "Yt";
	public static final String VENDER_SONG_SOURCE_ID="V";
	private static final String CLASS_NAME = "MemberSongDatabase";					///> class name label for logcat use.
	
	private static final String SONGDATA_TABLE_NAME = "SONGDATA";					///> table name of song data.
	private static final String CHINESE_SONG_RANK_TABLE_NAME="ChineseSongRank";
	private static final String TAIWAN_SONG_RANK_TABLE_NAME="TaiwanSongRank";
	public static final int QUERY_ERROR_DATABASE_NOT_READY   = -1;
	public static final int QUERY_ERROR_FUNCTION_FAULT       = -2;
	public static final int QUERY_ERROR_SQLITE_EXCEPTION			=	 -3;
	
	public SQLiteDatabase mSQLiteDB;
	protected Context mContext;
	private String mDB_Name;
	/**
	 * This is true only after OpenSongDB or Create succeeds. It is cleared by a failed open or
	 * create and by a failed RemoveUserSong.
	 */
	private boolean mIsEnable;	
	private SongRecord mRecord;
	public MemberSongDatabase(Context context, String filepath)
	{
		// filepath serves both as the helper's database name and as the path for the direct opens
		// in OpenSongDB, Create and the queries.
		super(context, filepath, null, DATABASE_VERSION);
		mContext = context;
		mDB_Name = filepath;
		mIsEnable=false;
		mSQLiteDB=null;
		mRecord = new SongRecord();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// tables are created in Create().
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// do nothing.
	}
	
	@Override
	public synchronized void close()
	{
	  if(mSQLiteDB != null)
	  {
      // mSQLiteDB is opened with SQLiteDatabase.openDatabase, not through the helper, so
      // super.close() does not close it. It is closed here and nulled first.
      mSQLiteDB.close(); 
      mSQLiteDB = null;	    
	  }
		
		super.close();
		
			LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "close" ,"DB:" + mDB_Name );
	}
	
	public boolean OpenSongDB() throws SQLException
	{
	  try
	  {
	    // Without CREATE_IF_NECESSARY the file must already exist. A missing or unreadable file
	    // returns false rather than throwing.
	    mSQLiteDB = SQLiteDatabase.openDatabase(mDB_Name, null, SQLiteDatabase.OPEN_READWRITE);
	    mIsEnable = true;	      
	    LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "OpenDB","Success. " + mDB_Name );
	  }
	  catch (SQLiteException e)
	  {
     e.printStackTrace();
     LOGCAT.ERR(CLASS_NAME,"OpenDB","SQLiteException! " + mDB_Name);
     mIsEnable = false;
	  }
	  
	  return mIsEnable;
	}	

	public boolean Create()
	{
		try
		{
		  // CREATE_IF_NECESSARY creates the file. The IF NOT EXISTS clauses below let Create run
		  // against an existing file without error.
		  mSQLiteDB = SQLiteDatabase.openDatabase(mDB_Name, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			
			////> song data table.		
			mSQLiteDB.execSQL("CREATE TABLE IF NOT EXISTS " + SONGDATA_TABLE_NAME + " (" +
								DB_FIELD.NO + " VARCHAR(6)," +																	//  1.song no.
								DB_FIELD.SONG_LANGUAGE + " VARCHAR(1)," +												//  2.song language
								DB_FIELD.SONG_NAME_LENGTH + " VARCHAR(1)," +											//  3.song name length
								DB_FIELD.SONG_TYPE + " VARCHAR(1)," +														//  4.song type
								DB_FIELD.SONG_NAME + " NVARCHAR(100)," +				   										//  5.song name														
								DB_FIELD.SINGER + " NVARCHAR(80)," +				   										//  6.singer name							
								DB_FIELD.FILE_NAME + " VARCHAR(10)," +																	//  7.file name
								DB_FIELD.SONG_WRITER + " NVARCHAR(80)," +		 											//  8.song writer
								DB_FIELD.SONG_COMPOSE + " NVARCHAR(80)," +	    											//  9.song compose
								DB_FIELD.VOCAL + " VARCHAR(1)," +																		// 10.vocal
								DB_FIELD.GUIDE_SING_CHANNEL + " VARCHAR(1)," +												// 11.guide sing channel
								DB_FIELD.BG_VIDEO_ID + " VARCHAR(2)," +       								// 12.background video id
								DB_FIELD.LOVE_SONG + " VARCHAR(1)," +																		// 13.love song
								DB_FIELD.NEW_SONG + " VARCHAR(1)," +																			// 14.newest
								DB_FIELD.SINGER_TYPE + " VARCHAR(1)," +																	// 15.singer type
								DB_FIELD.SOURCE_ID + " VARCHAR(1)," +														// 16.the source id of the song 
								DB_FIELD.FILE_TYPE + " VARCHAR(1)," +                                    // 17.file type
								DB_FIELD.SONG_NAME_SYMBOL + " VARCHAR(10)," +	                  				// 18.name symbol			
								DB_FIELD.SINGER_NAME_SYMBOL + " VARCHAR(10)," +                       				// 19.singer symbol
								DB_FIELD.IS_FREE + " VARCHAR(1)," +                       				// 20.IsFree
								DB_FIELD.SONG_NAME_INDEX + " INTEGER," +                       				// 21.SongNameIndex
								DB_FIELD.SINGER_NAME_INDEX + " INTEGER)"      																					// 22.SingerNameIndex
								);
			// The unique index on No is what makes the INSERT OR IGNORE in every batch insert drop
			// rows with a song no that is already stored.
			mSQLiteDB.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON " + SONGDATA_TABLE_NAME + " (" + DB_FIELD.NO + " ASC)");
						
			mIsEnable = true;			
		}
		catch (SQLiteException e)
		{
		  e.printStackTrace();
		  LOGCAT.ERR(CLASS_NAME,"Create", "SQLiteException <" + mDB_Name + ">");
		  mIsEnable = false;
		}
		
		return mIsEnable;
	}
	
	
	/**
	 *  parse JSON String of Sync Database 
	 *  
	 *  @param objJsonStringOfSyncDatabase : JSON object of synchronous song data.
	 *  @return : return song record array if parsing success , else return null.
	 */	
	private MemberSongRecord[] ParseJsonStringOfSyncDatabase(JSONObject objJsonStringOfSyncDatabase)
	{
		MemberSongRecord[] songdata  =  null;
		int i=0;
		
		try
		{
			int res =  objJsonStringOfSyncDatabase.getInt("result");
			// Only result code 888 is accepted. Any other value returns null, and the caller
			// treats that as a parse failure.
			if(res != 888)
			{
				///>  get song data fault!
				LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSyncDatabase()", "synchronous song data fault.(result:" + res +")");
				return	null;
			}
			
			
			String songdataString=objJsonStringOfSyncDatabase.getString("songdata");
			// "songdata" holds the array encoded as a string. Each element is read as a string and
			// parsed again as an object.
			JSONArray songs = new JSONArray(songdataString);
			
			JSONObject	objSong=null;
			
			int songAmount = songs.length();
			// An empty array leaves songdata null, so an empty sync reports a parse failure to the
			// caller.
			if(songAmount > 0)
			{
			  ///> allocate memory for storing songs's information instances.
			  songdata  =  new MemberSongRecord[songAmount];

			  ///> parsing each song information from JSON.
    		for(i=0; i<songAmount; i++)
    		{
    			objSong=new JSONObject(songs.getString(i));
    			MemberSongRecord record = new MemberSongRecord();
    			record.No = objSong.getString("No");
    			record.SongLanguage = objSong.getString("SongLanguage");
    			record.SongNameLength = objSong.getString("SongNameLength");
    			record.SongType = objSong.getString("SongType");
    			record.SongName = objSong.getString("SongName");
    			record.Singer = objSong.getString("Singer");
    			record.FileName = objSong.getString("FileName");
    			// The JSON key is "SongWriter" while the column is SongWriting, which is the value
    			// of DB_FIELD.SONG_WRITER.
    			record.SongWriting  = objSong.getString("SongWriter");
    			record.SongCompose = objSong.getString("SongCompose");
    			record.Vocal = objSong.getString("Vocal");
    			record.GuideSingChannel = objSong.getString("GuideSingChannel");
    			record.BgVideoID =  objSong.getString("BgVideoID");
    			record.LoveSong = objSong.getString("LoveSong");
    			record.NewSong = objSong.getString("NewSong");
    			record.SingerType = objSong.getString("SingerType");
    			record.SourceID = objSong.getString("SourceID");
    			record.FileType = objSong.getString("FileType");
    			record.SongNameSymbol=objSong.getString("SongNameSymbol");
    			record.SingerNameSymbol = objSong.getString("SingerNameSymbol");
    			record.IsFree = objSong.getString("IsFree");
    			record.SongNameIndex=objSong.getInt("SongNameIndex");
    			record.SingerNameIndex=objSong.getInt("SingerNameIndex");
    			
    			// The text "null", in any case, becomes an empty string for Singer, SongWriting
    			// and SongCompose only. The other fields keep it as it is.
    			if(record.Singer.compareToIgnoreCase("null")==0)
    				record.Singer="";
    			if(record.SongWriting.compareToIgnoreCase("null")==0)
    				record.SongWriting="";
    			
    			if(record.SongCompose.compareToIgnoreCase("null")==0)
    				record.SongCompose="";
    			
    		  // If a JSON error happens partway, the catch below discards the array and
    		  // returns null.
    		  songdata[i] = record;
    		}		
			}
		}
			catch (JSONException e)
			{
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfSyncDatabase()","JSONException.");
				songdata = null;
			
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME,"ParseJsonStringOfSyncDatabase()","NullPointerException.");
			}
		
		return  songdata;
	}
	
	
	private MemberSongRecord[] ParseJsonStringOfSongRankInfo( String JsonStringOfSongRankInfo)
	{		
	 MemberSongRecord [] pRecord=null;
	 
	 // A null or empty input string returns null without parsing.
	 if(JsonStringOfSongRankInfo==null)
	 {
	  	LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSongRankInfo", "Json String Of Sync Database Is Null.");
	 	return null;
	 }
	 
	 if(JsonStringOfSongRankInfo.length()==0)
	 {
	  	LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSongRankInfo", "Json String Of Sync Database Is Empty.");
	 	return null;
	 }
	 	
		try
		{
			JSONObject jsonobj = new JSONObject(JsonStringOfSongRankInfo);
			
			String  res = jsonobj.getString("procresult");  
			
			// Success is the code "S00001", compared ignoring case. Any other code, an empty array
			// or a JSON error returns null.
			if(res.compareToIgnoreCase("S00001")==0)
			{
			 String SongRankInfo = jsonobj.getString("songdata");
			 JSONArray songRankInfo = new JSONArray(SongRankInfo);
			 
			 int songNo=songRankInfo.length();
			 
			 if(songNo > 0)
			 {
			 	pRecord=new MemberSongRecord[songNo];
			 	for(int i=0; i<songNo; i++)
			 	{
			 		JSONObject objSongRank = new JSONObject(songRankInfo.getString(i));
			 		MemberSongRecord rank = new MemberSongRecord();
			 		
			 		rank.No=objSongRank.getString("SongID");
			 		rank.SongName=objSongRank.getString("SongName");
			 		rank.Singer=objSongRank.getString("Singer");
			 		rank.SongType=objSongRank.getString("SongType");
			 		rank.Vocal=objSongRank.getString("Vocal");
			 		rank.IsFree=objSongRank.getString("IsFree");
			 		
			 		// The rank JSON carries only six fields. The rest are set to "" so the record
			 		// can be bound with bindString, which rejects null.
			 		rank.SongLanguage="";
			 		rank.SongNameLength="";
				  rank.FileName="";
				 	rank.SongWriting="";
				 	rank.SongCompose="";
				 	rank.GuideSingChannel="";
				 	rank.BgVideoID="";
				 	rank.LoveSong="";				
				 	rank.NewSong="";				 	
			  	rank.SingerType="";
			  	rank.SourceID="";			  	
			  	rank.FileType="";
			  	rank.SongNameSymbol="";
			  	rank.SingerNameSymbol="";
			  	
			 		pRecord[i]=rank;
			 	}	
			 }
			 else
			 {
			 	LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSongRankInfo", "JsonArray Is Empty!");
			 }
			}
			else
			{
		 		LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSongRankInfo", "Fault!(" + res + ")");
			}
		}
		catch (JSONException e)
		{
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "ParseJsonStringOfSongRankInfo", "JSONException!");
		}
	
		return  pRecord;
	}	
	
	/**
	 * @breif used to insert song records to database from user song record arraylist.
	 * @param UserSongs : user song record ArrayList.
	 * @return : the number of insert record. 
	 */
	public int BatchInsertRecordByUserSongRecordArrayList(ArrayList<UserSongRecord> UserSongs)
	{
		int InsertAmount=0;
		int Index=0;
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList","Database not enable! " + mDB_Name);
			return InsertAmount;
		}
	
		if(UserSongs==null)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList",	"UserSongRecord ArrayList is null");
			return 0;
		}
	
		if(UserSongs.size()==0)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList",	"UserSongRecord ArrayList is empty");
			return 0;
		}

		int song_number=UserSongs.size();
		
		mSQLiteDB.beginTransaction();
		
		try
		{
			try
			{
				// SongNameIndex and SingerNameIndex are left unbound (null).
				String cmd = "INSERT OR IGNORE INTO " + SONGDATA_TABLE_NAME +" (No,SongLanguage,SongNameLength,SongType,SongName,Singer," +
							 "FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong," +
							 "SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,"+
							 "IsFree,SongNameIndex,SingerNameIndex) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				SQLiteStatement stmt= mSQLiteDB.compileStatement(cmd);
				
				UserSongRecord sr;
				
				while(Index < song_number)
				{
					sr=UserSongs.get(Index);
					
					// A null field in sr makes bindString throw IllegalArgumentException, which is
					// not caught here. The finally block then ends the transaction without marking
					// it successful, so the whole batch rolls back.
					stmt.bindString(1, sr.No);
					stmt.bindString(2, sr.SongLanguage);
					stmt.bindString(3, sr.SongNameLength);
					stmt.bindString(4, sr.SongType);
					stmt.bindString(5, sr.SongName);
					stmt.bindString(6, sr.Singer);
					stmt.bindString(7, sr.FileName);
					stmt.bindString(8, sr.SongWriting);
					stmt.bindString(9, sr.SongCompose);
					stmt.bindString(10, sr.Vocal);
					stmt.bindString(11, sr.GuideSingChannel);
					stmt.bindString(12, sr.BgVideoID);
					stmt.bindString(13, sr.LoveSong);
					stmt.bindString(14, sr.NewSong);
					stmt.bindString(15, sr.SingerType);
					stmt.bindString(16, sr.SourceID);
					stmt.bindString(17, sr.FileType);
					stmt.bindString(18, sr.SongNameSymbol);
					stmt.bindString(19, sr.SingerNameSymbol);
					// Parameter 20 is IsFree, so songs inserted from this list are always stored
					// with IsFree "0".
					stmt.bindString(20, "0");
					
					stmt.execute();
					// Clearing after each row means parameters left unbound, such as 21 and 22,
					// stay NULL for every row rather than carrying over a previous row's value.
					stmt.clearBindings();
			
					Index++;
				}
				
				// This counts executed statements. Rows ignored as duplicate song nos are still
				// counted.
				InsertAmount = Index;
				stmt.close();
				mSQLiteDB.setTransactionSuccessful();
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();			
				LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList","SQLiteException.");
			}

		}
		finally
		{
			mSQLiteDB.endTransaction();
		}
		
		  LOGCAT.INFO(DBG_FLAG,CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList","Insert Record Num : " + InsertAmount);
		
		return InsertAmount;
	}

	
	/**
	 * @breif used to insert song records to database from song record arraylist.
	 * @param UserSongs : song record ArrayList.
	 * @return : the number of insert record. 
	 */
	public int BatchInsertRecordByUserSongRecordArrayList2(ArrayList<SongRecord> UserSongs)
	{
		int InsertAmount=0;
		int Index=0;
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList","Database not enable! " + mDB_Name);
			return InsertAmount;
		}
	
		if(UserSongs==null)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList",	"UserSongRecord ArrayList is null");
			return 0;
		}
	
		if(UserSongs.size()==0)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList",	"UserSongRecord ArrayList is empty");
			return 0;
		}

		int song_number=UserSongs.size();
		
		mSQLiteDB.beginTransaction();
		
		try
		{
			try
			{
				String cmd = "INSERT OR IGNORE INTO " + SONGDATA_TABLE_NAME +" (No,SongLanguage,SongNameLength,SongType,SongName,Singer," +
							 "FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong," +
							 "SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol"+
							 ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				SQLiteStatement stmt= mSQLiteDB.compileStatement(cmd);
				
				SongRecord sr;
				
				while(Index < song_number)
				{
					sr=UserSongs.get(Index);
					
					stmt.bindString(1, sr.No);
					stmt.bindString(2, sr.SongLanguage);
					stmt.bindString(3, sr.SongNameLength);
					stmt.bindString(4, sr.SongType);
					stmt.bindString(5, sr.SongName);
					stmt.bindString(6, sr.Singer);
					stmt.bindString(7, sr.FileName);
					stmt.bindString(8, sr.SongWriting);
					stmt.bindString(9, sr.SongCompose);
					stmt.bindString(10, sr.Vocal);
					stmt.bindString(11, sr.GuideSingChannel);
					stmt.bindString(12, sr.BgVideoID);
					stmt.bindString(13, sr.LoveSong);
					stmt.bindString(14, sr.NewSong);
					stmt.bindString(15, sr.SingerType);
					stmt.bindString(16, sr.SourceID);
					stmt.bindString(17, sr.FileType);
					stmt.bindString(18, sr.SongNameSymbol);
					stmt.bindString(19, sr.SingerNameSymbol);
					
					stmt.execute();
					// Clearing bindings stops one row's values from leaking into the next when the
					// statement is reused.
					stmt.clearBindings();
			
					Index++;
				}
				
				// This counts executed statements, including rows ignored as duplicate song nos.
				InsertAmount = Index;
				stmt.close();
				mSQLiteDB.setTransactionSuccessful();
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();			
				LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByUserSongRecordArrayList","SQLiteException.");
			}

		}
		finally
		{
			mSQLiteDB.endTransaction();
		}
		  LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList","Insert Record Num : " + InsertAmount);

		return InsertAmount;
	}
	
	/**
	 * @breif used to merge two song databases.
	 * @param strFileName : the name of the database file that want to be merged into original database.
	 * @param SpecificSourceID : source id given to every merged record , or null to keep the source id of each record.
	 * @return : the number of insert record. 
	 */
	public int MergeDB(String strFileName,String SpecificSourceID)
	{
		int InsertAmount=0;
		int RecordNo  = 0;
		int Index=0;
		String songno="";
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"MergeDB","Database not enable! " + mDB_Name);
			return InsertAmount;
		}

		Cursor RecordCursor = null;
		SQLiteDatabase db = null;
		
		try 
		{
			// The source file is only read. Columns are looked up by name below, so an older file
			// lacking some columns still merges, with "" stored for those columns.
			db=SQLiteDatabase.openDatabase(strFileName, null, SQLiteDatabase.OPEN_READONLY);
			RecordCursor = db.rawQuery("SELECT * FROM SONGDATA", null);
		}
		catch (SQLiteException e) 
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"MergeDB", "SQLiteException. query source DB fault.");
			if(db != null)
			  db.close();
			return InsertAmount;
		}
		
		if (RecordCursor != null) 
		{
			RecordNo = RecordCursor.getCount();
			
			if (RecordNo > 0) 
			{
				if (RecordCursor.moveToFirst()) 
				{
					int iNo = RecordCursor.getColumnIndex(DB_FIELD.NO);
					int iSongLanguage = RecordCursor.getColumnIndex(DB_FIELD.SONG_LANGUAGE);
					int iSongNameLength = RecordCursor.getColumnIndex(DB_FIELD.SONG_NAME_LENGTH);
					int iSongType = RecordCursor.getColumnIndex(DB_FIELD.SONG_TYPE);
					int iSongName = RecordCursor.getColumnIndex(DB_FIELD.SONG_NAME);
					int iSinger = RecordCursor.getColumnIndex(DB_FIELD.SINGER);
					int iFileName = RecordCursor.getColumnIndex(DB_FIELD.FILE_NAME);
					int iSongWriting = RecordCursor.getColumnIndex(DB_FIELD.SONG_WRITER);
					int iSongCompose = RecordCursor.getColumnIndex(DB_FIELD.SONG_COMPOSE);
					int iVocal = RecordCursor.getColumnIndex(DB_FIELD.VOCAL);
					int iGuideSingChannel = RecordCursor.getColumnIndex(DB_FIELD.GUIDE_SING_CHANNEL);
					int iBgVideoID = RecordCursor.getColumnIndex(DB_FIELD.BG_VIDEO_ID);
					int iLoveSong = RecordCursor.getColumnIndex(DB_FIELD.LOVE_SONG);
					int iNewSong = RecordCursor.getColumnIndex(DB_FIELD.NEW_SONG);
					int iSingerType = RecordCursor.getColumnIndex(DB_FIELD.SINGER_TYPE);
					int iFileType = RecordCursor.getColumnIndex(DB_FIELD.FILE_TYPE);
					int iSourceID = RecordCursor.getColumnIndex(DB_FIELD.SOURCE_ID);
					int iNameSymbol = RecordCursor.getColumnIndex(DB_FIELD.SONG_NAME_SYMBOL);
					int iSingerSymbol = RecordCursor.getColumnIndex(DB_FIELD.SINGER_NAME_SYMBOL);
					
					String source_id=""; 
					
					mSQLiteDB.beginTransaction();
				
					try
					{
					try
					{
						String cmd = "INSERT OR IGNORE INTO " + SONGDATA_TABLE_NAME +" (No,SongLanguage,SongNameLength,SongType,SongName,Singer," +
									 "FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong," +
									 "SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol"+
									 ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						
						SQLiteStatement stmt= mSQLiteDB.compileStatement(cmd);
						
						// a missing column (index -1) or a null value is stored as an empty string.
						while(Index < RecordNo)
						{
							songno	   = (iNo != -1) ? RecordCursor.getString(iNo) : null;
							if(songno==null)
									songno="";
							
							// A non-null SpecificSourceID replaces the source id of every merged
							// row, including for the vendor check below.
							if(SpecificSourceID !=null)
								source_id=SpecificSourceID;	
							else
							{
								source_id = (iSourceID != -1) ? RecordCursor.getString(iSourceID) : null;
								if(source_id==null)
								  source_id="";
							}
							
							if(source_id.compareTo(VENDER_SONG_SOURCE_ID)==0)
							{
								// Vendor records need a six-character song no starting with '9'.
								// For example "912345" is kept, while "12345" and "812345" are
								// logged and skipped. Skipped rows are not counted in
								// InsertAmount. When SpecificSourceID is "V", every merged record
								// goes through this check.
								if(songno.length() != 6 || songno.charAt(0)!= '9')
								{
                  LOGCAT.ERR(CLASS_NAME,"MergeDB","Invalid Song No: " + songno);
                  Index++;
                  RecordCursor.moveToNext();
      						continue;
								}
							}						
	
							// bindString throws IllegalArgumentException on a null value. Every
							// column read below is therefore turned into "" first, including
							// columns absent from the source file (index -1).
							stmt.bindString(1, songno);

							String songLanguage = (iSongLanguage != -1) ? RecordCursor.getString(iSongLanguage) : null;
							if(songLanguage==null)
								songLanguage="";
							stmt.bindString(2, songLanguage);
							
							String songNameLength = (iSongNameLength != -1) ? RecordCursor.getString(iSongNameLength) : null;
							if(songNameLength==null)
								songNameLength="";
							stmt.bindString(3,songNameLength);
	
							String songType = (iSongType != -1) ? RecordCursor.getString(iSongType) : null;
							if(songType==null)
								songType="";
							stmt.bindString(4,songType );
	
							String songName = (iSongName != -1) ? RecordCursor.getString(iSongName) : null;
							if(songName==null)
								songName="";
							stmt.bindString(5,songName );
	
							String singer = (iSinger != -1) ? RecordCursor.getString(iSinger) : null;
							if(singer==null)
								singer="";
							stmt.bindString(6,singer );
	
	
							String fileName = (iFileName != -1) ? RecordCursor.getString(iFileName) : null;
							if(fileName==null)
								fileName="";
							stmt.bindString(7, fileName);
	
							String songWriting = (iSongWriting != -1) ? RecordCursor.getString(iSongWriting) : null;
							if(songWriting==null)
								songWriting="";
							stmt.bindString(8,songWriting );
	
							String songCompose = (iSongCompose != -1) ? RecordCursor.getString(iSongCompose) : null;
							if(songCompose==null)
								songCompose="";
							stmt.bindString(9,songCompose );
	
							String vocal = (iVocal != -1) ? RecordCursor.getString(iVocal) : null;
							if(vocal==null)
								vocal="";
							stmt.bindString(10,vocal );
							
	
							String guideSingChannel = (iGuideSingChannel != -1) ? RecordCursor.getString(iGuideSingChannel) : null;
							if(guideSingChannel==null)
								guideSingChannel="";
							stmt.bindString(11, guideSingChannel);
	
							String bgVideoID = (iBgVideoID != -1) ? RecordCursor.getString(iBgVideoID) : null;
							if(bgVideoID==null)
								bgVideoID="";
							stmt.bindString(12,bgVideoID );
	
							String loveSong = (iLoveSong != -1) ? RecordCursor.getString(iLoveSong) : null;
							if(loveSong==null)
								loveSong="";
							stmt.bindString(13, loveSong);
	
							String newSong = (iNewSong != -1) ? RecordCursor.getString(iNewSong) : null;
							if(newSong==null)
								newSong="";
							stmt.bindString(14, newSong);
							
	
							String singerType = (iSingerType != -1) ? RecordCursor.getString(iSingerType) : null;
							if(singerType==null)
								singerType="";
							stmt.bindString(15, singerType);
	
						
							stmt.bindString(16, source_id);
	
							String fileType = (iFileType != -1) ? RecordCursor.getString(iFileType) : null;
							if(fileType ==null)
								fileType="";
							stmt.bindString(17, fileType);
	
							String songNameSymbol = (iNameSymbol != -1) ? RecordCursor.getString(iNameSymbol) : null;
							if(songNameSymbol==null)
								songNameSymbol="";
							stmt.bindString(18, songNameSymbol);
	
							String singerNameSymbol = (iSingerSymbol != -1) ? RecordCursor.getString(iSingerSymbol) : null;
							if(singerNameSymbol==null)
								singerNameSymbol="";
							stmt.bindString(19, singerNameSymbol);
							
							stmt.execute();
							stmt.clearBindings();
	
							Index++;
							// InsertAmount counts executed statements. A song no already present
							// is ignored by the unique index but still counted.
							InsertAmount++;
							RecordCursor.moveToNext();
						}
						stmt.close();
						///> end of batch insert.
					}
					catch (SQLiteException e)
					{
						e.printStackTrace();						  
						LOGCAT.ERR(CLASS_NAME,"MergeDB", "SQLiteException. insert record fault.");
					}
					
					mSQLiteDB.setTransactionSuccessful();
					}
					finally
					{
						mSQLiteDB.endTransaction();
					}
				}			
			}
			
			RecordCursor.close();
		}
		
		if(db != null)
		  db.close();

		LOGCAT.INFO(DBG_FLAG,CLASS_NAME,"MergeDB","Insert Record Num : " + InsertAmount);
		return InsertAmount;
	}
	
	/**
	 * get content string from specific field of the record referred by cursor.
	 * @param record_cursor : the database record cursor referred to a specific record of song.
	 * @param field_name    : database field name.
	 * @return : content string of the field , " " if the field is missing or null.
	 */
	private String GetRecordFieldContentString(Cursor record_cursor, String field_name)
	{
	  // A missing column or a NULL value yields a single space, not an empty string. The "null"
	  // checks in callers only catch the stored text "null".
	  String content = " ";
	  
	  try
	  {
	    int index = record_cursor.getColumnIndex(field_name);
	    if(index >= 0)
	    {
	      content = record_cursor.getString(index);
	      if(content == null)
	      {
	        content = " ";
	      }
	    }
	  }
	  catch(Exception e)
	  {
	    e.printStackTrace();
	    LOGCAT.ERR(CLASS_NAME,"GetRecordFieldContentString","Exception!");
	  }
	  
	  return content;
	}
	
	/**
	 * escape single quotes of a value that is put into a quoted SQLite string literal.
	 * @param value : raw value , null is returned as null.
	 * @return : escaped value.
	 */
	private static String EscapeSQLiteString(String value)
	{
		if(value == null)
			return null;
		
		// This doubles each single quote, so O'Neil becomes O''Neil. Only quotes are escaped, so %
		// and _ in a value still act as wildcards inside LIKE patterns. A null result concatenated
		// into a query becomes the text null.
		return value.replace("'", "''");
	}
	
	/**
	 * @breif query song by song id.
	 * @param SongNo : song id that been neeed to query.
	 * @return : return query reuslt(song record), or null if there is no data of song match.
	 */	
	public SongRecord QueryPublicSongBySongNo(String SongNo)
	{
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryPublicSongBySongNo","Error,Database not enable! " + mDB_Name);
			return null;
		}
		
		Cursor RecordCursor=null;

		// Only a row with SourceID '2' and one of the listed FileType values is returned. Any
		// other row with the same No yields null.
		String SQLiteSyntax="SELECT * FROM SONGDATA WHERE SourceID = '2' AND FileType IN('3','4','5','7','A') AND No = '"+EscapeSQLiteString(SongNo)+"'";
		SongRecord ResultRecord = null;

		try 
		{
		  RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);
		}
		catch (SQLiteException e) 
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"QueryPublicSongBySongNo", "SQLiteException! SQLiteSyntax: " + SQLiteSyntax);
			return null;
		}

		if (RecordCursor.getCount()> 0)
		{
			if (RecordCursor.moveToFirst ())
			{
				ResultRecord = new SongRecord();
				CursorToSongRecord(ResultRecord, RecordCursor);
			}
		}			
		
		RecordCursor.close();
	  return ResultRecord;
	}			
	
	
	/**
	 * @breif execute a SQLiteSyntax and return number of record that it select.
	 * @param SQLiteSyntax : an valid SQLiteSyntax.
	 * @return :(1) return a number(equal or bigger than 0)  : query record succes.
	 *          (-2) QUERY_ERROR_FUNCTION_FAULT			  : function fault.
   *          (-3) QUERY_ERROR_SQLITE_EXCEPTION			: SQLiteException.
	 */
	private int QueryCount(String SQLiteSyntax)
	{
		try 
		{
			int RecordNo  = 0;
			Cursor RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);
			
			if(RecordCursor != null)
			{
				if (RecordCursor.getCount()> 0)
				{
					if (RecordCursor.moveToFirst ())
					{
						// The count is read from column 0. A query with no rows returns 0, not an
						// error code.
						RecordNo = RecordCursor.getInt(0);
					}
					else
					{
						RecordNo = QUERY_ERROR_FUNCTION_FAULT;
						LOGCAT.ERR(CLASS_NAME,"QueryCount","moveToFirst() fault.");
					}
				}
				
				RecordCursor.close();
			}
			
			return RecordNo ;
		}
		catch (SQLiteException e)
		{
		  e.printStackTrace();
		  LOGCAT.ERR(CLASS_NAME,"QueryCount", "SQLiteException. " + SQLiteSyntax);
		}
		
		return QUERY_ERROR_SQLITE_EXCEPTION;
	}
	
	
	/**
	 * transmit data that were get from table to SongRecord.
	 * @param ResultRecord : song record data cell.
	 * @param cursor       : database table cursor.
	 */
	private void CursorToSongRecord(SongRecord ResultRecord, Cursor cursor)
	{
	  // Missing columns and NULL values come back as " ". Only Singer, SongWriting and SongCompose
	  // also turn the text "null" into "".
	  ResultRecord.No				= GetRecordFieldContentString(cursor, DB_FIELD.NO);							
		ResultRecord.SongType     = GetRecordFieldContentString(cursor, DB_FIELD.SONG_TYPE);					
		ResultRecord.SongName     = GetRecordFieldContentString(cursor, DB_FIELD.SONG_NAME);
		ResultRecord.Singer       = GetRecordFieldContentString(cursor, DB_FIELD.SINGER);	
		ResultRecord.FileName     = GetRecordFieldContentString(cursor, DB_FIELD.FILE_NAME);
		ResultRecord.SongWriting  = GetRecordFieldContentString(cursor, DB_FIELD.SONG_WRITER);	
		ResultRecord.SongCompose  = GetRecordFieldContentString(cursor, DB_FIELD.SONG_COMPOSE); 
		ResultRecord.Vocal        = GetRecordFieldContentString(cursor, DB_FIELD.VOCAL);            
		ResultRecord.GuideSingChannel = GetRecordFieldContentString(cursor, DB_FIELD.GUIDE_SING_CHANNEL);	
		ResultRecord.BgVideoID    = GetRecordFieldContentString(cursor, DB_FIELD.BG_VIDEO_ID);
		ResultRecord.SingerType   = GetRecordFieldContentString(cursor, DB_FIELD.SINGER_TYPE);				
		ResultRecord.SourceID     = GetRecordFieldContentString(cursor, DB_FIELD.SOURCE_ID);
		ResultRecord.FileType     = GetRecordFieldContentString(cursor, DB_FIELD.FILE_TYPE);
		
		if(ResultRecord.Singer.compareToIgnoreCase("null")==0)
			ResultRecord.Singer="";
		
		if(ResultRecord.SongWriting.compareToIgnoreCase("null")==0)
			ResultRecord.SongWriting="";
		
		if(ResultRecord.SongCompose.compareToIgnoreCase("null")==0)
			ResultRecord.SongCompose="";
	}
	
	
	/**
	 * @breif Get Database Record Content by SQLiteSyntax.
	 * @param SQLiteSyntax     : an valid SQLiteSyntax for query record(select).
	 * @param SongRecordMemory : array of song record class's instance for storing query data.
	 * @return : return the amount of the record that it get , -2 if moveToFirst() fails , -3 on SQLiteException.
	 */
	private int QueryRecordBySQLiteSyntax(String SQLiteSyntax, SongRecord[]SongRecordMemory)
	{
		// Returns the number of records stored, -2 if moveToFirst fails, or -3 on SQLiteException.
		int RecordNo  = 0;
		
		try 
		{
			Cursor RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);			
			
			if(RecordCursor != null)
			{
				if (RecordCursor.getCount()> 0)
				{
				  if (RecordCursor.moveToFirst ())
					{
						do
						{
							// Rows beyond the array length are walked but not stored, so the
							// result is capped at SongRecordMemory.length. The elements must
							// already be allocated, because CursorToSongRecord writes into them.
							if(RecordNo<SongRecordMemory.length)
							{ 
								CursorToSongRecord(SongRecordMemory[RecordNo], RecordCursor);
								RecordNo++;
							}
						}while (RecordCursor.moveToNext ());
					}
					else
					{
            RecordNo = -2;
            LOGCAT.ERR(CLASS_NAME,"QueryRecordBySQLiteSyntax", "RecordCursor.moveToFirst() fault.");
					}
				}
				
				RecordCursor.close();
			}
			
	  	return  RecordNo;
		}
		catch (SQLiteException e) 
		{
		  e.printStackTrace();
      LOGCAT.ERR(CLASS_NAME,"QueryRecordBySQLiteSyntax", "SQLiteException. " + SQLiteSyntax);
		}
		 
		return -3;
	}

	
	private int GetTotalPage(int iRecordNo, int iPageAmount)
	{
	   	// This is ceiling division, for example 25 records at 10 per page gives 3. There is no
	   	// zero guard, so iPageAmount must be non-zero.
	   	int totalpage = (iRecordNo / iPageAmount);
	   	if((iRecordNo % iPageAmount) != 0)
    		totalpage+=1;
		
    	return totalpage;
	}	

	
	/**
	 * @breif inquire a record from database,that song no matches the specific song no 'SONG_NO'.
	 * @param SONG_NO : song id matched by inquire.
	 * @param InquireRecord : record that receives the inquired data.
	 * @return : 0 if the record is found ,
	 *           -1102 for invalid argument ,
	 *           -3003 if no record matches ,
	 *           -9001 on SQLiteException ,
	 *           -1000 on other fault.
	 */	
	private int QueryRecordBySongNo(String SONG_NO,SongRecord InquireRecord)
	{
		// Returns 0 when found, -1102 for invalid arguments, -3003 when no row matches, -9001 on
		// SQLiteException, and -1000 otherwise.
		if(InquireRecord == null) {
		  LOGCAT.ERR(CLASS_NAME,"QueryRecordBySongNo","invalid argument. 'Record' is null.");
		  return -1102;
		}
		
		if(SONG_NO == null || SONG_NO.length() == 0) {
      LOGCAT.ERR(CLASS_NAME,"QueryRecordBySongNo","invalid argument. 'SongNo' is null or empty.");
      return -1102;
		}
		
		// The record is reset before querying, so on a miss or an error it holds reset values
		// rather than data from an earlier call.
		InquireRecord.Reset();
		
		String SQLiteSyntax="SELECT * FROM SONGDATA WHERE No = '"+EscapeSQLiteString(SONG_NO)+"'";
		int ReturnValue;
		try
		{
			Cursor RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);
			ReturnValue = -1000;
			
			if(RecordCursor != null)
			{
				if (RecordCursor.getCount()> 0)
				{
				  if (RecordCursor.moveToFirst ())
					{
						// Only the first row is used. No is unique under idx_songid, so at most
						// one row matches.
						CursorToSongRecord(InquireRecord,RecordCursor);
						ReturnValue = 0;
					}
					else
					{
						 LOGCAT.ERR(CLASS_NAME,"QueryRecordBySongNo", "RecordCursor.moveToFirst() fault.");
					}
				}
				else
				{
				  ReturnValue = -3003;
				}
				
				RecordCursor.close();
			}
			else
			{
			  LOGCAT.ERR(CLASS_NAME,"QueryRecordBySongNo", "SQLiteDatabase.rawQuery() return null.");
			}
			
		}
		catch(SQLiteException  e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"QueryRecordBySongNo","SQLiteException.");
			ReturnValue = -9001;
		}

		return ReturnValue;
	}
	

	/**
	 * @breif query song by song id.
	 * @param SongNo : song id that been neeed to query.
	 * @param InquireRecord : record that receives the query result.
	 * @return : 0 if the song is found , else error code.
	 */
	public int QuerySongBySongNo(String SongNo,SongRecord InquireRecord)
	{
		// This returns the codes of QueryRecordBySongNo: 0 when found, negative otherwise.
		return QueryRecordBySongNo(SongNo,InquireRecord);
	}

	
	/**
	 * @breif query song by song id.
	 * @param SongNo : song id that been neeed to query.
	 * @return : return query reuslt(song record), or null if there is no data of song match.
	 */
	public SongRecord QuerySongBySongNo(String SongNo)
	{
		SongRecord CopyPublicRecord=new SongRecord();
		int ERR_TYPE=QueryRecordBySongNo(SongNo,CopyPublicRecord);
		
		// Every non-zero code, including invalid arguments and "not found", is reported as null.
		if (ERR_TYPE==0)
		{
			return CopyPublicRecord;
		}
		
		return null;
	}
	
	/**
	 * @breif remove user song record from database.
	 * @param UserFolder : source id of the songs that will be removed.
	 * @return : true if this operation is success , else return false.
	 */		
	public boolean RemoveUserSong(String UserFolder)
	{
		if(!mIsEnable)
    {
			LOGCAT.ERR(CLASS_NAME,"RemoveUserSong() error,Database not enable! " + mDB_Name);
			return	mIsEnable;
    }
    
		try
		{
			// Every row whose SourceID equals UserFolder is deleted. A null UserFolder matches the
			// text 'null'.
			String SQLiteSyntax = "DELETE FROM " + SONGDATA_TABLE_NAME+" WHERE " + DB_FIELD.SOURCE_ID + " = " + "'" + EscapeSQLiteString(UserFolder) +"'";			
			mSQLiteDB.execSQL(SQLiteSyntax);
			mIsEnable=true;
			
			LOGCAT.INFO(DBG_FLAG, CLASS_NAME,"RemoveUserSong(" + UserFolder + ") success.");
		}
		catch(SQLiteException e)
		{
		   e.printStackTrace();
		   LOGCAT.ERR(CLASS_NAME,"RemoveUserSong() SQLiteException!");
		   // A failed delete clears mIsEnable. Every gated method then refuses to run until
		   // OpenSongDB or Create succeeds again.
		   mIsEnable=false;
		}
		
		return	mIsEnable;
	}
		

	/**
	 * @breif query all song record.
	 * @return : list of all song records , or null if there is none.
	 */
	public ArrayList<UserSongRecord> QueryAllRecord()
  {
	  ArrayList<UserSongRecord> songList= new ArrayList<UserSongRecord>();
    
    String SQLiteSyntax = "SELECT * FROM " + SONGDATA_TABLE_NAME;
    
    try
    {
      UserSongRecord     tmpRecord;
      
      Cursor RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);        
      if(RecordCursor != null)
      {
        if (RecordCursor.getCount()> 0)
        {
          if (RecordCursor.moveToFirst ())
          {
           do
           {
             tmpRecord = new UserSongRecord();

             tmpRecord.No                    = GetRecordFieldContentString(RecordCursor, DB_FIELD.NO);        
             tmpRecord.SongType         = GetRecordFieldContentString(RecordCursor, DB_FIELD.SONG_TYPE); 		           
             tmpRecord.SongName        = GetRecordFieldContentString(RecordCursor, DB_FIELD.SONG_NAME);
             tmpRecord.Singer               = GetRecordFieldContentString(RecordCursor, DB_FIELD.SINGER); 
             tmpRecord.FileName          = GetRecordFieldContentString(RecordCursor, DB_FIELD.FILE_NAME);				
             tmpRecord.SongWriting       = GetRecordFieldContentString(RecordCursor, DB_FIELD.SONG_WRITER);              
             tmpRecord.SongCompose       = GetRecordFieldContentString(RecordCursor, DB_FIELD.SONG_COMPOSE); 		           
             tmpRecord.Vocal                   = GetRecordFieldContentString(RecordCursor, DB_FIELD.VOCAL);              
             tmpRecord.GuideSingChannel = GetRecordFieldContentString(RecordCursor, DB_FIELD.GUIDE_SING_CHANNEL); 
             tmpRecord.BgVideoID            = GetRecordFieldContentString(RecordCursor, DB_FIELD.BG_VIDEO_ID);   
             tmpRecord.SingerType         = GetRecordFieldContentString(RecordCursor, DB_FIELD.SINGER_TYPE);                         
             tmpRecord.SourceID            = GetRecordFieldContentString(RecordCursor, DB_FIELD.SOURCE_ID);       
             tmpRecord.FileType               = GetRecordFieldContentString(RecordCursor, DB_FIELD.FILE_TYPE);         
             
             if(tmpRecord.Singer.compareToIgnoreCase("null")==0)
            	 tmpRecord.Singer="";
             
             if(tmpRecord.SongWriting.compareToIgnoreCase("null")==0)
            	 tmpRecord.SongWriting="";
             
             if(tmpRecord.SongCompose.compareToIgnoreCase("null")==0)
            	 tmpRecord.SongCompose="";        	 
             
             songList.add(tmpRecord);
           }while (RecordCursor.moveToNext ());
          }
          else
          {
           LOGCAT.ERR(CLASS_NAME,"QueryRecordBySQLiteSyntax(): RecordCursor.moveToFirst() fault.");
          }
         }
         RecordCursor.close();
        }
      }
      catch (SQLiteException e) 
      {
        e.printStackTrace();
         LOGCAT.ERR(CLASS_NAME,"QueryCount() SQLiteException.");
      }			
      
      // An empty table or a SQLiteException returns null, never an empty list. Only the thirteen
      // fields set above are filled. LoveSong, NewSong, SongLanguage and the symbol and index
      // fields are left as the constructor sets them.
      if(songList.size()==0)
    	  return null;
      else
    	  return songList;   
	}
	
		
	private int InsertTransaction(MemberSongRecord[] SongData)
	{
		int Index = 0;
		int ReturnValue = 0;
		
		// Error codes: -1301 for a null array, -1102 for an empty array, and -9002 if a statement
		// fails. Every element must be non-null, with non-null string fields for bindString.
		if(SongData== null)
		{ 
			LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "Invalid Argument <null pointer>.");
			return -1301;
		}
		
		if(SongData.length==0)
		{ 
  	  LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "Invalid Argument <empty array>.");
    	return -1102;
		}
		
		int AmountOfBatchInsertRecord = SongData.length;
		
		mSQLiteDB.beginTransaction();
		
		try{
		try{
  			String cmd = "INSERT OR IGNORE INTO " + SONGDATA_TABLE_NAME + " (" + DB_FIELD.NO + "," + 
                                                            	  DB_FIELD.SONG_LANGUAGE +"," +
                                                            	  DB_FIELD.SONG_NAME_LENGTH +"," +
                                                            	  DB_FIELD.SONG_TYPE + "," +
                                                            	  DB_FIELD.SONG_NAME + "," +
                                                            	  DB_FIELD.SINGER + "," +
                                                            	  DB_FIELD.FILE_NAME + "," +
                                                            	  DB_FIELD.SONG_WRITER +"," +
                                                            	  DB_FIELD.SONG_COMPOSE + "," +
                                                            	  DB_FIELD.VOCAL +"," +
                                                            	  DB_FIELD.GUIDE_SING_CHANNEL + "," +
                                                            	  DB_FIELD.BG_VIDEO_ID + "," +
                                                            	  DB_FIELD.LOVE_SONG + "," +
                                                            	  DB_FIELD.NEW_SONG +"," +
                                                            	  DB_FIELD.SINGER_TYPE + "," +
                                                            	  DB_FIELD.SOURCE_ID +"," +
                                                            	  DB_FIELD.FILE_TYPE + "," +
                                                            	  DB_FIELD.SONG_NAME_SYMBOL + "," +
                                                            	  DB_FIELD.SINGER_NAME_SYMBOL + "," +
                                                            	  DB_FIELD.IS_FREE + "," +
                                                            	  DB_FIELD.SONG_NAME_INDEX + "," +
                                                            	  DB_FIELD.SINGER_NAME_INDEX +
                                                            	  ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  			SQLiteStatement stmt= mSQLiteDB.compileStatement(cmd);
  			
    		while(Index < AmountOfBatchInsertRecord)
    		{
            stmt.bindString(1,  SongData[Index].No);
       	    stmt.bindString(2,  SongData[Index].SongLanguage);
       	    stmt.bindString(3,  SongData[Index].SongNameLength);
            stmt.bindString(4,  SongData[Index].SongType);
            stmt.bindString(5,  SongData[Index].SongName);
            stmt.bindString(6,  SongData[Index].Singer);
            stmt.bindString(7,  SongData[Index].FileName);
            stmt.bindString(8,  SongData[Index].SongWriting);
            stmt.bindString(9,  SongData[Index].SongCompose);
            stmt.bindString(10, SongData[Index].Vocal);
            stmt.bindString(11, SongData[Index].GuideSingChannel);
            stmt.bindString(12, SongData[Index].BgVideoID);
            stmt.bindString(13, SongData[Index].LoveSong);
            stmt.bindString(14, SongData[Index].NewSong);
            stmt.bindString(15, SongData[Index].SingerType);
            stmt.bindString(16, SongData[Index].SourceID);
            stmt.bindString(17, SongData[Index].FileType);
            stmt.bindString(18, SongData[Index].SongNameSymbol);
            stmt.bindString(19, SongData[Index].SingerNameSymbol);
            stmt.bindString(20, SongData[Index].IsFree);
            stmt.bindLong  (21, SongData[Index].SongNameIndex);
            stmt.bindLong  (22, SongData[Index].SingerNameIndex);
          	stmt.execute();
        	  stmt.clearBindings();

       	  Index++;
    		  // This counts executed statements. A row whose No already exists is dropped by
    		  // INSERT OR IGNORE under the unique index idx_songid, but it is still counted here.
    		  ReturnValue++;
    		}
    		stmt.close();
  		}
		  catch(SQLiteException  e)
		  {
			  e.printStackTrace();
			  LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "SQLiteException!");
			  ReturnValue = -9002;
		  }

  		// This is also reached after a caught SQLiteException, so statements that ran before the
  		// failure are committed. The method still returns -9002.
  		mSQLiteDB.setTransactionSuccessful();
		}
		finally
		{
  		mSQLiteDB.endTransaction();
		}

		return ReturnValue;
	}

	
	/**
	 * @breif used to insert song records to database from a specific JSON object.
	 * @param JObject : JSON object of synchronous song data.
	 * @return : the number of insert record. 
	 */
	public int BatchInsertRecordByJsonString(JSONObject JObject)
	{
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByJsonString","database not enable! " + mDB_Name);
			return 0;
		}
		
		if(JObject == null)
		{
			LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByJsonString","invalid parameter , 'JsonObjectOfSyncDatabase' is null.");
			return 0;
		}
		
		///////////////////////////////////////////////
		MemberSongRecord[] SongData = ParseJsonStringOfSyncDatabase(JObject);
		
		if(SongData == null)
		{
		  LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByJsonString","parse JSON string of synchronous song data fault.");
		  return 0;
		}
		
		///////////////////////////////////////////////
		int ReturnValue = InsertTransaction(SongData);
		// InsertTransaction reports failures as negative codes. Here every failure, like a
		// disabled database or a parse fault, collapses to 0, which cannot be told apart from
		// nothing inserted.
		if(ReturnValue < 0)
		{
		  LOGCAT.ERR(CLASS_NAME,"BatchInsertRecordByJsonString","InsertTransaction() fault <ErrorCode:" + ReturnValue + ">.");
		  return 0;
		}
		
		///////////////////////////////////////////////
		   LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByJsonString", "InsertRecords: " + ReturnValue);
		return ReturnValue;
	}
	
	/**
	 * @breif : calculate total pages.
	 * @param ItemAmount : total items.
	 * @param PageAmount : items per page.
	 * @return : number of pages , 0 if there is no item.
	 */			
	public static int CalculateTotalPage(int ItemAmount, int PageAmount)
	{
		// Zero items returns 0 before dividing, so PageAmount may be 0 only in that case.
		// Otherwise integer division by 0 throws ArithmeticException.
		if(ItemAmount == 0)
		{
			return 0;
		}
		
		// This is ceiling division: 25 items at 10 per page gives 2 full pages plus 1, which is 3,
		// while 20 items gives exactly 2.
		int TotalPage = (ItemAmount / PageAmount);
   	if((ItemAmount % PageAmount) != 0)
    	TotalPage+=1;
  
    	return TotalPage;
	}


  /**
	 * protected method for get number of total item of specific query sentence.
	 * @param SQLiteSyntax : siingle table's query SQLite sentence.
	 * @return : 0 or number of positive , or smaller than 0 if it's a error code.
	 */	
	protected int GetNumberOfQueryRecord(String SQLiteSyntax)
	{
		// Error codes: -3002 when the database is not enabled, -1102 for a null or empty query,
		// -9001 on SQLiteException, and -1000 for other faults.
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord"," fault , database not enable! " + mDB_Name);
			return -3002;
		}
		
		if(SQLiteSyntax == null)
		{
			LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord","invalid argument. 'SQLiteSyntax' is null.");
			return -1102;
		}
		
		if(SQLiteSyntax.length() == 0)
		{
			LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord","invalid argument. 'SQLiteSyntax' is empty.");
			return -1102;
		}
		
		///////////////////////////////////////////////////////
		try
		{
		  int RecordNo = -1000;
	    Cursor RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax,null);
      if(RecordCursor != null)
      {
        if (RecordCursor.getCount()> 0)
        {
          if (RecordCursor.moveToFirst ())
          {
            // The count is read from column 0 of row 0, so SQLiteSyntax must be a COUNT-style
            // query. Any other select returns whatever its first column holds.
            RecordNo = RecordCursor.getInt(0);
          }
          else
          {
            LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord","Cursor.moveToFirst() fault.");
          }
        }
        else
          RecordNo=0;
	      
        RecordCursor.close();
        return RecordNo;
      }
      else
      {
        LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord","SQLiteDatabase.rawQuery() return null.");
      }
		}
		catch (SQLiteException e)
		{
		  e.printStackTrace();
      LOGCAT.ERR(CLASS_NAME,"GetNumberOfQueryRecord", "SQLiteException. " + SQLiteSyntax);
      return -9001;
		}
		
		return -1000; 
	}

	
	/**
	 * protected method for query specific kind of song's record and process data paging.
	 * @param strItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param strPageNo           : 1 or more , page no [request].
	                                EX. request 1st page of menu set '1'.
	 * @param SQLiteSyntaxOfQueryCount : SQLite syntax for query the result set's number of song items.
	 * @param SQLiteSyntaxOfQueryRecord : SQLite syntax for query the result set's record.
	                                      for example 'select * from SONGDATA where .... order by ....'
	 * @param SongRecordMemory : memory for storing queried song record array , array's size equal to 'strItemAmountOfMenu'
	 * @param QueryResultInfo  : query result info of the page.
	 * @return : 0(success) or error code(negative integer).
	 */		
	protected int QueryRecordByPage(String strItemAmountOfMenu, String strPageNo, String SQLiteSyntaxOfQueryCount,
	                                String SQLiteSyntaxOfQueryRecord, SongRecord[]SongRecordMemory, QueryPageResult QueryResultInfo)
	{
		////////////////////////////////////////////
		if(QueryResultInfo == null)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","invalid argument. 'QueryInfo' is null.");
			return -1102;
		}

		// Result info is zeroed before any other check, so callers see zeros on every error return
		// after this point.
		QueryResultInfo.TotalItems  = 0;
		QueryResultInfo.TotalPages  = 0;
		QueryResultInfo.ItemsOfMenu = 0;
		QueryResultInfo.PageNo      = 0;
		////////////////////////////////////////////
		
		/////////////////////////////////////////////
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME, "QueryRecordByPage", "error,Database not enable! " + mDB_Name);
			return -3002;
		}
		
		if(SQLiteSyntaxOfQueryCount == null)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","invalid argument. 'SQLiteSyntaxOfQueryCount' is null.");
			return -1102;
		}
		
		if(SQLiteSyntaxOfQueryRecord == null)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","invalid argument. 'SQLiteSyntaxOfQueryRecord' is null.");
			return -1102;
		}
		
		/////////////////////////////////////////////
		//check argument : PageNo and ItemAmountOfMenu.
		int PageNo;
		int ItemAmountOfMenu;
		try
		{
			// A null or non-numeric string makes parseInt throw NumberFormatException, which is
			// returned as -9004.
			PageNo = Integer.parseInt(strPageNo);
			ItemAmountOfMenu = Integer.parseInt(strItemAmountOfMenu);
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","NumberFormatException.");
			return -9004;
		}
		
		if(PageNo < 1)
		{
		  LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","invalid argument. 'strPageNo':" + strPageNo);
		  return -1102;
		}
		
		if(ItemAmountOfMenu <= 0)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","invalid argument. 'strItemsOnMenu':" + strItemAmountOfMenu);
			return -1102;
		}
		
		/////////////////////////////////////////////
		//get total items.
		int TotalItems = GetNumberOfQueryRecord(SQLiteSyntaxOfQueryCount);
		
		if(TotalItems < 0)
		{
			LOGCAT.ERR(CLASS_NAME, "QueryRecordByPage", "GetNumberOfQueryRecord() fault.(ErrCode:" + TotalItems + ")");
			return TotalItems;
		}
		
		// No matching rows counts as success. The method returns 0 with TotalPages, PageNo and
		// ItemsOfMenu left at 0.
		if(TotalItems == 0)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryRecordByPage","total items = 0.");
			return 0;
		}
		else
		{
			QueryResultInfo.TotalItems = TotalItems;
			QueryResultInfo.TotalPages = CalculateTotalPage(QueryResultInfo.TotalItems, ItemAmountOfMenu);
			
			// A page number past the end is clamped to the last page rather than rejected. With 25
			// items and 10 per page, a request for page 7 returns page 3.
			if(PageNo > QueryResultInfo.TotalPages)
				PageNo = QueryResultInfo.TotalPages;
			
			QueryResultInfo.PageNo = PageNo;
		}
			
		////////////////////////////////////////////
		String SQLiteSyntax = SQLiteSyntaxOfQueryRecord + " LIMIT " + strItemAmountOfMenu + " OFFSET " + ((PageNo - 1) * ItemAmountOfMenu);
		// The query above adds LIMIT/OFFSET for the page. With 10 items per page and page 3,
		// OFFSET is (3 - 1) * 10 = 20, which gives rows 21 to 30.
		int ItemAmount = QueryRecordBySQLiteSyntax(SQLiteSyntax, SongRecordMemory);
		
		if(ItemAmount < 0)
		{
			LOGCAT.ERR(CLASS_NAME, "QueryRecordByPage", "QueryRecordBySQLiteSyntax() fault.(ErrCode:" + ItemAmount + ")");
			return ItemAmount;
		}
		
		// The count said rows exist, so an empty page means the count query and the record query
		// select different sets, or SongRecordMemory has length 0.
		if(ItemAmount == 0)
		{
			LOGCAT.ERR(CLASS_NAME, "QueryRecordByPage", "error. " + SQLiteSyntax);
			return -1000;	
		}
		else
		{
			QueryResultInfo.ItemsOfMenu = ItemAmount;
		}
		
		return 0;
	}

	
  /**
	 * @brief get menu data from database for the song list page of specific song language.
	 * @param SongLanguageType : "1" or "2" for that song language with the given name length ,
	 *                           any other value for song languages '3' to '9'.
	 * @param SongNameLength   : song name length , used with song language "1" or "2".
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	 *                           EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing query song records , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
	                             1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0:success or negative number:error code.
	 */
	public int GetPageRecordOfSongByCategory(String SongLanguageType,
										                       String SongNameLength,
										                       String ItemAmountOfMenu,
                                           String PageNo,
                                           SongRecord[]SongRecordMemory,
                                           QueryPageResult QueryResultInfo)
	{
    String SQLiteSyntaxOfQueryCount;
    String SQLiteSyntaxOfQueryRecord;
    
    SongNameLength = EscapeSQLiteString(SongNameLength);
    
    // The comparison is exact and case-sensitive, and a null SongLanguageType throws
    // NullPointerException here. Any value other than "1" or "2" lists languages '3' to '9' and
    // ignores SongNameLength.
    if (SongLanguageType.compareTo("1")==0)
    {
    	SQLiteSyntaxOfQueryCount = "SELECT COUNT(*) FROM SONGDATA WHERE " +
                                    DB_FIELD.SONG_LANGUAGE + " = " + "'1'" + 
                                     " AND " +
                                    DB_FIELD.SONG_NAME_LENGTH + " = "  + "'" + SongNameLength + "'" ;
        	 	             
        SQLiteSyntaxOfQueryRecord= "SELECT * FROM SONGDATA WHERE " +
        		                       DB_FIELD.SONG_LANGUAGE + " = " + "'1'" + 
                                   " AND " +
        		                       DB_FIELD.SONG_NAME_LENGTH + " = "  + "'" + SongNameLength + "'" + 
        		                       " ORDER BY " +
        		                       DB_FIELD.SONG_NAME_INDEX+","+ DB_FIELD.SINGER_NAME_INDEX;
    }
    else if (SongLanguageType.compareTo("2")==0)
    {
    	SQLiteSyntaxOfQueryCount = "SELECT COUNT(*) FROM SONGDATA WHERE " +
                                    DB_FIELD.SONG_LANGUAGE + " = " + "'2'" + 
        		                     " AND " +
        		                    DB_FIELD.SONG_NAME_LENGTH + " = "  + "'" + SongNameLength + "'" ;
        	 	             
        SQLiteSyntaxOfQueryRecord="SELECT * FROM SONGDATA WHERE " +
        		                      DB_FIELD.SONG_LANGUAGE + " = " + "'2'" + 
		                              " AND " +
        		                      DB_FIELD.SONG_NAME_LENGTH + " = "  + "'" + SongNameLength + "'" + 
                                  " ORDER BY " +
        		                      DB_FIELD.SONG_NAME_INDEX+","+ DB_FIELD.SINGER_NAME_INDEX;      
    }
	else
	{
		SQLiteSyntaxOfQueryCount = "SELECT COUNT(*) FROM SONGDATA WHERE " +
                                   				             DB_FIELD.SONG_LANGUAGE + " IN('3','4','5','6','7','8','9')" ;
                                   
        SQLiteSyntaxOfQueryRecord="SELECT * FROM SONGDATA WHERE " +
        		                      DB_FIELD.SONG_LANGUAGE + " IN('3','4','5','6','7','8','9')" + 
         		                  " ORDER BY " +
         		                  DB_FIELD.SONG_NAME_INDEX+","+DB_FIELD.SINGER_NAME_INDEX;   	
	  }
	
	 return QueryRecordByPage(ItemAmountOfMenu, PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory, QueryResultInfo);	
	}
	
	
	/**
	 * @brief get menu data of singer list from database.
	 * @param SingerType       : singer type of the listed singers.
	 * @param ItemAmountOfMenu : 1 or more , items (singer names) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing singer list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting singer list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */
	public int GetPageRecordOfSingerList(String SingerType, String ItemAmountOfMenu, String PageNo, 
	                                SongRecord[]SongRecordMemory, QueryPageResult QueryResultInfo)
  {
    String SQLiteSyntaxOfQueryCount;
    String SQLiteSyntaxOfQueryRecord;
    
    SingerType = EscapeSQLiteString(SingerType);
    
 	  // The count uses DISTINCT Singer to match the record query below. Otherwise the page totals
 	  // would not agree with the rows returned.
 	  SQLiteSyntaxOfQueryCount = "SELECT COUNT(DISTINCT " +
 			                         DB_FIELD.SINGER + ") FROM SONGDATA WHERE " + 
 			                         DB_FIELD.SINGER_TYPE + " = " + "'" + SingerType +"'" + 
 		                           " AND " +
 		                           DB_FIELD.SINGER + " <> " + "''";
  	 	             
 	  // Only the Singer column is selected. CursorToSongRecord fills every other field with " ",
 	  // so only Singer is meaningful in the results. Blank singers are excluded.
 	  SQLiteSyntaxOfQueryRecord="SELECT DISTINCT "+DB_FIELD.SINGER+" from SONGDATA WHERE "+
 			                       DB_FIELD.SINGER_TYPE + " = " + "'"+SingerType+"'" +
 			                       " AND " +
 			                       DB_FIELD.SINGER + " <> " + "''" +
          		                 " ORDER BY " +
 	                             DB_FIELD.SINGER_NAME_INDEX;		                             
 	  return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory,QueryResultInfo);
  }
	
		
	/**
	 * @brief get menu data of the songs of a specific singer from database.
	 * @param SingerName       : singer name.
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing song list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */	
	public int GetPageRecordOfSongBySinger(String   SingerName,
						                             String   ItemAmountOfMenu,
	 				                                 String   PageNo,
 			                                       SongRecord[]SongRecordMemory,
                                             QueryPageResult QueryResultInfo)
	{
        String SQLiteSyntaxOfQueryCount;
        String SQLiteSyntaxOfQueryRecord;
        
        SingerName = EscapeSQLiteString(SingerName);
        
    	SQLiteSyntaxOfQueryCount = "SELECT COUNT(*) from SONGDATA WHERE "+
 			                             DB_FIELD.SINGER+" ="+"'"+SingerName+"'";
    	 	             
    	SQLiteSyntaxOfQueryRecord="SELECT * from SONGDATA WHERE "+
    		                            DB_FIELD.SINGER+" ="+"'"+SingerName+"'" +
      		                          " ORDER BY " +
    	 	                            DB_FIELD.SONG_NAME_INDEX;
    	
		   return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory,QueryResultInfo);
	}
	
	
	/**
	 * @brief get menu data of love song list from database.
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing love song list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */
	public int GetPageRecordOfLoveSong(String ItemAmountOfMenu, String PageNo, SongRecord[]SongRecordMemory,
                                     QueryPageResult QueryResultInfo)
	{
		String SQLiteSyntaxOfQueryCount;
    String SQLiteSyntaxOfQueryRecord; 
		
		SQLiteSyntaxOfQueryCount=" select COUNT("+DB_FIELD.LOVE_SONG+") from SONGDATA WHERE "+
                                                                    DB_FIELD.LOVE_SONG+" = '1'";

		SQLiteSyntaxOfQueryRecord="select * from SONGDATA where "+ 
                                                                  DB_FIELD.LOVE_SONG+" = '1' " +
		                                                          "ORDER BY " +
		                                                          DB_FIELD.SONG_NAME_INDEX+","+DB_FIELD.SINGER_NAME_INDEX;
		
    return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory,QueryResultInfo);
	}
	
	
	/**
	 * @brief get menu data of specific symbol search song list from database.
	 * @param PhoneticType     : "1" search by song name symbol , "2" by singer name symbol , "3" by both.
	 * @param PhoneticText     : symbol prefix to search.
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing song list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */
	public int GetPageRecordOfSongByPhonetic(String PhoneticType,
	                                    String PhoneticText, 
							    	                    String   ItemAmountOfMenu,
							    	                    String   PageNo,
	             	                        SongRecord[]SongRecordMemory,
                                          QueryPageResult QueryResultInfo)
	{
		String SQLiteSyntaxOfQueryRecord;
		String SQLiteSyntaxOfQueryCount;
		
		PhoneticText = EscapeSQLiteString(PhoneticText);
		
		// Each branch is a prefix match: "ab" matches "abc...". Under SQLite's default LIKE the
		// match ignores case for ASCII letters only.
		if (PhoneticType.compareToIgnoreCase("1")==0)
		{
			SQLiteSyntaxOfQueryCount="select COUNT("+DB_FIELD.SONG_NAME_SYMBOL+") from SONGDATA WHERE "+
					                              DB_FIELD.SONG_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+"'";

			SQLiteSyntaxOfQueryRecord="select * from SONGDATA where "+
					                            DB_FIELD.SONG_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+ "' ORDER BY " +
		                                  DB_FIELD.SONG_NAME_LENGTH+","+DB_FIELD.SONG_NAME_INDEX+","+
					              	      DB_FIELD.SINGER_NAME_INDEX;
		}
		else if (PhoneticType.compareToIgnoreCase("2")==0)
		{
			SQLiteSyntaxOfQueryCount="select COUNT("+DB_FIELD.SINGER_NAME_SYMBOL+") from SONGDATA WHERE "+
										              DB_FIELD.SINGER_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+"'";

			SQLiteSyntaxOfQueryRecord="select * from SONGDATA where "+
										              DB_FIELD.SINGER_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+ "' ORDER BY " +
		                                  DB_FIELD.SINGER_NAME_INDEX+","+DB_FIELD.SONG_NAME_LENGTH+","+
					              	      DB_FIELD.SONG_NAME_INDEX;
		}
		else if (PhoneticType.compareToIgnoreCase("3")==0)
		{
			// Type 3 matches a prefix of either symbol. The count uses COUNT(*) over the same OR
			// condition as the record query.
			SQLiteSyntaxOfQueryCount="select COUNT ("+"*"+") from SONGDATA WHERE "+
			        	                   DB_FIELD.SONG_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+"'"+" or "+
			        	                   DB_FIELD.SINGER_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+"'";
 	 	              
			SQLiteSyntaxOfQueryRecord= "SELECT * FROM SONGDATA WHERE "+
			        	                   DB_FIELD.SONG_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+"'"+" or "+
			        	                   DB_FIELD.SINGER_NAME_SYMBOL+" like "+"'"+PhoneticText + '%'+ "' ORDER BY " +
		                                 DB_FIELD.SINGER_NAME_INDEX+","+DB_FIELD.SONG_NAME_LENGTH+","+
        		                         DB_FIELD.SONG_NAME_INDEX;
		}
		else
		{
			LOGCAT.ERR(CLASS_NAME,"GetPageRecordOfSongByPhonetic","Invalid argument 'PhoneticType':" + PhoneticType);
			return -1102;
		}
			
    return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory, QueryResultInfo);	
	}
	
	
	/**
	 * @brief get menu data of number search song list from database.
	 * @param NoText           : song no prefix to search.
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing song list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */
	public int GetPageRecordOfSongByNumber(String NoText, String ItemAmountOfMenu,
                                         String PageNo,SongRecord[]SongRecordMemory,
                                         QueryPageResult QueryResultInfo) 
	{
		String SQLiteSyntaxOfQueryRecord;
		String SQLiteSyntaxOfQueryCount;
		
		NoText = EscapeSQLiteString(NoText);

		// This is a prefix match on the song no, so "12" matches "123456" and "120001".
		SQLiteSyntaxOfQueryCount="select COUNT("+DB_FIELD.NO+")"+" from SONGDATA WHERE "+
                                                 DB_FIELD.NO+" like "+"'"+NoText + '%'+"'"+"ORDER BY "+DB_FIELD.NO;
						                                     
		SQLiteSyntaxOfQueryRecord="select * from SONGDATA where "+
									   DB_FIELD.NO+" like "+"'"+NoText + '%'+"'"+"ORDER BY "+DB_FIELD.NO;
		                                                                                                                                               
	  return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory,QueryResultInfo);	
  }
	

	/**
	 * @brief get menu data of speech recognizer search song list from database.
	 * @param Keyword          : speech recognizer query keyword.
	 * @param ItemAmountOfMenu : 1 or more , items (song records) on a menu (screen).
	 * @param PageNo           : 1 or more , page no [request].
	                             EX. request 1st page of menu set '1'.
	 * @param SongRecordMemory : memory space for storing song list , array size equal 'ItemAmountOfMenu'.
	 * @param QueryResultInfo  : query result info for getting song list page's following information.
                               1. total items of the query , referred by 'QueryPageResult.TotalItems'.
	                             2. total pages of the query , referred by 'QueryPageResult.TotalPages'.
	                             3. items of menu that it get from query , referred by 'QueryPageResult.ItemsOfMenu'.
	                             4. page number , referred by 'QueryPageResult.PageNo'.
	 * @return : 0(success) or negative number(error code).
	 */
	public int GetPageRecordOfSpeechRecognizer(String Keyword, String ItemAmountOfMenu, String PageNo,
                                             SongRecord [] SongRecordMemory, QueryPageResult QueryResultInfo)
	{
		String SQLiteSyntaxOfQueryCount;
		String SQLiteSyntaxOfQueryRecord;
		
		Keyword = EscapeSQLiteString(Keyword);
		
		// A song matches on an exact song no or on the keyword appearing anywhere in the song name
		// or singer.
		SQLiteSyntaxOfQueryCount= "select COUNT(*) from SONGDATA where "+
                                        DB_FIELD.NO+" = '"+Keyword + "' or "+
				                            DB_FIELD.SONG_NAME+" like "+"'%"+Keyword + "%'"+" or "+	
		                                DB_FIELD.SINGER+" like "+"'%"+Keyword + "%'"+"ORDER BY "+ DB_FIELD.SONG_NAME + " DESC";										        
		
		SQLiteSyntaxOfQueryRecord= "SELECT * from SONGDATA where "+ 
										              DB_FIELD.NO+" = '"+Keyword + "' or " +
										              DB_FIELD.SONG_NAME+" like "+"'%"+Keyword +"%'"+" or "+
										              DB_FIELD.SINGER+" like "+"'%"+Keyword +
				   	                     "%'"+"ORDER BY "+DB_FIELD.SONG_NAME_INDEX+","+DB_FIELD.SINGER_NAME_INDEX+" DESC";
										                                           
		return QueryRecordByPage(ItemAmountOfMenu,PageNo, SQLiteSyntaxOfQueryCount, SQLiteSyntaxOfQueryRecord, SongRecordMemory,QueryResultInfo);	
	}
	

	/**
	 * @brief : query total song amount of database.
	 * @return : total song amount of database , 
	 *           return error code(negative number) if it is a error.
	 */	
	public int QuerySongTotalAmount()
	{
		///////////////////////////////////////////////
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME,"QueryTotalRecordNum", "Error,Database not enable! " + mDB_Name);
			return -3002;
		}
		
		///////////////////////////////////////////////
		String SQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE " + 
		                       DB_FIELD.SOURCE_ID + " <> '" + PELROTIX_USBDISK_SONG_SOURCE_ID +"' AND " + 
		                       DB_FIELD.SOURCE_ID + " <> '" + VENDER_SONG_SOURCE_ID + "'";
		
		// Rows from the portable disk ("2U") and vendor songs ("V") are excluded. A row with a
		// NULL SourceID is not counted either, because a comparison with NULL using <> is never
		// true.
		return GetNumberOfQueryRecord(SQLiteSyntax); 
	}		
	
	
	/**
	 * @brief execute a raw SQLite query.
	 * @return cursor of record , or null on SQLiteException. caller must call Cursor.close() , otherwise memory might leak.
	 */	
	public Cursor SQLiteRawQuery(String SqlSyntax)
	{
		try
		{
		  // The caller owns the returned cursor and must close it. The query text runs as given,
		  // with no escaping.
		  return mSQLiteDB.rawQuery(SqlSyntax,null);
		}
		catch(SQLiteException e)
		{
		  e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"SQLiteRawQuery", "SQLiteException. " + SqlSyntax);
		}
		
		return null;
	}
	

	private boolean ExecuteSQLiteSyntax(String SQLiteSyntax)
	{
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME, "ExecuteSQLiteSyntax", "Database not enable! " + mDB_Name);
			return false;
		}
		
		try
		{
			// The statement runs as given. A SQLiteException is logged and reported as false.
			mSQLiteDB.execSQL(SQLiteSyntax);
			
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME,"ExecuteSQLiteSyntax", "Success <" + SQLiteSyntax + ">");
			return true;
		}		
		catch(SQLiteException  e)
		{
		  e.printStackTrace();			
			
			LOGCAT.ERR(CLASS_NAME,"ExecuteSQLiteSyntax", "SQLiteException <" + SQLiteSyntax + ">");
			return false;
		}
	}		
	
	public boolean RemoveYoutubeSong()
	{
		// The literal 'Yt' must match YOUTUBE_SOURCE_ID and the source id set by
		// ParseJStringOfSyncYoutubeSong.
		String SQL = "DELETE FROM " + SONGDATA_TABLE_NAME +
		              " WHERE " + DB_FIELD.SOURCE_ID + " = 'Yt'";
		
		return ExecuteSQLiteSyntax(SQL);
	}
	
	private MemberSongRecord[] ParseJStringOfSyncYoutubeSong(JSONObject objJsonStringOfSyncYoutube)
	{
		MemberSongRecord[] songdata  = null;
		int i=0;
		
		try
		{
			// Unlike the sync parser, no "result" code is checked here. Only a missing key or
			// malformed JSON makes this return null.
			String songdataString = objJsonStringOfSyncYoutube.getString("songdata");
			
			JSONArray songs = new JSONArray(songdataString);
			JSONObject objSong = null;
			
			int songAmount = songs.length();
			if(songAmount > 0)
			{
  		  ///> allocate memory for storing songs's information instances.
        songdata  =  new MemberSongRecord[songAmount];

        ///> parsing each song information from JSON.
      	for(i=0; i<songAmount; i++)
      	{
      		objSong = new JSONObject(songs.getString(i));
      		MemberSongRecord record = new MemberSongRecord();
      		record.No =  objSong.getString("No");
      		record.SongID =  objSong.getString("SongID");
      		record.SongLanguage = objSong.getString("SongLanguage");
      		record.SongNameLength = objSong.getString("SongNameLength");
      		record.SongType = objSong.getString("SongType");
      		record.SongName = objSong.getString("SongName");
      		record.Singer = objSong.getString("Singer");
      		record.FileName = objSong.getString("FileName");
      		record.SongWriting  = objSong.getString("SongWriter");
      		record.SongCompose = objSong.getString("SongCompose");
      		record.Vocal = objSong.getString("Vocal");
      		record.GuideSingChannel = objSong.getString("GuideSingChannel");
      		record.BgVideoID =  objSong.getString("BgVideoID");
      		record.LoveSong = objSong.getString("LoveSong");
      		record.NewSong = objSong.getString("NewSong");
      		record.SingerType = objSong.getString("SingerType");
      		// The source id is always forced to "Yt", whatever the JSON holds, so
      		// RemoveYoutubeSong can delete exactly these rows.
      		record.SourceID = "Yt";
      		record.FileType = objSong.getString("FileType");
      		record.SongNameSymbol  = objSong.getString("SongNameSymbol");
      		record.SingerNameSymbol = objSong.getString("SingerNameSymbol");
      		record.IsFree = objSong.getString("IsFree");
      		record.SongNameIndex  = objSong.getInt("SongNameIndex");
      		record.SingerNameIndex = objSong.getInt("SingerNameIndex");

      		if(record.Singer.compareToIgnoreCase("null")==0)
      			record.Singer="";
      		if(record.SongWriting.compareToIgnoreCase("null")==0)
      			record.SongWriting="";
      		if(record.SongCompose.compareToIgnoreCase("null")==0)
      			record.SongCompose="";
      		
      	  songdata[i] = record;
      	}		
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ParseJStringOfSyncYoutubeSong", "JSONException.");
			songdata = null;
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME,"ParseJStringOfSyncYoutubeSong","NullPointerException.");
		}
		
		return  songdata;
	}
	
	/**
	 * @breif insert youtube song records parsed from a JSON object.
	 * @return : the number of insert record , or negative error code.
	 */
	public int BatchInsertYoutubeSongByJObject(JSONObject objJsonStringOfSyncYoutube)
	{
		// Error codes: -1203 when the database is not enabled, -1102 for a null argument, -1406
		// for a parse failure, or the negative code from InsertTransaction.
		if(!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "database not enable <" + mDB_Name + ">.");
			return -1203;
		}
		
		if(objJsonStringOfSyncYoutube == null)
		{
      LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "invalid argument <null pointer>.");
      return -1102;
		}
		
		MemberSongRecord[] SongData = ParseJStringOfSyncYoutubeSong(objJsonStringOfSyncYoutube);
		if(SongData == null)
		{
		  LOGCAT.ERR(CLASS_NAME,"BatchInsertYoutubeSongByJObject", "parse JSON string of synchronous youtube song data fault.");
		  return -1406;
		}
		
		int ReturnValue = InsertTransaction(SongData);
		if(ReturnValue < 0)
		{
		  LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "InsertTransaction() fault <ErrorCode:" + ReturnValue + ">.");
		}
		
		return ReturnValue;
	}

	public SongRecord GetSongNoPriorityRecord(String strSongNo, boolean checkSourceID)
	{
    return null;
	}
	
	// field names of the song data table.
	private interface DB_FIELD
	{
		String BG_VIDEO_ID = "BgVideoID";
		String FILE_NAME = "FileName";
		String FILE_TYPE = "FileType";
		String GUIDE_SING_CHANNEL = "GuideSingChannel";
		String IS_FREE = "IsFree";
		String LOVE_SONG = "LoveSong";
		String NEW_SONG = "NewSong";
		String NO = "No";
		String SINGER = "Singer";
		String SINGER_NAME_INDEX = "SingerNameIndex";
		String SINGER_NAME_SYMBOL = "SingerNameSymbol";
		String SINGER_TYPE = "SingerType";
		String SONG_COMPOSE = "SongCompose";
		String SONG_LANGUAGE = "SongLanguage";
		String SONG_NAME = "SongName";
		String SONG_NAME_INDEX = "SongNameIndex";
		String SONG_NAME_LENGTH = "SongNameLength";
		String SONG_NAME_SYMBOL = "SongNameSymbol";
		String SONG_TYPE = "SongType";
		/**
		 * The constant name says writer but the column is SongWriting. The hard-coded insert
		 * column lists in the batch methods use the same name.
		 */
		String SONG_WRITER = "SongWriting";
		String SOURCE_ID = "SourceID";
		String VOCAL = "Vocal";
	}
}
