/*
 * Builds the karaoke song database at startup and reports playlist changes back to the UI thread.
 * The response_* helpers pack results into a Bundle and post them to mHandler with fixed "what"
 * codes, and MoveRecordOnPlayList uses one of them after reordering mPlayList and moving the
 * paging cursor in mudfSimplifyPlayListMenu. IntegratedStorageDeviceDB chooses between an
 * online-only member DB and three local paths: reuse a cached merged DB, decrypt a local cache and
 * re-merge online data, or rebuild from every storage device. Each local path ends by handing
 * mDataBase and mExternalDB to the query object and mDBListener. It expects mUserSong, mKFManage
 * and mStorageDeviceHD1 to be set before it runs.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongQueryAndSetting;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.IDatabaseEventListener;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.PlayListClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.AsyncTaskSongQueryOfMember;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.ui.db.ExternalDB;
import com.Pelrotix.Pelrotix.ui.db.MemberSongDatabase;
import com.Pelrotix.Pelrotix.ui.db.VenderDB;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.NetworkUtils;
import java.util.ArrayList;

/**
 * Also registered as a SurfaceHolder callback and a Runnable; the members shown keep the playlist
 * and song-database state used by the menu.
 */
public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    // 宣告變數 
    private Context mContext;
    /**
     * Supplies DirPathOfData, which gives the location of midisong.txt during a full rebuild.
     */
    private Karaoke     mGlobalVariable;


    /**
     * Host-side actions; it may be null, so callers check it before calling UpdateWifiPlaylist.
     */
    PlayControlFunction mPlayFunction = null;
    /**
     * Replaced by whichever local branch of IntegratedStorageDeviceDB runs; the online-only branch
     * leaves it untouched.
     */
    public Database mDataBase = null;
    /**
     * Opened from the HD1 external DB path; when it opens, its play counts are copied into
     * mDataBase.
     */
    private ExternalDB mExternalDB = null;
    public UserSongClass mUserSong = null;
    private PlayListClass mPlayList = null;
    private KFManageClass mKFManage = null;
    private StorageDevInfo mStorageDeviceHD1 = null;
    private StorageDevInfo mStorageDeviceHD2 = null;
    private StorageDevInfo mStorageDeviceUsbDisk = null;
    /**
     * Applied to mDataBase through SetUserSongLockFlag at the end of local integration.
     */
    private boolean mUserLockSongFlag = true;//default user songs lock
    /**
     * Every response_* helper posts here; when it is null, the message is dropped and an error is
     * logged.
     */
    private Handler mHandler = null;
    /**
     * Assigned only on the online-only path of IntegratedStorageDeviceDB.
     */
    private AsyncTaskSongQueryOfMember mAsyncTaskSongQueryOfMember = null;
    private IDatabaseEventListener mDBListener;
    private SongQueryAndSetting mSongQueryAndSetting = null;

    /**
     * Paging and cursor state that MoveRecordOnPlayList rewrites after a successful move.
     */
    private KaraokeMenuInfo mudfSimplifyPlayListMenu;
    /**
     * Callbacks the host supplies; in the code shown, only UpdateWifiPlaylist is called.
     */
    public interface PlayControlFunction
    {
        void StartPlay();
        void SetSongVolume(int vol);
        void SetVideoVolume(int vol);
        void UpdateWifiPlaylist();
        void SoftwareRemoteControlFunction(int key);
        void UpdateAPP();
        void ExitApp();
        void BuyProduct();
        void UseScratchCard();
        void PlayUserBgVideo(String uri);
        void ExtractorYtUrl(SongRecord infoEX);
        void SpeechRecognizerSearch();
    }

    /**
     * Moves the entry at curPos to newPos, then puts the menu page and cursor on the moved row and
     * notifies both the handler (what 125) and the Wi-Fi playlist. Note that mPlayList.Move takes
     * the target index first.
     */
    public void MoveRecordOnPlayList(int newPos, int curPos)
    {
        // An empty list is caught separately so it logs its own message; the range check below
        // would also reject it.
        if(mPlayList.Size() == 0)
        {
            LOGCAT.DBG(true, "KaraokeMenu", "MoveRecordOnPlayList", "MoveRecordOnPlayList() invalid operate.");
            return;
        }
        // Both indices must lie in [0, Size) and must differ; equal positions are logged as an
        // invalid argument.
        if(newPos != curPos && curPos >= 0 && curPos < mPlayList.Size() && newPos >= 0 && newPos < mPlayList.Size())
        {
            LOGCAT.DBG(true, "KaraokeMenu", "MoveRecordOnPlayList", "cur = " + curPos + ", new = " + newPos);
            if(mPlayList.Move(newPos, curPos))
            {
                // five items per playlist page
                int page = newPos / 5;
                int row = newPos % 5;
                mudfSimplifyPlayListMenu.CurrentPage = page + 1;
                // The page is set before the refresh call, and the row and cursor are written
                // after it returns.
                UpdateSamplifyPlayListMenu(3);
                mudfSimplifyPlayListMenu.Yindex = row;
                mudfSimplifyPlayListMenu.CousorIndex = mudfSimplifyPlayListMenu.Yindex;
                // Reports the old position first, then the new one, under the keys old_pos and
                // new_pos.
                response_move_up_song_on_playlist(curPos, newPos);
                if(mPlayFunction != null)
                    mPlayFunction.UpdateWifiPlaylist();
            }
            // Also returns when Move fails, without logging an error.
            return;
        }
        LOGCAT.ERR("KaraokeMenu", "MoveRecordOnPlayList", "invalid argument.");
    }

    /**
     * Copies six string fields of info into the Bundle under fixed keys; the caller picks the
     * code. info is dereferenced before the handler check, so it must not be null.
     */
    private void response_order_status(int what, SongRecord info) {
        Bundle data = new Bundle();
        data.putString("SongID", info.No);
        data.putString("SongName", info.SongName);
        data.putString("Singer", info.Singer);
        data.putString("SongType", info.SongType);
        data.putString("Vocal", info.Vocal);
        data.putString("SourceID", info.SourceID);
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        if(mHandler != null)
            mHandler.sendMessage(msg);
        else
            LOGCAT.ERR("KaraokeMenu","response_order_status","Handler is null");
    }

    /**
     * Sends code 124 with no data attached.
     */
    private void response_play_first_from_playlist() {
        if(mHandler != null)
            mHandler.sendEmptyMessage(124);
        else
            LOGCAT.ERR("KaraokeMenu","response_play_first_from_playlist","Handler is null");
    }

    /**
     * Sends code 122 with the removed index under "pos".
     */
    private void response_remove_song_from_playlist(int pos) {
        Bundle data = new Bundle();
        data.putInt("pos", pos);
        Message msg = new Message();
        msg.what = 122;
        msg.setData(data);
        if(mHandler != null)
            mHandler.sendMessage(msg);
        else
            LOGCAT.ERR("KaraokeMenu","response_remove_song_from_playlist","Handler is null");
    }
    /**
     * Sends code 123 with the inserted index under "pos".
     */
    private void response_insert_song_on_playlist(int pos) {
        Bundle data = new Bundle();
        data.putInt("pos", pos);
        Message msg = new Message();
        msg.what = 123;
        msg.setData(data);
        if(mHandler != null)
            mHandler.sendMessage(msg);
        else
            LOGCAT.ERR("KaraokeMenu","response_insert_song_on_playlist","Handler is null");
    }
    /**
     * Sends code 125 with both indices, the message that MoveRecordOnPlayList uses.
     */
    private void response_move_up_song_on_playlist(int old_pos, int new_pos) {
        Bundle data = new Bundle();
        data.putInt("old_pos", old_pos);
        data.putInt("new_pos", new_pos);
        Message msg = new Message();
        msg.what = 125;
        msg.setData(data);
        if(mHandler != null)
            mHandler.sendMessage(msg);
        else
            LOGCAT.ERR("KaraokeMenu","response_move_up_song_on_playlist","Handler is null");
    }


    /**
     * Sends a caller-chosen code with the text under "errMsg".
     */
    private void response_faild_status(int what, String errMsg) {
        Bundle data = new Bundle();
        data.putString("errMsg", errMsg);
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        if(mHandler != null)
            mHandler.sendMessage(msg);
        else
            LOGCAT.ERR("KaraokeMenu","response_faild_status","Handler is null");
    }
    /**
     * Does nothing when the file already exists, so an existing member database is never
     * overwritten; otherwise it creates the schema and closes the handle.
     */
    private void CreateEmptyOnlineDatabase(String path) {
        if(FileUtils.IsFileExist(path))
        {
            return;
        }
        MemberSongDatabase memberSongDatabase = new MemberSongDatabase(mContext, path);
        memberSongDatabase.Create();
        memberSongDatabase.close();
        return;
    }
    private void IntegratedStorageDeviceDB(String DBAPath)
    {
	    // Online-only mode works on a temporary copy of DBAPath, or on DBAPath itself when the
	    // copy fails. It opens that file as the member DB and returns early, skipping every
	    // local-storage step below.
	    if(PelrotixDirAndFile.IsOnlineOnly(mContext))
	    {
			String cacheDB = PelrotixDirAndFile.GetFilePathOfOnlineTempDB(mContext);
            if(CopyDB(DBAPath,cacheDB)==false)
            {
                cacheDB = DBAPath;//restore
            }
            LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Online temp DB : "+cacheDB);
			mAsyncTaskSongQueryOfMember = SetAsyncTaskSongQueryOfMember();
			mAsyncTaskSongQueryOfMember.OpenMemberDB(cacheDB);
			
			if(mDBListener != null)
			{
	            mDBListener.onSetDatabase(mAsyncTaskSongQueryOfMember.GetMemberDB(), mExternalDB);
			}
			MergeUsbDiskSong();
			return;
	    }
        // getConnectionType returning -1 counts as offline; any other value is treated as
        // connected and enables the online merge steps.
        int CurrentNetworkType = NetworkUtils.getConnectionType(mContext);
        boolean CurrentNetworkStatus;
        CurrentNetworkStatus = CurrentNetworkType == -1 ? false:true;
        
        // HD1's path is read here unconditionally, so mStorageDeviceHD1 must be non-null on this
        // path.
        mUserSong.LoadExternalDatabase();
        if(mUserSong.LoadUserImportSongDatabase(mStorageDeviceHD1.GetPath()))
        {
            mUserSong.MergeExternalDatabase();
        }

        String  CacheDB,
                OnlineANDLocalCacheDB,
                SyncDB;

        boolean SyncDBFlag      = false,
                LoadCacheDBFlag = false;
        int     SyncDBMD5CheckResult;
        CacheDB                     = PelrotixDirAndFile.GetFilePathOfLocalCacheDB(mContext);
        OnlineANDLocalCacheDB       = PelrotixDirAndFile.GetFilePathOfOnlineAndLocalIntegratedDB(mContext);
        SyncDB                      = PelrotixDirAndFile.GetFilePathOfDB(mContext);

        // When the storage-device database has changed, both caches are deleted. With no cache
        // left, control falls through to the full rebuild.
        if(PelrotixDirAndFile.IsDatabaseOnStorageDeviceChanged(mContext))
        {
            if(FileUtils.DeleteFile(CacheDB))
            {
                LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Delete <"+CacheDB+">");
            }
            if(FileUtils.DeleteFile(OnlineANDLocalCacheDB))
            {
                LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Delete <"+OnlineANDLocalCacheDB+">");
            }
        }
        else
        {
            // Otherwise the stored MD5 for DBAPath is checked. Result -1502 deletes only the
            // online-and-local cache, so the local cache is decrypted and online data is merged
            // again. Any other result keeps both caches.
            SyncDBMD5CheckResult = PelrotixDirAndFile.VerifyFileByMD5OfSharePref(mContext, R.string.shared_preferences_key_MD5_OF_SYNC_DB,DBAPath);
            switch (SyncDBMD5CheckResult) {
                case -1502:
                    if(FileUtils.DeleteFile(OnlineANDLocalCacheDB)) 
                    {
                        LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Delete <"+OnlineANDLocalCacheDB+">");
                    }
                    break;
                default:
                    break;
            }
        }
        // Fast path: reuse the merged cache as SyncDB, but only when online. A failed copy deletes
        // SyncDB so that a partial file is never opened.
        if(FileUtils.IsFileExist(OnlineANDLocalCacheDB) && CurrentNetworkStatus)
        {
            if(!CopyDB(OnlineANDLocalCacheDB,SyncDB)) 
            {
                LOGCAT.ERR("KaraokeMenu", "IntegratedStorageDeviceDB", "Copy Online And Local Integrated DB Failed.");
                FileUtils.DeleteFile(SyncDB);
            }
            else
            {
                SyncDBFlag = true;
                LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Copy Online And Local Integrated DB Success.");
            }
        }
        // The cache is decrypted into SyncDB with 43605, the same value EncryptFile uses below, so
        // the two calls must agree. A failed decrypt deletes SyncDB and leads to the full rebuild.
        if(FileUtils.IsFileExist(CacheDB))
        {
            if(!SyncDBFlag)
            {
                if(mKFManage.DecryptFile(SyncDB,CacheDB,43605))
                {
                    LoadCacheDBFlag = true;
                }
                else
                {
                    LOGCAT.ERR("KaraokeMenu", "IntegratedStorageDeviceDB", "Decrypt Cache DB Failed.");
                    FileUtils.DeleteFile(SyncDB);       //SyncDB not truly Sync DB Version, MUST Delete.
                }
            }
        }
        else if(FileUtils.IsFileExist(OnlineANDLocalCacheDB))//No Cache, No need.
        {
            FileUtils.DeleteFile(OnlineANDLocalCacheDB);
            LOGCAT.ERR(true,"KaraokeMenu","IntegratedStorageDeviceDB","CacheDB not exist , delete OnlineAndLocalIntegratedDB.");
            // without a cache DB the fully integrated process is used
            SyncDBFlag = false;
        }

        // Branch 1: SyncDB already holds local plus online songs, so it is opened as-is with no
        // merge.
        if(SyncDBFlag)
        {
            LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB"," [Open DB directly]");
            mDataBase = new Database(mContext,SyncDB);
            if(!mDataBase.OpenDataBase())
            {
                LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Open DB fault<"+SyncDB+">.");
                mDataBase.CreateEmptyDB();
            }

            // A missing external DB is created and seeded from the old-version file. An existing
            // one instead supplies play counts to the song DB.
            mExternalDB = new ExternalDB(mContext,mKFManage.GetHD1StorageDeviceExtDBAbsolutePath());
            if(!mExternalDB.OpenDB())
            {
                if(mExternalDB.CreateDB())
                {
                    mExternalDB.RestoreOldVersionExternalDB(mKFManage.GetHD1StorageDeviceOldVersionExtDBAbsolutePath());
                } 
            }
            else
            {
                mDataBase.UpdateSongPlayCount(mExternalDB.QueryPlayCountOfSong());
            }
            // USB-disk text records are inserted into the open DB at the end of every local
            // branch.
            if(mStorageDeviceUsbDisk != null)
            {
                DrawLogo("找到儲存裝置 USB-DISK,歌曲資料匯整中", 200, 200, 200);
                mDataBase.BatchInsertRecordByTextReocrd(mKFManage.ReadTextDB(mKFManage.GetUsbDiskStorageDeviceDatabaseAbsolutePath()));
            }
        }
        else if(LoadCacheDBFlag)
        {
            // Branch 2: the decrypted local cache is opened, and online songs are merged on top of
            // it when connected.
            LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB"," [Decrypt CacheDB and integrate online DB].");
            mDataBase = new Database(mContext,SyncDB);
            if(!mDataBase.OpenDataBase())
            {
                LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Open DB fault<"+SyncDB+">.");
                mDataBase.CreateEmptyDB();
            }
            mExternalDB = new ExternalDB(mContext,mKFManage.GetHD1StorageDeviceExtDBAbsolutePath());
            if(!mExternalDB.OpenDB())
            {
                if(mExternalDB.CreateDB())
                {
                    mExternalDB.RestoreOldVersionExternalDB(mKFManage.GetHD1StorageDeviceOldVersionExtDBAbsolutePath());
                } 
            }
            else
            {
                mDataBase.UpdateSongPlayCount(mExternalDB.QueryPlayCountOfSong());
            }
            // The merge runs on a closed-and-reopened DB. The result is copied to the merged cache
            // and DBAPath's MD5 is saved, so a later start can take branch 1; a failed copy
            // deletes the cache.
            if(CurrentNetworkStatus)
            {            
                mDataBase.OpenDataBase();
				
                mDataBase.SetCallback(new Database.Callback()
        		{
        		    public void ProgressPercentage( int i )
        		    {
        		        DrawLogo("匯整線上歌曲資料 ..."+i+"%", 200, 200, 200);
        		    }
        		});  
                mDataBase.MergeDB(DBAPath,null);
                mDataBase.close();
                
                if(CopyDB(SyncDB,OnlineANDLocalCacheDB))
                {
                    LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB","Copy DB Success<"+OnlineANDLocalCacheDB+">");
                    PelrotixDirAndFile.SaveMD5OfFileInSharePref(mContext, R.string.shared_preferences_key_MD5_OF_SYNC_DB,DBAPath);
                }
                else
                {
                    LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Copy DB Fault<"+OnlineANDLocalCacheDB+">");
                    FileUtils.DeleteFile(OnlineANDLocalCacheDB);
                }
                // Reopened because the DB was closed for the merge-and-copy step.
                mDataBase.OpenDataBase();
            }
            if(mStorageDeviceUsbDisk != null)
            {
                DrawLogo("找到儲存裝置 USB-DISK,歌曲資料匯整中", 200, 200, 200);
                mDataBase.BatchInsertRecordByTextReocrd(mKFManage.ReadTextDB(mKFManage.GetUsbDiskStorageDeviceDatabaseAbsolutePath()));
            }
        }
        else
        {	
            // Branch 3 rebuilds from scratch: HD1, then HD2, user imports, vendor songs and vendor
            // MIDI songs, then the encrypted local cache and the online merge.
            LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB"," [Fully integrated DB process]");
            DrawLogo("找到儲存裝置 HD1,歌曲資料匯整中...", 200, 200, 200);
            // LoadDatabaseOfHD1 runs first; the DB file it opens is the same path as SyncDB.
            mKFManage.LoadDatabaseOfHD1();
            String DBPathHD1 = PelrotixDirAndFile.GetFilePathOfDB(mContext);
            mDataBase = new Database(mContext, DBPathHD1);
            if(!mDataBase.OpenDataBase())
            {
                LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Open DB fault<"+DBPathHD1+">.");
                mDataBase.CreateEmptyDB();
            }
            // The owner column and the unique index on song number are added before any merges
            // insert rows.
            mDataBase.AddSongFileOwnerColumn();
            mDataBase.CreateUniqueIndexOfSongNo();
            mExternalDB = new ExternalDB(mContext, mKFManage.GetHD1StorageDeviceExtDBAbsolutePath());
            if(!mExternalDB.OpenDB())
            {
                if(mExternalDB.CreateDB())
                {
                    mExternalDB.RestoreOldVersionExternalDB(mKFManage.GetHD1StorageDeviceOldVersionExtDBAbsolutePath());
                }
            }
            else
            {
                mDataBase.UpdateSongPlayCount(mExternalDB.QueryPlayCountOfSong());
            }
            // HD2's database is merged with the tag "3".
            if(mStorageDeviceHD2 != null)
            {
                DrawLogo("找到儲存裝置 HD2,歌曲資料匯整中...", 200, 200, 200);
                mDataBase.MergeDB(mKFManage.GetHD2StorageDeviceDatabaseAbsolutePath(),"3");
            }
            // User-imported songs loaded earlier by mUserSong are inserted in one batch.
            if(mUserSong.QueryUserImportSongSize()>0)
            {
                DrawLogo("匯整自錄歌曲中", 200, 200, 200);
                mDataBase.BatchInsertUserImportSong(mUserSong.ExportUserImportSongAllRecord());
            }
            String VenderSongDBPath = PelrotixDirAndFile.GetFilePathOfVenderSongDB(mContext);
            if(FileUtils.IsFileExist(VenderSongDBPath))
            {
                DrawLogo("匯整自建歌曲中...", 200, 200, 200);
                mDataBase.MergeVenderDB(VenderSongDBPath);
            }
            // Only the MIDI step is wrapped, so an exception there is logged and the rest of the
            // build continues.
            try
            {
                String SongTDBPath = PelrotixDirAndFile.GetFilePathOfVenderMidiSongTDB(mContext);
                String VenderMidiSongDBPath = PelrotixDirAndFile.GetFilePathOfVenderMidiDB(mContext);
                String SongTXTPath = mGlobalVariable.DirPathOfData+ "/midisong.txt";
                // An existing midisong DB is preferred. Otherwise the .tdb file is converted,
                // inserted, and also saved as a new midisong DB, so a later rebuild merges that
                // file directly.
                if(FileUtils.IsFileExist(VenderMidiSongDBPath))
                {
                    LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB", "VenderMidiSongDB: "+VenderMidiSongDBPath);
                    DrawLogo("匯整自建MIDI歌曲資料庫", 200, 200, 200);
                    mDataBase.MergeVenderMidiDB(VenderMidiSongDBPath);
                }
                else if(FileUtils.IsFileExist(SongTDBPath))
                {
                    LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB", SongTDBPath+" -> "+VenderMidiSongDBPath);
                    DrawLogo("自建MIDI歌曲資料庫讀取中...", 200, 200, 200);
                    ArrayList<SongRecord> list = mKFManage.MidiSongTDBtoSongRecordArrayList(SongTDBPath,SongTXTPath);
                    if(list != null)
                    {
                        DrawLogo("匯整自建MIDI歌曲中", 200, 200, 200);
                        mDataBase.BatchInsertVenderSong(list);
                        // generate midisong.db
                        VenderDB venderDB = new VenderDB(mContext,VenderMidiSongDBPath);
                        if(venderDB.CreateEmptyDB())
                        {
                            venderDB.CreateUniqueIndexOfSongNo();
                            venderDB.BatchInsertRecordByMidiSongArrayList(list);
                            LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB","Create midisong.db <"+VenderMidiSongDBPath+">.");
                        }
                        venderDB.close();
                    }
                }
                else
                {
                    LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB", "Not Found /user/midisong.tdb");
                }
            }
            catch(Exception e)
            {           
                e.printStackTrace();
                LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Merge Vender Midi DB Exception.");
            }
            // Closed before encryption so the file is complete on disk. The local cache is written
            // before the online merge below, so it holds local songs only, which is what branch 2
            // expects to decrypt.
            mDataBase.close();
            
            if(mKFManage.EncryptFile(CacheDB,DBPathHD1,43605))
            {
				LOGCAT.DBG(true, "KaraokeMenu", "IntegratedStorageDeviceDB", "Create Local CacheDB success <" + CacheDB + ">.");
            }
            else
            {
				FileUtils.DeleteFile(CacheDB);
				LOGCAT.ERR("KaraokeMenu", "IntegratedStorageDeviceDB", "Create CacheDB fault <" + CacheDB + ">.");
			}
            // Same online merge and merged-cache refresh as branch 2, applied to the HD1 DB file.
            if(CurrentNetworkStatus)
            {            
                mDataBase.OpenDataBase();				
                mDataBase.SetCallback(new Database.Callback()
        		{
        		    public void ProgressPercentage( int i )
        		    {
        		        DrawLogo("匯整線上歌曲資料 ..."+i+"%", 200, 200, 200);
        		    }
        		});  
                mDataBase.MergeDB(DBAPath,null);
                mDataBase.close();
                
                if(CopyDB(DBPathHD1,OnlineANDLocalCacheDB))
                {
                    LOGCAT.DBG(true,"KaraokeMenu","IntegratedStorageDeviceDB","Copy DB Success<"+OnlineANDLocalCacheDB+">");
                    PelrotixDirAndFile.SaveMD5OfFileInSharePref(mContext, R.string.shared_preferences_key_MD5_OF_SYNC_DB,DBAPath);
                }
                else
                {
                    LOGCAT.ERR("KaraokeMenu","IntegratedStorageDeviceDB","Copy DB Fault<"+OnlineANDLocalCacheDB+">");
                    FileUtils.DeleteFile(OnlineANDLocalCacheDB);
                }
            }
			// Reopened whether or not the online merge ran, since mDataBase was closed in both
			// cases.
			mDataBase.OpenDataBase();
            PelrotixDirAndFile.SaveMD5OfDatabaseInSharePref(mContext);
            if(mStorageDeviceUsbDisk != null)
            {
                DrawLogo("找到儲存裝置 USB-DISK,歌曲資料匯整中", 200, 200, 200);
                mDataBase.BatchInsertRecordByTextReocrd(mKFManage.ReadTextDB(mKFManage.GetUsbDiskStorageDeviceDatabaseAbsolutePath()));
            }
        }
        // Common tail for all three local branches: apply the lock flag, then hand both DBs to the
        // query object and the listener.
        mDataBase.SetUserSongLockFlag(mUserLockSongFlag);
        mSongQueryAndSetting = SetAsyncTaskSongQueryOfHD800();
        mSongQueryAndSetting.SetDatabase(mDataBase,mExternalDB);
        if(mDBListener != null) 
        {
            mDBListener.onSetDatabase(mDataBase, mExternalDB);
        }
        // Both the online-only path and the local paths finish with this call.
        MergeUsbDiskSong();
    }


}
