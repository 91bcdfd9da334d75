/*
 * Bridges a karaoke player to the native kfmanage library and to plain Java file work. It builds
 * database paths on the HD1, HD2 and USB devices held by the Karaoke application object, parses
 * several tab- or slash-separated song lists into SongRecord and UserSongRecord lists, and
 * encrypts, decrypts and copies media and database files. Package headers are read in Java, while
 * unpacking and version records go through native calls. AllocateBuffer must succeed before
 * CopyFile, DecryptFile, EncryptFile or DecryptMP3File do anything; those three crypt methods and
 * the MTV methods run their native work under one static lock. ListKaraokeStorageDevice fills the
 * HD1 snapshot that the version methods and GetSuperPassowrd need.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.Pelrotix.Pelrotix.Karaoke;
import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.database.SongRecord;
import com.Pelrotix.Pelrotix.storage.PelrotixDirAndFile;
import com.Pelrotix.Pelrotix.storage.PelrotixStorageDevice;
import com.Pelrotix.Pelrotix.storage.StorageDevInfo;
import com.Pelrotix.Pelrotix.ui.db.UserSongRecord;
import com.Pelrotix.Pelrotix.utils.FileUtils;
import com.Pelrotix.Pelrotix.utils.MP3Utils;
import com.Pelrotix.Pelrotix.utils.MessageDigestUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public class KFManageClass {
    private static final String DBG_TAG = "PELROTIX";
    private static final String CLASS_NAME = "KFManageClass";
    /**
     * Passed as the enable flag to every LOGCAT.DBG and LOGCAT.INFO call in this class, so it
     * switches all of their output on or off together.
     */
    private static final boolean DBG_FLAG = true;
    private Karaoke mGlobalVariable = null;
    private Context mContext = null;
    /**
     * True only after JniKfmAllocateBuffer has reported success, and until ReleaseBuffer runs.
     * While it is false, CopyFile, DecryptFile, EncryptFile and DecryptMP3File return false at
     * once, so AllocateBuffer has to come first.
     */
    private boolean mIsBufferActive;
    /**
     * 1 MiB, which is 1,048,576 bytes. It is the size asked of the native buffer and also the
     * whole-block unit used to size an encrypt block file.
     */
    private static final int KFM_BUFFER_SIZE = 0x00100000;
    /**
     * 10 MiB, which is ten buffer units. It is the largest encrypt block file expected for a
     * video, reached once the video is larger than this.
     */
    private static final int VIDEO_FILE_ENCRYPT_FILE_SIZE = 0x00A00000;
    private static final int DECRYPT_BUFFER_SIZE = 0x00100000;
    private static final int PLATFROM_INFORMATION_DATA_LENGTH = 128;

    private int mEncryptVideoFileKey;
    private String mEncryptVideoFilePath;
    private boolean mbfResetFileProtectStatus;
    /**
     * The lock is static, so it serializes native encrypt and decrypt work across every instance
     * of this class, not just within one object.
     */
    static final private Object mDecryptAndEncryptLock = new Object();

    /**
     * Static native entry points resolved from the kfmanage library loaded below. Many public
     * methods here are thin forwards to one of them and return its result unchanged.
     */
    private static native void JniKfmInitiateFunction();
    private static native boolean JniKfmAllocateBuffer(int length);
    private static native void JniKfmReleaseBuffer();
    private static native int JniKfmIsKaraokeExternalStorageHD1(String rootPath, String songData, String db, String dbBak, int deviceID);
    private static native int JniKfmIsKaraokeExternalStorageHD2(String rootPath, String songData, String dbHD2, String dbHD2Bak, int deviceID);
    private static native boolean JniKfmIsKaraokeExternalStorageUsbDisk(String rootPath, String songData, String dbUsb, String dbOldUsb, int deviceID);

    private static native boolean JniKfmFileCopy(String destPath, String srcPath, boolean isOverwrite);
    private static native boolean JniKfmFileRemove(String filePath);
    private static native int JniKfmIsManager(String rootPath);

    private static native int JniKfmOpenSongDataManagePackageFile(String fileName);
    private static native void JniKfmCloseSongDataManagePackageFile();
    private static native byte[] JniKfmGetSongDataManagePackageFileVersion();
    private static native long JniKfmGetSongDataManagePackageFileRequestSpaceSize();
    private static native String JniKfmGetSongDataManagePackageFileDateAndTimeStamp();
    private static native int JniKfmGetSongDataManagePackageFileDirectoryNum();
    private static native int JniKfmGetSongDataManagePackageFileTotalItemNum();
    private static native String JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath();
    private static native boolean JniKfmUnPackSongDataManagePackageFileToStorage();
    private static native boolean JniKfmReadSongDataManagePackageFileDirectoryHeader();
    private static native int JniKfmGetSongDataManagePackageFileDirectoryFileNum();
    private static native String[] JniKfmGetDeleteFileFromDeleteList();
    private static native String[] JniKfmGetDeleteSongNoFromDeleteList();
    private static native String[] JniKfmGetNewSongNoFromNewSongList();
    private static native boolean JniKfmIsSongDataManageVersionExist( String tarPath, String version );
    private static native int JniKfmSaveSongManagerDataVersion( String tarPath, String version );
    private static native String[] JniKfmGetAllInstallSongDataManageVersion(String tarPath);
    private static native byte[] JniKfmBig5EtenToUnicodeByteArray(byte[] Big5EtenString);
    private static native int JniKfmMidiSongTDBtoTextFile(String tdbFile, String txtFile);
    private static native int JniKfmExtractMidiDataFromVenderMidiPackageFile(int midiNo, java.lang.String pkgFile, java.lang.String midKey, java.lang.String outputFile);
    private static native int JniKfmExtractMidiAndMSLyricFromVenderMidiPackageFile(int midiNo, java.lang.String imsFile, java.lang.String mspFile, java.lang.String msKey, java.lang.String lrcKey, java.lang.String midFile, java.lang.String dlsfFile);
    private static native int JniKfmCompareEncryptBlockFileAndVideoFile (java.lang.String videoPath, java.lang.String encryptBlockPath);
    private static native boolean JniKfmSetInstallSongDataManagePackageStoragePath (java.lang.String installStoragePath);
    private static native int JniKfmCopyEncryptBlockFromVideoFile (java.lang.String videoPath, java.lang.String encryptBlockPath);
    private static native int JniKfmWriteEncryptBlockToVideoFile (java.lang.String encryptBlockPath, java.lang.String videoPath);
    private static native int JniKfmDecryptVideoFileByEBF (java.lang.String videoPath, java.lang.String encryptBlockPath, int encryptKey);

    private static native boolean JniKfmEncryptFile (java.lang.String inputPath, java.lang.String outputPath, int encryptKey);
    private static native boolean JniKfmDecryptFile (java.lang.String inputPath, java.lang.String outputPath, int encryptKey);
    private static native boolean JniKfmMidiLyricToDLSF(java.lang.String filePath, byte[] lrc);
    private static native String JniKfmKaraokePhoneticSymbol(byte[] song, int type);
    private static native int JniKfmExtractMidiFromDataFile(java.lang.String dataFile, java.lang.String midFile);
    private static native boolean JniKfmByteArrayOfMidiMSLyricToDLSF(java.lang.String dlsfFile, byte[] lyric);
    private static native int JniKfmGetMidAndDlsfFromMidiDataFile(java.lang.String dataFile, java.lang.String midFile, java.lang.String dlsfFile);
    private static native int JniKfmGetMidiTimeDivision();

    static {
        // A load failure is only logged, so the class still initializes. Any later call to one of
        // the native methods then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("kfmanage");
        }
        catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() UnsatisfiedLinkError , 'kfmanage.so' not found.");
        }
        catch(SecurityException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'kfmanage.so' SecurityException.");
        }
        catch ( NullPointerException e ) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "System.loadLibrary() 'kfmanage.so' NullPointerException.");
        }
    }

    /**
     * Platform identity values, filled by SetProductManageInformation. The machine and serial
     * numbers feed GetSuperPassowrd, which needs both to be exactly nine characters.
     */
    private String mKMachineNo;
    private String mKSerialNo;
    private int mKBType;
    private int mKValid;
    private int mKHDValid;
    private String mMacAddress;
    private int mKHDStatus  =0;
    /**
     * Snapshot of the application's HD1 device, set only by ListKaraokeStorageDevice. The version
     * methods return false or null while it is null, and GetSuperPassowrd returns its default.
     */
    private StorageDevInfo mHD1;
    private StorageDevInfo mSongManagerStorageDevice;


    public KFManageClass(Context context) {
        // Native initialization runs before any field is set, on every construction, and before
        // the application context is read.
        JniKfmInitiateFunction();

        mContext = context;
        // The application object must be a Karaoke instance, or this cast throws
        // ClassCastException. The device getters below read their device from this object on each
        // call.
        mGlobalVariable = (Karaoke)context.getApplicationContext();

        mIsBufferActive = false;
        mEncryptVideoFilePath = null;
        mEncryptVideoFileKey = 0;
        mbfResetFileProtectStatus = false;
        mMacAddress = "";
        mKMachineNo = "";
        mKSerialNo = "";
        mKBType = 0;
        // Both validity flags start as the character 'N' stored as its int code.
        // GetKHDValidOfPlatfrom therefore returns 78 until SetProductManageInformation runs.
        mKValid = 'N';
        mKHDValid  = 'N';
        mKHDStatus = 0;
        mHD1 = null;
        mSongManagerStorageDevice = null;
    }
    
    /**
     * Allocates the native buffer once; repeated calls do nothing while it is active. If the
     * native allocation fails, the flag stays false and the buffer-gated methods keep returning
     * false.
     */
    public void AllocateBuffer() {
        if(mIsBufferActive == false)
            mIsBufferActive = JniKfmAllocateBuffer(KFM_BUFFER_SIZE);
    }
    
    /**
     * Frees the native buffer only if this instance allocated it, then clears the flag so a later
     * AllocateBuffer can run again.
     */
    public void ReleaseBuffer() {
        if(mIsBufferActive == true) {
            JniKfmReleaseBuffer();
            mIsBufferActive = false;
        }
    }

    public boolean Test()
    {
        return true;
    }

    /**
     * Refreshes the device list through PelrotixStorageDevice and returns its result. The HD1
     * snapshot is copied from the application only when that result is 0. Any other result leaves
     * the previous snapshot in place, which may still be null.
     */
    public int ListKaraokeStorageDevice() {
        int mount_points = PelrotixStorageDevice.ListPelrotixStorageDevice(mContext);
        if(mount_points == 0) {
            mHD1 = ((Karaoke)mContext.getApplicationContext()).HD1;
        }
        return mount_points;
    }


    /**
     * Reads HD1 from the application on every call, unlike mHD1, and returns an empty string when
     * no device is present. The path getters below follow the same rule, each for its own device
     * and database file name.
     */
    public String GetHD1StoragePath() {
        StorageDevInfo hd1 = mGlobalVariable.HD1;
        if(hd1 != null)
            return hd1.GetPath();
        else
            return "";
    }

    public String GetHD1StorageDeviceExtDBAbsolutePath() {
        StorageDevInfo hd1 = mGlobalVariable.HD1;
        if(hd1 != null)
            return (hd1.GetPath()+ "/data/ExtDB.db");
        else
            return "";
    }

    public String GetHD1StorageDeviceOldVersionExtDBAbsolutePath() {
        StorageDevInfo hd1 = mGlobalVariable.HD1;
        if(hd1 != null)
            return (hd1.GetPath()+ "/data/hd1extend.db");
        else
            return "";
    }

    public String GetHD2StorageDeviceDatabaseAbsolutePath() {
        StorageDevInfo hd2 = mGlobalVariable.HD2;
        if(hd2 != null)
            return hd2.GetPath()+ "/data/hd2list.db";
        else
            return "";
    }

    public String GetUsbDiskStorageDeviceDatabaseAbsolutePath() {
        StorageDevInfo usbDisk = mGlobalVariable.UsbDisk;
        if(usbDisk != null)
            return usbDisk.GetPath()+ "/data/songlist.txt";
        else
            return "";
    }

    /**
     * Decrypts the encrypted HD1 database into the plain database path. The plain file is deleted
     * first so nothing stale remains. The native call takes the output path first and the
     * encrypted source second, and it runs without the crypt lock. Returns false when the
     * encrypted file is missing or the native call reports failure.
     */
    public boolean LoadDatabaseOfHD1() {

        String encryptDBpath = PelrotixDirAndFile.GetFilePathOfHD1DB(mContext);
        if( FileUtils.IsFileExist(encryptDBpath) == false ) {
            LOGCAT.ERR(CLASS_NAME, "LoadDatabaseOfHD1", "No found HD1.");
            return false;
        }

        String DBpath = PelrotixDirAndFile.GetFilePathOfDB(mContext);
        if( FileUtils.IsFileExist(DBpath) == true )
            FileUtils.DeleteFile(DBpath);

        boolean ret = JniKfmDecryptFile(DBpath, encryptDBpath, 43605);

        if(ret == true)
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "LoadDatabaseOfHD1", "JniKfmDecryptFile() sucess <" + DBpath + ">");
        else
            LOGCAT.ERR(CLASS_NAME, "LoadDatabaseOfHD1", "JniKfmDecryptFile() fault <" + DBpath + ">");

        return ret;
    }

    /**
     * Deletes ExtDB.db on HD1 together with its -journal companion. Both removes are skipped when
     * HD1 is absent, and their results are ignored.
     */
    public void ClearExtDB(){
        StorageDevInfo hd1 = mGlobalVariable.HD1;
        if(hd1 != null)
        {
            JniKfmFileRemove(GetHD1StorageDeviceExtDBAbsolutePath());
            JniKfmFileRemove(GetHD1StorageDeviceExtDBAbsolutePath()+"-journal");
        }
    }

    /**
     * Same pattern as ClearExtDB, for khd1.db and its -journal companion on HD1.
     */
    public void ClearTempDB(){
        StorageDevInfo hd1 = mGlobalVariable.HD1;
        if(hd1 != null)
        {
            String temp = hd1.GetPath()+"/data/khd1.db";
            JniKfmFileRemove(temp);
            temp = temp+"-journal";
            JniKfmFileRemove(temp);
        }
    }

    /**
     * Removes the temp.mp3 scratch file from each of the mp3, mpc and mpd folders on HD1. The
     * results of the removes are ignored, and nothing happens without HD1.
     */
    public void ClearTempFile(){
        StorageDevInfo hd1 = mGlobalVariable.HD1;

        if(hd1 != null)
        {
            JniKfmFileRemove(hd1.GetPath()+ "/mp3/temp.mp3");
            JniKfmFileRemove(hd1.GetPath()+ "/mpc/temp.mp3");
            JniKfmFileRemove(hd1.GetPath()+ "/mpd/temp.mp3");
        }
    }

    /**
     * Parses a slash-separated list, one song per line, into SongRecord entries that all share
     * fixed source and file types. Returns null for a null or empty path or on any IOException,
     * and an empty list when no line qualifies.
     */
    public ArrayList<SongRecord> ReadTextDB(String TextPath)
    {
        ArrayList<SongRecord> songRecord = null;
        String tmpStr;
        boolean bRet ;

        if( TextPath == null)
        {
            return songRecord;
        }
        else if(TextPath.length() == 0 )
        {
            return songRecord;
        }

        try{
            // The list is created only after the file opens. A missing file therefore reaches the
            // IOException handler as a FileNotFoundException and the method returns null.
            FileInputStream fileIS = new FileInputStream(TextPath);
            songRecord = new ArrayList<SongRecord>();
            BufferedInputStream Buff = new BufferedInputStream(fileIS);
            // Mark and reset let the reader start again from byte 0 after the peek.
            Buff.mark(4);
            byte[] first3bytes = new byte[3];
            // A file shorter than three bytes leaves the unread bytes at zero. Zero matches no
            // mark, so BIG5 is used.
            Buff.read(first3bytes);
            Buff.reset();
            String codingName = "BIG5";

            // The UTF-8 and UTF-16BE readers keep a byte order mark as text, so it is skipped.
            if ( (first3bytes[0] == (byte)0xEF) && (first3bytes[1] == (byte)0xBB) && (first3bytes[2] == (byte)0xBF) ) {
                codingName = "UTF-8";
                Buff.skip(3);
            }
            else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFE) ) {
                // No skip here: the UNICODE charset reads the mark itself to choose the byte order
                // and drops it.
                codingName = "UNICODE";
            }
            else if ( (first3bytes[0] == (byte)0xFE) && (first3bytes[1] == (byte)0xFF) ) {
                codingName = "UTF-16BE";
                Buff.skip(2);
            }
            else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFF) ) {
                codingName = "UTF-16LE";
            }
            InputStreamReader Input = new InputStreamReader(Buff, codingName);
            BufferedReader BuffInput = new BufferedReader(Input);

            tmpStr = BuffInput.readLine();

            while( tmpStr != null)
            {
                // No/SongName/Singer/FileName
                String[] strTemp = tmpStr.split("/");
                // Exactly four fields and a six-character song number are required. For example
                // "012345/Song/Singer/a.mp4" qualifies. A slash inside a name makes five fields
                // and drops the line, and an empty last field is removed by split, leaving three.
                bRet = (strTemp.length == 4 && strTemp[0].length() == 6);
                if( bRet == true)
                {
                    SongRecord tmpSong = new SongRecord();
                    tmpSong.No = strTemp[0];
                    tmpSong.SongName = strTemp[1];
                    tmpSong.Singer = strTemp[2];
                    tmpSong.FileName = strTemp[3];
                    tmpSong.SongType = "";
                    tmpSong.Vocal = " ";
                    tmpSong.GuideSingChannel = " ";
                    // Every record from this format gets the same fixed source, file type and
                    // placeholder vocal and channel values, since the line carries none of them.
                    tmpSong.SourceID = "4";
                    tmpSong.FileType = "5";
                    songRecord.add(tmpSong);
                }

                tmpStr = BuffInput.readLine();
            }
            BuffInput.close();
            Input.close();
            Buff.close();
            fileIS.close();
        } catch( IOException e ) {
            e.printStackTrace();
            Log.e(DBG_TAG,"ReadTextDB() IOException!");
            songRecord = null;
        }

        return songRecord;
    }

    // Splits a line at tab characters into 15 fields; missing fields become "".
    private String[] Split(String source)
    {
        // Works on the bytes of the default charset encoding. A field is stored only when a tab
        // ends it, so text after the last tab is not kept. A line with no tab yields fifteen empty
        // strings.
        byte[] srcByte = source.getBytes();
        String[] dstStr = new String[15];
        int i,j,k;
        int len = srcByte.length;
        int iNO = 0;

        // Sized to the whole line so that even a single field spanning the line fits.
        byte[] tmpByte = new byte[len];
        for ( i=0; i<len; i++)
        {
            tmpByte[i] = 0;
        }
        for( i = 0, j = 0, k = 0; i < srcByte.length; i++)
        {
            if( srcByte[i] == 9)
            {
                // An empty field, from two tabs in a row or a leading tab, becomes an empty string
                // and still takes its slot, so later fields keep their positions.
                if( j > 0 )
                {
                    byte[] tmpByte2 = new byte[j];
                    for ( k=0; k<j; k++)
                    {
                        tmpByte2[k] = tmpByte[k];
                    }
                    for ( k=0; k<len; k++)
                    {
                        tmpByte[k] = 0;
                    }
                    // Encoding and decoding both use the default charset. A tab byte never falls
                    // inside a multi-byte UTF-8 sequence, so with UTF-8 each field decodes back to
                    // its original text.
                    dstStr[iNO] = new String(tmpByte2);
                    j=0;
                }
                else
                {
                    dstStr[iNO] = new String();
                }
                // Fields after the fifteenth are dropped.
                iNO++;
                if (iNO == 15)
                    break;
            }
            else
            {
                tmpByte[j] = srcByte[i];
                j ++;
            }
        }
        for( i=0; i<15; i++)
        {
            if( dstStr[i] == null)
            {
                dstStr[i] = new String();
                dstStr[i] = "";
            }
        }
        return dstStr;
    }

    /**
     * Parses a user-supplied tab list into UserSongRecord entries. The first line is dropped as a
     * header, each later line goes through Split, and fields are normalized into numeric codes.
     * Only two-byte "UNICODE" and BIG5 files can produce records. Any other encoding, an
     * IOException, or a file with no accepted line returns null.
     */
    public ArrayList<UserSongRecord> UserTextDBtoUserSongRecord(String TextPath)
    {
        ArrayList<UserSongRecord> songRecord = null;
        String tmpStr;
        boolean bRet ;

        if( TextPath == null)
        {
            return songRecord;
        }
        if(TextPath.length() == 0)
        {
            return songRecord;
        }

        try {
            FileInputStream fileIS = new FileInputStream(TextPath);
            // Created after the file opens, so a missing file returns null through the IOException
            // handler.
            songRecord = new ArrayList<UserSongRecord>();
            BufferedInputStream Buff = new BufferedInputStream(fileIS);
            Buff.mark(4);
            byte[] first3bytes = new byte[3];
            Buff.read(first3bytes);
            Buff.reset();
            String codingName = "BIG5";
            // Records which mark branch matched: 0 UTF-8, 1 UNICODE, 2 UTF-16BE, 3 UTF-16LE, 4
            // BIG5. The same value selects the byte checks below and is handed to
            // JniKfmKaraokePhoneticSymbol.
            int codingType = 4;

            if ( (first3bytes[0] == (byte)0xEF) && (first3bytes[1] == (byte)0xBB) && (first3bytes[2] == (byte)0xBF) ) {
                codingName = "UTF-8";
                codingType = 0;
            }
            else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFE) ) {
                codingName = "UNICODE";
                codingType = 1;
            }
            else if ( (first3bytes[0] == (byte)0xFE) && (first3bytes[1] == (byte)0xFF) ) {
                codingName = "UTF-16BE";
                codingType = 2;
            }
            else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFF) ) {
                codingName = "UTF-16LE";
                codingType = 3;
            }
            InputStreamReader Input = new InputStreamReader(Buff, codingName);
            BufferedReader BuffInput = new BufferedReader(Input);
            // Drops the header line. In the UTF-8 case this also discards the byte order mark,
            // which is not skipped before reading.
            BuffInput.readLine();
            tmpStr = BuffInput.readLine();

            while( tmpStr != null)
            {
                String[] strTemp = Split(tmpStr);
                // Split always returns fifteen entries, so every line passes this test. The
                // filtering is done by the checks on the number, song name and file name that
                // follow.
                bRet = (strTemp.length == 13 || strTemp.length == 14 || strTemp.length == 15);
                if( bRet == true)
                {
                    // The number is re-encoded in the file's own charset so its bytes can be
                    // tested at fixed offsets, whatever that charset's width is.
                    byte[] tmp = strTemp[0].getBytes(codingName);

                    // Only UNICODE and BIG5 encoded files are accepted.
                    switch (codingType)
                    {
                        case 0:
                            bRet = false;
                            break;
                        case 1:
                            // Two-byte form: "UNICODE" encodes the byte order mark FE FF, then
                            // big-endian characters. The number must encode to 14 bytes, start
                            // with '6', and not have '0' as its second character. The song name
                            // must be non-empty, and the file name must be at least 5 characters
                            // and contain a '.'.
                            bRet = (tmp.length == 14 && tmp[3] == 0x36 && tmp[5] != 0x30 && strTemp[4].length() > 0 && strTemp[5].length() >= 5 && strTemp[5].lastIndexOf('.') >= 0);
                            break;
                        case 2:
                            bRet = false;
                            break;
                        case 3:
                            bRet = false;
                            break;
                        case 4:
                            // BIG5 keeps ASCII digits as single bytes, so the same rules apply at
                            // offsets 0 and 1. "612345" with a song name and "a.mp4" passes.
                            // "602345" fails, and so does a four-character file name such as
                            // "a.mp".
                            bRet = ( tmp.length == 6 && tmp[0] == 0x36 && tmp[1] != 0x30 && strTemp[4].length() > 0 && strTemp[5].length() >= 5 && strTemp[5].lastIndexOf('.') >= 0);
                            break;
                        default:
                            bRet = false;
                            break;
                    }
                    if( bRet == true)
                    {
                        UserSongRecord tmpSong = new UserSongRecord();
                        tmpSong.No = strTemp[0];
                        // Language defaults to 1. A known code or digit is mapped below, and an
                        // empty field gives 9.
                        tmpSong.SongLanguage = "1";

                        if(strTemp[1].length() > 0)
                        {
                            // CHN and 1 give 1, TWN and 2 give 2, and OTH and 3 to 9 give 9. Case
                            // is ignored only for the letter codes.
                            if(strTemp[1].compareToIgnoreCase("CHN") == 0) {
                                tmpSong.SongLanguage = "1";
                            }
                            else if( strTemp[1].compareTo("1")==0) {
                                tmpSong.SongLanguage = "1";
                            }
                            else if(strTemp[1].compareToIgnoreCase("TWN") == 0) {
                                tmpSong.SongLanguage = "2";
                            }
                            else if( strTemp[1].compareTo("2")==0) {
                                tmpSong.SongLanguage = "2";
                            }
                            else if( strTemp[1].compareToIgnoreCase("OTH")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("3")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("4")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("5")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("6")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("7")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("8")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else if( strTemp[1].compareTo("9")==0) {
                                tmpSong.SongLanguage = "9";
                            }
                            else {
                                // Any other text is taken as one written character and matched by
                                // its encoded bytes. In UNICODE that is four bytes, the mark and
                                // then one character whose high and low bytes sit at offsets 2 and
                                // 3; in BIG5 it is two bytes. The first listed pair gives 1, the
                                // second 2, and any other single character 9. A longer string
                                // keeps the default 1.
                                byte[] tmp2 = strTemp[1].getBytes(codingName);

                                switch (codingType)
                                {
                                    case 0:
                                        break;
                                    case 1:
                                        if(tmp2.length == 4)
                                        {
                                            if( (tmp2[3] == 0x57)&&(tmp2[2] == 0x0b) )
                                                tmpSong.SongLanguage = "1";
                                            else if( (tmp2[3] == 0x53)&&(tmp2[2] == (byte)0xf0) )
                                                tmpSong.SongLanguage = "2";
                                            else if( (tmp2[3] == 0x51)&&(tmp2[2] == 0x76))
                                                tmpSong.SongLanguage = "9";
                                            else
                                                tmpSong.SongLanguage = "9";
                                        }
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        break;
                                    case 4:
                                        if(tmp2.length == 2)
                                        {
                                            if((tmp2[0] == (byte)0xb0)&&(tmp2[1] == (byte)0xea))
                                                tmpSong.SongLanguage = "1";
                                            else if((tmp2[0] == (byte)0xa5)&&(tmp2[1] == (byte)0x78))
                                                tmpSong.SongLanguage = "2";
                                            else if((tmp2[0] == (byte)0xa8)&&(tmp2[1] == (byte)0xe4))
                                                tmpSong.SongLanguage = "9";
                                            else
                                                tmpSong.SongLanguage = "9";
                                        }

                                        break;
                                    default:
                                        break;
                                }

                            }
                        }
                        else {
                            tmpSong.SongLanguage = "9";
                        }

                        // Only a single digit 1 to 9 is kept as the name length. Anything else,
                        // including an empty field, leaves 0.
                        tmpSong.SongNameLength = "0";
                        if(strTemp[2].length() > 0){
                            if (strTemp[2].compareTo("1")==0) {
                                tmpSong.SongNameLength = "1";
                            }
                            else if (strTemp[2].compareTo("2")==0) {
                                tmpSong.SongNameLength = "2";
                            }
                            else if (strTemp[2].compareTo("3")==0) {
                                tmpSong.SongNameLength = "3";
                            }
                            else if (strTemp[2].compareTo("4")==0) {
                                tmpSong.SongNameLength = "4";
                            }
                            else if (strTemp[2].compareTo("5")==0) {
                                tmpSong.SongNameLength = "5";
                            }
                            else if (strTemp[2].compareTo("6")==0) {
                                tmpSong.SongNameLength = "6";
                            }
                            else if (strTemp[2].compareTo("7")==0) {
                                tmpSong.SongNameLength = "7";
                            }
                            else if (strTemp[2].compareTo("8")==0) {
                                tmpSong.SongNameLength = "8";
                            }
                            else if (strTemp[2].compareTo("9")==0) {
                                tmpSong.SongNameLength = "9";
                            }
                            else {
                                tmpSong.SongNameLength = "0";
                            }
                        }

                        // An empty type field, or MID or MIDI in any case, gives file type 6 and
                        // song type 3. Any other text keeps 5 and 1.
                        tmpSong.SongType = "1";
                        tmpSong.FileType = "5";
                        if(strTemp[3].length() > 0 )
                        {
                            if( strTemp[3].compareToIgnoreCase("MIDI") == 0)
                            {
                                tmpSong.FileType = "6";
                                tmpSong.SongType = "3";
                            } else if (strTemp[3].compareToIgnoreCase("MID") == 0) {
                                tmpSong.FileType = "6";
                                tmpSong.SongType = "3";
                            }
                        }
                        else
                        {
                            tmpSong.SongType = "3";
                            tmpSong.FileType = "6";
                        }

                        tmpSong.SongName = strTemp[4];
                        tmpSong.FileName = strTemp[5];
                        tmpSong.Singer = strTemp[6];
                        tmpSong.SongWriting = strTemp[7];
                        tmpSong.SongCompose = strTemp[8];
                        tmpSong.Vocal = "1";

                        // The guide channel is R unless the field is L in either case.
                        tmpSong.GuideSingChannel = "R";
                        if((strTemp[9].length() > 0)&&(strTemp[9].compareToIgnoreCase("L")==0))
                        {
                            tmpSong.GuideSingChannel = "L";
                        }
                        tmpSong.BgVideoID = "";
                        // Only a single digit 1 to 9 is kept. Anything else, including an empty
                        // field, leaves the background video ID empty.
                        if(strTemp[10].length() > 0)
                        {
                            if(strTemp[10].compareTo("1")==0)
                                tmpSong.BgVideoID = "1";
                            else if(strTemp[10].compareTo("2")==0)
                                tmpSong.BgVideoID = "2";
                            else if(strTemp[10].compareTo("3")==0)
                                tmpSong.BgVideoID = "3";
                            else if(strTemp[10].compareTo("4")==0)
                                tmpSong.BgVideoID = "4";
                            else if(strTemp[10].compareTo("5")==0)
                                tmpSong.BgVideoID = "5";
                            else if(strTemp[10].compareTo("6")==0)
                                tmpSong.BgVideoID = "6";
                            else if(strTemp[10].compareTo("7")==0)
                                tmpSong.BgVideoID = "7";
                            else if(strTemp[10].compareTo("8")==0)
                                tmpSong.BgVideoID = "8";
                            else if(strTemp[10].compareTo("9")==0)
                                tmpSong.BgVideoID = "9";
                            else
                                tmpSong.BgVideoID = "";
                        }

                        tmpSong.LoveSong = "0";
                        if(strTemp[11].length() > 0){
                            if(strTemp[11].compareTo("1")==0 ) {
                                tmpSong.LoveSong = "1";
                            }
                        }

                        // M, W and C in either case give 1, 2 and 3. Otherwise one encoded
                        // character is matched against three byte pairs in the same way as the
                        // language, and anything unmatched stays a single space.
                        tmpSong.SingerType = " ";
                        if(strTemp[12].length() > 0){
                            if(strTemp[12].compareToIgnoreCase("M") == 0 ) {
                                tmpSong.SingerType = "1";
                            }
                            else if(strTemp[12].compareToIgnoreCase("W") == 0 ) {
                                tmpSong.SingerType = "2";
                            }
                            else if(strTemp[12].compareToIgnoreCase("C") == 0 ) {
                                tmpSong.SingerType = "3";
                            }
                            else {
                                byte[] tmp3 = strTemp[12].getBytes(codingName);

                                switch (codingType)
                                {
                                    case 0:
                                        break;
                                    case 1:
                                        if(tmp3.length == 4) {
                                            if( (tmp3[3] == 0x75)&&(tmp3[2] == 0x37) )
                                                tmpSong.SingerType = "1";
                                            else if( (tmp3[3] == 0x59)&&(tmp3[2] == 0x73) )
                                                tmpSong.SingerType = "2";
                                            else if( (tmp3[3] == 0x54)&&(tmp3[2] == 0x08))
                                                tmpSong.SingerType = "3";
                                            else
                                                tmpSong.SingerType = " ";
                                        }
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        break;
                                    case 4:
                                        if(tmp3.length==2) {
                                            if( (tmp3[0]==(byte)0xa8)&&(tmp3[1]==(byte)0x6b) )
                                                tmpSong.SingerType = "1";
                                            else if( (tmp3[0]==(byte)0xa4)&&(tmp3[1]==(byte)0x6b) )
                                                tmpSong.SingerType = "2";
                                            else if( (tmp3[0]==(byte)0xa6)&&(tmp3[1]==(byte)0x58) ) {
                                                tmpSong.SingerType = "3";
                                            }
                                            else
                                                tmpSong.SingerType = " ";
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        tmpSong.SongNameSymbol = "";
                        tmpSong.SingerNameSymbol = "";
                        // Always true, because Split returns fifteen entries. The phonetic fields
                        // are converted by the native library only when non-empty, from their
                        // bytes in the file's charset together with codingType.
                        if (strTemp.length == 14 || strTemp.length == 15) {
                            if(strTemp[13].length() > 0)
                                tmpSong.SongNameSymbol = JniKfmKaraokePhoneticSymbol(strTemp[13].getBytes(codingName), codingType);
                            if (strTemp.length == 15 && strTemp[14].length() > 0)
                                tmpSong.SingerNameSymbol = JniKfmKaraokePhoneticSymbol(strTemp[14].getBytes(codingName), codingType);
                        }

                        songRecord.add(tmpSong);
                    }
                }

                tmpStr = BuffInput.readLine();

            }

            BuffInput.close();
            Input.close();
            Buff.close();
            fileIS.close();
            // An empty result becomes null, so callers see null both for a failure and for a file
            // with no accepted lines.
            if( songRecord.size() == 0){
                songRecord = null;
            }
        } catch( IOException e ) {
            e.printStackTrace();
            Log.e(DBG_TAG,"TextDBtoSongRecord() IOException!");
            songRecord = null;
        }

        return songRecord;
    }

    /**
     * Parses a vendor tab list of 16 or 17 columns into UserSongRecord entries, keeping most
     * columns as they stand. The header line is dropped, and the song name passes through the
     * BIG5-Eten conversion. The 17th column, when present, supplies phonetic symbols. Returns null
     * on a null or empty path, an IOException, or no accepted line.
     */
    public ArrayList<UserSongRecord> VenderTextDBtoUserSongRecord(String TextPath){
        ArrayList<UserSongRecord> songRecord = null;
        int i ;
        String tmpStr;
        boolean bRet ;

        if( TextPath == null)
        {
            return songRecord;
        }
        if(TextPath.length() == 0)
        {
            return songRecord;
        }

        try {
            FileInputStream fileIS = new FileInputStream(TextPath);
            songRecord = new ArrayList<UserSongRecord>();
            BufferedInputStream Buff = new BufferedInputStream(fileIS);
            Buff.mark(4);
            byte[] first3bytes = new byte[3];
            Buff.read(first3bytes);
            Buff.reset();
            String codingName = "BIG5";

            if ((first3bytes[0] == (byte) 0xEF) && (first3bytes[1] == (byte) 0xBB) && (first3bytes[2] == (byte) 0xBF)) {
                codingName = "UTF-8";
            } else if ((first3bytes[0] == (byte) 0xFF) && (first3bytes[1] == (byte) 0xFE)) {
                codingName = "UNICODE";
            } else if ((first3bytes[0] == (byte) 0xFE) && (first3bytes[1] == (byte) 0xFF)) {
                codingName = "UTF-16BE";
            } else if ((first3bytes[0] == (byte) 0xFF) && (first3bytes[1] == (byte) 0xFF)) {
                codingName = "UTF-16LE";
            }
            // Reused for every line. Each loop below writes all six and all three positions, so
            // nothing carries over from the previous record.
            byte [] tmp9 = new byte[6];
            byte [] tmp3 = new byte[3];

            InputStreamReader Input = new InputStreamReader(Buff, codingName);
            BufferedReader BuffInput = new BufferedReader(Input);
            BuffInput.readLine();
            tmpStr = BuffInput.readLine();

            while( tmpStr != null)
            {
                // String.split drops trailing empty strings. A line whose last columns are empty
                // has fewer parts and falls to the invalid-length branch, and so does an empty
                // line, which gives one part.
                String[] strTemp = tmpStr.split("\t");
                if(strTemp.length == 17)
                {
                    byte[] tmp = strTemp[0].getBytes(codingName);
                    // Accepts six-byte numbers that start with 6 followed by 8 or 9, for example
                    // "681234" or "690001". A number such as "671234" is skipped without a log.
                    bRet = ((tmp.length == 6) && (tmp[0] == 0x36) && (tmp[1] == 0x38 || tmp[1] == 0x39));

                    if( bRet == true)
                    {
                        UserSongRecord tmpSong = new UserSongRecord();
                        tmpSong.No = strTemp[0];
                        tmpSong.SongLanguage = strTemp[1];
                        tmpSong.SongNameLength= strTemp[2];
                        tmpSong.SongType= strTemp[3];
                        tmpSong.FileType= "6";
                        // The name is converted from BIG5-Eten and then trimmed. If the conversion
                        // fails, the text as read is kept.
                        tmpSong.SongName= Big5EtenStringToUnicodeString(strTemp[4]);
                        tmpSong.SongName = tmpSong.SongName.trim();
                        tmpSong.Singer= strTemp[5];
                        String tempString = strTemp[6];
                        int strLen = tempString.length();
                        if(strLen > 5)
                        {
                            try
                            {
                                if(tempString.charAt(strLen-1) != '/')
                                    tempString += "/";
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                e.printStackTrace();
                                Log.e("PELROTIX", "VenderTextDBtoUserSongRecord() IndexOutOfBoundsException.");
                            }
                        }
                        tmpSong.SongUrl= tempString;
                        tmpSong.FileName= strTemp[7];
                        tmpSong.SongWriting= strTemp[8];
                        tmpSong.SongCompose= strTemp[9];
                        // A single digit 1 to 9 is kept as the background video ID. Anything else,
                        // including longer text, becomes 7.
                        if( strTemp[12].length() == 1)
                        {
                            if( strTemp[12].compareTo("1")==0||strTemp[12].compareTo("2")==0||strTemp[12].compareTo("3")==0||strTemp[12].compareTo("4")==0||
                                    strTemp[12].compareTo("5")==0||strTemp[12].compareTo("6")==0||strTemp[12].compareTo("7")==0||strTemp[12].compareTo("8")==0||strTemp[12].compareTo("9")==0)
                                tmpSong.BgVideoID = strTemp[12];
                            else
                                tmpSong.BgVideoID = "7";
                        }
                        else
                        {
                            tmpSong.BgVideoID = "7";
                        }
                        tmpSong.LoveSong = strTemp[13];
                        tmpSong.NewSong = strTemp[14];
                        tmpSong.SingerType = strTemp[15];

                        // 6 bytes song name symbol followed by 3 bytes singer name symbol
                        byte[] tmptmp = strTemp[16].getBytes();
                        tmpSong.SongNameSymbol = "";
                        tmpSong.SingerNameSymbol = "";
                        // Only a field of exactly nine bytes in the default charset is split.
                        // Spaces become zero bytes, which trim then strips from the ends, so "AB
                        // CD " gives the symbols "AB" and "CD". Any other length leaves both
                        // symbols empty.
                        if(tmptmp.length == 9) {
                            for (i = 0; i < 6; i++) {
                                if(tmptmp[i] != 0x20)
                                    tmp9[i] = tmptmp[i];
                                else
                                    tmp9[i] = 0;
                            }
                            for (i = 0; i < 3; i++) {
                                if(tmptmp[i+6] != 0x20)
                                    tmp3[i] = tmptmp[i+6];
                                else
                                    tmp3[i] = 0;
                            }
                            tmpSong.SongNameSymbol = new String(tmp9);
                            tmpSong.SongNameSymbol = tmpSong.SongNameSymbol.trim();
                            tmpSong.SingerNameSymbol = new String(tmp3);
                            tmpSong.SingerNameSymbol = tmpSong.SingerNameSymbol.trim();
                        }
                        songRecord.add(tmpSong);
                    }
                }
                else if(strTemp.length == 16)
                {
                    // Same handling as the 17-column case without the symbol column. The symbol
                    // fields therefore keep whatever a new UserSongRecord starts with.
                    byte[] tmp = strTemp[0].getBytes(codingName);
                    bRet = ((tmp.length == 6) && (tmp[0] == 0x36) && (tmp[1] == 0x38 || tmp[1] == 0x39));

                    if( bRet == true)
                    {
                        UserSongRecord tmpSong = new UserSongRecord();
                        tmpSong.No = strTemp[0];
                        tmpSong.SongLanguage = strTemp[1];
                        tmpSong.SongNameLength= strTemp[2];
                        tmpSong.SongType= strTemp[3];
                        tmpSong.FileType= "6";
                        tmpSong.SongName= Big5EtenStringToUnicodeString(strTemp[4]);
                        tmpSong.SongName = tmpSong.SongName.trim();
                        tmpSong.Singer= strTemp[5];
                        String tempString = strTemp[6];
                        int strLen = tempString.length();
                        if(strLen > 5)
                        {
                            try
                            {
                                if(tempString.charAt(strLen-1) != '/')
                                    tempString += "/";
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                e.printStackTrace();
                                Log.e("PELROTIX", "VenderTextDBtoUserSongRecord() IndexOutOfBoundsException.");
                            }
                        }
                        tmpSong.SongUrl= tempString;
                        tmpSong.FileName= strTemp[7];
                        tmpSong.SongWriting= strTemp[8];
                        tmpSong.SongCompose= strTemp[9];
                        if( strTemp[12].length() == 1)
                        {
                            if( strTemp[12].compareTo("1")==0||strTemp[12].compareTo("2")==0||strTemp[12].compareTo("3")==0||strTemp[12].compareTo("4")==0||
                                    strTemp[12].compareTo("5")==0||strTemp[12].compareTo("6")==0||strTemp[12].compareTo("7")==0||strTemp[12].compareTo("8")==0||strTemp[12].compareTo("9")==0)
                                tmpSong.BgVideoID = strTemp[12];
                            else
                                tmpSong.BgVideoID = "7";
                        }
                        else
                        {
                            tmpSong.BgVideoID = "7";
                        }
                        tmpSong.LoveSong = strTemp[13];
                        tmpSong.NewSong = strTemp[14];
                        tmpSong.SingerType = strTemp[15];

                        songRecord.add(tmpSong);
                    }
                }

                else
                {
                    Log.e("PELROTIX","VenderOnlineTextDB Invalid Length. No:"+strTemp[0]+" ,Len:"+strTemp.length);
                }
                tmpStr = BuffInput.readLine();
            }
            BuffInput.close();
            Input.close();
            Buff.close();
            fileIS.close();
            if( songRecord.size() == 0){
                songRecord = null;
            }
        } catch( IOException e ) {
            e.printStackTrace();
            Log.e(DBG_TAG,"TextDBtoSongRecord() IOException!");
            songRecord = null;
        }

        return songRecord;
    }

    /**
     * Matches .mp4 and .mpg in any letter case.
     */
    private boolean IsMTVfile(String fileName) {
        String tmpName = fileName.toLowerCase();
        if(tmpName.endsWith(".mp4") == true)
            return true;
        else if(tmpName.endsWith(".mpg") == true)
            return true;
        else
            return false;
    }

    /**
     * Matches any .dat name plus four fixed package file names, all compared without regard to
     * case.
     */
    private boolean IsMIDIfile(String fileName) {
        String tmpName = fileName.toLowerCase();
        if(tmpName.endsWith(".dat") == true)
            return true;
        else if((fileName.compareToIgnoreCase("midisong.idx") == 0))
            return true;
        else if((fileName.compareToIgnoreCase("midisong.tdb") == 0))
            return true;
        else if((fileName.compareToIgnoreCase("midisong.ims") == 0))
            return true;
        else if((fileName.compareToIgnoreCase("midisong.tms") == 0))
            return true;

        else
            return false;
    }

    private boolean IsMP3file(String fileName) {
        String tmpName = fileName.toLowerCase();
        if(tmpName.endsWith(".mp3") == true)
            return true;
        else
            return false;
    }

    // fileType: 1 = MTV, 2 = MP3, 3 = MIDI
    public long GetSongFileSizeOfDirectory( String path, int fileType ) {
        // Sums the lengths of the regular files directly inside path whose names match the type;
        // subfolders are not entered. A null, missing or non-directory path, an unknown type, or
        // an unreadable listing gives 0.
        long songFileSize = 0;
        if( path == null )
            return 0;

        File inputDir = new File(path);

        if(inputDir.exists() == true && inputDir.isFile() != true ) {
            switch(fileType) {
                case 1:
                    File inF[] = inputDir.listFiles();

                    // listFiles returns null on an I/O error, which is treated the same as an
                    // empty folder.
                    int inFLength = (inF == null) ? 0 : inF.length;
                    for(int i = 0; i < inFLength; i++) {
                        File inF_File = inF[i];
                        if(inF_File.isFile() == false)
                            continue;
                        else if(IsMTVfile(inF_File.getName()) == true)
                            songFileSize += inF_File.length();
                    }
                    break;
                case 2:
                    File inF2[] = inputDir.listFiles();

                    int inF2Length = (inF2 == null) ? 0 : inF2.length;
                    for(int i = 0; i < inF2Length; i++) {
                        File inF_File = inF2[i];
                        if(inF_File.isFile() == false)
                            continue;
                        else if(IsMP3file(inF_File.getName()) == true)
                            songFileSize += inF_File.length();
                    }
                    break;
                case 3:
                    File inF3[] = inputDir.listFiles();

                    int inF3Length = (inF3 == null) ? 0 : inF3.length;
                    for(int i = 0; i < inF3Length; i++) {
                        File inF_File = inF3[i];
                        if(inF_File.isFile() == false)
                            continue;
                        else if(IsMIDIfile(inF_File.getName()) == true)
                            songFileSize += inF_File.length();
                    }
                    break;
                default:
                    break;
            }
        }
        return songFileSize;
    }

    // fileType: 1 = MTV, 2 = MP3, 3 = MIDI
    public ArrayList<String> GetSongFileNameListOfDirectory( String path, int fileType ){
        // Same selection as GetSongFileSizeOfDirectory but returns bare names, not full paths.
        // Returns null for a null, missing or non-directory path, and also when nothing matches.
        ArrayList<String> songFileNameList = null;
        String songFileName = null;
        if( path == null )
            return null;

        File inputDir = new File(path);

        if(inputDir.exists() == true && inputDir.isFile() != true ) {
            songFileNameList = new ArrayList<String>();

            switch(fileType) {
                case 1:
                    File inF[] = inputDir.listFiles();

                    int inFLength = (inF == null) ? 0 : inF.length;
                    for(int i = 0; i < inFLength; i++) {
                        File inF_File = inF[i];
                        if(inF_File.isFile() == false)
                            continue;
                        songFileName = inF_File.getName();
                        if(IsMTVfile(songFileName) == false)
                            continue;
                        songFileNameList.add(songFileName);
                    }
                    break;
                case 2:
                    File inF2[] = inputDir.listFiles();

                    int inF2Length = (inF2 == null) ? 0 : inF2.length;
                    for(int i = 0; i < inF2Length; i++) {
                        File inF_File = inF2[i];
                        if(inF_File.isFile() == false)
                            continue;
                        songFileName = inF_File.getName();
                        if(IsMP3file(songFileName) == false)
                            continue;
                        songFileNameList.add(songFileName);
                    }
                    break;
                case 3:
                    File inF3[] = inputDir.listFiles();

                    int inF3Length = (inF3 == null) ? 0 : inF3.length;
                    for(int i = 0; i < inF3Length; i++) {
                        File inF_File = inF3[i];
                        if(inF_File.isFile() == false)
                            continue;
                        songFileName = inF_File.getName();
                        if(IsMIDIfile(songFileName) == false)
                            continue;
                        songFileNameList.add(songFileName);
                    }
                    break;
                default:
                    break;
            }

            if(songFileNameList.size() == 0)
                songFileNameList = null;
        }

        return songFileNameList;
    }

    /**
     * Reads the file as text in the default charset and joins lines with no separator, so line
     * breaks are lost. Returns an empty string on any read failure, the same as for an empty file.
     */
    public String ReadStringFromFile(String path) {

        try {
            InputStream inputStream = new FileInputStream(path);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            return stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e(DBG_TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(DBG_TAG, "Can not read file: " + e.toString());
        }

        return "";
    }

    /**
     * Writes only into a file this call creates. If filePath already exists, createNewFile returns
     * false and nothing is written. The contents get one trailing newline.
     */
    public boolean WriteStringToFile(String contents,String filePath) {
        boolean ret = false;
        File file = new File(filePath);
        try {
            ret = file.createNewFile();
            if(ret == true)
            {
                BufferedWriter out = new BufferedWriter(new FileWriter(filePath, true));
                out.append(contents);
                out.newLine();
                out.close();
            }
        } catch( IOException e ) {
            e.printStackTrace();
            Log.e(DBG_TAG,"StringToFile() IOException!");
            ret = false;
        }
        return ret;
    }

    /**
     * Copies through the native library and needs the native buffer. With isOverwrite, the target
     * is deleted first and a failed delete aborts. Without it, an existing target is left as it is
     * and true is returned without copying.
     */
    public boolean CopyFile( String tarPath, String srcPath, boolean isOverwrite ) {
        File file = null;
        boolean tarIsExist = false;
        boolean srcIsExist = false;


        // Checked before the source, so without the native buffer even a missing source returns
        // false with no log.
        if( mIsBufferActive == false ) {
            return false;
        }

        file = new File( srcPath );
        srcIsExist = file.exists();
        if(srcIsExist == false) {
            LOGCAT.ERR(CLASS_NAME, "CopyFile", "source file not exist. " + srcPath);
            return false;
        }

        if(isOverwrite == true) {
            file = new File( tarPath );
            if(file.exists() == true) {
                tarIsExist = file.delete();

                if(tarIsExist == false) {
                    LOGCAT.ERR(CLASS_NAME, "CopyFile", "delete file fault! " + tarPath);
                    return false;
                }
            }

            // isOverwrite is true on this path and is passed on even though the target has already
            // been removed.
            tarIsExist = JniKfmFileCopy(tarPath, srcPath, isOverwrite);

            if(tarIsExist == false) {
                LOGCAT.ERR(CLASS_NAME, "CopyFile", srcPath + " copy to " + tarPath);
                return false;
            }
        }
        else {
            file = new File( tarPath );
            tarIsExist = file.exists();
            if(tarIsExist == false) {
                tarIsExist = JniKfmFileCopy(tarPath, srcPath, isOverwrite);

                if(tarIsExist == false) {
                    LOGCAT.ERR(CLASS_NAME, "CopyFile", srcPath + " copy to " + tarPath);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares the file's MD5 with a 32-character hex string, ignoring case. A null or
     * wrong-length string, a missing file, or a digest failure returns false.
     */
    public boolean VerifyFile(String path,String verify) {
        boolean ret = false;
        String tmp;
        if( verify == null ) {
            LOGCAT.ERR(CLASS_NAME, "VerifyFile", "verify MD5 string is null.");
            return ret;
        }
        else if( verify.length() != 32 ) {
            LOGCAT.ERR(CLASS_NAME, "VerifyFile", "invalid verify MD5 string.");
            return ret;
        }
        File infile = new File(path);

        if(infile.exists() == false) {
            LOGCAT.ERR(CLASS_NAME, "VerifyFile", "file not exist! " + path);
            return ret;
        }

        tmp = MessageDigestUtils.GetMD5(infile);

        if(tmp == null) {
            LOGCAT.ERR(CLASS_NAME, "VerifyFile", "calculate MD5 fault! " + path);
            return ret;
        }

        ret = (tmp.compareToIgnoreCase(verify) != 0)?false:true;

        return ret;
    }

    public boolean DeleteFile( String path ) {
        boolean ret = JniKfmFileRemove(path);

        if(ret == false )
            Log.e(DBG_TAG, "Delete file fault! " + path );

        return ret;
    }

    /**
     * Returns 0 when the encrypt block file has the size derived from the video. Returns -4001
     * when either file is missing, -9005 when the sizes cannot be read, and -4003 for an empty
     * block file or a size mismatch.
     */
    public int IsEncryptBlockFileValid(String tarPath, String encryptBlockPath) {

        File encryptBlockFile = new File( encryptBlockPath );

        boolean isOK = encryptBlockFile.exists();
        if(isOK == false) {
            LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "IsEncryptBlockFileValid", "encrypt block file not exist.");
            return -4001;
        }

        File videoFile = new File( tarPath );
        isOK = videoFile.exists();
        if(isOK == false) {
            LOGCAT.ERR(CLASS_NAME, "IsEncryptBlockFileValid", "video file not exist.");
            return -4001;
        }

        long videoFileSize;
        long encryptBlockFileSize;
        long expectedEBFsize;

        try {
            videoFileSize = videoFile.length();
            encryptBlockFileSize =  encryptBlockFile.length();
        }
        catch(SecurityException e) {
            LOGCAT.ERR(CLASS_NAME, "IsEncryptBlockFileValid", "SecurityException.");
            return -9005;
        }

        // The encrypt block covers whole buffers of the video, at most VIDEO_FILE_ENCRYPT_FILE_SIZE bytes.
        if(encryptBlockFileSize == 0) {
            LOGCAT.ERR(CLASS_NAME, "IsEncryptBlockFileValid", "encrypt block file size is 0 byte.");
            return -4003;
        }
        else if( videoFileSize <= VIDEO_FILE_ENCRYPT_FILE_SIZE ) {
            // Whole buffers only. A 5,500,000-byte video holds five full 1,048,576-byte units, so
            // 5,242,880 bytes are expected. A video over 10 MiB expects exactly 10,485,760. A
            // video under one buffer expects 0, which the empty-file check above already rejects.
            expectedEBFsize = (long) (KFM_BUFFER_SIZE * (videoFileSize/KFM_BUFFER_SIZE));
        }
        else {
            expectedEBFsize = VIDEO_FILE_ENCRYPT_FILE_SIZE;
        }

        if(encryptBlockFileSize == expectedEBFsize) {
            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "IsEncryptBlockFileValid", "Encrypt Block File Is Valid. " + encryptBlockPath);
            return 0;
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "IsEncryptBlockFileValid() encrypt block file size is invalid. " + encryptBlockFile.length() + " bytes.");
            return -4003;
        }
    }

    /**
     * Decrypts a video using its encrypt block file. If the block file is missing or the wrong
     * size, it is deleted, copied again from the video, and compared with the video before use.
     * Each native step returns 0 on success, and the first non-zero code is returned as it is.
     */
    private int DecryptVideoFile(String tarPath, int key, String encryptBlockPath) {

        long st = System.currentTimeMillis();
        long st2;
        int result = IsEncryptBlockFileValid(tarPath, encryptBlockPath);

        if(result != 0)
        {
            File encryptBlockFile = new File( encryptBlockPath );
            boolean isOK = encryptBlockFile.exists();

            if(isOK == true) {
                // The stale block file is removed before the native copy writes a fresh one.
                isOK = encryptBlockFile.delete() ;
            }

            // A non-zero copy code is returned unchanged, so callers can see native codes as well
            // as this class's own negative ones.
            result = JniKfmCopyEncryptBlockFromVideoFile(tarPath, encryptBlockPath);

            if(result != 0)
            {
                 LOGCAT.ERR(CLASS_NAME, "DecryptVideoFile", "JniKfmCopyEncryptBlockFromVideoFile() fault. (Result:" + result + ")");
                 return result;
            }

            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DecryptVideoFile", "CopyEncryptBlockFromVideoFile (ms): " + (System.currentTimeMillis()-st));
            st2 = System.currentTimeMillis();

            result = JniKfmCompareEncryptBlockFileAndVideoFile(tarPath, encryptBlockPath);

            if(result != 0) {
                LOGCAT.ERR(CLASS_NAME, "DecryptVideoFile", "JniKfmCompareEncryptBlockFileAndVideoFile() fault. (DiffCnt:" + result + ")");
                return result;
            }

            LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DecryptVideoFile", "CompareEncryptBlockFileAndVideoFile (ms): " + (System.currentTimeMillis()-st2));
        }

        st2 = System.currentTimeMillis();

        // Runs on both paths, with an already valid block file or a freshly copied one; the key is
        // used only in this step.
        result = JniKfmDecryptVideoFileByEBF(tarPath, encryptBlockPath, key);

        if(result != 0)
        {
            LOGCAT.ERR(CLASS_NAME, "DecryptVideoFile", "JniKfmDecryptVideoFileByEBF() fault. (Result:" + result + ")");
            return result;
        }

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DecryptVideoFile", "DecryptVideoFileByEBF (ms): " + (System.currentTimeMillis()-st2));

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "DecryptVideoFile", "TotalTime(ms): " + (System.currentTimeMillis()-st));

        return result;

    }

    /**
     * Derives the block file path by replacing the extension, so "/m/song.mp4" gives
     * "/m/song.ebf", then decrypts under the shared lock. Returns -1102 for a null or empty path,
     * -4001 for a missing video, -9003 when the path has no dot, -9000 on any exception, and
     * otherwise the code from DecryptVideoFile.
     */
    public int DecryptMTVfile(String tarPath, int key) {
        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "Decrypt MTV file: " + tarPath);

        int result = -1102;
        String encryptBlockPath = null;

        if((tarPath != null) && (tarPath.isEmpty() != true)) {

            File targetFile = new File( tarPath );
            boolean isOK = targetFile.exists();

            if(isOK == false) {
                LOGCAT.ERR(CLASS_NAME, "DecryptMTVfile", "video file not exist." + tarPath);
                return -4001;
            }

            int fileNameLastAddr = 0;
            int fileTypeAddr = 0;

            try {
                // lastIndexOf returns -1 when the path has no dot. substring(0, -1) then throws,
                // which gives -9003.
                fileNameLastAddr = tarPath.lastIndexOf('.');
                fileTypeAddr = fileNameLastAddr;
                encryptBlockPath = tarPath.substring(0, fileTypeAddr);
                encryptBlockPath += ".ebf";
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "DecryptMTVfile", "IndexOutOfBoundsException.");
                return -9003;
            }

            try {
                // Locking on the static object also holds off EncryptMTVfile and the file crypt
                // methods in every other instance until this decrypt ends.
                synchronized (mDecryptAndEncryptLock)
                {
                    result = DecryptVideoFile(tarPath, key, encryptBlockPath);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "DecryptMTVfile", "Exception.");
                return -9000;
            }
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "DecryptMTVfile", "invalid argument.");
            return -1102;
        }
        return result;
    }

    /**
     * Writes the block file back into the video, checks that the two match, and deletes the block
     * file only after that check passes. A failed write or comparison therefore leaves the block
     * file in place.
     */
    private int EncryptVideoFile(String tarPath, String encryptBlockPath) {
        int result;
        File encryptBlockFile = new File( encryptBlockPath );

        boolean isOK = encryptBlockFile.exists();
        if(isOK == false) {
            LOGCAT.ERR(CLASS_NAME, "EncryptVideoFile", "encrypt block file not exist." + encryptBlockPath);
            return -4001;
        }

        long st =  System.currentTimeMillis();

        result = JniKfmWriteEncryptBlockToVideoFile(encryptBlockPath, tarPath);
        if(result != 0) {
            LOGCAT.ERR(CLASS_NAME, "EncryptVideoFile", "JniKfmWriteEncryptBlockToVideoFile() fault. (Result:" + result + ")");
            return result;
        }

        result = JniKfmCompareEncryptBlockFileAndVideoFile(tarPath, encryptBlockPath);

        if(result != 0) {
            LOGCAT.ERR(CLASS_NAME, "EncryptVideoFile", "JniKfmCompareEncryptBlockFileAndVideoFile() fault. (DiffCnt:" + result + ")");
            return result;
        }

        isOK = encryptBlockFile.exists();
        if(isOK == true) {
            isOK = encryptBlockFile.delete() ;
        }

        long t = (System.currentTimeMillis()-st);

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "EncryptVideoFile", "TotalTime(ms): " + t);

        return result;
    }

    /**
     * Mirrors DecryptMTVfile, with the same path derivation and return codes; EncryptVideoFile
     * does the work under the shared lock.
     */
    public int EncryptMTVfile(String tarPath)    {

        LOGCAT.INFO(DBG_FLAG, CLASS_NAME, "Encrypt MTV file: " + tarPath);

        int result = -1102;
        String encryptBlockPath = null;

        if((tarPath != null) && (tarPath.isEmpty() != true)) {
            File targetFile = new File( tarPath );
            boolean isOK = targetFile.exists();

            if(isOK == false) {
                LOGCAT.ERR(CLASS_NAME, "EncryptMTVfile", "video file not exist." + tarPath);
                return -4001;
            }

            int fileNameLastAddr = 0;
            int fileTypeAddr = 0;

            try {
                fileNameLastAddr = tarPath.lastIndexOf('.');
                fileTypeAddr = fileNameLastAddr;
                encryptBlockPath = tarPath.substring(0, fileTypeAddr);
                encryptBlockPath += ".ebf";
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "EncryptMTVfile", "IndexOutOfBoundsException.");
                return -9003;
            }

            try {
                synchronized (mDecryptAndEncryptLock)
                {
                    result = EncryptVideoFile(tarPath, encryptBlockPath);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "EncryptMTVfile", "Exception.");
                return -9000;
            }
        }
        else {
            LOGCAT.ERR(CLASS_NAME, "EncryptMTVfile", "invalid argument.");
            return -1102;
        }

        return result;
    }

    /**
     * Needs the native buffer. inFile is deleted and then passed first, the position where
     * LoadDatabaseOfHD1 passes the plain file it has just deleted; outFile goes second. The native
     * call runs under the shared lock, and any exception gives false.
     */
    public boolean DecryptFile( String inFile, String outFile, int key) {
        if(mIsBufferActive == false)
            return false;

        boolean ret = false;

        FileUtils.DeleteFile(inFile);

        try
        {
            synchronized (mDecryptAndEncryptLock)
            {
                ret = JniKfmDecryptFile(inFile, outFile, key);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "DecryptFile", "Exception.");
            return false;
        }
        return ret;
    }

    /**
     * Needs the native buffer. Unlike DecryptFile, nothing is deleted first, and both paths go to
     * the native call in the order given, under the shared lock.
     */
    public boolean EncryptFile( String inFile, String outFile, int key) {
        if(mIsBufferActive == false)
            return false;

        boolean ret = false;

        try
        {
            synchronized (mDecryptAndEncryptLock)
            {
                ret = JniKfmEncryptFile(inFile, outFile, key);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "EncryptFile", "Exception.");
            return false;
        }
        return ret;
    }

    /**
     * outFile is the existing file that is inspected and passed second, and inFile is the file
     * produced. If outFile is missing, its extension is swapped for .mp3 and that file is tried,
     * so "/s/a.mpc" becomes "/s/a.mp3". A file that MP3Utils.IsTAGv2HeadrValid accepts is copied
     * as it is; any other file is decrypted with key.
     */
    public boolean DecryptMP3File( String inFile, String outFile, int key) {
        if(mIsBufferActive == false)
            return false;

        boolean ret = false;
        boolean needDecrypt = false;
        final String fileExtensionName = ".mp3";

        File file = new File( outFile );

        boolean isExist = file.exists();

        if(isExist == false) {
            LOGCAT.ERR(CLASS_NAME, "DecryptMP3File", "File Not exist: " + outFile);
            int fileNameLastAddr;
            int fileTypeAddr;

            try {
                fileNameLastAddr = outFile.lastIndexOf('.');
                fileTypeAddr = fileNameLastAddr;
                outFile = outFile.substring(0, fileTypeAddr);
                outFile += fileExtensionName;
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "DecryptMP3File", "IndexOutOfBoundsException.");
                return false;
            }

            file = new File(outFile);

            isExist = file.exists();

            if(isExist == false) {
                LOGCAT.ERR(CLASS_NAME, "DecryptMP3File", "File Not exist: " + outFile);
                return false;
            }
            else {
                // The file found under the .mp3 name is still checked. Failing the header test
                // sends it to decryption despite its extension.
                if(MP3Utils.IsTAGv2HeadrValid(file) != true) {
                    LOGCAT.ERR(CLASS_NAME, "DecryptMP3File", "Encrypted MP3 without changing file extension: " + outFile);
                    needDecrypt = true;
                }
                else {
                    LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "DecryptMP3File", "Unencrypted MP3: " + outFile);
                    needDecrypt = false;
                }
            }
        }
        else {
            if(MP3Utils.IsTAGv2HeadrValid(file) != true) {
                needDecrypt = true;
            }
            else {
                LOGCAT.ERR(CLASS_NAME, "DecryptMP3File", "Unencrypted MP3 changed file extension: " + outFile);
                needDecrypt = false;
            }
        }

        try
        {
            synchronized (mDecryptAndEncryptLock)
            {
                // Only the native decrypt or copy runs inside the shared lock; the checks above do
                // not. Per the native signature the copy's destination comes first, so the copy
                // writes inFile from outFile.
                if(needDecrypt)
                    ret = JniKfmDecryptFile(inFile, outFile, key);
                else
                    ret = JniKfmFileCopy (inFile, outFile, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "DecryptFile", "Exception.");
            return false;
        }
        return ret;
    }

    /**
     * Returns false for a null lyric array without calling native code; otherwise the native
     * result is returned.
     */
    public boolean MidiLyricToDLsf(String filePath,byte[] lrc) {
        boolean ret = false;
        if(lrc == null)
            return ret;
        ret = JniKfmMidiLyricToDLSF(filePath, lrc);
        return ret;
    }

    // Little-endian: srcBuf[0] is the lowest byte.
    private long Typecast4ByteToLong(byte[] srcBuf)
    {
        // Despite the name, eight bytes are combined, so srcBuf needs at least eight elements. For
        // example 01 02 00 00 00 00 00 00 gives 0x0201, which is 513.
        return ((long)(0xFFL & srcBuf[0]))|((long)(0xFFL & srcBuf[1]))<<8
                |((long)(0xFFL & srcBuf[2]))<<16|((long)(0xFFL & srcBuf[3]))<<24
                |((long)(0xFFL & srcBuf[4]))<<32|((long)(0xFFL & srcBuf[5]))<<40
                |((long)(0xFFL & srcBuf[6]))<<48|((long)(0xFFL & srcBuf[7]))<<56
                ;
    }

    /**
     * Reads the 512-byte header of a song data package without opening it natively. The file must
     * start with SDMPF, and the rest of the header supplies a version name and three little-endian
     * counts. Returns null when the file is missing, fails the magic check, or cannot be read in
     * full.
     */
    public SongDataManagePackageFileInfo GetSongDataManagePackageFileInfo(String sdpFile) {

        String fileName = sdpFile;
        File inputFile = new File(fileName);
        byte[] file512Bytes = new byte[512];
        int readLength = 0;

        if ( inputFile.exists() == false ) {
            return null;
        }

        try {
            FileInputStream inputStream = new FileInputStream(inputFile);
            readLength = inputStream.read(file512Bytes, 0, 512);
            inputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetSongDataManagePackageFileInfo() Exception! Read Or Close File Fault! " + fileName);
            return null;
        }

        // A single read must fill all 512 bytes. A shorter file, or a short read, gives null.
        if(readLength != 512)
            return null;

        // The magic letters are compared as ASCII at offsets 0 to 4. Bytes 5 to 95 and everything
        // past 175 are never read.
        if(file512Bytes[0] != 'S' || file512Bytes[1] != 'D' || file512Bytes[2] != 'M' ||
                file512Bytes[3] != 'P' || file512Bytes[4] != 'F')
            return null;

        String tmpStr = "";
        int i = 0;

        // Version name at offset 96, up to 64 bytes, XOR 0x5f
        for(i = 0; i < 64; i++) {
            if(file512Bytes[i+96] == 0)
                break;
        }

        // The zero test runs on the stored bytes before the XOR. i ends as the name length, or 64
        // if no zero byte appears.
        byte[] tmpName = new byte[i];

        for(i = 0; i < tmpName.length; i++) {
            tmpName[i] = (byte)(file512Bytes[i+96] ^ 0x5f);
        }

        try {
            tmpStr = new String(tmpName,"BIG5");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetSongDataManagePackageFileInfo() UnsupportedEncodingException!");
            return null;
        }

        int DirPackNum = 0;
        // Bytes 160 to 163 form the directory count, least significant byte first, so 02 01 00 00
        // gives 258. The total file count at 164 is built the same way, and the package size at
        // 168 is built from eight bytes into a long.
        for(i = 0; i < 4; i++) {
            DirPackNum |= (file512Bytes[i+160] & 0xFF) << (i*8);
        }

        int TotalMusicNum = 0;
        for(i = 0; i < 4; i++) {
            TotalMusicNum |= (file512Bytes[i+164] & 0xFF) << (i*8);
        }

        long PackageSize = 0;
        for(i = 0; i < 8; i++) {
            PackageSize |= ((long)(file512Bytes[i+168] & 0xFF)) << (i*8);
        }

        SongDataManagePackageFileInfo result = new SongDataManagePackageFileInfo();

        result.SourceFilePath = sdpFile;
        result.Version = tmpStr;
        result.DirectoryPackageNum = DirPackNum;
        result.TotalFileNum = TotalMusicNum;
        result.RequestSize = PackageSize;

        return result;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing KFManageClass. The two flags
     * start false and are not set by GetSongDataManagePackageFileInfo.
     */
    public class SongDataManagePackageFileInfo {
        public String SourceFilePath;
        public String Version;
        public int DirectoryPackageNum;
        public int TotalFileNum;
        public long RequestSize;
        public boolean IsDeleteAfterInstallation;
        public boolean IsInstalled;

        public SongDataManagePackageFileInfo() {
            IsDeleteAfterInstallation = false;
            IsInstalled = false;
        }
    }

    /**
     * Reads the header of each package file listed in the folder, skips files whose header is
     * rejected, and returns the rest sorted by version in ascending order, ignoring case. Returns
     * null when the listing is null or no header is accepted.
     */
    public List<SongDataManagePackageFileInfo> ListSongDataManagePackageFile(String dictionary) {

        String[] listResult = PelrotixStorageDevice.ListSongDataManagePackageFileOnExternalStorage(dictionary);

        if(listResult == null) {
            return null;
        }

        List<SongDataManagePackageFileInfo> sdmpfList = new ArrayList<SongDataManagePackageFileInfo>();

        for(int i = 0;  i < listResult.length; i++) {
            SongDataManagePackageFileInfo temp = GetSongDataManagePackageFileInfo(dictionary + "/" + listResult[i]);
            if(temp == null) {
                continue;
            }

            sdmpfList.add(temp);
        }

        if( sdmpfList.size() == 0 ) {
            return null;
        }

        if(sdmpfList.size() > 1) {
            class DownloadTaskCompare implements Comparator<Object> {
                public int compare(Object obj1, Object obj2) {
                    SongDataManagePackageFileInfo sdmpfLeft = (SongDataManagePackageFileInfo)obj1;
                    SongDataManagePackageFileInfo sdmpfRight = (SongDataManagePackageFileInfo)obj2;

                    // Plain string order, so "V10" sorts before "V9".
                    return (sdmpfLeft.Version).compareToIgnoreCase(sdmpfRight.Version);
                }
            }

            Collections.sort(sdmpfList, new DownloadTaskCompare());
        }

        return sdmpfList;
    }

    /**
     * Plain string joins with no check that the folders exist; the SDMPF folder sits inside DL.
     */
    public String GetFileDownloadPath(String rootDir) {
        return (rootDir + "/DL");
    }

    public String GetSongDataManagePackageFileDownloadPath(String rootDir) {
        return (rootDir + "/DL/SDMPF");
    }

    /**
     * Swaps the last extension for .dif, or appends .dif when there is no dot. "/d/DL/a.zip" gives
     * "/d/DL/a.dif", and "/d/DL/a" gives "/d/DL/a.dif". An empty path returns an empty string.
     */
    public String GetDownloadFileInfoFilePath(String filePathName) {
        String filePathNameTemp = "";

        if( filePathName.length() > 0 ) {
            int filenameExtensionLastAddr = filePathName.lastIndexOf('.');
            if(filenameExtensionLastAddr >= 0) {
                filePathNameTemp = filePathName.substring(0, filenameExtensionLastAddr) + ".dif";
            }
            else{
                filePathNameTemp = filePathName + ".dif";
            }
        }

        return filePathNameTemp;
    }

    /**
     * Returns names, not paths, of the .dif files in dir, matched in any letter case. Returns null
     * when dir is missing, cannot be listed, or holds none.
     */
    private String[] ListDownloadInfoFileOnDirectory(String dir) {

        File fileDir = new File(dir);
        boolean isOK = false;

        isOK = fileDir.exists();

        if(isOK == false)
            return null;

        String[] listResult = fileDir.list( new FilenameFilter() {
            @Override
            public boolean accept( File dir, String name ) {
                if( name.toLowerCase().endsWith(".dif") == true )
                    return true;

                return false;
            }
        });

        if(listResult == null) {
            LOGCAT.ERR(CLASS_NAME, "ListDownloadInfoFileOnDirectory", "File.listFiles() fault , I/O error or not directory. " + dir);
            return null;
        }
        else if( listResult.length == 0 ) {
            return null;
        }

        return listResult;
    }

    /**
     * Builds one DownloadFileInfo per .dif file, each filled by ReadFromFile from dir plus the
     * file name. Returns null when there are none.
     */
    private DownloadFileInfo[] GetDownloadInfoFiles(String dir) {
        String[] downloadInfoFileList = ListDownloadInfoFileOnDirectory(dir);

        DownloadFileInfo[] downloadFileResult = null;

        if(downloadInfoFileList != null) {
            downloadFileResult = new DownloadFileInfo[downloadInfoFileList.length];

            for( int i = 0; i < downloadInfoFileList.length; i++ ) {
                downloadFileResult[i] = new DownloadFileInfo();
                downloadFileResult[i].ReadFromFile( dir + "/" + downloadInfoFileList[i] );
            }
        }

        return downloadFileResult;
    }

    /**
     * Wraps each DownloadFileInfo read from dir in a new DownloadTaskClass, keeping listing order.
     * Returns null when dir has no .dif files.
     */
    public DownloadTaskClass[] GetDownloadTasksOnDirectory(String dir) {
        DownloadTaskClass[] result = null;
        DownloadFileInfo[] downloadFileInfoResult = null;

        downloadFileInfoResult = GetDownloadInfoFiles(dir);

        if(downloadFileInfoResult != null) {
            result = new DownloadTaskClass[downloadFileInfoResult.length];

            for( int i = 0; i < downloadFileInfoResult.length; i++ ) {

                result[i] = new DownloadTaskClass();
                result[i].SetDownloadFileInfo(downloadFileInfoResult[i]);
            }
        }

        return result;

    }

    /**
     * Merges downloaded package infos with existing tasks into one task list. Both input arrays
     * are changed, because matched entries are set to null. A null downloadFilesResult, or no
     * surviving entry, returns null; otherwise the list is sorted by TAG in descending order.
     */
    public List<DownloadTaskClass> GetSongDataManagePackageFileDownloadTaskList(DownloadFileInfo[] downloadFilesResult, DownloadTaskClass[] downloadTasksResult) {
        List<DownloadTaskClass> result = new ArrayList<DownloadTaskClass>();

        if(downloadFilesResult != null) {
            // Needs the HD1 snapshot. Without it, no installed version is known and every download
            // is kept.
            String[] installVersionList = GetAllInstallSongDataManageVersion();

            // Drop downloads whose version is already installed.
            if(installVersionList != null) {
                for(int i = 0; i < downloadFilesResult.length; i++) {
                    String downloadVersion = downloadFilesResult[i].GetTAG();
                    for(int j = 0; j < installVersionList.length; j++) {
                        if(installVersionList[j] != null) {
                            if(installVersionList[j].compareToIgnoreCase(downloadVersion) == 0) {
                                // Clearing the installed entry lets each installed version cancel
                                // only one download, so a second download with the same TAG
                                // survives.
                                installVersionList[j] = null;
                                downloadFilesResult[i] = null;
                                break;
                            }
                        }
                    }
                }
            }

            // Reuse existing tasks for the same version.
            if(downloadTasksResult != null) {
                for(int i = 0; i < downloadFilesResult.length; i++) {
                    if(downloadFilesResult[i] != null) {
                        String downloadVersion = downloadFilesResult[i].GetTAG();
                        for(int j = 0; j < downloadTasksResult.length; j++) {
                            if(downloadTasksResult[j] != null &&
                                    downloadTasksResult[j].GetDownloadFileInfo().GetTAG().compareToIgnoreCase(downloadVersion) == 0) {
                                result.add(downloadTasksResult[j]);
                                downloadFilesResult[i] = null;
                                // The task is cleared too, so one task is never reused for two
                                // downloads.
                                downloadTasksResult[j] = null;
                                break;
                            }
                        }
                    }
                }
            }

            // Each download that was neither installed nor matched to a task gets a fresh task.
            for(int i = 0; i < downloadFilesResult.length; i++) {
                if(downloadFilesResult[i] != null) {
                    DownloadTaskClass task = new DownloadTaskClass();
                    task.SetDownloadFileInfo(downloadFilesResult[i]);
                    result.add(task);
                }
            }
        }

        if( result.size() == 0 ) {
            return null;
        }

        if(result.size() > 1) {
            class DownloadTaskCompare implements Comparator<Object> {
                public int compare(Object obj1, Object obj2) {
                    DownloadTaskClass left = (DownloadTaskClass)obj1;
                    DownloadTaskClass right = (DownloadTaskClass)obj2;

                    // right is compared with left, which reverses the order: the greatest TAG in
                    // string order comes first, so "V9" comes before "V10".
                    return (right.GetDownloadFileInfo().GetTAG()).compareToIgnoreCase(left.GetDownloadFileInfo().GetTAG());
                }
            }

            Collections.sort(result, new DownloadTaskCompare());

        }

        return result;
    }

    public boolean SetInstallSongDataManagePackageStoragePath(String songDataManagePackageStoragePath) {
        return JniKfmSetInstallSongDataManagePackageStoragePath(songDataManagePackageStoragePath);
    }

    /**
     * Opens a package in the native library and returns its status code. The package getters that
     * follow take no file argument, so their results come from native state rather than from this
     * object.
     */
    public int OpenSongDataManagePackageFile(String fileFullPath) {
        return JniKfmOpenSongDataManagePackageFile(fileFullPath);
    }

    public void CloseSongDataManagePackageFile() {
        JniKfmCloseSongDataManagePackageFile();
    }

    /**
     * Decodes the native version bytes as BIG5. A null array or an unsupported charset leaves an
     * empty string.
     */
    public String GetSongDataManagePackageFileVersion() {
        byte[] versionByteArray = JniKfmGetSongDataManagePackageFileVersion();
        String versionString = "";

        if(versionByteArray == null) {
            return versionString;
        }

        try {
            versionString = new String(versionByteArray,"BIG5");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetSongDataManagerPackageVersion() UnsupportedEncodingException!");
        }

        return versionString;
    }

    public long GetSongDataManageRequestSpaceSize() {
        return JniKfmGetSongDataManagePackageFileRequestSpaceSize();
    }

    public String GetSongDataManagePackageFileDateAndTimeStamp() {
        return JniKfmGetSongDataManagePackageFileDateAndTimeStamp();
    }

    public int GetSongDataManagePackageFileDirectoryNum() {
        return JniKfmGetSongDataManagePackageFileDirectoryNum();
    }

    public int GetSongDataManagePackageFileTotalItemNum() {
        return JniKfmGetSongDataManagePackageFileTotalItemNum();
    }

    public String[] GetSongDataManageGetDeleteFileFromDeleteList() {
        return JniKfmGetDeleteFileFromDeleteList();
    }

    public String[] SongDataManageGetDeleteSongNoFromDeleteList() {
        return JniKfmGetDeleteSongNoFromDeleteList();
    }

    public String[] SongDataManageGetNewSongNoFromNewSongList() {
        return JniKfmGetNewSongNoFromNewSongList();
    }

    public String[] GetSongManagerDataFolder() {
        String[] fileNameResult = null;

        return fileNameResult;
    }

    public boolean IsDownloadSongDataManagePackageFileExist() {
        return true;
    }

    public String SongDataManageGetInstallDatabaseFilePath() {
        return JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath();
    }

    public boolean ReadSongDataManagePackageFileDirectoryHeader() {
        return JniKfmReadSongDataManagePackageFileDirectoryHeader();
    }

    public int GetSongDataManagePackageFileDirectoryFileNum() {
        return JniKfmGetSongDataManagePackageFileDirectoryFileNum();
    }

    public boolean UnPackSongDataManagePackageFileToStorage() {
        return JniKfmUnPackSongDataManagePackageFileToStorage();
    }

    public StorageDevInfo GetSongDataManagerStorageDeviceInfo() {
        return mSongManagerStorageDevice;
    }

    public void SongDataManagerDeleteFile() {
    }

    /**
     * Records a version under the HD1 path; a native result of 0 means success. Returns false when
     * ListKaraokeStorageDevice has not captured HD1.
     */
    public boolean WriteSongDataManagePackageFileVersion(String version) {
        boolean ret = false;

        if(mHD1 == null) {
            return ret;
        }

        ret = (JniKfmSaveSongManagerDataVersion(mHD1.GetPath(), version) == 0) ? true : false ;
        return ret;
    }

    /**
     * Null without an HD1 snapshot; otherwise the native list.
     * GetSongDataManagePackageFileDownloadTaskList nulls matched entries in the array it receives
     * from here.
     */
    public String[] GetAllInstallSongDataManageVersion() {
        String[] versionArray = null;

        if(mHD1 == null) {
            return versionArray;
        }

        versionArray = JniKfmGetAllInstallSongDataManageVersion(mHD1.GetPath());


        return versionArray;
    }

    /**
     * False without an HD1 snapshot; otherwise the native lookup under the HD1 path.
     */
    public boolean IsSongDataManageVersionExist( String version ) {
        boolean isOK = false;

        if(mHD1 == null) {
            return isOK;
        }

        isOK = JniKfmIsSongDataManageVersionExist(mHD1.GetPath(), version);

        return isOK;
    }

    /**
     * The key goes into the native parameter declared as rootPath, and the native code is returned
     * as it is.
     */
    public int IsEnterAMSetupMenu(String key) {
        int isEnter = -1;

        isEnter = JniKfmIsManager(key);

        return isEnter;

    }

    /**
     * Reads a whole file into memory with one read, with the length cast to int. Returns null when
     * the file is missing, an exception occurs, or the read returns fewer bytes than the file
     * length.
     */
    public byte[] ReadBinaryFileFromStorage(String fileName) {
        File inputFile = new File(fileName);
        int fileSize = 0;

        if ( inputFile.exists() == false ) {
            return null;
        }

        byte[] result = null;
        int readResult = 0;

        fileSize = (int)inputFile.length();

        result = new byte[fileSize];

        try {
            FileInputStream inputStream = new FileInputStream(inputFile);
            readResult = inputStream.read(result, 0, fileSize);
            inputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"ReadBinaryFileFromStorage() Exception! Read Or Close File Fault! " + fileName);
            return null;
        }

        if(readResult == fileSize)
            return result;
        else
            return null;

    }

    /**
     * Reads a file the same way as ReadBinaryFileFromStorage. A missing file is logged. After an
     * exception, readResult stays 0, so null is returned for any non-empty file.
     */
    private byte[] WriteBinaryFileToStorage(String fileName) {
        File inputFile = new File(fileName);
        int fileSize = 0;

        if ( inputFile.exists() == false ) {
            Log.e(DBG_TAG,"ReadBinaryFileFromStorage() Fault,File Not Exist! " + fileName);
            return null;
        }

        byte[] result = null;
        int readResult = 0;

        fileSize = (int)inputFile.length();

        result = new byte[fileSize];

        try {
            FileInputStream inputStream = new FileInputStream(inputFile);
            readResult = inputStream.read(result, 0, fileSize);
            inputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"ReadBinaryFileFromStorage() Exception! Read Or Close File Fault! " + fileName);
        }

        if(readResult == fileSize)
            return result;
        else
            return null;

    }

    /**
     * Free space available to the app, computed as available blocks times block size in long
     * arithmetic. Returns 0 when StatFs rejects the path.
     */
    public long GetStorageAvailableBytes(String path) {
        long availBytes = 0;

        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            availBytes = availableBlocks * blockSize;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetStorageAvailableBytes() Exception!");
        }

        return availBytes;

    }

    /**
     * Serializes downData with Java object serialization, replacing any existing file. Returns
     * false on any exception, including when the object is not serializable.
     */
    public boolean WriteToFile(String fileName, DownloadFileInfo downData)
    {

        boolean result = true;

        try  {
            FileOutputStream fout = new FileOutputStream (fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(downData);
            oos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"DownloadFileInfo Class : WriteToFile Exception.");
            result = false;
        }

        return result;

    }

    public String GetKMachineNoOfPlatfrom() {

        return mKMachineNo;

    }

    public String GetKSerialNoOfPlatfrom() {

        return mKSerialNo;

    }

    public int GetKBTypeOfPlatfrom() {

        return mKBType;

    }

    public int GetKHDValidOfPlatfrom() {

        return mKHDValid;

    }

    /**
     * Stores the platform values without checking them. GetSuperPassowrd later needs both numbers
     * to be exactly nine characters.
     */
    public void SetProductManageInformation(String MacAddress, String KMachineNo, String KSerialNo,
                                            int KBtype, int KValid, int KHDValid) {
        mMacAddress = MacAddress;
        mKMachineNo = KMachineNo;
        mKSerialNo = KSerialNo;
        mKBType = KBtype;
        mKValid = KValid;
        mKHDValid = KHDValid;

    }

    /**
     * Same computation as GetStorageAvailableBytes, also returning 0 for a null path.
     */
    public long GetExternalStorageAvailableCapacity(String ExternalStoragePath) {
        long capacity = 0;

        if(ExternalStoragePath == null)
            return capacity;

        try {
            StatFs stat = new StatFs(ExternalStoragePath);
            long blockSize = stat.getBlockSize();
            stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();

            capacity = availableBlocks * blockSize;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"GetExternalStorageAvailableCapacity() Exception!");

        }

        return capacity;

    }

    // Derives the super password from the 9 character machine and serial numbers.
    public String GetSuperPassowrd() {
        // The resource default is returned when HD1 has not been captured, when either number is
        // not nine characters, or when a part does not parse as a number.
        String password = mContext.getString(R.string.default_super_password);

        if(mHD1 == null)
            return password;

        if((mKMachineNo.length() == 9) && (mKSerialNo.length() == 9))
        {
            int IAlpha = 0, IBeta = 0, IGamma = 0, ITheta = 0;
            int Ibar = 0;
            int i1 = 0, i2 = 0, i3 = 0, i4 = 0;
            String str2 = null;

            try {
                // Characters 0 to 2 and 4 to 8 of each number are parsed, giving two three-digit
                // and two five-digit parts; character 3 is never read.
                str2 = mKMachineNo.substring(0, 3);
                i1=Integer.parseInt(str2);
                str2 = mKSerialNo.substring(0, 3);
                i2=Integer.parseInt(str2);
                str2 = mKMachineNo.substring(4);
                i3=Integer.parseInt(str2);
                str2 = mKSerialNo.substring(4);
                i4=Integer.parseInt(str2);

                // Each five-digit part is at most 99,999, so the largest term is 99,999,000. The
                // sums stay well inside int range before the halving shifts.
                IAlpha=i1*100+i3+i2+i4*1000;
                IAlpha >>= 1;

                IBeta=i1+i3*1000+i2*100+i4;
                IBeta >>= 1;

                IGamma=i3+i4;

                Ibar=IAlpha+IBeta;

                // The modulo keeps the last four decimal digits of the combined value.
                ITheta=(Ibar+IGamma) % 10000;

                // Small results are lifted to four digits: 7 becomes 5780, 42 becomes 3480, and
                // 250 becomes 1290. The three output ranges do not overlap the later tests, so a
                // value raised by one line is never changed by the next.
                if(ITheta>=0&&ITheta<10) ITheta=5080+ITheta*100;
                if(ITheta>=10&&ITheta<100) ITheta=3060+ITheta*10;
                if(ITheta>=100&&ITheta<1000) ITheta=1040+ITheta;

                password = Integer.toString(ITheta);


            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(DBG_TAG,"GetSuperPassowrd() IndexOutOfBoundsException");
                return password;
            }
            catch(NumberFormatException e) {
                e.printStackTrace();
                Log.e(DBG_TAG,"GetSuperPassowrd() NumberFormatException");
                return password;
            }
        }

        return password;
    }

    /**
     * Copies the file at targetPath into sourcePath: targetPath is the file checked and read, and
     * sourcePath is the one created or truncated. It uses a 256 KiB buffer, returns true only when
     * the whole copy finishes, and closes both streams in every case.
     */
    public boolean BlockingCopyFile(String targetPath, String sourcePath) {
        File sourceFile = new File(targetPath);
        boolean targetIsExist = sourceFile.exists();
        if(targetIsExist == false) {
            return false;
        }

        File destinationFile = new File(sourcePath);
        final int DOWNLOAD_NETWORK_BUFFER_SIZE = 4 * 64 * 1024;

        InputStream in = null;
        OutputStream out = null;
        boolean ret = false;

        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[DOWNLOAD_NETWORK_BUFFER_SIZE];
            int bytesInBuffer;

            while ( (bytesInBuffer = in.read(buffer)) > 0 ) {
                out.write(buffer, 0, bytesInBuffer);
            }
            ret = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "BlockingCopyFile() Exception!");
        }
        finally {
            try {
                if ( in != null ) {
                    in.close();
                }
                if ( out != null ) {
                    out.close();
                }
            }
            catch ( IOException e ) {
                e.printStackTrace();
                Log.e(DBG_TAG, "BlockingCopyFile() IOException!");
            }
        }

        return ret;
    }

    /**
     * The string is re-encoded as BIG5 and converted natively, and the result is decoded as
     * "UNICODE". Returns the string as read on any failure.
     */
    private String Big5EtenStringToUnicodeString(String source) {

        byte[] big5String = null;
        byte[] unicodeString = null;
        String ret = source;

        try {
            // Characters with no BIG5 form become the charset's replacement byte at this step,
            // before the native conversion sees them.
            big5String = source.getBytes("BIG5");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Big5EtenStringToUnicodeString(): UnsupportedEncodingException. getBytes()");
            return ret;
        }

        try {
            unicodeString =  JniKfmBig5EtenToUnicodeByteArray(big5String);

            if(unicodeString == null) {
                Log.e(DBG_TAG, "Big5EtenStringToUnicodeString(): JNI Function Fault.");
                return ret;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Big5EtenStringToUnicodeString(): JNI Function Exception.");
            return ret;
        }

        try {
            ret = new String(unicodeString, "UNICODE");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(DBG_TAG, "Big5EtenStringToUnicodeString(): UnsupportedEncodingException. new String()");
            return ret;
        }

        return ret;

    }

    /**
     * Has the native library write the text form of a TDB file to txtFile, and returns its code.
     * Unlike MidiSongTDBtoSongRecordArrayList, the text file is kept.
     */
    public int DecryptMidiPackageFileTDB(String tdbFile, String txtFile) {
        int ret = JniKfmMidiSongTDBtoTextFile(tdbFile, txtFile);

        return ret;
    }


    /**
     * Converts a TDB file to text natively, parses it into SongRecord entries, and deletes the
     * text file. A non-zero native code returns null and deletes nothing. A parse with no accepted
     * row, or an IOException, also returns null, but the text file is still deleted.
     */
    public ArrayList<SongRecord> MidiSongTDBtoSongRecordArrayList(String tdbFile, String txtFile) {

        int result = JniKfmMidiSongTDBtoTextFile(tdbFile, txtFile);

        if(result == 0) {
            ArrayList<SongRecord> songRecord = null;

            try{
                FileInputStream fileIS = new FileInputStream(txtFile);

                songRecord = new ArrayList<SongRecord>();

                BufferedInputStream Buff = new BufferedInputStream(fileIS);

                Buff.mark(4);

                byte[] first3bytes = new byte[3];

                Buff.read(first3bytes);

                Buff.reset();

                String codingName = "BIG5";

                if ( (first3bytes[0] == (byte)0xEF) && (first3bytes[1] == (byte)0xBB) && (first3bytes[2] == (byte)0xBF) )
                {
                    codingName = "UTF-8";
                }
                else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFE) )
                {
                    codingName = "UNICODE";
                }
                else if ( (first3bytes[0] == (byte)0xFE) && (first3bytes[1] == (byte)0xFF) )
                {
                    codingName = "UTF-16BE";
                }
                else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFF) )
                {
                    codingName = "UTF-16LE";
                }

                byte[] tmp9 = new byte[6];
                byte [] tmp3 = new byte[3];

                InputStreamReader Input = new InputStreamReader(Buff, codingName);

                BufferedReader BuffInput = new BufferedReader(Input);

                // The first line is read and dropped as a header. The loop then reads before
                // testing, so empty lines are skipped without ending the loop.
                String tmpStr = BuffInput.readLine();

                while( tmpStr != null)
                {
                    tmpStr = BuffInput.readLine();

                    if(tmpStr == null)
                        break;
                    else if(tmpStr.length() == 0)
                        continue;

                    String[] strTemp = tmpStr.split("\t");

                    if(strTemp.length >= 6)
                    {
                        byte[] bSONGNO = strTemp[0].getBytes(codingName);

                        // Only six-byte song numbers beginning with 9 are accepted, for example
                        // "912345". Anything else is logged and skipped.
                        if(bSONGNO.length != 6 || bSONGNO[0] != 0x39)
                        {
                            LOGCAT.ERR(CLASS_NAME, "MidiSongTDBtoSongRecordArrayList", "Invalid Text DB Record. " + tmpStr);
                            continue;
                        }

                        SongRecord tmpSong = new SongRecord();

                        // Fields are filled from the last present column downwards.
                        switch (strTemp.length) {

                            case 16:
                                // A 16th column of nine bytes gives the phonetic symbols. Its
                                // non-space bytes pass through
                                // TransferLowercaseLetterOfPhoneticSymbol, and spaces become zero
                                // bytes trimmed from the ends. Columns 9 and 10 are never copied,
                                // so a 13-column row fills LoveSong and BgVideoID, then columns 8
                                // down to 0.
                                byte[] tmptmp = strTemp[15].getBytes();
                                tmpSong.SongNameSymbol = "";
                                tmpSong.SingerNameSymbol = "";
                                if(tmptmp.length == 9) {
                                    for (int i = 0; i < 6; i++) {
                                        if(tmptmp[i] != 0x20)
                                            tmp9[i] = TransferLowercaseLetterOfPhoneticSymbol(tmptmp[i]);
                                        else
                                            tmp9[i] = 0;
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        if(tmptmp[i+6] != 0x20)
                                            tmp3[i] = TransferLowercaseLetterOfPhoneticSymbol(tmptmp[i+6]);
                                        else
                                            tmp3[i] = 0;
                                    }
                                    tmpSong.SongNameSymbol = new String(tmp9);
                                    tmpSong.SongNameSymbol = tmpSong.SongNameSymbol.trim();
                                    tmpSong.SingerNameSymbol = new String(tmp3);
                                    tmpSong.SingerNameSymbol = tmpSong.SingerNameSymbol.trim();
                                }
                            case 15:
                                tmpSong.SingerType = strTemp[14];

                            case 14:
                                tmpSong.NewSong = strTemp[13];

                            case 13:
                                tmpSong.LoveSong = strTemp[12];

                            case 12:
                                tmpSong.BgVideoID = strTemp[11];

                            case 9:
                                tmpSong.SongCompose = strTemp[8];

                            case 8:
                                tmpSong.SongWriting = strTemp[7];

                            case 7:
                                tmpSong.FileName = strTemp[6];

                            case 6:
                                tmpSong.Singer = strTemp[5];
                                tmpSong.SongName = Big5EtenStringToUnicodeString(strTemp[4]);
                                tmpSong.SongName = tmpSong.SongName.trim();
                                tmpSong.SongType = strTemp[3];
                                tmpSong.SongNameLength = strTemp[2];
                                tmpSong.SongLanguage = strTemp[1];
                                tmpSong.No = strTemp[0];

                                break;

                            // Rows of 10, 11 or over 16 fields set no columns and are skipped.
                            default:
                                continue;
                        }

                        // Every accepted row is tagged with source V, owner 1 and file type 6,
                        // whatever the row itself says.
                        tmpSong.SourceID = "V";
                        tmpSong.SongFileOwner = 1;
                        tmpSong.FileType = "6";

                        songRecord.add(tmpSong);

                    }
                    else
                    {
                        LOGCAT.ERR(CLASS_NAME, "MidiSongTDBtoSongRecordArrayList", "Invalid TextDBRecordField.length. " + tmpStr);
                    }
                }

                BuffInput.close();
                Input.close();
                Buff.close();
                fileIS.close();

                if( songRecord.size() == 0){
                    songRecord = null;
                }
            } catch( IOException e ) {
                e.printStackTrace();
                Log.e(DBG_TAG,"ReadTextDB() IOException!");
                songRecord = null;
            }

            // The temporary text file is removed after parsing, whether or not parsing succeeded.
            File textFile = new File(txtFile);
            boolean isOK = textFile.exists();

            if(isOK == true) {
                isOK = textFile.delete() ;
            }

            return songRecord;
        }
        else {
            Log.e(DBG_TAG, "JniKfmMidiSongTDBtoTextFile() Fault. Error Code: " + result);
            return null;
        }


    }
    
    /**
     * Same parse as MidiSongTDBtoSongRecordArrayList, into UserSongRecord entries, without setting
     * SongFileOwner. The symbol buffers are shared across rows and fully rewritten for each
     * nine-byte field.
     */
    public ArrayList<UserSongRecord> MidiSongTDBtoSongRecordArrayList2(String tdbFile, String txtFile) {

        int result = JniKfmMidiSongTDBtoTextFile(tdbFile, txtFile);

        if(result == 0) {
            ArrayList<UserSongRecord> songRecord = null;

            byte[] tmp9 = new byte[6];
            byte [] tmp3 = new byte[3];

            try{
                FileInputStream fileIS = new FileInputStream(txtFile);

                songRecord = new ArrayList<UserSongRecord>();

                BufferedInputStream Buff = new BufferedInputStream(fileIS);

                Buff.mark(4);

                byte[] first3bytes = new byte[3];

                Buff.read(first3bytes);

                Buff.reset();

                String codingName = "BIG5";

                if ( (first3bytes[0] == (byte)0xEF) && (first3bytes[1] == (byte)0xBB) && (first3bytes[2] == (byte)0xBF) )
                {
                    codingName = "UTF-8";
                }
                else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFE) )
                {
                    codingName = "UNICODE";
                }
                else if ( (first3bytes[0] == (byte)0xFE) && (first3bytes[1] == (byte)0xFF) )
                {
                    codingName = "UTF-16BE";
                }
                else if ( (first3bytes[0] == (byte)0xFF) && (first3bytes[1] == (byte)0xFF) )
                {
                    codingName = "UTF-16LE";
                }

                InputStreamReader Input = new InputStreamReader(Buff, codingName);

                BufferedReader BuffInput = new BufferedReader(Input);

                String tmpStr = BuffInput.readLine();

                while( tmpStr != null)
                {
                    tmpStr = BuffInput.readLine();

                    if(tmpStr == null)
                        break;
                    else if(tmpStr.length() == 0)
                        continue;

                    String[] strTemp = tmpStr.split("\t");

                    if(strTemp.length >= 6)
                    {
                        byte[] bSONGNO = strTemp[0].getBytes(codingName);

                        if(bSONGNO.length != 6 || bSONGNO[0] != 0x39)
                        {
                            LOGCAT.ERR(CLASS_NAME, "MidiSongTDBtoSongRecordArrayList", "Invalid Text DB Record. " + tmpStr);
                            continue;
                        }

                        UserSongRecord tmpSong = new UserSongRecord();

                        // Fields are filled from the last present column downwards.
                        switch (strTemp.length) {

                            case 16:
                                byte[] tmptmp = strTemp[15].getBytes();
                                tmpSong.SongNameSymbol = "";
                                tmpSong.SingerNameSymbol = "";
                                if(tmptmp.length == 9) {
                                    for (int i = 0; i < 6; i++) {
                                        if(tmptmp[i] != 0x20)
                                            tmp9[i] = TransferLowercaseLetterOfPhoneticSymbol(tmptmp[i]);
                                        else
                                            tmp9[i] = 0;
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        if(tmptmp[i+6] != 0x20)
                                            tmp3[i] = TransferLowercaseLetterOfPhoneticSymbol(tmptmp[i+6]);
                                        else
                                            tmp3[i] = 0;
                                    }
                                    tmpSong.SongNameSymbol = new String(tmp9);
                                    tmpSong.SongNameSymbol = tmpSong.SongNameSymbol.trim();
                                    tmpSong.SingerNameSymbol = new String(tmp3);
                                    tmpSong.SingerNameSymbol = tmpSong.SingerNameSymbol.trim();
                                }
                            case 15:
                                tmpSong.SingerType = strTemp[14];

                            case 14:
                                tmpSong.NewSong = strTemp[13];

                            case 13:
                                tmpSong.LoveSong = strTemp[12];

                            case 12:
                                tmpSong.BgVideoID = strTemp[11];

                            case 9:
                                tmpSong.SongCompose = strTemp[8];

                            case 8:
                                tmpSong.SongWriting = strTemp[7];

                            case 7:
                                tmpSong.FileName = strTemp[6];

                            case 6:
                                tmpSong.Singer = strTemp[5];
                                tmpSong.SongName = Big5EtenStringToUnicodeString(strTemp[4]);
                                tmpSong.SongName = tmpSong.SongName.trim();
                                tmpSong.SongType = strTemp[3];
                                tmpSong.SongNameLength = strTemp[2];
                                tmpSong.SongLanguage = strTemp[1];
                                tmpSong.No = strTemp[0];

                                break;

                            // Rows of 10, 11 or over 16 fields set no columns and are skipped.
                            default:
                                continue;
                        }

                        tmpSong.SourceID = "V";
                        tmpSong.FileType = "6";

                        songRecord.add(tmpSong);

                    }
                    else
                    {
                        LOGCAT.ERR(CLASS_NAME, "MidiSongTDBtoSongRecordArrayList", "Invalid TextDBRecordField.length. " + tmpStr);
                    }
                }

                BuffInput.close();
                Input.close();
                Buff.close();
                fileIS.close();

                if( songRecord.size() == 0){
                    songRecord = null;
                }
            } catch( IOException e ) {
                e.printStackTrace();
                Log.e(DBG_TAG,"ReadTextDB() IOException!");
                songRecord = null;
            }

            File textFile = new File(txtFile);
            boolean isOK = textFile.exists();

            if(isOK == true) {
                isOK = textFile.delete() ;
            }

            return songRecord;
        }
        else {
            Log.e(DBG_TAG, "JniKfmMidiSongTDBtoTextFile() Fault. Error Code: " + result);
            return null;
        }
    }

    /**
     * Parses the song number and passes imsFile, mspFile and midFile to the native parameters
     * pkgFile, midKey and outputFile, in that order. A non-numeric number gives -9004 without a
     * native call.
     */
    public int ExtractMidiDataFromMidiSongPackageFile(String midNoStr, String imsFile, String mspFile, String midFile) {

        int result = -1;
        int midNo = 0;

        try {
            midNo = Integer.parseInt(midNoStr);
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME, "ExtractMidiDataFromMidiSongPackageFile", "NumberFormatException.");
            return -9004;
        }

        result = JniKfmExtractMidiDataFromVenderMidiPackageFile(midNo, imsFile, mspFile, midFile);

        return result;

    }

    /**
     * Same number parsing, but a bad number returns -12 here; otherwise the native code is
     * returned.
     */
    public int ExtractMidiAndMSLyricFromVenderMidiPackageFile(String midNoStr, String imsFile, String mspFile,
                                                              String msKey, String lrcKey, String midFile, String dlsfFile) {

        int result = -1;
        int midNo = 0;

        try {
            midNo = Integer.parseInt(midNoStr);
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"ExtractMidiAndMSLyricFromVenderMidiPackageFile() NumberFormatException.");
            return -12;
        }

        result = JniKfmExtractMidiAndMSLyricFromVenderMidiPackageFile(midNo, imsFile, mspFile, msKey, lrcKey, midFile, dlsfFile);

        return result;

    }

    /**
     * Decodes the whole file as BIG5. A missing or short-read file, or an unsupported charset,
     * gives an empty string.
     */
    public String ReadImportVenderSongVersion(String fileName) {
        byte[] versionByteArray = null;
        String versionString = "";
        versionByteArray = ReadBinaryFileFromStorage(fileName);

        if(versionByteArray == null) {
            return versionString;
        }

        try {
            versionString = new String(versionByteArray,"BIG5");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(DBG_TAG,"ReadImportVenderSongVersion() UnsupportedEncodingException!");
        }

        return versionString;
    }

    /**
     * Builds a path under the external storage root using a folder name from the string resources.
     * The folder is neither created nor checked.
     */
    public String GetInternalStoragePath() {

        String tmp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.download_sd_path);
        return tmp;
    }

    /**
     * Returns the app's data directory from its package info, or null when the package lookup
     * fails.
     */
    public String GetApplicationDirectory( Context context ) {

        String appDirectory = null;

        try {
            appDirectory = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
        }
        catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            Log.e(DBG_TAG, CLASS_NAME + ".GetApplicationDirectory() NameNotFoundException.");
        }

        return appDirectory;

    }

    public int ExtractMidiFromDataFile(String dataFile, String midFile) {

        return JniKfmExtractMidiFromDataFile(dataFile, midFile);

    }

    /**
     * Returns false for a null lyric array without a native call.
     */
    public boolean ByteArrayOfMidiMSLyricToDLSF(String dlsfFile, byte[] lyricByteArray) {

        if(lyricByteArray == null)
            return false;

        return JniKfmByteArrayOfMidiMSLyricToDLSF(dlsfFile, lyricByteArray);

    }

    public int GetMidAndDlsfFromMidiDataFile(String dat_stringpath, String mid_stringpath, String dslf_stringpath) {

        return JniKfmGetMidAndDlsfFromMidiDataFile(dat_stringpath, mid_stringpath, dslf_stringpath);

    }

    public int GetMidiTimeDivision() {

        return JniKfmGetMidiTimeDivision();

    }

    private boolean CreateNOMEDIAfile(String targetPath) {
        return true;
    }

    // Maps the lowercase letters a..k of a phonetic symbol to their symbol characters.
    public byte TransferLowercaseLetterOfPhoneticSymbol(byte source)
    {
        // Bytes outside a to k pass through unchanged, so uppercase letters, digits and other
        // symbols keep their value. Both TDB readers use this on each non-space byte of the symbol
        // column.
        byte ret = 0;
        switch (source)
        {
            case 97:
                ret = 43;
                break;
            case 98:
                ret = 45;
                break;
            case 99:
                ret = 42;
                break;
            case 100:
                ret = 47;
                break;
            case 101:
                ret = 61;
                break;
            case 102:
                ret = 36;
                break;
            case 103:
                ret = 33;
                break;
            case 104:
                ret = 35;
                break;
            case 105:
                ret = 63;
                break;
            case 106:
                ret = 64;
                break;
            case 107:
                ret = 38;
                break;
            default:
                ret = source;
                break;
        }
        return ret;
    }

}
