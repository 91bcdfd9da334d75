/*
 * Reads per-song timing corrections from the MIDI_CORRECTION table of a read-only SQLite file,
 * matching a song record's No. A caller constructs it with a database path, calls OpenSongDB to
 * open the file and set the enable flag, then calls QueryCorrectionValue for each song, and
 * finally calls close. Every query resets and returns one shared record object, so the next query
 * overwrites the values it returned. Test writes one field through a separate read-write
 * connection that it opens and closes on each call.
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

public class TimidityAEPlayerMidiCorrectionDB extends SQLiteOpenHelper {
	final private String CLASS_NAME;
	final private boolean DEBUG_LOGCAT_FLAG;
	private static final String DBG_TAG = "PELROTIX";
	protected Context mContext;
	private String mDB_Name;
	private boolean mIsEnable;
	protected static final int DATABASE_VERSION = 1;

	private static final String SONGRECORD_TABLE_NAME = "MIDI_CORRECTION";

	public static final String START_TIME_OFFSET_FIELD = "StartTimeOffset";
	public static final String TICK_OFFSET_FIELD = "TickOffset";
	public static final String JNIHANDLER_UPDATE_LYRICS_OFFSET_FIELD = "JNIHandlerUpdateLyrics";

	public SQLiteDatabase mSQLiteDB;

	public class TimidityAEPlayerMidiCorrectionRecord {
		public long StartTimeOffset, TickOffset;
		public boolean JNIHandlerUpdateLyricsFlag;
		TimidityAEPlayerMidiCorrectionRecord() {
			Reset();
		}
		public void Reset() {
			StartTimeOffset = 0;
			TickOffset = 0;
			JNIHandlerUpdateLyricsFlag = false;
		}
	}
	/**
	 * The single instance returned by every query; callers must copy any values they need before
	 * the next query.
	 */
	private TimidityAEPlayerMidiCorrectionRecord mRecord;

	@Override
	public synchronized void close() {
		// Closes the handle from OpenSongDB before the helper's own connection; setting it to null
		// lets close run twice without error.
		if (mSQLiteDB != null) {
			mSQLiteDB.close();
			mSQLiteDB = null;
		}
		super.close();
	}

	/**
	 * Opens the constructor's path directly instead of through the helper, so the empty onCreate
	 * and onUpgrade don't run; on failure queries stay disabled and it returns false.
	 */
	public boolean OpenSongDB() throws SQLException {
		try {
			mSQLiteDB = SQLiteDatabase
					.openDatabase(mDB_Name, null, SQLiteDatabase.OPEN_READONLY);
			mIsEnable = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
			PRINTF_ERR("OpenDB() SQLiteException! " + mDB_Name);
			mIsEnable = false;
		}

		return mIsEnable;
	}

	public TimidityAEPlayerMidiCorrectionRecord QueryCorrectionValue(SongRecord pSongRecord) {
		// Resetting first means every early return gives zero offsets and a false flag, not the
		// previous song's values.
		mRecord.Reset();
		if (mIsEnable == false) {
			PRINTF_ERR("QueryCorrectionValue() error , database not enable! "
					+ mDB_Name);
			return mRecord;
		}
		if (pSongRecord == null) {
			PRINTF_ERR("QueryCorrectionValue() record is null");
			return mRecord;
		}

		String SQLiteSyntax = "SELECT * FROM " + SONGRECORD_TABLE_NAME
				+ " WHERE No = ?";

		Cursor pCursor = null;
		try {
			pCursor = mSQLiteDB.rawQuery(SQLiteSyntax,
					new String[] { String.valueOf(pSongRecord.No) });
		} catch (SQLiteException e) {
			e.printStackTrace();
			PRINTF_ERR("QueryCorrectionValue() SQLiteException! SQLiteSyntax: "
					+ SQLiteSyntax);
			return mRecord;
		}
		// Only the first matching row is read, and any missing column keeps its reset default.
		if ((pCursor.getCount() > 0) && (pCursor.moveToFirst())) {
			int ColumnIndex = pCursor.getColumnIndex(START_TIME_OFFSET_FIELD);
			if (ColumnIndex >= 0)
				mRecord.StartTimeOffset = pCursor.getInt(ColumnIndex);

			ColumnIndex = pCursor.getColumnIndex(TICK_OFFSET_FIELD);
			if (ColumnIndex >= 0)
				mRecord.TickOffset = pCursor.getInt(ColumnIndex);

			ColumnIndex = pCursor
					.getColumnIndex(JNIHANDLER_UPDATE_LYRICS_OFFSET_FIELD);
			if (ColumnIndex >= 0) {
				// Any nonzero stored value, for example 2, becomes true.
				if (pCursor.getInt(ColumnIndex) == 0)
					mRecord.JNIHandlerUpdateLyricsFlag = false;
				else
					mRecord.JNIHandlerUpdateLyricsFlag = true;
			}
		}
		pCursor.close();

		return mRecord;
	}

	public TimidityAEPlayerMidiCorrectionDB(Context pContext, String pDBName) {
		super(pContext, pDBName, null, DATABASE_VERSION);

		mContext = pContext;
		CLASS_NAME = "TimidityAEPlayerMidiCorrectionDB";
		// Verbose and info logging run only when the DEBUG_LOG string resource equals Y, in either
		// case.
		String Flag = mContext.getString(R.string.DEBUG_LOG);
		if (Flag.compareToIgnoreCase("Y") == 0)
			DEBUG_LOGCAT_FLAG = true;
		else
			DEBUG_LOGCAT_FLAG = false;

		mDB_Name = pDBName;
		mIsEnable = false;
		mSQLiteDB = null;
		mRecord = new TimidityAEPlayerMidiCorrectionRecord();
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {
	}

	/**
	 * FieldName goes into the statement text while Value and SongNo are bound, so FieldName must
	 * be an existing column name such as TICK_OFFSET_FIELD.
	 */
	public void Test(String FieldName, long Value, String SongNo) {
		String SQLiteSyntax = "UPDATE " + SONGRECORD_TABLE_NAME + " SET "
				+ FieldName + " = ? WHERE No = ?";

		SQLiteDatabase pWritableDB = null;
		try {
			pWritableDB = SQLiteDatabase.openDatabase(mDB_Name, null,
					SQLiteDatabase.OPEN_READWRITE);
			pWritableDB.execSQL(SQLiteSyntax, new Object[] { Value, SongNo });
		} catch (SQLiteException e) {
			e.printStackTrace();
			PRINTF_ERR("SQLiteExecute() SQLiteException. " + SQLiteSyntax);
		} finally {
			if (pWritableDB != null)
				pWritableDB.close();
		}
	}

	private void PRINTF_DBG(String strings) {
		if (DEBUG_LOGCAT_FLAG == true)
			Log.v(DBG_TAG, CLASS_NAME + "." + strings);
	}

	private void PRINTF_INFO(String strings) {
		if (DEBUG_LOGCAT_FLAG == true)
			Log.i(DBG_TAG, CLASS_NAME + "." + strings);
	}

	/**
	 * Unlike the other two helpers, this logs whatever the value of DEBUG_LOGCAT_FLAG.
	 */
	private void PRINTF_ERR(String strings) {
		Log.e(DBG_TAG, CLASS_NAME + "." + strings);
	}
}
