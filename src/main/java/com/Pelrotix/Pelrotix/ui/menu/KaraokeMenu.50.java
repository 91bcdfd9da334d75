/*
 * Imports user-supplied karaoke songs from an external USB device onto the internal drive.
 * ImportVenderSong first runs on the calling thread: it finds the first external device that holds
 * the vendor text database, reads its records and version, lists and sizes the mtv, mpc, mpd and
 * midi folders, checks free space, and then asks for confirmation in a dialog. Confirming starts a
 * worker thread that creates the /user folders, rebuilds the user song database, copies the files,
 * rebuilds the MIDI song data and records the version. Progress and the busy state pass between
 * the two threads through member fields, and every path that sets mbfIsFileCopy clears it again.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.UserSongRecord;
import com.Pelrotix.Pelrotix.ui.db.VenderDB;
import com.Pelrotix.Pelrotix.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Besides the import logic, the class is a SurfaceView that also acts as its own surface callback
 * and Runnable, so the progress fields below can be read outside the import thread.
 */
public class KaraokeMenu extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private Context mContext;
	
	private Karaoke mGlobalVariable;
	/**
	 * Main song database. The import worker removes and merges vendor DV songs and vendor MIDI
	 * songs here.
	 */
	public Database mDataBase = null;

	/**
	 * Helper that does all the listing, sizing, parsing, copying and version file work for the
	 * import.
	 */
	private KFManageClass mKFManage = null;

	/**
	 * Internal drive. When it is null the import is refused at once, and every destination path is
	 * built from its GetPath().
	 */
	private StorageDevInfo mStorageDeviceHD1 = null;
	
	/**
	 * Root of the external device where the vendor DB file was found. It stays null until a match
	 * is found and is reset to null when the import ends or is cancelled.
	 */
	private String mVenderExternalStoragePath;
	
	/**
	 * Receives the installed version list, re-read after a versioned import finishes.
	 */
	private String[] mInstallSongDataManageVersion = null;
	
	/**
	 * Records parsed from the vendor text DB. Null means there are no user song records, and then
	 * only files are copied and no user song DB is rebuilt.
	 */
	private ArrayList<UserSongRecord> mUserSongRecordListOfVender = null;

	private ArrayList<String> mMtvFileNameListOfVender = null;

	/**
	 * Version text read from version.txt on the device. It is later tested with length(), so an
	 * empty string means no version is written.
	 */
	private String mImportVenderSongVersion;
	
	private ArrayList<String> mMidiFileNameListOfVender = null;
	/**
	 * In this method it is only ever reset to 0.
	 */
	private long mRequestCapacitySize = 0;

	private ArrayList<String> mMPcFileNameListOfVender = null;
	private ArrayList<String> mMPdFileNameListOfVender = null;
	

	/**
	 * Volatile because the import worker sets it to ask for a redraw after each copied file.
	 */
	private volatile boolean mbReflashSurfaceView;

	/**
	 * Written by the worker thread during the import. Values run 0 to 14 while scanning, 16 to 35
	 * for the database steps, 40 to 99 while copying, and 100 at the end.
	 */
	private int mProgressbarPercentage;
	private String mProgressbarMessage;

	/**
	 * Set true once the song data is being read, and false on every later failure, on cancel and
	 * on completion.
	 */
	private boolean mbfDisplayProgressbar;

	/**
	 * Busy flag for the whole import, from the scan, through the dialog, to the end of the worker.
	 * While it is true a second call is rejected with a message.
	 */
	private volatile boolean mbfIsFileCopy;
	
	// 匯入使用者歌曲(MTV)
	private void ImportVenderSong() {
		
		
		////檢查內建硬碟是否存在
		if(mStorageDeviceHD1 == null)
		{
			// Refuses the import when there is no internal drive to copy into.
			DisplayMessage("無效按鍵: 找不到內建硬碟", 5000);
			return;
		}
		
		if(mbfIsFileCopy == true)
		{
			// A scan, dialog or copy is already in progress, so this call is ignored instead of
			// starting a second import.
			DisplayMessage("無效按鍵: 檔案存取中", 5000);
			return;
		}
		
		
		
		// Marks the import busy before any work. Each early return below must set this back to
		// false, or later imports stay blocked.
		mbfIsFileCopy = true;
		mVenderExternalStoragePath = null;
		

		mUserSongRecordListOfVender = null;
		mMtvFileNameListOfVender = null;
		mMidiFileNameListOfVender = null;
		mRequestCapacitySize = 0;

		mProgressbarPercentage = 0;

		// 找出第一個有VenderDB 的外接式USB
		ArrayList<StorageDevInfo> externalUSBArray = PelrotixStorageDevice.ListNonPelrotixStorageDevices(mContext);
		// Stops when no valid non-system external storage is attached. The busy flag is cleared
		// because nothing has started.
		if(StorageDevice.IsValidStorages(externalUSBArray) != true)
		{
			DisplayMessage("找不到外接儲存裝置", 5000);
			mbfIsFileCopy = false;
			return;
		}

		
		boolean bExistUserDB = false;
		int i = 0;
		String venderExternalStoragePath = "";
		String venderDBPath = "";

		// Checks devices in list order and keeps the first one whose root holds the vendor text DB
		// file. After the break, the local path still holds that device, so later code can use
		// either it or mVenderExternalStoragePath.
		for (i = 0; i < externalUSBArray.size(); i++) {
			venderExternalStoragePath = externalUSBArray.get(i).GetPath();
			venderDBPath = venderExternalStoragePath
					+ "/"
					+ mContext.getString(R.string.VENDER_TEXT_DB_FILENAME);
			File f = new File(venderDBPath);
			if (f.exists()) {
				mVenderExternalStoragePath = venderExternalStoragePath;
				bExistUserDB = true;
				break;
			}
		}

		// No device carries the vendor DB file, so there is nothing to import.
		if (bExistUserDB != true) {
			DisplayMessage("找不到使用者歌曲資料檔案", 5000);
			mbfIsFileCopy = false;
			return;
		}
		
		// 讀取匯入歌曲的版本
		String versionPath = venderExternalStoragePath + "/version.txt";
		// version.txt is read from the root of the same device as the vendor DB.
		mImportVenderSongVersion = mKFManage.ReadImportVenderSongVersion(versionPath);
		
		
		
		// 讀取使用者歌曲資料庫
		mProgressbarPercentage = 2;
		mProgressbarMessage = "歌曲資料讀取中";
		mbfDisplayProgressbar = true;
		// Parses the vendor text DB into records. A null result is allowed only when the device
		// has a complete MIDI set, meaning midisong.tdb, .idx and .dat under /midi, and then the
		// import goes on with files only.
		mUserSongRecordListOfVender = mKFManage.UserTextDBtoUserSongRecord(venderDBPath);
		if (mUserSongRecordListOfVender == null) {
			
			String vender_midi_tdb_path = "";
			vender_midi_tdb_path = mVenderExternalStoragePath + "/midi/midisong.tdb";
			boolean bExistVenderMidiTDB = (new File(vender_midi_tdb_path)).exists();
			
			
			String vender_midi_idx_path = "";
			vender_midi_idx_path = mVenderExternalStoragePath + "/midi/midisong.idx";
			boolean bExistVenderMidiIDX = (new File(vender_midi_idx_path)).exists();
			
			String vender_midi_dat_path = "";
			vender_midi_dat_path = mVenderExternalStoragePath + "/midi/midisong.dat";
			boolean bExistVenderMidiDAT = (new File(vender_midi_dat_path)).exists();
			
			//MIDI檔案不齊全,則不進行資料庫讀取
			if(bExistVenderMidiTDB != true || bExistVenderMidiIDX != true ||bExistVenderMidiDAT != true)
			{
				DisplayMessage("使用者歌曲資料檔案錯誤", 5000);
				mbfDisplayProgressbar = false;
				mbfIsFileCopy = false;
				return;
			}
		}

		
		int iMTVofVertuering = 0;
		int iMPCofVertuering = 0;
		int iMPDofVertuering = 0;

		int iMIDIofVertuering = 0;

		int itotalFileNumber = 0;

		// 取得使用者MTV檔案
		mProgressbarPercentage = 4;
		mProgressbarMessage = "搜尋MTV歌曲檔案";
		// Each folder is listed with the same type code later used to size it, so the counts and
		// the byte total cover the same files. A null list leaves its count at 0.
		mMtvFileNameListOfVender = mKFManage.GetSongFileNameListOfDirectory(
				venderExternalStoragePath + "/mtv", 1);
		if (mMtvFileNameListOfVender != null) {
			iMTVofVertuering = mMtvFileNameListOfVender.size();
		}
		
		mMPcFileNameListOfVender = mKFManage.GetSongFileNameListOfDirectory(
				venderExternalStoragePath + "/mpc", 2);
		if(mMPcFileNameListOfVender != null)
		{
			iMPCofVertuering = mMPcFileNameListOfVender.size();
		}
		
		mMPdFileNameListOfVender = mKFManage.GetSongFileNameListOfDirectory(
				venderExternalStoragePath + "/mpd", 2);
		if(mMPdFileNameListOfVender != null)
		{
			iMPDofVertuering = mMPdFileNameListOfVender.size();
		}
		
		
		String importCountMsg = "";
		// Without any mpc or mpd files, only the MTV file count is shown. The detailed MTV/MP3
		// breakdown is used only when song records exist.
		if(iMPCofVertuering == 0 && iMPDofVertuering == 0)
		{
			importCountMsg = "MTV 檔案: " + iMTVofVertuering + " \n"; 
		}
		else
		{
			if(mUserSongRecordListOfVender != null)
			{
				importCountMsg = "MTV 歌曲: " + iMTVofVertuering + "首(MV檔案:" +iMTVofVertuering+",人聲MP3檔案:" + iMPDofVertuering + ",音樂MP3檔案:" +iMPCofVertuering+")\n" ;
				// 檢查是否MPdVideo檔案 但是沒有宣告UserSong
				UserSongRecord songRecord;
				
				// Records with FileType "5" that have a matching MP3 in /mpd are retyped to "A"
				// before the records go into the database. For example, FileName "song01.mpg" is
				// checked as /mpd/song01.mp3. FileName is expected to contain a dot.
				for(int f=0;f<mUserSongRecordListOfVender.size();f++)
				{
					songRecord = mUserSongRecordListOfVender.get(f);
					
					if(songRecord.FileType.compareTo("5") == 0) 
					{	
						String mp3FileName = "";
						int iSearchPos = songRecord.FileName.lastIndexOf('.');
						
						mp3FileName = songRecord.FileName.substring(0, iSearchPos) + ".mp3";
						String searchMP3Path = mVenderExternalStoragePath  + "/mpd/" + mp3FileName;
						File file = new File(searchMP3Path);	
						
						if(file.exists() == true)
						{
							mUserSongRecordListOfVender.get(f).FileType = "A";
						}
					}
				}
				
			}
			else
			{
				importCountMsg = "MTV 檔案: " + iMTVofVertuering + " \n"; 
					
			}
		}

		// 取得使用者MIDI檔案
		mProgressbarPercentage = 6;
		mProgressbarMessage = "搜尋Midi歌曲檔案";
		mMidiFileNameListOfVender = mKFManage.GetSongFileNameListOfDirectory(
				venderExternalStoragePath + "/midi", 3);
		if (mMidiFileNameListOfVender != null) {
			iMIDIofVertuering = mMidiFileNameListOfVender.size();
		}

		// Sum of all four lists, shown to the user as the total file count.
		itotalFileNumber = iMTVofVertuering + iMPDofVertuering + iMPCofVertuering + iMIDIofVertuering; 

		// 檢查是否有足夠硬碟空間
		mProgressbarPercentage = 8;
		mProgressbarMessage = "檢查所需空間";
		long totalByteSize = 0;
		// Bytes needed for the copy: the sizes of the mtv, mpc, mpd and midi folders added
		// together, using the same type codes as the listings.
		totalByteSize = mKFManage.GetSongFileSizeOfDirectory(
				venderExternalStoragePath + "/mtv", 1);
		
		totalByteSize += mKFManage.GetSongFileSizeOfDirectory(
				venderExternalStoragePath + "/mpc", 2);
		totalByteSize += mKFManage.GetSongFileSizeOfDirectory(
				venderExternalStoragePath + "/mpd", 2);
		
		
		mProgressbarPercentage = 10;
		totalByteSize += mKFManage.GetSongFileSizeOfDirectory(
				venderExternalStoragePath + "/midi", 3);
		mProgressbarPercentage = 12;
		// Free space on the internal drive, in the same units as totalByteSize.
		long totalFreeCapacityAvailable = mKFManage.GetExternalStorageAvailableCapacity(mStorageDeviceHD1.GetPath ());
		
		
		// Equal sizes are also refused, so the copy needs strictly more free space than the files
		// take. This path clears the shared state the same way a cancel does.
		if ( totalByteSize >= totalFreeCapacityAvailable) {
			DisplayMessage("硬碟空間不足", 5000);
			mbfDisplayProgressbar = false;
			mbfIsFileCopy = false;
			// Clear
			mVenderExternalStoragePath = null;
			mImportVenderSongVersion = "";
			mUserSongRecordListOfVender = null;
			mMtvFileNameListOfVender = null;
			mMidiFileNameListOfVender = null;
			mRequestCapacitySize = 0;
			return;
		}

		// Any leftover import.db under the vendor DB path is deleted before the dialog appears,
		// whichever button is then pressed.
		final String venderImportDBFileOfVender = mStorageDeviceHD1.GetPath() + mContext.getString(R.string.VENDER_DB_PATH) +"/import.db";
		File Vender_DB_File1 = new File(venderImportDBFileOfVender);
		if (Vender_DB_File1.exists() == true) 
		{
			Vender_DB_File1.delete();
		}
		
		mProgressbarPercentage = 14;
		mProgressbarMessage = "開始匯入歌曲";
		
		String displayMsg = "";
		// The message shows a version line only when one was read. With no records it shows 0
		// songs and the file counts.
		if(mUserSongRecordListOfVender != null)
		{
			if(mImportVenderSongVersion.length () >0)
			{
				displayMsg 
				= "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n版本: " + mImportVenderSongVersion + "\n"
						+"歌曲資料: " + mUserSongRecordListOfVender.size() + " 首. \n"
						+ importCountMsg
						+ "MIDI 檔案: " + iMIDIofVertuering + " \n"
						+ "總共: " + itotalFileNumber + " 個檔案 \n" + "是否開始匯入歌曲?";
			}
			else
			{
				displayMsg 
				= "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n歌曲資料: " + mUserSongRecordListOfVender.size() + " 首. \n"
						+ importCountMsg
						+ "MIDI 檔案: " + iMIDIofVertuering + " \n"
						+ "總共: " + itotalFileNumber + " 個檔案 \n" + "是否開始匯入歌曲?";
			}
		}
		else
		{
			displayMsg 
			= "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n歌曲資料: 0 " + " 首. \n"
					+ importCountMsg
					+ "MIDI 檔案: " + iMIDIofVertuering + " \n"
					+ "總共: " + itotalFileNumber + " 個檔案 \n" + "是否開始匯入歌曲?";
		}
		
		

		// Applies the app's dialog style to the AlertDialog.
		ContextThemeWrapper newContext = new ContextThemeWrapper(mContext, R.style.dialog);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				newContext);
		
		
		builder.setIcon(R.mipmap.user_import_song_1);
		builder.setTitle("使用者歌曲匯入");
		
		builder.setMessage(displayMsg);
		// Not cancelable, so back or an outside tap cannot close it. One of the two buttons must
		// run, and both clear mbfIsFileCopy.
		builder.setCancelable(false);
		
		builder.setPositiveButton("確認",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						
						// An old backup_usersong.db is removed so the rename at the backup step
						// targets a path that no longer exists.
						final String VenderDBBackupFileOfBackup = mStorageDeviceHD1.GetPath() + mContext.getString(R.string.VENDER_DB_PATH) +"/backup_usersong.db";
						File UserSongBackupDBFile = new File(VenderDBBackupFileOfBackup);
						if (UserSongBackupDBFile.exists() == true) 
						{
							UserSongBackupDBFile.delete();
						}
						
						
						
						// All copying and database work runs on this worker. The dialog callback
						// returns at once, and progress is reported only through the shared
						// fields.
						new Thread(new Runnable() {
							public void run() 
							{
								
								boolean bDone = false;
								File file;

								mProgressbarMessage = "檔案目錄確認";
								mProgressbarPercentage = 16;

								// Each message set just before a sleep stays in place for at least
								// that pause.
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// 建立一個user directory的資料夾在硬碟空間
								file = new File(mStorageDeviceHD1.GetPath()
										+ "/user");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}
								 file = new File(mStorageDeviceHD1.GetPath() + "/user/data");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}


								file = new File(mStorageDeviceHD1.GetPath() + "/user/mtv");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}
								file = new File(mStorageDeviceHD1.GetPath() + "/user/mpc");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}
								
								file = new File(mStorageDeviceHD1.GetPath() + "/user/mpd");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}
								

								file = new File(mStorageDeviceHD1.GetPath() + "/user/midi");
								if (file.exists() != true) {
									boolean bCreateDirSuccess = file
											.mkdir();

									if (bCreateDirSuccess != true) {
										DisplayMessage("歌曲匯入失敗,目錄錯誤", 5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
								}

								// 匯入資料庫
								String venderDBPathFinal = mStorageDeviceHD1.GetPath() + mContext.getString(R.string.VENDER_DB_PATH);
								
								// The user song database is rebuilt only when text records were
								// read. A MIDI-only import skips straight to copying.
								if(mUserSongRecordListOfVender != null)
								{
									bDone = false;
									String venderDBFileOfVender = venderDBPathFinal +"/"+ mContext.getString(R.string.VENDER_SQLITE_DB_FILENAME);
									String venderDBBackupFileOfVender = venderDBPathFinal +"/backup_usersong.db";
									File localUserSongDBFile = new File(venderDBFileOfVender);
									boolean bExistUserSongDB = localUserSongDBFile.exists(); 
									// An existing user song DB is moved aside as
									// backup_usersong.db, so a new empty DB can be created at the
									// same path and the old records merged back afterwards.
									if(bExistUserSongDB == true)
									{
										boolean bBackSuccess = localUserSongDBFile.renameTo(new File(venderDBBackupFileOfVender));
										if(bBackSuccess != true)
										{
											DisplayMessage("歌曲匯入失敗,歌曲資料庫備份失敗.",5000);
											// Clear
											mVenderExternalStoragePath = null;
											mImportVenderSongVersion = "";
											mUserSongRecordListOfVender = null;
											mMtvFileNameListOfVender = null;
											mMidiFileNameListOfVender = null;
											mRequestCapacitySize = 0;
											mbfDisplayProgressbar = false;
											mbfIsFileCopy = false;
											return;
										}
									}
									
									mProgressbarMessage = "使用者歌曲資料庫匯入中...";
									mProgressbarPercentage = 18;
	
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
	
									VenderDB userSongDB = new VenderDB(mContext,
											venderDBFileOfVender);
									// Creates an empty DB at the original file name. If this fails
									// the import stops, but the old data stays in the backup file.
									bDone = userSongDB.CreateEmptyDB();
	
									if (bDone != true) {
										DisplayMessage("歌曲匯入失敗,新增歌曲資料建立失敗",
												5000);
										// Clear
										mVenderExternalStoragePath = null;
										mImportVenderSongVersion = "";
										mUserSongRecordListOfVender = null;
										mMtvFileNameListOfVender = null;
										mMidiFileNameListOfVender = null;
										mRequestCapacitySize = 0;
										mbfDisplayProgressbar = false;
										mbfIsFileCopy = false;
										return;
									}
	
									// re-create index
									userSongDB.CreateUniqueIndexOfSongNo();
	
									mProgressbarMessage = "使用者歌曲資料庫新增中...";
									mProgressbarPercentage = 20;
	
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
	
									// New records go in first, and then MergeDB adds the backed-up
									// records, but only when an older DB existed.
									userSongDB
											.BatchInsertRecordByTextReocrd(mUserSongRecordListOfVender);
	
									// 合併備份的舊資料庫
									if (bExistUserSongDB == true) {
										mProgressbarMessage = "使用者歌曲資料庫更新中...";
										mProgressbarPercentage = 25;
	
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
	
										userSongDB
												.MergeDB(venderDBBackupFileOfVender);
									}
	
									userSongDB.close();
	
									try {
										Thread.sleep(250);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
	
									// User Song
	
									mProgressbarMessage = "更新目前歌曲資料庫更新中...";
									mProgressbarPercentage = 30;
	
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
									// Vendor DV songs are removed from the main database before
									// the rebuilt vendor DB is merged in, so records are replaced
									// rather than doubled.
									mDataBase.RemoveAllVenderDVsong();
									
	
									try {
										Thread.sleep(250);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
	
									// Merge User Song
									mDataBase.MergeVenderDB(venderDBFileOfVender);
	
									mProgressbarMessage = "歌曲資料庫匯入更新完成";
									mProgressbarPercentage = 35;
	
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e3) {
										e3.printStackTrace();
									}
	
									// 清除本地快取資料庫
									FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));
								}

								// iTotalNumber counts the files in all four lists and is the
								// divisor for copy progress. The division happens only inside a
								// loop over a non-empty list, so it is never 0 there.
								int iHaveImportNumber2 = 0;
								int iTotalNumber = 0;
								if(mMtvFileNameListOfVender != null)
									iTotalNumber = iTotalNumber+mMtvFileNameListOfVender.size();
								
								if(mMPcFileNameListOfVender != null)
									iTotalNumber = iTotalNumber+mMPcFileNameListOfVender.size();
								if(mMPdFileNameListOfVender != null)
									iTotalNumber = iTotalNumber+mMPdFileNameListOfVender.size();
								
								if(mMidiFileNameListOfVender != null)
									iTotalNumber = iTotalNumber+mMidiFileNameListOfVender.size();
									

								String importVenderSongFilePath, importUserSongFilePath;
								
								// 複製進度從 40% 開始
								// MTV
								if (mMtvFileNameListOfVender != null) {
									for (int i = 0; i < mMtvFileNameListOfVender
											.size(); i++) {
										importVenderSongFilePath = mVenderExternalStoragePath + "/mtv/" + mMtvFileNameListOfVender.get(i);
										importUserSongFilePath = mStorageDeviceHD1.GetPath()+"/user/mtv/"+mMtvFileNameListOfVender.get(i);
										mProgressbarMessage = "匯入檔案: " + mMtvFileNameListOfVender.get(i);

										// BlockingCopyFile returns only when the copy is done.
										// Failed files are skipped without stopping the import and
										// do not add to the count.
										bDone = mKFManage.BlockingCopyFile(importVenderSongFilePath, importUserSongFilePath);
										
										if(bDone)
										{
											iHaveImportNumber2 = iHaveImportNumber2 + 1;							
											// Maps copied files onto 40 to 99 percent. With 10
											// files, after 1 file (1*59+1)/10+40 = 46, and after
											// 10 files (590+1)/10+40 = 99. The final 100 is set
											// only after all steps finish.
											mProgressbarPercentage  =( iHaveImportNumber2*59 +1 )/iTotalNumber + 40 ; 							
											mbReflashSurfaceView = true;
											
										}

										try {
											Thread.sleep(500);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
									}
								}
								
								// The mpc and mpd files follow the same copy and progress rules as
								// MTV, into /user/mpc and /user/mpd.
								if( mMPcFileNameListOfVender != null)
								{
									for( int i = 0 ; i < mMPcFileNameListOfVender.size() ; i++)
									{
										importVenderSongFilePath = mVenderExternalStoragePath + "/mpc/" + mMPcFileNameListOfVender.get(i);
										importUserSongFilePath = mStorageDeviceHD1.GetPath()+"/user/mpc/"+mMPcFileNameListOfVender.get(i);
										mProgressbarMessage = "匯入檔案: " + mMPcFileNameListOfVender.get(i);
										
										bDone = mKFManage.BlockingCopyFile(importVenderSongFilePath, importUserSongFilePath);
										
										if(bDone)
										{
											iHaveImportNumber2 = iHaveImportNumber2 + 1;							
											mProgressbarPercentage  =( iHaveImportNumber2*59 +1 )/iTotalNumber + 40 ; 							
											mbReflashSurfaceView = true;
											
										}

										try {
											Thread.sleep(500);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
									}
								}
								
								if(mMPdFileNameListOfVender != null)
								{
									for( int i = 0 ; i < mMPdFileNameListOfVender.size() ; i++)
									{
										importVenderSongFilePath = mVenderExternalStoragePath + "/mpd/" + mMPdFileNameListOfVender.get(i);
										importUserSongFilePath = mStorageDeviceHD1.GetPath()+"/user/mpd/"+mMPdFileNameListOfVender.get(i);
										mProgressbarMessage = "匯入檔案: " + mMPdFileNameListOfVender.get(i);
										
										bDone = mKFManage.BlockingCopyFile(importVenderSongFilePath, importUserSongFilePath);
										
										if(bDone)
										{
											iHaveImportNumber2 = iHaveImportNumber2 + 1;							
											mProgressbarPercentage  =( iHaveImportNumber2*59 +1 )/iTotalNumber + 40 ; 							
											mbReflashSurfaceView = true;
											
										}

										try {
											Thread.sleep(500);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
									}
								}
								
								// MIDI
								if (mMidiFileNameListOfVender != null) {
									// .tdb 檔案放在 user 目錄,其餘放在 user/midi
									for (int i = 0; i < mMidiFileNameListOfVender.size(); i++) 
									{
										
											importVenderSongFilePath = mVenderExternalStoragePath + "/midi/" + mMidiFileNameListOfVender.get(i);
											// A file ending in .tdb, compared in lower case, goes
											// to /user itself, which is where /user/midisong.tdb
											// is read from below. All other MIDI files go to
											// /user/midi.
											if( mMidiFileNameListOfVender.get(i).toLowerCase().endsWith(".tdb") )
											{
												importUserSongFilePath = mStorageDeviceHD1.GetPath()+"/user/" + mMidiFileNameListOfVender.get(i);
											} else
											{
												importUserSongFilePath = mStorageDeviceHD1.GetPath()+"/user/midi/"+mMidiFileNameListOfVender.get(i);
											}
										
											mProgressbarMessage = "匯入檔案: " + mMidiFileNameListOfVender.get(i);

											
											bDone = mKFManage.BlockingCopyFile(importVenderSongFilePath, importUserSongFilePath);
											
											if(bDone)
											{
												iHaveImportNumber2 = iHaveImportNumber2 + 1;							
												mProgressbarPercentage  =( iHaveImportNumber2*59 +1 )/iTotalNumber + 40 ; 							
												mbReflashSurfaceView = true;
												
											}
											
											try {
												Thread.sleep(500);
											} catch (InterruptedException e3) {
												e3.printStackTrace();
											}
										
									}
									// Merge MIDI
									String vender_midi_db_path = "";

									vender_midi_db_path = venderDBPathFinal
											+ "/"
											+ mContext
													.getString(
															R.string.VENDER_MIDI_DB_FILENAME);

									String local_midi_tdb_path = "";
									local_midi_tdb_path = mStorageDeviceHD1.GetPath()
											+ "/user/midisong.tdb";

									String miditxt_filepath = "";
									// The MIDI TDB on the internal drive is parsed together with
									// midisong.txt from the app data folder. A null result skips
									// the MIDI database rebuild.
									miditxt_filepath = mGlobalVariable.DirPathOfData
											+ "/midisong.txt";

									ArrayList<SongRecord> midiSongRecordList = mKFManage.MidiSongTDBtoSongRecordArrayList(
											local_midi_tdb_path, miditxt_filepath);

									if(midiSongRecordList != null)
									{
									
									
										mProgressbarMessage = "匯整MIDI歌曲中...";
										// Old vendor MIDI songs are removed from the main database
										// before the newly parsed list is inserted.
										mDataBase.RemoveAllVenderMIDIsong();
											
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
											
										mDataBase.BatchInsertVenderSong(midiSongRecordList);
											
										mProgressbarMessage = "MIDI歌曲匯整完成";
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}
											
										// The vendor MIDI DB file is deleted and recreated from
										// the same list. If creation fails, no records are
										// inserted, but the DB is still closed.
										File MidiFile = new File(vender_midi_db_path); 
										if (MidiFile.exists() == true) 
										{
											MidiFile.delete();
										}
										
										try {
											Thread.sleep(100);
										} catch (InterruptedException e3) {
											e3.printStackTrace();
										}									
										
										VenderDB localMIDISongDB = new VenderDB(mContext, vender_midi_db_path);
										bDone = localMIDISongDB.CreateEmptyDB();
										
										if( (bDone == true) )
										{
											//re-create index
											localMIDISongDB.CreateUniqueIndexOfSongNo();
											localMIDISongDB.BatchInsertRecordByMidiSongArrayList(midiSongRecordList);												
										}
											
										localMIDISongDB.close();
										

										// 清除本地快取資料庫
										FileUtils.DeleteFile(PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext));
									}
								}

								mProgressbarMessage = "歌曲匯入完成";
								mProgressbarPercentage = 100;
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e3) {
									e3.printStackTrace();
								}
								
								// The version is written with a "# " prefix, for example "# v2",
								// and the installed version list is then re-read. When no version
								// was read, neither step runs.
								if(mImportVenderSongVersion.length () >0)
								{
									mImportVenderSongVersion = "# "+mImportVenderSongVersion;
									
									// Write to version.txt
									mKFManage.WriteSongDataManagePackageFileVersion(mImportVenderSongVersion);
		
									// Read Version.txt to Get Installed Version
									mInstallSongDataManageVersion = mKFManage.GetAllInstallSongDataManageVersion();
									
								}
								
								// Final reset after success. The redraw flag is raised last so the
								// screen reflects that the progress bar is gone.
								DisplayMessage("歌曲匯入完成", 3000);
								// Clear
								mVenderExternalStoragePath = null;
								mImportVenderSongVersion = "";
								mUserSongRecordListOfVender = null;
								mMtvFileNameListOfVender = null;
								mMidiFileNameListOfVender = null;
								mRequestCapacitySize = 0;
								mbfDisplayProgressbar = false;
								mbfIsFileCopy = false;
								mbReflashSurfaceView = true;
							}
						}).start();

					}
				});

		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel: nothing has been copied yet, so only the flags and the scan results are
			// cleared. import.db was already deleted before the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mbfDisplayProgressbar = false;
				mbfIsFileCopy = false;
				mbReflashSurfaceView = true;
				// Clear
				mVenderExternalStoragePath = null;
				mImportVenderSongVersion = "";
				mUserSongRecordListOfVender = null;
				mMtvFileNameListOfVender = null;
				mMidiFileNameListOfVender = null;
				mRequestCapacitySize = 0;
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();

		// The message TextView exists only after show() has built the dialog's views.
		// setTextSize(float) takes scaled pixels, so 32 makes the long summary readable.
		TextView msgView = (TextView) alertDialog.findViewById(android.R.id.message);
		msgView.setTextSize(32);
	}
}
