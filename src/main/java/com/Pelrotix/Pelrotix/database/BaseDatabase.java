/*
 * Wraps one SQLite database file and turns song-table queries into filled SongRecord arrays and
 * page counts. Open must succeed first: it sets mIsEnable, which the counting and record-query
 * methods check before touching mSQLiteDB, and Close clears it again. Paging runs in three steps:
 * a count query through GetNumberOfQueryRecord, then CalculateTotalPage for the page total, then
 * the record query with LIMIT and OFFSET appended, read by QueryRecordBySQLiteSyntax, which maps
 * each row through CursorToSongRecord. Failures are logged and reported as negative return codes,
 * not exceptions: -3002 when not open, -1102 for bad arguments, -9004 for unparsable numbers,
 * -9001 for an SQLiteException and -1000 for other query failures.
 */
package com.Pelrotix.Pelrotix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.ui.db.QueryPageResult;

public class BaseDatabase
{
	//-------------------------------------------------------------------------
	//Flag
	//-------------------------------------------------------------------------
	private final static	boolean	DBG_FLAG	= true;
	//-------------------------------------------------------------------------
	//Debug message
	//-------------------------------------------------------------------------
	private final static String CLASS_NAME			= "BaseDatabase";

	//-------------------------------------------------------------------------
	// Public variable
	//-------------------------------------------------------------------------
	protected static final int DATABASE_VERSION = 1;
	public static final String SONG_TABLE_NAME = "SONGDATA";
	/**
	 * WHERE-clause fragment selecting rows whose SongFileOwner column holds 0, a value different
	 * from both owner constants below. The column name is written out here, so it must stay in
	 * step with DB_FIELD_NAME.SONG_FILE_OWNER.
	 */
	protected static final String FILTER_SONG_CONDITION = "SongFileOwner = '0'";

	/**
	 * Values of the integer SongFileOwner column, which CursorToSongRecord reads into
	 * SongRecord.SongFileOwner.
	 */
	public static final int VENDER_SONG_SONG_FILE_OWNER = 1;

	public static final int USER_IMPORT_SONG_SONG_FILE_OWNER = 2;

	/**
	 * Values of the SourceID column. Some differ only by letter case (U and u, V and v), so
	 * IsSameSongRecord compares SourceID case-sensitively even though it compares the other fields
	 * ignoring case.
	 */
	public static final String PELROTIX_ONLINE_SOURCE_ID = "1";

	public static final String PELROTIX_HD1_SOURCE_ID = "2";

	public static final String PELROTIX_HD2_SOURCE_ID = "3";

	public static final String USER_USBDISK_SONG_SOURCE_ID = "U";

	public static final String PELROTIX_USBDISK_SONG_SOURCE_ID = "2U";

	public static final String VENDER_USBDISK_SONG_SOURCE_ID = "VU";

	public static final String EXTERNAL_SONG_SOURCE_ID = "E";

	public static final String VENDER_ONLINE_SONG_SOURCE_ID = "v";

	public static final String VENDER_SONG_SOURCE_ID = "V";
	
	public static final String USER_IMPORT_SONG_SOURCE_ID = "u";

	public static final String YOUTUBE_SOURCE_ID = "Yt";

	//-------------------------------------------------------------------------
	// Private variable
	//-------------------------------------------------------------------------
	private Context mContext = null;
	/**
	 * Null until Open succeeds and null again after Close. SQLiteExecute and SQLiteRawQuery use it
	 * without checking mIsEnable, so they may only be called while the database is open.
	 */
	protected SQLiteDatabase mSQLiteDB	= null;
	/**
	 * Passed to SQLiteDatabase.openDatabase as the file path, and added to log messages.
	 */
	protected String mDatabaseName			= null;
	
	/**
	 * True only between a successful Open and the next Close; every guarded query method returns
	 * -3002 while it is false.
	 */
	protected boolean	mIsEnable	= false;
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	public BaseDatabase(Context context , String dbName)
	{
		// Only stores the name and path; nothing is opened until Open is called, so a new object
		// starts disabled.
		mContext = context;
		mDatabaseName = dbName;
		mSQLiteDB = null;
		mIsEnable = false;
	}

	/**
	 * openMode is passed straight through as the SQLiteDatabase open flags, such as OPEN_READONLY
	 * or OPEN_READWRITE. The method returns the resulting mIsEnable, so true means mSQLiteDB is
	 * ready. An SQLiteException, for example from a missing file opened without a create flag, is
	 * logged and gives false.
	 */
	public boolean Open(int openMode)
	{
		final String METHOD_NAME = "Open";
		try
		{                                        
			//open database	
			mSQLiteDB = SQLiteDatabase.openDatabase(mDatabaseName, 
					null,
					openMode);

			if(mSQLiteDB != null)
			{
				mIsEnable = true;
				LOGCAT.DBG( DBG_FLAG, CLASS_NAME, METHOD_NAME, "Success <" +mDatabaseName +">");
			}
			else
			{        		
				LOGCAT.ERR(CLASS_NAME, METHOD_NAME, "SQLiteDatabase.openDatabase() Fault <" +mDatabaseName +">");
			}
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();

			LOGCAT.ERR(CLASS_NAME, METHOD_NAME, "SQLiteException <" +mDatabaseName +">");
			mIsEnable = false;
		}
		return mIsEnable;
	}

	/**
	 * The null check makes a second Close do nothing. mIsEnable is cleared before the handle
	 * closes, so guarded methods that start afterwards return -3002.
	 */
	public synchronized void Close()
	{
		if(mSQLiteDB != null)
		{
			mIsEnable = false;
			mSQLiteDB.close();
			mSQLiteDB = null;
			LOGCAT.DBG(	DBG_FLAG,
						CLASS_NAME,
						"SQLiteDatabase.close()");
		}
	}
	
	/**
	 * Runs a statement that returns no rows, such as CREATE, INSERT or UPDATE. Only an
	 * SQLiteException turns the result to false; any other exception propagates to the caller.
	 */
	protected boolean SQLiteExecute(String strSQLiteSyntax)
	{
		final String METHOD_NAME = "SQLiteExecute";
		boolean ret = true;

		try
		{
			mSQLiteDB.execSQL(strSQLiteSyntax);

			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, METHOD_NAME, "Success <" +strSQLiteSyntax +">");
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();

			LOGCAT.ERR(CLASS_NAME, METHOD_NAME, "SQLiteException <" +strSQLiteSyntax +">");
			ret = false;
		}

		return ret;
	}
	//-------------------------------------------------------------------------
	// Execute SQL statement & return cursor
	//-------------------------------------------------------------------------
	protected Cursor SQLiteRawQuery(String strSQLiteSyntax)
	{
		// Returns an open Cursor that the caller must close, or null after an SQLiteException.
		final String METHOD_NAME = "SQLiteRawQuery";
		Cursor cursor = null;
		try
		{
			cursor = mSQLiteDB.rawQuery(strSQLiteSyntax, null);

			LOGCAT.DBG( DBG_FLAG, CLASS_NAME, METHOD_NAME, "Success <" +strSQLiteSyntax +">");
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();

			LOGCAT.ERR(CLASS_NAME, METHOD_NAME, "SQLiteException <" +strSQLiteSyntax +">");
			cursor = null;
		}

		return cursor;
	}
	//-------------------------------------------------------------------------
	// Get string of record field from cursor
	//-------------------------------------------------------------------------
	protected String GetStringOfRecordField(Cursor cursor ,String strFieldName)
	{
		final String METHOD_NAME = "GetStringOfRecordField";
		// Never returns null: a column missing from the result, an SQL NULL value or any exception
		// all give an empty string, so callers can compare the result without null checks. The
		// cursor must already be on a row.
		String ret = "";

		try
		{
			//Get column index
			int columnIndex = cursor.getColumnIndex(strFieldName);
			if(columnIndex >= 0)
			{
				//Get string
				String str = cursor.getString(columnIndex);
				if(str != null)
				{
					ret = str;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			LOGCAT.ERR(CLASS_NAME, METHOD_NAME, "Exception.");
		}
		return ret;
	}
	
	//-------------------------------------------------------------------------
	//Calculate total pages
	//-------------------------------------------------------------------------
	public static int CalculateTotalPage(int totalItems ,int itemsOfMenu)
	{
		// Ceiling division: 23 items at 10 per page gives 23 / 10 = 2, plus one for the remainder
		// of 3, so 3 pages; 20 items gives exactly 2. Zero items returns 0 without dividing, but
		// any other total needs a nonzero itemsOfMenu, or the division throws ArithmeticException.
		int totalPages = 0;

		if(totalItems != 0)
		{
			totalPages = totalItems / itemsOfMenu;

			if( (totalItems % itemsOfMenu) != 0 )
				totalPages++;
		}

		return totalPages;
	}
	
	//-------------------------------------------------------------------------
	//Get number of record by execute SQLite syntax
	//-------------------------------------------------------------------------
	protected int GetNumberOfQueryRecord(String strSQLiteSyntax)
	{
		final String METHOD_NAME = "GetNumberOfQueryRecord()";
		// Stays -1000 if the cursor is null or cannot move to its first row. The statement should
		// be a count query, because only column 0 of the first row is read: SELECT COUNT(*) gives
		// the count, and a result with no rows counts as 0.
		int ret = -1000;

		if(!mIsEnable)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" fault , database not enable! " +mDatabaseName);
			return -3002;
		}

		if(strSQLiteSyntax == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntax' is null.");

			return ret = -1102;
		}
		else if(strSQLiteSyntax.length() == 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntax' is empty.");

			return ret = -1102;

		}
		try
		{
			//Get total song amount
			Cursor cursor = mSQLiteDB.rawQuery(strSQLiteSyntax, null);

			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					if(cursor.moveToFirst())
					{
						ret = cursor.getInt(0);
					}
					else
					{
						LOGCAT.ERR(	CLASS_NAME,
								METHOD_NAME +": Cursor.moveToFirst() fault.");
					}
				}
				else
				{
					ret = 0;
				}
				cursor.close();
			}
			else
			{
				LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +": SQLiteDatabase.rawQuery() return null.");
			}
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
			ret = -9001;
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" SQLiteException. " + strSQLiteSyntax);

		}
		return ret;
	}
	//-------------------------------------------------------------------------
	//Calculate total pages by execute SQLite syntax
	//-------------------------------------------------------------------------
	protected int GetTotalPagesOfQuerySong(String strItemsOnMenu ,String strSQLiteSyntaxOfQueryCount)
	{
		final String METHOD_NAME = "GetTotalPagesOfQuerySong()";
		// Returns the page count or a negative code. An error from GetNumberOfQueryRecord is
		// passed through unchanged, so any negative value means failure. With strItemsOnMenu "10"
		// and a count of 23 it returns 3; a count of 0 returns 0 pages.
		int ret = 0;

		//Check 'mIsEnable' status
		if(!mIsEnable)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" error,Database not enable! " + mDatabaseName);
			return ret = -3002;
		}

		//Check arguments
		if(strItemsOnMenu == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'strItemsOnMenu' is null.");

			return ret = -1102;

		}
		else if(strItemsOnMenu.length() == 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'strItemsOnMenu' is empty.");

			return ret = -1102;

		}
		int itemsOfMenu = 0;

		try
		{
			itemsOfMenu = Integer.parseInt(strItemsOnMenu);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();

			LOGCAT.ERR(	CLASS_NAME, METHOD_NAME +" NumberFormatException.");
			return ret = -9004;
		}

		// Integer.parseInt accepts zero and negative numbers, so this check is what keeps
		// CalculateTotalPage from dividing by zero.
		if(itemsOfMenu <= 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'strItemsOnMenu':" +strItemsOnMenu);
			return ret = -1102;

		}
		ret = GetNumberOfQueryRecord(strSQLiteSyntaxOfQueryCount);

		if(ret >= 0)
		{
			//Calculate page number
			ret = CalculateTotalPage(ret ,itemsOfMenu);

		}
		else
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" Error. (ErrCode:" +ret +")" );
		}

		return ret;
	}
	
	//-------------------------------------------------------------------------
	//Get integer of record field from cursor
	//-------------------------------------------------------------------------
	protected int GetIntegerOfRecordField(Cursor cursor ,String strFieldName)
	{
		final String METHOD_NAME = "GetIntegerOfRecordField()";
		// Returns 0 when the column is absent or reading it throws, so a failure looks the same as
		// a stored zero.
		int ret = 0;

		try
		{
			//Get column index
			int columnIndex = cursor.getColumnIndex(strFieldName);
			if(columnIndex >= 0)
			{
				//Get integer
				ret = cursor.getInt(columnIndex);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LOGCAT.ERR(	CLASS_NAME, METHOD_NAME +" Exception.");
		}
		return ret;
	}
	//-------------------------------------------------------------------------
	//Set SongInfo record from Cursor
	//-------------------------------------------------------------------------
	protected void CursorToSongRecord(SongRecord song ,Cursor cursor)
	{
		// Reads the row the cursor points at into an existing, non-null record, looking up each
		// column by name. A query that selects only some columns sets the rest to "" or 0. SongID,
		// VideoURL, AudioURL and Result are not touched and keep whatever the record already held.
		song.No = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_NO);
		song.SongLanguage = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_LANGUAGE);
		song.SongNameLength = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_NAME_LENGTH);
		song.SongType = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_TYPE);
		song.SongName = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_NAME);
		song.Singer = GetStringOfRecordField(cursor, DB_FIELD_NAME.SINGER);
		song.FileName = GetStringOfRecordField(cursor, DB_FIELD_NAME.FILE_NAME);
		song.SongWriting = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_WRITING);
		song.SongCompose = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_COMPOSE);
		song.Vocal = GetStringOfRecordField(cursor, DB_FIELD_NAME.VOCAL);
		song.GuideSingChannel = GetStringOfRecordField(cursor, DB_FIELD_NAME.GUIDE_SING_CHANNEL);
		song.BgVideoID = GetStringOfRecordField(cursor, DB_FIELD_NAME.BG_VIDEO_ID);
		song.LoveSong = GetStringOfRecordField(cursor, DB_FIELD_NAME.LOVE_SONG);
		song.NewSong = GetStringOfRecordField(cursor, DB_FIELD_NAME.NEW_SONG);
		song.SingerType = GetStringOfRecordField(cursor, DB_FIELD_NAME.SINGER_TYPE);
		song.SourceID = GetStringOfRecordField(cursor, DB_FIELD_NAME.SOURCE_ID);
		song.FileType = GetStringOfRecordField(cursor, DB_FIELD_NAME.FILE_TYPE);
		song.SongNameSymbol = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_NAME_SYMBOL);
		song.SingerNameSymbol = GetStringOfRecordField(cursor, DB_FIELD_NAME.SINGER_NAME_SYMBOL);
		song.SongCounter = GetIntegerOfRecordField(cursor, DB_FIELD_NAME.SONG_COUNTER);
		song.SerialNo = GetIntegerOfRecordField(cursor, DB_FIELD_NAME.SERIAL_NO);
		song.SongFileOwner = GetIntegerOfRecordField(cursor, DB_FIELD_NAME.SONG_FILE_OWNER);
		song.IsFree = GetStringOfRecordField(cursor, DB_FIELD_NAME.IS_FREE);
		song.SongNameIndex = GetIntegerOfRecordField(cursor, DB_FIELD_NAME.SONG_NAME_INDEX);
		song.SingerNameIndex = GetIntegerOfRecordField(cursor, DB_FIELD_NAME.SINGER_NAME_INDEX);
		song.SongUrl = GetStringOfRecordField(cursor, DB_FIELD_NAME.SONG_URL);
		//Treat a literal "null" text value as empty
		if(song.Singer.compareToIgnoreCase("null") == 0)
		{
			song.Singer = "";
		}
		if(song.SongWriting.compareToIgnoreCase("null") == 0)
		{
			song.SongWriting = "";
		}
		if(song.SongCompose.compareToIgnoreCase("null") == 0)
		{
			song.SongCompose = "";
		}
	}

	//-------------------------------------------------------------------------
	//Query song information by execute SQLite syntax
	//-------------------------------------------------------------------------
	protected int QueryRecordBySQLiteSyntax(String strSQLiteSyntax ,SongRecord[] RecordArray)
	{
		final String METHOD_NAME = "QueryRecordBySQLiteSyntax()";
		// Fills RecordArray in row order and returns how many entries it filled. Rows beyond the
		// array length are ignored, and entries past the returned count are left untouched. Every
		// element must already be a non-null SongRecord, because CursorToSongRecord writes into
		// it. An empty result returns 0 and is not an error here.
		int ret = 0;

		if(!mIsEnable)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" fault , database not enable! " +mDatabaseName);
			return -3002;
		}

		if(RecordArray == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'RecordArray' is null.");
			return -1102;
		}

		try
		{
			Cursor cursor = mSQLiteDB.rawQuery(strSQLiteSyntax, null);

			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					if(cursor.moveToFirst())
					{
						do
						{
							// The check comes before the write, so it stops at the array's end:
							// with an array of 5 and 8 rows, the loop stops with ret 5.
							if(ret >= RecordArray.length) break;

							CursorToSongRecord(RecordArray[ret], cursor);

							ret++;

						}while (cursor.moveToNext());
					}
					else
					{
						LOGCAT.ERR(	CLASS_NAME,
								METHOD_NAME +": Cursor.moveToFirst() fault.");
						ret = -1000;
					}
				}
				cursor.close();
			}
			else
			{
				LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +": SQLiteDatabase.rawQuery() return null.");

				ret = -1000;
			}
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
			ret = -9001;
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" SQLiteException. " + strSQLiteSyntax);
		}

		return ret;
	}
	//-------------------------------------------------------------------------
	//Process query song record to display on menu and arrow
	//-------------------------------------------------------------------------
	protected int GetRecordOfQuerySong(String strItemsOnMenu ,String strPageNo ,String strSQLiteSyntax ,SongRecord[] RecordArray)
	{
		final String METHOD_NAME = "GetRecordOfQuerySong()";
		// Fetches one page without a count query. Page numbers are not clamped, so a page past the
		// end returns 0 records. strSQLiteSyntax must end where a LIMIT clause may follow, for
		// example after ORDER BY, because LIMIT and OFFSET are appended to it.
		int ret = 0;
		if(strSQLiteSyntax == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntax' is null.");

			return ret = -1102;
		}
		else if(strSQLiteSyntax.length() == 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntax' is empty.");

			return ret = -1102;

		}
		int pageNo=0 ,itemsOfMenu=0;

		try
		{
			pageNo = Integer.parseInt(strPageNo);
			itemsOfMenu = Integer.parseInt(strItemsOnMenu);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();

			LOGCAT.ERR(	CLASS_NAME, METHOD_NAME +" NumberFormatException.");
			return ret = -9004;
		}

		if(pageNo < 1)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'strPageNo':" +strPageNo);
			return ret = -1102;

		}
		if(itemsOfMenu <= 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'strItemsOnMenu':" +strItemsOnMenu);
			return ret = -1102;

		}
		StringBuilder SQLiteSyntax = new StringBuilder(strSQLiteSyntax);

		//Append [LIMIT ...] ex:LIMIT 5
		SQLiteSyntax.append(" LIMIT ");
		SQLiteSyntax.append(strItemsOnMenu);
		//Append [OFFSET ...] ex:OFFSET 15
		SQLiteSyntax.append(" OFFSET ");
		// Page 4 at 5 items per menu gives (4 - 1) * 5 = 15, which skips the three earlier pages.
		SQLiteSyntax.append( (pageNo - 1) * itemsOfMenu);

		ret = QueryRecordBySQLiteSyntax(SQLiteSyntax.toString(), RecordArray);

		if(ret < 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" Error. (ErrCode:" +ret +")" );
		}

		return ret;
	}
	//-------------------------------------------------------------------------
	//Copy song record from source to destination
	//-------------------------------------------------------------------------
	public static void CopySongRecord(SongRecord Source ,SongRecord Destination)
	{
		// A null Source or Destination is logged and leaves Destination unchanged; otherwise
		// SongRecord.Set copies every field.
		final String METHOD_NAME = "CopySongRecord";

		if(Source == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME, "Invalid argument <'Source' is null>.");
			return;
		}
		if(Destination == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME, "Invalid argument <'Destination' is null>.");
			return;
		}

		Destination.Set(Source);
	}
	//-------------------------------------------------------------------------
	//Compare 2 song record is equal
	//-------------------------------------------------------------------------
	public static boolean IsSameSongRecord(SongRecord Lh ,SongRecord Rh)
	{
		// Stops at the first difference among 13 fields. SongCounter, SerialNo, the index and
		// symbol fields, SongLanguage, LoveSong, NewSong, IsFree and the URL fields are not
		// compared, so records differing only there count as equal. Every compared field must be
		// non-null, which holds for records filled by Reset or CursorToSongRecord.
		if(Lh.No.compareToIgnoreCase(Rh.No) != 0) return false;

		if(Lh.FileName.compareToIgnoreCase(Rh.FileName) != 0) return false;

		if(Lh.FileType.compareToIgnoreCase(Rh.FileType) != 0) return false;

		if(Lh.SourceID.compareTo(Rh.SourceID) != 0) return false;

		if(Lh.SongName.compareToIgnoreCase(Rh.SongName) != 0) return false;

		if(Lh.Singer.compareToIgnoreCase(Rh.Singer) != 0) return false;

		if(Lh.SongType.compareToIgnoreCase(Rh.SongType) != 0) return false;

		if(Lh.SingerType.compareToIgnoreCase(Rh.SingerType) != 0) return false;

		if(Lh.Vocal.compareToIgnoreCase(Rh.Vocal) != 0) return false;

		if(Lh.GuideSingChannel.compareToIgnoreCase(Rh.GuideSingChannel) != 0)
			return false;

		if(Lh.BgVideoID.compareToIgnoreCase(Rh.BgVideoID) != 0) return false;

		if(Lh.SongWriting.compareToIgnoreCase(Rh.SongWriting) != 0) return false;

		if(Lh.SongCompose.compareToIgnoreCase(Rh.SongCompose) != 0) return false;

		return true;
	}
	//-------------------------------------------------------------------------
	//Query one page of records and fill in paging information
	//-------------------------------------------------------------------------
	protected int QueryRecordByPage(	String strItemsOnMenu ,
										String strPageNo ,
										String strSQLiteSyntaxOfQueryCount ,
										String strSQLiteSyntaxOfQueryRecord ,
										SongRecord[] Records,
										QueryPageResult QueryInfo)
	{
		final String METHOD_NAME = "QueryRecordByPage()";
		// Runs the count query, clamps the page, then reads that page into Records and reports the
		// paging numbers through QueryInfo. Success returns 0, not the record count; read
		// QueryInfo.ItemsOfMenu for the count. A query that matches nothing also returns 0, with
		// TotalItems left at 0. Example: 23 matches at 10 per page with page 7 requested gives
		// TotalPages 3, PageNo clamped to 3, OFFSET 20 and ItemsOfMenu 3.
		int ret = 0;
		if(QueryInfo == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'QueryInfo' is null.");
			return ret = -1102;
		}
		//Default
		QueryInfo.TotalItems = 0;
		QueryInfo.TotalPages = 0;
		QueryInfo.ItemsOfMenu = 0;
		QueryInfo.PageNo = 0;

		//Check 'mIsEnable' status
		if(!mIsEnable)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" error,Database not enable! " +mDatabaseName);
			return ret = -3002;
		}

		//Check arguments
		if(strSQLiteSyntaxOfQueryCount == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntaxOfQueryCount' is null.");

			return ret = -1102;

		}

		if(strSQLiteSyntaxOfQueryRecord == null)
		{
			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" invalid argument. 'SQLiteSyntaxOfQueryRecord' is null.");

			return ret = -1102;

		}

		int pageNo = 0;
		int itemsOfMenu = 0;

		try
		{
			pageNo = Integer.parseInt(strPageNo);
			itemsOfMenu = Integer.parseInt(strItemsOnMenu);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();

			LOGCAT.ERR(	CLASS_NAME,
					METHOD_NAME +" NumberFormatException.");
			return ret = -9004;
		}
		if(pageNo < 1)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'strPageNo':" +strPageNo);
			return ret = -1102;

		}

		if(itemsOfMenu <= 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +" invalid argument. 'strItemsOnMenu':" +strItemsOnMenu);
			return ret = -1102;

		}
		ret = GetNumberOfQueryRecord(strSQLiteSyntaxOfQueryCount);
		if(ret < 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +": GetNumberOfQueryRecord() fault.(ErrCode:" +ret +")");
			return ret;
		}
		else if(ret == 0)
		{
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, METHOD_NAME +" total items = 0.");
			return ret = 0;

		}
		QueryInfo.TotalItems = ret;

		QueryInfo.TotalPages = CalculateTotalPage(QueryInfo.TotalItems ,itemsOfMenu);

		// Only a page that is too large gets clamped; a page below 1 was already rejected, so the
		// OFFSET is never negative.
		if(pageNo > QueryInfo.TotalPages)
		{
			pageNo = QueryInfo.TotalPages;
		}
		QueryInfo.PageNo = pageNo;
		
		StringBuilder SQLiteSyntax = new StringBuilder(strSQLiteSyntaxOfQueryRecord);

		//Append [LIMIT ...] ex:LIMIT 5
		SQLiteSyntax.append(" LIMIT ");
		SQLiteSyntax.append(strItemsOnMenu);
		//Append [OFFSET ...] ex:OFFSET 15
		SQLiteSyntax.append(" OFFSET ");
		SQLiteSyntax.append( (pageNo - 1) * itemsOfMenu);
		
		ret = QueryRecordBySQLiteSyntax(SQLiteSyntax.toString() ,Records);

		if(ret < 0)
		{
			LOGCAT.ERR(	CLASS_NAME,
						METHOD_NAME +": QueryRecordBySQLiteSyntax() fault.(ErrCode:" +ret +")");
			return ret;
		}
		else if(ret == 0)
		{
			// The count query found rows but the page query returned none. This mismatch is
			// reported as -1000, not as an empty success.
			LOGCAT.ERR( CLASS_NAME,
						METHOD_NAME +" error. " + SQLiteSyntax.toString());

			return ret = -1000;
		}
		// The number of entries this page actually filled. It can be below the page size on the
		// last page or when Records is shorter.
		QueryInfo.ItemsOfMenu = ret;

		return ret = 0;


	}
}
