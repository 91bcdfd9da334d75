/*
 * Static helpers for process and package queries, file hashing, folder and file management,
 * byte-array file I/O, path lookup, URL and filename handling. Failures are mostly logged through
 * the LOGCAT.ERR overloads that write regardless of FLAG. They are reported to callers as null,
 * false, an empty string or a negative int code. WriteByteArrayToFile backs all four public
 * WriteFile overloads, and its mode flags decide whether a file may be created, replaced or
 * appended.
 */
package com.Pelrotix.Pelrotix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Utility {

    private static final String CLASS_NAME = "Utility";
    private static final boolean DEBUG_LOGCAT_FLAG = true;

    /*
	 * 確認程式是否被執行中
	 * @param HostActivity: 要執行此function的 Activity/Activity
	 * @param PackageName: 欲確認之程式包名
	 * @return true/false
	 * */
    public static boolean IsAppRunning(Context HostActivity, String PackageName) {
        // A null or empty name returns false before any system service is queried.
        if ((PackageName == null) || PackageName.isEmpty()) {
            LOGCAT.ERR(CLASS_NAME,"IsAppRunning","invalid param 'PackageName'.");
            return false;
        }

        ActivityManager am = (ActivityManager) HostActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();
        for (int i = 0; i < rapis.size(); i++) {
            // Matches only a process whose name equals PackageName exactly, so a process named
            // "com.a.b:svc" is not counted for "com.a.b".
            if (rapis.get(i).processName.equals(PackageName)) {
                return true;
            }
        }
        return false;
    }




    /*
	 * 取得目前執行程式的包名
	 * @param HostActivity: 要執行此function的 Activity/Service
	 * @retun PackageName 所屬包名(可能為null)
	 * */
    public static String GetPackageName(Context HostActivity) {
        PackageInfo packageInfo;
        String PackageName = null;
        try {
            // If the lookup throws NameNotFoundException, the method returns null, so callers must
            // handle a null name.
            packageInfo = HostActivity.getPackageManager().getPackageInfo(HostActivity.getPackageName(), 0);
            PackageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"GetPackageName","NameNotFoundException.");
        }
        return PackageName;
    }

    /*
	 * 本程式是否允許安裝非Google Play的app
	 * @param HostActivity: 要執行此function的 Activity/Service
	 * @retun true: 允許，false: 不允許
	 * */
    public static boolean IsAllowedToInstallNonMarketAPP(Context HostActivity) {
        boolean isEnableToInstallNonMarketAPP = true;
        // On API 26 and later, the per-app canRequestPackageInstalls answer is used. Older
        // releases read the global secure setting, where a missing value defaults to 0 and so
        // yields false.
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager packageManager = HostActivity.getPackageManager();
            isEnableToInstallNonMarketAPP = packageManager.canRequestPackageInstalls();
        } else {
            isEnableToInstallNonMarketAPP = (Settings.Secure.getInt(HostActivity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0);
        }

        return isEnableToInstallNonMarketAPP;
    }

    /*
     * 計算File之MD5值
     * @param file: 欲做MD5 hash處理的檔案物件
     * @return String: 32字元的MD5字串, 失敗: null
     * */
    public static String CalculateMD5(File file) {
        MessageDigest digest;
        try {
            // Returns null if the MD5 provider is unavailable, and also when the file cannot be
            // opened or read.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"CalculateMD5","NoSuchAlgorithmException.");
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"CalculateMD5","FileNotFoundException.");
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads 8 KB chunks into the digest until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the 16-byte digest non-negative. toString(16) drops leading zeros, so
            // a digest starting with 0x0a gives 31 digits, which the padding restores to 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"CalculateMD5","IOException.");
        } finally {
            // Closes the stream after both success and an IOException; in the IOException case the
            // method falls through to return null.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME,"CalculateMD5","InputStream.close() IOException.");
            }
        }

        return null;
    }

    // 建立目錄
    public static boolean CreateFolder(String TargetFolderPath)
    {
        boolean Retval;

        File target = new File(TargetFolderPath);
        if(!target.exists())
        {
            // mkdir creates only the last path level and returns false when a parent directory is
            // missing. If anything already exists at the path, even a regular file, the result is
            // true.
            Retval = target.mkdir();
        }
        else
        {
            Retval = true;
        }

        return Retval;
    }

    //檢查檔案或目錄是否存在
    public static  boolean IsExist(String TargetFilePath)
    {
        File target = new File(TargetFilePath);
        return target.exists();
    }

    // 刪除檔案
    public static boolean DeleteFile(String TargetFilePath)
    {
        boolean Retval;

        File target = new File(TargetFilePath);
        if(target.exists())
        {
            // If the path does not exist, the result is true. A non-empty directory cannot be
            // deleted this way and yields false.
            Retval = target.delete();
        }
        else
        {
            Retval = true;
        }

        return Retval;
    }

    /*
     * 檢查檔案是否存在且可讀寫
     * */
    public static int CheckFile(String FileFullPath) {
        // Checks run in order, so each file gets exactly one code. Null or empty path gives -1102,
        // a missing file -4001, an unreadable file -4202 whatever its write state, and a readable
        // read-only file -4203.
        if ((FileFullPath != null) && (!FileFullPath.isEmpty())) {
            File TargetFile = new File(FileFullPath);
            if (TargetFile.exists()) {
                if (TargetFile.canRead()) {
                    if (TargetFile.canWrite()) {
                        return 0;
                    } else {
                        return -4203;
                    }
                }
                return -4202;
            }
            return -4001;
        }
        return -1102;
    }

    /*
     * 將byte array 寫入至檔案
     * @param FilePath: 目標檔案路徑
     * @param data: byte array data
     * @param OverWriteFlag: 是否要對檔案進行覆寫
     * @param AppendFlag: 是否要對檔案進行相加寫入
     * @param offset: byte[] array offset
     * @return Retval: 回傳值 0: 正確, 負值: 有問題
     * */
    private static int WriteByteArrayToFile( File TargetFile, byte[] data, int offset, boolean OverWriteFlag, boolean AppendFlag ) {
        // Each early break sets its own code, and a successful or failed write replaces this
        // value, so -9006 remains only when closing the stream throws.
        int Retval = -9006;

        // The do-while(false) lets each validation failure break to the shared debug log and
        // return.
        do{

            // The two modes exclude each other, and passing both returns -1102 before the file
            // system is touched.
            if(OverWriteFlag & AppendFlag)
            {
                LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","invalid argument.(OverWriteFlag = true and AppendFlag = true is conflict)");
                Retval = -1102;
                break;
            }

            // 檔案若已經存在,且使用模式是未選擇會對此檔案進行寫入操作, 返回錯誤
            if(TargetFile.exists()) {
                // Overwrite deletes the existing file first and returns -4201 if the delete fails.
                // With neither flag set, an existing file is refused with -4002, so that mode only
                // creates new files.
                if(OverWriteFlag) {
                    if (!TargetFile.delete()) {
                        LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","deleting already files fault. "+ TargetFile.getAbsolutePath());
                        Retval = -4201;
                        break;
                    }
                } else if(!AppendFlag) {
                    LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","file already existed. "+ TargetFile.getAbsolutePath());
                    Retval = -4002;
                    break;
                }
            } else { // 檔案未存在,且使用者選擇相加寫入時,返回錯誤
                // Appending needs an existing file; otherwise the result is -4001.
                if(AppendFlag) {
                    LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","file not exist , can't append file."+ TargetFile.getAbsolutePath());
                    Retval = -4001;
                    break;
                }
            }

            // 開使寫入檔案
            FileOutputStream out = null;
            // Stays at -9000 if opening or writing throws. An offset larger than data.length, for
            // example, raises IndexOutOfBoundsException, which is caught here.
            int WriteResult = -9000;
            boolean CloseFault = false;
            try {
                // The append flag goes straight to FileOutputStream. In overwrite mode the file
                // was already deleted, so opening with append false creates a new file.
                out = new FileOutputStream( TargetFile, AppendFlag );
                // Writes from offset to the end of the array, e.g. 10 bytes with offset 4 writes 6
                // bytes.
                out.write(data, offset, data.length - offset);
                WriteResult = 0;
            } catch (Exception e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","Exception. "+ TargetFile.getAbsolutePath());
            }
            finally{
                if(out!= null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOGCAT.ERR(CLASS_NAME,"WriteByteArrayToFile","FileOutputStream.close() IOException.");
                        CloseFault = true;
                    }
                }
            }
            // 關閉檔案失敗時, 結果維持未知錯誤
            if (!CloseFault) {
                Retval = WriteResult;
            }
        } while (false);

        // Gated by LOGCAT.FLAG, so this result line is not logged while FLAG is false.
        LOGCAT.DBG(true,CLASS_NAME,"WriteByteArrayToFile","Result:" + Retval);
        return Retval;
    }


    /**
     * The two shorter overloads below fix offset at 0 and disable append, so they either create a
     * new file or replace one.
     */
    public static int WriteFile(String FilePath, byte[] data, int offset, boolean OverWriteFlag, boolean AppendFlag)
    {
        return WriteByteArrayToFile(new File(FilePath), data, offset, OverWriteFlag, AppendFlag);
    }
    public static int WriteFile(File TargetFile, byte[] data, int offset, boolean OverWriteFlag, boolean AppendFlag)
    {
        return WriteByteArrayToFile(TargetFile, data, offset, OverWriteFlag, AppendFlag);
    }
    public static int WriteFile(String FilePath, byte[] data, boolean OverWriteFlag)
    {
        return WriteByteArrayToFile(new File(FilePath), data, 0, OverWriteFlag, false);
    }
    public static int WriteFile(File TargetFile, byte[] data, boolean OverWriteFlag)
    {
        return WriteByteArrayToFile(TargetFile, data, 0, OverWriteFlag, false);
    }


    /*
     * 讀取檔案至byte array
     * @param FileFullPath: 要讀取的檔案路徑
     * @return byte array: 成功: byte[], 失敗: null
     * */
    public static byte[] ReadFile(String FileFullPath) {
        File TargetFile = new File(FileFullPath);
        if ( ! TargetFile.exists() ) {
            LOGCAT.ERR(CLASS_NAME,"ReadFile","file not exist."+ FileFullPath);
            return null;
        }
        // A Java array index is an int, so files larger than Integer.MAX_VALUE bytes return null.
        long sz = TargetFile.length();
        if(sz > Integer.MAX_VALUE) {
            LOGCAT.ERR(CLASS_NAME,"ReadFile","file size too big. "+ sz + " Bytes");
            return null;
        }

        // 開使讀取檔案
        byte[] data = new byte[(int)sz];
        FileInputStream fis = null;
        try {
            fis =  new FileInputStream(TargetFile) ;
            int pos = 0;
            int n;
            // Loops because read may return fewer bytes than requested, and stops once the array
            // is full or read returns -1. If the file shrinks meanwhile, the unread tail stays
            // zero.
            while ((pos < data.length) && ((n = fis.read(data, pos, data.length - pos)) > 0)) {
                pos += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"ReadFile","IOException. "+ FileFullPath);
            // The finally block still closes the stream before null is returned.
            return null;
        }
        finally
        {
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME,"ReadFile","FileInputStream.close() IOException."+ FileFullPath);
            }
        }

        return data;
    }

    /*
     * 取得APP data路徑
     * @param HostContext: 要執行此function的 Activity/Service
     * @return String: 路徑
     * */
    public static String GetApplicationDataDirectoryPath(Context HostContext) {
        PackageInfo packageInfo;
        // An empty string, not null, is returned when the package lookup fails.
        String PackageDataDirectoryPath = "";
        try {
            packageInfo = HostContext.getPackageManager().getPackageInfo(HostContext.getPackageName(), 0);
            PackageDataDirectoryPath = packageInfo.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LOGCAT.ERR(CLASS_NAME,"GetApplicationDataDirectoryPath","NameNotFoundException.");
        }
        return PackageDataDirectoryPath;
    }

    /*
     * 取得引用至 APP Internal Storage Directory 路徑
     * @param HostContext: 要執行此function的 Activity/Service
     * @return String: 路徑
     * */
    public static String GetInternalStorageDirectoryPath(Context HostContext)
    {
        // Joins the external storage root and the download_sd_path string resource with a "/"
        // between them.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/"
                +HostContext.getString(R.string.download_sd_path);
    }


    /*
     * 驗證URL字串是否有效
     * @param URL: 欲檢查的URL字串
     * @return true: 正確, false: false
     * */
    public static boolean IsValidURL(String URL)
    {
        String TempLowCaseURLContent = URL.toLowerCase();
        if(TempLowCaseURLContent.contains( "http://" ) || TempLowCaseURLContent.contains("https://"))
        {
            // 主要用以檢查有關http:// https:// 以外的url格式
            return ( URLUtil.isValidUrl(URL) && Patterns.WEB_URL.matcher(URL).matches() );
        }
        else
        {
            return false;
        }

    }

    /*
     * 取代檔名副檔名字串
     * @param Filename:
     * @param NewExtName:
     * @return String: 新檔名
     * */
    public static String ReplaceFilenameExtension(String Filename, String NewExtName)
    {
        // Uses the last dot, so "a.b.mp3" with "mkv" gives "a.b.mkv". A name with no dot returns
        // null.
        int FilenameStringEndPostion = Filename.lastIndexOf(".");
        if( (FilenameStringEndPostion < 0) || (FilenameStringEndPostion >= Filename.length()) )
        {
            LOGCAT.ERR(CLASS_NAME,"ReplaceFilenameExtension","index out of bounds.");
            return null;
        }
        return Filename.substring(0, FilenameStringEndPostion) + "." + NewExtName;
    }

    /*
     * Conver Byte size to readable string
     * @param sizeByte: 空間byte大小
     * @return String: 空間大小字串
     * */
    private static String ByteSizeToUnitString(long sizeByte) {
        // The GB value keeps two decimals, while MB and KB truncate through shifts. For example,
        // 1572864 bytes gives "1MB" and 1610612736 bytes gives "1.50GB". String.format uses the
        // default locale, so the decimal separator can vary.
        String dfStorageSize;

        if (sizeByte >= (1073741824L)) // GB
            dfStorageSize = String.format("%.2f"+"GB", (float)sizeByte/(1073741824L));
        else if (sizeByte >= (1048576)) // MB
            dfStorageSize = String.format("%d"+"MB", sizeByte >> 20);
        else if (sizeByte >= (1024)) // KB
            dfStorageSize = String.format("%d"+"KB", sizeByte >> 10);
        else
            dfStorageSize = String.format("%d"+"B", sizeByte);


        return dfStorageSize;
    }

    /*
     * 建立 .Nomedia file
     * @param TargetFolderPath: 要建立nomedia文件的資料夾路徑
     * @return true : 成功或已存在, false:失敗
     * */
    public static boolean CreateNOMEDIAfile(String TargetFolderPath)
    {
        // A .nomedia file makes the Android media scanner skip the folder. An existing entry
        // counts as success, and a new one is created empty. Creation fails and returns false
        // when, for example, the folder does not exist.
        File NOMEDIAFile = new File(TargetFolderPath+"/.nomedia" );
        if(NOMEDIAFile.exists())
        {
            return true;
        }
        else
        {
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(NOMEDIAFile);
                out.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                LOGCAT.ERR(CLASS_NAME, "CreateNOMEDIAfile() Exception");
                return false;
            }
            return true;
        }

    }
}
