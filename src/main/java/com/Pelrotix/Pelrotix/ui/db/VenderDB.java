/*
 * Builds and fills the SONGDATA song table of a vendor SQLite database on top of BaseDatabase.
 * CreateEmptyDB opens the file and creates the table, and it is the step in this class that turns
 * mIsEnable on. The index creation and every insert path check that flag first and refuse to run
 * without it. Songs enter through three list-based batch inserts, each of which stamps its own
 * SourceID and defaults, or through MergeDB, which copies rows from another database file. Every
 * path binds 20 columns to one compiled statement inside a transaction and returns how many rows
 * it executed.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.database.SongRecord;

import java.io.File;
import java.util.ArrayList;

public class VenderDB extends BaseDatabase {
	//--------------------------------------
	// Vendor Song Database Object
	//--------------------------------------
	private final static String CLASS_NAME = "VenderDB";
	/**
	 * Passed as the first argument of every LOGCAT.DBG and LOGCAT.INFO call in this class, so
	 * those calls share one switch.
	 */
	private final static boolean DBG_FLAG = false;
	protected Context mContext;
	/**
	 * Used by CreateEmptyDB, the index and MergeDB's source query, but the INSERT statements spell
	 * SONGDATA literally, so renaming this constant alone would split the schema from the inserts.
	 */
	private static final String SONGRECORD_TABLE_NAME = "SONGDATA";
	
	
	public VenderDB(Context ctx,String name) {
		super(ctx, name);
		mContext = ctx;	
	}

	/**
	 * Passes 0 as the open flag where CreateEmptyDB passes CREATE_IF_NECESSARY. In SQLiteDatabase
	 * flags, 0 is OPEN_READWRITE, so this form does not ask for a new file. This method itself
	 * does not set mIsEnable.
	 */
	public boolean OpenDataBase(){
		return super.OpenDataBase(0);
	}
	
	public boolean CreateEmptyDB(){
		// A failed open returns false before mIsEnable is touched, so its earlier value stands.
		if(!OpenDataBase(SQLiteDatabase.CREATE_IF_NECESSARY)){
			LOGCAT.ERR(CLASS_NAME, "CreateEmptyDB", "create database fault.");
			return false;
		}
		// Cleared before the table is built so that a failed CREATE TABLE leaves the database
		// marked unusable and the insert methods refuse to run.
		mIsEnable = false;
		// IF NOT EXISTS makes a second call harmless on an existing file. The 20 columns here
		// match, in the same order, the 20 placeholders of every INSERT in this class. SongCounter
		// is the only INTEGER column and defaults to 0.
		String SQL = "CREATE TABLE IF NOT EXISTS "+SONGRECORD_TABLE_NAME+
		" ("+
		"No "+"VARCHAR(6),"+            //0
		"SongLanguage "+"VARCHAR(1),"+  //1
		"SongNameLength "+"VARCHAR(1),"+//2
		"SongType "+"VARCHAR(1),"+      //3
		"SongName "+"NVARCHAR(40),"+    //4
		"Singer "+"NVARCHAR(20),"+      //5
		"FileName "+"VARCHAR(8),"+      //6
		"SongWriting "+"NVARCHAR(20),"+ //7
		"SongCompose "+"NVARCHAR(20),"+ //8
		"Vocal "+"VARCHAR(1),"+         //9
		"GuideSingChannel "+"VARCHAR(1),"+ //10
		"BgVideoID "+"VARCHAR(1),"+ //11
		"LoveSong "+"BOOL,"+ //12
		"NewSong "+"BOOL,"+ //13
		"SingerType "+"VARCHAR(1),"+ //14
		"SourceID "+"VARCHAR(1),"+ //15
		"FileType "+"VARCHAR(1),"+ //16
		"SongNameSymbol "+"VARCHAR(6),"+
		"SingerNameSymbol "+"VARCHAR(3),"+
		"SongCounter INTEGER DEFAULT 0"+
		")";
		
		if(!SQLiteExecute(SQL)){
			LOGCAT.ERR(CLASS_NAME, "CreateEmptyDB", "create table fault.");
			return false;
		}
		// Set only after the table exists; this is the one place in the class where the flag
		// becomes true.
		mIsEnable = true;
		LOGCAT.DBG(DBG_FLAG,CLASS_NAME, "CreateEmptyDB", "success.");
		return mIsEnable;
	}
	/**
	 * Puts a unique index on No. Once it exists, a duplicate No makes the plain INSERT of the
	 * batch methods throw SQLiteException, which ends that batch early, while MergeDB's INSERT OR
	 * IGNORE skips such rows. SQLite refuses to build a unique index over rows that already repeat
	 * a No, so calling this after loading duplicates returns false. It needs mIsEnable, which in
	 * this class only CreateEmptyDB sets.
	 */
	public boolean CreateUniqueIndexOfSongNo(){
		//---- Create unique index of Song No....
		if(!mIsEnable){
			LOGCAT.ERR(CLASS_NAME, "CreateUniqueIndexOfSongNo","Database not enable! "+mDatabaseName);
			return false;
		}
		String SQL = "CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON "+SONGRECORD_TABLE_NAME+" (No ASC)";
		if(!SQLiteExecute(SQL))
			return false;
		else
			return true;
	}

	//Statement method Insert
	private int BatchInsertRecordBySongRecordArrayList(ArrayList<SongRecord> SongRecordArrayList)
	{
		// Returns negative codes instead of a count on bad state or input: -3002 when the database
		// is not enabled, -1102 for a null or empty list. Otherwise it returns the number of rows
		// executed.
		if(!mIsEnable){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList","Error,Database not enable! "+mDatabaseName);
			return -3002;
		}
		if (SongRecordArrayList == null){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList","invalid argument. 'SongRecordArrayList' is null.");
			return -1102;
		}
		int SyncOffset = SongRecordArrayList.size();
		if (SyncOffset == 0){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList","invalid argument. 'SongRecordArrayList' is empty.");
			return -1102;
		}		
		SQLiteStatement SQL_InsertToSONGDATA = null;
		int iLoopCount = 0;
		// The transaction makes the batch one commit. setTransactionSuccessful is reached even
		// after a caught SQLiteException, so rows already executed are committed. Any other
		// exception skips it, and endTransaction then rolls everything back.
		mSQLiteDB.beginTransaction();
		try {
		// An SQLite error stops the batch; records inserted so far are kept.
		try {
			SQL_InsertToSONGDATA = mSQLiteDB.compileStatement("INSERT INTO SONGDATA ("+
					  "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,"+
					  "GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter)"+
					  " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			for (int index = 0; index < SyncOffset; index++) {
				SongRecord Record = SongRecordArrayList.get(index);
				// bindString rejects null with IllegalArgumentException, so a record with any null
				// String field aborts the loop through that rollback path. For example, a null
				// Singer in the 5th record leaves no rows from this call.
				SQL_InsertToSONGDATA.bindString(1,Record.No);
				SQL_InsertToSONGDATA.bindString(2,Record.SongLanguage);
				SQL_InsertToSONGDATA.bindString(3,Record.SongNameLength);
				SQL_InsertToSONGDATA.bindString(4,Record.SongType);
				SQL_InsertToSONGDATA.bindString(5,Record.SongName);
				
				SQL_InsertToSONGDATA.bindString(6,Record.Singer);
				SQL_InsertToSONGDATA.bindString(7,Record.FileName);
				SQL_InsertToSONGDATA.bindString(8,Record.SongWriting);
				SQL_InsertToSONGDATA.bindString(9,Record.SongCompose);
				SQL_InsertToSONGDATA.bindString(10,Record.Vocal);
				
				SQL_InsertToSONGDATA.bindString(11,Record.GuideSingChannel);
				SQL_InsertToSONGDATA.bindString(12,Record.BgVideoID);
				SQL_InsertToSONGDATA.bindString(13,Record.LoveSong);
				SQL_InsertToSONGDATA.bindString(14,Record.NewSong);
				SQL_InsertToSONGDATA.bindString(15,Record.SingerType);
				
				SQL_InsertToSONGDATA.bindString(16,Record.SourceID);
				SQL_InsertToSONGDATA.bindString(17,Record.FileType);
				SQL_InsertToSONGDATA.bindString(18,Record.SongNameSymbol);
				SQL_InsertToSONGDATA.bindString(19,Record.SingerNameSymbol);
				// SongCounter is the one field bound as a number rather than through bindString.
				SQL_InsertToSONGDATA.bindLong(20,Record.SongCounter);

				SQL_InsertToSONGDATA.execute();
				SQL_InsertToSONGDATA.clearBindings();
				// Counted only after execute returns, so on an SQLiteException the result is the
				// number of records before the failing one. For example, a duplicate No at index 7
				// under the unique index yields 7.
				iLoopCount += 1;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordBySongRecordArrayList","SQLiteException!");
		}
		mSQLiteDB.setTransactionSuccessful();
		} finally {
		if(SQL_InsertToSONGDATA != null) SQL_InsertToSONGDATA.close();
		mSQLiteDB.endTransaction();
		}
		return iLoopCount;
	};
	
	/**
	 * Stamps every record's SourceID with "VU" in the caller's own objects, then passes the list
	 * on. The return value is the private method's, so it can be -3002 or -1102 as well as a
	 * count. A null list skips the stamping and comes back as -1102, or as -3002 if the database
	 * is not enabled.
	 */
	public int BatchInsertVenderSongOnUsbDisk(ArrayList<SongRecord> UsbVenderSongArray){
		// Set source id = VU. (Vender Song On Usb)
		if(UsbVenderSongArray !=null){
			for(int i=0; i< UsbVenderSongArray.size(); i++){
				UsbVenderSongArray.get(i).SourceID = "VU";
			}
		}
		int counter = BatchInsertRecordBySongRecordArrayList(UsbVenderSongArray);
		LOGCAT.INFO(DBG_FLAG, CLASS_NAME,"BatchInsertVenderSongOnUsbDisk", " "+counter);
		return counter;
	}
	
	/**
	 * Inserts UserSongRecord rows, forcing NewSong to "0", SourceID to "V" and SongCounter to "0"
	 * whatever the records hold. Unlike the private batch method, every refusal returns 0, so a
	 * caller cannot tell a disabled database or an empty list from a batch that inserted nothing.
	 */
	public int BatchInsertRecordByTextReocrd(ArrayList<UserSongRecord> TextRecordArrayList){
		if(!mIsEnable){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByTextReocrd","Error,Database not enable! "+mDatabaseName);
			return 0;
		}
		if (TextRecordArrayList == null){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByTextReocrd","Fault,argument is invalid!");
				return 0;
		}
		int TextRecordSize = TextRecordArrayList.size();
		if (TextRecordSize <= 0){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByTextReocrd","Fault,Text Record Size = 0.");
				return 0;
		}
		
			SQLiteStatement SQL_InsertToSONGDATA = null;
			int iLoopCount = 0;
			// Same transaction shape as the private batch method: a caught SQLiteException still
			// commits the rows executed before it, while a null field, which bindString rejects,
			// rolls the whole batch back.
			mSQLiteDB.beginTransaction();
			try {
			try {
				SQL_InsertToSONGDATA = mSQLiteDB.compileStatement("INSERT INTO SONGDATA ("+
						  "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,"+
						  "GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter)"+
						  " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				for (int index = 0; index < TextRecordSize; index++) {
					UserSongRecord Record = TextRecordArrayList.get(index);
					SQL_InsertToSONGDATA.bindString(1,Record.No);
					SQL_InsertToSONGDATA.bindString(2,Record.SongLanguage);
					SQL_InsertToSONGDATA.bindString(3,Record.SongNameLength);
					SQL_InsertToSONGDATA.bindString(4,Record.SongType);
					SQL_InsertToSONGDATA.bindString(5,Record.SongName);
					SQL_InsertToSONGDATA.bindString(6,Record.Singer);
					SQL_InsertToSONGDATA.bindString(7,Record.FileName);
					SQL_InsertToSONGDATA.bindString(8,Record.SongWriting);
					SQL_InsertToSONGDATA.bindString(9,Record.SongCompose);
					SQL_InsertToSONGDATA.bindString(10,Record.Vocal);
					SQL_InsertToSONGDATA.bindString(11,Record.GuideSingChannel);
					SQL_InsertToSONGDATA.bindString(12,Record.BgVideoID);
					SQL_InsertToSONGDATA.bindString(13,Record.LoveSong);
					SQL_InsertToSONGDATA.bindString(14,"0");		//NewSong
					SQL_InsertToSONGDATA.bindString(15,Record.SingerType);
					SQL_InsertToSONGDATA.bindString(16,"V");		//Source ID
					SQL_InsertToSONGDATA.bindString(17,Record.FileType);
					SQL_InsertToSONGDATA.bindString(18,Record.SongNameSymbol);
					SQL_InsertToSONGDATA.bindString(19,Record.SingerNameSymbol);
					// Bound as text; the column's INTEGER affinity makes SQLite store it as the
					// integer 0.
					SQL_InsertToSONGDATA.bindString(20,"0");		//SongCounter
					
					SQL_InsertToSONGDATA.execute();
					SQL_InsertToSONGDATA.clearBindings();
					iLoopCount += 1;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByTextReocrd","SQLiteException!");
			}
			mSQLiteDB.setTransactionSuccessful();
			} finally {
				if(SQL_InsertToSONGDATA != null) SQL_InsertToSONGDATA.close();
				mSQLiteDB.endTransaction();
			}
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByTextReocrd","Insert User Import Text DB , records = "+iLoopCount);
			return iLoopCount;
		
	}
	
	
	
	/**
	 * Inserts SongRecord lists as vendor MIDI songs. Vocal and GuideSingChannel are written empty,
	 * FileType is fixed to "6", SourceID to "V" and SongCounter to "0", while NewSong and the
	 * other fields come from each record. Refusals return 0, as in BatchInsertRecordByTextReocrd.
	 */
	public int BatchInsertRecordByMidiSongArrayList(ArrayList<SongRecord> TextRecordArrayList){

		
		
		if(!mIsEnable){
			LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByMidiSongArrayList","Error,Database not enable! "+mDatabaseName);
			return 0;
		}
		if (TextRecordArrayList == null){
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByUserImportSongList","Fault,argument is invalid!");
			return 0;
		}
		int TextRecordSize = TextRecordArrayList.size();
		if (TextRecordSize <= 0){
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByUserImportSongList","Fault,Text Record Size = 0.");
			return 0;
		}
		
			SQLiteStatement SQL_InsertToSONGDATA = null;
			int iLoopCount = 0;
			// Commit and rollback follow the same rules as the other batch inserts: rows before a
			// caught SQLiteException are kept, and any other exception undoes the batch.
			mSQLiteDB.beginTransaction();
			try {
			try {
				SQL_InsertToSONGDATA = mSQLiteDB.compileStatement("INSERT INTO SONGDATA ("+
						  "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,"+
						  "GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter)"+
						  " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				for (int index = 0; index < TextRecordSize; index++) {
					SongRecord Record = TextRecordArrayList.get(index);
					SQL_InsertToSONGDATA.bindString(1,Record.No);
					SQL_InsertToSONGDATA.bindString(2,Record.SongLanguage);
					SQL_InsertToSONGDATA.bindString(3,Record.SongNameLength);
					SQL_InsertToSONGDATA.bindString(4,Record.SongType);
					SQL_InsertToSONGDATA.bindString(5,Record.SongName);
					SQL_InsertToSONGDATA.bindString(6,Record.Singer);
					SQL_InsertToSONGDATA.bindString(7,Record.FileName);
					SQL_InsertToSONGDATA.bindString(8,Record.SongWriting);
					SQL_InsertToSONGDATA.bindString(9,Record.SongCompose);
					SQL_InsertToSONGDATA.bindString(10,"");//Record.Vocal
					SQL_InsertToSONGDATA.bindString(11,"");//Record.GuideSingChannel
					SQL_InsertToSONGDATA.bindString(12,Record.BgVideoID);
					SQL_InsertToSONGDATA.bindString(13,Record.LoveSong);
					SQL_InsertToSONGDATA.bindString(14,Record.NewSong);
					SQL_InsertToSONGDATA.bindString(15,Record.SingerType);
					SQL_InsertToSONGDATA.bindString(16,"V");		//Source ID
					SQL_InsertToSONGDATA.bindString(17,"6");		//Record.FileType
					SQL_InsertToSONGDATA.bindString(18,Record.SongNameSymbol);
					SQL_InsertToSONGDATA.bindString(19,Record.SingerNameSymbol);
					SQL_InsertToSONGDATA.bindString(20,"0");		//SongCounter
					
					SQL_InsertToSONGDATA.execute();
					SQL_InsertToSONGDATA.clearBindings();
					iLoopCount += 1;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				LOGCAT.ERR(CLASS_NAME, "BatchInsertRecordByUserImportSongList","SQLiteException!");
			}
			mSQLiteDB.setTransactionSuccessful();
			} finally {
				if(SQL_InsertToSONGDATA != null) SQL_InsertToSONGDATA.close();
				mSQLiteDB.endTransaction();
			}
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "BatchInsertRecordByMidiSongArrayList","Vender Midi Song DB , records = "+iLoopCount);
			return iLoopCount;
	}	

	
	/**
	 * Copies the SONGDATA rows of another SQLite file, given as a path in DBName, into this
	 * database. The source is opened read-only and closed on both the failure and the normal
	 * return. A source that cannot be opened or that has no SONGDATA table yields 0.
	 */
	public int MergeDB(String DBName){
		if(!mIsEnable){
			LOGCAT.ERR(CLASS_NAME, "MergeDB","Database not enable! "+mDatabaseName);
			return 0;
		}
		SQLiteDatabase SrcDB = null;
		Cursor srcCursor = null;
		try {
			SrcDB = SQLiteDatabase.openDatabase(DBName, null, SQLiteDatabase.OPEN_READONLY);
			
			String SQL = "SELECT * FROM "+SONGRECORD_TABLE_NAME;
			srcCursor = SrcDB.rawQuery(SQL, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "MergeDB","SQLiteException! Query Source DB Fault");
			if(SrcDB != null) SrcDB.close();
			return 0;
		}
		int orgNum = 0;
		// An empty source skips the transaction entirely and returns 0; the cursor and the source
		// are still closed.
		if(srcCursor!=null){
			if(srcCursor.getCount() > 0) {
				if(srcCursor.moveToFirst()){
					SQLiteStatement SQL_InsertToSONGDATA = null;
					
					// getColumnIndex gives -1 for a column the source lacks, so source tables
					// missing some columns can still merge. Each missing text column is written as
					// "", and a missing SongCounter as 0. The source's SourceID is never read;
					// every merged row gets "V".
					int No = srcCursor.getColumnIndex("No");
					int SongLanguage = srcCursor.getColumnIndex("SongLanguage");
					int SongNameLength = srcCursor.getColumnIndex("SongNameLength");
					int SongType = srcCursor.getColumnIndex("SongType");
					int SongName = srcCursor.getColumnIndex("SongName");
					int Singer = srcCursor.getColumnIndex("Singer");
					int FileName = srcCursor.getColumnIndex("FileName");
					int SongWriting = srcCursor.getColumnIndex("SongWriting");
					int SongCompose = srcCursor.getColumnIndex("SongCompose");
					int Vocal = srcCursor.getColumnIndex("Vocal");
					int GuideSingChannel = srcCursor.getColumnIndex("GuideSingChannel");
					int BgVideoID  = srcCursor.getColumnIndex("BgVideoID");
					int LoveSong  = srcCursor.getColumnIndex("LoveSong");
					int NewSong  = srcCursor.getColumnIndex("NewSong");
					int SingerType  = srcCursor.getColumnIndex("SingerType");				
					int FileType  = srcCursor.getColumnIndex("FileType");
					int SongNameSymbol  = srcCursor.getColumnIndex("SongNameSymbol");
					int SingerNameSymbol  = srcCursor.getColumnIndex("SingerNameSymbol");
					int SongCounter  = srcCursor.getColumnIndex("SongCounter");
					mSQLiteDB.beginTransaction();
					try {
					// An SQLite error stops the merge; records inserted so far are kept.
					try {
					// When CreateUniqueIndexOfSongNo has been run, OR IGNORE turns a conflict on
					// No into a silent skip instead of an SQLiteException. Merging into a database
					// that already holds some song numbers then keeps the existing rows and
					// continues.
					SQL_InsertToSONGDATA = mSQLiteDB.compileStatement("INSERT OR IGNORE INTO SONGDATA ("+
							  "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,"+
							  "GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter)"+
							  " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					do{
						// Rows whose No column is missing or NULL are skipped and not counted;
						// every other field is read only after No passes.
						if(No != -1){
							String NoStr = srcCursor.getString(No);
							if(NoStr != null){
								// NoStr is reused as the holder for each field in turn. Each field
								// falls back to "" when its column is absent or its value is NULL,
								// since bindString rejects null.
								SQL_InsertToSONGDATA.bindString(1,NoStr);
								if(SongLanguage != -1){
									NoStr = srcCursor.getString(SongLanguage);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(2,NoStr);
								if(SongNameLength != -1){
									NoStr = srcCursor.getString(SongNameLength);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(3,NoStr);
								if(SongType != -1){
									NoStr = srcCursor.getString(SongType);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(4,NoStr);
								if(SongName != -1){
									NoStr = srcCursor.getString(SongName);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(5,NoStr);
								if(Singer != -1){
									NoStr = srcCursor.getString(Singer);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(6,NoStr);
								if(FileName != -1){
									NoStr = srcCursor.getString(FileName);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(7,NoStr);
								if(SongWriting != -1){
									NoStr = srcCursor.getString(SongWriting);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(8,NoStr);
								if(SongCompose != -1){
									NoStr = srcCursor.getString(SongCompose);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(9,NoStr);
								if(Vocal != -1){
									NoStr = srcCursor.getString(Vocal);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(10,NoStr);
								if(GuideSingChannel != -1){
									NoStr = srcCursor.getString(GuideSingChannel);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(11,NoStr);
								if(BgVideoID != -1){
									NoStr = srcCursor.getString(BgVideoID);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(12,NoStr);
								if(LoveSong != -1){
									NoStr = srcCursor.getString(LoveSong);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(13,NoStr);									
																											
								if(NewSong != -1){
									NoStr = srcCursor.getString(NewSong);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(14,NoStr);
								
								if(SingerType != -1){
									NoStr = srcCursor.getString(SingerType);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(15,NoStr);
								SQL_InsertToSONGDATA.bindString(16,"V");		//Source ID
    							
								if(FileType != -1){
									NoStr = srcCursor.getString(FileType);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(17,NoStr);
								if(SongNameSymbol != -1){
									NoStr = srcCursor.getString(SongNameSymbol);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(18,NoStr);
								if(SingerNameSymbol != -1){
									NoStr = srcCursor.getString(SingerNameSymbol);
									if(NoStr == null)
										NoStr = "";
								}else {
									NoStr = "";
								}
								SQL_InsertToSONGDATA.bindString(19,NoStr);	
							    								
								// Round-trips the counter through a String before binding it as a
								// long, and a missing column gives 0. Example: a source
								// SongCounter of 12 becomes "12" and then 12.
								if(SongCounter == -1){
									NoStr = "0";
								}else {
									NoStr = ""+srcCursor.getInt(SongCounter);
								}
								
								SQL_InsertToSONGDATA.bindLong(20,Integer.parseInt(NoStr));
																
								SQL_InsertToSONGDATA.execute();
								SQL_InsertToSONGDATA.clearBindings();
								// Counts each executed row, including rows that OR IGNORE dropped
								// as duplicates. The result is the number of source rows with a
								// non-null No processed before any error, not the number of new
								// rows.
								orgNum += 1;
							}
						}
					}while(srcCursor.moveToNext());
					} catch (SQLiteException e) {
						e.printStackTrace();
						LOGCAT.ERR(CLASS_NAME, "MergeDB","Insert Record SQLiteException.");
					}
						// Reached after a caught SQLiteException as well, so rows executed before
						// it stay committed.
						mSQLiteDB.setTransactionSuccessful();
					} finally {
						if(SQL_InsertToSONGDATA != null) SQL_InsertToSONGDATA.close();
						mSQLiteDB.endTransaction();
					}
				}
			}
			srcCursor.close();
		}
		
		// Closed here on the normal path; the early return above closes the source on its own.
		SrcDB.close();
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "MergeDB","insert vender OrgDB Num = "+orgNum);
		return orgNum;
	}
	
	/**
	 * Reports whether a file exists at mDatabaseName, treating the name as a file path. It does
	 * not open the database or check for the SONGDATA table.
	 */
	public boolean IsExist(){
		File db = new File(mDatabaseName);
		if(db.exists())
			return true;
		else
			return false;
	}
}
