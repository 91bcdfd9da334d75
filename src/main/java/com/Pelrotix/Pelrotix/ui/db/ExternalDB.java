/*
 * Stores user song data in an SQLite file through the inherited BaseDatabase helpers: favorite
 * songs in numbered groups inside one table, a history of ordered songs capped at
 * HISTORY_RECORD_MAX rows, and a play count per song number. OpenDB or CreateDB has to succeed
 * first, since they set the shared mIsEnable flag that AddSongToOrderHistory,
 * AccumulateSongPlayCount and QueryPlayCountOfSong check before touching the database. Page
 * queries build a COUNT statement and a matching SELECT with the same filter and hand both to
 * QueryRecordByPage, which fills the caller's SongRecord array and QueryPageResult.
 * RestoreOldVersionExternalDB reads an older database file read-only and replays its favorite and
 * history rows through the same add methods.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class ExternalDB extends BaseDatabase{
	private final String CLASS_NAME;
	private final boolean DEBUG_LOGCAT_FLAG;
	private static final String DBG_TAG = "PELROTIX";
	public static final String DB_FILE_NAME = "ExtDB.db";
	private Context mContext;	
	
	private static final String	MYFAVORITE_TABLE_NAME = "MyFavorite";
	private static final String	HISTORY_TABLE_NAME = "OrderHistory";
	private static final String	PLAY_SONG_COUNT_TABLE_NAME = "PlaySongCount";
	
	/* 最近點唱項目最多個數 */
	private static final int HISTORY_RECORD_MAX = 50;
	
	/**
	 * Scratch buffer that AddSongToOrderHistory refills on each call; after the read, slot 0 holds
	 * the newest stored order.
	 */
	private SongRecord[] mHistory = null;
		
	public ExternalDB(Context context, String DB_name) {
		super(context , DB_name);
		
		mContext = context;		
		CLASS_NAME = this.getClass().getSimpleName();		
		// Fixed at construction: true only when the DEBUG_LOG string resource equals "Y" ignoring
		// case.
		DEBUG_LOGCAT_FLAG = (context.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") == 0) ? true : false;
		
		// Filled with empty records up front so AddSongToOrderHistory can reset and reuse each
		// slot without allocating.
		mHistory = new SongRecord[HISTORY_RECORD_MAX];
		for(int i = 0; i < mHistory.length; i++) mHistory[i] = new SongRecord();
	}
	
	@Override
	public synchronized void close(){	
		// Releases the history buffer; the constructor is the only place it is allocated.
		mHistory = null;
		super.close();
	}
	
	/**
	 * @brief 開啟資料庫
	 * */
	public boolean OpenDB(){
		// mIsEnable mirrors the open result directly, so a failed reopen also disables the guarded
		// methods.
		mIsEnable = OpenDataBase(SQLiteDatabase.OPEN_READWRITE);		
		if(!mIsEnable){
			PRINTF_ERR("OpenDB() open database fault.");
			return false;
		}
		
		PRINTF_DBG("OpenDB() success.");
		return true;	
	}
	
	/**
	 * @brief 開啟資料庫, 若不存在則建立一個新資料庫
	 * */
	public boolean CreateDB(){
		if(!OpenDataBase(SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY)){
			PRINTF_ERR("CreateDB() open database fault.");
			return false;
		}
		
		// Held false while the tables are created, so a failed CREATE leaves the instance disabled
		// even though the file opened; it turns true only after all three statements succeed.
		mIsEnable = false;
		
		/* 最愛各組在同一張資料表 */
		String SQLiteSyntax = "CREATE TABLE IF NOT EXISTS " + MYFAVORITE_TABLE_NAME + " ("
				+ "GroupID VARCHAR(1),"
				+ "No VARCHAR(6),"
				+ "SongType VARCHAR(1),"
				+ "SongName NVARCHAR(40),"
				+ "Singer NVARCHAR(20),"
				+ "FileName VARCHAR(8),"
				+ "SongWriting NVARCHAR(20),"
				+ "SongCompose NVARCHAR(20),"
				+ "Vocal VARCHAR(1),"
				+ "GuideSingChannel VARCHAR(1),"
				+ "BgVideoID VARCHAR(1),"
				+ "SourceID VARCHAR(1),"
				+ "FileType VARCHAR(1),"
				+ "SongFileOwner INTEGER)";
		
		// IF NOT EXISTS lets CreateDB run again on an existing file without touching its rows.
		if(!SQLiteExecute(SQLiteSyntax)){
			PRINTF_ERR("CreateDB() create '" + MYFAVORITE_TABLE_NAME + "' table fault.");
			return false;
		}
		
		// SN autoincrements, so a larger SN always means a later insert; history ordering and
		// eviction both rely on this.
		SQLiteSyntax = "CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE_NAME + " ("
				+ "SN INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "No VARCHAR(6),"
				+ "SongType VARCHAR(1),"
				+ "SongName NVARCHAR(40),"
				+ "Singer NVARCHAR(20),"
				+ "FileName VARCHAR(8),"
				+ "SongWriting NVARCHAR(20),"
				+ "SongCompose NVARCHAR(20),"
				+ "Vocal VARCHAR(1),"
				+ "GuideSingChannel VARCHAR(1),"
				+ "BgVideoID VARCHAR(1),"
				+ "SourceID VARCHAR(1),"
				+ "FileType VARCHAR(1),"
				+ "SongFileOwner INTEGER)";
		
		if(!SQLiteExecute(SQLiteSyntax)){
			PRINTF_ERR("CreateDB() create '" + HISTORY_TABLE_NAME + "' table fault.");
			return false;
		}
		
		/* 記錄每首歌被點唱的次數 */
		SQLiteSyntax = "CREATE TABLE IF NOT EXISTS " + PLAY_SONG_COUNT_TABLE_NAME + " ("
				+ "No VARCHAR(6) PRIMARY KEY NOT NULL,"
				+ "SourceID VARCHAR(1),"
				+ "Count INTEGER NOT NULL DEFAULT 1)";
		
		if(!SQLiteExecute(SQLiteSyntax)){
			PRINTF_ERR("CreateDB() create '" + PLAY_SONG_COUNT_TABLE_NAME + "' table fault.");
			return false;
		}
		
		mIsEnable = true;
		PRINTF_DBG("CreateDB() success.");		
		return mIsEnable;	
	}
	
	/**
	 * @brief 還原舊版的外接資料
	 * 
	 * @return false
	 */
	public boolean RestoreOldVersionExternalDB(String OldDB_Name){
		// The old file is opened read-only as a separate BaseDatabase; rows are written into this
		// instance's tables, so CreateDB or OpenDB has to have succeeded here first.
		BaseDatabase DB = new BaseDatabase(mContext, OldDB_Name);
		if(!DB.OpenDataBase(SQLiteDatabase.OPEN_READONLY)){
			PRINTF_ERR("RestoreOldVersionExternalDB() open old version external db fault.");
			return false;
		}
		
		// One SongRecord is refilled for every row of all three old tables.
		SongRecord Record = new SongRecord();
		
		//還原舊版資料庫的最愛資料表 (MyFavorite1 ~ MyFavorite5)
		Cursor Cur;
		// The old format kept each favorite group in its own table MyFavorite1 to MyFavorite5; the
		// suffix becomes the GroupID, so rows of MyFavorite3 land in group "3".
		for(int i=1; i<=5; i++){
			int N = 0;
			String ID = Integer.toString(i);
			Cur = DB.SQLiteRawQuery("SELECT * FROM " + MYFAVORITE_TABLE_NAME + ID);
			if(Cur != null){
				try{
					// getCount is checked before moveToFirst, so an empty table skips the loop but
					// still closes the cursor.
					if ((Cur.getCount() > 0) && Cur.moveToFirst()){
						do{						
							// SourceID "V" maps to owner 1 and "u" to owner 2, so these rows fall
							// outside the owner-0 filter of the page queries; other sources leave
							// SongFileOwner as CursorToSongRecord set it.
							CursorToSongRecord(Record, Cur);
							/* 依來源設定歌曲檔案所屬裝置 */
							if(Record.SourceID.compareTo("V") == 0)
								Record.SongFileOwner = 1;
							else if(Record.SourceID.compareTo("u") == 0)
								Record.SongFileOwner = 2;
							
							// N counts rows read, not rows inserted, since the result of
							// AddRecordToMyFavorite (for example -6 for a duplicate) is ignored.
							AddRecordToMyFavorite(ID, Record);
							N++;
						}while(Cur.moveToNext());
					}
					Cur.close();
				}
				catch(SQLiteException e){
					// A SQLiteException while reading one table is logged and the restore moves on
					// to the next table.
					e.printStackTrace();
					PRINTF_ERR("RestoreOldVersionExternalDB() SQLiteException.");
				}
			}
			
			PRINTF_DBG("RestoreOldVersionExternalDB() " + MYFAVORITE_TABLE_NAME + ID + " Num:" + N);
		}
		
		//還原舊版資料庫的點歌歷史資料表
		int N = 0;
		Cur = DB.SQLiteRawQuery("SELECT * FROM " + HISTORY_TABLE_NAME);
		if(Cur != null){
			try{
				if ((Cur.getCount() > 0) && Cur.moveToFirst()){
					do{						
						CursorToSongRecord(Record, Cur);
						if(Record.SourceID.compareTo("V") == 0)
							Record.SongFileOwner = 1;
						else if(Record.SourceID.compareTo("u") == 0)
							Record.SongFileOwner = 2;
						
						// Each row goes through AddSongToOrderHistory, so its repeat check and
						// 50-row eviction apply to restored rows too, and each gets a new SN.
						AddSongToOrderHistory(Record);
						N++;
					}while(Cur.moveToNext());
				}
				Cur.close();
			}
			catch(SQLiteException e){
				e.printStackTrace();
				PRINTF_ERR("RestoreOldVersionExternalDB() SQLiteException.");
			}
		}
		
		PRINTF_DBG("RestoreOldVersionExternalDB() " + HISTORY_TABLE_NAME + " Num:" + N);
		
		//還原舊版點播次數資料表
		N = 0;
		Cur = DB.SQLiteRawQuery("SELECT * FROM " + PLAY_SONG_COUNT_TABLE_NAME);
		if(Cur != null){
			try{
				if ((Cur.getCount() > 0) && Cur.moveToFirst()){
					do{					
						// Only No and Count are carried over; SourceID is written as '2' for every
						// restored count, Count is inserted as a quoted string that the INTEGER
						// column stores as a number, and N grows only when the insert succeeds.
						Record.No = GetStringOfRecordField(Cur, "No");
						Record.SongCounter = GetIntegerOfRecordField(Cur, "Count");
						if(SQLiteExecute("INSERT OR REPLACE INTO " + PLAY_SONG_COUNT_TABLE_NAME
								+ " (No,SourceID,Count) "
								+ "VALUES (" + DatabaseUtils.sqlEscapeString(Record.No) + ",'2','" + Record.SongCounter + "')"))
							N++;
					}while(Cur.moveToNext());
				}
				Cur.close();
			}
			catch(SQLiteException e){
				e.printStackTrace();
				PRINTF_ERR("RestoreOldVersionExternalDB() SQLiteException.");
			}
		}
		
		PRINTF_DBG("RestoreOldVersionExternalDB() " + PLAY_SONG_COUNT_TABLE_NAME + " Num:" + N);
		
		DB.close();		
		return false;
	}
	
	/**
	 * @brief Get the played count of the song table
	 * 
	 * @return Cursor 
	 * 			下一步操作
	 * 			1. GoToFirst()
	 * 			2. Move to next record
	 * 			3. Get the song No. by GetStringOfRecordField()
	 *			4. No=GetStringOfRecordField(Cur, "No")
	 *			5. SourceID = GetStringOfRecordField(Cur, "SourceID")
	 *			6. Count = GetIntegerOfRecordField(Cur, "Count").
	 *			7. Go to No.2 until object is null.
	 * */
	public Cursor QueryPlayCountOfSong(){
		// Returns null when disabled, otherwise the SQLiteRawQuery result over the whole table;
		// the caller owns the cursor.
		if(!mIsEnable){
			PRINTF_ERR("QueryPlayCountOfSong() error , database not enable! " + mDatabaseName);
			return null;
		}
		
		return SQLiteRawQuery("SELECT * FROM " + PLAY_SONG_COUNT_TABLE_NAME);
	}
	
	/**
	 * @brief 取得MyFavorite資料表的頁面資料內容
	 * 
	 * @param bGetOwnedOnlyOnCurrentSource : true  : 取得目前資料來源之內部媒體的歌曲資料
	 * 				                         false : 取得MyFavorite內所有資料來源的歌曲資料
	 * 
	 * @param M_IDList : 選單MusicIDList的編號。(值範圍:1~5)
	 * 
	 * @param P : 頁面編號
	 * 
     * @param L : 每頁顯示的項目個數
	 * 
	 * @param RecordArray : 儲存傳回的記錄內容 (RecordArray宣告長度要 >= L)
	 * 
	 * @param QueryResult : 儲存記錄的傳回資訊
	 * 
	 * @return QueryResult.Result : 如果>=0 表示有效記錄總數。
	 * 							    		< 0 表示有錯誤情況。
	 * 						      注意, 當 >0 時才需判斷 QueryResult.TotalPages 與 QueryResult.ItemsOfMenu 等
	 * */
	public int GetPageRecordOfMyFavorite(boolean bGetOwnedOnlyOnCurrentSource, String M_IDList, String P, String L,
			SongRecord[] RecordArray, QueryPageResult QueryResult){
		
		// COUNT and SELECT share the same WHERE text so the total reported matches the rows being
		// paged; sqlEscapeString quotes the group id, turning 3 into '3'.
		String SQLiteSyntax_GetNumberOfRecord = "SELECT COUNT(*) FROM " + MYFAVORITE_TABLE_NAME + " WHERE " + "GroupID = " + DatabaseUtils.sqlEscapeString(M_IDList);
		String SQLiteSyntax = "SELECT * FROM " + MYFAVORITE_TABLE_NAME + " WHERE " + "GroupID = " + DatabaseUtils.sqlEscapeString(M_IDList);
		
		if(bGetOwnedOnlyOnCurrentSource){
			// Owner 0 marks songs on the current source's internal media; the quoted '0' still
			// matches the INTEGER column through SQLite type affinity.
			SQLiteSyntax_GetNumberOfRecord += " AND SongFileOwner = '" + 0 + "'";
			SQLiteSyntax += " AND SongFileOwner = '" + 0 + "'";
		}
		
		// P and L are passed to QueryRecordByPage as strings, unparsed.
		return QueryRecordByPage(P, L, SQLiteSyntax_GetNumberOfRecord, SQLiteSyntax, RecordArray, QueryResult);
	}
	
	/**
	 * @brief 加入記錄到MyFavorite資料表
	 * 
	 * @param M_IDList : 選單MusicIDList的編號。(值範圍:1~5)
	 * 
	 * @param Record : Input. 欲加入的記錄
	 * 
	 * @return 返回值 < 0 表示有錯誤
	 * 				  返回值 = 0 表示操作ok
	 * 				  返回值 = -6 表示欲加入的資料已存在
	 * */
	public int AddRecordToMyFavorite(String M_IDList, SongRecord Record){
		/* 檢查輸入的參數 */
		if(Record == null){
			PRINTF_ERR("AddSongRecordToMyFavorite() invalid argument. 'Record' is null.");
			return -1102;
		}
		
		/* 檢查是否已存在 */
		int NumberOfSong = GetNumberOfQueryRecord("SELECT COUNT(*) FROM "
				+ MYFAVORITE_TABLE_NAME 
				+ " WHERE "
				+ "GroupID = " + DatabaseUtils.sqlEscapeString(M_IDList)
				+ " AND No = " + DatabaseUtils.sqlEscapeString(Record.No)
				+ " AND SourceID  = " + DatabaseUtils.sqlEscapeString(Record.SourceID));
		
		// A negative count is an error code from GetNumberOfQueryRecord and is returned as is; a
		// match on GroupID, No and SourceID gives -6, so one song may sit in several groups or
		// come from several sources.
		if(NumberOfSong < 0){
			PRINTF_ERR("AddSongRecordToMyFavorite() checking song record exist error.");
			return NumberOfSong;
		}
		else if(NumberOfSong > 0)
			return -6;
		
		/* 加入 */
		SQLiteStatement SQLiteState = null;
		try{				
			// bindString rejects null with an IllegalArgumentException, which the SQLiteException
			// handler below does not catch, so every bound string field of Record has to be
			// non-null.
			SQLiteState = mSQLiteDB.compileStatement("INSERT INTO " + MYFAVORITE_TABLE_NAME
					+ " (GroupID,No,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,SourceID,FileType,SongFileOwner) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
								
			SQLiteState.bindString(1, M_IDList);
			SQLiteState.bindString(2, Record.No);
			SQLiteState.bindString(3, Record.SongType);
			SQLiteState.bindString(4, Record.SongName);
			SQLiteState.bindString(5, Record.Singer);
			SQLiteState.bindString(6, Record.FileName);
			SQLiteState.bindString(7, Record.SongWriting);
			SQLiteState.bindString(8, Record.SongCompose);
			SQLiteState.bindString(9, Record.Vocal);
			SQLiteState.bindString(10, Record.GuideSingChannel);
			SQLiteState.bindString(11, Record.BgVideoID);
			SQLiteState.bindString(12, Record.SourceID);
			SQLiteState.bindString(13, Record.FileType);
			SQLiteState.bindLong  (14, Record.SongFileOwner);
				
			SQLiteState.execute();
			SQLiteState.clearBindings();
		}
		catch(SQLiteException e){					
			e.printStackTrace();
			PRINTF_ERR("AddSongRecordToMyFavorite() SQLiteException , insert record fault.");
			return -9001;
		}
		finally{
			// The compiled statement is closed on both success and failure.
			if(SQLiteState != null) SQLiteState.close();
		}
		
		return 0;
	}
	
	/**
	 * @brief 刪除MyFavorite資料表的記錄
	 * 
	 * @param M_IDList : 選單MusicIDList的編號。(值範圍:1~5)
	 * 
	 * @param Record : Input. 欲刪除的記錄
	 * 
	 * @return 返回值 < 0 表示有錯誤
	 * 				  返回值 = 0 表示操作ok
	 * */
	public int DeleteRecordFromMyFavorite(String M_IDList, SongRecord Record){
		// Returns 0 whenever SQLiteExecute reports success, regardless of how many rows matched,
		// and -9001 otherwise.
		boolean Ok = SQLiteExecute("DELETE FROM " + MYFAVORITE_TABLE_NAME
				+ " WHERE "
				+ "GroupID = " + DatabaseUtils.sqlEscapeString(M_IDList) + " AND "
				+ "No = " + DatabaseUtils.sqlEscapeString(Record.No) + " AND "
				+ "SourceID = " + DatabaseUtils.sqlEscapeString(Record.SourceID));
		
		/* Success */
		if(Ok){			
			return 0;
		}
		
		/* error */
		return -9001;
	}
		
	/**
	 * Same paging as the favorites, over the history table; the owner filter is appended before
	 * ORDER BY SN DESC so that page 1 starts with the newest order.
	 */
	public int GetPageRecordOfOrderHistory(boolean bGetOwnedOnlyOnCurrentSource, String P, String L,
			SongRecord[] RecordArray, QueryPageResult QueryResult){
		
		String SQLiteSyntax_GetNumberOfRecord = "SELECT COUNT(*) FROM " + HISTORY_TABLE_NAME;
		String SQLiteSyntax = "SELECT * FROM " + HISTORY_TABLE_NAME;
		if(bGetOwnedOnlyOnCurrentSource){
			SQLiteSyntax_GetNumberOfRecord += " WHERE " + "SongFileOwner = '" + 0 + "'";
			SQLiteSyntax += " WHERE " + "SongFileOwner = '" + 0 + "'";
		}
		
		SQLiteSyntax += " ORDER BY SN DESC";
		
		return QueryRecordByPage(P, L, SQLiteSyntax_GetNumberOfRecord, SQLiteSyntax, RecordArray, QueryResult);
	}	
	
	/**
	 * @brief 加入一首歌到點唱歷史資料表
	 * 
	 * @param Record : Input. 欲加入的歌曲記錄
	 * 
	 * @return 返回值 < 0 表示有錯誤
	 * 				  返回值 = 0 表示操作ok
	 * */
	public int AddSongToOrderHistory(SongRecord Record){
		int QueryResult, Result = 0;
		int RecordNum = 0;
		int i = 0;		
		boolean bAdd = true;
				
		if(!mIsEnable){
			PRINTF_ERR("AddSongToOrderHistory() error,Database not enable! " + mDatabaseName);
			return -3002;
		}			
		
		/* 檢查輸入的參數 */
		if(Record == null){
			PRINTF_ERR("AddSongToOrderHistory() invalid argument. 'Record' is null.");
			return -1102;
		}
		
		/* Delete all old temporary recording */
		for( i = 0 ; i < mHistory.length ; i++){
			// Each slot is reset first so no data from a previous call is left in slots this query
			// does not fill.
			mHistory[i].Reset();
		}
				
		/* Read the items to memory */
		QueryResult  = QueryRecordBySQLiteSyntax("SELECT * FROM " + HISTORY_TABLE_NAME 
				+ " ORDER BY SN DESC "
				+ "LIMIT " + Integer.toString(HISTORY_RECORD_MAX) + " OFFSET 0",
				mHistory);
		
		// A negative result is an error code and is passed back; otherwise it is the number of
		// rows read into mHistory, at most HISTORY_RECORD_MAX because of the LIMIT, newest first.
		if(QueryResult < 0){
			PRINTF_ERR("AddSongToOrderHistory(): QueryRecordBySQLiteSyntax() error. (ErrCode:" + QueryResult + ")");
			return QueryResult;
		}
		else if(QueryResult > 0){
			// Only the newest row is compared, on No, SourceID, SongName and Singer ignoring case:
			// ordering the same song twice in a row adds nothing and returns 0, but A, B, A adds
			// all three.
			RecordNum = QueryResult;
			
			/* 與最近一筆相同則不重複加入 */
			if(mHistory[0].No.compareToIgnoreCase(Record.No) == 0
					&& mHistory[0].SourceID.compareToIgnoreCase(Record.SourceID) == 0
						&& mHistory[0].SongName.compareToIgnoreCase(Record.SongName) == 0
							&& mHistory[0].Singer.compareToIgnoreCase(Record.Singer) == 0)
				bAdd = false;
		}
		
		// With 50 rows already stored, the row with the smallest SN is deleted before inserting,
		// so the table stays at 50; SN 11 to 60 becomes SN 12 to 61.
		if(bAdd){
			/* If item in 'history' table is up to boundary, then delete an old one first */
			if(RecordNum >= HISTORY_RECORD_MAX){
				if(!SQLiteExecute("DELETE FROM " + HISTORY_TABLE_NAME + " WHERE SN = (SELECT MIN (SN) FROM " + HISTORY_TABLE_NAME + ")")){		
					PRINTF_ERR("AddSongToOrderHistory(): SQLiteExecute() fault.");
					return -1000;
				}	
			}
			
			// The insert binds the fields of mHistory[0] after this call, and leaves SN out so
			// SQLite assigns the next value.
			CopySongRecord(Record, mHistory[0]);
			SQLiteStatement SQLiteState = null;
			
			try{				
				SQLiteState = mSQLiteDB.compileStatement("INSERT INTO " + HISTORY_TABLE_NAME 
						+ " (No,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,SourceID,FileType,SongFileOwner) "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
										
				SQLiteState.bindString(1, mHistory[0].No);
				SQLiteState.bindString(2, mHistory[0].SongType);
				SQLiteState.bindString(3, mHistory[0].SongName);
				SQLiteState.bindString(4, mHistory[0].Singer);
				SQLiteState.bindString(5, mHistory[0].FileName);
				SQLiteState.bindString(6, mHistory[0].SongWriting);
				SQLiteState.bindString(7, mHistory[0].SongCompose);
				SQLiteState.bindString(8, mHistory[0].Vocal);
				SQLiteState.bindString(9, mHistory[0].GuideSingChannel);
				SQLiteState.bindString(10, mHistory[0].BgVideoID);
				SQLiteState.bindString(11, mHistory[0].SourceID);
				SQLiteState.bindString(12, mHistory[0].FileType);
				SQLiteState.bindLong  (13, mHistory[0].SongFileOwner);
					
				SQLiteState.execute();
				SQLiteState.clearBindings();
			}
			catch(Exception e){					
				e.printStackTrace();
				PRINTF_ERR("AddSongToOrderHistory() Exception , insert record fault.");
				// Every Exception is caught here, unlike the favorites insert, so a null field
				// ends in -9000 rather than a thrown error.
				Result = -9000;
			}
			finally{
				if(SQLiteState != null) SQLiteState.close();
			}
		}
		
		// Still 0 when the song was skipped as a repeat of the newest entry.
		return Result;
	}
	
	public boolean AccumulateSongPlayCount(String No, String SourceID){
		if(!mIsEnable){
			PRINTF_ERR("AccumulateSongPlayCount() error,Database not enable! " + mDatabaseName);
			return false;
		}
		
		// The subquery yields the stored count plus one: a Count of 4 gives 5, and INSERT OR
		// REPLACE rewrites the row with 5. With no matching row it yields NULL, and SQLite's
		// REPLACE conflict rule puts the column default 1 in place of NULL in the NOT NULL Count
		// column, so a first play stores 1.
		String SQLiteSyntax = "SELECT Count + 1 FROM " + PLAY_SONG_COUNT_TABLE_NAME
				+ " WHERE No = " + DatabaseUtils.sqlEscapeString(No) + " AND SourceID = " + DatabaseUtils.sqlEscapeString(SourceID);
		
		return SQLiteExecute("INSERT OR REPLACE INTO " + PLAY_SONG_COUNT_TABLE_NAME
		+ " (No,SourceID,Count)"
		+ " VALUES (" + DatabaseUtils.sqlEscapeString(No) + "," + DatabaseUtils.sqlEscapeString(SourceID) + ",(" + SQLiteSyntax + "))");
	}
	
	/**
	 * Verbose, debug and info output appears only when DEBUG_LOGCAT_FLAG is set, while errors are
	 * always logged; each line is tagged DBG_TAG and prefixed with the class name.
	 */
	private void PRINTF_VBE(String str){
		if(!DEBUG_LOGCAT_FLAG) return;
		Log.v(DBG_TAG, CLASS_NAME + ": " + str);
	}
	private void PRINTF_DBG(String str){
		if(!DEBUG_LOGCAT_FLAG) return;
		Log.d(DBG_TAG, CLASS_NAME + ": " + str);
	}
	private void PRINTF_INFO(String str){
		if(!DEBUG_LOGCAT_FLAG) return;
		Log.i(DBG_TAG, CLASS_NAME + ": " + str);
	}
	private void PRINTF_ERR(String str){
		Log.e(DBG_TAG, CLASS_NAME + ": " + str);
	}
}
