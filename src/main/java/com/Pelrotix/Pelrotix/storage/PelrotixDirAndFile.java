/*
 * Builds the file paths of the karaoke databases, either under the application's data directory
 * (Karaoke.DirPathOfData) or under the mount path of the HD1 storage device, and tracks whether
 * the HD1-side database files have changed. The getters that depend on HD1 return an empty string
 * when no HD1 is present, and the getters built on them pass that empty string on.
 * SaveMD5OfDatabaseInSharePref records one digest per file in shared preferences.
 * IsDatabaseOnStorageDeviceChanged later checks the same files, in the same order and under the
 * same preference keys, to decide whether any of them changed.
 */
package com.Pelrotix.Pelrotix.storage;

import android.content.Context;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;
import com.Pelrotix.Pelrotix.utils.SharePrefUtils;

import java.io.File;

public class PelrotixDirAndFile {

    /**
     * 硬盘1主数据存放路径
     */
    public static final String DATA_FOLDER_NAME = "data";

    /**
     * 硬盘1用户数据存放路径
     */
    public static final String USER_FOLDER_NAME = "user";

    /**
     * U盘上文本数据库的文件名
     */
    public static final String USB_TEXT_DB_FILENAME = "songlist.txt";

    /**
     * HD1上硬盘数据库文件名
     */
    public static final String HD1_DB_FILENAME = "hd1list.db";

    /**
     * HD2上硬盘数据库文件名
     */
    public static final String HD2_DB_FILENAME = "hd2list.db";

    /**
     * UI操作数据库文件名
     */
    public static final String DB_FILENAME = "khd1.db";

    /**
     * 运营数据相关的数据库文件
     */
    public static final String SYNC_DB_FILENAME = "sync_kalaoke.db";

    /**
     * 用于在线搜索的临时数据库文件.
     */
    public static final String TEMP_DB_FILENAME = "temporary.db";

    /**
     * 在线和本地缓存整合的临时数据库
     */
    public static final String ONLINE_AND_LOCAL_INTEGRATED_CACHE_DB_FILENAME = "integrated_cache.db";

    /**
     * 本地缓存数据库文件名
     */
    public static final String LOCAL_INTEGRATED_CACHE_EDB_FILENAME = "local_cache.db";

    /**
     * User Import Song Database 用户导入歌曲的SQLite DB
     */
    public static final String USER_IMPORT_SONG_DB_FILENAME = "user_import_song.db";

    /**
     * 厂商文件
     */
    public static final String VENDER_SONG_DB_FILENAME = "usersong.db";

    /**
     * 厂商MIDI歌曲文件
     */
    public static final String VENDER_MIDI_SONG_TDB_FILENAME = "midisong.tdb";

    /**
     * 厂商MIDI数据库文件
     */
    public static final String VENDER_MIDI_DB_FILENAME = "midisong.db";

    /**
     * for Debug
     */
    private static final boolean DBG_FLAG = false;

    /**
     * Returned by the HD1-based getters to mean there is no path; callers test it with isEmpty()
     * rather than against null.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Stored in shared preferences in place of a digest when the file is missing, so a missing
     * file is recorded as a state of its own.
     */
    public static final String MD5_OF_NON_EXISTENT_FILE = "File not exist";

    // class and method name
    private static final String CLASS_NAME = "PelrotixDirAndFile";

    // 纯Online模式
    public static boolean IsOnlineOnly(final Context context)
    {
        // Online-only unless both the HD flag is set and an HD1 device is attached; either
        // condition alone still returns true.
        Karaoke karaoke = (Karaoke) context.getApplicationContext();

        if(karaoke.IsSupportPelrotixHD && karaoke.HD1!=null)
        {
            return false;
        }

        return true;
    }

    // DirPathOfData/sync_kalaoke.db
    public static String GetFilePathOfSyncDB(final Context context)
    {
        // The cast requires the application object to be the Karaoke subclass; DirPathOfData is
        // read from it on every call rather than cached here.
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();

        return pelrotixApplication.DirPathOfData + File.separator + SYNC_DB_FILENAME;
    }

    // DirPathOfData/temporary.db
    public static String GetFilePathOfOnlineTempDB(final Context context)
    {
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();

        return pelrotixApplication.DirPathOfData + File.separator + TEMP_DB_FILENAME;
    }

    // DirPathOfData/integrated_cache.db
    public static String GetFilePathOfOnlineAndLocalIntegratedDB(final Context context)
    {
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();

        return pelrotixApplication.DirPathOfData + File.separator + ONLINE_AND_LOCAL_INTEGRATED_CACHE_DB_FILENAME;
    }

    // DirPathOfData/khd1.db
    public static String GetFilePathOfDB(final Context context)
    {
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();

        return pelrotixApplication.DirPathOfData + File.separator + DB_FILENAME;
    }

    private static String getFilePathOfHD1DB(final String mountPath)
    {
        // Example: mount path /mnt/hd1 gives /mnt/hd1/data/hd1list.db.
        return mountPath + File.separator + DATA_FOLDER_NAME + File.separator + HD1_DB_FILENAME;
    }

    /**
     * Delegates to the private builder, which the Context overload also uses, so both produce the
     * same layout.
     */
    public static String GetFilePathOfHD1DB(final String mountPath)
    {
        return getFilePathOfHD1DB(mountPath);
    }

    public static String GetFilePathOfHD1DB(final Context context)
    {
        // This overload takes HD1 from PelrotixStorageDevice.GetHD1(). GetDirPathOfUser() reads
        // Karaoke.HD1 directly instead.
        StorageDevInfo storageDevInfo;

        // HD1
        storageDevInfo = PelrotixStorageDevice.GetHD1(context);
        // With no HD1 the result is an empty string instead of a path, and
        // SaveMD5OfDatabaseInSharePref and IsDatabaseOnStorageDeviceChanged check for that first.
        if(storageDevInfo != null) {
            return getFilePathOfHD1DB(storageDevInfo.GetPath());
        }

        return EMPTY_STRING;
    }

    public static String GetFilePathOfHD2DB(final String mountPath)
    {

        // Same layout as the HD1 database with only the file name changed: /mnt/hd2 gives
        // /mnt/hd2/data/hd2list.db.
        return mountPath + File.separator + DATA_FOLDER_NAME + File.separator + HD2_DB_FILENAME;
    }

    /**
     * mountPath/data/songlist.txt
     * @param mountPath: USB的路径
     */
    public static String GetFilePathOfUserTextDBonUsbDisk(final String mountPath)
    {
        return mountPath + File.separator + DATA_FOLDER_NAME + File.separator + USB_TEXT_DB_FILENAME;
    }

    public static String GetFilePathOfLocalCacheDB(final Context context)
    {
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();

        // Like the sync, temporary and integrated databases, this lives in the application data
        // directory, apart from any storage device.
        return pelrotixApplication.DirPathOfData + File.separator + LOCAL_INTEGRATED_CACHE_EDB_FILENAME;
    }

    public static String GetDirPathOfUser(Context context)
    {
        String dirPath = EMPTY_STRING;

        // HD1
        Karaoke pelrotixApplication = (Karaoke) context.getApplicationContext();
        // HD1 is read straight from the application object; with no HD1 the result stays empty,
        // and so does every user-folder path derived from it.
        StorageDevInfo storageDevInfo = pelrotixApplication.HD1;
        if(storageDevInfo != null)
        {
            // Example: HD1 at /mnt/hd1 gives /mnt/hd1/user.
            dirPath = storageDevInfo.GetPath()+ File.separator + USER_FOLDER_NAME;
        }

        return dirPath;
    }

    public static String GetDirPathOfUserData(final Context context)
    {
        String dataDirPath = EMPTY_STRING;
        String userDirPath = GetDirPathOfUser(context);

        if(!userDirPath.isEmpty()) {
            // Example: /mnt/hd1/user becomes /mnt/hd1/user/data; an empty user path stays empty
            // instead of turning into a bare "data" path.
            dataDirPath = userDirPath + File.separator + DATA_FOLDER_NAME;
        }

        return dataDirPath;
    }

    public static String GetFilePathOfUserImportSongDB(final Context context)
    {
        String fullPath = EMPTY_STRING;
        String userDataDirPath = GetDirPathOfUserData(context);

        if(!userDataDirPath.isEmpty()) {
            // Example: /mnt/hd1/user/data/user_import_song.db.
            fullPath = userDataDirPath + File.separator + USER_IMPORT_SONG_DB_FILENAME;
        }

        return fullPath;
    }

    public static String GetFilePathOfVenderSongDB(final Context context)
    {
        String fullPath = EMPTY_STRING;
        String userDataDirPath = GetDirPathOfUserData(context);

        if(!userDataDirPath.isEmpty()) {
            fullPath = userDataDirPath + File.separator + VENDER_SONG_DB_FILENAME;
        }

        return fullPath;
    }

    public static String GetFilePathOfVenderMidiSongTDB(final Context context)
    {
        String fullPath = EMPTY_STRING;
        String userDirPath = GetDirPathOfUser(context);

        if(!userDirPath.isEmpty()) {

            // This file sits directly in the user folder, not in user/data like the other vendor
            // files: /mnt/hd1/user/midisong.tdb.
            fullPath = userDirPath + File.separator + VENDER_MIDI_SONG_TDB_FILENAME;
        }

        return fullPath;
    }

    public static String GetFilePathOfVenderMidiDB(final Context context)
    {
        String fullPath = EMPTY_STRING;
        String userDataDirPath = GetDirPathOfUserData(context);

        if(!userDataDirPath.isEmpty()) {
            // midisong.db is not hashed by SaveMD5OfDatabaseInSharePref; it is the file
            // IsDatabaseOnStorageDeviceChanged deletes when midisong.tdb changes.
            fullPath = userDataDirPath + File.separator + VENDER_MIDI_DB_FILENAME;
        }

        return fullPath;
    }

    public static boolean SaveMD5OfFileInSharePref(final Context context, final int md5KeyResId,
                                                    final String filePath)
    {
        String md5InBase64 = "";

        // 如果文件不存在，填入预定义的字符串
        if(FileUtils.IsFileExist(filePath))
        {
            // 计算文件的MD5值
            md5InBase64 = MessageDigestUtils.GetMD5(filePath);
            // A failed digest returns false before anything is written, so the value stored
            // earlier under this key stays in place.
            if (md5InBase64 == null)
            {
                LOGCAT.ERR(CLASS_NAME, "SaveMD5OfFileInSharePref", "MessageDigestUtils.GetMD5() fault.");
                return false;
            }

            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SaveMD5OfFileInSharePref", "MD5:"+md5InBase64+" <"+filePath+">.");
        }
        else
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "VerifyMD5OfFileInSharePref", "File not exist <"+filePath+">.");
            md5InBase64 = MD5_OF_NON_EXISTENT_FILE;
        }

        // 要么存储计算的MD5值，要么预定义字符串
        return SharePrefUtils.SetString(context, md5KeyResId, md5InBase64);
    }

    public static int VerifyFileByMD5OfSharePref(final Context context, final int md5KeyResId,
                                                    final String filePath)
    {
        // The stored string, either a digest or MD5_OF_NON_EXISTENT_FILE, is passed with the path
        // to FileUtils.VerifyFileByMD5, whose code is returned unchanged; the callers in this
        // class treat only -1502 as a change.
        return FileUtils.VerifyFileByMD5(SharePrefUtils.GetString(context, md5KeyResId), filePath);
    }

    public static void SaveMD5OfDatabaseInSharePref(final Context context)
    {
        // HD1 DB
        String filePath = GetFilePathOfHD1DB(context);
        // Without an HD1 database path nothing is saved at all, including the user and vendor
        // files below.
        if(filePath.isEmpty())
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "SaveMD5OfDatabaseInSharePref", "HD is not supported or HD not found.");
            return;
        }

        // 文件的MD5值保存到Shared Preference中
        if(!SaveMD5OfFileInSharePref(context, R.string.shared_preferences_key_MD5_OF_HD1_DB, filePath))
        {
            // Each step returns on the first failed save, so the keys of the files after it keep
            // whatever values they held before.
            LOGCAT.ERR(CLASS_NAME, "SaveMD5OfDatabaseInSharePref", "Save MD5 fault <HD1 DB>.");
            return;
        }

        // User Import Song DB
        filePath = GetFilePathOfUserImportSongDB(context);
        if(!SaveMD5OfFileInSharePref(context, R.string.shared_preferences_key_MD5_OF_USER_IMPORT_SONG_DB, filePath))
        {
            LOGCAT.ERR(CLASS_NAME, "SaveMD5OfDatabaseInSharePref", "Save MD5 fault <User Import Song DB>.");
            return;
        }

        // Vender Song DB
        filePath = GetFilePathOfVenderSongDB(context);
        if(!SaveMD5OfFileInSharePref(context, R.string.shared_preferences_key_MD5_OF_VENDER_SONG_DB, filePath))
        {
            LOGCAT.ERR(CLASS_NAME, "SaveMD5OfDatabaseInSharePref", "Save MD5 fault <Vender Song DB>.");
            return;
        }

        // Vender Midi TDB
        filePath = GetFilePathOfVenderMidiSongTDB(context);
        // This is the last save and its failure is only logged; the derived midisong.db gets no
        // digest.
        if(!SaveMD5OfFileInSharePref(context, R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB, filePath))
        {
            LOGCAT.ERR(CLASS_NAME, "SaveMD5OfDatabaseInSharePref", "Save MD5 fault <Vender Midi DB>.");
        }
    }

    public static boolean IsDatabaseOnStorageDeviceChanged(final Context context)
    {
        // HD1 DB
        String filePath = GetFilePathOfHD1DB(context);
        if(filePath.isEmpty())
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsDatabaseOnStorageDeviceChanged",
                    "HD is not supported or HD not found.");
            // A missing HD1 database path counts as a change, so with no device the result is
            // true.
            return true;
        }

        // 如果有文件变更,就重建SQL DB
        if(VerifyFileByMD5OfSharePref(context, R.string.shared_preferences_key_MD5_OF_HD1_DB, filePath) == -1502)
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsDatabaseOnStorageDeviceChanged", "HD1 DB is Changed.");
            // The checks stop at the first file reported as -1502, so the files after it are not
            // verified in that call.
            return true;
        }

        // User Import Song DB
        filePath = GetFilePathOfUserImportSongDB(context);
        // Any code other than -1502, including other failures from the verify call, counts as
        // unchanged and the check moves on to the next file.
        if(VerifyFileByMD5OfSharePref(context, R.string.shared_preferences_key_MD5_OF_USER_IMPORT_SONG_DB, filePath) == -1502)
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsDatabaseOnStorageDeviceChanged", "User Import Song DB is Changed.");
            return true;
        }

        // Vender Song DB
        filePath = GetFilePathOfVenderSongDB(context);
        if(VerifyFileByMD5OfSharePref(context, R.string.shared_preferences_key_MD5_OF_VENDER_SONG_DB, filePath) == -1502)
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsDatabaseOnStorageDeviceChanged", "Vender Song DB is Changed.");
            return true;
        }

        // Vender Midi TDB
        filePath = GetFilePathOfVenderMidiSongTDB(context);
        if(VerifyFileByMD5OfSharePref(context, R.string.shared_preferences_key_MD5_OF_VENDER_MIDI_SONG_TDB, filePath) == -1502)
        {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsDatabaseOnStorageDeviceChanged", "Vender Midi TDB is Changed.");
            // Delet MIDI DB when MiDi Song TDB has changed
            filePath = GetFilePathOfVenderMidiDB(context);
            // A failed delete is only logged; the method still returns true.
            if(!FileUtils.DeleteFile(filePath))
            {
                LOGCAT.ERR(CLASS_NAME, "IsDatabaseOnStorageDeviceChanged", "Can't delete "+filePath);
            }
            return true;
        }

        // Reached only when none of the four files reported -1502.
        return false;
    }
}
