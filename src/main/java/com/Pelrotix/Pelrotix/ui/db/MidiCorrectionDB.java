/*
 * Looks up a per-song MIDI correction offset in a read-only SQLite file. The class extends
 * SQLiteOpenHelper, but OpenSongDB opens the file itself with SQLiteDatabase.openDatabase, using
 * the name as a path, and the empty onCreate and onUpgrade leave the schema to whoever produced
 * the file. OpenSongDB has to succeed before QueryCorrectionValue can return anything but 0.
 */
package com.Pelrotix.Pelrotix.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;

/** 
 * @class MidiCorrectionDB
 * @brief MIDI 校正值資料庫
 * */
public class MidiCorrectionDB extends SQLiteOpenHelper {
	private static final String DBG_TAG  = "PELROTIX";
    protected static final int DATABASE_VERSION = 1;
	private static final String SONGRECORD_TABLE_NAME = "MIDI_CORRECTION";
	
	protected Context mContext;
	private String mDB_Name;	
	private boolean mIsEnable;
	
	public SQLiteDatabase mSQLiteDB;
	
	@Override
	public synchronized void close(){
		// The handle opened directly by OpenSongDB is closed here, since the helper's own close
		// only handles databases it opened itself.
		if(mSQLiteDB != null){
			mSQLiteDB.close();
			mSQLiteDB = null;
		}
		super.close();
	}
	
	public MidiCorrectionDB(Context context, String DB_name) {
		super(context, DB_name, null, DATABASE_VERSION);
		
		mContext = context;
		mDB_Name = DB_name;		
		mIsEnable = false;
		mSQLiteDB = null;
	}
	
	/**
	 * @brief 開啟資料庫
	 * 
	 * @exception SQLException
	 *            DB open error
	 * */
	public boolean OpenSongDB() throws SQLException {	    
		try{
			// OPEN_READONLY without CREATE_IF_NECESSARY, so a missing file raises SQLiteException
			// and leaves the instance disabled.
			mSQLiteDB = SQLiteDatabase.openDatabase(mDB_Name, null, SQLiteDatabase.OPEN_READONLY);
			mIsEnable = true;
		}
		catch(SQLiteException e){
			e.printStackTrace();
			PRINTF_ERR("OpenDB() SQLiteException! " + mDB_Name);
			mIsEnable = false;
		}
		
		return mIsEnable;		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}	
	
	public long QueryCorrectionValue(SongRecord Record) {
		long CorrectionValue = 0;
		
		if(!mIsEnable){
			PRINTF_ERR("QueryCorrectionValue() Error,Database not enable! " + mDB_Name);
			return 0;
		}			
		
		if(Record == null){
			PRINTF_ERR("QueryCorrectionValue() Record is null");
			return 0;
		}
		
		// No is bound as a query argument and the first matching row's Offset is returned; 0 also
		// comes back when disabled, for a null record, on a query error, with no match or without
		// an Offset column, so a stored 0 looks the same as a miss.
		String SQLiteSyntax = "SELECT " + "Offset" + " FROM " + SONGRECORD_TABLE_NAME + " WHERE No = ?";
		Cursor Cur;
		
		try{
			Cur = mSQLiteDB.rawQuery(SQLiteSyntax, new String[] { Record.No });
		}
		catch(SQLiteException e){
			e.printStackTrace();
			PRINTF_ERR("QueryCorrectionValue() SQLiteException! SQLiteSyntax: " + SQLiteSyntax);
			return 0;
		}
		
		if(Cur.getCount() > 0){
			if(Cur.moveToFirst()){
				int ColumnIndex = Cur.getColumnIndex("Offset");
				if(ColumnIndex >= 0)
					CorrectionValue = Cur.getLong(ColumnIndex);
			}
		}
		
		Cur.close();
		
		return CorrectionValue;
	}
	
	
	private void PRINTF_DBG(String s){
		// Debug and info output re-read DEBUG_LOG on every call, and PRINTF_DBG writes at verbose
		// level.
		if(mContext.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") != 0) return;
		Log.v(DBG_TAG, s);
	}
	private void PRINTF_INFO(String s){
		if(mContext.getString(R.string.DEBUG_LOG).compareToIgnoreCase("Y") != 0) return;
		Log.i(DBG_TAG, s);
	}
	private void PRINTF_ERR(String s){
		Log.e(DBG_TAG, s);
	}
}
