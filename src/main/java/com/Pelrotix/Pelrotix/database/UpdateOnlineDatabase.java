/*
 * Keeps a local song database in step with a song synchronization server and reports progress
 * through an abstract hook that subclasses implement. UpdateDatabase first asks the server for the
 * latest version and record count. It compares them, plus an MD5 of the existing file, with the
 * values saved in shared preferences. Only when something differs does it download every record
 * page by page into a temporary database, put that file in place of the target and save the new
 * version, count and MD5 back to preferences.
 */
package com.Pelrotix.Pelrotix.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.network.WebAPIofPartner;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateOnlineDatabase {
	/**
	 * Static, and each constructor sets it to the concrete subclass's simple name, so it holds the
	 * name of whichever instance was built most recently.
	 */
	private static  String CLASS_NAME 	= null;
	private static  final boolean DBG_FLAG  	= true;

	private Context mContext;
	private Karaoke mPelrotixApp;
	private WebAPIofPartner mWebAPI;
	
	/**
	 * Server result code and message from the last failed version query; they stay at 0 and empty
	 * otherwise.
	 */
	private  int mErrorCode;
	private  String mMessage;
	
	public UpdateOnlineDatabase(Context context) {
		CLASS_NAME = this.getClass().getSimpleName();
		mContext = context;
		// The cast means the application object must be a Karaoke instance.
		mPelrotixApp = (Karaoke) mContext.getApplicationContext();
		mWebAPI = new WebAPIofPartner(mContext);
		
		mErrorCode = 0;
		mMessage = "";
	}
	
	/**************************************************************************************************
	 * Private : Get the latest song version information from song data synchronization server
	 */	
	private SongVerInfo GetNewSongVersionInformation()
	{
		SongVerInfo rcst = null;
		JSONObject jobj = mWebAPI.GetJSONObjectOfQuerySongVersion();
		if (jobj == null) {
			LOGCAT.ERR(CLASS_NAME, "GetNewSongVersionInformation", "get JSON object of 'QuerySongVersion' fault.");
			return rcst;
		}
		
		// Returns null on any failure: no response, a result other than 888, a missing JSON key, a
		// blank version or a zero count.
		rcst = new SongVerInfo();
		try
		{
			int rc = jobj.getInt("result");
			// 888 means the command was executed successfully
			if (rc != 888) {
				LOGCAT.ERR(CLASS_NAME, "GetNewSongVersionInformation", "query song version fault <WebAPI ErrorCode:"+rc+">");
				mErrorCode = rc;
				mMessage = jobj.optString("message", "");
				rcst = null;
			}
			else {
				rcst.SongVersion = jobj.getString("songversion");
				rcst.SongCount = jobj.getInt("songcount");
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
			LOGCAT.ERR(CLASS_NAME, "GetNewSongVersionInformation", "JSONException.");
			rcst = null;
		}

		// Check version & count
		if (rcst != null) {
			// Rejecting a zero count matters because SynchronizeDatabase divides by this count
			// when computing progress.
			if (rcst.SongVersion.trim().isEmpty() || rcst.SongCount == 0) {
				LOGCAT.ERR(CLASS_NAME, "GetNewSongVersionInformation", "Invalid songversion or songcount.");
				rcst = null;
			}
		}
		
		return rcst;
	}

	/**************************************************************************************************
	 * Private : Get the current song version information
	 */	
	private SongVerInfo GetCurrentSongVersionInformation()
	{
		// Missing keys fall back to an empty version, a zero count and an empty MD5. These never
		// equal a validated server answer, so a first run always resynchronizes.
		SongVerInfo rcst = new SongVerInfo();

		SharedPreferences pfs = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		rcst.SongVersion = pfs.getString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Version), "");
		rcst.SongCount   = pfs.getInt(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Count), 0);
		rcst.DatabaseMD5 = pfs.getString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_MD5), "");

		return rcst;
	}
	
	/**************************************************************************************************
	 * Private : Save the latest song version information 
	 */
	private void UpdateSongVersionInformation(SongVerInfo sinfo)
	{
		SharedPreferences sfs = mContext.getSharedPreferences(mContext.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor pfs = sfs.edit();
		
		pfs.putString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Version), sinfo.SongVersion);
		pfs.putInt(mContext.getString(R.string.shared_preferences_key_UserMember_DB_Count), sinfo.SongCount);
		pfs.putString(mContext.getString(R.string.shared_preferences_key_UserMember_DB_MD5), sinfo.DatabaseMD5);
		pfs.putString(mContext.getString(R.string.shared_preferences_key_Youtube_Song_Update_Date), "");
		// commit writes synchronously, so the values are stored before UpdateDatabase returns
		// true.
		pfs.commit();
	}

	/**************************************************************************************************
	 * Private : Synchronize online database to local database by WebAPI
	 */	
	private boolean SynchronizeDatabase(String dbpath, int sViaTotal)
	{
		File dbFile = new File(dbpath);
		// A leftover temporary database is removed first so inserts start from an empty file; if
		// it cannot be removed the sync is abandoned.
		if (dbFile.exists()) {
			if (dbFile.delete() ==  false) {
				LOGCAT.ERR(CLASS_NAME, "SynchronizeDatabase", "File.delete() fault <"+ dbpath +">.");
				return false;
			}
		}
		// Update updating progressbar to 0%
		UpdateProgressPercentage(0);
		
		// Number of pages of 1000 records
		int XTotal   = sViaTotal / 1000;
		// Pages of 1000 records, rounded up: 2500 records gives 2 full pages plus a remainder of
		// 500, so 3 requests.
		int XLastMod = sViaTotal % 1000;
		if (XLastMod != 0) XTotal++;
		
		MemberSongDatabase MemberSongDB = new MemberSongDatabase(mContext, dbpath);
		MemberSongDB.Create();
		
		int iCount = 0;
		for (int i=0; i<XTotal; i++)
		{
			// Pages are numbered from 1. A page that inserts zero rows closes the database and
			// fails the whole sync; the partial temporary file is deleted at the start of the next
			// run.
			JSONObject jobj = mWebAPI.GetJSONObjectOfSyncSongData((i+1), "1000");
			int iRow = MemberSongDB.BatchInsertRecordByJsonString(jobj);
			if (iRow > 0) 
			{
				// The running total drives progress. With 2500 records, page one gives
				// (100000+1)/2500 = 40 percent and page two gives 80.
				iCount += iRow;
				// Update progress
				UpdateProgressPercentage((iCount * 100 + 1) / sViaTotal);
			}
			else {
				LOGCAT.ERR(CLASS_NAME, "SynchronizeDatabase", "Batch insert record by JString fault.");
				MemberSongDB.close();
				return false;
			}
		}

		// Complete insert records
		MemberSongDB.close();
		
		// Update progress
		UpdateProgressPercentage(100);
		LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SynchronizeDatabase", "Success synchronize "+ iCount +" records<"+dbpath+">.");
		
		return true;
	}
	
	/********************************************************************************************
	 * Public : Update database interface.
	 */
	public boolean UpdateDatabase(String dbdir, String dbname)
	{
		// Get new song version information
		SongVerInfo nSongVerInfo = GetNewSongVersionInformation();
		if (nSongVerInfo == null) {
			return false;
		}
	
		// Check software current version
		String dbPathName = dbdir + File.separator + dbname;
		File xFile = new File(dbPathName);
		// Compare current version
		if (xFile.exists())
		{
			// Get current version
			SongVerInfo cSongVerInfo = GetCurrentSongVersionInformation();
			LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "UpdateDatabase", "Current Version:"+cSongVerInfo.SongVersion +" , Num:"+ cSongVerInfo.SongCount +" , MD5:"+ cSongVerInfo.DatabaseMD5);
			// The existing file counts as current only if the version (ignoring case), the record
			// count and the file's present MD5 all match the saved values. Any mismatch or a
			// failed MD5 read leads to a full resync.
			if (nSongVerInfo.SongVersion.compareToIgnoreCase(cSongVerInfo.SongVersion) == 0)
			{
				if (nSongVerInfo.SongCount == cSongVerInfo.SongCount)
				{
					String curFileMD5 = MessageDigestUtils.GetMD5(xFile);
					if (curFileMD5 != null) {
						if (cSongVerInfo.DatabaseMD5.compareToIgnoreCase(curFileMD5) == 0) {
							LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "UpdateDatabase", "Current Version:"+cSongVerInfo.SongVersion +" Is the latest");
							return true;
						}
					}
				}
			}
		}
		// update version, synchronize database
		// Synchronize data to the temporary database..
		final String TEMP_DB_FILE = "sync_temp.db";
		// Downloading into a separate file leaves the existing database untouched until every page
		// has been inserted.
		String tmpDbPathName = dbdir + File.separator + TEMP_DB_FILE;
		if (SynchronizeDatabase(tmpDbPathName, nSongVerInfo.SongCount) == false) {
			return false;
		}
		// Replace new database name.
		if (xFile.exists()) {
			if (xFile.delete() == false) {
				LOGCAT.ERR(CLASS_NAME, "UpdateDatabase", "File.delete() fault <"+ dbPathName +">.");
				return false;
			}
		}
		if (FileUtils.RenameFile(dbdir, TEMP_DB_FILE, dbname) != 0) {
			LOGCAT.ERR(CLASS_NAME, "UpdateDatabase", "FileUtils.RenameFile() fault <"+ tmpDbPathName +">.");
			return false;
		}
		
		// Calculate MD5
		String newFileMD5 = MessageDigestUtils.GetMD5(dbPathName);
		if (newFileMD5 != null) nSongVerInfo.DatabaseMD5 = newFileMD5;
		else nSongVerInfo.DatabaseMD5 = "abcdefghijklmnopqrstuvwxyz123456";

		// update preference
		UpdateSongVersionInformation(nSongVerInfo);
		return true;
	}
	
	/**
	 * Called with 0 before the download, after each page, and with 100 once all pages are in, on
	 * the thread that called UpdateDatabase.
	 */
	public abstract void UpdateProgressPercentage(int percentage);
	
	private class SongVerInfo
	{
		String SongVersion;
		int    SongCount;
		String DatabaseMD5;
		
		SongVerInfo() {
			SongVersion = "";
			SongCount = 0;
			DatabaseMD5 = "";
		}
	}
}
