/*
 * Holds app-wide state as public fields on the Android Application object. The state covers
 * storage device descriptors, song database file paths, app and song version strings, membership
 * and service-period data, and hardware identity taken from Build. Other code reads and writes
 * these fields directly, and Init puts each field into a known starting state. Directory path
 * strings start empty, while database file paths and device objects start as null, so readers of
 * those must check for null.
 */
package com.Pelrotix.Pelrotix;

import android.app.Application;
import android.os.Build;

import com.Pelrotix.Pelrotix.manage.ApkVersionInfo;
import com.Pelrotix.Pelrotix.member.VenderMemberInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;

public class Karaoke extends Application {

    public StorageDevInfo HD1;                      /* 硬碟1相關資訊, 不論是否可寫, 此變數都須存在 */
    public StorageDevInfo HD2;                      /* 硬碟2相關資訊, 不論是否可寫, 此變數都須存在 */
    public StorageDevInfo UsbDisk;                  /* USB隨身碟相關資訊, 不論是否可寫, 此變數都須存在 */
    public StorageDevInfo PelrotixSongExternalStorageDevice;/* 歌庫倉庫 External Storage Device, 可能是硬碟2或USB隨身碟等 */
    public StorageDevInfo VenderSongExternalStorageDevice;  /* 歌庫倉庫 External Storage Device, 可能是硬碟2或USB隨身碟等 */
    public String NewSongAdvertisingPictureFilePath; /* 新歌廣告圖標檔案存放路徑 */
    public String DirPathOfAppStorage;  /* APP在SD上的存放路徑 */
    public String DirPathOfInternalStorage; /* 內部儲存裝置路徑 */
    public String DirPathOfData;    /* 歌庫在硬碟上的存放路徑 */
    public String FilePathOfHD1ListDB;      /* 硬碟1歌庫List檔案路徑 */
    public String FilePathOfHD1ExtDB;       /* 硬碟1歌庫Ext檔案路徑 */
    public String FilePathOfOnlineDB; /* 線上歌庫檔案路徑 */
    public String FilePathOfCurrentlyUsedDB;/* 現正使用之歌庫檔案路徑 */
    /**
     * Reset to an empty string by Init, not null, so it can be compared or concatenated without a
     * null check.
     */
    public String SongDateVersion;
    public String AppVersion;
    public ApkVersionInfo AppUpdateInfo; /* APP版本資訊 */
    public int MemberStatus;
    public boolean IsSupportPelrotixHD;         /* 本機是否支援Kalatech硬碟設備 */
    public String ServiceEndDate;     /* 歌廠服務到期日 */
    public String PreviousServiceEndDate; /*前一天服務到期日*/
    public String UserLastOrderedPackageID;         /* 使用者最新已訂購包月組合 ID */
    public String UserLastOrderedPackageName;       /* 使用者最新已訂購包月組合名稱 */
    public VenderMemberInfo  UserInfo;
    public String HardwareInformationMODEL;
    public String HardwareInformationMANUFACTURE;
    public String HardwareInformationBOARD;
    public boolean IsMidiBoardExist;

    /**
     * Must run before other code reads these fields; until then they hold Java defaults, so
     * UserInfo is null and the hardware strings are unset. Calling it again discards all state,
     * including the current member record, because UserInfo is replaced with a new object.
     */
    public void Init()
    {
        DirPathOfAppStorage="";
        DirPathOfInternalStorage = "";
        DirPathOfData="";
        HD1 = null;
        HD2 = null;
        UsbDisk = null;
        VenderSongExternalStorageDevice = null;
        PelrotixSongExternalStorageDevice = null;
        IsSupportPelrotixHD = false;
        FilePathOfHD1ListDB = null;
        FilePathOfHD1ExtDB = null;
        FilePathOfOnlineDB = null;
        FilePathOfCurrentlyUsedDB = null;
        SongDateVersion = "";
        AppVersion = "";
        AppUpdateInfo = null;
        MemberStatus = 0;
        ServiceEndDate = "";
        PreviousServiceEndDate = "";
        UserInfo = new VenderMemberInfo();
        UserLastOrderedPackageID="";
        UserLastOrderedPackageName="";
        NewSongAdvertisingPictureFilePath = "";
        // Copies hardware identity from android.os.Build once per Init call, so later reads use
        // these stored values rather than Build itself.
        HardwareInformationMODEL= Build.MODEL;
        HardwareInformationMANUFACTURE= Build.MANUFACTURER;
        HardwareInformationBOARD= Build.BOARD;
        IsMidiBoardExist = false;
    }
}
