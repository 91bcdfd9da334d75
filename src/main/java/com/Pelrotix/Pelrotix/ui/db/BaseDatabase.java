/*
 * Wraps an SQLite song database for subclasses. It opens a database file by path, runs raw SQL,
 * and turns result rows into SongRecord objects, with paged queries built on top. OpenDataBase
 * must succeed first, since it sets the shared mSQLiteDB handle and the mIsEnable flag that most
 * query methods check; close clears both. A paged lookup goes from QueryRecordByPage or
 * GetRecordOfQuerySong through GetNumberOfQueryRecord and CalculateTotalPage, appends LIMIT and
 * OFFSET, and passes the SQL to QueryRecordBySQLiteSyntax, which fills a caller-supplied array
 * through CursorToSongRecord. Failures come back as negative integer codes rather than exceptions,
 * while non-negative values carry counts or pages.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;

public class BaseDatabase extends SQLiteOpenHelper
{
	private static final String CLASS_NAME = "BaseDatabase";
	private static final boolean DBG_FLAG = true;
    private static final String DBG_TAG = "PELROTIX";	

    // SQLite常數
	protected static final int DATABASE_VERSION = 1;
	protected static final String FILTER_SONG_CONDITION = "SongFileOwner = '0'";	
    
    // SONGRECORD 資料表的名稱
    public static final String SONGRECORD_TABLE_NAME = "SONGDATA";
    
    // PelroTixHD的業者歌曲資料表中的欄位名稱
    protected interface DB_FIELD
	{      
        /**
         * Column names are looked up by name through Cursor.getColumnIndex in the record readers,
         * so a name that matches no result column makes the reader fall back to its default value
         * instead of failing.
         */
        public static final String NO = "No";
        public static final String SONG_TYPE = "SongType";
        public static final String SINGER = "Singer";
        public static final String SONG_NAME = "SongName";
        public static final String FILE_NAME = "FileName";
        public static final String SONG_URL = "SongUrl";
        public static final String SONG_WRITING = "SongWriting";
        public static final String SONG_COMPOSE = "SongCompose";
        public static final String VOCAL = "Vocal";
        public static final String GUIDE_SING_CHANNEL = "GuideSingChannel";
        public static final String BG_VIDEO_ID = "BgVideoID";
        public static final String SINGER_TYPE = "SingerType";
        public static final String SOURCE_ID = "SourceID";
        public static final String FILE_TYPE = "FileType";
        public static final String SONG_COUNTER = "SongCounter";
        public static final String SERIAL_NO = "SerialNo";
        public static final String SONG_FILE_OWNER = "SongFileOwner";
        public static final String IS_FREE = "IsFree";
        public static final String SONG_NAME_LENGTH = "SongNameLength";
        public static final String SONG_NAME_INDEX = "SongNameIndex";
        public static final String SINGER_NAME_INDEX = "SingerNameIndex";
        public static final String SONG_NAME_SYMBOL = "SongNameSymbol";
        public static final String SINGER_NAME_SYMBOL = "SingerNameSymbol";
        public static final String NEW_SONG = "NewSong";
        public static final String SONG_LANGUAGE = "SongLanguage";
        public static final String LOVE_SONG = "LoveSong";
	}
    
    // 歌曲總表的檔案擁有者
    public static final int VENDER_SONG_SONG_FILE_OWNER = 1; // 業者歌曲總表
    public static final int USER_IMPORT_SONG_SONG_FILE_OWNER = 2; // 用戶匯入歌曲總表

    // 歌曲來源的型態
    public static final String VENDER_SONG_SOURCE_ID = "V"; // 業者DVD、HDD
    /**
     * IsSameSongRecord compares SourceID case-sensitively, so values that differ only in case,
     * such as "V" here and "v" for vender online below, stay distinct sources.
     */
    public static final String VENDER_USBDISK_SONG_SOURCE_ID = "VU"; // 業者USB Disk
    public static final String USER_USBDISK_SONG_SOURCE_ID = "U"; // 用戶USB Disk

    public static final String YOUTUBE_SOURCE_ID = "Yt"; // YOUTUBE
    public static final String PELROTIX_ONLINE_SOURCE_ID = "1"; // PelroTix.Net
    public static final String PELROTIX_HD1_SOURCE_ID = "2"; // PelroTixHD1
    public static final String PELROTIX_HD2_SOURCE_ID = "3"; // PelroTixHD2
    public static final String PELROTIX_USBDISK_SONG_SOURCE_ID = "2U"; // PelroTixHD USB Disk
    public static final String VENDER_ONLINE_SONG_SOURCE_ID = "v"; // Vender Online
    public static final String USER_IMPORT_SONG_SOURCE_ID = "u"; // User Import Song
    public static final String EXTERNAL_SONG_SOURCE_ID = "E"; // 外來歌曲

    // 歌曲檔案型態
    public static final String FILETYPE_YOUTUBE_SHARE_LINK = "YtShareLink"; // YoutubeShareLink
    
	private Context mContext = null;
    /**
     * Passed to SQLiteOpenHelper as the database name, and also used by OpenDataBase as the file
     * path given to SQLiteDatabase.openDatabase.
     */
    protected String mDatabaseName;
    /**
     * Handle opened by OpenDataBase, separate from any handle SQLiteOpenHelper manages itself;
     * null until opened and again after close.
     */
    protected SQLiteDatabase mSQLiteDB;
	/**
	 * True only after a successful OpenDataBase, until close or a failed reopen; while it is false
	 * the guarded query methods return -3002 without touching mSQLiteDB.
	 */
	protected boolean mIsEnable;
	
	/**
	 * Only records the name; nothing is opened here, so OpenDataBase must be called before any
	 * query.
	 */
	public BaseDatabase(Context context, String databaseName)
	{
		super(context, databaseName, null, DATABASE_VERSION);

		mContext = context;
		mDatabaseName = databaseName;
		mIsEnable = false;
		mSQLiteDB = null;
	}
	
    // 釋放SQLiteOpenHelper活動, 它表示所有的SQLite應用都已結束. 通常是在UI處於
    // 暫停的狀態, 在取得手機管制權時呼叫, 這樣當其它應用需要更多的資源時, SQLite
    // 所佔用的資源就可以被釋放回系統. 通常會在呼叫SQLiteDatabase.close()之後才
    // 呼叫SQLiteOpenHelper.close()
    @Override
    public synchronized void close()
    {
    	// Closes the handle from OpenDataBase first and clears the enable flag, so later guarded
    	// queries fail with -3002 instead of using a closed handle; super.close then releases
    	// whatever the helper itself opened.
    	if(mSQLiteDB != null)
    	{
    		mSQLiteDB.close();
    		mSQLiteDB = null;
    		mIsEnable = false;
        	LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SQLiteDatabase.close()");
    	}

        super.close();
    }	

    // 開啟指定的資料庫
    public boolean OpenDataBase(int flags)
    {
    	final String FUNCTION_NAME = "OpenDataBase";

		// 開啟指定的資料庫
    	try
    	{
	    	// Opens mDatabaseName as a path with the caller's flags, bypassing the helper's
	    	// getWritableDatabase, so onCreate and onUpgrade are not run for this handle. On
	    	// SQLiteException the assignment does not happen and mIsEnable becomes false.
	    	mSQLiteDB = SQLiteDatabase.openDatabase(mDatabaseName, null, flags);
			mIsEnable = true;
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, FUNCTION_NAME, "Success <" + mDatabaseName + ">.");
    	}
    	catch(SQLiteException e)
    	{
    		e.printStackTrace();
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteException <" + mDatabaseName + ">.");
    		mIsEnable = false;    		
    	}

    	return mIsEnable;
    }

    // 執行一個SQLite SQL語句,這個語句不能傳回資料
    protected boolean SQLiteExecute(String SQL)
    {
    	final String FUNCTION_NAME = "SQLiteExecute";

        boolean ReturnCode;

    	try
    	{
    		// There is no mIsEnable check here, so callers must have opened the database first;
    		// only SQLiteException is turned into a false return.
    		mSQLiteDB.execSQL(SQL);
    		ReturnCode = true;
    	}
    	catch(SQLiteException e)
    	{
    		e.printStackTrace();
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteException <" + SQL + ">.");
    		ReturnCode = false;
    	}    	

    	return ReturnCode;
    }

    // 執行一個不帶參數的SQLite SQL語句
    protected Cursor SQLiteRawQuery(String SQL)
    {
    	final String FUNCTION_NAME = "SQLiteRawQuery";
        Cursor cursor;

    	try
    	{
            // The cursor is returned open and the caller must close it; null means the statement
            // failed.
            cursor = mSQLiteDB.rawQuery(SQL, null);
    	}
    	catch (SQLiteException e)
    	{
    		e.printStackTrace();
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteException <" + SQL + ">.");
    		cursor = null;
    	}

		return cursor;    	
    }

    /**
     * Ceiling division of items by page size: 25 items at 10 per page gives 25/10 = 2 with
     * remainder 5, so 3 pages, while 20 items give exactly 2. itemsOnMenu must be positive, which
     * both callers in this class check before calling.
     */
    public static int CalculateTotalPage(int TotalItems, int itemsOnMenu)
    {
        int TotalPage = 0;

        // Zero items gives zero pages rather than one empty page.
        if (TotalItems == 0)
        {
            return 0;
        }

        TotalPage = TotalItems / itemsOnMenu;

        if ((TotalItems % itemsOnMenu) != 0)
        {
        	TotalPage = TotalPage + 1;
        }

        return TotalPage;
    }

    // 取出符合SQLite SQL語句敘述的紀錄總數
    protected int GetNumberOfQueryRecord(String SQLiteSyntax)
    {
    	final String FUNCTION_NAME = "GetNumberOfQueryRecord";
        int totalItems = -8888;
        Cursor cursor;

    	if(!mIsEnable)
    	{
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "fault , database not enable! " + mDatabaseName);
    		totalItems = -3002;
    	}
    	else if(SQLiteSyntax == null)
    	{
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<null>.");
    		totalItems = -1102;
    	}
    	else if(SQLiteSyntax.length() == 0)
    	{
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<empty string>.");
    		totalItems = -1102;
    	}
        else
        {
			totalItems = -1000;  
			
	    	try
	    	{
		        // Expects a single-value query such as SELECT COUNT(*), because the result is
		        // column 0 of the first row; a query returning no rows counts as 0.
		        if((cursor = mSQLiteDB.rawQuery(SQLiteSyntax, null)) != null)
		        {
		            if(cursor.getCount() > 0)
		            {
		                if(cursor.moveToFirst() == true)
		                {
		                	totalItems = cursor.getInt(0);
		                }
		                else
		                {
		    	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Cursor.moveToFirst() fault.");
		    	    		totalItems = -1000;
		                }
		            }
		            else
		            {
		            	totalItems = 0;
		            }
		
		            // 釋放查詢回來的記憶體
		            cursor.close();
		        }
		        else
		        {
		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteDatabase.rawQuery() return null.");
		    		totalItems = -1000;
		        }
	    	}
	    	catch (SQLiteException e)
	    	{
	    		e.printStackTrace();
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteException <" + SQLiteSyntax + ">.");
	    		// A malformed statement yields -9001, which keeps it apart from the -1000 returned
	    		// for cursor problems.
	    		totalItems = -9001;
	    	}        

        }

        return totalItems;
    }

    // 取出符合SQLite SQL語句敘述的總頁數
    protected int GetTotalPagesOfQuerySong(String strItemsOnMenu, String SQLiteSyntax)
    {
    	final String FUNCTION_NAME = "GetTotalPagesOfQuerySong";
        int itemsOnMenu = 0;
        int ret = 0;

        if(!mIsEnable)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "error,Database not enable! " + mDatabaseName);
    		ret = -3002;
        }
        else if(strItemsOnMenu == null)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument. 'strItemsOnMenu' is null.");
    		ret = -1102;
        }
        else if(strItemsOnMenu.length() == 0)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument. 'strItemsOnMenu' is empty.");
    		ret = -1102;
        }
        else
        {
    		try
    		{
    			// A non-numeric page size sets ret to -9004, and the ret != 0 branch below then
    			// skips the remaining validation.
    			itemsOnMenu = Integer.parseInt(strItemsOnMenu);
    		}
            catch (NumberFormatException e)
            {
            	e.printStackTrace();
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "NumberFormatException.");

	    		ret = -9004;    		
            }

    		if(ret != 0)
        	{
                ;// Earlier error found !!!
        	}
    		else if(itemsOnMenu <= 0)
    		{
        		ret = -1102;
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument. 'strItemsOnMenu':" + strItemsOnMenu);
    		}
    		else
    		{
    			// Negative codes from the count query pass through unchanged; only a non-negative
    			// count is converted, so a count of 7 with "5" per page returns 2.
    			ret = GetNumberOfQueryRecord(SQLiteSyntax);
    			
    			if(ret >= 0)
    			{
    				ret = CalculateTotalPage(ret, itemsOnMenu);
    			}
    			else
    			{
    	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Error. (ErrCode:" + ret + ")");
    			}
    		}
        }

        return ret;
    }    

    // 取得查詢回來的字串
    protected String GetStringOfRecordField(Cursor cursor, String FieldName)
    {  
    	final String FUNCTION_NAME = "GetStringOfRecordField";
    	String strRet = "";  // String的預設值為空字串
    	int fieldIndex;

    	try
    	{

        	// getColumnIndex gives -1 for an unknown column, which leaves the empty-string default
        	// in place.
        	fieldIndex = cursor.getColumnIndex(FieldName);

        	// 若欄目存在, 則把它讀出來. 若發生錯誤, 則保留它原先的預設值
        	if(fieldIndex >= 0)
        	{
        		strRet = cursor.getString(fieldIndex);

        		// SQL NULL comes back as a Java null and is normalized to "", so callers such as
        		// CursorToSongRecord can call string methods on the result without null checks.
        		if(strRet == null)
        		{
        			strRet = "";  // String的預設值為空字串
        		}
        	}    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Exception.");
    		strRet = "";  // String的預設值為空字串
    	}

    	return strRet;
    }

    // 取得查詢回來的整數
    protected int GetIntegerOfRecordField(Cursor cursor, String FieldName)
    {
    	final String FUNCTION_NAME = "GetIntegerOfRecordField";
    	int intRet = 0;  // Integer的預設值為0
    	int fieldIndex;

    	try
    	{
        	// A missing column leaves 0, and any exception from the cursor also yields 0, so a
        	// result of 0 cannot tell a stored zero from a failure.
        	fieldIndex = cursor.getColumnIndex(FieldName);

        	// 若欄目存在, 則把它讀出來. 若發生錯誤, 則保留它原先的預設值
        	if(fieldIndex >= 0)
        	{
        		intRet = cursor.getInt(fieldIndex);
        	}    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Exception.");
    		intRet = 0;  // Integer的預設值為0
    	}    	

    	return intRet;
    }    

    // 將資料庫中讀出來的紀錄 cursor 轉換成 SongRecord
    protected void CursorToSongRecord(SongRecord songRecord, Cursor cursor)
    {   
    	// Reads only the cursor's current row; the caller positions the cursor. No string field is
    	// null afterwards, because GetStringOfRecordField returns "" for missing or NULL columns,
    	// and the compareToIgnoreCase checks below rely on that.
    	songRecord.No = GetStringOfRecordField(cursor, DB_FIELD.NO);
    	songRecord.SongType = GetStringOfRecordField(cursor, DB_FIELD.SONG_TYPE);
    	songRecord.SongName = GetStringOfRecordField(cursor, DB_FIELD.SONG_NAME);
    	songRecord.Singer = GetStringOfRecordField(cursor, DB_FIELD.SINGER);
    	songRecord.FileName = GetStringOfRecordField(cursor, DB_FIELD.FILE_NAME);
    	songRecord.SongWriting = GetStringOfRecordField(cursor, DB_FIELD.SONG_WRITING);
    	songRecord.SongCompose = GetStringOfRecordField(cursor, DB_FIELD.SONG_COMPOSE);
    	songRecord.Vocal = GetStringOfRecordField(cursor, DB_FIELD.VOCAL);
    	songRecord.GuideSingChannel = GetStringOfRecordField(cursor, DB_FIELD.GUIDE_SING_CHANNEL);
    	songRecord.BgVideoID = GetStringOfRecordField(cursor, DB_FIELD.BG_VIDEO_ID);
    	songRecord.SingerType = GetStringOfRecordField(cursor, DB_FIELD.SINGER_TYPE);
    	songRecord.SourceID = GetStringOfRecordField(cursor, DB_FIELD.SOURCE_ID);
    	songRecord.FileType = GetStringOfRecordField(cursor, DB_FIELD.FILE_TYPE);

        songRecord.SongCounter = GetIntegerOfRecordField(cursor, DB_FIELD.SONG_COUNTER);
        songRecord.SerialNo = GetIntegerOfRecordField(cursor, DB_FIELD.SERIAL_NO);
        songRecord.SongFileOwner = GetIntegerOfRecordField(cursor, DB_FIELD.SONG_FILE_OWNER);

        // 將舊版本可能儲存成null的字串改為空字串""
        if(songRecord.Singer.compareToIgnoreCase("null") == 0)
        {
        	songRecord.Singer = "";
        }
        if(songRecord.SongWriting.compareToIgnoreCase("null") == 0)
        {
        	songRecord.SongWriting = "";
        }
        if(songRecord.SongCompose.compareToIgnoreCase("null") == 0)
        {
        	songRecord.SongCompose = "";
        }
    }

    // 查詢符合SQLite SQL語句的紀錄陣列
    protected int QueryRecordBySQLiteSyntax(String SQLiteSyntax, SongRecord RecordArray[])
    {
    	final String FUNCTION_NAME = "QueryRecordBySQLiteSyntax";
    	int totalItems = 0;
    	int ret = 0;
    	Cursor cursor;

    	if(!mIsEnable)
    	{
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Fault , database not enable! " + mDatabaseName);
    		ret = -3002;
    	}
    	else if(RecordArray == null)
    	{
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument. 'RecordArray' is null.");
    		ret = -1102;
    	}
    	else
    	{
	    	try
	    	{
		        // The elements of RecordArray must already be allocated, since CursorToSongRecord
		        // writes into them rather than creating them.
		        if((cursor = mSQLiteDB.rawQuery(SQLiteSyntax, null)) != null)
		        {
		            if(cursor.getCount() > 0)
		            {
		                if(cursor.moveToFirst() == true)
		                {
		                	do
		                	{
		                		// Rows beyond the array's length are ignored, so the result is at
		                		// most RecordArray.length; for example 8 rows into a 5-slot array
		                		// return 5.
		                		if(totalItems >= RecordArray.length)
		                		{
		                			break;  // 已經填滿陣列 !!!
		                		}
		
		                		CursorToSongRecord(RecordArray[totalItems], cursor);

		                		totalItems ++;
		                	}
		                	while(cursor.moveToNext());
		                }
		                else
		                {
		    	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Cursor.moveToFirst() fault.");
		    	    		totalItems = -1000;
		                }
		            }

		            // An empty result leaves totalItems at 0, so 0 means no rows rather than an
		            // error.
		            ret = totalItems;

		            // 釋放查詢回來的紀錄
		            cursor.close();
		        }
		        else
		        {
		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteDatabase.rawQuery() return null.");
		    		ret = -1000;
		        }
	    	}
	    	catch (SQLiteException e)
	    	{
	    		e.printStackTrace();
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "SQLiteException <" + SQLiteSyntax + ">.");
	    		ret = -9001;
	    	}        
    	}

        return ret;
    }    
    
    // 查詢符合SQLite SQL語句敘述的某一頁紀錄菜單
    protected int GetRecordOfQuerySong(String strItemsOnMenu, String strPageNo, String SQLiteSyntax, SongRecord RecordArray[])
    {  
    	final String FUNCTION_NAME = "GetRecordOfQuerySong";
        int OffsetOfQueryRecord = 0;
        int ItemsOnMenu = 0;
        int PageNo = 0;
        int ret = 0;

        // Unlike the other entry points, there is no mIsEnable check here;
        // QueryRecordBySQLiteSyntax performs it and returns -3002.
        if(SQLiteSyntax == null)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'SQLiteSyntax' is null>.");
    		ret = -1102;
        }
        else if(SQLiteSyntax.length() == 0)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'SQLiteSyntax' is empty>.");
    		ret = -1102;
        }
        else
        {
    		try
    		{
    			// Both strings must parse; a failure in either sets -9004, and the range checks
    			// are then skipped.
    			PageNo = Integer.parseInt(strPageNo);
    			ItemsOnMenu = Integer.parseInt(strItemsOnMenu);
    		} 
            catch (NumberFormatException e) 
            { 
            	e.printStackTrace();
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "NumberFormatException.");

	    		ret = -9004;
            }

        	if(ret != 0)
        	{
                ;// Earlier error found !!!
        	}
        	else if(PageNo < 1)
    		{
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'strPageNo':" + strPageNo + ">.");
        		ret = -1102;    			
    		}
        	else if(ItemsOnMenu <= 0)
    		{
	    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'strItemsOnMenu':" + strItemsOnMenu + ">.");
        		ret = -1102;    			
    		}
    		else
    		{
    			// Pages are 1-based: page 3 at 10 items per page gives offset (3-1)*10 = 20, so
    			// rows 21 to 30 are requested.
    			OffsetOfQueryRecord = (PageNo -1) * ItemsOnMenu;

    			// The limit reuses the caller's string rather than the parsed number, and
    			// SQLiteSyntax must not already carry its own LIMIT clause. No clamping to the
    			// last page happens here, so a page past the end returns 0 rows.
    			SQLiteSyntax += " LIMIT " + strItemsOnMenu + " OFFSET " + OffsetOfQueryRecord;
    			
    			ret = QueryRecordBySQLiteSyntax(SQLiteSyntax, RecordArray);

    			if(ret < 0)
    			{
    				LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Error<ErrCode:" + ret + ">.");
    			}
    		}
        }

        return ret;
    }    

    // 拷貝SongRecord的所有欄位成員
    public static void CopySongRecord(SongRecord Source, SongRecord Destination)
    {  
    	final String FUNCTION_NAME = "CopySongRecord";

        if(Source == null)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'Source' is null>.");    			
        }
        else if(Destination == null)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'Destination' is null>.");    			
        }
        else
        {
        	// Copying is handed to SongRecord.Set; null arguments are only logged and leave
        	// Destination unchanged.
        	Destination.Set(Source);
        }
    }

    // 判斷兩個歌曲紀錄是否相同
    public static boolean IsSameSongRecord(SongRecord SRecord1, SongRecord SRecord2)
    {
        // Every compared field must be non-null in both records, which CursorToSongRecord ensures
        // for records read here. Strings are compared case-insensitively except SourceID, and
        // SongCounter and SongFileOwner are not compared, so records differing only in those still
        // count as the same.
        if(SRecord1.No.compareToIgnoreCase(SRecord2.No) != 0)
        {
            return false;
        }

        if(SRecord1.FileName.compareToIgnoreCase(SRecord2.FileName) != 0)
        {
            return false;
        }

        if(SRecord1.FileType.compareToIgnoreCase(SRecord2.FileType) != 0)
        {
            return false;
        }
        
        if(SRecord1.SourceID.compareTo(SRecord2.SourceID) != 0)
        {
            return false;
        }
        
        if(SRecord1.SongName.compareToIgnoreCase(SRecord2.SongName) != 0)
        {
            return false;
        }

        if(SRecord1.Singer.compareToIgnoreCase(SRecord2.Singer) != 0)
        {
            return false;
        }

        if(SRecord1.SongType.compareToIgnoreCase(SRecord2.SongType) != 0)
        {
            return false;
        }

        if(SRecord1.SingerType.compareToIgnoreCase(SRecord2.SingerType) != 0)
        {
            return false;
        }

        if(SRecord1.Vocal.compareToIgnoreCase(SRecord2.Vocal) != 0)
        {
            return false;
        }

        if(SRecord1.GuideSingChannel.compareToIgnoreCase(SRecord2.GuideSingChannel) != 0)
        {
            return false;
        }

        if(SRecord1.BgVideoID.compareToIgnoreCase(SRecord2.BgVideoID) != 0)
        {
            return false;
        }

        if(SRecord1.SongWriting.compareToIgnoreCase(SRecord2.SongWriting) != 0)
        {
            return false;
        }

        if(SRecord1.SongCompose.compareToIgnoreCase(SRecord2.SongCompose) != 0)
        {
            return false;
        }

        if(SRecord1.SerialNo != SRecord2.SerialNo)
        {
            return false;
        }

        return true;
    }

    // 根據SQL語句查詢紀錄歌曲
    protected int QueryRecordByPage(String strItemsOnMenu, String pageNo, String SQLiteSyntaxOfQueryCount, String SQLiteSyntaxOfQueryRecord, SongRecord[] SRArray, QueryPageResult QueryInfo)
    {
    	final String FUNCTION_NAME = "QueryRecordByPage";
        int TotalItems;
        int itemsOnMenu = 0;
        int pageOfMenu = 0;
        String SQLiteSyntax;
        int ret = 0;
        
        // Once QueryInfo is non-null it is reset to zeros before any other check, so on every
        // failure path and on an empty result the caller sees zero totals and page 0.
        if(QueryInfo == null)
        {
    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'QueryInfo' is null>.");
    		ret = -1102;
        }
        else
        {
        	QueryInfo.TotalItems = 0;
        	QueryInfo.TotalPages = 0;
        	QueryInfo.ItemsOfMenu = 0;
        	QueryInfo.PageNo = 0;
        	
	        if(!mIsEnable)
	        {
	        	LOGCAT.ERR(DBG_FLAG, CLASS_NAME, FUNCTION_NAME, "Error , Database not enable<" + mDatabaseName + ">.");
	    		ret = -3002;
	        }
	        else if(SQLiteSyntaxOfQueryCount == null)
	        {
    			LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'SQLiteSyntaxOfQueryCount' is null>.");
	    		ret = -1102;
	        }
	        else if(SQLiteSyntaxOfQueryRecord == null)
	        {
	        	LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'SQLiteSyntaxOfQueryRecord' is null>.");
	    		ret = -1102;
	        }
	        else
	        {
	    		try
	    		{
	    			pageOfMenu = Integer.parseInt(pageNo);
	    			itemsOnMenu = Integer.parseInt(strItemsOnMenu);
	    		} 
	            catch (NumberFormatException e) 
	            { 
	            	e.printStackTrace();
		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "NumberFormatException.");

		    		ret = -9004;
	            }
	
	        	if(ret != 0)
	        	{
	                ;// Earlier error found !!!
	        	}
	        	else if(pageOfMenu < 1)
	    		{
		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'strPageNo':" + pageNo + ">.");
	        		ret = -1102;    			
	    		}
	    		else if(itemsOnMenu <= 0)
	    		{
		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Invalid argument<'strItemsOnMenu':" + strItemsOnMenu + ">.");
	        		ret = -1102;    			
	    		}
	    		else
	    		{
	    			// SQLiteSyntaxOfQueryCount must return the total as its first column, since
	    			// GetNumberOfQueryRecord reads column 0 of the first row.
	    			TotalItems = GetNumberOfQueryRecord(SQLiteSyntaxOfQueryCount);
	
	    			if(TotalItems < 0)
	    			{
	    				LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "GetNumberOfQueryRecord() fault.(ErrCode:" + TotalItems + ")");
	    				ret = TotalItems;
	    			}
	    			else if(TotalItems == 0)
	    			{
		                // An empty result is not an error: ret stays 0 and QueryInfo stays zeroed.
		                LOGCAT.ERR(DBG_FLAG, CLASS_NAME, FUNCTION_NAME, "TotalItems = 0.");
		            }
	    			else
	    			{
	    		        QueryInfo.TotalItems = TotalItems;
	
	    		        QueryInfo.TotalPages = CalculateTotalPage(QueryInfo.TotalItems, itemsOnMenu);
	
	    		        // Out-of-range pages are clamped to the last one: with 25 items at 10 per
	    		        // page TotalPages is 3, so a request for page 5 becomes page 3 at offset
	    		        // 20, which returns 5 rows.
	    		        if(pageOfMenu > QueryInfo.TotalPages)
	    		        {
	    		        	pageOfMenu = QueryInfo.TotalPages;
	    		        }
	
	    		        QueryInfo.PageNo = pageOfMenu;
	    		        
	    		        SQLiteSyntax = SQLiteSyntaxOfQueryRecord + " LIMIT " + strItemsOnMenu + " OFFSET " + (pageOfMenu -1) * itemsOnMenu;
	    		        
	    		        ret = QueryRecordBySQLiteSyntax(SQLiteSyntax, SRArray);
	    		        
	    		        if(ret < 0)
	    		        {
	    		        	LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "QueryRecordBySQLiteSyntax() fault.(ErrCode:" + ret + ")");
	    		        }
	    		        else if(ret == 0)
	    		        {
	    		    		// Zero rows after a positive count means the count query and the
	    		    		// record query disagree, so it is reported as -1000.
	    		    		LOGCAT.ERR(CLASS_NAME, FUNCTION_NAME, "Error <" + SQLiteSyntax + ">.");
	    		    		ret = -1000;
	    		        }
	    		        else
	    		        {
	    		            // On success the method returns 0, and the row count comes back only
	    		            // through ItemsOfMenu.
	    		            QueryInfo.ItemsOfMenu = ret;
	    		            ret = 0;
	    		        }
	    			}
	    		}
	        }
        }

        return ret;	        
    }    
    
	/**
	 * Both helper callbacks are empty, so the helper neither creates tables nor migrates between
	 * versions.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
