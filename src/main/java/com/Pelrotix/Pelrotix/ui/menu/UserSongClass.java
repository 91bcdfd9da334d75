/*
 * Keeps the list of user-imported songs, either in a SQLite database under a storage device's
 * "user" folder or, when that database is not open, in in-memory lists. LoadUserImportSongDatabase
 * must run first: it creates the folders, then creates or opens the database. On first creation it
 * fills a table of free song numbers and imports a serialized node file. ListUserSong scans the
 * roots of mounted storage for .mp4/.mpg files, and LoadExternalDatabase with
 * MergeExternalDatabase pull rows from two other SQLite files; QueryUserSongRecord then pages
 * through the result. The mIsSQLiteDBEnable flag picks the database path or the in-memory path in
 * most methods, and Release clears the lists and closes the database.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.storage.StorageDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are told apart by SourceID: 'u' rows hold numbered songs (from the node file or
 * InsertUserImportSongRecord), 'U' rows come from scanning storage roots, and 'E' rows come from
 * the external databases. Only 'u' rows have a number in 600000..609999 tracked by the EmptySongNo
 * table, and only 'u' rows survive CloseUserImportSongSqliteDatabase.
 */
public class UserSongClass {

    /**
     * Folder name looked for under the external storage root by LoadExternalDatabase, and the path
     * segment at which SearchSongFileOfTLKG cuts a stored path before trying it on each storage
     * device.
     */
    public  static final String TLKG_APP_DIRECTORY_NAME = "AudiocnKalaok_TV";

    /**
     * Kept false, so PRINTF_DBG writes nothing; set it to true to see the scan and path-search
     * traces.
     */
    private static final boolean LOG_DBG_FLAG = false;
    /**
     * Prefix of renamed song files: GetUserImportSongFileName builds prefix + number + extension,
     * for example "us600012.mp4".
     */
    public  static final String USER_IMPORT_SONG_FILE_TAG = "us";
    /**
     * These three names are the sub-folders of "<device>/user" that hold MPC, MV and MPD files;
     * the Get...fileDirectory methods join them to a device path.
     */
    private static final String USER_SONG_KALA_FOLDER_NAME = "mpc";
    private static final String USER_SONG_MV_FOLDER_NAME = "mtv";
    private static final String USER_SONG_VOCAL_FOLDER_NAME = "mpd";


    /**
     * Vocal value written for rows built here (scanned files, node-file imports, external
     * records); InsertUserImportSongRecord instead stores whatever the caller's record holds.
     */
    private static final String DEFAULT_VOCAL = "1";
    private static final String DBG_TAG = "PELROTIX";
    /**
     * Inclusive song-number range: 609999 - 600000 + 1 = 10000 numbers, matching the 10000-slot
     * array and the 10000 rows ResetSongNoTable seeds into EmptySongNo.
     */
    private static final int USER_SONG_NO_LOWER = 600000;
    private static final int USER_SONG_NO_UPPER = 609999;
    /**
     * Compared against byte 4 of the 16-byte header in ReadFromFile and ReadUserSongDatabaseFile;
     * a file with any other value there is rejected.
     */
    private static final int USER_SONG_DATABASE_FILE_VERSION = 1;
    /**
     * Serialized node file read from "<device>/user/mtv/" only when LoadUserImportSongDatabase
     * creates a new database.
     */
    private static final String USER_SONG_DATABASE_FILENAME = "user_song.dat";

    /**
     * When true, QueryUserSongSize and the database branch of QueryUserSongRecord add "WHERE
     * SourceID <> 'u'", so numbered songs are left out of counts and pages. ListUserSong sets it
     * from its argument.
     */
    private boolean mUserImportSongLockFlag;
    /**
     * Slot index is song number minus 600000, so number 600012 lives in slot 12.
     */
    private UserSongNode[] mUserImportSongArray;
    private Context mContext;
    private List<UserSongNode> mUserSongList;
    private List<UserSongNode> mUserSongOnExternalStorageList;

    private static final String USER_FOLDER_NAME = "user";

    public static final String USER_SONG_REMARK_TLKG_APP = "TLKG";
    private static final String IMPORT_SOURCE_EXTERNAL = "EXTERNAL";
    private static final String IMPORT_SOURCE_USBDISK = "USBDISK";

    private static final String USER_IMPORT_SONG_DATABASE_FOLDERNAME = "data";
    /**
     * Set only by LoadUserImportSongDatabase; every method that branches on it falls back to the
     * in-memory list or returns an error value while it is false.
     */
    private boolean mIsSQLiteDBEnable;
    private static final String USER_IMPORT_SONG_TABLE = "USER_IMPORT_SONG";
    /**
     * Null until LoadUserImportSongDatabase opens it, and null again after Release; several
     * private helpers use it without checking mIsSQLiteDBEnable.
     */
    public SQLiteDatabase mSQLiteDB;
    private List<UserSongNode> mExtSongListOfTLKG;
    /**
     * Table of free song numbers, one UNIQUE text row per unused number; inserting a 'u' row
     * removes its number and deleting one puts it back.
     */
    private static final String EMPTY_SONGNO_TABLE = "EmptySongNo";

    /**
     * In-memory songs for the path without a database: ListUserSong rebuilds it, and
     * QueryUserSongRecord pages through it when the database is off.
     */
    private List<UserImportSongRecord> mUserSongRecordList;
    /**
     * Records read from the external databases by LoadExternalDatabase; MergeExternalDatabase
     * copies them into SQLite, and lookups by Remark in QueryFilePathOfUserSongFileTypeA and
     * GetUserSongFileSize search it directly.
     */
    private List<UserImportSongRecord> mExternalDatabaseRecordList;

    /**
     * Touches no storage or database; the object only becomes database-backed once
     * LoadUserImportSongDatabase succeeds, and until then every query uses the in-memory lists.
     */
    UserSongClass(Context context)
    {
        mContext = context;
        // One slot per song number in 600000..609999.
        mUserImportSongArray = new UserSongNode[10000];
        for(int i = 0; i < mUserImportSongArray.length; i++)
            mUserImportSongArray[i] = null;

        mUserSongOnExternalStorageList = null;
        mUserSongList = new ArrayList<UserSongNode>();
        mExtSongListOfTLKG = null;
        mSQLiteDB = null;
        mIsSQLiteDBEnable = false;
        mUserSongRecordList = new ArrayList<UserImportSongRecord>();
        mExternalDatabaseRecordList = new ArrayList<UserImportSongRecord>();
        // Starts locked, so until ListUserSong passes another value, counts and pages exclude 'u'
        // rows.
        mUserImportSongLockFlag = true;
    }

    /**
     * Edits only the in-memory node array, never the database. The slot is SongNo - 600000, for
     * example 600045 → slot 45, so SongNo must lie in 600000..609999 to index the 10000-slot
     * array; an empty slot is only logged.
     */
    public void ModifySongRecord(int SongNo, String SongName,String Singer)
    {
        int index = SongNo-600000;

        if(mUserImportSongArray[index] != null) {
            mUserImportSongArray[index].No = SongNo;
            mUserImportSongArray[index].SongName = SongName;
            mUserImportSongArray[index].Singer = Singer;
        }
        else
        {
            Log.e(DBG_TAG, "ModifySongRecord(): No = " + SongNo + " is empty user song node!");
        }
    }

    /**
     * Counts only 'u' rows and ignores the lock flag, unlike QueryUserSongSize. It returns -1 when
     * the database is off, when the query throws, or when the cursor yields no row, since songSize
     * starts at -1.
     */
    public int QueryUserImportSongSize()
    {
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "QueryUserImportSongNumber():user import song db disbale.");
            return -1;
        }

        int songSize = -1;
        try{
            String USER_IMPORT_SONG_COUNT_QUERY_SQL = "SELECT COUNT(*) FROM " + USER_IMPORT_SONG_TABLE +" WHERE SourceID = 'u'"; 
            Cursor cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_COUNT_QUERY_SQL, null);
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        songSize = cursor.getInt(0);
                    }
                }
                cursor.close();
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "QueryUserSongSize():SQLiteException.");
            return -1;
        }
        return songSize;
    }

    /**
     * Fills the caller's pre-allocated SongRecord objects and returns how many were filled, or -1
     * on a SQLite error. With the database on, it reads a page of at most 5 rows in SongName order
     * starting at currentPos. Without it, it copies from mUserSongRecordList starting at
     * currentPos. Every element of songRecord must already be non-null, because only its fields
     * are assigned.
     */
    public int QueryUserSongRecord(SongRecord[] songRecord, int currentPos)
    {
        int recCount = 0;

        if(mIsSQLiteDBEnable)
        {
            String USER_IMPORT_SONG_QUERY_SQL = "SELECT * FROM " + USER_IMPORT_SONG_TABLE;
            String KTV_SONG_LOCK = " WHERE SourceID <> 'u'";
            // LIMIT offset,count: currentPos 10 returns the 11th to 15th rows of the sorted
            // result, and fewer near the end.
            String ORDER = " ORDER BY SongName ASC LIMIT " + currentPos + ",5";

            // The lock clause is appended before ORDER because SQL needs WHERE ahead of ORDER BY.
            USER_IMPORT_SONG_QUERY_SQL += (mUserImportSongLockFlag) ? (KTV_SONG_LOCK) :("");
            USER_IMPORT_SONG_QUERY_SQL += ORDER;
            try
            {
                Cursor cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_QUERY_SQL, null);
                if(cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        int No_INDEX = cursor.getColumnIndex("No");
                        int SongName_INDEX = cursor.getColumnIndex("SongName");
                        int Singer_INDEX = cursor.getColumnIndex("Singer");
                        int MV_INDEX = cursor.getColumnIndex("MV");
                        int MPC_INDEX = cursor.getColumnIndex("MPC");
                        int MPD_INDEX = cursor.getColumnIndex("MPD");
                        int LSF_INDEX = cursor.getColumnIndex("LSF");
                        int Vocal_INDEX = cursor.getColumnIndex("Vocal");
                        int GuideSingChannel_INDEX = cursor.getColumnIndex("GuideSingChannel");
                        int SourceID_INDEX = cursor.getColumnIndex("SourceID");
                        int FileType_INDEX = cursor.getColumnIndex("FileType");
                        int Remark_INDEX = cursor.getColumnIndex("Remark");

                        // All twelve columns must be present; if any is missing, nothing is
                        // copied, the cursor is still closed and the method returns 0.
                        if (No_INDEX != -1 && SongName_INDEX != -1 && Singer_INDEX != -1
                                && MV_INDEX != -1 && MPC_INDEX != -1 && MPD_INDEX != -1
                                && LSF_INDEX != -1 && Vocal_INDEX != -1 && GuideSingChannel_INDEX != -1
                                && SourceID_INDEX != -1 && FileType_INDEX != -1 && Remark_INDEX != -1) {
                            int i = 0;
                            do {
                                // Rows past the end of the array are still stepped over but not
                                // copied, so recCount never exceeds songRecord.length.
                                if(i < songRecord.length)
                                {
                                    // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                                    songRecord[i].SourceID = cursor.getString(SourceID_INDEX);
                                    songRecord[i].FileType = cursor.getString(FileType_INDEX);

                                    // FileName depends on source and type. 'u' rows keep their
                                    // number and use MV for FileType "5", otherwise the number.
                                    // Other rows get a blank No and use MV for "5", otherwise
                                    // Remark. External rows have FileType "A" and a Remark of
                                    // "TLKG" plus their music id, so that Remark becomes FileName
                                    // and is later the key for QueryFilePathOfUserSongFileTypeA
                                    // and GetUserSongFileSize.
                                    if (songRecord[i].SourceID.compareTo("u") == 0) {
                                        songRecord[i].No = cursor.getString(No_INDEX);

                                        if (songRecord[i].FileType.compareTo("5") == 0)
                                            songRecord[i].FileName =  cursor.getString(MV_INDEX);
                                        else
                                            songRecord[i].FileName =  cursor.getString(No_INDEX);
                                    }
                                    else
                                    {
                                        songRecord[i].No = "";

                                        if (songRecord[i].FileType.compareTo("5") == 0)
                                            songRecord[i].FileName =  cursor.getString(MV_INDEX);
                                        else
                                            songRecord[i].FileName = cursor.getString(Remark_INDEX);
                                    }

                                    songRecord[i].SongType = "";
                                    songRecord[i].SongName = cursor.getString(SongName_INDEX);
                                    songRecord[i].Singer = cursor.getString(Singer_INDEX);

                                    songRecord[i].SongWriting = "";

                                    songRecord[i].SongCompose = "";

                                    songRecord[i].Vocal = cursor.getString(Vocal_INDEX);
                                    songRecord[i].GuideSingChannel = cursor.getString(GuideSingChannel_INDEX);
                                    songRecord[i].BgVideoID = "";

                                    songRecord[i].SongCounter = 0;
                                    songRecord[i].SerialNo = 0;
                                    // SongFileOwner is assigned only for 'u' rows; for other rows
                                    // the array element keeps whatever value it already had.
                                    if (songRecord[i].SourceID.compareTo("u") == 0) {
                                        songRecord[i].SongFileOwner = 1;
                                    }
                                    recCount++;
                                } // end if.

                                i++;

                            } while (cursor.moveToNext());
                        }
                    }

                    cursor.close();
                }
            }
            catch(SQLiteException e)
            {
                e.printStackTrace();
                Log.e(DBG_TAG, "QueryUserSongRecord(): SQLiteException.");
                return -1;
            }
        }
        else
        {
            int i = 0;
            // Stops when the array is full or the list runs out; a negative currentPos copies
            // nothing and returns 0.
            for(; i < songRecord.length && currentPos >= 0 && currentPos < mUserSongRecordList.size(); i++)
            {
                // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                UserImportSongRecord userImportSongRecord = mUserSongRecordList.get(currentPos);
                SongRecord songRecordItem = songRecord[i];
                songRecordItem.No = "";
                songRecordItem.SongType = "";
                songRecordItem.SongName = userImportSongRecord.SongName;
                songRecordItem.Singer = userImportSongRecord.Singer;
                // External 'E' records are identified by Remark; scanned 'U' records carry the
                // full file path in MV, so that path becomes FileName.
                if(userImportSongRecord.SourceID.compareTo("E") == 0) // external file.
                    songRecordItem.FileName = userImportSongRecord.Remark;
                else
                    songRecordItem.FileName = userImportSongRecord.MV;
                songRecordItem.SongWriting = "";
                songRecordItem.SongCompose = "";
                songRecordItem.Vocal = userImportSongRecord.Vocal;
                songRecordItem.GuideSingChannel = userImportSongRecord.GuideSingChannel;
                songRecordItem.BgVideoID = "";
                songRecordItem.SourceID = userImportSongRecord.SourceID;
                songRecordItem.FileType = userImportSongRecord.FileType;

                songRecordItem.SongCounter = 0;
                songRecordItem.SerialNo = 0;
                if(songRecordItem.SourceID.compareTo("u") == 0)
                    songRecordItem.SongFileOwner = 1;
                currentPos++;
            }
            // i counts the copied entries: a list of 7, currentPos 5 and an array of 5 copy
            // entries 5 and 6 and return 2.
            recCount = i;
        }

        return recCount;
    }


    /**
     * Fills slots 0..999 with generated nodes numbered 600000..600999, each named like
     * "SongName600000" / "Singer600000" with file "us600000.mp4".
     */
    public void Test(){
        new File("/storage/external_storage/sdb1/mv22334.mp4");

        for(int i = 0; i < 1000; i++) {
            mUserImportSongArray[i] = new UserSongNode();
            int SongNo = USER_SONG_NO_LOWER+i;
            mUserImportSongArray[i].No = SongNo;
            mUserImportSongArray[i].SongName = "SongName" + Integer.toString(SongNo);
            mUserImportSongArray[i].Singer = "Singer" + Integer.toString(SongNo);
            mUserImportSongArray[i].FileName = USER_IMPORT_SONG_FILE_TAG + Integer.toString(SongNo)+".mp4";
        }
    }

    /**
     * Gives "<StorageDeviceDir>/user/mtv"; the MPC and MPD variants below differ only in the last
     * folder.
     */
    public String GetUserImportMVfileDirectory(String StorageDeviceDir)
    {
        return StorageDeviceDir+"/user/"+USER_SONG_MV_FOLDER_NAME;
    }

    public String GetUserImportMPCfileDirectory(String StorageDeviceDir)
    {
        return StorageDeviceDir+"/user/"+USER_SONG_KALA_FOLDER_NAME;
    }

    public  String GetUserImportMPDfileDirectory(String StorageDeviceDir)
    {
        return StorageDeviceDir+"/user/"+USER_SONG_VOCAL_FOLDER_NAME;
    }

    /**
     * Database lives at "<StorageDeviceDir>/user/data/user_import_song.db";
     * UserImportSongFolderCheckAndCreate makes the folders it needs.
     */
    public String GetUserImportSongDBFilePath(String StorageDeviceDir)
    {
        return (StorageDeviceDir + "/" + USER_FOLDER_NAME + "/" + USER_IMPORT_SONG_DATABASE_FOLDERNAME + "/" + "user_import_song.db");
    }

    /**
     * Returns true for any existing path, otherwise relies on File.mkdir, which creates only the
     * last path element, so the parent must already exist.
     */
    private boolean MKDirectory(String pathDirPath)
    {
        File file = new File(pathDirPath);
        if(file.exists())
            return true;

        return file.mkdir();
    }

    /**
     * Creates the folders parent first, in order user, user/data, mtv, mpd, mpc, because
     * MKDirectory cannot create missing parents. It stops at the first failure and leaves any
     * folders already created in place.
     */
    public boolean UserImportSongFolderCheckAndCreate(String StorageDeviceDir)
    {
        if( !MKDirectory(StorageDeviceDir+"/"+USER_FOLDER_NAME))
            return false;

        if(!MKDirectory(StorageDeviceDir+"/"+USER_FOLDER_NAME+"/"+USER_IMPORT_SONG_DATABASE_FOLDERNAME))
            return false;

        if(!MKDirectory(GetUserImportMVfileDirectory(StorageDeviceDir)))
            return false;

        if(!MKDirectory(GetUserImportMPDfileDirectory(StorageDeviceDir)))
            return false;

        if(!MKDirectory(GetUserImportMPCfileDirectory(StorageDeviceDir)))
            return false;

        return true;
    }

    /** Reads a user song database file's node array and its nodes, and refuses every other class. */
    private static class UserSongNodeInputStream extends ObjectInputStream {
        UserSongNodeInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Only UserSongNode and UserSongNode[] may be resolved; any other class name in the
            // stream throws InvalidClassException, an IOException, which the readers catch and
            // turn into a null result.
            if (!desc.getName().equals(UserSongNode.class.getName()) && !desc.getName().equals(UserSongNode[].class.getName()))
                throw new InvalidClassException(desc.getName(), "not a user song node");
            return super.resolveClass(desc);
        }
    }

    /**
     * Expects a 16-byte header whose bytes 0..3 are 'U','S','D','B' and whose byte 4 equals the
     * file version, followed by one serialized UserSongNode[] array. It returns that array, or
     * null when the file is missing, the header differs, or reading throws.
     */
    private UserSongNode[] ReadFromFile(String userSongDatabaseFilePath)
    {
        byte[] header = new byte[16];
        UserSongNode userSong[] = null;

        try {
            File file = new File(userSongDatabaseFilePath);
            if(file.exists()) {

                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                fileInputStream.read(header);

                // Only bytes 0..4 are checked; bytes 5..15 are read past so that deserialization
                // starts at byte 16.
                if (header[0] != 'U' || header[1] != 'S' || header[2] != 'D' || header[3] != 'B'
                        || header[4] != USER_SONG_DATABASE_FILE_VERSION) {
                    Log.e(DBG_TAG, "Invalid User Song Database File. " + userSongDatabaseFilePath);
                    fileInputStream.close();
                    // Nulling the stream keeps the finally block from closing it a second time.
                    fileInputStream = null;
                    return null;
                }


                // The object stream wraps the same file stream, already positioned after the
                // header, and reads its own stream header on construction.
                ObjectInputStream map = new UserSongNodeInputStream(fileInputStream);

                userSong = (UserSongNode[]) map.readObject();
                map.close();
                map = null;
                } finally {
                    if (fileInputStream != null)
                        fileInputStream.close();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UserSongClass:ReadFile() IOException. " + userSongDatabaseFilePath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UserSongClass:ReadFile() ClassNotFoundException. " + userSongDatabaseFilePath);
        }

        return userSong;
    }

    /**
     * Same format and checks as ReadFromFile, but takes a File and leaves the path out of its log
     * messages.
     */
    private UserSongNode[] ReadUserSongDatabaseFile(File userNodeFile)
    {
        byte[] header = new byte[16];
        UserSongNode userSong[] = null;

        try {
            if(userNodeFile.exists()) {

                FileInputStream fileInputStream = new FileInputStream(userNodeFile);
                try {
                fileInputStream.read(header);

                if (header[0] != 'U' || header[1] != 'S' || header[2] != 'D' || header[3] != 'B'
                        || header[4] != USER_SONG_DATABASE_FILE_VERSION) {
                    Log.e(DBG_TAG, "Invalid User Song Database File.");
                    fileInputStream.close();
                    fileInputStream = null;
                    return null;
                }


                ObjectInputStream map = new UserSongNodeInputStream(fileInputStream);

                userSong = (UserSongNode[]) map.readObject();
                map.close();
                map = null;
                } finally {
                    if (fileInputStream != null)
                        fileInputStream.close();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UserSongClass:ReadFile() IOException.");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "UserSongClass:ReadFile() ClassNotFoundException.");
        }

        return userSong;
    }

    /**
     * Turns a file name of the form "songName_singer.ext" into a 'U' record with FileType "5" and
     * the full path in MV. "Rain_Band.mp4" gives song "Rain" and singer "Band". "a_b_c.mp4" splits
     * into three parts, so the whole base name "a_b_c" becomes the song and the singer is blank. A
     * name with no dot makes substring throw, and null is returned.
     */
    private UserImportSongRecord GetUserSongNode(String parentFilePath, String songFileName){
        String[] splitItems;
        String singerName;
        String songName;

        try {
            // file name without extension, split as "songName_singer".
            String baseName = songFileName.substring(0, songFileName.lastIndexOf('.'));
            // split takes a regular expression, but "_" has no special meaning there, so it splits
            // on each underscore.
            splitItems = baseName.split("_");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "GetUserSongNode() Exception.");
            return null;
        }

        if(splitItems.length == 2)
        {
            songName = splitItems[0];
            singerName = splitItems[1];
        }
        else
        {
            songName = songFileName.substring(0, songFileName.lastIndexOf('.'));
            singerName = "";
        }

        // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
        UserImportSongRecord songRecord = new UserImportSongRecord();
        songRecord.No = "";
        songRecord.SongName = songName;
        songRecord.Singer = singerName;
        songRecord.MV = parentFilePath + "/" + songFileName;
        songRecord.FileType = "5";

        songRecord.Vocal = DEFAULT_VOCAL;
        songRecord.GuideSingChannel = "R";
        songRecord.SourceID = "U";

        return songRecord;
    }

    /**
     * Looks only at the top level of each storage device root returned by StorageDevice.ListAll,
     * without recursing into folders. It keeps regular files whose lower-cased name ends in ".mp4"
     * or ".mpg" and builds one record per file. It returns null rather than an empty list when
     * nothing matches.
     */
    private List<UserImportSongRecord> ListUserSongFileOnExternalStorageDevices()
    {
        List<UserImportSongRecord> userSongList = new ArrayList<UserImportSongRecord>();
        ArrayList<StorageDevInfo> storageDevList = StorageDevice.ListAll(mContext);
        if(storageDevList != null)
        {
            for(int i = 0; i < storageDevList.size(); i++) {
                String path = storageDevList.get(i).GetPath();
                File excuFile = new File(path);
                if (excuFile.exists()) {
                    if (!excuFile.isFile()) {                       // list  all directory files.
                        File[] files = excuFile.listFiles();
                        if (files != null) {
                            for (File subFile : files) {
                                String songFileNameFileExtention = subFile.getName();
                                PRINTF_DBG(path + ": " + songFileNameFileExtention);
                                if (subFile.isFile())                // if sub-file is a file.
                                {
                                    // Lower-casing is used only for the extension test; the
                                    // original name is passed to GetUserSongNode, so "Song_X.MP4"
                                    // keeps its case in SongName and MV.
                                    songFileNameFileExtention = songFileNameFileExtention.toLowerCase();
                                    if (songFileNameFileExtention.endsWith(".mp4")) // if is a mp4 format file.
                                    {
                                        UserImportSongRecord songNode = GetUserSongNode(path, subFile.getName());
                                        if (songNode != null)
                                            userSongList.add(songNode);
                                    } else if (songFileNameFileExtention.endsWith(".mpg")) // if is a mpg format file.
                                    {
                                        UserImportSongRecord songNode = GetUserSongNode(path, subFile.getName());
                                        if (songNode != null)
                                            userSongList.add(songNode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Callers test for null, not for an empty list.
        if(userSongList.size() == 0)
            userSongList = null;

        return userSongList;
    }

    /**
     * songLockTag is not used; this returns QueryUserSongSize under whatever lock flag
     * ListUserSong last set.
     */
    public int ReflashUserImportSong(boolean songLockTag)
    {
        return QueryUserSongSize();
    }

    /**
     * Inserts every number from 600000 to 609999 into EmptySongNo inside one transaction, reusing
     * one compiled statement and clearing its bindings each time. The transaction is marked
     * successful even after an exception, so rows inserted before it stay, and false is returned.
     */
    private boolean ResetSongNoTable()
    {
        boolean bRet = true;
        mSQLiteDB.beginTransaction();
        try {
            try {

                String EMPTY_SONGNO_TABLE_INSERT_SQL = "INSERT INTO " + EMPTY_SONGNO_TABLE + " (No) VALUES(?)";
                SQLiteStatement localStatement = mSQLiteDB.compileStatement(EMPTY_SONGNO_TABLE_INSERT_SQL);

                int i = USER_SONG_NO_LOWER;
                // Inclusive upper bound gives 10000 inserts.
                for (; i <= USER_SONG_NO_UPPER; i++)
                {
                    localStatement.bindString(1, Integer.toString(i));
                    localStatement.execute();
                    localStatement.clearBindings();
                }

            }catch (SQLiteException e){
                e.printStackTrace();
                Log.e(DBG_TAG, "CreateEmptySongNoTable() SQLiteException!");
                bRet = false;
            }
            mSQLiteDB.setTransactionSuccessful();
        }
        finally {
            mSQLiteDB.endTransaction();
        }

        return bRet;
    }

    /**
     * CREATE_IF_NECESSARY creates the file, and the plain CREATE TABLE statements fail if the
     * tables already exist. LoadUserImportSongDatabase calls this only when the file is absent.
     * Seeding the free-number table runs only after both tables were created.
     */
    private boolean CreateUserImportSongSqliteDB(String databasePath)
    {
        boolean bRet = true;

        try {

            // create SqliteDatabase.
            mSQLiteDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

            String USER_IMPORT_SONG_TABLE_CREATE_SQL = "CREATE TABLE "+ USER_IMPORT_SONG_TABLE+" ("
                    +"No VARCHAR(6),"
                    +"SongName NVARCHAR(40),"
                    +"Singer NVARCHAR(20),"
                    +"MV VARCHAR,"
                    +"MPC VARCHAR,"
                    +"MPD VARCHAR,"
                    +"LSF VARCHAR,"
                    +"Vocal VARCHAR(1),"
                    +"GuideSingChannel VARCHAR(1),"
                    +"SourceID VARCHAR(1),"
                    +"FileType VARCHAR(1),"
                    +"Status VARCHAR(1),"
                    +"Remark VARCHAR(16))";

            // create table of user_import_song
            mSQLiteDB.execSQL(USER_IMPORT_SONG_TABLE_CREATE_SQL);

            // create table of EmptySongNo
            String EMPTY_SONGNO_TABLE_CREATE_SQL = "CREATE TABLE "+ EMPTY_SONGNO_TABLE+" ("
                    +"No VARCHAR(6) UNIQUE )";

            mSQLiteDB.execSQL(EMPTY_SONGNO_TABLE_CREATE_SQL);
        }
        catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "CreateUserImportSongSqliteDB(): SQLite Exception.");
            bRet = false;
        }

        if(bRet)
            bRet = ResetSongNoTable();

        return bRet;
    }

    /**
     * Opens an existing file read-write without creating it; on failure it returns false, and
     * mSQLiteDB keeps its earlier value.
     */
    private boolean OpenUserImportSongSqliteDB(String databasePath)
    {
        boolean bRet = false;

        try {
            // open SqliteDatabase.
            mSQLiteDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            bRet = true;
        }
        catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "OpenUserImportSongSqliteDB(): SQLite Exception.");
        }

        return bRet;
    }

    /**
     * Removes one number from the free list; a number not present deletes nothing. Exceptions are
     * not caught here and reach the caller's handler.
     */
    private void DeleteTheNumberUsed(String no)
    {
        String SQL = "DELETE FROM " + EMPTY_SONGNO_TABLE + " WHERE No = ?";
        mSQLiteDB.execSQL(SQL, new Object[]{no});
    }

    /**
     * Stores each node as a 'u' row: FileType "5", MV = node FileName, empty MPC/MPD/LSF/Status
     * and Remark "USBDISK". Each inserted number is then taken out of EmptySongNo. It runs in one
     * transaction; an exception ends the loop, but rows already inserted are committed, and the
     * count of inserted rows is returned.
     */
    private int BatchInsertUserImportSongRecord(UserSongNode[] userSongs)
    {
        int records = 0;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "BatchInsertUserImportSongRecord(): database not enable!");
            return records;
        }

        if(userSongs == null)
            return records;
        if(userSongs.length == 0 )
            return records;

        mSQLiteDB.beginTransaction();
        try {
            try {
                // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                String USER_IMPORT_SONG_TABLE_INSERT_SQL = "INSERT INTO " + USER_IMPORT_SONG_TABLE + " (No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement localStatement = mSQLiteDB.compileStatement(USER_IMPORT_SONG_TABLE_INSERT_SQL);

                for (int i = 0; i < userSongs.length; i++) {

                    UserSongNode item = userSongs[i];
                    // Numbers are stored as decimal text, for example 600007 → "600007", the same
                    // form ResetSongNoTable used, so the later delete matches.
                    String no = Integer.toString(item.No);
                    localStatement.bindString(1, no);
                    localStatement.bindString(2, item.SongName);
                    localStatement.bindString(3, item.Singer);
                    localStatement.bindString(4, item.FileName);
                    localStatement.bindString(5, "");
                    localStatement.bindString(6, "");
                    localStatement.bindString(7, "");
                    localStatement.bindString(8, DEFAULT_VOCAL);
                    localStatement.bindString(9, "R");
                    localStatement.bindString(10, "u");
                    localStatement.bindString(11, "5");
                    localStatement.bindString(12, "");
                    localStatement.bindString(13, IMPORT_SOURCE_USBDISK);
                    localStatement.execute();

                    localStatement.clearBindings();

                    records++;
                    DeleteTheNumberUsed(no);
                }
            }catch (SQLiteException e){
                e.printStackTrace();
                Log.e(DBG_TAG, "BatchInsertUserImportSongRecord() INSERT SQLiteException!");
            }
            mSQLiteDB.setTransactionSuccessful();
        }
        finally {
            mSQLiteDB.endTransaction();
        }
        return records;
    }

    /**
     * Inserts 9000 generated 'u' rows numbered 600100..609099 (600000 + i + 100 for i up to 8999)
     * with FileType "A", and removes each number from the free list.
     */
    private int Test_BatchInsertRecordToImportSongDB()
    {
        int records = 0;
        mSQLiteDB.beginTransaction();
        try {
            try {
                // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                String USER_IMPORT_SONG_TABLE_INSERT_SQL = "INSERT INTO " + USER_IMPORT_SONG_TABLE + " (No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement localStatement = mSQLiteDB.compileStatement(USER_IMPORT_SONG_TABLE_INSERT_SQL);

                for (int i = 0; i < 9000; i++) {

                    String no = Integer.toString(USER_SONG_NO_LOWER+(i+100));
                    String path = Integer.toString(i);
                    localStatement.bindString(1, no);
                    localStatement.bindString(2, "SongName"+no);
                    localStatement.bindString(3, "Singer"+no);
                    localStatement.bindString(4, "MTV"+path+".mp4");
                    localStatement.bindString(5, "MPC"+path+".mp3");
                    localStatement.bindString(6, "MPD"+path+".mp3");
                    localStatement.bindString(7, "LSF"+path+"dlsf");
                    localStatement.bindString(8, DEFAULT_VOCAL);
                    localStatement.bindString(9, "C");
                    localStatement.bindString(10, "u");
                    localStatement.bindString(11, "A");
                    localStatement.bindString(12, "");
                    localStatement.bindString(13, "test");
                    localStatement.execute();

                    localStatement.clearBindings();

                    records++;

                    DeleteTheNumberUsed(no);
                }
            }catch (SQLiteException e){
                e.printStackTrace();
                Log.e(DBG_TAG, "Test_BatchInsertRecordToImportSongDB() SQLiteException.");
            }
            mSQLiteDB.setTransactionSuccessful();
        }
        finally {
            mSQLiteDB.endTransaction();
        }

        Log.d(DBG_TAG,"Test_BatchInsertRecordToImportSongDB() Num:" + records);
        return records;
    }

    /**
     * Copies records field by field into new rows with an empty Status, leaving EmptySongNo
     * untouched. It returns 0 for a disabled database or a null or empty list, and otherwise the
     * number inserted before any SQLite error. As with the other batch inserts, a mid-loop error
     * still commits the earlier rows.
     */
    private int BatchInsertRecordToImportSongDB(List<UserImportSongRecord> InserRecordList)
    {
        int records = 0;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "BatchInsertRecordToImportSongDB(): database not enable!");
            return records;
        }

        if(InserRecordList == null)
            return records;
        if(InserRecordList.size() == 0 )
            return records;

        mSQLiteDB.beginTransaction();
        try {
            try {
                // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                String USER_IMPORT_SONG_TABLE_INSERT_SQL = "INSERT INTO " + USER_IMPORT_SONG_TABLE + " (No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement localStatement = mSQLiteDB.compileStatement(USER_IMPORT_SONG_TABLE_INSERT_SQL);

                for (int i = 0; i < InserRecordList.size(); i++) {

                    UserImportSongRecord record = InserRecordList.get(i);
                    localStatement.bindString(1, record.No);
                    localStatement.bindString(2, record.SongName);
                    localStatement.bindString(3, record.Singer);
                    localStatement.bindString(4, record.MV);
                    localStatement.bindString(5, record.MPC);
                    localStatement.bindString(6, record.MPD);
                    localStatement.bindString(7, record.LSF);
                    localStatement.bindString(8, record.Vocal);
                    localStatement.bindString(9, record.GuideSingChannel);
                    localStatement.bindString(10, record.SourceID);
                    localStatement.bindString(11, record.FileType);
                    localStatement.bindString(12, "");
                    localStatement.bindString(13, record.Remark);
                    localStatement.execute();

                    localStatement.clearBindings();

                    records++;
                }
            }catch (SQLiteException e){
                e.printStackTrace();
                Log.e(DBG_TAG, "BatchInsertRecordToImportSongDB() SQLiteException.");
            }
            mSQLiteDB.setTransactionSuccessful();
        }
        finally {
            mSQLiteDB.endTransaction();
        }
        return records;
    }

    /**
     * While the database is enabled, this deletes every row whose SourceID is not 'u' before
     * closing, so only numbered songs remain in the file. Scanned and external rows are re-added
     * by ListUserSong and MergeExternalDatabase.
     */
    private void CloseUserImportSongSqliteDatabase()
    {
        if(mSQLiteDB != null)
        {
            if(mIsSQLiteDBEnable)
            {
                try {
                    String USER_IMPORT_SONG_DELETE_SQL = "DELETE FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID <> 'u'";
                    mSQLiteDB.execSQL(USER_IMPORT_SONG_DELETE_SQL);
                }catch (SQLiteException e){
                    e.printStackTrace();
                    Log.e(DBG_TAG, "CloseUserImportSongSqliteDatabase() SQLiteException.");
                }
            }
            mSQLiteDB.close();
            mSQLiteDB = null;
        }
    }

    /**
     * Order matters: folders first, then the database. A missing database file is created and
     * seeded, and the serialized node file from the mtv folder is imported once, at creation only;
     * an existing file is simply opened. The import result is ignored, and the return value and
     * mIsSQLiteDBEnable both reflect only folder and database success.
     */
    public boolean LoadUserImportSongDatabase(String StorageDeviceDir)
    {
        //1. create and check folder.
        if(!UserImportSongFolderCheckAndCreate(StorageDeviceDir))
            return false;

        String userImportSongDBfilePath = GetUserImportSongDBFilePath(StorageDeviceDir);
        File dbFile = new File(userImportSongDBfilePath);

        if(!dbFile.exists()) {
            mIsSQLiteDBEnable = CreateUserImportSongSqliteDB(userImportSongDBfilePath);
            if(!mIsSQLiteDBEnable)
            {
                return false;
            }
            // add user song database file for import to sqlite database.
            String userSong_database_fileName = StorageDeviceDir+"/"+USER_FOLDER_NAME+"/"+USER_SONG_MV_FOLDER_NAME+"/"+USER_SONG_DATABASE_FILENAME;
            UserSongNode[] userSongNodeArray = ReadFromFile(userSong_database_fileName);
            if(userSongNodeArray != null)
            {
                BatchInsertUserImportSongRecord(userSongNodeArray);
            }
        }
        else
        {
            mIsSQLiteDBEnable = OpenUserImportSongSqliteDB(userImportSongDBfilePath);
            if(!mIsSQLiteDBEnable)
                return  false;

        }

        return true;
    }

    /**
     * Clears the rows that came from the external databases; MergeExternalDatabase calls this
     * before re-inserting them.
     */
    private boolean RemoveAllSongOfExternalDatabase()
    {
        boolean bRet = true;
        try {
            String sql = "DELETE FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID = 'E'";
            mSQLiteDB.execSQL(sql);
        }catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "RemoveAllSongOfExternalDatabase() SQLiteException.");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Clears the rows that came from scanning storage roots; ListUserSong calls this before
     * re-inserting the new scan.
     */
    private boolean RemoveAllSongOfUsbDisk()
    {
        boolean bRet = true;
        try {
            String sql = "DELETE FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID = 'U'";
            mSQLiteDB.execSQL(sql);
        }catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "RemoveAllSongOfUsbDisk() SQLiteException.");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Opens the given file read-only and reads the six columns of its "audios" table. The columns
     * map as musicid→No, name→SongName, artist→Singer, path→MV, originpath→MPD and musicpath→MPC,
     * with SourceID "E" and FileType "A". It returns null if the file is missing or a SQLite error
     * occurs. It also returns null if the columns are absent or there are no rows.
     */
    private List<UserImportSongRecord> LoadExtDBofTLKG(String filePath)
    {

        List<UserImportSongRecord> extUserSongRecordlist = null;

        File file = new File(filePath);
        if(!file.exists())
        {
            return null;
        }

        SQLiteDatabase ExtSQLiteDatabase = null;
        Cursor cursor = null;
        try {
            ExtSQLiteDatabase = SQLiteDatabase.openDatabase(filePath,null,SQLiteDatabase.OPEN_READONLY);

            String EXT_SONG_DATABASE_QUERY_SQL = "SELECT musicid,name,artist,path,originpath,musicpath FROM audios";

            cursor = ExtSQLiteDatabase.rawQuery(EXT_SONG_DATABASE_QUERY_SQL, null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0 && cursor.moveToFirst()){

                    int musicid   = cursor.getColumnIndex("musicid");
                    int name      = cursor.getColumnIndex("name");
                    int artist    = cursor.getColumnIndex("artist");
                    int path      = cursor.getColumnIndex("path");
                    int originpath= cursor.getColumnIndex("originpath");
                    int musicpath = cursor.getColumnIndex("musicpath");

                    if (musicid != -1 && name != -1 && artist != -1 && path != -1
                            && originpath != -1 && musicpath != -1) {
                        extUserSongRecordlist = new ArrayList<UserImportSongRecord>();
                        do {
                            String No = cursor.getString(musicid);
                            String Name = cursor.getString(name);
                            String Artist = cursor.getString(artist);
                            String Path = cursor.getString(path);
                            String OriginPath = cursor.getString(originpath);
                            String MusicPath = cursor.getString(musicpath);

                            // In a do-while loop, continue jumps to the moveToNext() test, so a
                            // row with any null column is skipped without ending the loop.
                            if(No == null || Name == null || Artist == null || Path == null
                                    || OriginPath == null || MusicPath == null)
                                continue;

                            // user song record.
                            // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                            UserImportSongRecord record = new UserImportSongRecord();
                            record.No = No;
                            record.SongName = Name;
                            record.Singer = Artist;
                            record.MV = Path;
                            record.MPD = OriginPath;
                            record.MPC = MusicPath;
                            record.Vocal = DEFAULT_VOCAL;
                            record.GuideSingChannel = "C";
                            record.SourceID = "E";
                            record.FileType = "A";
                            // Remark is the lookup key used later: musicid "42" gives "TLKG42".
                            // SQLite does not enforce the VARCHAR(16) length, so a longer value is
                            // still stored.
                            record.Remark = "TLKG"+No;

                            extUserSongRecordlist.add(record);

                        } while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
            ExtSQLiteDatabase.close();

        }catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG,"LoadExtDBofTLKG():SQLiteException.");
            if(cursor != null)
                cursor.close();
            if(ExtSQLiteDatabase != null)
                ExtSQLiteDatabase.close();
            return null;
        }
        return extUserSongRecordlist;
    }
    // *
    // * @brief load external database user song.
    // * @param void.
    // * @return void.
    //

    public void LoadExternalDatabase()
    {
        // 1. load external database.
        try {
            // clean external database record list.
            if (!mExternalDatabaseRecordList.isEmpty())
                mExternalDatabaseRecordList.clear();

            // load database from tlcy external disk.
            List<UserImportSongRecord> tlcyExtUserSong = LoadExtDBofTLKG(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TLKG_APP_DIRECTORY_NAME + "/tlcydb.db");
            // mExternalDatabaseRecordList was cleared just above, so repeated calls do not pile
            // up. Records from tlcydb.db come first, then those from tldb.db, with no removal of
            // duplicates. Either file may be missing, which just adds nothing.
            int i = 0;
            if(tlcyExtUserSong != null) {
                for (; i < tlcyExtUserSong.size(); i++) {
                    mExternalDatabaseRecordList.add(tlcyExtUserSong.get(i));
                }
            }

            // load database from tlky external disk.
            List<UserImportSongRecord> tlkyExtUserSong = LoadExtDBofTLKG(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TLKG_APP_DIRECTORY_NAME + "/tldb.db");
            if(tlkyExtUserSong != null) {
                for (i = 0; i < tlkyExtUserSong.size(); i++) {
                    mExternalDatabaseRecordList.add(tlkyExtUserSong.get(i));
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG,"LoadExternalDatabase():Exception.");
            return;
        }
    }
    // *
    // * @brief merge external song to user_song_database.
    // * @param void.
    // * @return void.
    //

    public void MergeExternalDatabase()
    {
        // Needs the database enabled. It removes all 'E' rows and then inserts the current
        // external list, so it reflects the last LoadExternalDatabase call; with an empty list the
        // 'E' rows are simply removed.
        if(!mIsSQLiteDBEnable)
        {
            Log.d(DBG_TAG,"MergeExternalDatabase(): user import song db disable.");
            return;
        }

        RemoveAllSongOfExternalDatabase();
        if(!mExternalDatabaseRecordList.isEmpty()) {
            // 2. save external database.
            BatchInsertRecordToImportSongDB(mExternalDatabaseRecordList);
        }
    }

    public boolean SaveUserImportSongDatabase(String StorageDeviceDir)
    {
        return  true;
    }

    /**
     * Afterwards both record lists are null and the database is closed, so methods that read those
     * lists or mSQLiteDB must not be called on this object again.
     */
    public void Release()
    {
        if(!mUserSongRecordList.isEmpty())
            mUserSongRecordList.clear();
        mUserSongRecordList = null;

        if(!mExternalDatabaseRecordList.isEmpty())
            mExternalDatabaseRecordList.clear();
        mExternalDatabaseRecordList = null;

        CloseUserImportSongSqliteDatabase();
    }

    /**
     * Stores the lock flag, then rebuilds mUserSongRecordList from a fresh storage scan. With the
     * database on, the 'U' rows are replaced by the scan. With it off, the external records are
     * appended to the in-memory list instead. With the database off, 3 scanned files plus 4
     * external records make the returned size 7.
     */
    public int ListUserSong(boolean songLockTag)
    {
        mUserImportSongLockFlag = songLockTag;

        if(!mUserSongRecordList.isEmpty())
            mUserSongRecordList.clear();

        List<UserImportSongRecord> usb_UserSong = ListUserSongFileOnExternalStorageDevices();
        if(usb_UserSong != null) {

            for (int i = 0; i < usb_UserSong.size(); i++) {
                mUserSongRecordList.add(usb_UserSong.get(i));
            }

        }

        if(mIsSQLiteDBEnable)
        {
            RemoveAllSongOfUsbDisk();
            // A scan that found nothing passes null, which inserts nothing, so the old 'U' rows
            // are just removed.
            BatchInsertRecordToImportSongDB(usb_UserSong);
        }
        else
        {
            if(mExternalDatabaseRecordList.size() > 0)
            {
                for(int i = 0; i < mExternalDatabaseRecordList.size(); i++)
                    mUserSongRecordList.add(mExternalDatabaseRecordList.get(i));
            }
        }

        return QueryUserSongSize();
    }

    /**
     * Inner (non-static) holder for the MV, MPC, MPD and LSF paths of one song; each path starts
     * as an empty string until a query fills it.
     */
    public  class UserSongFilePathData
    {
        public String MV;
        public String MPC;
        public String MPD;
        public String LSF;

        UserSongFilePathData()
        {
            MV = "";
            MPC = "";
            MPD = "";
            LSF = "";
        }
    }

    /**
     * Looks up the 'u' row with this number and returns its MV, MPC and MPD values; LSF is left
     * empty. It returns null when no row matches or on a SQLite error, and it expects mSQLiteDB to
     * be open.
     */
    private UserSongFilePathData QueryUserImportSongFileName(String No)
    {
        UserSongFilePathData songFilePathData = null;
        String USER_IMPORT_SONG_FILENAME_QUERY_SQL = "SELECT MV,MPC,MPD FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID = 'u' AND No = ?";
        try{
            Cursor cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_FILENAME_QUERY_SQL, new String[]{String.valueOf(No)});
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {

                        int MV_INDEX = cursor.getColumnIndex("MV");
                        int MPC_INDEX = cursor.getColumnIndex("MPC");
                        int MPD_INDEX = cursor.getColumnIndex("MPD");

                        if(MV_INDEX != -1 && MPC_INDEX != -1 && MPD_INDEX != -1)
                        {
                            songFilePathData = new UserSongFilePathData();
                            songFilePathData.MV = cursor.getString(MV_INDEX);
                            songFilePathData.MPC = cursor.getString(MPC_INDEX);
                            songFilePathData.MPD = cursor.getString(MPD_INDEX);
                        }
                    }
                }

                cursor.close();
            }
        }catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "QueryUserImportSongFileName(): SQLiteException.");
        }

        return songFilePathData;
    }

    /**
     * Also true when the path names a directory.
     */
    private boolean IsFileExist(String filePath)
    {

        File file = new File(filePath);
        if(file.exists())
            return true;

        return false;
    }

    /**
     * Relocates a stored path to whichever storage device now holds it. The path is cut at "/" +
     * TLKG_APP_DIRECTORY_NAME, and each device root is tried with the remaining suffix, returning
     * the first that exists. For "/mnt/a/" + dir + "/x.mp4", the suffix "/" + dir + "/x.mp4" is
     * appended to each device root in turn. It returns null when the folder name is not in the
     * path, and "" when no device has the file.
     */
    private String SearchSongFileOfTLKG(String queryFilePath)
    {
        PRINTF_DBG("SearchSongFileOfTLKG(I): " + queryFilePath);

        // Searching with the leading slash matches the folder name only at the start of a path
        // segment.
        int tlkgIndex = queryFilePath.indexOf("/"+TLKG_APP_DIRECTORY_NAME);
        if(tlkgIndex == -1)
        {
            Log.e(DBG_TAG, "VerifySongFilePathOfTLKG(): Invalid Index Of String.");
            return null;
        }

        try {
            queryFilePath = queryFilePath.substring(tlkgIndex);
        }catch (IndexOutOfBoundsException e) {
            Log.e(DBG_TAG, "VerifySongFilePathOfTLKG(): IndexOutOfBoundsException.");
            return null;
        }

        ArrayList<StorageDevInfo> storageDevInfoList = StorageDevice.ListAll(mContext);
        if(storageDevInfoList != null)
        {
            for(int i = 0; i < storageDevInfoList.size(); i++)
            {
                String filePath = storageDevInfoList.get(i).GetPath() + queryFilePath;
                if(IsFileExist(filePath))
                {
                    queryFilePath = filePath;
                    PRINTF_DBG("SearchSongFileOfTLKG(O): " + queryFilePath);
                    return queryFilePath;
                }
            }
        }
        queryFilePath = "";
        PRINTF_DBG("SearchSongFileOfTLKG(O): " + queryFilePath);
        return queryFilePath;
    }

    /**
     * For SourceID "E", the first external record whose Remark equals fileParam supplies MV, MPD
     * and MPC. Each file that no longer exists is searched for on the storage devices, and a path
     * found that way is written back into the cached record. A component found nowhere comes back
     * as "" or null. For "u", the paths come from the database by number; any other SourceID,
     * including "U", gives null.
     */
    public UserSongFilePathData QueryFilePathOfUserSongFileTypeA(String SourceID , String fileParam)
    {

        UserSongFilePathData record = null;
        if(SourceID.compareTo("E") == 0) // tlkg user song.
        {
            if(mExternalDatabaseRecordList.size() > 0)
            {
                for(int i = 0; i < mExternalDatabaseRecordList.size(); i++)
                {
                    // has query the record.
                    UserImportSongRecord songRecord = mExternalDatabaseRecordList.get(i);
                    if(songRecord.Remark.compareTo(fileParam) == 0)
                    {
                        record = new UserSongFilePathData();
                        // check mv file.
                        record.MV = songRecord.MV;
                        if(!IsFileExist(songRecord.MV)) {
                            record.MV = SearchSongFileOfTLKG(songRecord.MV);
                            if(record.MV != null && record.MV.length() > 0)
                                songRecord.MV = record.MV;
                        }

                        // check mp3 vocal file.
                        record.MPD = songRecord.MPD;
                        if(!IsFileExist(songRecord.MPD)) {
                            record.MPD = SearchSongFileOfTLKG(songRecord.MPD);
                            if(record.MPD != null && record.MPD.length() > 0)
                                songRecord.MPD = record.MPD;
                        }

                        // check mp3 karaoke file.
                        record.MPC = songRecord.MPC;
                        if(!IsFileExist(songRecord.MPC)) {
                            record.MPC = SearchSongFileOfTLKG(songRecord.MPC);
                            if(record.MPC != null && record.MPC.length() > 0)
                                songRecord.MPC = record.MPC;
                        }

                        break;
                    }
                }
            }
        }
        else if(SourceID.compareTo("u") == 0) // local user song.
        {
            record = QueryUserImportSongFileName(fileParam);
        }

        return record;
    }

    /**
     * With the database off, this returns the in-memory list size; otherwise it counts rows,
     * leaving out 'u' rows while locked. With 5 'u', 3 'U' and 2 'E' rows it returns 5 when locked
     * and 10 when unlocked. It returns -1 on a SQLite error.
     */
    private int QueryUserSongSize()
    {
        if(!mIsSQLiteDBEnable)
        {
            return mUserSongRecordList.size();
        }

        int songSize = 0;
        try {
            String USER_IMPORT_SONG_COUNT_QUERY_SQL = "SELECT COUNT(*) FROM " + USER_IMPORT_SONG_TABLE;
            String KTV_SONG_LOCK = " WHERE SourceID <> 'u'";

            USER_IMPORT_SONG_COUNT_QUERY_SQL += (mUserImportSongLockFlag) ? (KTV_SONG_LOCK) : ("");
            Cursor cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_COUNT_QUERY_SQL, null);
            if (cursor != null)
            {
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        songSize = cursor.getInt(0);
                    }
                }
                cursor.close();
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "QueryUserSongSize():SQLiteException.");
            return -1;
        }

        return songSize;
    }

    /**
     * Returns the smallest free number, or null when the database is off, the table is empty or
     * the query fails. The ordering is by text, which matches numeric order because every entry
     * has six digits: after "600000" and "600001" are taken, "600002" is returned.
     */
    public String QueryEmptyRecordSongNo()
    {
        String no = null;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "QueryEmptyRecordSongNo():user import song db disbale.");
            return no;
        }

        try{
            String EMPTYSONGNO_QUERY_SQL  = "SELECT * FROM " + EMPTY_SONGNO_TABLE + " ORDER BY No ASC LIMIT 0,1";
            Cursor cursor = mSQLiteDB.rawQuery(EMPTYSONGNO_QUERY_SQL, null);
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        no = cursor.getString(0);
                    }
                }
                cursor.close();
            }
        }catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "QueryEmptyRecordSongNo(): SQLiteException.");
        }

        return no;
    }

    /**
     * Returns how many 'u' rows use this number: 0 means free, 1 or more means taken, and -1 means
     * the database is off. A SQLite error also leaves the result at -1.
     */
    public int QuerySongNoIsUsed(String no)
    {
        int count = -1;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "QuerySongNoIsUsed():user import song db disbale.");
            return count;
        }

        try{
            String SQL  = "SELECT COUNT(*) FROM " + USER_IMPORT_SONG_TABLE +" WHERE SourceID = 'u' AND No = ?";
            Cursor cursor = mSQLiteDB.rawQuery(SQL, new String[]{String.valueOf(no)});
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                }
                cursor.close();
            }
        }catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "QuerySonhNoIsUsed(): SQLiteException.");
        }

        return count;
    }

    /**
     * Accepts exactly six ASCII digits (0x30..0x39) starting with "60", which is the range
     * 600000..609999. "601234" passes, while "610000" and "60123" fail; a null argument throws on
     * length().
     */
    public boolean IsSongNoValid(String no)
    {
        if(no.length() != 6)
            return false;

        char[] c = no.toCharArray();
        if(c == null)
        {
            Log.e(DBG_TAG, "IsSongNoValid(): String To CharArray Error.");
            return false;
        }
        int i = 0;
        for(; i < c.length; i++)
        {
            if(c[i] < 0x30 || c[i] > 0x39)
                return false;
        }

        if(c[0] == '6' && c[1] == '0')
            return true;

        return false;
    }

    /**
     * Inserts the record as given and then removes its number from the free list, without a
     * transaction. If the second step fails, the row stays and false is returned. Every bound
     * field must be non-null, because SQLiteStatement.bindString rejects null with
     * IllegalArgumentException, which this catch does not handle.
     */
    public boolean InsertUserImportSongRecord(UserImportSongRecord importSongRecord)
    {
        boolean bRet = false;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "InsertUserImportSongRecord():user import song db disbale.");
            return bRet;
        }

        String EMPTYSONGNO_DELETE_SQL = "DELETE FROM " + EMPTY_SONGNO_TABLE + " WHERE No = ?";
        try {
            // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
            String USER_IMPORT_SONG_TABLE_INSERT_SQL = "INSERT INTO " + USER_IMPORT_SONG_TABLE + " (No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement localStatement = mSQLiteDB.compileStatement(USER_IMPORT_SONG_TABLE_INSERT_SQL);

            localStatement.bindString(1, importSongRecord.No);
            localStatement.bindString(2, importSongRecord.SongName);
            localStatement.bindString(3, importSongRecord.Singer);
            localStatement.bindString(4, importSongRecord.MV);
            localStatement.bindString(5, importSongRecord.MPC);
            localStatement.bindString(6, importSongRecord.MPD);
            localStatement.bindString(7, importSongRecord.LSF);
            localStatement.bindString(8, importSongRecord.Vocal);
            localStatement.bindString(9, importSongRecord.GuideSingChannel);
            localStatement.bindString(10,importSongRecord.SourceID);
            localStatement.bindString(11,importSongRecord.FileType);
            localStatement.bindString(12,"");
            localStatement.bindString(13,importSongRecord.Remark);
            localStatement.execute();
            localStatement.clearBindings();
            // delete record.
            mSQLiteDB.execSQL(EMPTYSONGNO_DELETE_SQL, new Object[]{importSongRecord.No});

            bRet = true;
        }catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "InsertUserImportSongRecord() SQLiteException.");
        }

        return  bRet;
    }

    /**
     * Deletes the 'u' row and puts the number back into EmptySongNo, even when no row existed. If
     * the number is already free, the UNIQUE constraint fails after the row is already gone, and
     * false is returned.
     */
    public boolean DeleteUserImportSongRecord(String no)
    {
        boolean bRet = false;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "DeleteUserImportSongRecord():user import song db disbale.");
            return bRet;
        }
        String USER_IMPORT_SONG_TABLE_DELETE_SQL = "DELETE FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID = 'u' AND No = ?";
        try {
            mSQLiteDB.execSQL(USER_IMPORT_SONG_TABLE_DELETE_SQL, new Object[]{no});

            // insert record.
            String EMPTY_SONGNO_TABLE_INSERT_SQL = "INSERT INTO " + EMPTY_SONGNO_TABLE + " (No) VALUES(?)";
            SQLiteStatement localStatement = mSQLiteDB.compileStatement(EMPTY_SONGNO_TABLE_INSERT_SQL);

            localStatement.bindString(1, no);
            localStatement.execute();
            localStatement.clearBindings();

            bRet = true;
        }catch (SQLiteException e){
            e.printStackTrace();
            Log.e(DBG_TAG, "DeleteUserImportSongRecord() SQLiteException.");
        }

        return  bRet;
    }

    /**
     * For "E", this sums the sizes of the MV, MPC and MPD files of the record whose Remark equals
     * fileParam, relocating any missing file first and caching the found path. For example, 10 MB
     * + 3 MB + 3 MB gives 16 MB. It returns -2 if any file is found nowhere, and -1 for no
     * matching record or an empty list. For "U", fileParam is a full path and its size or -2 is
     * returned; any other SourceID, including lower-case "u", gives -1.
     */
    public long GetUserSongFileSize(String sourceID, String fileParam)
    {
        if(sourceID.compareTo("E") == 0)  // tlkg user song.
        {
            if(mExternalDatabaseRecordList.size() <= 0)
                return -1;

            for(int i = 0; i < mExternalDatabaseRecordList.size(); i++)
            {
                // has query the record.
                UserImportSongRecord songRecord = mExternalDatabaseRecordList.get(i);
                if(songRecord.Remark.compareTo(fileParam) == 0)
                {
                    File file = null;
                    long combineSize = 0;
                        if(true) {
                            // query MV file size.
                            if(!IsFileExist(songRecord.MV)) {
                                String filePath = SearchSongFileOfTLKG(songRecord.MV);
                                if(filePath == null || filePath.length() == 0)
                                {
                                    Log.e(DBG_TAG, "GetUserSongFileSize(): MV file not exist." + songRecord.MV);
                                    return -2;
                                }
                                songRecord.MV = filePath;
                            }

                            file = new File(songRecord.MV);
                            if (file.exists()) {
                                combineSize += file.length();
                            }
                            else
                            {
                                Log.e(DBG_TAG, "GetUserSongFileSize(): MV file not exist." + songRecord.MV);
                                return -2;
                            }
                        }
                    if(true){
                        // query MPC file size.
                        if(!IsFileExist(songRecord.MPC)) {
                            String filePath = SearchSongFileOfTLKG(songRecord.MPC);
                            if(filePath == null || filePath.length() == 0)
                            {
                                Log.e(DBG_TAG, "GetUserSongFileSize(): Kala file not exist." + songRecord.MPC);
                                return -2;
                            }
                            songRecord.MPC = filePath;
                        }

                        file = new File(songRecord.MPC);
                        if (file.exists()) {
                            combineSize += file.length();
                        }
                        else
                        {
                            Log.e(DBG_TAG, "GetUserSongFileSize(): Kala file not exist." + songRecord.MPC);
                            return -2;
                        }
                    }
                    if(true){
                        // query MPD file size.
                        if(!IsFileExist(songRecord.MPD)) {
                            String filePath = SearchSongFileOfTLKG(songRecord.MPD);
                            if(filePath == null || filePath.length() == 0)
                            {
                                Log.e(DBG_TAG, "GetUserSongFileSize(): Vocal file not exist." + songRecord.MPD);
                                return -2;
                            }
                            songRecord.MPD = filePath;
                        }

                        file = new File(songRecord.MPD);
                        if (file.exists()) {
                            combineSize += file.length();
                        }
                        else
                        {
                            Log.e(DBG_TAG, "GetUserSongFileSize(): Vocal file not exist." + songRecord.MPD);
                            return -2;
                        }
                    }
                    return combineSize;
                }
            }

            return -1;
        }
        else if(sourceID.compareTo("U") == 0) // usb user song.
        {
            File file = new File(fileParam);
            if(file.exists())
            {
                return file.length();
            }
            else
            {
                Log.e(DBG_TAG, "GetUserSongFileSize(): usb-disk file not exist." + fileParam);
                return -2;
            }
        }
        else
        {
            Log.e(DBG_TAG, "GetUserSongFileSize(): Invalid Argument \'SourceID\'.");
        }

        return -1;
    }

    /**
     * Builds a new SongRecord for every 'u' row regardless of the lock flag, using the same
     * FileName rule as QueryUserSongRecord. Unlike that method it does not set SongFileOwner. It
     * returns null when the database is off, the table has no 'u' rows, the columns are missing or
     * a SQLite error occurs.
     */
    public ArrayList<SongRecord> ExportUserImportSongAllRecord()
    {
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "ExportUserImportSongAllRecord():user import song db disbale.");
            return null;
        }

        ArrayList<SongRecord> recordList = null;
        try{
            String USER_IMPORT_SONG_QUERY_SQL = "SELECT * FROM " + USER_IMPORT_SONG_TABLE +" WHERE SourceID = 'u'";
            Cursor cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_QUERY_SQL, null);
            if(cursor != null)
            {
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                {
                    // get the indexs.
                    int No_INDEX = cursor.getColumnIndex("No");
                    int SongName_INDEX = cursor.getColumnIndex("SongName");
                    int Singer_INDEX = cursor.getColumnIndex("Singer");
                    int MV_INDEX = cursor.getColumnIndex("MV");
                    int MPC_INDEX = cursor.getColumnIndex("MPC");
                    int MPD_INDEX = cursor.getColumnIndex("MPD");
                    int LSF_INDEX = cursor.getColumnIndex("LSF");
                    int VOCAL_INDEX = cursor.getColumnIndex("Vocal");
                    int GuideSingChannel_INDEX = cursor.getColumnIndex("GuideSingChannel");
                    int SourceID_INDEX = cursor.getColumnIndex("SourceID");
                    int FileType_INDEX = cursor.getColumnIndex("FileType");
                    int REMARK_INDEX = cursor.getColumnIndex("Remark");

                    if(No_INDEX != -1 && SongName_INDEX != -1 && Singer_INDEX != -1
                            && MV_INDEX != -1 && MPC_INDEX != -1 && MPD_INDEX != -1
                            && LSF_INDEX != -1 && VOCAL_INDEX != -1 && GuideSingChannel_INDEX != -1
                            && SourceID_INDEX != -1 && FileType_INDEX != -1 && REMARK_INDEX != -1)
                    {
                        recordList = new ArrayList<SongRecord>();
                        do{
                            SongRecord record = new SongRecord();

                            {
                                // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
                                record.SourceID = cursor.getString(SourceID_INDEX);
                                record.FileType = cursor.getString(FileType_INDEX);
                            }

                            if(record.SourceID.compareTo("u")==0)
                            {
                                record.No = cursor.getString(No_INDEX);

                                if(record.FileType.compareTo("5")==0)
                                    record.FileName =  cursor.getString(MV_INDEX);
                                else
                                    record.FileName =  cursor.getString(No_INDEX);
                            }
                            else
                            {
                                record.No = "";
                                if(record.FileType.compareTo("5")==0)
                                    record.FileName =  cursor.getString(MV_INDEX);
                                else
                                    record.FileName =  cursor.getString(REMARK_INDEX);
                            }

                            {
                                record.SongType = "";
                                record.SongName = cursor.getString(SongName_INDEX);
                                record.Singer = cursor.getString(Singer_INDEX);
                                record.SongWriting = "";
                                record.SongCompose = "";
                                record.Vocal = cursor.getString(VOCAL_INDEX);
                                record.GuideSingChannel = cursor.getString(GuideSingChannel_INDEX);
                                record.BgVideoID = "";
                                record.SongCounter = 0;
                                record.SerialNo = 0;
                            }

                            recordList.add(record);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch(SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "ExportUserImportSongAllRecord(): SQLiteException.");
            return null;
        }
        return recordList;
    }

    /**
     * Reads the song's file names from the database and deletes each non-empty one from its folder
     * under storagePath. It returns true even if a file was absent or could not be deleted. The
     * database row itself is left in place; DeleteUserImportSongRecord removes that.
     */
    public boolean DeleteUserImportSongFile(String storagePath, String No)
    {
        UserSongFilePathData path = QueryUserImportSongFileName(No);
        if(path == null)
        {
            Log.e(DBG_TAG, "DeleteUserImportSongFile(): not found song file info, No:" + No);
            return false;
        }

        if(path.MV.length() > 0)
        {
            // MV is treated as a bare file name inside the mtv folder: "us600012.mp4" becomes
            // "<storagePath>/user/mtv/us600012.mp4".
            String filePath = GetUserImportMVfileDirectory(storagePath) + "/" + path.MV;
            File file = new File(filePath);
            if(file.exists())
                file.delete();
        }

        if(path.MPC.length() > 0)
        {
            String filePath = GetUserImportMPCfileDirectory(storagePath) + "/" + path.MPC;
            File file = new File(filePath);
            if(file.exists())
                file.delete();
        }

        if(path.MPD.length() > 0)
        {
            String filePath = GetUserImportMPDfileDirectory(storagePath) + "/" + path.MPD;
            File file = new File(filePath);
            if(file.exists())
                file.delete();
        }

        return  true;
    }

    /**
     * Returns the full 'u' row with this number as a new record, or null when the database is off,
     * no row matches or the query fails.
     */
    private UserImportSongRecord QueryUserImportSongRecordByNo(String No)
    {
        UserImportSongRecord songRecord = null;
        if(!mIsSQLiteDBEnable)
        {
            Log.e(DBG_TAG, "QueryUserImportSongRecordByNo():user import song db disbale.");
            return songRecord;
        }
        // No,SongName,Singer,MV,MPC,MPD,LSF,Vocal,GuideSingChannel,SourceID,FileType,Status,Remark
        String USER_IMPORT_SONG_QUERY_SQL = "SELECT * FROM " + USER_IMPORT_SONG_TABLE + " WHERE SourceID = 'u' AND No = ?";
        Cursor cursor = null;
        try {
            cursor = mSQLiteDB.rawQuery(USER_IMPORT_SONG_QUERY_SQL, new String[]{String.valueOf(No)});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int No_INDEX = cursor.getColumnIndex("No");
                    int SongName_INDEX = cursor.getColumnIndex("SongName");
                    int Singer_INDEX = cursor.getColumnIndex("Singer");
                    int MV_INDEX = cursor.getColumnIndex("MV");
                    int MPC_INDEX = cursor.getColumnIndex("MPC");
                    int MPD_INDEX = cursor.getColumnIndex("MPD");
                    int LSF_INDEX = cursor.getColumnIndex("LSF");
                    int VOCAL_INDEX = cursor.getColumnIndex("Vocal");
                    int GUIDESINGCHANNEL_INDEX = cursor.getColumnIndex("GuideSingChannel");
                    int SOURCEID_INDEX = cursor.getColumnIndex("SourceID");
                    int FILETYPE_INDEX = cursor.getColumnIndex("FileType");
                    int REMARK_INDEX = cursor.getColumnIndex("Remark");

                    if(No_INDEX != -1 && SongName_INDEX != -1 && Singer_INDEX != -1
                            && MV_INDEX != -1 && MPC_INDEX != -1 && MPD_INDEX != -1
                            && LSF_INDEX != -1 && VOCAL_INDEX != -1 && GUIDESINGCHANNEL_INDEX != -1
                            && SOURCEID_INDEX != -1 && FILETYPE_INDEX != -1 && REMARK_INDEX != -1)
                    {
                        songRecord = new UserImportSongRecord();

                        songRecord.No = cursor.getString(No_INDEX);
                        songRecord.SongName = cursor.getString(SongName_INDEX);
                        songRecord.Singer = cursor.getString(Singer_INDEX);
                        songRecord.MV = cursor.getString(MV_INDEX);
                        songRecord.MPC = cursor.getString(MPC_INDEX);
                        songRecord.MPD = cursor.getString(MPD_INDEX);
                        songRecord.LSF = cursor.getString(LSF_INDEX);
                        songRecord.Vocal = cursor.getString(VOCAL_INDEX);
                        songRecord.GuideSingChannel = cursor.getString(GUIDESINGCHANNEL_INDEX);
                        songRecord.SourceID = cursor.getString(SOURCEID_INDEX);
                        songRecord.FileType = cursor.getString(FILETYPE_INDEX);
                        songRecord.Remark = cursor.getString(REMARK_INDEX);
                    }
                }
                cursor.close();
            }
        }catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG, "QueryUserImportSongRecordByNo(): SQLiteException.");
        }

        return songRecord;
    }

    /**
     * Returns the text from the last dot on, including the dot: "a.b.mp4" gives ".mp4". A name
     * without a dot makes lastIndexOf return -1, so substring throws and null is returned.
     */
    private String GetExternalNameOfUserSongFileName(String fileName)
    {
        String extName = null;

        try {
            extName = fileName.substring(fileName.lastIndexOf('.'));
        }catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetExternalNameOfUserSongFileName(): IndexOutOfBoundsException.");
            return null;
        }
        return extName;
    }

    /**
     * Builds the stored name from the prefix, number and original extension: ("600015",
     * "clip.MP4") gives "us600015.MP4". It returns null when fileName has no dot.
     */
    public String GetUserImportSongFileName(String No, String fileName)
    {
        String newFileName = null;
        String externName = GetExternalNameOfUserSongFileName(fileName);
        if(externName == null)
        {
            return newFileName;
        }

        newFileName = USER_IMPORT_SONG_FILE_TAG+No+externName;
        return newFileName;
    }

    /**
     * Fails if the source is missing. An existing destination is deleted first, because
     * File.renameTo's result on an existing target depends on the platform. The final answer is
     * renameTo's result, which can be false, for example across file systems.
     */
    private boolean RenameUserImportSongFile(String srcFile, String dstFile)
    {
        File songfile = new File(srcFile);
        if(!songfile.exists())
        {
            Log.e(DBG_TAG, "RenameUserImportSongFile(): source file not exist. " + srcFile);
            return false;
        }

        File tempFile = new File(dstFile);
        if(tempFile.exists())
        {
            if(!tempFile.delete())
            {
                Log.e(DBG_TAG,"RenameUserImportSongFile(): new file already exists and can't be deleted. " + srcFile);
                return false;
            }
            tempFile = new File(dstFile);
        }

        return songfile.renameTo(tempFile);
    }

    /**
     * Changes one numbered song's number, title or singer. When the number changes, each non-empty
     * MV, MPC and MPD file is renamed in its folder to the new number, for example "us600003.mp4"
     * → "us600010.mp4" for 600003 → 600010. The first failed rename returns null, with earlier
     * renames already done and the database untouched. It returns the record (unchanged if nothing
     * differed), or null on failure. It does not check new_No with IsSongNoValid or
     * QuerySongNoIsUsed.
     */
    public UserImportSongRecord ModifyUserImportSong(String storageDevice,
                                          String old_No,String new_No,
                                          String songName,String singer)
    {

        boolean bModifyOk = false;

        UserImportSongRecord songRecord = QueryUserImportSongRecordByNo(old_No);
        if(songRecord == null)
        {
            Log.e(DBG_TAG, "ModifyUserImportSong(): not found song record, No:" + old_No);
            return null;
        }

        // Renames happen before any database change, so the stored names always match files that
        // were actually renamed.
        if(songRecord.No.compareTo(new_No) != 0)
        {
            // rename mv file.
            if(songRecord.MV.length() > 0)
            {
                String newFileName = GetUserImportSongFileName(new_No, songRecord.MV);
                String newFilePath = GetUserImportMVfileDirectory(storageDevice) + "/" + newFileName;
                if(!RenameUserImportSongFile(GetUserImportMVfileDirectory(storageDevice)+"/"+songRecord.MV,newFilePath))
                {
                    Log.e(DBG_TAG, "ModifyUserImportSong(): MV file rename fault. " + songRecord.MV + " to " + newFileName);
                    return null;
                }
                songRecord.MV = newFileName;
            }

            // rename mpc file.
            if(songRecord.MPC.length() > 0)
            {
                String newFileName = GetUserImportSongFileName(new_No, songRecord.MPC);
                String newFilePath = GetUserImportMPCfileDirectory(storageDevice) + "/" + newFileName;
                if(!RenameUserImportSongFile(GetUserImportMPCfileDirectory(storageDevice)+"/" + songRecord.MPC,newFilePath))
                {
                    Log.e(DBG_TAG, "ModifyUserImportSong(): MPC file rename fault. " + songRecord.MPC + " to " + newFileName);
                    return null;
                }
                songRecord.MPC = newFileName;
            }

            // rename mpd file.
            if(songRecord.MPD.length() > 0)
            {
                String newFileName = GetUserImportSongFileName(new_No, songRecord.MPD);
                String newFilePath = GetUserImportMPDfileDirectory(storageDevice) + "/" + newFileName;
                if(!RenameUserImportSongFile(GetUserImportMPDfileDirectory(storageDevice)+"/" + songRecord.MPD, newFilePath))
                {
                    Log.e(DBG_TAG, "ModifyUserImportSong(): MPD file rename fault. " + songRecord.MPD + " to " + newFileName);
                    return null;
                }
                songRecord.MPD = newFileName;
            }

            // modify record info.
            songRecord.No = new_No;
            bModifyOk = true;
        }
        if(songRecord.SongName.compareTo(songName) != 0)
        {
            songRecord.SongName = songName;
            bModifyOk = true;
        }

        if(songRecord.Singer.compareTo(singer) != 0)
        {
            songRecord.Singer = singer;
            bModifyOk = true;
        }

        // An edit is a delete followed by an insert. Deleting returns old_No to the free list and
        // inserting takes new_No out, so a title-only change, where both numbers are equal, leaves
        // the free list as it was.
        if(bModifyOk) {
            if (!DeleteUserImportSongRecord(old_No)) {
                Log.e(DBG_TAG, "ModifyUserImportSong(): Delete User Import SongRecord Fault. No:" + old_No);
                return null;
            }

            if (!InsertUserImportSongRecord(songRecord)) {
                Log.e(DBG_TAG, "ModifyUserImportSong(): Insert User Import SongRecord Fault. No:" + new_No);
                return null;
            }

        }
        return songRecord;
    }

    /**
     * Writes debug output only while LOG_DBG_FLAG is true.
     */
    private void PRINTF_DBG(String msg)
    {
        if(LOG_DBG_FLAG) {
            Log.d(DBG_TAG, msg);
        }
    }

    /**
     * Always writes at error level under DBG_TAG.
     */
    private void PRINTF_ERR(String msg)
    {
        if(true)
            Log.e(DBG_TAG, msg);
    }

}
