package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.Database;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.ThreadUtils;

import java.io.File;
import java.util.List;

public class KaraokeMenu extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public Database mDataBase = null;

    private volatile boolean mbfIsActive = false;
    private volatile boolean mIsExit = false;

    private Context mContext = null;

    private int mSurfaceViewWidth = 0;

    private Bitmap mbitmapLogoPNG = null;

    private volatile boolean mbMenuOn = false;
    private volatile boolean mbDrawKaraokeMenu = false;
    private volatile boolean mbReflashSurfaceView = false;

    private String mSongNoString;

    private volatile boolean mbDrawMessage = false;
    private volatile long mMessageOnScreenTime = 0;

    private boolean mbDrawBackgroung = false;

    private boolean mKeyOnLongClick = false;
    private KFManageClass mKFManage = null;

    private volatile boolean mbfIsFileCopy = false;

    private File mfileSourceFile = null;
    private File mfileDestinationFile = null;

    private boolean mbfDisplayProgressbar = false;

    private String mProgressbarMessage;
    private int mProgressbarPercentage = 0;

    private SongRecord mSongNoRecord = null;
    private volatile boolean mbDrawSamplifyPlayList = false;

    private volatile boolean mbLoadingRemind = false;
    private volatile boolean mbLoadingRemindBgPNG = false;
    private volatile boolean mbDisplayRTLogo = false;

    private volatile boolean mbNewSongAdvertisingPictureFlag;

    private volatile boolean mbfDisplayMuteIconFlag = false;
    private boolean mbfIsSongDataManageFunctionRun = false;

    private StorageDevInfo mStorageDeviceHD1 = null;
    List<KFManageClass.SongDataManagePackageFileInfo> mSongDataManagePackageFileList = null;

    private volatile boolean mDisplayIconOfPlayYoutubeVideo = false;

    private KaraokeMenuInfo mudfSongDataManageMessageMenu;

    private KaraokeMenuInfo mudfCurrentMenu;

    private boolean
    InstallSongDataManagePackageFile(KFManageClass.SongDataManagePackageFileInfo oSongDataManagePackageFileInfo)
    {
        if (this.mStorageDeviceHD1 == null) return false;
        String packageFilePath = oSongDataManagePackageFileInfo.SourceFilePath;
        this.DrawSongDataManageMessage(false , "讀取灌歌檔案資訊中..." , "" , 0 , 0 ,"", 0,0 ,1500);
        int result = this.mKFManage.OpenSongDataManagePackageFile(packageFilePath);
        if (result != 0) {
            switch (result) {
                case -1000:
                    this.DrawSongDataManageMessage(false , "讀取灌歌檔案資訊錯誤" , "" ,0 ,0 ,"系統記憶體不足" ,1,1 ,0);
                    break;
                case -2:
                    this.DrawSongDataManageMessage(false , "讀取灌歌檔案資訊錯誤" , "" ,0 ,0 ,"無效灌歌檔案" ,1,1 ,0);
                    break;
                default:
                    this.DrawSongDataManageMessage(false , "讀取灌歌檔案資訊錯誤" , "" ,0 ,0 ,"檔案讀取錯誤" ,1,1 ,0);
                    break;
            }
            this.mKFManage.CloseSongDataManagePackageFile();
            return false;
        }
        String fileVersion = oSongDataManagePackageFileInfo.Version;
        if (fileVersion.length() == 0) {
            this.DrawSongDataManageMessage(false , "讀取灌歌檔案資訊錯誤" , "" ,0 ,0 ,"無效灌歌版本資訊" ,1,1 ,0);
            this.mKFManage.CloseSongDataManagePackageFile();
            return false;
        }
        long requestSize = oSongDataManagePackageFileInfo.RequestSize;
        long bytesAvailable = this.mKFManage.GetStorageAvailableBytes(this.mStorageDeviceHD1.GetPath());
        String remindMessage = "需要空間: " + (requestSize / (1024 * 1024)) + " MBytes , 剩餘空間: " + (bytesAvailable / (1024 * 1024)) + " MBytes.";
        if (this.mStorageDeviceHD1.GetAvailableBytes() < requestSize)
        {
            this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion ,remindMessage ,0 ,0 ,"硬碟剩餘空間不足" ,1,1 ,0);
            this.mKFManage.CloseSongDataManagePackageFile();
            return false;
        }
        boolean bIsVersionNew = true;
        if (this.mKFManage.IsSongDataManageVersionExist(fileVersion)) {
            bIsVersionNew = false;
            this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion ,remindMessage ,0 ,0 ,"灌歌版本: " + fileVersion +" 已存在 , 是否繼續灌歌?" ,2,2 ,0);
            if (this.mudfSongDataManageMessageMenu.Xindex == 0) {
                this.mKFManage.CloseSongDataManagePackageFile();
                return false;
            }
        }
        this.DrawSongDataManageMessage(true , "灌歌版本: " + fileVersion ,remindMessage ,0 ,0 ,"開始灌歌" ,0,0 ,3000);
        String[] deleteFileList = this.mKFManage.GetSongDataManageGetDeleteFileFromDeleteList();
        String[] deleteSongNoList = this.mKFManage.SongDataManageGetDeleteSongNoFromDeleteList();
        String[] newSongNoList = this.mKFManage.SongDataManageGetNewSongNoFromNewSongList();
        String databaseFilePath = this.mKFManage.SongDataManageGetInstallDatabaseFilePath();
        int progressPercentage = 0;
        int progressBase = 10;
        int totalDeleteFile = 0;
        if (deleteFileList != null) {
            totalDeleteFile = deleteFileList.length;
            for (int i = 0; i < deleteFileList.length; i++) {
                String deleteFilePath = this.mStorageDeviceHD1.GetPath() + "/" + deleteFileList[i];
                this.mKFManage.DeleteFile(deleteFilePath);
                progressBase = (i + 1) * 10 / totalDeleteFile;
                progressPercentage = (i + 1) * 100 / totalDeleteFile;
                this.DrawSongDataManageMessage(true , "灌歌版本: " + fileVersion ,remindMessage ,progressBase ,progressPercentage ,"歌曲檔案維護中..." ,0,0 ,1000);
            }
            bytesAvailable = this.mKFManage.GetStorageAvailableBytes(this.mStorageDeviceHD1.GetPath());
            remindMessage = "需要空間: " + (requestSize / (1024 * 1024)) + " MBytes , 剩餘空間: " + (bytesAvailable / (1024 * 1024)) + " MBytes.";
            this.DrawSongDataManageMessage(true , "灌歌版本: " + fileVersion , remindMessage , 10 , 100 , "歌曲檔案維護完成" , 0 , 0 ,2000);
            progressBase = 10;
            progressPercentage = 100;
        }
        int totalDirectoryNum = oSongDataManagePackageFileInfo.DirectoryPackageNum;
        for (int i = 0; i < totalDirectoryNum; i++) {
            if (!this.mKFManage.ReadSongDataManagePackageFileDirectoryHeader()) {
                this.mKFManage.CloseSongDataManagePackageFile();
                this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion ,remindMessage ,progressBase ,progressPercentage ,"灌歌檔案資訊讀取錯誤" ,1,1 ,0);
                return false;
            }
            int totalFileNum = this.mKFManage.GetSongDataManagePackageFileDirectoryFileNum();
            if (totalFileNum > 0) {
                for (int j = 0; j < totalFileNum; j++) {
                    progressPercentage = (j + 1) * 100 / 100;
                    this.DrawSongDataManageMessage(true , "灌歌版本: " + fileVersion ,remindMessage ,progressBase ,progressPercentage ,"灌歌中..." , 0,0 ,1000);
                    if (!this.mKFManage.UnPackSongDataManagePackageFileToStorage()) {
                        this.mKFManage.CloseSongDataManagePackageFile();
                        this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion ,remindMessage ,progressBase ,progressPercentage ,"灌歌檔案讀取錯誤" , 1,1 ,0);
                        return false;
                    }
                }
            }
            bytesAvailable = this.mKFManage.GetStorageAvailableBytes(this.mStorageDeviceHD1.GetPath());
            remindMessage = "需要空間: " + (requestSize / (1024 * 1024)) + " MBytes , 剩餘空間: " + (bytesAvailable / (1024 * 1024)) + " MBytes.";
            progressBase = 10 + (i + 1) * 80 / totalDirectoryNum;
            progressPercentage = 100;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "灌歌中...", 0, 0, 1000);
        }
        this.mKFManage.CloseSongDataManagePackageFile();
        if ((deleteSongNoList != null) || (newSongNoList != null) || (databaseFilePath.length() > 0)) {
            if (!this.mKFManage.LoadDatabaseOfHD1()) {
                this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion , remindMessage , progressBase , progressPercentage , "更新歌曲資料庫失敗!" , 1,1 , 0);
                return false;
            }
            progressPercentage = 0;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            this.mDataBase = new Database(this.mContext,PelrotixDirAndFile.GetFilePathOfDB(this.mContext));
            if (!this.mDataBase.OpenDataBase()) {
                this.DrawSongDataManageMessage(false , "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫失敗!" ,1,1,0);
                return false;
            }
            this.mDataBase.CreateUniqueIndexOfSongNo();
            progressPercentage = 10;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            if (deleteSongNoList != null) {
                this.mDataBase.DeleteSongRecord(deleteSongNoList);
            }
            progressBase = 91;
            progressPercentage = 20;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            if (databaseFilePath.length() > 0) {
                this.mDataBase.InstallDB(databaseFilePath);
            }
            progressBase = 92;
            progressPercentage = 30;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            if (newSongNoList != null) {
                this.mDataBase.SetNewSongFieldOfSongRecord(newSongNoList);
            }
            progressBase = 93;
            progressPercentage = 40;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            this.mDataBase.close();
            progressBase = 94;
            progressPercentage = 50;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            String backupDatabaseFilePath = this.mStorageDeviceHD1.GetPath() + "/data/hd1list.bak";
            String tempDatabaseFilePath = this.mStorageDeviceHD1.GetPath() + "/data/hd1list.db";
            this.mKFManage.CopyFile(backupDatabaseFilePath, tempDatabaseFilePath, true);
            progressBase = 95;
            progressPercentage = 60;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            this.mKFManage.DeleteFile(this.mStorageDeviceHD1.GetPath() + "/data/hd1list.db");
            progressBase = 96;
            progressPercentage = 70;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            String encryptFilePath = this.mStorageDeviceHD1.GetPath() + "/data/hd1list.db";
            String decryptFilePath = PelrotixDirAndFile.GetFilePathOfDB(this.mContext);
            this.mKFManage.EncryptFile(encryptFilePath, decryptFilePath, 43605);
            progressBase = 97;
            progressPercentage = 80;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            if (databaseFilePath.length() > 0) {
                this.mKFManage.DeleteFile(databaseFilePath);
            }
            progressBase = 98;
            progressPercentage = 90;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫中...", 0, 0, 1000);
            this.mKFManage.ClearTempDB();
            progressBase = 99;
            progressPercentage = 100;
            this.DrawSongDataManageMessage(true, "灌歌版本: " + fileVersion, remindMessage, progressBase, progressPercentage, "更新歌曲資料庫完成", 0, 0, 1000);
        }
        bytesAvailable = this.mKFManage.GetStorageAvailableBytes(this.mStorageDeviceHD1.GetPath());
        remindMessage = "需要空間: " + (requestSize / (1024 * 1024)) + " MBytes , 剩餘空間: " + (bytesAvailable / (1024 * 1024)) + " MBytes.";
        this.DrawSongDataManageMessage(false, "灌歌版本: " + fileVersion, remindMessage, 100, 100, "灌歌完成",0,1,0);
        if (bIsVersionNew) {
            this.mKFManage.WriteSongDataManagePackageFileVersion(fileVersion);
        }
        String onlineDBFilePath = PelrotixDirAndFile.GetFilePathOfLocalCacheDB(this.mContext);
        FileUtils.DeleteFile(onlineDBFilePath);
        return true;
    }

    private String GetOnlineDatabaseFilePath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                this.mContext.getString(R.string.download_sd_path) + "/" +
                this.mContext.getString(R.string.download_db_name);
    }

    @Override
    public void run()
    {
        this.mIsExit = false;
        this.mbMenuOn = false;
        this.mbLoadingRemind = false;
        this.mbLoadingRemindBgPNG = false;
        this.mbDisplayRTLogo = false;
        this.mbNewSongAdvertisingPictureFlag = true;
        this.mbfDisplayMuteIconFlag = false;
        this.mbfIsSongDataManageFunctionRun = false;
        this.mSongDataManagePackageFileList = null;
        mDisplayIconOfPlayYoutubeVideo = false;
        this.mudfCurrentMenu = null;
        int totaltime = 1000;
        int showtime = 0;
        int percentage = 0;
        while (true) {
            if (this.mIsExit) return;
            showtime++;
            percentage = showtime * 100 / totaltime;
            // show the advertising picture for 100 frames of 80 ms, with a countdown during the first half
            if (percentage >= 10) break;
            if (5 > percentage) {
                String message = this.mContext.getString(R.string.message_of_Ad_page_stay_countdown,5-percentage);
                this.mbNewSongAdvertisingPictureFlag = this.DrawNewSongAdvertisingPicture2(message);
            } else {
                String message = this.mContext.getString(R.string.message_of_advertising_page_tips);
                this.DrawNewSongAdvertisingPicture2(message);
                if (!this.mbNewSongAdvertisingPictureFlag) break;
            }
            ThreadUtils.Sleep(80);
        }
        LOGCAT.DBG(true, "KaraokeMenu", "run", "Draw new song advertising picture - [END]");
        if (mSurfaceViewWidth != 1280) {
            LoadBitmapPNG_1920x1080();
        } else {
            LoadBitmapPNG_1280x720();
        }
        InitMenuData();

        this.mbitmapLogoPNG = BitmapFactory.decodeResource(getResources(), R.mipmap.loading);
        this.DrawLogo(this.mContext.getString(R.string.message_of_song_data_loading) , 200 , 200 , 200);

        this.mSongNoString = "";
        this.mSongNoRecord = null;
        this.mbReflashSurfaceView = false;
        this.mbDrawMessage = false;
        this.mMessageOnScreenTime = 0;
        this.mbDrawKaraokeMenu = false;
        this.mbDrawSamplifyPlayList = false;
        this.mbfIsFileCopy = false;
        this.mfileSourceFile =null;
        this.mfileDestinationFile = null;
        this.mbfDisplayProgressbar = false;
        this.mProgressbarMessage = "";
        this.mProgressbarPercentage = 0;
        this.mKeyOnLongClick = false;

        this.SongDataAndStorageDeviceManagement();

        this.mbDrawBackgroung = true;
        this.mbMenuOn = true;
        this.EnterKaraokeMainMenu(false);
        this.mbfIsActive = true;
        this.DrawMenuLoop();
        this.ReleaseBitmapPNG();
        this.ReleaseMenuData();
        System.gc();
    }
}
