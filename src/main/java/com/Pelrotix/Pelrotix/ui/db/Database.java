/*
 * Maintains the SONGDATA song catalogue of a SQLite database. It creates the table, its
 * SongFileOwner column and a unique index on No; fills the table from other database files, record
 * lists and a JSON payload; and answers paged and single-song lookups. The bulk insert paths
 * compile one prepared INSERT, bind each record's fields by position and run the whole batch in
 * one transaction on the inherited mSQLiteDB. Except in
 * BatchInsertRecordByUserSongRecordArrayList, rows inserted before a caught SQLiteException are
 * committed. Rows are tagged by SourceID and by SongFileOwner (0 from the column default, 1 for
 * vender inserts, 2 for user imports), and the Remove methods and page filters select on these
 * tags. The database must be opened or created before use; INSERTs naming SongFileOwner need
 * AddSongFileOwnerColumn first, and OR IGNORE/OR REPLACE only act on duplicate numbers once
 * CreateUniqueIndexOfSongNo has run.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.Pelrotix.Pelrotix.CONFIG;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.ui.menu.UserImportSongRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDatabase, which supplies mSQLiteDB, mIsEnable and mDatabaseName along with the
 * helpers SQLiteExecute, OpenDataBase(int), GetNumberOfQueryRecord, CursorToSongRecord and
 * QueryRecordByPage used throughout; every method here works on that one inherited connection.
 */
public class Database extends BaseDatabase {
	private final static String CLASS_NAME = "Database";
	private final static boolean DBG_FLAG = true;

	/**
	 * Shared negative result codes; within this class GetPageRecordOfSongByPhonetic returns
	 * QUERY_ERROR_FUNCTION_FAULT when the phonetic type is not 1, 2 or 3, while other failures
	 * return literal codes such as -1102, -3002 or -1406.
	 */
	public final static int QUERY_ERROR_DATABASE_NOT_READY = -1;
	public final static int QUERY_ERROR_FUNCTION_FAULT = -2;
	public final static int QUERY_ERROR_SQLITE_EXCEPTION = -3;
	public final static int QUERY_ERROR_NUMBER_FORMAT_EXCEPTION = -4;
	public final static int QUERY_ERROR_INVALID_ARGUMENT = -5;
	public final static int QUERY_ERROR_EXCEPTION = -99;
	/**
	 * Appended to a WHERE clause to keep only rows whose SongFileOwner is 0, the column default,
	 * which hides the owner 1 rows written by the vender paths and the owner 2 rows written by the
	 * user-import paths. It begins with AND, so it must follow an existing condition and come
	 * before any ORDER BY.
	 */
	public static final String FILTER_VENDER_SONG_SQLITE_SYNTAX = " AND SongFileOwner = '0'";
	/**
	 * Side table of song number and download address pairs for online vender songs; it is created
	 * on first use by BatchInsertRecordByVenderOnlineMidiSongArrayList and read by
	 * QueryVenderOnlineSongUrlBySongNo.
	 */
	private final static String VENDER_ONLINE_SONG_URL_TABLE_NAME = "VENDER_ONLINE_SONG_URL";
	private Context mContext;
	/**
	 * Reusable record handed back by QuerySongBySongNo(String); each lookup overwrites it, and
	 * close() drops it so that the next lookup builds a new one.
	 */
	private SongRecord mTempSongRecord;
	/**
	 * When true, the category, singer list, singer, love-song, phonetic, number and speech page
	 * queries add FILTER_VENDER_SONG_SQLITE_SYNTAX to both their count and select statements; the
	 * flag is read afresh every time a query is built.
	 */
	public boolean mUserSongLockFlag;

	/**
	 * Starts with the user-song lock on, so page queries hide rows with a non-zero SongFileOwner
	 * until SetUserSongLockFlag(false) is called, and prepares the shared lookup record used by
	 * QuerySongBySongNo(String).
	 */
	public Database(Context Context, String Name) {
		super(Context, Name);
		mContext = Context;
		mUserSongLockFlag = true;
		mTempSongRecord = new SongRecord();
	}

	// override function
	@Override
	synchronized public void close() {
		// The shared lookup record is released before the inherited close; if the object is used
		// again, QuerySongBySongNo(String) creates a fresh one.
		mTempSongRecord = null;
		super.close();
	}

	/**
	 * Passes flags 0, which is the value of SQLiteDatabase.OPEN_READWRITE, whereas CreateEmptyDB
	 * passes CREATE_IF_NECESSARY so that a missing file can be made.
	 */
	public boolean OpenDataBase() {
		return OpenDataBase(0);
	}

	// doubles single quotes so that the text can be placed inside a SQLite string literal
	private static String EscapeSQLiteString(String Text) {
		if (Text == null) {
			return null;
		}
		// Example: the title Rock 'n' Roll becomes Rock ''n'' Roll, which SQLite reads inside a
		// quoted literal as the original text, so an apostrophe in a name cannot end the literal
		// early.
		return Text.replace("'", "''");
	}

	/**
	 * Adds the owner column that the table built by CreateEmptyDB lacks; rows already present take
	 * the default 0 and so count as ordinary catalogue songs. The vender merges, the online and
	 * user-import inserts and BatchInsertRecordBySongRecordArrayList name this column, so their
	 * statements fail to compile until this has run. SQLite rejects adding a column that already
	 * exists, so a repeat call fails at the SQL level.
	 */
	public boolean AddSongFileOwnerColumn() {
		String SQLiteSyntax;

		if (!mIsEnable) {
			 LOGCAT.ERR(CLASS_NAME, "AddSongFileOwnerColumn() Error,Database not enable! " + mDatabaseName);
			 return false;
		}
		
		SQLiteSyntax = "ALTER TABLE SONGDATA ADD COLUMN SongFileOwner INTEGER DEFAULT 0";
		return SQLiteExecute(SQLiteSyntax);
	}
	
	/**
	 * The unique index on No is what lets INSERT OR IGNORE skip a song number already present and
	 * lets InstallDB's INSERT OR REPLACE overwrite one; without it only SerialNo is a key and
	 * duplicate numbers are stored side by side. IF NOT EXISTS makes a repeat call do nothing, but
	 * creation fails if the table already holds two rows with the same No.
	 */
	public boolean CreateUniqueIndexOfSongNo()
	{
		String SQLiteSyntax;
		
		if (!mIsEnable)
		{
			LOGCAT.ERR(CLASS_NAME, "CreateUniqueIndexOfSongNo() Error,Database not enable! " + mDatabaseName);
			return false;			
		}
		
		SQLiteSyntax = "CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON SONGDATA (No ASC)";
		return SQLiteExecute(SQLiteSyntax);		
	}
	
	/**
	 * Opens the file, creating it when absent, then creates SONGDATA; mIsEnable ends up true only
	 * when the CREATE TABLE succeeds. Because the statement has no IF NOT EXISTS, running this
	 * against a database that already has the table fails the CREATE and leaves mIsEnable false.
	 * If opening fails, the method returns false without changing mIsEnable here.
	 */
	public boolean CreateEmptyDB() {
		String SQLiteSyntax;

		// 1.setup database
		if (!OpenDataBase(SQLiteDatabase.CREATE_IF_NECESSARY)) {
			return false;
		}

		// 2.create table
		// create SongData table
		SQLiteSyntax = "CREATE TABLE SONGDATA (No VARCHAR(6),SongLanguage VARCHAR(1),SongNameLength VARCHAR(1),SongType VARCHAR(1),SongName NVARCHAR(40),Singer NVARCHAR(20),FileName VARCHAR(8),SongWriting NVARCHAR(20),SongCompose NVARCHAR(20),Vocal VARCHAR(1),GuideSingChannel VARCHAR(1),BgVideoID VARCHAR(1),LoveSong BOOL,NewSong BOOL,SingerType VARCHAR(1),SourceID VARCHAR(1),FileType VARCHAR(1),SongNameSymbol VARCHAR(6),SingerNameSymbol VARCHAR(3),SongCounter INTEGER DEFAULT 0,SerialNo INTEGER PRIMARY KEY)";

		if (SQLiteExecute(SQLiteSyntax) == false) {
			mIsEnable = false;
			return mIsEnable;
		}

		mIsEnable = true;

		return mIsEnable;
	}

	/**
	 * Counts songs except those whose SourceID is 2U or VU, the latter being what
	 * BatchInsertVenderSongOnUsbDisk assigns; with IsExclusiveUserSong true it further keeps only
	 * SongFileOwner 0 rows. Returns -3002 when the database is not enabled, otherwise the figure
	 * GetNumberOfQueryRecord reports for the COUNT.
	 */
	public int QuerySongTotalAmount(boolean IsExclusiveUserSong) {
		String SQLiteSyntax;
		int FinalSize;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "QueryTotalRecordNum() Error,Database not enable! " + mDatabaseName);
			return -3002;
		}

		if (IsExclusiveUserSong) {
			SQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SourceID <> '2U' AND  SourceID <> 'VU' AND SongFileOwner = '0'";
		} else {
			SQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SourceID <> '2U' AND  SourceID <> 'VU'";
		}

		FinalSize = Database.this.GetNumberOfQueryRecord(SQLiteSyntax);

		return FinalSize;
	}

	/**
	 * Replaces the new-song marks: every row is first set to 0, then each listed No is set to 1. A
	 * null or empty array returns true before the clearing step, so the existing marks stay. A
	 * failed per-number update is only logged and the method still returns true; the statements
	 * run one by one outside a transaction, so a failure partway leaves the clearing applied.
	 */
	public boolean SetNewSongFieldOfSongRecord(String[] SongNoArray) {
		String SQLiteSyntax;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "MaskNewSong() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		if ((SongNoArray == null) || (SongNoArray.length == 0)) {
			return true;
		}

		// clear 'NewSong' column
		SQLiteSyntax = "UPDATE SONGDATA SET NewSong = '0'";
		if (false == SQLiteExecute(SQLiteSyntax)) {
			LOGCAT.ERR(CLASS_NAME, "SetNewSongFieldOfSongRecord() clear 'NewSong' column fault.");
			return false;
		}

		// set specified song to new song
		for (int i = 0; i < SongNoArray.length; i++) {
			SQLiteSyntax = "UPDATE SONGDATA SET NewSong = '1' WHERE No = '" + EscapeSQLiteString(SongNoArray[i]) + "'";
			if (false == SQLiteExecute(SQLiteSyntax)) {
				LOGCAT.ERR(CLASS_NAME, "SetNewSongFieldOfSongRecord() set 'NewSong' column fault. NO:" + SongNoArray[i]);
			}
		}

		return true;
	}

	/**
	 * Deletes each listed song number with its own statement; a failing delete is logged and the
	 * loop continues. A null array returns false, an empty one returns true with nothing deleted,
	 * and a number matching no row is not treated as an error.
	 */
	public boolean DeleteSongRecord(String[] SongNoArray) {
		String SQLiteSyntax;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "MaskNewSong() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		if (SongNoArray == null) {
			return false;
		}

		// delete specified songs
		for (int i = 0; i < SongNoArray.length; i++) {
			SQLiteSyntax = "DELETE FROM SONGDATA WHERE No = '" + EscapeSQLiteString(SongNoArray[i]) + "'";
			if (false == SQLiteExecute(SQLiteSyntax)) {
				LOGCAT.ERR(CLASS_NAME, "DeleteSongRecord() set 'NewSong' column fault. NO:" + SongNoArray[i]);
			}
		}

		return true;
	}

	/**
	 * Copies SONGDATA rows from another database file as vender songs with SongFileOwner 1,
	 * keeping each row's own SourceID. Only numbers that are six characters long, start with 6 and
	 * do not have 0 as the second character are copied. Returns the number of inserts executed,
	 * which includes rows INSERT OR IGNORE skipped because the No was already present; 0 when the
	 * database is disabled or the source cannot be opened or queried.
	 */
	public int MergeVenderDB(String SourceDatabasePath) {
		SQLiteDatabase SourceDB;
		int AddRecordCount;
		String SongNo, SQLiteSyntax;
		Cursor CSR;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			Log.e("PELROTIX", "MergeVenderDB() Error,Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		SourceDB = null;
		// The source is opened read-only; if opening or the query throws, anything already opened
		// is closed before 0 is returned, so no file handle is left behind on that path.
		try {
			// 1.open vender database
			SourceDB = SQLiteDatabase.openDatabase(SourceDatabasePath, null, SQLiteDatabase.OPEN_READONLY);

			// 2.query all records from source database
			SQLiteSyntax = "SELECT * FROM SONGDATA";
			CSR = SourceDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "MergeVenderDB() SQLiteException! Query Source DB Fault.");
			if (SourceDB != null) {
				SourceDB.close();
			}
			return AddRecordCount;
		}

		// 3.insert source database records to this database
		if (null != CSR) {
			// getCount makes the query run; an empty source skips the transaction entirely, yet
			// the cursor and the source database are still closed below.
			if ((CSR.getCount() > 0) && (CSR.moveToFirst() == true)) {
				// Columns are found by name once, so the source may order or omit them; a missing
				// column gives -1 and its value is bound as an empty string, or as 0 for
				// SongCounter.
				int IndexNo = CSR.getColumnIndex("No");
				int IndexSongLanguage = CSR.getColumnIndex("SongLanguage");
				int IndexSongNameLength = CSR.getColumnIndex("SongNameLength");
				int IndexSongType = CSR.getColumnIndex("SongType");
				int IndexSongName = CSR.getColumnIndex("SongName");
				int IndexSinger = CSR.getColumnIndex("Singer");
				int IndexFileName = CSR.getColumnIndex("FileName");
				int IndexSongWriting = CSR.getColumnIndex("SongWriting");
				int IndexSongCompose = CSR.getColumnIndex("SongCompose");
				int IndexVocal = CSR.getColumnIndex("Vocal");
				int IndexGuideSingChannel = CSR.getColumnIndex("GuideSingChannel");
				int IndexBgVideoID = CSR.getColumnIndex("BgVideoID");
				int IndexLoveSong = CSR.getColumnIndex("LoveSong");
				int IndexNewSong = CSR.getColumnIndex("NewSong");
				int IndexSingerType = CSR.getColumnIndex("SingerType");
				int IndexSourceID = CSR.getColumnIndex("SourceID");
				int IndexFileType = CSR.getColumnIndex("FileType");
				int IndexSongNameSymbol = CSR.getColumnIndex("SongNameSymbol");
				int IndexSingerNameSymbol = CSR.getColumnIndex("SingerNameSymbol");
				int IndexSongCounter = CSR.getColumnIndex("SongCounter");

				// One transaction for the whole copy means SQLite commits once rather than once
				// per row.
				mSQLiteDB.beginTransaction();

				try {
					try {
						SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

						// Compiled once and rebound for each row; the 21st parameter writes
						// SongFileOwner, so without AddSongFileOwnerColumn compileStatement throws
						// SQLiteException, which the catch below logs and the commit then stores
						// nothing.
						SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

						do {
							SongNo = "";
							if (IndexNo != -1) {
								SongNo = CSR.getString(IndexNo);
								if (SongNo == null) {
									SongNo = "";
								}
							}

							// The length test runs first, so charAt(0) and charAt(1) are only
							// reached on a six-character value. Examples: 612345 passes; 601234
							// fails on the second character, 512345 on the first, and 61234 on the
							// length.
							if ((SongNo.length() != 6) || ((SongNo.charAt(0) != '6') || (SongNo.charAt(1) == '0'))) {
								Log.e("PELROTIX", "MergeVenderDB() Invalid Song No: " + SongNo);
								// In a do-while loop continue jumps to the moveToNext condition,
								// so a rejected row is skipped without ending the loop.
								continue;
							}

							SQLiteInsert.bindString(1, SongNo);

							String SongLanguage, SongNameLength, SongType, SongName, Singer, FileName, SongWriting, SongCompose, Vocal, GuideSingChannel, BgVideoID, LoveSong, NewSong, SingerType, SourceID, FileType, SongNameSymbol, SingerNameSymbol;

							// Each assignment inside the condition runs only when the column
							// exists; a missing column or an SQL NULL becomes an empty string,
							// because Android's bindString refuses null with
							// IllegalArgumentException.
							if (IndexSongLanguage == -1 || ((SongLanguage = CSR.getString(IndexSongLanguage)) == null))
								SongLanguage = "";
							if (IndexSongNameLength == -1 || ((SongNameLength = CSR.getString(IndexSongNameLength)) == null))
								SongNameLength = "";
							if (IndexSongType == -1 || ((SongType = CSR.getString(IndexSongType)) == null))
								SongType = "";
							if (IndexSongName == -1 || ((SongName = CSR.getString(IndexSongName)) == null))
								SongName = "";
							if (IndexSinger == -1 || ((Singer = CSR.getString(IndexSinger)) == null))
								Singer = "";
							if (IndexFileName == -1 || ((FileName = CSR.getString(IndexFileName)) == null))
								FileName = "";
							if (IndexSongWriting == -1 || ((SongWriting = CSR.getString(IndexSongWriting)) == null))
								SongWriting = "";
							if (IndexSongCompose == -1 || ((SongCompose = CSR.getString(IndexSongCompose)) == null))
								SongCompose = "";
							if (IndexVocal == -1 || ((Vocal = CSR.getString(IndexVocal)) == null))
								Vocal = "";
							if (IndexGuideSingChannel == -1 || ((GuideSingChannel = CSR.getString(IndexGuideSingChannel)) == null))
								GuideSingChannel = "";
							if (IndexBgVideoID == -1 || ((BgVideoID = CSR.getString(IndexBgVideoID)) == null))
								BgVideoID = "";
							if (IndexLoveSong == -1 || ((LoveSong = CSR.getString(IndexLoveSong)) == null))
								LoveSong = "";
							if (IndexNewSong == -1 || ((NewSong = CSR.getString(IndexNewSong)) == null))
								NewSong = "";
							if (IndexSingerType == -1 || ((SingerType = CSR.getString(IndexSingerType)) == null))
								SingerType = "";
							if (IndexSourceID == -1 || ((SourceID = CSR.getString(IndexSourceID)) == null))
								SourceID = "";
							if (IndexFileType == -1 || ((FileType = CSR.getString(IndexFileType)) == null))
								FileType = "";
							if (IndexSongNameSymbol == -1 || ((SongNameSymbol = CSR.getString(IndexSongNameSymbol)) == null))
								SongNameSymbol = "";
							if (IndexSingerNameSymbol == -1 || ((SingerNameSymbol = CSR.getString(IndexSingerNameSymbol)) == null))
								SingerNameSymbol = "";

							int SongCounter;
							if (IndexSongCounter == -1) {
								SongCounter = 0;
							} else {
								SongCounter = CSR.getInt(IndexSongCounter);
							}

							SQLiteInsert.bindString(2, SongLanguage);
							SQLiteInsert.bindString(3, SongNameLength);
							SQLiteInsert.bindString(4, SongType);
							SQLiteInsert.bindString(5, SongName);
							SQLiteInsert.bindString(6, Singer);
							SQLiteInsert.bindString(7, FileName);
							SQLiteInsert.bindString(8, SongWriting);
							SQLiteInsert.bindString(9, SongCompose);
							SQLiteInsert.bindString(10, Vocal);
							SQLiteInsert.bindString(11, GuideSingChannel);
							SQLiteInsert.bindString(12, BgVideoID);
							SQLiteInsert.bindString(13, LoveSong);
							SQLiteInsert.bindString(14, NewSong);
							SQLiteInsert.bindString(15, SingerType);
							SQLiteInsert.bindString(16, SourceID);
							SQLiteInsert.bindString(17, FileType);
							SQLiteInsert.bindString(18, SongNameSymbol);
							SQLiteInsert.bindString(19, SingerNameSymbol);
							SQLiteInsert.bindLong(20, (long) SongCounter);
							SQLiteInsert.bindLong(21, (long) 1);//mark as vender song

							SQLiteInsert.execute();
							// clearBindings resets every parameter before the next row; since all
							// 21 are bound again each time, no value from one row can leak into
							// the next.
							SQLiteInsert.clearBindings();

							AddRecordCount++;
						} while (CSR.moveToNext() == true);
					} catch (SQLiteException e) {
						e.printStackTrace();
						Log.e("PELROTIX", "MergeVenderDB() SQLiteException! Insert Record Fault!");
					}

					// records inserted before a failure are kept
					mSQLiteDB.setTransactionSuccessful();
				} finally {
					// Because setTransactionSuccessful ran, endTransaction commits even after a
					// caught SQLiteException; an unchecked exception escaping the loop would skip
					// that call, roll the batch back and propagate to the caller.
					mSQLiteDB.endTransaction();
				}
			}
			// The cursor is closed before the source database that produced it.
			CSR.close();
		}

		// 4.close vender database
		SourceDB.close();

		return AddRecordCount;
	}

	/**
	 * Same copy as MergeVenderDB, differing only in the number rule: a number is accepted when it
	 * is six characters long and starts with 9, so 912345 is copied while 812345 or 91234 are
	 * logged and skipped. Rows get SongFileOwner 1 and keep their own SourceID; the return value
	 * counts executed inserts, ignored duplicates included, and is 0 on a disabled database or
	 * unreadable source.
	 */
	public int MergeVenderMidiDB(String SourceDatabasePath) {
		SQLiteDatabase SourceDB;
		int AddRecordCount;
		String SongNo, SQLiteSyntax;
		Cursor CSR;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			Log.e("PELROTIX", "MergeVenderMidiDB() Error,Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		SourceDB = null;
		try {
			// 1.open vender database
			SourceDB = SQLiteDatabase.openDatabase(SourceDatabasePath, null, SQLiteDatabase.OPEN_READONLY);

			// 2.query all records from source database
			SQLiteSyntax = "SELECT * FROM SONGDATA";
			CSR = SourceDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "MergeVenderMidiDB() SQLiteException! Query Source DB Fault.");
			if (SourceDB != null) {
				SourceDB.close();
			}
			return AddRecordCount;
		}

		// 3.insert source database records to this database
		if (null != CSR) {
			if ((CSR.getCount() > 0) && (CSR.moveToFirst() == true)) {
				int IndexNo = CSR.getColumnIndex("No");
				int IndexSongLanguage = CSR.getColumnIndex("SongLanguage");
				int IndexSongNameLength = CSR.getColumnIndex("SongNameLength");
				int IndexSongType = CSR.getColumnIndex("SongType");
				int IndexSongName = CSR.getColumnIndex("SongName");
				int IndexSinger = CSR.getColumnIndex("Singer");
				int IndexFileName = CSR.getColumnIndex("FileName");
				int IndexSongWriting = CSR.getColumnIndex("SongWriting");
				int IndexSongCompose = CSR.getColumnIndex("SongCompose");
				int IndexVocal = CSR.getColumnIndex("Vocal");
				int IndexGuideSingChannel = CSR.getColumnIndex("GuideSingChannel");
				int IndexBgVideoID = CSR.getColumnIndex("BgVideoID");
				int IndexLoveSong = CSR.getColumnIndex("LoveSong");
				int IndexNewSong = CSR.getColumnIndex("NewSong");
				int IndexSingerType = CSR.getColumnIndex("SingerType");
				int IndexSourceID = CSR.getColumnIndex("SourceID");
				int IndexFileType = CSR.getColumnIndex("FileType");
				int IndexSongNameSymbol = CSR.getColumnIndex("SongNameSymbol");
				int IndexSingerNameSymbol = CSR.getColumnIndex("SingerNameSymbol");
				int IndexSongCounter = CSR.getColumnIndex("SongCounter");

				mSQLiteDB.beginTransaction();

				try {
					try {
						SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

						// The 21st parameter is SongFileOwner, so this statement too depends on
						// AddSongFileOwnerColumn having run; a compile failure is caught below and
						// nothing is inserted.
						SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

						do {
							SongNo = "";
							if (IndexNo != -1) {
								SongNo = CSR.getString(IndexNo);
								if (SongNo == null) {
									SongNo = "";
								}
							}

							// Length is checked first, so charAt(0) is never called on an empty or
							// shorter value; continue then moves on to the next row through the
							// loop condition.
							if ((SongNo.length() != 6) || (SongNo.charAt(0) != '9')) {
								Log.e("PELROTIX", "MergeVenderMidiDB() Invalid Song No: " + SongNo);
								continue;
							}

							SQLiteInsert.bindString(1, SongNo);

							String SongLanguage, SongNameLength, SongType, SongName, Singer, FileName, SongWriting, SongCompose, Vocal, GuideSingChannel, BgVideoID, LoveSong, NewSong, SingerType, SourceID, FileType, SongNameSymbol, SingerNameSymbol;

							if (IndexSongLanguage == -1 || ((SongLanguage = CSR.getString(IndexSongLanguage)) == null))
								SongLanguage = "";
							if (IndexSongNameLength == -1 || ((SongNameLength = CSR.getString(IndexSongNameLength)) == null))
								SongNameLength = "";
							if (IndexSongType == -1 || ((SongType = CSR.getString(IndexSongType)) == null))
								SongType = "";
							if (IndexSongName == -1 || ((SongName = CSR.getString(IndexSongName)) == null))
								SongName = "";
							if (IndexSinger == -1 || ((Singer = CSR.getString(IndexSinger)) == null))
								Singer = "";
							if (IndexFileName == -1 || ((FileName = CSR.getString(IndexFileName)) == null))
								FileName = "";
							if (IndexSongWriting == -1 || ((SongWriting = CSR.getString(IndexSongWriting)) == null))
								SongWriting = "";
							if (IndexSongCompose == -1 || ((SongCompose = CSR.getString(IndexSongCompose)) == null))
								SongCompose = "";
							if (IndexVocal == -1 || ((Vocal = CSR.getString(IndexVocal)) == null))
								Vocal = "";
							if (IndexGuideSingChannel == -1 || ((GuideSingChannel = CSR.getString(IndexGuideSingChannel)) == null))
								GuideSingChannel = "";
							if (IndexBgVideoID == -1 || ((BgVideoID = CSR.getString(IndexBgVideoID)) == null))
								BgVideoID = "";
							if (IndexLoveSong == -1 || ((LoveSong = CSR.getString(IndexLoveSong)) == null))
								LoveSong = "";
							if (IndexNewSong == -1 || ((NewSong = CSR.getString(IndexNewSong)) == null))
								NewSong = "";
							if (IndexSingerType == -1 || ((SingerType = CSR.getString(IndexSingerType)) == null))
								SingerType = "";
							if (IndexSourceID == -1 || ((SourceID = CSR.getString(IndexSourceID)) == null))
								SourceID = "";
							if (IndexFileType == -1 || ((FileType = CSR.getString(IndexFileType)) == null))
								FileType = "";
							if (IndexSongNameSymbol == -1 || ((SongNameSymbol = CSR.getString(IndexSongNameSymbol)) == null))
								SongNameSymbol = "";
							if (IndexSingerNameSymbol == -1 || ((SingerNameSymbol = CSR.getString(IndexSingerNameSymbol)) == null))
								SingerNameSymbol = "";

							int SongCounter;
							if (IndexSongCounter == -1) {
								SongCounter = 0;
							} else {
								SongCounter = CSR.getInt(IndexSongCounter);
							}

							SQLiteInsert.bindString(2, SongLanguage);
							SQLiteInsert.bindString(3, SongNameLength);
							SQLiteInsert.bindString(4, SongType);
							SQLiteInsert.bindString(5, SongName);
							SQLiteInsert.bindString(6, Singer);
							SQLiteInsert.bindString(7, FileName);
							SQLiteInsert.bindString(8, SongWriting);
							SQLiteInsert.bindString(9, SongCompose);
							SQLiteInsert.bindString(10, Vocal);
							SQLiteInsert.bindString(11, GuideSingChannel);
							SQLiteInsert.bindString(12, BgVideoID);
							SQLiteInsert.bindString(13, LoveSong);
							SQLiteInsert.bindString(14, NewSong);
							SQLiteInsert.bindString(15, SingerType);
							SQLiteInsert.bindString(16, SourceID);
							SQLiteInsert.bindString(17, FileType);
							SQLiteInsert.bindString(18, SongNameSymbol);
							SQLiteInsert.bindString(19, SingerNameSymbol);
							SQLiteInsert.bindLong(20, (long) SongCounter);
							SQLiteInsert.bindLong(21, (long) 1);//mark as vender song

							SQLiteInsert.execute();
							SQLiteInsert.clearBindings();

							AddRecordCount++;
						} while (CSR.moveToNext() == true);
					} catch (SQLiteException e) {
						e.printStackTrace();
						Log.e("PELROTIX", "MergeVenderMidiDB() SQLiteException! Insert Record Fault!");
					}

					// records inserted before a failure are kept
					mSQLiteDB.setTransactionSuccessful();
				} finally {
					mSQLiteDB.endTransaction();
				}
			}
			CSR.close();
		}

		// 4.close vender database
		SourceDB.close();

		return AddRecordCount;
	}

	/**
	 * Deletes rows with SourceID V and SongFileOwner 1, the pair BatchInsertVenderSong writes.
	 * SQLite compares text with = case-sensitively by default, so rows stored with SourceID v by
	 * BatchInsertRecordByVenderOnlineMidiSongArrayList are not matched, and merged vender rows
	 * match only if their copied SourceID is V.
	 */
	public boolean RemoveAllVenderSong() {
		String SQLiteSyntax;

		if (!mIsEnable) {
			Log.e("PELROTIX", "RemoveAllVenderSong() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		// SQL syntax
		SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = 'V' AND SongFileOwner = '1'";

		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "RemoveAllVenderSong() SQLite Exception.");
			return false;
		}

		return true;
	}
	
	// delete vender songs that are not MIDI songs (FileType '6')
	public boolean RemoveAllVenderDVsong() {
		String SQLiteSyntax;

		if (!mIsEnable) {
			Log.e("PELROTIX", "RemoveAllVenderDVsong() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		// SQL syntax
		SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = 'V' AND SongFileOwner = '1' AND FileType <> '6'";

		// A row whose FileType is NULL is kept, since FileType <> '6' is not true for NULL in SQL;
		// together with RemoveAllVenderMIDIsong this splits the V, owner 1 rows by FileType.
		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "RemoveAllVenderDVsong() SQLite Exception.");
			return false;
		}

		return true;
	}
	
	// delete vender midi songs
	public boolean RemoveAllVenderMIDIsong() {
		String SQLiteSyntax;

		if (!mIsEnable) {
			Log.e("PELROTIX", "RemoveAllVenderMIDIsong() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		// SQL syntax
		SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = 'V' AND SongFileOwner = '1' AND FileType = '6'";

		// Covers the remaining V, owner 1 rows with a non-NULL FileType: only those whose FileType
		// is exactly 6 are deleted.
		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "RemoveAllVenderMIDIsong() SQLite Exception.");
			return false;
		}

		return true;
	}

	/**
	 * Copies every SONGDATA row of another database file with no song-number check, using INSERT
	 * OR REPLACE: with the unique No index, an existing row with the same number is deleted and
	 * the source row stored in its place. SongFileOwner is not named, so a replaced row takes the
	 * column default 0 and loses an owner of 1 or 2, and SerialNo is assigned afresh, moving the
	 * song in rowid order. The count includes replaced rows.
	 */
	public int InstallDB(String SourceDatabasePath) {
		SQLiteDatabase SourceDB;
		int AddRecordCount;
		String Field_No, SQLiteSyntax;
		Cursor CSR;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			Log.e("PELROTIX", "InstallDB() Error,Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		// 1.query all records from source database
		SourceDB = null;
		// The source is opened read-only and closed again if the query fails, before 0 is
		// returned.
		try {
			SourceDB = SQLiteDatabase.openDatabase(SourceDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
			SQLiteSyntax = "SELECT * FROM SONGDATA";
			CSR = SourceDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "InstallDB() SQLiteException! Query Source DB Fault," + "SQLiteSyntax: " + "SELECT * FROM SONGDATA");
			if (SourceDB != null) {
				SourceDB.close();
			}

			return AddRecordCount;
		}

		// 2.insert source database records to this database
		if (null != CSR) {
			if ((CSR.getCount() > 0) && (CSR.moveToFirst() == true)) {
				int IndexNo = CSR.getColumnIndex("No");
				int IndexSongLanguage = CSR.getColumnIndex("SongLanguage");
				int IndexSongNameLength = CSR.getColumnIndex("SongNameLength");
				int IndexSongType = CSR.getColumnIndex("SongType");
				int IndexSongName = CSR.getColumnIndex("SongName");
				int IndexSinger = CSR.getColumnIndex("Singer");
				int IndexFileName = CSR.getColumnIndex("FileName");
				int IndexSongWriting = CSR.getColumnIndex("SongWriting");
				int IndexSongCompose = CSR.getColumnIndex("SongCompose");
				int IndexVocal = CSR.getColumnIndex("Vocal");
				int IndexGuideSingChannel = CSR.getColumnIndex("GuideSingChannel");
				int IndexBgVideoID = CSR.getColumnIndex("BgVideoID");
				int IndexLoveSong = CSR.getColumnIndex("LoveSong");
				int IndexNewSong = CSR.getColumnIndex("NewSong");
				int IndexSingerType = CSR.getColumnIndex("SingerType");
				int IndexSourceID = CSR.getColumnIndex("SourceID");
				int IndexFileType = CSR.getColumnIndex("FileType");
				int IndexSongNameSymbol = CSR.getColumnIndex("SongNameSymbol");
				int IndexSingerNameSymbol = CSR.getColumnIndex("SingerNameSymbol");
				int IndexSongCounter = CSR.getColumnIndex("SongCounter");

				mSQLiteDB.beginTransaction();

				try {
					try {
						// Twenty parameters without SongFileOwner, so unlike the vender merges
						// this compiles on a table where AddSongFileOwnerColumn never ran.
						SQLiteSyntax = "INSERT OR REPLACE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

						SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

						// Field_No is reused as a scratch holder for every text column in turn,
						// not only No; each value is bound before the variable is overwritten for
						// the next column.
						do {
							if (IndexNo == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexNo)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(1, Field_No);

							if (IndexSongLanguage == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongLanguage)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(2, Field_No);

							if (IndexSongNameLength == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongNameLength)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(3, Field_No);

							if (IndexSongType == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongType)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(4, Field_No);

							if (IndexSongName == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongName)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(5, Field_No);

							if (IndexSinger == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSinger)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(6, Field_No);

							if (IndexFileName == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexFileName)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(7, Field_No);

							if (IndexSongWriting == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongWriting)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(8, Field_No);

							if (IndexSongCompose == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongCompose)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(9, Field_No);

							if (IndexVocal == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexVocal)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(10, Field_No);

							if (IndexGuideSingChannel == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexGuideSingChannel)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(11, Field_No);

							if (IndexBgVideoID == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexBgVideoID)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(12, Field_No);

							if (IndexLoveSong == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexLoveSong)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(13, Field_No);

							if (IndexNewSong == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexNewSong)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(14, Field_No);

							if (IndexSingerType == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSingerType)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(15, Field_No);

							if (IndexSourceID == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSourceID)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(16, Field_No);

							if (IndexFileType == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexFileType)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(17, Field_No);

							if (IndexSongNameSymbol == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSongNameSymbol)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(18, Field_No);

							if (IndexSingerNameSymbol == -1) {
								Field_No = "";
							} else if ((Field_No = CSR.getString(IndexSingerNameSymbol)) == null) {
								Field_No = "";
							}

							SQLiteInsert.bindString(19, Field_No);

							int SongCounter;
							if (IndexSongCounter == -1) {
								SongCounter = 0;
							} else {
								SongCounter = CSR.getInt(IndexSongCounter);
							}
							// The source's play count is copied as a number, so installed counts
							// carry straight into the song rank queried by
							// GetPageRecordOfSongRank.
							SQLiteInsert.bindLong(20, (long) SongCounter);

							SQLiteInsert.execute();
							SQLiteInsert.clearBindings();

							AddRecordCount++;
							// insert next record
						} while (CSR.moveToNext() == true);
					} catch (SQLiteException e) {
						e.printStackTrace();
						Log.e("PELROTIX", "InstallDB() SQLiteException! Insert Record Fault!");
					}

					// records inserted before a failure are kept
					mSQLiteDB.setTransactionSuccessful();
				} finally {
					mSQLiteDB.endTransaction();
				}
			}

			CSR.close();
		}

		// 3.close source database
		SourceDB.close();

		return AddRecordCount;
	}

	// customize function
	public int BatchInsertRecordByTextReocrd(ArrayList<SongRecord> SongRecordArrayList) {
		int i, Size;
		int AddRecordCount;
		SongRecord SR;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			Log.e("PELROTIX", "BatchInsertRecordByTextReocrd() Error,Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		if (SongRecordArrayList == null) {
			return AddRecordCount;
		}

		Size = SongRecordArrayList.size();
		// A null or empty list returns 0 without opening a transaction.
		if (Size <= 0) {
			return AddRecordCount;
		}

		mSQLiteDB.beginTransaction();

		try {
			try {
				String SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

				for (i = 0; i < Size; i++) {
					SR = SongRecordArrayList.get(i);

					SQLiteInsert.bindString(1, SR.No);
					SQLiteInsert.bindString(2, "");
					SQLiteInsert.bindString(3, "");
					SQLiteInsert.bindString(4, "1");
					SQLiteInsert.bindString(5, SR.SongName);
					SQLiteInsert.bindString(6, SR.Singer);
					SQLiteInsert.bindString(7, SR.FileName);
					SQLiteInsert.bindString(8, SR.SongWriting);
					SQLiteInsert.bindString(9, SR.SongCompose);
					SQLiteInsert.bindString(10, SR.Vocal);
					SQLiteInsert.bindString(11, SR.GuideSingChannel);
					SQLiteInsert.bindString(12, SR.BgVideoID);
					SQLiteInsert.bindString(13, "0");
					SQLiteInsert.bindString(14, "0");
					SQLiteInsert.bindString(15, "");
					SQLiteInsert.bindString(16, SR.SourceID);
					SQLiteInsert.bindString(17, SR.FileType);
					SQLiteInsert.bindString(18, "");
					SQLiteInsert.bindString(19, "");
					// The counter is bound as the text 0; the column's INTEGER affinity stores it
					// as the number 0.
					SQLiteInsert.bindString(20, "0");

					SQLiteInsert.execute();
					SQLiteInsert.clearBindings();

					// Counts executed statements, so a number that INSERT OR IGNORE skips as a
					// duplicate is still counted.
					AddRecordCount++;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "BatchInsertRecordByTextReocrd() SQLiteException!");
			}

			mSQLiteDB.setTransactionSuccessful();
		} finally {
			mSQLiteDB.endTransaction();
		}

		return AddRecordCount;
	}

	/**
	 * Stores each online vender song twice: the song row in SONGDATA with SourceID v and
	 * SongFileOwner 1, and its No and SongUrl in VENDER_ONLINE_SONG_URL. Vocal and
	 * GuideSingChannel are stored empty and SongCounter 0. The count covers records for which both
	 * inserts ran; a caught SQLiteException stops the loop but commits the records before it.
	 */
	public int BatchInsertRecordByVenderOnlineMidiSongArrayList(ArrayList<UserSongRecord> SongRecordArrayList) {
		int i, Size;
		int AddRecordCount;
		UserSongRecord SR;
		SQLiteStatement SQLiteInsert, SQLiteInsert_Url;

		AddRecordCount = 0;

		if (!mIsEnable) {
			Log.e("PELROTIX", "BatchInsertRecordByVenderOnlineMidiSongArrayList() Error,Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		if (SongRecordArrayList == null) {
			return AddRecordCount;
		}

		Size = SongRecordArrayList.size();
		if (Size <= 0) {
			return AddRecordCount;
		}

		// create VENDER_ONLINE_SONG_URL table
		try {
			// The table is created outside the transaction; if this fails the method returns 0
			// before any song is inserted, and IF NOT EXISTS lets later calls reuse the table.
			String SQLiteSyntax = "CREATE TABLE IF NOT EXISTS " + VENDER_ONLINE_SONG_URL_TABLE_NAME + " (No VARCHAR(6),Url VARCHAR)";
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "BatchInsertRecordByVenderOnlineMidiSongArrayList() SQLiteException. Create Table");
			return AddRecordCount;
		}

		// prepare insert record
		mSQLiteDB.beginTransaction();

		try {
			try {
				String SQLiteSyntax;

				// SONGDATA
				SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				// Both statements are compiled before the loop; the SONGDATA one names
				// SongFileOwner and so needs AddSongFileOwnerColumn to have run.
				SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

				// VENDER_ONLINE_SONG_URL
				SQLiteSyntax = "INSERT OR IGNORE INTO " + VENDER_ONLINE_SONG_URL_TABLE_NAME + " (No,Url) VALUES(?,?)";			
				SQLiteInsert_Url = mSQLiteDB.compileStatement(SQLiteSyntax);

				// insert SongRecordArrayList to table
				for (i = 0; i < Size; i++) {
					SR = SongRecordArrayList.get(i);

					SQLiteInsert.bindString(1, SR.No);
					SQLiteInsert.bindString(2, SR.SongLanguage);
					SQLiteInsert.bindString(3, SR.SongNameLength);
					SQLiteInsert.bindString(4, SR.SongType);
					SQLiteInsert.bindString(5, SR.SongName);
					SQLiteInsert.bindString(6, SR.Singer);
					SQLiteInsert.bindString(7, SR.FileName);
					SQLiteInsert.bindString(8, SR.SongWriting);
					SQLiteInsert.bindString(9, SR.SongCompose);
					SQLiteInsert.bindString(10, "");
					SQLiteInsert.bindString(11, "");
					SQLiteInsert.bindString(12, SR.BgVideoID);
					SQLiteInsert.bindString(13, SR.LoveSong);
					SQLiteInsert.bindString(14, SR.NewSong);
					SQLiteInsert.bindString(15, SR.SingerType);
					// Lowercase v here, unlike the V written by BatchInsertVenderSong and tested
					// by RemoveAllVenderSong and MergeDB.
					SQLiteInsert.bindString(16, "v");
					SQLiteInsert.bindString(17, SR.FileType);
					SQLiteInsert.bindString(18, SR.SongNameSymbol);
					SQLiteInsert.bindString(19, SR.SingerNameSymbol);
					SQLiteInsert.bindString(20, "0");
					SQLiteInsert.bindLong(21, (long) 1);//mark as vender song

					SQLiteInsert.execute();
					SQLiteInsert.clearBindings();

					// The address row is keyed by the same No as the song row;
					// QueryVenderOnlineSongUrlBySongNo later reads the Url of the first row
					// matching that number.
					SQLiteInsert_Url.bindString(1, SR.No);
					SQLiteInsert_Url.bindString(2, SR.SongUrl);

					SQLiteInsert_Url.execute();
					SQLiteInsert_Url.clearBindings();

					AddRecordCount++;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "BatchInsertRecordByVenderOnlineMidiSongArrayList() SQLiteException!");
			}

			mSQLiteDB.setTransactionSuccessful();
		} finally {
			mSQLiteDB.endTransaction();
		}

		return AddRecordCount;
	}

	/**
	 * Deletes only rows with SourceID u, so a catalogue or vender song sharing the number is left
	 * alone; the number is quote-escaped before being placed in the statement.
	 */
	public boolean DeleteUserImportSongRecord(String No) {
		String SQLiteSyntax;

		SQLiteSyntax = "DELETE FROM SONGDATA WHERE No = '" + EscapeSQLiteString(No) + "' AND SourceID = 'u'";
		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "DeleteUserImportSongRecord() SQLiteException! SQLiteSyntax:" + SQLiteSyntax);
			return false;
		}

		return true;
	}

	/**
	 * Adds one user-imported song with SongFileOwner 2, so the user-song lock hides it from the
	 * filtered page queries. Because of INSERT OR IGNORE, a number already present is skipped and
	 * true is still returned. Item.FileType, No, SongName, Singer, Vocal, GuideSingChannel,
	 * SourceID and the chosen file name must be non-null, since compareTo or bindString would
	 * otherwise throw an exception that is not caught here.
	 */
	public boolean InsertUserImportSongRecord(UserImportSongRecord Item) {
		String FileName;
		SQLiteStatement SQLiteInsert;

		// compareTo with A is an exact, case-sensitive match: FileType A uses the song number as
		// the file name, and anything else, lowercase a included, takes Item.MV.
		if (Item.FileType.compareTo("A") == 0) {
			FileName = Item.No;
		} else {
			FileName = Item.MV;
		}

		try {
			String SQLiteSyntax;
			SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// The statement is compiled per call and names SongFileOwner, so
			// AddSongFileOwnerColumn must have run or the SQLiteException path returns false.
			SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

			SQLiteInsert.bindString(1, Item.No);
			SQLiteInsert.bindString(2, "");
			SQLiteInsert.bindString(3, "");
			SQLiteInsert.bindString(4, "");
			SQLiteInsert.bindString(5, Item.SongName);
			SQLiteInsert.bindString(6, Item.Singer);
			SQLiteInsert.bindString(7, FileName);
			SQLiteInsert.bindString(8, "");
			SQLiteInsert.bindString(9, "");
			SQLiteInsert.bindString(10, Item.Vocal);
			SQLiteInsert.bindString(11, Item.GuideSingChannel);
			SQLiteInsert.bindString(12, "");
			SQLiteInsert.bindString(13, "0");
			SQLiteInsert.bindString(14, "0");
			SQLiteInsert.bindString(15, "");
			SQLiteInsert.bindString(16, Item.SourceID);
			SQLiteInsert.bindString(17, Item.FileType);
			SQLiteInsert.bindString(18, "");
			SQLiteInsert.bindString(19, "");
			SQLiteInsert.bindString(20, "0");
			SQLiteInsert.bindLong(21, (long) 2);//mark as user import song

			SQLiteInsert.execute();
			SQLiteInsert.clearBindings();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "InsertUserSongRecord() SQLiteException!");
			return false;
		}

		return true;
	}

	/**
	 * Rewrites SongName and Singer on the row with the given No and SourceID u; all three values
	 * are quote-escaped before being placed in the statement. A number matching nothing still
	 * returns true, since an UPDATE of zero rows is not an error.
	 */
	public boolean ModifyUserSongRecord(String No, String SongName, String Singer) {
		String SQLiteSyntax;

		SQLiteSyntax = "UPDATE SONGDATA SET SongName = '" + EscapeSQLiteString(SongName) + "' , Singer = '" + EscapeSQLiteString(Singer) + "' WHERE No = '" + EscapeSQLiteString(No) + "' AND SourceID = 'u'";
		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "ModifyUserSongRecord() SQLiteException! SQLiteSyntax:" + SQLiteSyntax);
			return false;
		}

		return true;
	}
	
	public boolean RemoveMidiSong() {
		// When CONFIG.isHD889() reports true, the method returns true without deleting anything.
		if (CONFIG.isHD889()) {
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "RemoveMidiSong", "In " + CONFIG.getModelName() + " is invalid.");
			
			return true;
		}

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "RemoveMidiSong", "Error,Database not enable! " + mDatabaseName);
			return false;
		}

		// SQL syntax
		String SQLiteSyntax = "DELETE FROM SONGDATA WHERE FileType = '6'";
		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "RemoveMidiSong", "SQLiteException <SQLiteSyntax:" + SQLiteSyntax + ">");
			return false;
		}

		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "RemoveMidiSong", "Success!!");
		return true;
	}

	/**
	 * Deletes every row whose SourceID is 1; the owner column is not consulted.
	 */
	public boolean RemoveOnlineSong() {
		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "RemoveOnlineSong", "Error,Database not enable! " + mDatabaseName);
			return false;
		}

		// SQL syntax
		String SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = '1'";

		try {
			mSQLiteDB.execSQL(SQLiteSyntax);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "RemoveOnlineSong() SQLite Exception.");
			return false;
		}

		return true;
	}

	/**
	 * Adds one to the play counter of the row matching both No and SourceID in a single UPDATE
	 * whose new value comes from a subquery on that same row, so a counter of 4 becomes 5. If no
	 * row matches, the UPDATE changes nothing. Both values are quote-escaped before being spliced
	 * in.
	 */
	public boolean AccumulateSongPlayCount(String SongNo, String SongSource) {
		String SQLiteSyntax;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "UpdateSongPlayCount() Error,Database not enable! " + mDatabaseName);
			return false;
		}

		String SongNoText = EscapeSQLiteString(SongNo);
		String SongSourceText = EscapeSQLiteString(SongSource);

		SQLiteSyntax = "SELECT SongCounter + 1 FROM SONGDATA WHERE No = '" + SongNoText + "' AND SourceID = '" + SongSourceText + "'";
		// The SELECT text built just before is nested here as the value expression, so it must be
		// built first and then wrapped.
		SQLiteSyntax = "UPDATE SONGDATA SET SongCounter = (" + SQLiteSyntax + ") WHERE No = '" + SongNoText + "' AND SourceID = '" + SongSourceText + "'";

		return (SQLiteExecute(SQLiteSyntax));
	}

	/**
	 * Overwrites play counters from another cursor whose columns 0, 1 and 2 hold No, SourceID and
	 * the count; a row (123456, 2, 7) sets that song's SongCounter to 7. Source is closed on the
	 * normal path. A null Source returns true with nothing done; any other exception returns
	 * false, while a caught SQLiteException stops the loop yet commits the updates made before it.
	 */
	public boolean UpdateSongPlayCount(Cursor Source) {
		String SongNo, SongSource, SQLiteSyntax;
		int SongPlayCount;

		boolean Result = true;
		if (Source != null) {
			try {
				if ((Source.getCount() > 0) && (Source.moveToFirst() == true)) {
					mSQLiteDB.beginTransaction();

					try {
						try {
							do {
								SongNo = Source.getString(0);
								SongSource = Source.getString(1);
								SongPlayCount = Source.getInt(2);
								// The count is concatenated as a number, while No and SourceID are
								// quote-escaped string literals.
								SQLiteSyntax = "UPDATE SONGDATA SET SongCounter = " + SongPlayCount + " WHERE No = '" + EscapeSQLiteString(SongNo) + "' AND SourceID = '" + EscapeSQLiteString(SongSource) + "'";

								mSQLiteDB.execSQL(SQLiteSyntax);
							} while (Source.moveToNext() == true);
						} catch (SQLiteException e) {
							e.printStackTrace();
							LOGCAT.ERR(CLASS_NAME, "UpdateSongPlayCount() SQLiteException! Update Record Fault!");
						}

						mSQLiteDB.setTransactionSuccessful();
					} finally {
						mSQLiteDB.endTransaction();
					}
				}
				Source.close();
			} catch (Exception e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "UpdateSongPlayCount", "Exception");
				return false;
			}
		}

		return Result;
	}

	/**
	 * Returns the Url of the first matching row, an empty string when that Url is NULL, and null
	 * when the database is disabled, no row matches or the query throws; the query throws, for
	 * instance, when the address table has not yet been created by the online MIDI batch insert.
	 */
	public String QueryVenderOnlineSongUrlBySongNo(String SongNo) {
		String SQLiteSyntax, VenderSongUrl;
		Cursor CSR;

		VenderSongUrl = null;

		if (!mIsEnable) {
			Log.e("PELROTIX", "QueryVenderOnlineSongUrlBySongNo() Error,Database not enable! " + mDatabaseName);
			return VenderSongUrl;
		}

		SQLiteSyntax = "SELECT * FROM " + VENDER_ONLINE_SONG_URL_TABLE_NAME + " WHERE No = '" + EscapeSQLiteString(SongNo) + "'";
		try {
			CSR = mSQLiteDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "QueryVenderOnlineSongUrlBySongNo() SQLiteException! SQLiteSyntax: " + SQLiteSyntax);
			return VenderSongUrl;
		}

		if ((CSR.getCount() > 0) && (CSR.moveToFirst() == true)) {
			VenderSongUrl = Database.this.GetRecordFieldContentString(CSR, "Url");
		}

		CSR.close();

		return VenderSongUrl;
	}

	/**
	 * Inserts user song records all or nothing: any SQLiteException makes the method return 0 and
	 * the transaction roll back. SongFileOwner is not named, so rows get 0 and remain visible
	 * under the user-song lock, and SongCounter starts at 0. The count includes records skipped as
	 * duplicate numbers.
	 */
	public int BatchInsertRecordByUserSongRecordArrayList(ArrayList<UserSongRecord> SongRecordArrayList) {
		int i, Size;
		int AddRecordCount;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList() Database not enable! " + mDatabaseName);
			return AddRecordCount;
		}

		if (SongRecordArrayList == null) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList(): UserSongRecord ArrayList is null");
			return AddRecordCount;
		}

		if (SongRecordArrayList.size() == 0) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList(): UserSongRecord ArrayList is empty");
			return AddRecordCount;
		}

		Size = SongRecordArrayList.size();
		mSQLiteDB.beginTransaction();

		try {
			try {
				String SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

				for (i = 0; i < Size; i++) {
					UserSongRecord Item = SongRecordArrayList.get(i);

					SQLiteInsert.bindString(1, Item.No);
					SQLiteInsert.bindString(2, Item.SongLanguage);
					SQLiteInsert.bindString(3, Item.SongNameLength);
					SQLiteInsert.bindString(4, Item.SongType);
					SQLiteInsert.bindString(5, Item.SongName);
					SQLiteInsert.bindString(6, Item.Singer);
					SQLiteInsert.bindString(7, Item.FileName);
					SQLiteInsert.bindString(8, Item.SongWriting);
					SQLiteInsert.bindString(9, Item.SongCompose);
					SQLiteInsert.bindString(10, Item.Vocal);
					SQLiteInsert.bindString(11, Item.GuideSingChannel);
					SQLiteInsert.bindString(12, Item.BgVideoID);
					SQLiteInsert.bindString(13, Item.LoveSong);
					SQLiteInsert.bindString(14, Item.NewSong);
					SQLiteInsert.bindString(15, Item.SingerType);
					SQLiteInsert.bindString(16, Item.SourceID);
					SQLiteInsert.bindString(17, Item.FileType);
					SQLiteInsert.bindString(18, Item.SongNameSymbol);
					SQLiteInsert.bindString(19, Item.SingerNameSymbol);
					SQLiteInsert.bindString(20, "0");

					SQLiteInsert.execute();
					SQLiteInsert.clearBindings();

					AddRecordCount++;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList() SQLiteException.");
				// a failed batch reports no inserted records
				AddRecordCount = 0;
				// Returning here still runs the finally block, whose endTransaction rolls back
				// because setTransactionSuccessful was never reached.
				return AddRecordCount;
			}

			// Reached only when every insert succeeded, so a failed batch is rolled back and
			// nothing of it is stored.
			mSQLiteDB.setTransactionSuccessful();
		} finally {
			mSQLiteDB.endTransaction();
		}

		LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByUserSongRecordArrayList() Insert Record Num : " + AddRecordCount);

		return AddRecordCount;
	}

	/**
	 * Copies SONGDATA rows from another database file; a non-null MergeSourceID replaces the
	 * SourceID of every copied row. SongFileOwner is not listed, so copies get 0. Progress goes to
	 * the callback set by SetCallback, which is cleared on each return path, so it must be set
	 * again before every merge.
	 */
	public int MergeDB(String SourceDatabasePath, String MergeSourceID) {
		SQLiteDatabase SourceDB;
		int AddRecordCount, RecordNum;
		String Field_No, Field_SourceID, SQLiteSyntax;
		Cursor CSR;
		SQLiteStatement SQLiteInsert;

		AddRecordCount = 0;

		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "MergeDB() Database not enable! " + mDatabaseName);
			mCallback = null;
			return AddRecordCount;
		}

		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "MergeDB", "START");

		// 1.query all records from source database
		SourceDB = null;
		try {
			SourceDB = SQLiteDatabase.openDatabase(SourceDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
			SQLiteSyntax = "SELECT * FROM SONGDATA";
			CSR = SourceDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MergeDB() SQLiteException. query source DB fault.");
			if (SourceDB != null) {
				SourceDB.close();
			}
			mCallback = null;
			return AddRecordCount;
		}

		// 2.insert source database records to this database
		if (null != CSR) {
			// RecordNum is the source's total row count and serves as the progress denominator; it
			// includes rows later skipped, so the intermediate percentages can stay below 100
			// until the final report.
			if ((RecordNum = CSR.getCount()) > 0) {
				if (CSR.moveToFirst() == true) {
					boolean InsertRecORNot;
					int IndexNo = CSR.getColumnIndex("No");
					int IndexSongLanguage = CSR.getColumnIndex("SongLanguage");
					int IndexSongNameLength = CSR.getColumnIndex("SongNameLength");
					int IndexSongType = CSR.getColumnIndex("SongType");
					int IndexSongName = CSR.getColumnIndex("SongName");
					int IndexSinger = CSR.getColumnIndex("Singer");
					int IndexFileName = CSR.getColumnIndex("FileName");
					int IndexSongWriting = CSR.getColumnIndex("SongWriting");
					int IndexSongCompose = CSR.getColumnIndex("SongCompose");
					int IndexVocal = CSR.getColumnIndex("Vocal");
					int IndexGuideSingChannel = CSR.getColumnIndex("GuideSingChannel");
					int IndexBgVideoID = CSR.getColumnIndex("BgVideoID");
					int IndexLoveSong = CSR.getColumnIndex("LoveSong");
					int IndexNewSong = CSR.getColumnIndex("NewSong");
					int IndexSingerType = CSR.getColumnIndex("SingerType");
					int IndexFileType = CSR.getColumnIndex("FileType");
					int IndexSourceID = CSR.getColumnIndex("SourceID");
					int IndexSongNameSymbol = CSR.getColumnIndex("SongNameSymbol");
					int IndexSingerNameSymbol = CSR.getColumnIndex("SingerNameSymbol");
					int IndexSongCounter = CSR.getColumnIndex("SongCounter");

					// Reports 0 once before the first insert.
					if (null != mCallback) {
						mCallback.ProgressPercentage(0);
					}

					mSQLiteDB.beginTransaction();

					try {
						try {
							// This INSERT omits SongFileOwner, so MergeDB does not depend on
							// AddSongFileOwnerColumn.
							SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

							SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

							do {
								InsertRecORNot = true;
								Field_No = "";
								if (IndexNo != -1) {
									Field_No = CSR.getString(IndexNo);
									if (Field_No == null) {
										Field_No = "";
									}
								}

								// A null MergeSourceID keeps each source row's own SourceID, a
								// missing column or NULL becoming empty; a non-null value, such as
								// U, stamps every row with it and is also what the V number check
								// below tests.
								if (MergeSourceID == null) {
									Field_SourceID = "";
									if (IndexSourceID != -1) {
										Field_SourceID = CSR.getString(IndexSourceID);
										if (Field_SourceID == null) {
											Field_SourceID = "";
										}
									}
								} else {
									Field_SourceID = MergeSourceID;
								}

								// vender songs need a six-digit number starting with '9'
								if ((Field_SourceID.compareTo("V") == 0) && ((Field_No.length() != 6) || (Field_No.charAt(0) != '9'))) {
									InsertRecORNot = false;
								}

								if (InsertRecORNot) {
									// bind No field
									SQLiteInsert.bindString(1, Field_No);

									// bind other fields
									String SongLanguage, SongNameLength, SongType, SongName, Singer, FileName, SongWriting, SongCompose, Vocal, GuideSingChannel, BgVideoID, LoveSong, NewSong, SingerType, FileType, SongNameSymbol, SingerNameSymbol;

									if (IndexSongLanguage == -1 || ((SongLanguage = CSR.getString(IndexSongLanguage)) == null))
										SongLanguage = "";
									if (IndexSongNameLength == -1 || ((SongNameLength = CSR.getString(IndexSongNameLength)) == null))
										SongNameLength = "";
									if (IndexSongType == -1 || ((SongType = CSR.getString(IndexSongType)) == null))
										SongType = "";
									if (IndexSongName == -1 || ((SongName = CSR.getString(IndexSongName)) == null))
										SongName = "";
									if (IndexSinger == -1 || ((Singer = CSR.getString(IndexSinger)) == null))
										Singer = "";
									if (IndexFileName == -1 || ((FileName = CSR.getString(IndexFileName)) == null))
										FileName = "";
									if (IndexSongWriting == -1 || ((SongWriting = CSR.getString(IndexSongWriting)) == null))
										SongWriting = "";
									if (IndexSongCompose == -1 || ((SongCompose = CSR.getString(IndexSongCompose)) == null))
										SongCompose = "";
									if (IndexVocal == -1 || ((Vocal = CSR.getString(IndexVocal)) == null))
										Vocal = "";
									if (IndexGuideSingChannel == -1 || ((GuideSingChannel = CSR.getString(IndexGuideSingChannel)) == null))
										GuideSingChannel = "";
									if (IndexBgVideoID == -1 || ((BgVideoID = CSR.getString(IndexBgVideoID)) == null))
										BgVideoID = "";
									if (IndexLoveSong == -1 || ((LoveSong = CSR.getString(IndexLoveSong)) == null))
										LoveSong = "";
									if (IndexNewSong == -1 || ((NewSong = CSR.getString(IndexNewSong)) == null))
										NewSong = "";
									if (IndexSingerType == -1 || ((SingerType = CSR.getString(IndexSingerType)) == null))
										SingerType = "";
									if (IndexFileType == -1 || ((FileType = CSR.getString(IndexFileType)) == null))
										FileType = "";
									if (IndexSongNameSymbol == -1 || ((SongNameSymbol = CSR.getString(IndexSongNameSymbol)) == null))
										SongNameSymbol = "";
									if (IndexSingerNameSymbol == -1 || ((SingerNameSymbol = CSR.getString(IndexSingerNameSymbol)) == null))
										SingerNameSymbol = "";

									int SongCounter;
									if (IndexSongCounter == -1) {
										SongCounter = 0;
									} else {
										SongCounter = CSR.getInt(IndexSongCounter);
									}

									SQLiteInsert.bindString(2, SongLanguage);
									SQLiteInsert.bindString(3, SongNameLength);
									SQLiteInsert.bindString(4, SongType);
									SQLiteInsert.bindString(5, SongName);
									SQLiteInsert.bindString(6, Singer);
									SQLiteInsert.bindString(7, FileName);
									SQLiteInsert.bindString(8, SongWriting);
									SQLiteInsert.bindString(9, SongCompose);
									SQLiteInsert.bindString(10, Vocal);
									SQLiteInsert.bindString(11, GuideSingChannel);
									SQLiteInsert.bindString(12, BgVideoID);
									SQLiteInsert.bindString(13, LoveSong);
									SQLiteInsert.bindString(14, NewSong);
									SQLiteInsert.bindString(15, SingerType);
									SQLiteInsert.bindString(16, Field_SourceID);
									SQLiteInsert.bindString(17, FileType);
									SQLiteInsert.bindString(18, SongNameSymbol);
									SQLiteInsert.bindString(19, SingerNameSymbol);
									SQLiteInsert.bindLong(20, (long) SongCounter);

									SQLiteInsert.execute();
									SQLiteInsert.clearBindings();

									AddRecordCount++;

									// Every thousandth insert reports the share done: with
									// RecordNum 4000, the 1000th insert sends (1000*100+1)/4000 =
									// 25 by integer division and the 2000th sends 50.
									if ((null != mCallback) && (AddRecordCount % 1000 == 0)) {
										mCallback.ProgressPercentage((AddRecordCount * 100 + 1) / RecordNum);
									}
								} else {
									LOGCAT.ERR(CLASS_NAME, "MergeDB() Invalid Song No: " + Field_No);
								}
							} while (CSR.moveToNext() == true);
						} catch (SQLiteException e) {
							e.printStackTrace();
							LOGCAT.ERR(CLASS_NAME, "MergeDB() SQLiteException. insert record fault.");
						}

						// records inserted before a failure are kept
						mSQLiteDB.setTransactionSuccessful();
					} finally {
						mSQLiteDB.endTransaction();
					}
				}
			}
			// The cursor and source are closed even when the source held no rows, and the final
			// 100 report below is still sent on that path.
			CSR.close();
		}

		// 3.close source database
		SourceDB.close();

		LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "MergeDB(" + AddRecordCount + ") DB: " + SourceDatabasePath);
		// The closing 100 is sent even when the merge stopped early on an SQLiteException, and the
		// callback is then cleared.
		if (null != mCallback) {
			mCallback.ProgressPercentage(100);
		}
		mCallback = null;
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "MergeDB", "END");

		return AddRecordCount;
	}

	/**
	 * Looks up a song with SourceID 2 whose FileType is one of 3, 4, 5, 7, A or B; returns a new
	 * record filled by CursorToSongRecord from the first match, or null when disabled, unmatched
	 * or when the query throws.
	 */
	public SongRecord QueryPublicSongBySongNo(String SongNo) {
		String SQLiteSyntax;
		SongRecord Item;
		Cursor CSR;

		Item = null;

		if (!mIsEnable) {
			Log.e("PELROTIX", "QueryPublicSongBySongNo() Error,Database not enable! " + mDatabaseName);
			return Item;
		}

		SQLiteSyntax = "SELECT * FROM SONGDATA WHERE SourceID = '2' AND FileType IN('3','4','5','7','A','B') AND No = '" + EscapeSQLiteString(SongNo) + "'";

		try {
			CSR = mSQLiteDB.rawQuery(SQLiteSyntax, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "QueryPublicSongBySongNo() SQLiteException! SQLiteSyntax: " + SQLiteSyntax);
			return Item;
		}

		if ((CSR.getCount() > 0) && (CSR.moveToFirst() == true)) {
			Item = new SongRecord();
			Database.this.CursorToSongRecord(Item, CSR);
		}

		CSR.close();

		return Item;
	}

	/**
	 * Never returns null: a missing column, a NULL value or any exception while reading all yield
	 * an empty string.
	 */
	private String GetRecordFieldContentString(Cursor CSR, String FieldName) {
		String FieldContentString = "";

		try {
			int ColumnIndex = CSR.getColumnIndex(FieldName);

			if (ColumnIndex >= 0) {
				FieldContentString = CSR.getString(ColumnIndex);
				if (FieldContentString == null) {
					FieldContentString = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "GetRecordFieldContentString() Exception.");
			FieldContentString = "";
		}

		return FieldContentString;
	}

	/*
	 * (Function) Query page of new songs, newest first
	 * (InputArgument)
	 *  PageNo                                  : page No
	 *  PageSize                                : number of songs per page
	 *  Output                                  : SongRecord[] <- output array of found records
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfNewSong(String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String NewSongCountSQLiteSyntax, NewSongPageQuerySnSQLiteSyntax;

		// rowid is the SerialNo key, so the most recently inserted marked songs come first.
		// Neither statement adds the SongFileOwner filter, so mUserSongLockFlag has no effect on
		// this list.
		NewSongCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE NewSong = '1'";
		NewSongPageQuerySnSQLiteSyntax = "SELECT * FROM SONGDATA WHERE NewSong = '1' ORDER BY rowid DESC";

		// Both statements share one WHERE condition, so the total and the rows handed to
		// QueryRecordByPage describe the same set of songs.
		return (QueryRecordByPage(PageNo, PageSize, NewSongCountSQLiteSyntax, NewSongPageQuerySnSQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) Query page of the song rank of a language, most played first
	 * (InputArgument)
	 *  Filter_SongLanguage : song language
	 *  PageNo              : page number
	 *  PageSize            : number of songs per page
	 */
	public int GetPageRecordOfSongRank(String Filter_SongLanguage, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SongRankCountSQLiteSyntax, SongRankPageQuerySQLiteSyntax;

		String SongLanguageText = EscapeSQLiteString(Filter_SongLanguage);

		// SongCounter > 0 leaves out songs never played; as with new songs, no owner filter is
		// added, so the lock flag does not change the ranking.
		SongRankCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SongLanguage = '" + SongLanguageText + "'  AND SongCounter > 0";
		SongRankPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage = '" + SongLanguageText + "' AND SongCounter > 0 ORDER BY SongCounter DESC";

		return (QueryRecordByPage(PageNo, PageSize, SongRankCountSQLiteSyntax, SongRankPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) Get song page record at specified condition
	 * (InputArgument)
	 * 	SongLanguage_COL          : song language <'1', '2' or other>
	 *  SongNameLength_COL        : song name length, used for language '1' and '2'
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of songs per page 
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSongByCategory(String SongLanguage_COL, String SongNameLength_COL, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SongByCategoryCountSQLiteSyntax, SongByCategoryPageQuerySQLiteSyntax;
		// The name-length value only matters for languages 1 and 2; any other language value, for
		// example 5 or an empty string, selects all of languages 3 to 9 and ignores
		// SongNameLength. SongLanguage_COL must be non-null, since compareTo is called on it.
		String SongNameLengthText = EscapeSQLiteString(SongNameLength_COL);

		if (SongLanguage_COL.compareTo("1") == 0) {
			SongByCategoryCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SongLanguage = '1' AND SongNameLength = '" + SongNameLengthText + "'";
		} else if (SongLanguage_COL.compareTo("2") == 0) {
			SongByCategoryCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SongLanguage = '2' AND SongNameLength = '" + SongNameLengthText + "'";
		} else {
			SongByCategoryCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SongLanguage IN('3','4','5','6','7','8','9')";
		}

		if (mUserSongLockFlag) {
			SongByCategoryCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		// The lock is tested once per statement so the count and the page select always carry the
		// same owner filter; it is placed before ORDER BY because it extends the WHERE clause.
		if (mUserSongLockFlag) {
			if (SongLanguage_COL.compareTo("1") == 0) {
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage = '1' AND SongNameLength = '" + SongNameLengthText + "'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName";
			} else if (SongLanguage_COL.compareTo("2") == 0)
			{
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage = '2' AND SongNameLength = '" + SongNameLengthText + "'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName";
			}
			else
			{
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage IN('3','4','5','6','7','8','9')" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName";
			}
		} else {
			if (SongLanguage_COL.compareTo("1") == 0) {
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage = '1' AND SongNameLength = '" + SongNameLengthText + "' ORDER BY SongName";
			} else if (SongLanguage_COL.compareTo("2") == 0)
			{
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage = '2' AND SongNameLength = '" + SongNameLengthText + "' ORDER BY SongName";
			}
			else
			{
				SongByCategoryPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongLanguage IN('3','4','5','6','7','8','9') ORDER BY SongName";
			}
		}

		return (QueryRecordByPage(PageNo, PageSize, SongByCategoryCountSQLiteSyntax, SongByCategoryPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get singer page record at specified condition
	 * (InputArgument)
	 * 	SingerType                : singer type
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of singers per page
	 *  Output                    : SongRecord[] <- output array of found records
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSingerList(String SingerType, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SingerListCountSQLiteSyntax, SingerListPageQuerySQLiteSyntax;

		String SingerTypeText = EscapeSQLiteString(SingerType);

		// Counts distinct non-empty singer names of the type, so paging totals are in singers, not
		// songs; the select returns only the Singer column, one row per name, in Singer order.
		SingerListCountSQLiteSyntax = "SELECT COUNT(DISTINCT Singer) FROM SONGDATA WHERE SingerType = '" + SingerTypeText + "' AND Singer <> ''";

		if (mUserSongLockFlag) {
			SingerListCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			SingerListPageQuerySQLiteSyntax = "SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '" + SingerTypeText + "' AND Singer <> ''" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY Singer";
		} else {
			SingerListPageQuerySQLiteSyntax = "SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '" + SingerTypeText + "' AND Singer <> '' ORDER BY Singer";
		}

		return (QueryRecordByPage(PageNo, PageSize, SingerListCountSQLiteSyntax, SingerListPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get song page record by singer
	 * (InputArgument)
	 * 	Singer                    : singer name
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of songs per page  
	 *  Output                    : SongRecord[] <- output array of found records
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSongBySinger(String Singer, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SongBySingerCountSQLiteSyntax, SongBySingerPageQuerySQLiteSyntax;
		String SingerText = EscapeSQLiteString(Singer);

		// The singer is matched as a substring: a search for Lee finds any singer text containing
		// Lee, and SQLite's LIKE ignores ASCII case. Only quotes are escaped, so % or _ in the
		// search text act as LIKE wildcards.
		SongBySingerCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE Singer LIKE '%" + SingerText + "%'";

		if (mUserSongLockFlag) {
			SongBySingerCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			SongBySingerPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE Singer LIKE '%" + SingerText + "%'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName,Singer";
		} else {
			SongBySingerPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE Singer LIKE '%" + SingerText + "%' ORDER BY SongName,Singer";
		}

		return (QueryRecordByPage(PageNo, PageSize, SongBySingerCountSQLiteSyntax, SongBySingerPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get love song page record <record order by song name field>
	 * (InputArgument)
	 * 	PageNo 					  : page No
	 *  PageSize 				  : number of songs per page 
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfLoveSong(String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String LoveSongCountSQLiteSyntax, LoveSongPageQuerySQLiteSyntax;

		// Love songs are rows whose LoveSong is 1; both statements get the owner filter when the
		// lock is on.
		LoveSongCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE LoveSong = '1'";
		if (mUserSongLockFlag) {
			LoveSongCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			LoveSongPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE LoveSong = '1'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName";
		} else {
			LoveSongPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE LoveSong = '1' ORDER BY SongName";
		}

		return (QueryRecordByPage(PageNo, PageSize, LoveSongCountSQLiteSyntax, LoveSongPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get song page record by phonetic
	 * (InputArgument)
	 * 	PhoneticType              : 1->song name 2->singer 3->song name and singer
	 *  Filter                    : phonetic prefix
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of songs per page
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSongByPhonetic(String PhoneticType, String Filter, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SongByPhoneticCountSQLiteSyntax, SongByPhoneticPageQuerySQLiteSyntax;
		String FilterText = EscapeSQLiteString(Filter);

		// The type is checked before either statement is built; an unknown type returns
		// QUERY_ERROR_FUNCTION_FAULT, -2, before any query runs.
		if (PhoneticType.compareToIgnoreCase("1") == 0) {
			// Phonetic search is a prefix match on the symbol columns: a filter of AB finds every
			// symbol that starts with AB.
			SongByPhoneticCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SongNameSymbol LIKE '" + FilterText + "%'";
		} else if (PhoneticType.compareToIgnoreCase("2") == 0) {
			SongByPhoneticCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE SingerNameSymbol LIKE '" + FilterText + "%'";
		} else if (PhoneticType.compareToIgnoreCase("3") == 0) {
			SongByPhoneticCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE (SongNameSymbol LIKE '" + FilterText + "%' OR SingerNameSymbol LIKE '" + FilterText + "%')";
		} else {
			LOGCAT.ERR(CLASS_NAME, "GetSizeOfSongByPhonetic() invalid argument. 'PhoneticType':" + PhoneticType);
			return Database.QUERY_ERROR_FUNCTION_FAULT;
		}
		if (mUserSongLockFlag) {
			SongByPhoneticCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			if (PhoneticType.compareToIgnoreCase("1") == 0) {
				// Type 1 sorts by SongNameLength and then SongName, type 2 by Singer, and type 3
				// by Singer and then both song keys.
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + FilterText + "%'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongNameLength,SongName";
			} else if (PhoneticType.compareToIgnoreCase("2") == 0) {
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SingerNameSymbol LIKE '" + FilterText + "%'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY Singer";
			} else if (PhoneticType.compareToIgnoreCase("3") == 0) {
				// The parentheses keep the owner filter applying to both OR branches; because AND
				// binds tighter than OR, without them it would restrict only the SingerNameSymbol
				// branch.
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE (SongNameSymbol LIKE '" + FilterText + "%' OR SingerNameSymbol LIKE '" + FilterText + "%')" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY Singer,SongNameLength,SongName";
			} else {
				LOGCAT.ERR(CLASS_NAME, "GetRecordOfSongByPhonetic() invalid argument 'PhoneticType':" + PhoneticType);
				return -1102;
			}
		} else {
			if (PhoneticType.compareToIgnoreCase("1") == 0) {
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + FilterText + "%' ORDER BY SongNameLength,SongName";
			} else if (PhoneticType.compareToIgnoreCase("2") == 0) {
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SingerNameSymbol LIKE '" + FilterText + "%' ORDER BY Singer";
			} else if (PhoneticType.compareToIgnoreCase("3") == 0) {
				SongByPhoneticPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + FilterText + "%' OR SingerNameSymbol LIKE '" + FilterText + "%' ORDER BY Singer,SongNameLength,SongName";
			} else {
				LOGCAT.ERR(CLASS_NAME, "GetRecordOfSongByPhonetic() invalid argument 'PhoneticType':" + PhoneticType);
				return -1102;
			}
		}

		return (QueryRecordByPage(PageNo, PageSize, SongByPhoneticCountSQLiteSyntax, SongByPhoneticPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get song page record by Number
	 * (InputArgument)
	 * 	SongNo                    : song No prefix
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of songs per page 
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSongByNumber(String SongNo, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SongByNumberCountSQLiteSyntax, SongByNumberPageQuerySQLiteSyntax;

		String SongNoText = EscapeSQLiteString(SongNo);

		// The song number is matched as a prefix: SongNo 12 finds 123456 and 129999, returned in
		// No order. An empty SongNo matches every row.
		SongByNumberCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE No LIKE '" + SongNoText + "%'";
		if (mUserSongLockFlag) {
			SongByNumberCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			SongByNumberPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE No LIKE '" + SongNoText + "%'" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY No";
		} else {
			SongByNumberPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE No LIKE '" + SongNoText + "%' ORDER BY No";
		}

		return (QueryRecordByPage(PageNo, PageSize, SongByNumberCountSQLiteSyntax, SongByNumberPageQuerySQLiteSyntax, Output, PageResult));
	}

	/*
	 * (Function) get song page record by Speech Recognizer
	 * (InputArgument)
	 * 	Keyword                   : song No, part of song name or part of singer name
	 *  PageNo 					  : page No
	 *  PageSize 				  : number of songs per page 
	 * (OutputArgument)	written to Output[]
	 * (InOutArgument)	query page info
	 */
	public int GetPageRecordOfSpeechRecognizer(String Keyword, String PageNo, String PageSize, SongRecord[] Output, QueryPageResult PageResult) {
		String SpeechRecognizerCountSQLiteSyntax, SpeechRecognizerPageQuerySQLiteSyntax;
		String KeywordText = EscapeSQLiteString(Keyword);

		// A keyword matches a row when it equals the song number exactly or appears anywhere in
		// the song name or singer; 123456 finds that song plus any title or singer containing
		// 123456.
		SpeechRecognizerCountSQLiteSyntax = "SELECT COUNT(*) FROM SONGDATA WHERE (No = '" + KeywordText + "' OR SongName LIKE '%" + KeywordText + "%' OR Singer LIKE '%" + KeywordText + "%')";
		if (mUserSongLockFlag) {
			SpeechRecognizerCountSQLiteSyntax += FILTER_VENDER_SONG_SQLITE_SYNTAX;
		}

		if (mUserSongLockFlag) {
			// The OR group is parenthesised so the owner filter applies to all three alternatives
			// rather than only to the singer one.
			SpeechRecognizerPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE (No = '" + KeywordText + "' OR SongName LIKE '%" + KeywordText + "%' OR Singer LIKE '%" + KeywordText + "%')" + FILTER_VENDER_SONG_SQLITE_SYNTAX + " ORDER BY SongName";
		} else {
			SpeechRecognizerPageQuerySQLiteSyntax = "SELECT * FROM SONGDATA WHERE No = '" + KeywordText + "' OR SongName LIKE '%" + KeywordText + "%' OR Singer LIKE '%" + KeywordText + "%' ORDER BY SongName";
		}

		return (QueryRecordByPage(PageNo, PageSize, SpeechRecognizerCountSQLiteSyntax, SpeechRecognizerPageQuerySQLiteSyntax, Output, PageResult));
	}

	// query function
	private int QueryRecordBySongNo(String SongNo, SongRecord Record) {
		// Result codes: 0 when found and copied into Record, -1102 for a null Record or a null or
		// empty SongNo, -3003 when no row matches, -1000 when rawQuery gives null or moveToFirst
		// fails, and -9001 on SQLiteException. mIsEnable is not checked here.
		int ErrorCode;
		String SQLiteSyntax;

		// 0. argument checking
		if (Record == null) {
			LOGCAT.ERR(CLASS_NAME, "QueryRecordBySongNo() invalid argument. 'Record' is null.");
			return -1102;
		}

		if ((SongNo == null) || (SongNo.length() == 0)) {
			LOGCAT.ERR(CLASS_NAME, "QueryRecordBySongNo() invalid argument. 'SongNo' is null or empty.");
			return -1102;
		}

		// 1.reset data
		Record.Reset();

		// 2.query data
		SQLiteSyntax = "SELECT * FROM SONGDATA WHERE No = '" + EscapeSQLiteString(SongNo) + "'";
		// Record was reset before the query, so on every failure after the argument checks it
		// holds reset values rather than the previous song.
		try {
			Cursor RecordCursor;

			RecordCursor = mSQLiteDB.rawQuery(SQLiteSyntax, null);
			ErrorCode = -1000;
			if (RecordCursor != null) {
				if (RecordCursor.getCount() > 0) {
					if (RecordCursor.moveToFirst()) {
						// Only the first matching row is copied; with the unique No index there is
						// at most one.
						Database.this.CursorToSongRecord(Record, RecordCursor);
						ErrorCode = 0;
					} else {
						LOGCAT.ERR(CLASS_NAME, "QueryRecordBySongNo(): RecordCursor.moveToFirst() fault.");
					}
				} else {
					ErrorCode = -3003;
				}

				RecordCursor.close();
			} else {
				LOGCAT.ERR(CLASS_NAME, "QueryRecordBySongNo(): SQLiteDatabase.rawQuery() return null.");
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "QueryRecordBySongNo() SQLiteException.");

			ErrorCode = -9001;
		}

		return ErrorCode;
	}

	public int QuerySongBySongNo(String SongNo, SongRecord Record) {
		return (QueryRecordBySongNo(SongNo, Record));
	}

	/**
	 * Returns the shared mTempSongRecord rather than a copy: the next call overwrites it, so a
	 * caller that keeps the song must copy it. Every nonzero code from QueryRecordBySongNo becomes
	 * null.
	 */
	public SongRecord QuerySongBySongNo(String SongNo) {
		if (mTempSongRecord == null) {
			mTempSongRecord = new SongRecord();
		}

		if (QueryRecordBySongNo(SongNo, mTempSongRecord) == 0) {
			return mTempSongRecord;
		}

		return null;
	}

	/**
	 * Deletes every row with the given SourceID whatever its owner, for example VU for the rows
	 * BatchInsertVenderSongOnUsbDisk added; on success mIsEnable is set to true and returned.
	 */
	public boolean RemoveUsbDiskSong(String SourceID) {
		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "RemoveUsbDiskSong() error,Database not enable! " + mDatabaseName);
			return false;
		}

		try {
			String SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = '" + EscapeSQLiteString(SourceID) + "'";
			mSQLiteDB.execSQL(SQLiteSyntax);

			// A failed delete only returns false; the database stays enabled for later calls.
			mIsEnable = true;

			LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "RemoveUsbDiskSong(" + SourceID + ") success.");
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "RemoveUsbDiskSong() SQLiteException!");
			return false;
		}

		return mIsEnable;
	}

	/**
	 * Takes effect on the next page query, since each filtered query reads the flag when it builds
	 * its SQL.
	 */
	public void SetUserSongLockFlag(boolean IsUserSongLock) {
		mUserSongLockFlag = IsUserSongLock;
	}

	/**
	 * Inserts records exactly as given, SongCounter and SongFileOwner included, after the three
	 * BatchInsert wrappers have adjusted them. Returns the number of executed inserts, duplicates
	 * skipped by INSERT OR IGNORE included; -3002 when disabled and -1102 for a null or empty
	 * list. A caught SQLiteException stops the loop, commits the rows before it and returns the
	 * count so far.
	 */
	private int BatchInsertRecordBySongRecordArrayList(ArrayList<SongRecord> SongRecordArrayList) {
		int ErrorCode, i, Size;
		SQLiteStatement SQLiteInsert;

		ErrorCode = 0; // number of inserted records

		// 0.argument parsing
		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList() Error,Database not enable! " + mDatabaseName);
			return -3002;
		}

		if (SongRecordArrayList == null) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList() invalid argument. 'SongRecordArrayList' is null.");
			return -1102;
		}

		Size = SongRecordArrayList.size();
		if (Size == 0) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList() invalid argument. 'SongRecordArrayList' is empty.");
			return -1102;
		}

		// insert all records
		mSQLiteDB.beginTransaction();
		try {
			try {
				// Names SongFileOwner as the 21st column, so the wrappers that use this method
				// need AddSongFileOwnerColumn to have run.
				String SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

				SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

				for (i = 0; i < Size; i++) {
					SongRecord SR = SongRecordArrayList.get(i);

					SQLiteInsert.bindString(1, SR.No);
					SQLiteInsert.bindString(2, SR.SongLanguage);
					SQLiteInsert.bindString(3, SR.SongNameLength);
					SQLiteInsert.bindString(4, SR.SongType);
					SQLiteInsert.bindString(5, SR.SongName);
					SQLiteInsert.bindString(6, SR.Singer);
					SQLiteInsert.bindString(7, SR.FileName);
					SQLiteInsert.bindString(8, SR.SongWriting);
					SQLiteInsert.bindString(9, SR.SongCompose);
					SQLiteInsert.bindString(10, SR.Vocal);
					SQLiteInsert.bindString(11, SR.GuideSingChannel);
					SQLiteInsert.bindString(12, SR.BgVideoID);
					SQLiteInsert.bindString(13, SR.LoveSong);
					SQLiteInsert.bindString(14, SR.NewSong);
					SQLiteInsert.bindString(15, SR.SingerType);
					SQLiteInsert.bindString(16, SR.SourceID);
					SQLiteInsert.bindString(17, SR.FileType);
					SQLiteInsert.bindString(18, SR.SongNameSymbol);
					SQLiteInsert.bindString(19, SR.SingerNameSymbol);
					SQLiteInsert.bindLong(20, (long) SR.SongCounter);
					SQLiteInsert.bindLong(21, (long) SR.SongFileOwner);

					SQLiteInsert.execute();
					SQLiteInsert.clearBindings();

					ErrorCode++;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList() SQLiteException!");
			}

			mSQLiteDB.setTransactionSuccessful();
		} finally {
			mSQLiteDB.endTransaction();
		}

		return ErrorCode;
	}

	/**
	 * Stamps each record in the caller's own list with SourceID V and SongFileOwner 1 before
	 * inserting, so the caller sees the changed fields afterwards. A null list still reaches the
	 * inner insert, which returns -1102.
	 */
	public int BatchInsertVenderSong(ArrayList<SongRecord> SongRecordArrayList) {
		int i, Size, AddRecordCount;
		SongRecord SR;

		if (SongRecordArrayList != null) {
			Size = SongRecordArrayList.size();
			for (i = 0; i < Size; i++) {
				SR = SongRecordArrayList.get(i);
				SR.SourceID = "V";
				SR.SongFileOwner = 1;
			}
		}

		AddRecordCount = BatchInsertRecordBySongRecordArrayList(SongRecordArrayList);

		LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "BatchInsertVenderSong(): " + AddRecordCount);

		return AddRecordCount;
	}

	/**
	 * Only SourceID changes, to VU; SongFileOwner keeps whatever the record held.
	 * QuerySongTotalAmount leaves VU rows out of its count, and RemoveUsbDiskSong with VU removes
	 * them.
	 */
	public int BatchInsertVenderSongOnUsbDisk(ArrayList<SongRecord> SongRecordArrayList) {
		int i, Size, AddRecordCount;
		SongRecord SR;

		if (SongRecordArrayList != null) {
			Size = SongRecordArrayList.size();
			for (i = 0; i < Size; i++) {
				SR = SongRecordArrayList.get(i);
				SR.SourceID = "VU";
			}
		}

		AddRecordCount = BatchInsertRecordBySongRecordArrayList(SongRecordArrayList);

		LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "BatchInsertVenderSongOnUsbDisk(): " + AddRecordCount);

		return AddRecordCount;
	}

	/**
	 * Appends a space to each number and sets SongFileOwner 2, changing the caller's records:
	 * 123456 becomes 123456 followed by a space, a different key under the unique No index, so it
	 * cannot collide with a catalogue song 123456. Running it twice on the same list appends a
	 * second space.
	 */
	public int BatchInsertUserImportSong(ArrayList<SongRecord> SongRecordArrayList) {
		int i, Size, AddRecordCount;
		SongRecord SR;

		if (SongRecordArrayList != null) {
			Size = SongRecordArrayList.size();
			for (i = 0; i < Size; i++) {
				SR = SongRecordArrayList.get(i);
				SR.No = SR.No + " ";
				SR.SongFileOwner = 2;
			}
		}

		AddRecordCount = BatchInsertRecordBySongRecordArrayList(SongRecordArrayList);

		LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "BatchInsertUserImportSong(): " + AddRecordCount);

		return AddRecordCount;
	}

	// callback function
	private Callback mCallback = null;

	/**
	 * Must be called just before MergeDB, which is the only method here that reports through the
	 * callback and which clears it when it returns.
	 */
	public void SetCallback(Callback FuncPoint) {
		mCallback = FuncPoint;
	}

	/**
	 * Receives MergeDB progress as an integer percentage: 0 when copying starts, intermediate
	 * values every thousand inserted rows, and 100 at the end.
	 */
	public interface Callback {
		void ProgressPercentage(int Percentage);
	}

	// update record
	private int InsertTransaction(SongRecord[] SongRecordArray) {
		// Returns the array length on success, counting records INSERT OR IGNORE skipped; -1301
		// for null, -1102 for an empty array, and -9002 after a caught SQLiteException, in which
		// case the records inserted before it stay committed. mIsEnable is not checked here, and
		// SongFileOwner is left to its default 0.
		int InsertRecordNum;
		String SQLiteSyntax;
		SQLiteStatement SQLiteInsert;

		// 0.argument parsing
		if (SongRecordArray == null) {
			LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "Invalid Argument <null pointer>.");
			return -1301;
		}

		if (SongRecordArray.length == 0) {
			LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "Invalid Argument <empty array>.");
			return -1102;
		}

		// 1.insert all records
		InsertRecordNum = SongRecordArray.length;
		mSQLiteDB.beginTransaction();
		try {
			try {
				SQLiteSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteInsert = mSQLiteDB.compileStatement(SQLiteSyntax);

				for (int RecordIndex = 0; RecordIndex < InsertRecordNum; RecordIndex++) {
					SongRecord SR = SongRecordArray[RecordIndex];

					SQLiteInsert.bindString(1, SR.No);
					SQLiteInsert.bindString(2, SR.SongLanguage);
					SQLiteInsert.bindString(3, SR.SongNameLength);
					SQLiteInsert.bindString(4, SR.SongType);
					SQLiteInsert.bindString(5, SR.SongName);
					SQLiteInsert.bindString(6, SR.Singer);
					SQLiteInsert.bindString(7, SR.FileName);
					SQLiteInsert.bindString(8, SR.SongWriting);
					SQLiteInsert.bindString(9, SR.SongCompose);
					SQLiteInsert.bindString(10, SR.Vocal);
					SQLiteInsert.bindString(11, SR.GuideSingChannel);
					SQLiteInsert.bindString(12, SR.BgVideoID);
					SQLiteInsert.bindString(13, SR.LoveSong);
					SQLiteInsert.bindString(14, SR.NewSong);
					SQLiteInsert.bindString(15, SR.SingerType);
					SQLiteInsert.bindString(16, SR.SourceID);
					SQLiteInsert.bindString(17, SR.FileType);
					SQLiteInsert.bindString(18, SR.SongNameSymbol);
					SQLiteInsert.bindString(19, SR.SingerNameSymbol);
					// SongCounter starts at 0.
					SQLiteInsert.bindLong(20, 0L);

					SQLiteInsert.execute();
					SQLiteInsert.clearBindings();
				}
			} catch (SQLiteException e) {
				InsertRecordNum = -9002;
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "InsertTransaction", "SQLiteException!");
			}

			// Commits even after the -9002 path, so a partial batch stays in the table.
			mSQLiteDB.setTransactionSuccessful();
		} finally {
			mSQLiteDB.endTransaction();
		}

		return InsertRecordNum;
	}

	/**
	 * Deletes every row tagged Yt, the SourceID that ParseJStringOfSyncYoutubeSong gives each
	 * parsed song; no mIsEnable check is made.
	 */
	public boolean RemoveYoutubeSong() {
		String SQLiteSyntax;

		SQLiteSyntax = "DELETE FROM SONGDATA WHERE SourceID = 'Yt'";

		return SQLiteExecute(SQLiteSyntax);
	}

	/**
	 * Reads the songdata value as text, parses it as a JSON array, and parses each element's text
	 * as one song object. Any missing key or malformed element throws JSONException and discards
	 * the whole batch by returning null; an empty array also returns null.
	 */
	private MemberSongRecord[] ParseJStringOfSyncYoutubeSong(JSONObject JObject) {
		MemberSongRecord[] Item, ReturnValue;
		JSONObject JSong;
		JSONArray JSongArray;
		String SongdataCode;

		ReturnValue = null;

		try {
			// 1.get <key, value>:<songdata, SongdataCode>
			SongdataCode = JObject.getString("songdata");

			// 2.get <SongdataCode> to JSongArray
			JSongArray = new JSONArray(SongdataCode);

			// 3.get Song Number
			int Size = JSongArray.length();
			if (Size > 0) {
				Item = new MemberSongRecord[Size];

				for (int i = 0; i < Size; i++) {
					JSong = new JSONObject(JSongArray.getString(i));

					// parsing Item[]
					Item[i] = new MemberSongRecord();
					// Every listed key is required, since getString and getInt throw when one is
					// absent; the writer value comes from the key SongWriter. SongID, IsFree and
					// the two index fields are filled here, but InsertTransaction binds only the
					// SONGDATA columns.
					Item[i].No = JSong.getString("No");
					Item[i].SongID = JSong.getString("SongID");
					Item[i].SongLanguage = JSong.getString("SongLanguage");
					Item[i].SongNameLength = JSong.getString("SongNameLength");
					Item[i].SongType = JSong.getString("SongType");
					Item[i].SongName = JSong.getString("SongName");
					Item[i].Singer = JSong.getString("Singer");
					Item[i].FileName = JSong.getString("FileName");
					Item[i].SongWriting = JSong.getString("SongWriter");
					Item[i].SongCompose = JSong.getString("SongCompose");
					Item[i].Vocal = JSong.getString("Vocal");
					Item[i].GuideSingChannel = JSong.getString("GuideSingChannel");
					Item[i].BgVideoID = JSong.getString("BgVideoID");
					Item[i].LoveSong = JSong.getString("LoveSong");
					Item[i].NewSong = JSong.getString("NewSong");
					Item[i].SingerType = JSong.getString("SingerType");
					// SourceID is fixed to Yt whatever the payload holds, which is the tag
					// RemoveYoutubeSong deletes.
					Item[i].SourceID = "Yt";
					Item[i].FileType = JSong.getString("FileType");
					Item[i].SongNameSymbol = JSong.getString("SongNameSymbol");
					Item[i].SingerNameSymbol = JSong.getString("SingerNameSymbol");
					Item[i].IsFree = JSong.getString("IsFree");
					Item[i].SongNameIndex = JSong.getInt("SongNameIndex");
					Item[i].SingerNameIndex = JSong.getInt("SingerNameIndex");
					// Literal null text in these three fields, compared ignoring case, is turned
					// into an empty string so it is not stored as a name.
					if (Item[i].Singer.compareToIgnoreCase("null") == 0) {
						Item[i].Singer = "";
					}
					if (Item[i].SongWriting.compareToIgnoreCase("null") == 0) {
						Item[i].SongWriting = "";
					}
					if (Item[i].SongCompose.compareToIgnoreCase("null") == 0) {
						Item[i].SongCompose = "";
					}
				}

				ReturnValue = Item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ParseJStringOfSyncYoutubeSong", "JSONException.");
			ReturnValue = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "ParseJStringOfSyncYoutubeSong", "NullPointerException.");
			ReturnValue = null;
		}

		return ReturnValue;
	}

	/**
	 * Parses the payload and inserts the songs in one transaction. Returns -1203 when disabled,
	 * -1102 for a null object, -1406 when parsing fails or finds no songs, and otherwise
	 * InsertTransaction's result: the record count or its negative error code.
	 */
	public int BatchInsertYoutubeSongByJObject(JSONObject JObject) {
		int ReturnValue;
		MemberSongRecord[] Item;

		ReturnValue = 0;

		// 0.argument parsing
		if (!mIsEnable) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "database not enable <" + mDatabaseName + ">.");
			return -1203;
		}

		if (JObject == null) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "invalid argument <null pointer>.");
			return -1102;
		}

		// 1.parse JSon string
		Item = ParseJStringOfSyncYoutubeSong(JObject);
		if (Item == null) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "parse JSON string of synchronous youtube song data fault.");
			return -1406;
		}

		// 2.insert data to database
		ReturnValue = InsertTransaction(Item);
		if (ReturnValue < 0) {
			LOGCAT.ERR(CLASS_NAME, "BatchInsertYoutubeSongByJObject", "InsertTransaction() fault <ErrorCode:" + ReturnValue + ">.");
		}

		return ReturnValue;
	}

}
